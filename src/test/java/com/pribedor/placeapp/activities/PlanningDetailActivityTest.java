/*
 * Builds PlanningDetailActivity with one collection from 9:00 on the 10th to 15:00 on the 12th of
 * the current month. It waits for the calendar grid's adapter, then checks that exactly days 10,
 * 11 and 12 of that month carry a background. The items, services and street go in as the intent's
 * extras.
 */
package com.pribedor.placeapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.pribedor.placeapp.adapters.PlanningAdapter;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.objects.PlanningItem;
import com.pribedor.placeapp.objects.PlanningService;
import com.pribedor.placeapp.objects.PlanningStreet;
import com.stopebolawhoofficial.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The street's month calendar marks exactly the days a collection runs, whatever the hours of its
 * first and last day.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningDetailActivityTest {

    @Test
    public void collectionEndingInTheAfternoonMarksNoExtraDay() throws Exception {
        // Uses the device clock's month and year, so the test runs in whatever month it is. Days
        // 10 to 12 exist in every month.
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.DAY_OF_MONTH, 10);
        begin.set(Calendar.HOUR_OF_DAY, 9);
        // The clone keeps the same month, year, minutes and seconds, so only the day and hour
        // differ, a span of 2 days and 6 hours.
        Calendar end = (Calendar) begin.clone();
        end.set(Calendar.DAY_OF_MONTH, 12);
        end.set(Calendar.HOUR_OF_DAY, 15);
        PlanningItem item = new PlanningItem();
        item.setBeginDate(begin.getTimeInMillis());
        item.setEndDate(end.getTimeInMillis());
        item.setPlaningDay("");
        // Matches the ID of the one service passed below.
        item.setServiceId(1);
        ArrayList<PlanningItem> items = new ArrayList<>();
        items.add(item);
        PlanningService service = new PlanningService();
        service.setId(1);
        service.setName("Glass");
        ArrayList<PlanningService> services = new ArrayList<>();
        services.add(service);
        PlanningStreet street = new PlanningStreet();
        street.setName("Main street");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlanningDetailActivity.class)
                .putExtra("items", items).putExtra("services", services).putExtra("street", street);

        PlanningDetailActivity activity = Robolectric.buildActivity(PlanningDetailActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gr_calendar);
        // Waits up to 50 rounds, each with 100 ms of looper time and a 50 ms real sleep, for the
        // grid's adapter to be set.
        for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        PlanningAdapter days = (PlanningAdapter) grid.getAdapter();
        assertNotNull("the month was not drawn", days);

        List<Integer> marked = new ArrayList<>();
        // The grid may hold days of neighbouring months. Only days in the begin month count, with
        // getMonth compared to Calendar.MONTH, which counts from 0.
        for (int i = 0; i < days.getCount(); i++) {
            MyDate day = days.getItem(i);
            // A day counts as marked when its background id is non-zero.
            if (day.getMonth() == begin.get(Calendar.MONTH) && day.getIdBackground() != 0) {
                marked.add(day.getDate());
            }
        }
        // The 15:00 end on the 12th must not spill onto the 13th, and the 9:00 start must still
        // mark the 10th.
        List<Integer> expected = new ArrayList<>();
        expected.add(10);
        expected.add(11);
        expected.add(12);
        assertEquals(expected, marked);
    }
}
