/*
 * Orders a list of map points by a greedy nearest-neighbour walk. findRoute copies the list and
 * starts at its first point. It then moves repeatedly to the closest remaining point, as measured
 * by distance, and passes the finished order to the CallBack synchronously.
 */
package com.pribedor.placeapp.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders the stops of a tour into a short route: it starts at the first point and always goes on
 * to the nearest stop not yet visited.
 */
public class FindRouteHelpers {

    public interface CallBack {
        void onFoundRoute(List<LatLng> locations);
    }

    private final List<LatLng> mLocations;

    public FindRouteHelpers(List<LatLng> locations) {
        mLocations = locations;
    }

    /** Hands the ordered stops to the callback, on the calling thread. */
    public void findRoute(CallBack callBack) {
        List<LatLng> route = new ArrayList<LatLng>();
        if (mLocations != null && !mLocations.isEmpty()) {
            // Working on a copy leaves mLocations intact, so findRoute can be called again and
            // gives the same route.
            List<LatLng> left = new ArrayList<LatLng>(mLocations);
            LatLng current = left.remove(0);
            route.add(current);
            while (!left.isEmpty()) {
                int nearest = 0;
                double best = Double.MAX_VALUE;
                for (int i = 0; i < left.size(); i++) {
                    double d = distance(current, left.get(i));
                    // The strict comparison keeps the earliest index on a tie, so duplicate points
                    // are visited in list order.
                    if (d < best) {
                        best = d;
                        nearest = i;
                    }
                }
                current = left.remove(nearest);
                route.add(current);
            }
        }
        // The callback runs even for a null or empty list, and then receives an empty route.
        callBack.onFoundRoute(route);
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine formula on a sphere of radius 6371000 m. The min(1, ...) keeps asin defined
        // when rounding pushes the root just above 1 for nearly antipodal points.
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
