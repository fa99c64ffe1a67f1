/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps, not served by any registry):
 * told when a stand-in map is ready to use.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
