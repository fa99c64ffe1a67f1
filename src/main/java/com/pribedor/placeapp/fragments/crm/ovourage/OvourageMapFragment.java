/*
 * Puts one marker per Ovourage of the menu item on a map, and opens an Ovourage's detail when its
 * marker is tapped. initComponents finds or adds the child SupportMapFragment and waits for the
 * map. onMapReady then places the markers and fills mMarkers, which links each marker id back to
 * its Ovourage for the click handler. The camera starts at the place saved for this item id in
 * CRMOvourageMapLocationCache, and onPause updates that place.
 */
package com.pribedor.placeapp.fragments.crm.ovourage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.ovourage.OvourageTableAdapter;
import com.pribedor.placeapp.fragments.BaseFragment;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.CRMOvourageMapLocationCache;
import com.stopebolawhoofficial.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of the ouvrages of one menu entry: every ouvrage when the entry's item id is 0, else those of
 * that type. A marker tap opens the ouvrage. The map comes back where the user left it for that
 * type (CRMOvourageMapLocationCache); the first time it frames all the markers.
 */
public class OvourageMapFragment extends BaseFragment implements OnMapReadyCallback {

    private MenuItem mMenuItem;
    private GoogleMap mMap;
    /**
     * Maps a marker id to its Ovourage. It is filled and cleared only in onMapReady.
     */
    private final Map<String, Ovourage> mMarkers = new HashMap<>();

    public static OvourageMapFragment newInstance(MenuItem item) {
        OvourageMapFragment fragment = new OvourageMapFragment();
        fragment.mMenuItem = item;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_crm_ovourage_map, container, false);
    }

    @Override
    protected void initComponents() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        // Reusing a child map fragment that already exists avoids adding a second one when the
        // view is built again.
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void addListener() {
    }

    List<Ovourage> getOvourages() {
        // Item id 0 selects every Ovourage. Any other id is cast to int and used as the type id.
        if (mMenuItem.getItemId() == 0) {
            return OvourageTableAdapter.getInstance(IApplication.getInstance()).getAll();
        }
        return OvourageTableAdapter.getInstance(IApplication.getInstance()).getByTypeId((int) mMenuItem.getItemId());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Clearing both the map and mMarkers keeps the marker ids in step if onMapReady runs
        // again.
        mMap.clear();
        mMarkers.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int count = 0;
        for (Ovourage ovourage : getOvourages()) {
            LatLng position = new LatLng(ovourage.getLatitude(), ovourage.getLongitude());
            Marker marker = mMap.addMarker(new MarkerOptions().position(position).title(ovourage.getName()));
            mMarkers.put(marker.getId(), ovourage);
            bounds.include(position);
            count++;
        }
        LatLng cached = CRMOvourageMapLocationCache.Companion.getInstance(IApplication.getInstance()).getLocation(mMenuItem.getItemId());
        // A saved place comes first. newLatLng moves the centre there and keeps the current zoom.
        if (cached != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLng(cached));
        } else if (count > 0) {
            final LatLngBounds frame = bounds.build();
            // newLatLngBounds needs the map to be laid out, so the move waits for the load
            // callback. The 50 is the padding in pixels around the markers.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(frame, 50));
                }
            });
        }
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Ovourage ovourage = mMarkers.get(marker.getId());
                if (ovourage == null) {
                    // Returning false lets the map handle an unknown marker in its usual way. The
                    // true below stops the default info window and centring from running.
                    return false;
                }
                ((CRMMainActivity) getActivity()).addFragment(OvourageDetailFragment.newInstance(ovourage), R.id.frame_main,
                        R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                        R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        // Keeps the place the user looked at for this type, for the next visit.
        if (mMap != null && mMap.getCameraPosition() != null) {
            LatLng target = mMap.getCameraPosition().target;
            // Only the centre is saved, not the zoom. It is keyed by the item id, so each type
            // keeps its own place.
            CRMOvourageMapLocationCache.Companion.getInstance(IApplication.getInstance()).setLocation(mMenuItem.getItemId(), target.latitude, target.longitude);
        }
        super.onPause();
    }
}
