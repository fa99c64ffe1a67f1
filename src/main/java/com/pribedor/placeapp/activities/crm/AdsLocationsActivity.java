/*
 * The extras are read and the map is requested asynchronously in initComponents, so all marker
 * work waits for onMapReady. There, each location gets a marker whose id is recorded against its
 * AdsLocation, the camera frames the markers, and a click listener is installed. That listener
 * uses the id table to decide whether a tap ends the screen with a result. mMarkerLocations is the
 * state shared between onMapReady and the listener.
 */
package com.pribedor.placeapp.activities.crm;

import android.content.Intent;
import android.view.View;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.crm.AdsLocation;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.stopebolawhoofficial.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of the ads locations handed in the "data" extra, one marker each. Opened with "is_return",
 * a tap on a marker picks that location: it goes back to the caller in the "result" extra and the
 * screen closes.
 */
public class AdsLocationsActivity extends BaseActivity implements OnMapReadyCallback {

	GoogleMap mMap;

	private List<AdsLocation> mLocations;
	private boolean mIsReturn;
	/**
	 * Marker id to location, so a tap on a marker can find which AdsLocation it stands for.
	 */
	private final Map<String, AdsLocation> mMarkerLocations = new HashMap<>();

	@Override
	protected int initLayout() {
		return R.layout.activity_crm_intervention_map;
	}

	@Override
	protected void initComponents() {

		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mLocations = (List) getIntent().getSerializableExtra("data");
		mIsReturn = getIntent().getBooleanExtra("is_return", false);

		setNavTitle(TranslationsDataHelper.getInstance(this).getTranslation("location", "Location").getValue());

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		// The map and the id table are cleared together so they stay in step if onMapReady runs
		// again; otherwise stale ids would point at markers no longer shown.
		mMap.clear();
		mMarkerLocations.clear();

		// With no locations there are no markers and no click listener, and the camera stays at
		// the map's default.
		if (mLocations == null || mLocations.size() == 0)
			return;

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (AdsLocation location : mLocations) {
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(location.getName()));
			mMarkerLocations.put(marker.getId(), location);
			builder.include(latLng);
		}

		// A single point gives bounds with no extent, so that point is centred at a fixed zoom of
		// 13 instead.
		if (mLocations.size() == 1) {
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
					.target(new LatLng(mLocations.get(0).getLatitude(), mLocations.get(0).getLongitude()))
					.zoom(13)
					.build()));
		} else {
			final LatLngBounds bounds = builder.build();
			// A bounds-based camera update needs the map to have its size, so framing waits until
			// the map has loaded; the padding of 50 keeps markers off the edges.
			mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
				}
			});
		}

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				AdsLocation location = mMarkerLocations.get(marker.getId());
				// Returning false leaves the map's default marker behaviour when the screen is
				// only for viewing or the marker is unknown. Returning true below consumes the tap
				// while the screen closes.
				if (!mIsReturn || location == null)
					return false;
				Intent result = new Intent();
				result.putExtra("result", location);
				setResult(RESULT_OK, result);
				finish();
				return true;
			}
		});
	}

	@Override
	protected void addListener() {

	}
}
