/*
 * Binds a single TimeSheet row through CRMTimeSheetAdapter and checks the text of its time view
 * for a duration given in hours as a float. The content provider is registered first, and the app
 * runs as IApplication, before the adapter is created.
 */
package com.pribedor.placeapp.adapters.crm;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.ContentProviderDB;
import com.pribedor.placeapp.objects.crm.TimeSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A time sheet row shows its duration in hours and minutes, the minutes rounded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class CRMTimeSheetAdapterTest {

    @Test
    public void aDurationThatRoundsToTheNextHourShowsThatHour() {
        Robolectric.setupContentProvider(ContentProviderDB.class, ContentProviderDB.AUTHORITY);
        TimeSheet timeSheet = new TimeSheet();
        // 1 h 59 min 58 s rounds to 2 h 00.
        timeSheet.setDuration(1.9995f);
        ArrayList<TimeSheet> data = new ArrayList<TimeSheet>();
        data.add(timeSheet);
        CRMTimeSheetAdapter adapter = new CRMTimeSheetAdapter(data, null);
        // createViewHolder and bindViewHolder are the public RecyclerView.Adapter entry points, so
        // the test drives creation and binding the way a RecyclerView would.
        CRMTimeSheetAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);

        adapter.bindViewHolder(row, 0);

        // The expected text is 2h with no minutes part, so the minutes that round up to 60 are
        // carried into the hour rather than shown as a 60-minute remainder.
        assertEquals("2h", row.tvTime.getText().toString());
    }
}
