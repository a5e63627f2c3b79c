/*
 * Checks the launcher screen in isolation: the map, the status button and the shortcut buttons
 * show, the accept panel starts invisible, and a Login screen is requested for a result and shows
 * both its buttons.
 */
package com.raldevel.und.lvca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.raldevel.und.lvca.ui.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.helper.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetHelper() {
        // Clearing the singleton keeps a session from an earlier test from changing what the
        // launcher shows.
        AppHelper.instance = null;
        // The device's id, which the host provides.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void launcherShowsTheMapScreenAndOpensLogin() {
        // setup() runs the activity through create, start and resume, so views are laid out and
        // the Login request has been made.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(main.mapView.isShown());
        assertTrue(main.statusFab.isShown());
        assertTrue(main.areaButton.isShown() && main.paButton.isShown() && main.ridesButton.isShown());
        assertEquals(View.INVISIBLE, main.acceptLayout.getVisibility());

        // Login is started for a result, not plainly, so it is read from the for-result queue.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        Login screen = Robolectric.buildActivity(Login.class, login).setup().get();
        assertTrue(screen.findViewById(R.id.btLogin).isShown());
        assertTrue(screen.findViewById(R.id.btRegister).isShown());
        // The controller is taken through pause, stop and destroy so the activity does not outlive
        // the test.
        controller.pause().stop().destroy();
    }
}
