/*
 * onMapReady places one marker per project and then chooses the camera. A position cached for the
 * project type wins; otherwise the markers are framed once the map has loaded. onPause writes the
 * camera centre back to the same cache under the type's item id, so CRMOvourageMapLocationCache
 * carries the view between visits. Without a type, nothing is read or saved.
 */
package com.pribedor.placeapp.activities.crm;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.pribedor.placeapp.objects.crm.Ovourage;
import com.pribedor.placeapp.utils.CRMOvourageMapLocationCache;
import com.stopebolawhoofficial.R;

import java.util.List;

/**
 * Map of the projects the list screen hands over ("data"), under its title ("title"). The map
 * comes back where the user left it for the project type ("type"); the first time it frames all
 * the markers.
 */
public class OvourageMapActivity extends BaseActivity implements OnMapReadyCallback {

	GoogleMap mMap;

	private List<Ovourage> mData;
	private MenuItem mType;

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

		mData = (List) getIntent().getSerializableExtra("data");
		mType = (MenuItem) getIntent().getSerializableExtra("type");
		setNavTitle(getIntent().getStringExtra("title"));

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.clear();

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Counts markers so an empty or missing list skips framing; LatLngBounds.Builder.build()
		// needs at least one point.
		int count = 0;
		if (mData != null) {
			for (Ovourage ovourage : mData) {
				LatLng latLng = new LatLng(ovourage.getLatitude(), ovourage.getLongitude());
				mMap.addMarker(new MarkerOptions().position(latLng).title(ovourage.getName()));
				builder.include(latLng);
				count++;
			}
		}

		// Only the centre is cached, so moving there keeps the map's current zoom rather than
		// restoring the previous one.
		LatLng cached = mType == null ? null
				: CRMOvourageMapLocationCache.Companion.getInstance(IApplication.getInstance()).getLocation(mType.getItemId());
		if (cached != null)
			mMap.moveCamera(CameraUpdateFactory.newLatLng(cached));
		else if (count > 0) {
			final LatLngBounds bounds = builder.build();
			// A bounds update needs the map's size, so framing waits for the map to load; 50 is
			// the padding around the markers.
			mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
				}
			});
		}
	}

	@Override
	protected void onPause() {
		// Keeps the place the user looked at for this type, for the next visit.
		if (mMap != null && mType != null && mMap.getCameraPosition() != null) {
			// Saved on every pause, so leaving by back, by home or to another screen all update
			// the cache for this type.
			LatLng target = mMap.getCameraPosition().target;
			CRMOvourageMapLocationCache.Companion.getInstance(IApplication.getInstance())
					.setLocation(mType.getItemId(), target.latitude, target.longitude);
		}
		super.onPause();
	}

	@Override
	protected void addListener() {

	}
}
