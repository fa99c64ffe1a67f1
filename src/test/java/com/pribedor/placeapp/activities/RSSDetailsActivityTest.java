/*
 * Checks the feed detail activity with items built in memory and passed as a serializable list in
 * the "items" extra, together with "position" and "title". Both tests first initialise the
 * process-wide ImageLoader singleton, and the isInited guard skips a second init when another test
 * has already done it. The first test checks the pager's page count, its starting page and the
 * header text. The second opens the share choices from the right header button and reads the SMS
 * intent the activity starts.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribedor.placeapp.objects.RSS4Item;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * A feed's detail screen pages through the items its list hands over, from the tapped row, under
 * the list's title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RSSDetailsActivityTest {

    @Test
    public void theDetailPagerShowsTheHandedItemsFromTheTappedRow() {
        Application app = RuntimeEnvironment.getApplication();
        // The ImageLoader instance is shared by the whole run, so it is configured only if no
        // earlier test configured it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        ArrayList<RSS4Item> items = new ArrayList<RSS4Item>();
        // Three items give an adapter count of 3, and position 2 points at the last one, "Market
        // day".
        for (String title : new String[]{"Opening hours", "Concert", "Market day"}) {
            RSS4Item item = new RSS4Item();
            item.setTitle(title);
            item.setDescription("About " + title);
            items.add(item);
        }
        Intent intent = new Intent(app, RSS4DetailsActivity.class)
                .putExtra("items", items).putExtra("position", 2).putExtra("title", "Town news");

        RSS4DetailsActivity activity = Robolectric.buildActivity(RSS4DetailsActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager starts on the row index from the "position" extra, not on page 0.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Town news", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());
    }

    /** Share by SMS fills the message with the shown item's title and link, one per line. */
    @Test
    public void shareBySmsFillsTheMessageWithTitleAndLink() {
        Application app = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        ArrayList<RSS4Item> items = new ArrayList<RSS4Item>();
        RSS4Item item = new RSS4Item();
        item.setTitle("Market day");
        item.setLink("https://files.example/market.html");
        items.add(item);
        // No "position" extra here, so the single item at index 0 is the one shown and shared.
        Intent intent = new Intent(app, RSS4DetailsActivity.class).putExtra("items", items).putExtra("title", "Town news");
        RSS4DetailsActivity activity = Robolectric.buildActivity(RSS4DetailsActivity.class, intent).setup().get();

        activity.findViewById(R.id.nav_btn_right).performClick();
        // Item 0 of the dialog the right header button opens is clicked as the SMS choice; the
        // intent started next must then carry an "sms_body" extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        String body = shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body");
        assertNotNull("the message is empty", body);
        // Only the start is checked: title, newline, link, newline, so any text the activity
        // appends after the second line passes.
        assertTrue(body, body.startsWith("Market day\nhttps://files.example/market.html\n"));
    }
}
