/*
 * Checks that a CRM user without the CAB profile opens the CAB screen on its "submitted" page. The
 * profile flag is stored in CRMConfigsHelper before the activity is built. The expected title
 * comes from TranslationsDataHelper, so it matches whatever translation is loaded.
 */
package com.pribedor.placeapp.fragments.crm.cab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.utils.CRMConfigsHelper;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The CAB screen of a user without the CAB profile: two pages, submitted then validated.
 */
@RunWith(RobolectricTestRunner.class)
public class CABsFragmentTest {

    @Test
    public void aUserWithoutTheCABProfileOpensTheSubmittedPage() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo("1", "Claire Martin", "claire.martin@crm.example", "1", null, "1");
        // With this flag false, the CAB screen shows its two-page layout starting at submitted.
        CRMConfigsHelper.getInstance(context).saveProfileIsCAB(false);
        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        activity.replaceFragment(new CABsFragment(), R.id.frame_main);
        // Runs the fragment transaction, so tv_status_title exists in the activity.
        shadowOf(Looper.getMainLooper()).idle();

        // The key is also passed as the second argument. The test compares with whatever value the
        // helper returns, instead of a fixed string.
        String submitted = TranslationsDataHelper.getInstance(context).getTranslation("crm_cab_submitted", "crm_cab_submitted").getValue();
        assertEquals(submitted, ((TextView) activity.findViewById(R.id.tv_status_title)).getText().toString());
    }
}
