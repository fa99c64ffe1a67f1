/*
 * Shows the places passed in the "items" extra as labelled markers on a map and opens the detail
 * pager for a tapped marker. initComponents reads the places and the title. Each onResume asks for
 * the map only while none is held, and once the map is ready the callback registers the marker
 * listener and calls addMarkers. addMarkers records each marker's place in haspMap, which
 * onMarkerClick uses to find the place again.
 */
package com.pribedor.placeapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PlacesMapFragmentActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener {
	public static final String KEY_TITLE = "title";

	private GoogleMap googleMap;
	/**
	 * Keyed by marker; addMarkers fills it and onMarkerClick reads it.
	 */
	private HashMap<Marker, Place> haspMap;
	private ArrayList<Place> mPlaces;
	private ConfigsDataHelper mTAConfigs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initComponents() {
		mTAConfigs = ConfigsDataHelper.getInstance(this);
		setNavTitle(getIntent().getStringExtra(KEY_TITLE));
		haspMap = new LinkedHashMap<Marker, Place>();
		mPlaces = (ArrayList<Place>) getIntent().getSerializableExtra("items");
		showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"),
				R.drawable.ic_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected int initLayout() {
		return R.layout.activity_map_direction;
	}

	@Override
	protected void onResume() {
		try {
			// Exceptions while requesting the map are printed and swallowed, so resuming the
			// screen goes on.
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * function execute when view navigation is clicked
	 * 
	 * @param view
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * function to load map If map is not created it will create it for you
	 * */
	private void initilizeMap() {
		// Skips the request once a map has been stored, so later resumes do not add the markers
		// again.
		if (googleMap == null) {
			SupportMapFragment smf = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map));

			smf.getMapAsync(new OnMapReadyCallback() {

				@Override
				public void onMapReady(GoogleMap map) {
					googleMap = map;
					// check if map is created successfully or not
					if (googleMap == null) {
						Toast.makeText(getApplicationContext(),
								"Sorry! unable to create maps",
								Toast.LENGTH_SHORT).show();
					} else {
						googleMap
										.setOnMarkerClickListener(PlacesMapFragmentActivity.this);
						addMarkers(mPlaces);
					}

				}
			});

		}
	}

	private void addMarkers(ArrayList<Place> data) {
		// Clears earlier markers before adding new ones. The camera moves to the first place,
		// tilted 50 degrees at zoom 13, rather than to a view that fits all places.
		googleMap.clear();
		if (data != null && data.size() > 0) {
			Place firstDish = data.get(0);
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(firstDish.getLatitude(),
							firstDish.getLongitude())).tilt(50).zoom(13)
					.build();
			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			for (Place dish : data) {
				try {
					// Each marker is a green bubble showing title and address on two lines. A
					// place that fails is printed and skipped, and the rest are still added.
					IconGenerator iconFactory = new IconGenerator(this);
					iconFactory
							.setStyle(IconGenerator.STYLE_GREEN);
					Bitmap bitmap = iconFactory.makeIcon(dish.getTitle()+"\n"+dish.getAddress());
					LatLng latLng = new LatLng(dish.getLatitude(),
							dish.getLongitude());
					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(latLng);
					markerOptions.icon(BitmapDescriptorFactory
							.fromBitmap(bitmap));
					Marker marker = googleMap.addMarker(markerOptions);
					haspMap.put(marker, dish);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Place place = haspMap.get(marker);
		Intent intent = new Intent(this, PlaceDetailActivity.class);
		intent.putExtra("items", mPlaces);
		intent.putExtra("title", getNavTitle());
		// Opens the pager at the tapped place's index in the full list; returning false keeps the
		// map's default marker-click behaviour.
		intent.putExtra("position", mPlaces.indexOf(place));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		return false;
	}
}
