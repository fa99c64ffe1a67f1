package com.pribedor.placeapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.activities.SplashActivity;
import com.pribedor.placeapp.objects.MenuItem;
import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * My Contacts as the dashboard's menu entry shows it: its Map button opens the map, whose location
 * client has not connected here (no Play services), and the nav bar's list button goes back.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MyContactsFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theMapThenTheListThenLeavingShowsTheListAndCloses() throws Exception {
        ActivityController<DashboardFragmentActivity> controller = startDashboard();
        Activity dashboard = controller.get();
        openMenu(dashboard, MenuItem.MY_CONTACT);
        assertTrue(((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.frame_main) instanceof MyContactsFragment);

        dashboard.findViewById(R.id.btn_map).performClick();
        settle(1);
        dashboard.findViewById(R.id.nav_btn_right).performClick();
        settle(1);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lst_contacts).getVisibility());

        controller.pause().stop().destroy();
    }

    /** Starts the app from its splash, as Android does, and returns the dashboard it opens. */
    static ActivityController<DashboardFragmentActivity> startDashboard() throws Exception {
        // An installed app always has a signing certificate; Robolectric's package has none.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull("the splash opened no screen", next);
        ActivityController<DashboardFragmentActivity> controller =
                Robolectric.buildActivity(DashboardFragmentActivity.class, next).setup();
        settle(5);
        return controller;
    }

    /** Opens the side menu and taps the entry of that id, as a user would. */
    static void openMenu(Activity dashboard, int id) throws Exception {
        DrawerLayout drawer = dashboard.findViewById(R.id.sliding);
        drawer.openDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(1);
        ListView list = dashboard.findViewById(R.id.lstv_menu);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount() && position < 0; i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getID() == id) {
                position = i;
            }
        }
        assertTrue("no menu entry " + id, position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        settle(1);
        drawer.closeDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(3);
    }

    static void settle(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
