/*
 * Stand-in for Google Maps' Marker (play-services-maps, not served by any registry): a marker on a
 * stand-in map, with an id unique on its map ("m0", "m1", ...).
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final Runnable onRemove;

    public Marker(String id, MarkerOptions options, Runnable onRemove) {
        this.id = id;
        this.options = options;
        this.onRemove = onRemove;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void remove() {
        onRemove.run();
    }
}
