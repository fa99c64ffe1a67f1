/*
 * Opens the ads locations map with one location, once in pick mode and once in show-only mode, and
 * simulates a tap where the camera has centred that location. supplyManifestValues runs before
 * each test and is public static so the other map tests reuse it. open passes the list in "data"
 * and the flag in "is_return". tapMarker lays the map view out at a fixed size before sending the
 * touch, and a picked location comes back as a serializable "result" extra with RESULT_OK.
 */
package com.pribedor.placeapp.activities.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.FacebookSdk;
import com.pribedor.placeapp.objects.crm.AdsLocation;
import com.stopebolawhoofficial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The map of the ads locations: opened to pick a location for an ad ("is_return"), a tap on a
 * location's marker hands that location back under "result"; opened only to show a location, a
 * tap picks nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsLocationsActivityTest {

    @Before
    public void setUp() {
        supplyManifestValues();
    }

    /**
     * The screens start the Facebook SDK and Play services, which look for an app id and a
     * services version in the manifest; the run supplies them.
     */
    public static void supplyManifestValues() {
        FacebookSdk.setApplicationId("0");
        // Edits the package info Robolectric reports for the app, so later reads of the manifest
        // meta-data see the added key.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest may carry no meta-data at all, and then a Bundle has to be created before
        // anything is put into it.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        // Written on every call, overwriting any earlier value, so repeated runs of setUp leave
        // the same state.
        info.applicationInfo.metaData.putInt("com.google.android.gms.version", 12451000);
    }

    private static AdsLocationsActivity open(boolean isReturn) {
        AdsLocation location = new AdsLocation();
        location.setId(7);
        location.setName("Depot Nord");
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        ArrayList<AdsLocation> locations = new ArrayList<>();
        locations.add(location);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsLocationsActivity.class);
        intent.putExtra("data", locations);
        intent.putExtra("is_return", isReturn);
        // visible() attaches the window, so the map fragment has a view that tapMarker can find.
        AdsLocationsActivity activity = Robolectric.buildActivity(AdsLocationsActivity.class, intent).setup().visible().get();
        // Runs work posted during start, such as placing the marker and moving the camera, before
        // the tap is sent.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the middle of the map, where the camera has put the only location. */
    private static void tapMarker(AdsLocationsActivity activity) {
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Gives the map view a 400×400 size, which makes the tap at (200, 200) its exact centre.
        map.layout(0, 0, 400, 400);
        // A lone ACTION_UP event with down time and event time 0 and no meta state.
        map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 200, 0));
    }

    @Test
    public void aTappedLocationIsReturnedOnlyWhenAsked() {
        AdsLocationsActivity picking = open(true);
        tapMarker(picking);
        assertTrue(picking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picking).getResultCode());
        AdsLocation picked = (AdsLocation) shadowOf(picking).getResultIntent().getSerializableExtra("result");
        assertEquals(7, picked.getId());
        assertEquals("Depot Nord", picked.getName());

        // The same location opened without the pick flag: the tap must not finish the activity.
        AdsLocationsActivity showing = open(false);
        tapMarker(showing);
        assertFalse(showing.isFinishing());
    }
}
