/*
 * Robolectric tests that drive two services through create, start and destroy, and check what each
 * leaves on the shadowed window and notification managers. A static reset runs before each test.
 * The floating-icon test feeds synthetic touches to the icon and expects a drag to move the window
 * and a release to start the last shown screen. The notification test checks the foreground
 * notification, a posted message, and which of the two survives destroy.
 */
package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.raldevel.und.lvca.helpers.FloatingIconService;
import com.raldevel.und.lvca.helpers.NotificationService;
import com.raldevel.und.lvca.ui.About;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.helper.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetHelper() {
        // Clears the static singletons so a getInstance call cannot return an object built in an
        // earlier test.
        AppHelper.instance = null;
        NotificationService.instance = null;
    }

    // Reaches the FloatingIconTouchListener the service set on its icon.
    private static void touch(View icon, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now; the final 0 is the meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The assert requires the icon's touch listener to consume the event, so an unhandled
        // action fails here.
        assertTrue(icon.dispatchTouchEvent(event));
        event.recycle();
    }

    @Test
    public void floatingIconDragsReturnsToTheLastScreenAndLeaves() {
        // The last screen shown resolves the class the icon returns to.
        ActivityController<About> about = Robolectric.buildActivity(About.class).setup();
        ServiceController<FloatingIconService> controller = Robolectric.buildService(FloatingIconService.class,
                new Intent(app, FloatingIconService.class)).create().startCommand(0, 1);
        FloatingIconService service = controller.get();
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = (ShadowWindowManagerImpl) shadowOf(windowManager);
        View icon = service.iconView;
        assertTrue(shadow.getViews().contains(icon));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getLayoutParams();
        // Starting position of the icon window, as the service places it.
        assertEquals(5, params.x);
        assertEquals(800, params.y);

        // Drag trace: down at (50,60), then move to (80,20) gives dx=+30 and dy=-40, so x becomes
        // 5+30=35 and y becomes 800-40=760.
        touch(icon, MotionEvent.ACTION_DOWN, 50, 60);
        touch(icon, MotionEvent.ACTION_MOVE, 80, 20);
        params = (WindowManager.LayoutParams) icon.getLayoutParams();
        assertEquals(35, params.x);
        assertEquals(760, params.y);
        // A move alone must not open any screen.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        // Releasing the icon opens the screen, brought forward by the reorder-to-front flag rather
        // than created anew.
        touch(icon, MotionEvent.ACTION_UP, 80, 20);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(About.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        controller.destroy();
        // Destroying the service must remove the icon window.
        assertTrue(!shadow.getViews().contains(icon));
        about.pause().stop().destroy();
    }

    @Test
    public void notificationServiceRunsInForegroundSendsMessagesAndCancels() {
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class,
                new Intent(app, NotificationService.class)).create().startCommand(0, 1);
        NotificationService service = controller.get();
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertNotNull(running);
        assertEquals("Em execução...", shadowOf(running).getContentText().toString());
        assertEquals(app.getString(R.string.lvc), shadowOf(running).getContentTitle().toString());
        Intent opens = shadowOf(running.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification is also visible to the manager under id 80624.
        assertEquals(running, shadowOf(manager).getNotification(80624));

        NotificationService.getInstance().sendMessage(app, "Corrida na área 3");
        // The message gets its own notification, id 80625, beside the running one.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification message = shadowOf(manager).getNotification(80625);
        assertEquals("Corrida na área 3", shadowOf(message).getContentText().toString());
        assertEquals("com.raldevel.und.tunelvelho", message.getChannelId());

        controller.destroy();
        // Destroy cancels only the foreground notification; the message notification stays posted.
        assertTrue(shadowOf(manager).getNotification(80624) == null);
        assertNotNull(shadowOf(manager).getNotification(80625));
    }
}
