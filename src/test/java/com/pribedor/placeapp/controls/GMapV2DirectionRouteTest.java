/*
 * Covers the route path from end to end. GMapV2Direction.getDocument asks for a route between two
 * points, and getDirection turns the answer into a LatLng list whose first and last points must
 * match the asked ends within 1e-5 degrees. The second test opens MapDirectionFragmentActivity
 * with an address extra and lets the main looper run until its loading dialog closes. It then
 * draws the map view into a bitmap and counts pure blue pixels as the drawn route.
 */
package com.pribedor.placeapp.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.pribedor.placeapp.activities.MapDirectionFragmentActivity;
import com.pribedor.placeapp.utils.Commons;
import com.stopebolawhoofficial.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/**
 * A place's "show on map": the route is asked for from the user's location to the place, and the map
 * draws the points read from the answer. A contact's Map (NearMe, MyContact) gives its address instead.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GMapV2DirectionRouteTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Started once for the whole class, before either test asks for a route.
        StandInServer.start();
    }

    @Test
    public void theRouteAskedForRunsFromTheUsersLocationToThePlace() {
        LatLng here = new LatLng(46.21, 6.13), place = new LatLng(46.199, 6.145);
        GMapV2Direction md = new GMapV2Direction();

        // getDocument may return null, so that is asserted first with its own message instead of
        // failing later with a NullPointerException.
        Document doc = md.getDocument(here, place, "driving");
        assertNotNull("no route came back", doc);
        List<LatLng> points = md.getDirection(doc);

        // The route must start at the asked origin and end at the asked place. The 1e-5 tolerance
        // allows for rounding in the points read from the answer.
        assertEquals(here.latitude, points.get(0).latitude, 1e-5);
        assertEquals(here.longitude, points.get(0).longitude, 1e-5);
        assertEquals(place.latitude, points.get(points.size() - 1).latitude, 1e-5);
        assertEquals(place.longitude, points.get(points.size() - 1).longitude, 1e-5);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aContactsMapDrawsTheRouteToAKnownAddressAndNoneToAnUnknownOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Location permissions are granted and a last known GPS fix is set, so the activity can
        // find a start point without a real provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(46.21);
        here.setLongitude(6.13);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The shared static current location is cleared, so the start must come from the
        // LocationManager fix set above and not from an earlier test.
        Commons.currentLocation = null;

        // the Parking contact's address in the Place seed, as NearMeAdapter's Map hands it on
        assertTrue("no route drawn to 3 Main Street", routePixels("3 Main Street") > 0);
        // An address that cannot be resolved must leave the map without a single route pixel, not
        // fail the screen.
        assertEquals("a route drawn to an unknown address", 0, routePixels("12 Nowhere Lane"));
    }

    /** Opens the map screen for the address and counts the route's pixels once its loading dialog is gone. */
    private static int routePixels(String address) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapDirectionFragmentActivity.class)
                .putExtra("address", address).putExtra("title", "Parking");
        // The newest dialog from before the activity starts is remembered, so the loop below can
        // tell this activity's loading dialog from an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        MapDirectionFragmentActivity activity = Robolectric.buildActivity(MapDirectionFragmentActivity.class, intent).setup().get();
        // Waits for at most 100 rounds of 100 ms looper time plus a 100 ms real sleep, about 20 s
        // in all. The real sleep lets work on other threads progress while the looper is idled.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog loading = ShadowDialog.getLatestDialog();
            // Stops once a dialog newer than the remembered one exists and is no longer showing.
            // If none appears, the loop simply runs out and the map is drawn anyway.
            if (loading != before && !loading.isShowing()) {
                break;
            }
            Thread.sleep(100);
        }
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The map fragment's view is drawn into an ARGB_8888 bitmap of its own size, which relies
        // on the NATIVE graphics mode set on this test.
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact Color.BLUE pixels are counted, so antialiased edges of the route line
                // and other shades of blue add nothing.
                count += bitmap.getPixel(x, y) == Color.BLUE ? 1 : 0;
            }
        }
        return count;
    }
}
