/*
 * Checks that an answer which the server still has open appears exactly once in My Form after the
 * screen reloads. The test starts the app through CartsFragmentCheckoutTest's helpers and sends an
 * answer with SaveFormWSControl for this device's ANDROID_ID, waiting for the response id. It then
 * opens the Form menu entry, takes the activity through a stop and restart to force a reload, and
 * counts how often that id appears in every FormMyFormFragment's expandable list. A count of 1
 * fails both when the answer is missing and when it is listed twice.
 */
package com.pribedor.placeapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pribedor.placeapp.activities.DashboardFragmentActivity;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.ws.BaseWSControl;
import com.pribedor.placeapp.controls.ws.SaveFormWSControl;
import com.pribedor.placeapp.fragments.carts.CartsFragmentCheckoutTest;
import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * My Form, the Form section's second page: it lists this device's answers that the Place server
 * (its stand-in) holds, and keeps them in the saved-forms table.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FormMyFormFragmentTest {

    /**
     * StandInServer is started once for the whole class, before any activity sends requests to it.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    /** An answer the server still holds as open (status 0) is listed once, however often My Form reloads. */
    @Test
    public void anOpenAnswerIsListedOnceWhenMyFormReloads() throws Exception {
        ActivityController<DashboardFragmentActivity> controller = CartsFragmentCheckoutTest.startDashboard();
        Activity dashboard = controller.get();
        // One-element array, so the anonymous listener can store the response id in it.
        final String[] responseId = new String[1];
        // The answer is filed under this device's id, so the fetch that My Form makes for the
        // device returns it.
        String device = Settings.Secure.getString(dashboard.getContentResolver(), Settings.Secure.ANDROID_ID);
        new SaveFormWSControl(dashboard, new WebServiceCommunicatorListener() {
            @Override
            public void onConnectionOpen(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag) {
            }

            @Override
            public void onConnectionDone(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag, String response) {
                responseId[0] = SaveFormWSControl.getResponseId(response);
            }

            @Override
            public void onConnectionError(BaseWSControl sender, WebServiceCommunicator.WebServiceFlag wsFlag, String message) {
            }
        }).saveForm(new SessionManager(dashboard).getAppCode(), 91, device, 0, 0, "", "", 0);
        // Polls in 0.1-second settle steps, for about 10 seconds at most, and stops as soon as
        // onConnectionDone has stored an id. A null id afterwards means the request never
        // completed.
        for (int i = 0; i < 100 && responseId[0] == null; i++) {
            CartsFragmentCheckoutTest.settle(0.1);
        }
        assertNotNull("the form was not sent", responseId[0]);

        // The Form screen must be in frame_main before the restart, so that the restart reloads My
        // Form.
        CartsFragmentCheckoutTest.openMenu(dashboard, MenuItem.FORM);
        assertTrue(((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.frame_main) instanceof FormFragment);
        // Leaving the app and coming back reloads My Form.
        controller.pause().stop().restart().start().resume();
        // Gives the reload's request and the list rebuild time to finish.
        CartsFragmentCheckoutTest.settle(3);

        // The fragment is looked up again after the restart, rather than reusing an earlier
        // reference.
        Fragment form = ((FragmentActivity) dashboard).getSupportFragmentManager().findFragmentById(R.id.frame_main);
        int kept = 0;
        for (Fragment page : form.getChildFragmentManager().getFragments()) {
            if (page instanceof FormMyFormFragment) {
                ExpandableListAdapter list = ((ExpandableListView) page.getView().findViewById(R.id.list_view)).getExpandableListAdapter();
                for (int group = 0; group < list.getGroupCount(); group++) {
                    for (int child = 0; child < list.getChildrenCount(group); child++) {
                        // Counts every child with that id across all groups, so one duplicate row
                        // makes kept equal 2.
                        kept += responseId[0].equals(((Form) list.getChild(group, child)).getResponseId()) ? 1 : 0;
                    }
                }
            }
        }
        assertEquals(1, kept);
    }
}
