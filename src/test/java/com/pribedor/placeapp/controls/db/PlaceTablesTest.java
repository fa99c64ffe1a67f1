/*
 * Robolectric round trips go through the place-side table adapters, each built on the test
 * application once setUp has registered ContentProviderDB under its authority. Each test writes
 * rows with an adapter's add method and reads them back. The checks cover order, grouping,
 * replacement by primary key, flag storage and clearing. The place() and contact() helpers build
 * the objects. The favourites test also resets ConfigsDataHelper and initialises ImageLoader
 * before it touches the event tables.
 */
package com.pribedor.placeapp.controls.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribedor.placeapp.objects.AlertSetting;
import com.pribedor.placeapp.objects.CartStoreItem;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.objects.HomeTabItem;
import com.pribedor.placeapp.objects.MyContact;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Round trips through the place table adapters and ContentProviderDB, whose places, store items
 * and other tables come from the bundled PlaceAppDatabase asset that the provider copies in place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceTablesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This runs before each test, so the adapters created afterwards can reach
        // ContentProviderDB through its authority.
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
    }

    private static Place place(long articleID, long groupID, String title) {
        Place place = new Place();
        place.setArticleID(articleID);
        place.setGroupID(groupID);
        place.setGroupTitle("Group " + groupID);
        place.setTitle(title);
        // Latitude is 48.5 plus the article id, so article 1 reads back as 49.5 and article 3 as
        // 51.5.
        place.setLatitude(48.5 + articleID);
        place.setLongitude(-2.25);
        place.setVersion(1);
        return place;
    }

    @Test
    public void placesComeBackInTheirOrderAndOnePerGroup() {
        PlacesTableAdapter table = new PlacesTableAdapter(context);
        // Positions 2, 0 and 1 are given out of insert order, and reading back by position yields
        // Hall, Library, Pool.
        table.addPlace(place(3, 20, "Pool"), 2);
        table.addPlace(place(1, 10, "Hall"), 0);
        table.addPlace(place(2, 10, "Library"), 1);

        List<Place> places = table.getPlaces();
        assertEquals(3, places.size());
        assertEquals("Hall", places.get(0).getTitle());
        assertEquals("Library", places.get(1).getTitle());
        assertEquals("Pool", places.get(2).getTitle());
        // latitude is stored as text and read back as a number
        assertEquals(49.5, places.get(0).getLatitude(), 1e-9);
        assertEquals(-2.25, places.get(0).getLongitude(), 1e-9);

        // One place comes back per group: Hall for group 10, the first by position, and Pool for
        // group 20.
        List<Place> groups = table.getGroupPlaces();
        assertEquals(2, groups.size());
        assertEquals("Hall", groups.get(0).getTitle());
        assertEquals("Pool", groups.get(1).getTitle());

        assertEquals(2, table.getPlacesByGroupID(10).size());
    }

    @Test
    public void cartCountsGrowOneByOneAndLeavingTheCartKeepsTheItem() {
        StoreItemsTableAdapter table = new StoreItemsTableAdapter(context);
        StoreItem item = new StoreItem();
        item.setID(5);
        item.setTitle("Cap");
        item.setStoreID(1);
        item.setSubCategoryID(2);
        item.setPrice(12.5);
        item.setVat(20);
        table.addStoreItem(item);

        assertTrue(table.getCartStoreItems().isEmpty());
        // Adding the same item twice keeps one cart row and raises its count from 1 to 2.
        assertTrue(table.addCart(5));
        assertTrue(table.addCart(5));
        List<CartStoreItem> cart = table.getCartStoreItems();
        assertEquals(1, cart.size());
        assertEquals(2, cart.get(0).getCount());
        assertEquals(12.5, cart.get(0).getPrice(), 0);
        // an item that is not stored cannot go in the cart
        assertFalse(table.addCart(99));

        assertTrue(table.removeCart());
        assertTrue(table.getCartStoreItems().isEmpty());
        // A second removal finds an empty cart and returns false, while the store item itself can
        // still be read.
        assertFalse(table.removeCart());
        assertEquals("Cap", table.getStoreItem(5).getTitle());
    }

    @Test
    public void alertFlagsAreStoredAsTextAndSavingChangesOnlyTheSelection() {
        AlertsTableAdapter table = new AlertsTableAdapter(context);
        AlertSetting alert = new AlertSetting();
        alert.setId(7);
        alert.setName("Roadworks");
        alert.setDistance("500");
        alert.setActive(true);
        alert.setObligatoire(true);
        table.addAlert(alert, 0);

        // save(7, true) sets the selection, and the name, distance and two flags written by
        // addAlert must come back unchanged.
        table.save(7, true);
        AlertSetting read = table.getAlerts().get(0);
        assertEquals("Roadworks", read.getName());
        assertEquals("500", read.getDistance());
        assertTrue(read.isActive());
        assertTrue(read.isObligatoire());
        assertTrue(read.isSelected());

        // the id is the primary key: the same alert sent again replaces the row
        alert.setActive(false);
        table.addAlert(alert, 0);
        assertEquals(1, table.getAlerts().size());
        assertFalse(table.getAlerts().get(0).isActive());
    }

    @Test
    public void homeTabsKeepTheirLinkAndAreReplacedPerHome() {
        HomeTabItemTableAdapter table = new HomeTabItemTableAdapter(context);
        HomeTabItem tab = new HomeTabItem();
        tab.setId("t1");
        tab.setPosition(2);
        tab.setIsLogo(true);
        tab.setLabel("Site");
        tab.setUrl("https://www.place.example/");
        table.add(tab, 1);
        // The same object is reused with a new id and position and saved under home 2, so home 1
        // must still hold just t1.
        tab.setId("t2");
        tab.setPosition(1);
        table.add(tab, 2);

        List<HomeTabItem> tabs = table.getAll(1);
        assertEquals(1, tabs.size());
        assertEquals("t1", tabs.get(0).getId());
        assertTrue(tabs.get(0).isLogo());
        // isColor was never set on the tab, so it reads back false.
        assertFalse(tabs.get(0).isColor());
        assertEquals("https://www.place.example/", tabs.get(0).getUrl());

        // Clearing home 1 must leave home 2's tab in place.
        assertTrue(table.clear(1));
        assertTrue(table.getAll(1).isEmpty());
        assertEquals(1, table.getAll(2).size());
    }

    @Test
    public void aContactWithoutCategoryDoesNotStopTheCategoriesFromLoading() {
        MyContacts3TableAdapter contacts = new MyContacts3TableAdapter(context);
        contacts.add(contact("1", "Town hall", "Services"), 1);
        // The second contact has a null category name, and loading must still return the one named
        // category with its contact.
        contacts.add(contact("2", "Tourist office", null), 2);

        ArrayList<ArrayList<MyContact>> categories = contacts.getAllCategories();
        assertEquals(1, categories.size());
        assertEquals("Town hall", categories.get(0).get(0).getTitle());
    }

    private static MyContact contact(String id, String title, String category) {
        MyContact contact = new MyContact();
        contact.setId(id);
        contact.setTitle(title);
        contact.setCategoryName(category);
        return contact;
    }

    @Test
    public void favouritesOfACategoryAreClearedWithThatCategory() throws Exception {
        // The configs helper is a singleton holding the context of the test that created it.
        Field configs = ConfigsDataHelper.class.getDeclaredField("mInstance");
        // Clearing mInstance before getInstance(context) binds the helper to this test's
        // application before the event adapters run.
        configs.setAccessible(true);
        configs.set(null, null);
        ConfigsDataHelper.getInstance(context);
        // ImageLoader is initialised only if no earlier test did it, since it is a process-wide
        // singleton.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        Event event = new Event();
        event.setID(41);
        event.setTitle("Concert");
        event.setPhoto("concert.png");
        // The event is saved in the events table under 6 and as a favourite under APP, and
        // clearEvents(6) must remove the favourite too.
        new EventsTableAdapter(context).addEvent(event, 6, 0);
        EventsFavTableAdapter favourites = new EventsFavTableAdapter(context);
        favourites.addEvent(event, "APP");

        assertTrue(favourites.clearEvents(6));
        assertTrue(favourites.getAll("APP").isEmpty());
    }
}
