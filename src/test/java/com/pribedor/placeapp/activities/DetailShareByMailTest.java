/*
 * Opens five detail pages (store item, news, place, coupon and event), each with one prepared
 * item. It waits until the universal image loader has the item's picture in its disc cache, then
 * opens the share choices, picks Mail and checks that the mail intent carries a non-empty file.
 * open prepares the loader and the configuration the pages read, builds the page and polls the
 * cache. mailCarriesPicture works the share dialog and reads the nested intent.
 * placeWithoutAgendaAndDealFlags skips the picture and checks only that the two buttons are
 * hidden.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribedor.placeapp.fragments.NewsFragment;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.stopebolawhoofficial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** Share by Mail on the store item, news, place, coupon and Home E2 event pages carries the picture the page loaded. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DetailShareByMailTest {

    /**
     * Runs once for the class, before any page is built.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    /** Opens the page with the picture base the Place server gives (trailing slash) and waits for its picture. */
    private static <T extends Activity> T open(Class<T> type, Intent intent, String pagePath) {
        Application app = RuntimeEnvironment.getApplication();
        // The loader is a shared singleton, so it is initialised only by the first test that needs
        // it. Later tests reuse it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // The place page reads its agenda and deal flags, the store item page the store's shipping type.
        ConfigsDataHelper.getInstance(app).saveAll(Arrays.asList(new IPair("urlpicture", "https://files.example/"),
                new IPair("PlacePlaceIsEvent", "false"), new IPair("PlacePlaceIsDeal", "false"),
                new IPair("ShipType", "0")));
        // setClass points the intent at the page type and keeps the extras each test put in it.
        T activity = Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
        // The key is the saved picture base followed by pagePath, so each test's path must match
        // the page's request exactly. Some paths begin with a slash and some do not. The returned
        // File may not exist yet.
        File cached = ImageLoader.getInstance().getDiscCache().get("https://files.example/" + pagePath);
        // Waits up to 20 seconds of real time. Each pass idles the main looper so the loader's
        // results are delivered. The loop spins without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (!cached.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the page's picture did not load", cached.exists());
        return activity;
    }

    /** Taps Mail in the share choices; the mail carries the picture. */
    private static void mailCarriesPicture(Activity activity) {
        // In the share dialog, item 1 is Mail.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The started intent is a chooser, and the mail itself travels inside it as EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull("the mail carries no picture", picture);
        // A zero length means the file is missing or empty, and either case fails.
        assertTrue(new File(picture.getPath()).length() > 0);
    }

    @Test
    public void storeItemPicture() {
        StoreItem item = new StoreItem();
        item.setID(41);
        item.setStoreID(1);
        item.setSubCategoryID(31);
        item.setTitle("Wool scarf");
        item.setLogo("scarf.png");
        // The expected picture path combines the store ID 1 and the logo name set above.
        StoreItemDetailActivity activity = open(StoreItemDetailActivity.class,
                new Intent().putExtra(StoreItemDetailActivity.KEY_MODE, 2)
                        .putExtra("items", new ArrayList<StoreItem>(Arrays.asList(item))).putExtra("title", "Scarves"),
                "/upload/itemstore/1/scarf.png");
        ((ViewPager) activity.findViewById(R.id.vpg)).getChildAt(0).findViewById(R.id.btn_share).performClick();
        mailCarriesPicture(activity);
    }

    @Test
    public void newsPicture() {
        News news = new News();
        news.setID(701);
        news.setTitle("New shops open");
        news.setDescription("Three new shops.");
        news.setPhoto("news701.png");
        // The news page is opened with an empty intent and gets its item from this static list.
        // The list stays set after the test.
        NewsFragment.NEWS = new ArrayList<News>(Arrays.asList(news));
        NewsDetailActivity activity = open(NewsDetailActivity.class, new Intent(), "/upload/news/701/news701.png");
        // onShare is called directly with the item and index 0 instead of through a button.
        activity.onShare(news, 0);
        mailCarriesPicture(activity);
    }

    @Test
    public void placePicture() {
        Place place = new Place();
        place.setArticleID(202);
        place.setTitle("Lake Café");
        place.setImage("place202.png");
        PlaceDetailActivity activity = open(PlaceDetailActivity.class,
                new Intent().putExtra("items", new ArrayList<Place>(Arrays.asList(place))), "/upload/location/202/place202.png");
        // On this page the right navigation button opens the share choices.
        activity.findViewById(R.id.nav_btn_right).performClick();
        mailCarriesPicture(activity);
    }

    /** A place page opens when the configuration holds no agenda or deal flag, with both buttons hidden. */
    @Test
    public void placeWithoutAgendaAndDealFlags() {
        Application app = RuntimeEnvironment.getApplication();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // Saving null for both flags gives the case under test. No picture is set and nothing is
        // waited for.
        ConfigsDataHelper.getInstance(app).saveAll(Arrays.asList(new IPair("PlacePlaceIsEvent", null),
                new IPair("PlacePlaceIsDeal", null)));
        Place place = new Place();
        place.setArticleID(203);
        place.setTitle("Old mill");
        PlaceDetailActivity activity = Robolectric.buildActivity(PlaceDetailActivity.class,
                new Intent(app, PlaceDetailActivity.class).putExtra("items", new ArrayList<Place>(Arrays.asList(place))))
                .setup().get();
        // A single idle runs the work posted during setup before the visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_agenda).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_coupon).getVisibility());
    }

    @Test
    public void couponPicture() {
        Coupon coupon = new Coupon();
        coupon.setID(301);
        coupon.setTitle("Winter sale");
        coupon.setPhoto("coupon301.png");
        CouponDetailActivity activity = open(CouponDetailActivity.class,
                new Intent().putExtra("items", new ArrayList<Coupon>(Arrays.asList(coupon))), "upload/coupon/301/coupon301.png");
        activity.findViewById(R.id.nav_btn_right).performClick();
        mailCarriesPicture(activity);
    }

    @Test
    public void homeEventPicture() {
        Event event = new Event();
        event.setID(601);
        event.setTitle("Christmas concert");
        event.setDescription("Choirs in the main hall.");
        event.setPhoto("event601.png");
        EventVerticalDetailsActivity activity = open(EventVerticalDetailsActivity.class,
                new Intent().putExtra("item", event), "upload/EventGroup/601/event601.png");
        ListView list = activity.findViewById(R.id.list);
        // Header views count among the list's children, so the first item row is at the index
        // equal to the header count.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btn_share).performClick();
        mailCarriesPicture(activity);
    }
}
