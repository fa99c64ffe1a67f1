/*
 * Stand-in for Google Maps' Polyline (play-services-maps, not served by any registry): a line on a
 * stand-in map.
 */
package com.google.android.gms.maps.model;

public final class Polyline {

    private final PolylineOptions options;
    private final Runnable onRemove;

    public Polyline(PolylineOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    public void remove() {
        onRemove.run();
    }
}
