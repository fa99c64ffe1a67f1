/*
 * Seeds a signed-in session and a saved form row, opens FormFragment inside the CRM main activity,
 * taps its save button and reads the stored status back through the content provider. The id
 * returned when the form row is first added is kept on the form, and the query after the click
 * uses that same id, so it must be set before the fragment is opened.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.controls.CRMApi;
import com.pribedor.placeapp.controls.db.crm.ovourage.ContentProviderDB;
import com.pribedor.placeapp.controls.db.crm.ovourage.FormSaveTableAdapter;
import com.pribedor.placeapp.fragments.crm.digitalgroup.AddEventFragmentTest;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * A work order's trait form, saved by the user at status 4, is stored with status 5.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFragmentTraitSaveTest {

    @Test
    public void traitFormSavedAtStatusFourIsStoredWithStatusFive() throws Exception {
        // The server is started before any API client is built or used for sign-in.
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CRMApi api = new CRMApi(context, "https://crm-server.example/services/crmserviceV10.asmx");
        AddEventFragmentTest.signIn(context, api);
        Ovourage ovourage = new Ovourage();
        ovourage.setId(1);
        Form form = new Form();
        form.setId(7);
        form.setFillFormId(8);
        form.setType("IN");
        form.setProjectId("1");
        form.setUserName("Claire Martin");
        form.setStructName("Hall");
        form.setResponseDate(System.currentTimeMillis());
        form.setStatus(4);
        // add returns the new row's id, and keeping it on the form is what lets the query below
        // find this exact row.
        form.setSavedId(FormSaveTableAdapter.getInstance(context).add(form));

        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        activity.addFragment(FormFragment.newInstance(ovourage, form, "IN"), R.id.frame_main, 0, 0, 0, 0);
        // Idling the main looper runs the pending fragment transaction and posted work, so
        // btn_save exists when it is clicked; the second idle lets the save's posted work finish
        // before the query.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The selection is built by concatenating COL_ID, "=" and the numeric saved id. Only the
        // status column is projected, so it is column 0 in getInt(0).
        Cursor row = context.getContentResolver().query(
                Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, FormSaveTableAdapter.TABLE_NAME),
                new String[]{FormSaveTableAdapter.COL_STATUS}, FormSaveTableAdapter.COL_ID + "=" + form.getSavedId(), null, null);
        // If no row matched, moveToFirst returns false and getInt(0) throws, so the test fails
        // instead of passing.
        row.moveToFirst();
        assertEquals(5, row.getInt(0));
        row.close();
    }
}
