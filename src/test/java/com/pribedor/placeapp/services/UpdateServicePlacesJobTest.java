/*
 * Starts the server before each test, saves config pairs and creates UpdateService. It then sends
 * an ACTION_UPDATE broadcast and polls a database table until the expected rows appear. The first
 * test sends UPDATE_MYPLACES and reads the places table. The second sends UPDATE_ALL with
 * is_update_all and reads the on-call category table. The configs are saved before the broadcast
 * so they are in place when the update runs.
 */
package com.pribedor.placeapp.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pribedor.placeapp.controls.db.PlacesTableAdapter;
import com.pribedor.placeapp.controls.db.oncall.CategoryTableAdapter;
import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * The "my places" update as the app runs it: UpdateService gets the ACTION_UPDATE broadcast, asks
 * the Place server (its stand-in) for the places, and stores what the parser reads in the places
 * table of the bundled database.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServicePlacesJobTest {

    @Before
    public void startStandIn() throws Exception {
        // This runs under @Before rather than @BeforeClass, so start is called before every test.
        StandInServer.start();
    }

    @Test
    public void theMyPlacesUpdateStoresThePlacesTheServerSends() {
        Context context = RuntimeEnvironment.getApplication();
        // The articleid saved here, 201, is the value the first stored place's getArticleID must
        // return below.
        ConfigsDataHelper.getInstance(context).saveAll(Arrays.asList(
                new IPair("PlaceIsShowPlace", "true"), new IPair("articleid", "201")));
        Robolectric.setupService(UpdateService.class);

        Intent update = new Intent(UpdateService.ACTION_UPDATE);
        // setPackage limits delivery of the broadcast to this app's own receivers.
        update.setPackage(context.getPackageName());
        update.putExtra("type", UpdateService.UpdateType.UPDATE_MYPLACES);
        context.sendBroadcast(update);

        PlacesTableAdapter table = new PlacesTableAdapter(context);
        // Polls for up to 20 s of wall time until at least three places are stored, idling the
        // main looper and sleeping 20 ms each round. An interrupt is re-flagged, not swallowed. If
        // time runs out, the assert below reports whatever count was reached.
        long end = System.currentTimeMillis() + 20000;
        List<Place> places = table.getPlaces();
        while (places.size() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            places = table.getPlaces();
        }

        assertEquals(3, places.size());
        Place first = places.get(0);
        assertEquals(201, first.getArticleID());
        assertEquals("Place Centre", first.getTitle());
        assertEquals(46.2044, first.getLatitude(), 1e-9);
        assertEquals("Geneva", first.getCityName());
        assertEquals("City Museum", places.get(2).getTitle());
        assertEquals(3, table.getGroupPlaces().size());
    }

    @Test
    public void aFullUpdateRefreshesTheOnCallListWhenStore4IsOff() {
        Context context = RuntimeEnvironment.getApplication();
        // The on-call flag and list id 1 are saved, and no store-4 pair is saved, which is the
        // condition the test name describes.
        ConfigsDataHelper.getInstance(context).saveAll(Arrays.asList(
                new IPair("PlaceIsOnCall", "true"), new IPair("PlaceOnCallListId", "1"),
                new IPair("articleid", "201")));
        Robolectric.setupService(UpdateService.class);

        Intent update = new Intent(UpdateService.ACTION_UPDATE);
        update.setPackage(context.getPackageName());
        update.putExtra("type", UpdateService.UpdateType.UPDATE_ALL);
        update.putExtra("is_update_all", true);
        context.sendBroadcast(update);

        CategoryTableAdapter table = CategoryTableAdapter.getInstance(context);
        long end = System.currentTimeMillis() + 20000;
        // Same polling as the first test, this time on the category count, until two categories
        // are stored or 20 s pass.
        while (table.getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        assertEquals(2, table.getCount());
        // Checking the first entry of getAll also checks the order in which categories come back.
        assertEquals("Doctors", table.getAll().get(0).getName());
    }
}
