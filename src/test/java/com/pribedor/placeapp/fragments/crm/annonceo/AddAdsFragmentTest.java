/*
 * Checks that saving an ad under a category that has no sub-category shows an alert instead of
 * starting the save. The test stores a CRM session and a single top-level category, adds the form
 * to CRMMainActivity, fills only the title and presses Add. It expects the latest dialog to be a
 * showing AlertDialog.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.controls.db.crm.ads.AdsCategoryTableAdapter;
import com.pribedor.placeapp.objects.crm.AdsCategory;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ad form: saving under a category that has no sub-category asks for one instead of failing.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAdsFragmentTest {

    @Test
    public void savingUnderCategoryWithoutSubCategoryAsksForIt() {
        Context context = RuntimeEnvironment.getApplication();
        // A CRM session must exist before CRMMainActivity is built.
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo("7", "Claire Martin",
                "claire.martin@crm.example", "1", null, "1");
        AdsCategory category = new AdsCategory();
        category.setId(5);
        // pereId 0 makes this a top-level category. With no other category stored, it has no
        // sub-category to choose from.
        category.setPereId(0);
        category.setName("Furniture");
        // The category goes into the local table that the form reads its choices from.
        AdsCategoryTableAdapter.getInstance(context).add(Collections.singletonList(category));

        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        // null here makes it a new ad rather than an edit of an existing one.
        AddAdsFragment fragment = AddAdsFragment.newInstance(null);
        activity.addFragment(fragment, R.id.frame_main, 0, 0, 0, 0);
        // Runs the fragment transaction and the posted work, so getView() is non-null below.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) fragment.getView().findViewById(R.id.edt_title)).setText("Oak table");

        fragment.getView().findViewById(R.id.btn_add).performClick();
        // Lets the click's posted work run before the latest dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The alert names the missing field; no upload (and its loading dialog) is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Had an upload started, its loading dialog would be the latest one instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
