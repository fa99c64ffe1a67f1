/*
 * Drives the postcard screen end to end under Robolectric with native graphics, so real bitmaps
 * are drawn, encoded and decoded. On launch the activity asks for a gallery pick. The test answers
 * that request with a PNG it writes to the cache directory, lets work run, taps the take-picture
 * button and waits for the activity to finish. It then reads back the single saved file and
 * samples two pixels. settle advances the paused main looper in 100 ms steps and also sleeps in
 * real time, so work on other threads can post back.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * A postcard made from a gallery picture: the saved card shows the picked picture, with the first
 * frame's shape (a band along the top edge) over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostCardPickActivityTest {

    @Test
    public void savedCardShowsThePictureUnderTheFrame() throws Exception {
        PostCardPickActivity activity = Robolectric.buildActivity(PostCardPickActivity.class).setup().visible().get();
        // The activity must have asked for a gallery pick during setup; receiveResult below
        // answers that exact intent, so the result is routed back to it.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        // A solid green 300×400 picture: the centre check later needs strong green with low red
        // and blue, so any frame colour over the centre fails it.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 200, 60));
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Two seconds, that is 20 steps, lets the activity load the picked file before the button
        // is tapped.
        settle(2);

        File dir = activity.getExternalFilesDir("PostCard");
        activity.findViewById(R.id.btn_take_picture).performClick();
        // At most 50 single steps, about five seconds; the save counts as done once the activity
        // finishes itself.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            settle(0);
        }
        assertTrue("the postcard was not saved", activity.isFinishing());
        File[] saved = dir.listFiles();
        // The PostCard folder must hold exactly one file after the save.
        assertEquals(1, saved.length);
        Bitmap card;
        try (InputStream in = new FileInputStream(saved[0])) {
            card = BitmapFactory.decodeStream(in);
        }
        assertNotNull(card);
        int centre = card.getPixel(card.getWidth() / 2, card.getHeight() / 2);
        assertTrue("the picture is hidden: " + Integer.toHexString(centre),
                Color.green(centre) > 150 && Color.red(centre) < 100 && Color.blue(centre) < 110);
        // Two pixels below the top edge in the middle column, where the frame's band must cover
        // the picture with a red-dominant colour.
        int top = card.getPixel(card.getWidth() / 2, 2);
        assertTrue("no frame over the picture: " + Integer.toHexString(top),
                Color.red(top) > 150 && Color.green(top) < 110);
    }

    private static void settle(int seconds) throws InterruptedException {
        // Runs seconds * 10 steps of 100 ms with at least one step, so settle(2) runs 20 steps and
        // settle(0) runs one.
        for (int i = 0; i < Math.max(1, seconds * 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to progress, because idleFor only moves
            // the looper's virtual clock.
            Thread.sleep(100);
        }
    }
}
