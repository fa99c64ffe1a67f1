/*
 * Checks how TourTableAdapter merges tours saved twice under one code, and which tours
 * clearNotUpdatedTour removes. The shown cases keep a tour through a clear if its updated flag is
 * set, or if it has a report that has no report code yet; the other tours are dropped. Both
 * adapters share one provider and are created once in a single test.
 */
package com.pribedor.placeapp.controls.db.tournee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.pribedor.placeapp.objects.tournee.Report;
import com.pribedor.placeapp.objects.tournee.Tour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Set;

/**
 * Round trip of tours and reports through the tour tables and their ContentProviderDB, which
 * builds its tables in onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TourneeTablesTest {

    private static Tour tour(String code, boolean updated) {
        Tour tour = new Tour();
        tour.setCode(code);
        tour.setDescription("Tour " + code);
        tour.setBeginPK(12.5f);
        tour.setUpdated(updated);
        return tour;
    }

    // The table adapters are singletons holding the first context, so one test drives them all.
    @Test
    public void toursAreKeptByCodeAndSurviveAClearOnlyWithPendingWork() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        TourTableAdapter tours = TourTableAdapter.getInstance(context);
        ReportTableAdapter reports = ReportTableAdapter.getInstance(context);

        // a second save of the same code updates its row; the updated flag, once set, stays
        tours.addOrUpdate(tour("T1", true));
        Tour again = tour("T1", false);
        again.setDescription("Renamed");
        // The second save brings a new description and the same beginPK of 12.5. The assertions
        // show that the description is replaced and the float is read back exactly.
        tours.addOrUpdate(again);
        ArrayList<Tour> all = tours.getAll();
        assertEquals(1, all.size());
        assertEquals("Renamed", all.get(0).getDescription());
        assertEquals(12.5f, all.get(0).getBeginPK(), 0f);
        assertTrue(all.get(0).isUpdated());

        // T2 has a report not yet sent (no server code), T3 only a sent one, T4 nothing
        tours.addOrUpdate(tour("T2", false));
        tours.addOrUpdate(tour("T3", false));
        tours.addOrUpdate(tour("T4", false));
        Report pending = new Report();
        pending.setTourCode("T2");
        // A report saved without a report code is the pending kind. addOrUpdate writes a positive
        // local id back into the object.
        reports.addOrUpdate(pending);
        assertTrue(pending.getLocalId() > 0);
        Report sent = new Report();
        sent.setTourCode("T3");
        sent.setReportCode("SR9");
        reports.addOrUpdate(sent);

        // T1 stays because of its updated flag, and T2 because of its pending report. T3, whose
        // only report has a report code, and T4 are removed.
        tours.clearNotUpdatedTour();
        Set<String> codes = tours.getCodes();
        assertEquals(2, codes.size());
        assertTrue(codes.contains("T1"));
        assertTrue(codes.contains("T2"));
        assertFalse(codes.contains("T3"));

        // clearing the flag lets the next clear remove the tour
        tours.setUpdated("T1", false);
        // With T1's flag cleared, only T2 remains, still held by its pending report.
        tours.clearNotUpdatedTour();
        assertEquals(1, tours.getCodes().size());
    }
}
