/*
 * Presses AskCodeActivity's photo button twice. The first time it picks a gallery file, and the
 * second time it takes a camera shot. It then checks that the gallery file still exists. Both
 * choices go through the same list dialog, and each result is handed back by hand, as Android
 * would deliver it after the picker or the camera returned.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The registration photo: a picture chosen from the gallery and then replaced by a camera shot
 * stays on the device, since it is the user's own picture.
 */
@RunWith(RobolectricTestRunner.class)
public class AskCodeActivityTest {

    @Test
    public void galleryPictureSurvivesAReplacingCameraShot() throws Exception {
        // Granted up front, so choosing the camera does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AskCodeActivity activity = Robolectric.buildActivity(AskCodeActivity.class).setup().get();

        // A real file in the cache directory, so its existence can be checked at the end. Its
        // three bytes only need to be there.
        File original = new File(activity.getCacheDir(), "holiday.jpg");
        try (FileOutputStream out = new FileOutputStream(original)) {
            out.write(new byte[]{1, 2, 3});
        }
        activity.findViewById(R.id.btn_photo).performClick();
        // In this dialog item 1 is the gallery and item 0 is the camera, as the action checks that
        // follow confirm.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Returns the file's URI as the picker's result. The idle that follows runs the activity's
        // handling of it.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(original)));
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_photo).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The activity names where the camera should write. The test writes there itself, as the
        // camera would.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(shot);
        try (FileOutputStream out = new FileOutputStream(new File(shot.getPath()))) {
            out.write(new byte[]{4, 5, 6});
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the gallery picture was deleted", original.exists());
    }
}
