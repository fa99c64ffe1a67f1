/*
 * Feeds hand-written directions XML through BaseWSControlImpl.getDomElement into
 * GMapV2Direction.getDirection and checks the exact list of points. Each step adds its start
 * location, then the points of its polyline if it has one, then its end location, in document
 * order. A start_location at route level, outside any step, adds nothing.
 */
package com.pribedor.placeapp.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.pribedor.placeapp.controls.ws.BaseWSControlImpl;

import org.junit.Test;

import java.util.List;

/**
 * Reading a route out of the directions service's XML: the map draws exactly these points.
 */
public class GMapV2DirectionTest {

    /**
     * The tolerance is tight because the points come from parsed decimal text and a decoded
     * polyline, not from any further calculation.
     */
    private static final double EPS = 1e-6;

    private static void assertPoint(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, EPS);
        assertEquals(lng, p.longitude, EPS);
    }

    @Test
    public void eachStepGivesItsStartThenItsDecodedPolylineThenItsEnd() {
        String xml = "<DirectionsResponse><status>OK</status><route><leg>"
                + "<step><start_location><lat>38.5</lat><lng>-120.2</lng></start_location>"
                // the reference encoding of (38.5,-120.2) (40.7,-120.95) (43.252,-126.453)
                + "<polyline><points>_p~iF~ps|U_ulLnnqC_mqNvxq`@</points></polyline>"
                + "<end_location><lat>43.252</lat><lng>-126.453</lng></end_location></step>"
                + "<step><start_location><lat>43.252</lat><lng>-126.453</lng></start_location>"
                + "<end_location><lat> 44.0 </lat><lng>-127.0</lng></end_location></step>"
                + "</leg><start_location><lat>1</lat><lng>1</lng></start_location></route></DirectionsResponse>";

        List<LatLng> points = new GMapV2Direction().getDirection(BaseWSControlImpl.getDomElement(xml));

        // Seven points in all. Step one gives its start, three polyline points and its end, 1 + 3
        // + 1 = 5. Step two has no polyline and gives only its start and end, 2 more.
        assertEquals(7, points.size());
        assertPoint(38.5, -120.2, points.get(0));
        assertPoint(38.5, -120.2, points.get(1));
        assertPoint(40.7, -120.95, points.get(2));
        assertPoint(43.252, -126.453, points.get(3));
        // Point 4 is step two's start, which repeats the end of step one; duplicates at step joins
        // are kept, not merged.
        assertPoint(43.252, -126.453, points.get(4));
        assertPoint(43.252, -126.453, points.get(5));
        // The last end's lat has spaces around it in the XML, so the parsing has to cope with
        // surrounding whitespace.
        assertPoint(44.0, -127.0, points.get(6));
    }

    @Test
    public void aResponseWithoutStepsGivesNoPoints() {
        String xml = "<DirectionsResponse><status>ZERO_RESULTS</status></DirectionsResponse>";
        // A response with no route or step elements yields an empty list, not null or an
        // exception.
        assertTrue(new GMapV2Direction().getDirection(BaseWSControlImpl.getDomElement(xml)).isEmpty());
    }
}
