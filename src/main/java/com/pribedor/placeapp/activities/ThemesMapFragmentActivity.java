/*
 * Lets the user pick a theme from a Google map and switch the whole app to it. The themes come
 * from the application object. Once the map is ready, each theme is placed as a green labelled
 * marker, and haspMap maps the marker id back to its Theme. Tapping a marker asks for
 * confirmation. On continue, the session's version counters and ids are zeroed, the app code is
 * set to the theme's code, local data and CRM preferences are cleared, and the app restarts at
 * SplashActivity.
 */
package com.pribedor.placeapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pribedor.placeapp.activities.base.BaseActivity;
import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.MessageManager;
import com.pribedor.placeapp.controls.SessionManager;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.controls.db.PlacesTableAdapter;
import com.pribedor.placeapp.objects.Theme;
import com.pribedor.placeapp.utils.CRMFournisseurSharedPrefs;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemesMapFragmentActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener {

    public static final String KEY_TITLE = "title";
    /**
     * Holds at most one confirmation dialog; it is replaced in onMarkerClick and dismissed in
     * onDestroy.
     */
    private AlertDialog mDialog;
    /**
     * Null until getMapAsync delivers the map; initilizeMap requests the map only while this is
     * still null.
     */
    private GoogleMap googleMap;
    /**
     * Maps marker id to Theme; filled by addMarkers and read when the user confirms a choice.
     */
    private HashMap<String, Theme> haspMap;
    /**
     * Shared list from IApplication; its first entry is where the camera starts.
     */
    private ArrayList<Theme> lstTheme;
    private PlacesTableAdapter mTAPlaces;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_map_direction;
    }

    @Override
    protected void initComponents() {
        mTAPlaces = new PlacesTableAdapter(this);
        haspMap = new HashMap<String, Theme>();
        lstTheme = ((IApplication) getApplication()).getLstTheme();
        // On a null or empty list the screen closes, but finish() does not return, so the back
        // button below is still set up.
        if (lstTheme == null || lstTheme.isEmpty()) {
            MessageManager.showToast(this, "Wrong input, please try again!");
            finish();
        }else {
            setNavTitle(getIntent().getStringExtra(KEY_TITLE));
        }

        showNavBtnLeft(mTAConfigs.getConfig("PlaceBackLogo"), R.drawable.ic_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // Map setup failures are logged instead of crashing the resume.
        try {
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    private void initilizeMap() {
        // Once the map has arrived, later onResume calls skip this block, so markers are not added
        // a second time.
        if (googleMap == null) {
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap gMap) {
                    googleMap = gMap;
                    // check if map is created successfully or not
                    if (googleMap != null) {
                        googleMap.setOnMarkerClickListener(ThemesMapFragmentActivity.this);
                        addMarkers();
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    @Override
    protected void addListener() {
    }

    /**
     * On back
     *
     * @param v
     */
    public void onBack(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Does nothing for a null or empty list, a case initComponents already closes on.
     */
    private void addMarkers() {
        if (lstTheme != null && lstTheme.size() > 0) {
            LatLngBounds.Builder builderMarker = new LatLngBounds.Builder();
            // The camera goes to the first theme at zoom 13 with a 50 degree tilt.
            Theme initPlace = lstTheme.get(0);
            // Move the camera to the first theme
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(initPlace.getLatitude(), initPlace.getLongitude()))
                    .tilt(50) // Sets the tilt of the camera to 50 degrees
                    .zoom(13) // Sets the zoom
                    .build()));

            for (Theme place : lstTheme) {
                // Each theme has its own try block, so a failing entry is logged and skipped while
                // the rest still get markers.
                try {

                    // Init Icon
                    IconGenerator generateIcon = new IconGenerator(this);
                    generateIcon.setStyle(IconGenerator.STYLE_GREEN);
                    // The generated bubble shows the theme title as its text.
                    Bitmap bitmap = generateIcon.makeIcon(place.getTitle());
                    LatLng markerPoint;

                    markerPoint = new LatLng(place.getLatitude(), place.getLongitude());
                    builderMarker.include(markerPoint);

                    // Marker options with the generated icon
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(markerPoint);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));

                    Marker mkFavorite = googleMap.addMarker(markerOption);
                    // Keyed by the marker's id, the same string onMarkerClick uses to look the
                    // theme up.
                    haspMap.put(mkFavorite.getId(), place);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Filled lazily when it is still null, since every dialog label below reads from it.
        if (mTATranslations == null) {
            mTATranslations = TranslationsDataHelper.getInstance(this);
        }

        // Any earlier dialog is dismissed first, so taps on several markers never stack dialogs.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        // Init Normal Message Dialog
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.setMessage(mTATranslations.getTranslation("confirm_choose", "Confirm your choice?").getValue());
        // Non-cancelable, so only Continue or Cancel closes it.
        mDialog.setCancelable(false);

        // On continue
        mDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                mTATranslations.getTranslation("continue", "Continue").getValue(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        // The marker parameter is final and captured here, so the theme looked up
                        // is the one whose marker was tapped.
                        Theme mTheme = haspMap.get(marker.getId());
                        // Store versions 1 through 10 and the other version counters are set to 0,
                        // and the unlock user, intranet member and maintenance manager ids to 0L,
                        // before the new app code is stored.
                        SessionManager sessionManager = new SessionManager(ThemesMapFragmentActivity.this);
                        sessionManager.setStoreVersion(1, 0);
                        sessionManager.setStoreVersion(2, 0);
                        sessionManager.setStoreVersion(3, 0);
                        sessionManager.setStoreVersion(4, 0);
                        sessionManager.setStoreVersion(5, 0);
                        sessionManager.setStoreVersion(6, 0);
                        sessionManager.setStoreVersion(7, 0);
                        sessionManager.setStoreVersion(8, 0);
                        sessionManager.setStoreVersion(9, 0);
                        sessionManager.setStoreVersion(10, 0);

                        sessionManager.setAlertVersion(0);
                        sessionManager.setAnnonceVersion(0);
                        sessionManager.setAppVersion(0);
                        sessionManager.setCouponVersion(0);
                        sessionManager.setEventVersion(0);
                        sessionManager.setGalleryVersion(0);
                        sessionManager.setMyContactVersion(0);
                        sessionManager.setNewVersion(0);
                        sessionManager.setPlaceVersion(0);
                        sessionManager.setVideoVersion(0);
                        sessionManager.setItinaryVersion(0);
                        sessionManager.setOnCallVersion(0);
                        sessionManager.setUnlockUserId(0L);
                        sessionManager.setIntranetMemberID(0L);
                        sessionManager.setMaintenanceManagerID(0L);

                        // update theme -> next screens
                        sessionManager.setAppCode(mTheme.getCode());

                        // setLoaded(false), the content provider wipe and the two CRM preference
                        // clears remove the locally stored data before the restart.
                        sessionManager.setLoaded(false);
                        ContentProviderDB.clearAllData(ThemesMapFragmentActivity.this);
                        SharedPreferenceHelper.getInstance(getApplicationContext()).clearCRMUserInfo();
                        CRMFournisseurSharedPrefs.getInstance().clear();

                        // SplashActivity starts the app flow again with the new app code;
                        // RESULT_OK reports the confirmed choice to any caller that started this
                        // for a result.
                        Intent intent = new Intent(ThemesMapFragmentActivity.this, SplashActivity.class);
                        startActivity(intent);
                        setResult(Activity.RESULT_OK);
                        ThemesMapFragmentActivity.this.finish();
                    }
                });
        // On cancel
        mDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mTATranslations.getTranslation("cancel", "Cancel").getValue(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                });
        // Show dialog
        mDialog.show();
        // Returning false keeps the map's default marker behaviour, which moves the camera to the
        // marker and opens its info window if it has one.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids a leaked window when the activity is destroyed while the dialog
        // is showing.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

}
