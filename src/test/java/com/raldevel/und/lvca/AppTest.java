package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.LocationResult;
import com.raldevel.und.lvca.ui.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.helper.AppHelper;
import backend.DispatchBackend;
import helper.LocationTracker;
import helper.LocationUpdateListener;

/**
 * Base of the tests that run the app against the stand-in backend: the backend listens on the port of
 * the app's server_url setting, and the test does the host's part (device id, building the activities
 * the app starts).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected DispatchBackend backend;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // Clears the app singleton so state from an earlier test does not carry over.
        AppHelper.instance = null;
        // A fixed device id, the same in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        // The port must be written in server_url; Uri.getPort gives -1 when it is not.
        backend = DispatchBackend.start(Uri.parse(RuntimeEnvironment.getApplication()
                .getString(R.string.server_url)).getPort());
    }

    @After
    public void stopHost() {
        for (ActivityController<?> controller : controllers) {
            try {
                // Going on after a failure lets every other controller, and then the backend,
                // still be stopped.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed by the app itself
            }
        }
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    protected List<Map<String, String>> backendList(String name) {
        try {
            Field field = DispatchBackend.class.getDeclaredField(name);
            field.setAccessible(true);
            return (List<Map<String, String>>) field.get(backend);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Builds the activity the given one asked for, as the host would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes one recorded start; a screen that started nothing gives null here, and the next
        // line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    /** Waits, without running it, until a reply is posted to the main looper. */
    protected static void awaitPostedReply() throws InterruptedException {
        // Loops while the main looper has nothing queued, sleeping 20 ms each time. It never runs
        // the queue, so the reply stays pending.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Runs everything due on the main looper before each check; fails after ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A location fix handed to the app's own location callback, as Play services would. */
    protected static void fix(MainActivity main, double lat, double lng, float metresPerSecond) {
        LocationTracker tracker = new LocationTracker();
        tracker.activity = main;
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(metresPerSecond);
        new LocationUpdateListener(tracker).onLocationResult(LocationResult.create(List.of(location)));
    }

    /** Presses OK on the latest dialog. */
    protected static void confirm() {
        // Idle first so the dialog is shown, and after so work posted by the click runs. The
        // dialog must be a platform AlertDialog, or the cast fails.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown text view under the view reads the text. */
    protected static boolean shows(View view, String text) {
        // A match that is hidden, by itself or by an ancestor, counts as not shown.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the launcher and logs in through the Login screen's e-mail dialog; returns MainActivity. */
    protected MainActivity logIn(String email, String password) {
        MainActivity main = start(MainActivity.class, null);
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        Login login = start(Login.class, loginIntent);
        login.findViewById(R.id.btLogin).performClick();
        AlertDialog dialog = latestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edtEmail)).setText(email);
        ((android.widget.EditText) dialog.findViewById(R.id.edtPassword)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(login::isFinishing);
        // Hands Login's result to MainActivity by hand, as the system would on return.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return main;
    }
}
