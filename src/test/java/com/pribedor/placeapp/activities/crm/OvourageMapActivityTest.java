/*
 * Builds the project map activity with two in-memory projects in "data" and a "title", makes it
 * visible and drains the main looper. It then reads the zoom from the camera of the activity's
 * mMap. setUp reuses AdsLocationsActivityTest's manifest values, which the map screen reads at
 * start. project fills only name and coordinates and leaves every other field at its default.
 */
package com.pribedor.placeapp.activities.crm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pribedor.placeapp.objects.crm.Ovourage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The map of the projects: the first time it is opened for a type, the camera frames all the
 * projects' markers.
 */
@RunWith(RobolectricTestRunner.class)
public class OvourageMapActivityTest {

    @Before
    public void setUp() {
        AdsLocationsActivityTest.supplyManifestValues();
    }

    private static Ovourage project(String name, double latitude, double longitude) {
        Ovourage ovourage = new Ovourage();
        ovourage.setName(name);
        ovourage.setLatitude(latitude);
        ovourage.setLongitude(longitude);
        return ovourage;
    }

    @Test
    public void firstOpenFramesAllTheProjects() {
        ArrayList<Ovourage> data = new ArrayList<>();
        // The two points differ by 0.1 degree in both latitude and longitude, so a camera fitted
        // to both has to zoom far in.
        data.add(project("Chantier Nord", 48.90, 2.30));
        data.add(project("Chantier Sud", 48.80, 2.40));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OvourageMapActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("title", "Projets");
        OvourageMapActivity activity = Robolectric.buildActivity(OvourageMapActivity.class, intent).setup().visible().get();
        // Runs the work the activity posted during start, so the camera has moved before its zoom
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both projects lie within about 0.1 degree: framed, the camera comes in well past the
        // world view it starts from.
        assertTrue("markers not framed, zoom " + activity.mMap.getCameraPosition().zoom,
                activity.mMap.getCameraPosition().zoom > 8);
    }
}
