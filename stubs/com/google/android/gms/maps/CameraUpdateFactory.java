/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps, not served by any registry):
 * the camera moves the app asks for. Zoom follows the usual tile rule: at zoom z the world is 256
 * * 2^z pixels wide.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return position;
            }
        });
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(target, from.zoom, from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(target, zoom, from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                return new CameraPosition(from.target, zoom, from.tilt, from.bearing);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition from, int width, int height) {
                double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
                double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
                // If the view has no size yet, each side falls to 1 pixel and the zoom comes out
                // far out. The real update throws IllegalStateException on a map not yet laid out.
                double w = Math.max(width - 2 * padding, 1);
                double h = Math.max(height - 2 * padding, 1);
                // pixels per degree at zoom z: 256 * 2^z / 360
                double zoomW = Math.log(w * 360 / (256 * lngSpan)) / Math.log(2);
                // Latitude is scaled linearly like longitude, whereas the real map uses the
                // Mercator projection, so tall bounds get a different zoom here.
                double zoomH = Math.log(h * 360 / (256 * latSpan)) / Math.log(2);
                float zoom = (float) Math.max(2, Math.min(21, Math.min(zoomW, zoomH)));
                return new CameraPosition(bounds.getCenter(), zoom, from.tilt, from.bearing);
            }
        });
    }
}
