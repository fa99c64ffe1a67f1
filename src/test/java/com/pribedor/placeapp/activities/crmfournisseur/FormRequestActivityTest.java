/*
 * Starts the supplier document request activity with a project that only has a name, and checks
 * that the activity stays open with both spinners empty. The manifest values read at start are
 * supplied first through AdsLocationsActivityTest's helper. The main looper is drained so that
 * work posted during start has run before the checks.
 */
package com.pribedor.placeapp.activities.crmfournisseur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.pribedor.placeapp.activities.crm.AdsLocationsActivityTest;
import com.pribedor.placeapp.objects.crm.FournisseurOvourage;
import com.stopebolawhoofficial.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The supplier's document request screen, opened for a project that offers no structure and form
 * pairs: it opens with empty lists instead of closing the app.
 */
@RunWith(RobolectricTestRunner.class)
public class FormRequestActivityTest {

    @Before
    public void setUp() {
        AdsLocationsActivityTest.supplyManifestValues();
    }

    @Test
    public void projectWithoutItemsOpensWithEmptyLists() {
        FournisseurOvourage project = new FournisseurOvourage();
        project.setName("Chantier Est");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormRequestActivity.class);
        // Only the name is set; the project's structure and form data stay at their defaults,
        // which is the case under test.
        intent.putExtra("project", project);
        FormRequestActivity activity = Robolectric.buildActivity(FormRequestActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // Both the structure spinner and the form spinner must report zero entries.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spn_struct)).getCount());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spn_form)).getCount());
    }
}
