/*
 * Shows an intervention project's forms as labelled markers on a Google map. The project and its
 * forms come from the "project" and "forms" extras, and the map is requested asynchronously.
 * onMapReady turns on the my-location layer if both location permissions are granted, otherwise it
 * requests them with code 11, and then places the markers and frames the camera. A scan started
 * with request code 1001 stores its text on mSelectedForm and opens that form in
 * InterventionFormQuestionsActivity.
 */
package com.pribedor.placeapp.activities.crm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pribedor.placeapp.activities.ScannerActivity;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.crm.InterventionProject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.stopebolawhoofficial.R;

import java.util.List;

@SuppressLint("NewApi") public class InterventionMapActivity extends BaseActivity implements OnMapReadyCallback{


	GoogleMap 			mMap;

	private List<Form>  			mForms;
	private InterventionProject    	mProject;
	private Form					mSelectedForm;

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
		
		mProject = (InterventionProject)getIntent().getSerializableExtra("project");
		// The extra is cast to a raw List; its elements are used as Form objects in addMarker.
		mForms = (List)getIntent().getSerializableExtra("forms");

		setNavTitle(mProject.getName());

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}
	
	private void openForm(Form form) {

		Intent intent = new Intent(this, InterventionFormQuestionsActivity.class);
		intent.putExtra("form", form);
		intent.putExtra("project", mProject);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void onScan(String formType){

		Intent intent = new Intent(this, ScannerActivity.class);
		// "QF" forms get scanner mode 1 and "BF" forms mode 2; any other type starts the scanner
		// with no mode extra.
		if(formType.equals("QF"))
			intent.putExtra("mode", 1);
		else if(formType.equals("BF"))
			intent.putExtra("mode", 2);
		// The code 1001 is the one onActivityResult matches to read the scan text.
		startActivityForResult(intent, 1001);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// For code 10, scanning continues only if the first result is a grant; a cancelled
			// request arrives with empty arrays and does nothing.
			case 10: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					onScan(mSelectedForm.getType());

				}
				return;
			}
			case 11: {
				// For code 11, both permissions are checked again instead of reading grantResults,
				// and mMap must already be set by onMapReady.
				if (ContextCompat.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED
						&& mMap != null)
					mMap.setMyLocationEnabled(true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled or failed scans are ignored, as are results for any other request code.
		if(resultCode == RESULT_OK) {
			if(requestCode == 1001) {
				String result = intent.getStringExtra("data");

				// The scan text is stored on the form before it is opened, so it travels inside
				// the "form" extra.
				mSelectedForm.setScanResult(result);
				openForm(mSelectedForm);
			}
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		
		mMap = googleMap;

		// Markers are added whether or not location permission was granted; the permission only
		// affects the my-location layer.
		if (mMap != null) {

			if (ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.ACCESS_COARSE_LOCATION)
					== PackageManager.PERMISSION_GRANTED)
				mMap.setMyLocationEnabled(true);
			else
				ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION,
						android.Manifest.permission.ACCESS_COARSE_LOCATION }, 11);

			addMarker();
		}
	}

	private void addMarker() {

		// Clearing first keeps repeated calls from stacking duplicate markers.
		mMap.clear();
		
		if(mForms != null && mForms.size() > 0) {
			
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			
			for(Form form: mForms){

				// A form whose icon or marker fails is logged and skipped, and its point is left
				// out of the camera bounds.
				try{

					IconGenerator iconGenerator = new IconGenerator(this);
					iconGenerator.setStyle(IconGenerator.STYLE_GREEN);
					Bitmap bitmap = iconGenerator.makeIcon(form.getTitle());

					// Creating a marker
					MarkerOptions markerOptions = new MarkerOptions();

					// Setting the position for the marker
					LatLng latLng = new LatLng(form.getLatitude(), form.getLongitude());
					markerOptions.position(latLng);
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

					// Placing the marker on the map
					mMap.addMarker(markerOptions);

					builder.include(latLng);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// A single form is centred at zoom 13 with a tilt of 50 instead of being fitted to
			// bounds.
			if(mForms.size() == 1) {
				
				CameraPosition cameraPosition = CameraPosition.builder()
	                    .target(new LatLng(mForms.get(0).getLatitude(), mForms.get(0).getLongitude()))
	                    .tilt(50)
	                    .zoom(13)
	                   .build();
				
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				
			} else {
				
				LatLngBounds bounds;
				try{
					// build() throws IllegalStateException when no point was included, which
					// happens when every form failed above; the catch then centres on the first
					// form instead. The 50 passed to newLatLngBounds is padding in pixels.
					bounds = builder.build();
					
					mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
				} catch (IllegalStateException ex) {

					CameraPosition cameraPosition = CameraPosition.builder()
		                    .target(new LatLng(mForms.get(0).getLatitude(), mForms.get(0).getLongitude()))
		                    .tilt(50)
		                    .zoom(13)
		                   .build();
					
					mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				}
				
			}
		}
		
	}

	
	
	@Override
	protected void addListener() {

	}
}
