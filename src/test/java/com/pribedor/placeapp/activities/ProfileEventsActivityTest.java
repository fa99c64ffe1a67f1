/*
 * Opens ProfileEventsActivity against StandInServer and waits in two steps: first until the offers
 * list is no longer visible, then until the progress bar is not. Each step runs at most 100 passes
 * of 100 ms looper time and 50 ms sleep. It then checks the end state: progress and list gone, and
 * the "No Events" text shown with no error set on it.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * The profile's events screen asks the Place server for its gifts on opening; the stand-in holds
 * none for its program, so the screen ends on the "No Events" text with no list.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProfileEventsActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void openingLoadsTheGifts() throws Exception {
        ProfileEventsActivity activity = Robolectric.buildActivity(ProfileEventsActivity.class).setup().get();
        View list = activity.findViewById(R.id.lst_offers);
        // The list view is found once and its reference reused, so the loop only watches its
        // visibility change.
        for (int i = 0; i < 100 && list.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        for (int i = 0; i < 100 && activity.findViewById(R.id.ln_progressbar).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertEquals(View.GONE, activity.findViewById(R.id.ln_progressbar).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        TextView noData = activity.findViewById(R.id.tv_nodata);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No Events", noData.getText().toString());
        // The same text view could carry an error. Requiring none separates an empty answer from a
        // failed load.
        assertNull("the gifts did not load", noData.getError());
    }
}
