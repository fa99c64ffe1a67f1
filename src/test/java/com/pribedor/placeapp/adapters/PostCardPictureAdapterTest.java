/*
 * The test checks that PostcardPicturesActivity's pager stops paging while a card is zoomed. It
 * writes two PNGs into the app's PostCard external folder and opens the activity. It then scales
 * the first TouchImageView found in the pager and reads AViewPager.isPagerEnabled after each
 * change.
 */
package com.pribedor.placeapp.adapters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribedor.placeapp.activities.PostcardPicturesActivity;
import com.pribedor.placeapp.views.AViewPager;
import com.pribedor.placeapp.views.TouchImageView;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The saved postcards' pager: a zoomed card holds the pager still, and paging comes back at 1x.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PostCardPictureAdapterTest {

    @Test
    public void zoomingACardStopsPagingUntilItIsBackAtOneX() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ImageLoader is a process-wide singleton, so it is initialised only when an earlier test
        // has not already done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        for (String name : new String[]{"card1.png", "card2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir("PostCard"), name))) {
                // Each card is a blank 40x30 ARGB bitmap, and PNG is lossless, so the quality of
                // 100 has no effect.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PostcardPicturesActivity activity = Robolectric.buildActivity(PostcardPicturesActivity.class).setup().get();
        // Running the posted main-thread work creates the pager's pages before findViewById looks
        // for a card.
        shadowOf(Looper.getMainLooper()).idle();
        AViewPager pager = (AViewPager) activity.findViewById(R.id.vpg);
        TouchImageView card = (TouchImageView) pager.findViewById(R.id.imv);

        // A scale of 2 must disable paging, and a return to 1 must enable it again.
        card.setScale(2f);
        assertFalse(pager.isPagerEnabled());
        card.setScale(1f);
        assertTrue(pager.isPagerEnabled());
    }
}
