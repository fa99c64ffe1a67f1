/*
 * The map arrives asynchronously, and the confirm button stays disabled until onMapReady runs, so
 * the click handler can read mMap's camera without a null check. onMapReady can move to a starting
 * point taken from the intent. The confirm click reads the camera's centre and returns it.
 */
package com.pribedor.placeapp.activities.crm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.pribedor.placeapp.activities.base.BaseActivity;
import com.stopebolawhoofficial.R;

/**
 * Map screen for a location question: the user moves the map under the pin in its centre and
 * confirms. The chosen point goes back in the "latitude" and "longitude" extras with RESULT_OK.
 * Extras in: "title", and the current "latitude"/"longitude" to start from when the question
 * already has an answer.
 */
public class ChooseLocationActivity extends BaseActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private Button mBtnChoose;

    @Override
    protected int initLayout() {
        return R.layout.activity_crm_choose_location;
    }

    @Override
    protected void initComponents() {
        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        String title = getIntent().getStringExtra("title");
        // An empty or missing title leaves whatever title the navigation bar already has.
        if (!TextUtils.isEmpty(title)) {
            setNavTitle(title);
        }
        mBtnChoose = (Button) findViewById(R.id.btn_choose);
        mBtnChoose.setText(mTATranslations.getTranslation("ok", "OK").getValue());
        // Nothing can be chosen before the map is there.
        mBtnChoose.setEnabled(false);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void addListener() {
        mBtnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera target is the centre of the map view, so the result is the point
                // under the centred pin, not a tapped point.
                LatLng target = mMap.getCameraPosition().target;
                Intent data = new Intent();
                data.putExtra("latitude", target.latitude);
                data.putExtra("longitude", target.longitude);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Both extras must be present; a caller that gives only one leaves the camera at the map's
        // default. For example, 48.85 and 2.35 open the map centred there at zoom 15.
        if (getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")) {
            LatLng start = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15));
        }
        // Enabled only here, once mMap has been set.
        mBtnChoose.setEnabled(true);
    }
}
