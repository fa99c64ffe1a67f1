/*
 * Stand-in for Google Maps' UiSettings (play-services-maps, not served by any registry): which map
 * controls are shown.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
