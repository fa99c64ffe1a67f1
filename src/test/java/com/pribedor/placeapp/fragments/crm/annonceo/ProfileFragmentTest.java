/*
 * Robolectric tests of ProfileFragment shown in the main frame of CRMMainActivity, after a CRM
 * user has been stored in shared preferences. One test hands the fragment a successful camera
 * result and checks that the next started activity is a chooser wrapping a crop intent. The other
 * checks that the birthday text view stays empty. Each test stores the user before building the
 * activity, then idles the main looper so the fragment transaction and its view setup run before
 * anything is asserted.
 */
package com.pribedor.placeapp.fragments.crm.annonceo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ads profile: a photo taken with the camera goes on to the crop step, and a profile with no
 * birthday shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void firstCameraPhotoIsSentToCrop() {
        Context context = RuntimeEnvironment.getApplication();
        // The user is saved before the activity is built, so it is already in place when the
        // activity is set up.
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo("7", "Claire Martin",
                "claire.martin@crm.example", "1", null, "1");
        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        ProfileFragment fragment = new ProfileFragment();
        activity.addFragment(fragment, R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains one pending start from the shadow's queue, so the chooser read after the camera
        // result is not an earlier start.
        shadowOf(activity).getNextStartedActivityForResult();

        // The camera wrote its photo to the temp file and returned OK; no avatar was cropped yet.
        fragment.onActivityResult(ProfileFragment.CAPTURE_IMAGE, Activity.RESULT_OK, null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        // The chooser carries the actual crop request as its EXTRA_INTENT extra, so the action is
        // checked on that inner intent.
        Intent crop = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
    }

    @Test
    public void noStoredBirthdayShowsNone() {
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveCRMUserInfo("7", "Claire Martin",
                "claire.martin@crm.example", "1", null, "1");
        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        activity.addFragment(new ProfileFragment(), R.id.frame_main, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The text is expected to be the empty string, not a placeholder or a formatted default
        // date.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_birthday)).getText().toString());
    }
}
