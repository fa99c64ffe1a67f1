/*
 * Each test starts from the dashboard the splash opens once StandInServer is running. It then
 * checks the home tiles, the RSS sections, the vertical EVENT feed, and a place's agenda and
 * coupons dialogs. Work on the main looper runs only when the test idles it, so every wait is a
 * loop: idleFor moves the looper clock 100 ms, and Thread.sleep gives the background request
 * threads real time to answer. settle wraps that loop, and shown and firstFeedItem search the view
 * tree for what is on screen. The event and coupon tables persist between calls, so storeEvent and
 * the coupon test empty them before storing the rows they check.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.pribedor.placeapp.controls.db.CouponsTableAdapter;
import com.pribedor.placeapp.controls.db.PlaceEventsTableAdapter;
import com.pribedor.placeapp.dialogs.PlaceDetailACDialog;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.MenuItem;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.objects.RSS3Item;
import com.pribedor.placeapp.utils.WebServiceCommunicator;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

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
     * Set in startToDashboard before each test, from the intent the splash started; every test and
     * helper acts on it.
     */
    private Activity dashboard;

    @Before
    public void startToDashboard() throws Exception {
        StandInServer.start();
        // Gives the app's package info one signature before the splash is created, so app code
        // that reads the package's signatures during the splash finds an entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0123456789abcdef")};
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Stays null until the splash starts another screen; the loop ends on the first intent it
        // sees.
        Intent next = null;
        // Up to 600 passes of 100 ms looper time plus 100 ms sleep, so the splash has about a
        // minute of real time to load its configuration.
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(100);
        }
        assertNotNull("the splash opened no screen", next);
        // Robolectric records started intents but launches nothing, so the dashboard is built by
        // hand from the splash's own intent and keeps its extras.
        dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class, next).setup().get();
        // Gives the dashboard four seconds to finish its own loads before any test reads its
        // views.
        settle(4);
    }

    @Test
    public void homeTilesOpenTheirSections() throws Exception {
        // shown returns a GridView only once it is on screen and its adapter holds items, so null
        // here means the tiles never loaded.
        GridView tiles = shown(dashboard.getWindow().getDecorView(), GridView.class);
        assertNotNull("no home tiles", tiles);
        // Builds a new view for position 1 and clicks that view, not a child of the grid. The
        // section can only open if the built view handles the click itself.
        tiles.getAdapter().getView(1, null, tiles).performClick();
        settle(3);
        assertEquals("Event", ((DashboardFragmentActivity) dashboard).getNavTitle());
    }

    /** RssFeed1 (ACTUS) lists its items with their publishing dates; RssFeed3 (TYP09) shows an item's story. */
    @Test
    public void rssFeedsListTheirItemsAndOpenTheirDetails() throws Exception {
        // openMenu finds the drawer entry by its exact title, taps it, closes the drawer and waits
        // for the section.
        openMenu("RssFeed1");
        ListView news = shown(dashboard.getWindow().getDecorView(), ListView.class);
        assertNotNull("RssFeed1 lists nothing", news);
        View first = news.getAdapter().getView(0, null, news);
        // The row's tv_decription view holds the item's date text. contains is used rather than
        // equals, so text around the date does not break the check.
        String date = ((TextView) first.findViewById(R.id.tv_decription)).getText().toString();
        assertTrue(date, date.contains("12/10/2026"));

        openMenu("RssFeed3");
        ListView stories = shown(dashboard.getWindow().getDecorView(), ListView.class);
        assertNotNull("RssFeed3 lists nothing", stories);
        // Fires the list's item-click listener for position 0 with id 0; the detail intent it
        // starts is then taken from the dashboard's shadow.
        stories.performItemClick(stories.getAdapter().getView(0, null, stories), 0, 0);
        Intent detail = shadowOf(dashboard).getNextStartedActivity();
        // The detail screen is built from that intent, since nothing launches it on its own.
        Activity shown = Robolectric.buildActivity(RSS9DetailsActivity.class, detail).setup().get();
        settle(2);
        WebView page = shown(shown.getWindow().getDecorView(), WebView.class);
        // The story reaches the WebView through loadDataWithBaseURL, so the check reads the loaded
        // data, not a URL.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Meet the night team."));
    }

    /** The vertical EVENT feed (RSS3VerticalFragment) keeps each item's link apart from its image. */
    @Test
    public void verticalEventFeedKeepsItemLinks() throws Exception {
        ((DashboardFragmentActivity) dashboard).showRSSVertical("EVENT", "https://files.example/rss_event.xml");
        // showRSSVertical is called directly instead of through the menu, then three seconds pass
        // for the feed to download and parse.
        settle(3);
        // Both values come from the same first item, so a link overwritten by the image address
        // would fail the first assertion.
        RSS3Item market = firstFeedItem();
        assertEquals("https://files.example/event611.html", market.getLink());
        assertEquals("https://media.example/upload/event611.png", market.getImageUrl());
    }

    /** The vertical EVENT feed reads a date's zone, as RSS3Fragment does. */
    @Test
    public void verticalEventFeedReadsTheDatesZone() throws Exception {
        // Keeps the JVM default zone so the finally block can put it back for later tests.
        TimeZone zone = TimeZone.getDefault();
        // With Tokyo (+0900) as the default, a parse that dropped the +0100 offset would read
        // 10:00 as 01:00 UTC instead of 09:00 UTC, and the assertion below would catch it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // A local feed file whose file URI stands in the place of the feed URL; deleteOnExit
            // removes it when the JVM ends.
            File feed = File.createTempFile("rss_event", ".xml");
            feed.deleteOnExit();
            // The single item carries its dates in the beginDate and bendDate tags, as the
            // vertical feed reads them, each with an explicit +0100 offset.
            try (PrintWriter out = new PrintWriter(feed, "UTF-8")) {
                out.println("<rss version=\"2.0\"><channel><title>Events</title><item><title>Christmas market</title>"
                        + "<beginDate>Sat, 19 Dec 2026 10:00:00 +0100</beginDate>"
                        + "<bendDate>Sun, 20 Dec 2026 11:30:00 +0100</bendDate></item></channel></rss>");
            }
            ((DashboardFragmentActivity) dashboard).showRSSVertical("EVENT", feed.toURI().toString());
            settle(3);
            RSS3Item market = firstFeedItem();
            // Formats in UTC so the expected strings do not depend on the default zone set above.
            // For example, Sun 20 Dec 11:30 +0100 is 10:30 UTC.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals("2026-12-19 09:00", utc.format(market.getBeginDate()));
            assertEquals("2026-12-20 10:30", utc.format(market.getEndDate()));
        } finally {
            // Restores the zone even when an assertion fails, so other tests in the same JVM keep
            // their own default.
            TimeZone.setDefault(zone);
        }
    }

    /** A place's agenda whose refresh fails lists none of the stored events, which are the configured place's. */
    @Test
    public void placeAgendaShowsNoOtherPlacesEventsWhenTheRefreshFails() throws Exception {
        // Leaves exactly one stored event, titled Christmas concert, as the only one the agenda
        // could wrongly show.
        storeEvent("Christmas concert");
        PlaceDetailACDialog agenda = new PlaceDetailACDialog(dashboard, place(203, "City Museum"),
                PlaceDetailACDialog.MODE_LOAD_AGENDA);
        agenda.show();
        // Calls the error callback directly, with the GET_EVENT flag and the app's connection
        // message, instead of waiting for a real failed refresh.
        agenda.onConnectionError(null, WebServiceCommunicator.WebServiceFlag.GET_EVENT,
                "Cannot connect to server. Please check your connection.");
        ListView list = agenda.findViewById(R.id.lstv_detail);
        // Checks every listed row, so an empty list passes as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse("another place's event is listed",
                    "Christmas concert".equals(((Event) list.getAdapter().getItem(i)).getTitle()));
        }
        agenda.dismiss();
    }

    /** The agenda survives an answer it cannot read (an error status gives an empty one) and keeps its events. */
    @Test
    public void placeAgendaKeepsItsEventsOnAnUnreadableAnswer() throws Exception {
        storeEvent("Christmas concert");
        PlaceDetailACDialog agenda = new PlaceDetailACDialog(dashboard, place(201, "Place Centre"),
                PlaceDetailACDialog.MODE_LOAD_AGENDA);
        agenda.show();
        // An empty answer string is handed in directly as the GET_EVENT result.
        agenda.onConnectionDone(null, WebServiceCommunicator.WebServiceFlag.GET_EVENT, "");
        ListView list = agenda.findViewById(R.id.lstv_detail);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Christmas concert", ((Event) list.getAdapter().getItem(0)).getTitle());
        // A fresh adapter reads the table again, showing that the unreadable answer did not empty
        // the stored events.
        assertEquals(1, new PlaceEventsTableAdapter(dashboard).getEvents().size());
        agenda.dismiss();
    }

    /** Opening a place's coupons keeps the stored coupons of the other places. */
    @Test
    public void placeCouponsKeepOtherPlacesCoupons() throws Exception {
        CouponsTableAdapter coupons = new CouponsTableAdapter(dashboard);
        // Empties the coupon table, so the one coupon of place 201 is all that is stored before
        // the dialog opens.
        coupons.clearCoupons();
        Coupon sale = new Coupon();
        sale.setID(301);
        sale.setTitle("Winter sale");
        coupons.addCoupon(sale, 201, 0);
        PlaceDetailACDialog shown = new PlaceDetailACDialog(dashboard, place(202, "Lake Café"),
                PlaceDetailACDialog.MODE_LOAD_COUPON);
        shown.show();
        ListView list = shown.findViewById(R.id.lstv_detail);
        // Settles a second at a time, up to 100 times, until coupons for place 202 appear in the
        // table, which happens once the dialog's load has been stored.
        for (int i = 0; i < 100 && coupons.getCoupons(202).isEmpty(); i++) {
            settle(1);
        }
        assertEquals("Coffee break", coupons.getCoupons(202).get(0).getTitle());
        assertEquals(1, list.getAdapter().getCount());
        // The coupon of place 201 stored before the dialog opened must still be there after 202's
        // coupons were written.
        assertEquals(1, coupons.getCoupons(201).size());
        shown.dismiss();
    }

    /**
     * Clears the event table before adding, so each test starts from one stored event whatever
     * earlier tests left behind.
     */
    private void storeEvent(String title) {
        PlaceEventsTableAdapter events = new PlaceEventsTableAdapter(dashboard);
        events.clearEvents();
        Event event = new Event();
        event.setID(601);
        event.setTitle(title);
        events.addEvent(event, 0);
    }

    /**
     * Only the article ID and title are set, the two fields these tests vary between places.
     */
    private static Place place(long articleID, String title) {
        Place place = new Place();
        place.setArticleID(articleID);
        place.setTitle(title);
        return place;
    }

    /** The first item of the shown feed list (under its header row). */
    private RSS3Item firstFeedItem() {
        ListView feed = shown(dashboard.getWindow().getDecorView(), ListView.class);
        assertNotNull("the feed lists nothing", feed);
        // A ListView with header rows wraps its adapter so that positions count the headers first.
        // With one header, the first feed item is at position 1.
        return (RSS3Item) feed.getAdapter().getItem(feed.getHeaderViewsCount());
    }

    private void openMenu(String title) throws Exception {
        // Both drawer calls pass false, so the drawer opens and closes without animation and needs
        // no looper time for that.
        DrawerLayout drawer = dashboard.findViewById(R.id.sliding);
        drawer.openDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        settle(1);
        ListView menu = dashboard.findViewById(R.id.lstv_menu);
        // Stays -1 when no entry matches. The loop does not break, so if titles repeat, the last
        // matching entry is tapped.
        int position = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) menu.getAdapter().getItem(i)).getTitle())) {
                position = i;
            }
        }
        assertTrue("no menu entry " + title, position >= 0);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        settle(1);
        drawer.closeDrawer(dashboard.findViewById(R.id.layout_left_menu), false);
        // The three seconds after closing the drawer give the chosen section time to load its
        // content.
        settle(3);
    }

    /** The first shown view of that type (a list only once it holds items). */
    private static <T extends View> T shown(View view, Class<T> type) {
        // A view matches when it has the wanted type, isShown holds for it and all its ancestors,
        // and, if it is an AdapterView, it has a non-empty adapter. An empty ListView is therefore
        // passed over and its children searched instead.
        if (type.isInstance(view) && view.isShown() && !(view instanceof AdapterView
                && (((AdapterView<?>) view).getAdapter() == null || ((AdapterView<?>) view).getAdapter().isEmpty()))) {
            return type.cast(view);
        }
        // Depth-first in child order, so the first match in layout order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void settle(int seconds) throws InterruptedException {
        // Each second is ten passes of 100 ms looper time and 100 ms sleep; settle(3) is 30
        // passes.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
