/*
 * Wraps FindRouteHelpers in a helper that collects the list its callback delivers, then checks the
 * order it gives for four points and the result for no points.
 */
package com.pribedor.placeapp.utils;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order in which the itinerary visits its places.
 */
public class FindRouteHelpersTest {

    private static List<LatLng> route(LatLng... points) {
        final List<LatLng> found = new ArrayList<LatLng>();
        // found is returned right after findRoute, so it holds the route only if the callback has
        // run before findRoute returns.
        new FindRouteHelpers(new ArrayList<LatLng>(Arrays.asList(points))).findRoute(new FindRouteHelpers.CallBack() {
            @Override
            public void onFoundRoute(List<LatLng> locations) {
                found.addAll(locations);
            }
        });
        return found;
    }

    @Test
    public void theRouteKeepsItsStartAndGoesToTheNearestPlaceNext() {
        LatLng start = new LatLng(48.85, 2.35);
        LatLng far = new LatLng(45.76, 4.83);
        LatLng near = new LatLng(48.80, 2.13);
        LatLng middle = new LatLng(47.39, 0.69);

        // Traced: from start, near is closest (0.05 apart in latitude, 0.22 in longitude). From
        // near, middle (about 1.4 by 1.4) is closer than far (about 3.0 by 2.7), so far comes last
        // whatever the input order.
        assertEquals(Arrays.asList(start, near, middle, far), route(start, far, near, middle));
    }

    @Test
    public void noPlacesGiveAnEmptyRoute() {
        // Zero points yield zero collected locations.
        assertEquals(0, route().size());
    }
}
