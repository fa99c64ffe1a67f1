/*
 * Robolectric test that stores a status-4 form in the local saved-forms table, opens it in
 * FormFragment on CRMMainActivity, clicks Save and then expects exactly one saved row with status
 * 5. CRM configs are cleared and a user is stored first. The main looper is idled after opening
 * and again after the click, so both the fragment setup and the save have run before the rows are
 * counted.
 */
package com.pribedor.placeapp.fragments.crm.form;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.controls.db.crm.form.CRMFormSaveTableAdapter;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A CRM form at status 4 keeps Save, and saving it stores its treatment answers with status 5.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFragmentStatusTest {

    @Test
    public void treatmentFormSavedAtStatusFourIsStoredWithStatusFive() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears configs left by an earlier test before the user and the form are stored.
        CRMConfigsHelper.getInstance(context).clear();
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo("1", "Claire Martin", "claire.martin@crm.example", "1", null, "1");
        Form form = new Form();
        form.setId(7);
        form.setFillFormId(8);
        form.setTitle("Site visit");
        form.setUserName("Claire Martin");
        form.setStructName("Hall");
        form.setResponseDate(System.currentTimeMillis());
        form.setStatus(4);
        // add returns the stored row's id, which is put back on the form, so the fragment opened
        // below gets the form that is already in the table.
        form.setSavedId(CRMFormSaveTableAdapter.getInstance(context).add(form));

        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        activity.addFragment(FormFragment.newInstance(form), R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_save).performClick();
        // The second idle lets the work posted by the click run before the table is read.
        shadowOf(Looper.getMainLooper()).idle();

        // One row at status 5 means the click saved the form with its status moved from 4 to 5.
        assertEquals(1, CRMFormSaveTableAdapter.getInstance(context).getByStatus(5).size());
    }
}
