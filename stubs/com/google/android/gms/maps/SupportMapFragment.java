/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps, not served by any registry): a
 * fragment whose view is a plain drawing of its GoogleMap (a blank ground with the lines and the
 * markers as dots with their titles, placed by the camera), with no tiles and no map host.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real fragment, it draws its map itself from the markers and lines it holds, with no
 * tiles, map host or Google Play services.
 */
public class SupportMapFragment extends Fragment {

    private MapView mapView;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        if (!pending.isEmpty()) {
            final List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) {
                post(callback);
            }
        }
        return mapView;
    }

    /** Hands the map to the callback on the main thread once the fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null) {
            pending.add(callback);
        } else {
            post(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        final MapView view = mapView;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(view.map);
            }
        });
    }

    static final class MapView extends View {

        private static final float MARKER_RADIUS = 12;

        final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            map = new GoogleMap(this);
            setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
        }

        private float[] toScreen(LatLng point) {
            CameraPosition camera = map.getCameraPosition();
            double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
            float x = (float) (getWidth() / 2.0 + (point.longitude - camera.target.longitude) * pixelsPerDegree);
            // The camera's bearing and tilt play no part, and latitude maps linearly to screen
            // rows rather than by the Mercator projection of the real map.
            float y = (float) (getHeight() / 2.0 - (point.latitude - camera.target.latitude) * pixelsPerDegree);
            return new float[]{x, y};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline line : map.getPolylines()) {
                paint.setColor(line.getOptions().getColor());
                paint.setStrokeWidth(line.getOptions().getWidth());
                float[] last = null;
                for (LatLng point : line.getOptions().getPoints()) {
                    float[] p = toScreen(point);
                    if (last != null) {
                        canvas.drawLine(last[0], last[1], p[0], p[1], paint);
                    }
                    last = p;
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(28);
            for (Marker marker : map.getMarkers()) {
                if (marker.getPosition() == null) {
                    continue;
                }
                float[] p = toScreen(marker.getPosition());
                paint.setColor(Color.rgb(0xd0, 0x30, 0x30));
                // Every marker is drawn as the same red dot. The icon in its options is never
                // drawn and its snippet never shows, unlike the real map.
                canvas.drawCircle(p[0], p[1], MARKER_RADIUS, paint);
                if (marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), p[0] + MARKER_RADIUS + 4, p[1] + 10, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every touch is consumed but only a lift is read, so gestures cannot pan or zoom this
            // map as they can the real one.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            for (int i = map.getMarkers().size() - 1; i >= 0; i--) {
                Marker marker = map.getMarkers().get(i);
                if (marker.getPosition() == null) {
                    continue;
                }
                float[] p = toScreen(marker.getPosition());
                float dx = event.getX() - p[0];
                float dy = event.getY() - p[1];
                if (dx * dx + dy * dy <= 4 * MARKER_RADIUS * MARKER_RADIUS) {
                    return map.clickMarker(marker);
                }
            }
            return true;
        }
    }
}
