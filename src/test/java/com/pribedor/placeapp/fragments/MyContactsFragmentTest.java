/*
 * Walks My Contacts from the dashboard's side menu to its map and back to the list, then closes
 * the screen. Each click is followed by settle(), so posted work and background callbacks finish
 * before the next step. The test passes if the contacts list is visible again after the nav bar's
 * right button and nothing throws during the final destroy.
 */
package com.pribedor.placeapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.fragments.carts.CartsFragmentCheckoutTest;
import com.pribedor.placeapp.objects.MenuItem;
import com.stopebolawhoofficial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    /**
     * Started before the dashboard is built, because startDashboard's splash needs the server.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theMapThenTheListThenLeavingShowsTheListAndCloses() throws Exception {
        ActivityController<DashboardFragmentActivity> controller = CartsFragmentCheckoutTest.startDashboard();
        Activity dashboard = controller.get();
        // Opens the entry by its menu id, not by its position in the list.
        CartsFragmentCheckoutTest.openMenu(dashboard, MenuItem.MY_CONTACT);
        assertTrue(((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.frame_main) instanceof MyContactsFragment);

        // Opens the map view. Its location client stays unconnected here, so this step also checks
        // that the screen copes without it.
        dashboard.findViewById(R.id.btn_map).performClick();
        CartsFragmentCheckoutTest.settle(1);
        // On the map, the nav bar's right button is the one that returns to the list.
        dashboard.findViewById(R.id.nav_btn_right).performClick();
        CartsFragmentCheckoutTest.settle(1);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lst_contacts).getVisibility());

        // Takes the activity to destroy, so that teardown code runs with the map having been
        // shown.
        controller.pause().stop().destroy();
    }
}
