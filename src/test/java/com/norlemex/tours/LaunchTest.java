/*
 * Launches SplashActivity on a reset app and follows it to the home screen, once with a network
 * and once without. Memory class and connectivity are set on Robolectric's shadow system services
 * before the activity is built, and config property 96 then reads TRUE after the memory-class-16
 * run and FALSE after the memory-class-64 run without a network. With a network the splash goes
 * straight to StartActivity and the five spots load. Without one it shows a dialog and starts
 * nothing until the dialog's positive button is pressed.
 */
package com.norlemex.tours;

import static com.norlemex.tours.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norlemex.tours.db.ConfigPropertiesHelper;
import com.norlemex.tours.managers.RepudosManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withNetworkTheSplashFlagsTheMemoryLoadsTheSpotsAndOpensHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(16);
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(Boolean.TRUE, ConfigPropertiesHelper.getAsBoolean((short) 96));
        // A lambda cannot assign a local, so the one-element array carries the intent found by the
        // poll out to the assertions.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(StartActivity.class.getName(), started[0].getComponent().getClassName());
        // The spot list loads after the home screen has started, so the count of 5 is polled
        // instead of being asserted at once.
        waitFor(() -> RepudosManager.getInstance().getList().size() == 5);
    }

    @Test
    public void withoutNetworkTheDialogButtonOpensHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
        // A null active network makes the device look offline to the splash.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(Boolean.FALSE, ConfigPropertiesHelper.getAsBoolean((short) 96));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Nothing starts while the dialog is up; the home screen waits for the button.
        assertEquals(null, nextStarted());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(StartActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
