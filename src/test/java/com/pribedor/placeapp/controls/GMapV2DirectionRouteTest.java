package com.pribedor.placeapp.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.android.gms.maps.model.LatLng;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.w3c.dom.Document;

import java.util.List;

import standin.StandInServer;

/**
 * A place's "show on map": the route is asked for from the user's location to the place, and the map
 * draws the points read from the answer.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class GMapV2DirectionRouteTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandInServer.start();
    }

    @Test
    public void theRouteAskedForRunsFromTheUsersLocationToThePlace() {
        LatLng here = new LatLng(46.21, 6.13), place = new LatLng(46.199, 6.145);
        GMapV2Direction md = new GMapV2Direction();

        Document doc = md.getDocument(here, place, "driving");
        assertNotNull("no route came back", doc);
        List<LatLng> points = md.getDirection(doc);

        assertEquals(here.latitude, points.get(0).latitude, 1e-5);
        assertEquals(here.longitude, points.get(0).longitude, 1e-5);
        assertEquals(place.latitude, points.get(points.size() - 1).latitude, 1e-5);
        assertEquals(place.longitude, points.get(points.size() - 1).longitude, 1e-5);
    }
}
