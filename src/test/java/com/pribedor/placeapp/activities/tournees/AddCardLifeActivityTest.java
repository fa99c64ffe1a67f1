/*
 * Saves a CardLife entry for report local id 4301 through CardLifeTableAdapter, then reopens it in
 * AddCardLifeActivity with the report and the entry as extras. Only the summary field is changed
 * before saving. Reading the rows back for 4301 must give one updated row, which keeps the long
 * description it had before the edit.
 */
package com.pribedor.placeapp.activities.tournees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.pribedor.placeapp.controls.db.tournee.CardLifeTableAdapter;
import com.pribedor.placeapp.objects.tournee.CardLife;
import com.pribedor.placeapp.objects.tournee.Report;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A card-life entry opened again for editing keeps the characteristics it was saved with.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCardLifeActivityTest {

    @Test
    public void editingAnEntryKeepsItsLongDescription() {
        Report report = new Report();
        // This local id is the one the entry is tied to by setLocalReportId, and the one getAll
        // reads by below.
        report.setLocalId(4301);
        report.setReportCode("R-4301");
        report.setDescription("Crossing 12");

        CardLife entry = new CardLife();
        entry.setLocalReportId(4301);
        entry.setDescription("Barrier");
        entry.setLongDescription("Arm bent, lamp missing");
        // Written before the activity opens, so the screen edits a row that already exists rather
        // than a new one.
        CardLifeTableAdapter.getInstance(RuntimeEnvironment.getApplication()).addOrUpdate(entry);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCardLifeActivity.class);
        intent.putExtra("report_detail", report);
        intent.putExtra("data", entry);
        AddCardLifeActivity activity = Robolectric.buildActivity(AddCardLifeActivity.class, intent).setup().get();

        // only the summary is changed
        ((EditText) activity.findViewById(R.id.edt_max_recapitulatif)).setText("Barrier arm");
        // The save runs within the click: the activity is finishing right afterwards, with no
        // looper idle.
        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(activity.isFinishing());

        List<CardLife> saved = CardLifeTableAdapter.getInstance(RuntimeEnvironment.getApplication()).getAll(4301);
        // One row, not two: the save updated the existing entry instead of adding a copy.
        assertEquals(1, saved.size());
        assertEquals("Barrier arm", saved.get(0).getDescription());
        assertEquals("Arm bent, lamp missing", saved.get(0).getLongDescription());
    }
}
