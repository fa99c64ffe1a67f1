/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps, not served by any registry): a move
 * of a map's camera, worked out against the camera it starts from.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(CameraPosition from, int width, int height);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
