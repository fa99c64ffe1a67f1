/*
 * Drives real activities from the splash screen onward. The splash is polled until it starts the
 * next screen, and that intent builds the dashboard. The side menu's Profile entry is then
 * clicked, and its button opens ProfileActivity, where email and password are entered and
 * validated. The second test opens ProfileActivity directly at its register fragment and submits
 * without a zip. Both tests wait with settle, which advances the main looper's clock and also
 * sleeps in real time so background threads can answer.
 */
package com.pribedor.placeapp.fragments.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.ProfileActivity;
import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.objects.MenuItem;
import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * A user who is not logged in opens Profile from the dashboard's menu, taps "already registered" and logs in
 * with an account of the Place stand-in: the log-in screen closes with RESULT_OK and the session holds the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileLoginTest {

    /**
     * Runs once before all tests, so both tests share one running server.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void notLoggedInUserLogsInFromProfileMenu() throws Exception {
        // Sets a signature on the app's own package info before the splash screen is created, so
        // it is present from the splash's first read.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 600 rounds of settle(0.1), about 60 s of advanced and real time, until the
        // splash has started another activity. getNextStartedActivity consumes the intent it
        // returns.
        for (int i = 0; i < 600 && next == null; i++) {
            settle(0.1);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        // The dashboard is built from the splash's own intent, so it receives whatever extras the
        // splash put on it.
        DashboardFragmentActivity dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class, next).setup().get();
        settle(5);

        // The side menu's Profile entry shows the not-logged-in screen.
        DrawerLayout drawer = dashboard.findViewById(R.id.sliding);
        // openDrawer with animate false opens the menu at once, with no transition to wait for.
        drawer.openDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        ListView menu = dashboard.findViewById(R.id.lstv_menu);
        int position = -1;
        // Scans every menu row and keeps the last one titled Profile; position stays -1 if none
        // matches.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Profile".equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                position = i;
            }
        }
        assertTrue("no Profile entry in the menu", position >= 0);
        // performItemClick gets a freshly built row view, the position and the adapter's id, the
        // arguments a real tap hands to the list's listener.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, menu.getItemIdAtPosition(position));
        settle(1);
        drawer.closeDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(3);

        // btn_already_registered belongs to the not-logged-in screen the Profile entry showed, so
        // it exists only after the menu click and settle above.
        dashboard.findViewById(R.id.btn_already_registered).performClick();
        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), login.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, login).setup().get();
        settle(2);

        ((EditText) profile.findViewById(R.id.edt_email)).setText("user@place.example");
        ((EditText) profile.findViewById(R.id.edt_pass)).setText("secret");
        // Validation completes asynchronously. The loop waits up to 100 rounds of settle(0.1) for
        // the screen to finish before the result code and session are checked.
        profile.findViewById(R.id.btn_validate).performClick();
        for (int i = 0; i < 100 && !profile.isFinishing(); i++) {
            settle(0.1);
        }

        assertTrue("the log-in screen stayed open", profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        // The id is read through a new SessionManager on the same context, so it must have been
        // stored, not only held by an object inside the activity.
        assertEquals(1001L, new SessionManager(profile).getUserID());
    }

    @Test
    public void registerWithoutZipSendsTheRegistration() throws Exception {
        // The zip is optional: without it the registration goes out with the default city.
        Intent register = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class);
        // KEY_FRAGMENT selects the register fragment directly, bypassing the splash and dashboard
        // path the first test takes.
        register.putExtra(ProfileActivity.KEY_FRAGMENT, ProfileActivity.FRAGMENT_REGISTER);
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, register).setup().get();
        settle(1);

        ((EditText) profile.findViewById(R.id.edt_email)).setText("new@place.example");
        ((EditText) profile.findViewById(R.id.edt_first_name)).setText("Ann");
        ((EditText) profile.findViewById(R.id.edt_last_name)).setText("Example");
        // No zip field is filled before the register click.
        profile.findViewById(R.id.btn_register).performClick();
        for (int i = 0; i < 100 && !profile.isFinishing(); i++) {
            settle(0.1);
        }

        assertTrue("the register screen stayed open", profile.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
    }

    /**
     * Each round advances the main looper's clock by 100 ms and runs whatever falls due, then
     * sleeps 100 ms of real time for background threads. It runs seconds*10 rounds and at least
     * one, so settle(0.1) runs one round and settle(5) fifty.
     */
    private static void settle(double seconds) throws InterruptedException {
        for (int i = 0; i < Math.max(1, (int) (seconds * 10)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
