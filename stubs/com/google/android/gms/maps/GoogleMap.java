/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps, not served by any registry): a plain
 * map with no tiles and no map host. It keeps the markers, lines and camera the app sets, draws
 * them on a blank ground (see SupportMapFragment), and hands a tap on a marker to the marker click
 * listener. With no tiles to fetch, the map counts as loaded once its view is first drawn (so it
 * has its size): the map loaded callback runs then, or at once when set after that.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int nextMarkerId;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private boolean loaded;

    GoogleMap(final View view) {
        this.view = view;
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.getViewTreeObserver().isAlive()) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                onDrawn();
                return true;
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] holder = new Marker[1];
        holder[0] = new Marker("m" + nextMarkerId++, options, new Runnable() {
            @Override
            public void run() {
                markers.remove(holder[0]);
                view.invalidate();
            }
        });
        markers.add(holder[0]);
        view.invalidate();
        return holder[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        final Polyline[] holder = new Polyline[1];
        holder[0] = new Polyline(options, new Runnable() {
            @Override
            public void run() {
                polylines.remove(holder[0]);
                view.invalidate();
            }
        });
        polylines.add(holder[0]);
        view.invalidate();
        return holder[0];
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.move.apply(cameraPosition, view.getWidth(), view.getHeight());
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /** The stand-in has no location source: the blue dot is not drawn and no fix is reported. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /** Runs the callback once, when the map's view is first drawn, or at once if it already was. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded) {
            runLoadedCallback();
        }
    }

    /** Called when the map's view is first about to be drawn, laid out with its size. */
    private void onDrawn() {
        if (!loaded) {
            loaded = true;
            runLoadedCallback();
        }
    }

    private void runLoadedCallback() {
        OnMapLoadedCallback callback = onMapLoadedCallback;
        onMapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    List<Marker> getMarkers() {
        return markers;
    }

    List<Polyline> getPolylines() {
        return polylines;
    }

    /** Hands a tap on a marker to the listener; true when a marker was there. */
    boolean clickMarker(Marker marker) {
        if (onMarkerClickListener != null) {
            onMarkerClickListener.onMarkerClick(marker);
        }
        return true;
    }
}
