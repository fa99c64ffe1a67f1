/*
 * Before each test, starts the servers, gives the package a signature and polls the splash until
 * it starts a screen. It then builds the dashboard from that intent. One test taps the second home
 * tile and checks the dashboard's title. The other opens two RSS sections through the side menu
 * and checks a row's date text and the HTML given to a detail page. shown finds the first visible
 * view of a type, depth first. settle runs the looper in 100 ms steps with real sleeps.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.MenuItem;
import com.stopebolawhoofficial.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.StandInServer;

/**
 * The dashboard's home tiles and the RSS sections, as a user meets them from the start: the splash
 * loads the configuration from the Place server (its stand-in), the dashboard shows the home tiles and
 * the menu, and a tap opens the section.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlaceHomeAndRssFromMenuTest {

    /**
     * Built fresh in startToDashboard for every test.
     */
    private Activity dashboard;

    @Before
    public void startToDashboard() throws Exception {
        StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // At most 600 rounds, each advancing the looper 100 ms and sleeping 100 ms. Any non-null
        // intent ends the loop, even one without a component.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull("the splash opened no screen", next);
        dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class, next).setup().get();
        settle(4);
    }

    @Test
    public void homeTilesOpenTheirSections() throws Exception {
        // The first visible, non-empty GridView in the window is taken as the home tiles.
        GridView tiles = shown(dashboard.getWindow().getDecorView(), GridView.class);
        assertNotNull("no home tiles", tiles);
        // Position 1 is the second tile. Clicking the adapter-made view runs the listener set on
        // that view, not the grid's item listener.
        tiles.getAdapter().getView(1, null, tiles).performClick();
        settle(3);
        assertEquals("Event", ((DashboardFragmentActivity) dashboard).getNavTitle());
    }

    /** RssFeed1 (ACTUS) lists its items with their publishing dates; RssFeed3 (TYP09) shows an item's story. */
    @Test
    public void rssFeedsListTheirItemsAndOpenTheirDetails() throws Exception {
        openMenu("RssFeed1");
        ListView news = shown(dashboard.getWindow().getDecorView(), ListView.class);
        assertNotNull("RssFeed1 lists nothing", news);
        // Row 0 is built from the adapter. Its tv_decription text holds the item's publishing
        // date.
        View first = news.getAdapter().getView(0, null, news);
        String date = ((TextView) first.findViewById(R.id.tv_decription)).getText().toString();
        assertTrue(date, date.contains("12/10/2026"));

        openMenu("RssFeed3");
        ListView stories = shown(dashboard.getWindow().getDecorView(), ListView.class);
        assertNotNull("RssFeed3 lists nothing", stories);
        stories.performItemClick(stories.getAdapter().getView(0, null, stories), 0, 0);
        // The tap's started intent is used to build the detail page by hand.
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(RSS9DetailsActivity.class, detail).setup().get();
        settle(2);
        WebView page = shown(shown.getWindow().getDecorView(), WebView.class);
        // The shadow records the last loadDataWithBaseURL call, so this checks the HTML handed to
        // the WebView, not what it rendered.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Meet the night team."));
    }

    private void openMenu(String title) throws Exception {
        DrawerLayout drawer = dashboard.findViewById(R.id.sliding);
        drawer.openDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(1);
        ListView menu = dashboard.findViewById(R.id.lstv_menu);
        int position = -1;
        // The loop goes on after a match, so when titles repeat, the last matching entry is taken.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                position = i;
            }
        }
        assertTrue("no menu entry " + title, position >= 0);
        // The row position is also passed as the item id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        settle(1);
        // The drawer is closed by hand, ending the slide the host leaves unfinished. The section
        // opens as the menu closes.
        drawer.closeDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(3);
    }

    /** The first shown view of that type (a list only once it holds items). */
    private static <T extends View> T shown(View view, Class<T> type) {
        // An AdapterView with no adapter or an empty one is not a match, but its children are
        // still searched. A ListView still waiting for its items is therefore passed over.
        if (type.isInstance(view) && view.isShown() && !(view instanceof AdapterView
                && (((AdapterView<?>) view).getAdapter() == null || ((AdapterView<?>) view).getAdapter().isEmpty()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no shown view of the type exists anywhere in the tree.
        return null;
    }

    private static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
