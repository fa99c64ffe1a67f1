/*
 * Builds a PlanningAdapter for March 2026 with items on the 10th and the 12th and a single known
 * service coloured red. It then finds both days in the grid and reads their colour. Only a day's
 * first item counts. The 12th starts with the pool and is red. The 10th starts with service 9,
 * which is not in the service list, so it gets 0 even though a pool item follows.
 */
package com.pribedor.placeapp.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import com.pribedor.placeapp.objects.IPair;
import com.pribedor.placeapp.objects.MyDate;
import com.pribedor.placeapp.objects.PlanningItem;
import com.pribedor.placeapp.objects.PlanningService;
import com.pribedor.placeapp.utils.ConfigsDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The planning month grid: a day is marked in the colour of its first item's service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlanningAdapterTest {

    @Test
    public void aDayTakesTheColourOfItsFirstItemsService() {
        Application app = RuntimeEnvironment.getApplication();
        // Saved before the adapter is built.
        ConfigsDataHelper.getInstance(app).saveAll(Arrays.asList(new IPair("color_nav", "1565C0")));
        PlanningService pool = new PlanningService();
        pool.setId(1);
        pool.setColor(Color.RED);
        List<PlanningService> services = new ArrayList<PlanningService>();
        services.add(pool);
        // Keyed by day of month; the order inside each list is what decides the colour.
        LinkedHashMap<Integer, List<PlanningItem>> items = new LinkedHashMap<Integer, List<PlanningItem>>();
        // The 10th: first an item of a service with no colour, then one of the pool.
        items.put(10, Arrays.asList(item(9), item(1)));
        // The 12th: first the pool, then the service with no colour.
        items.put(12, Arrays.asList(item(1), item(9)));

        // Calendar months are zero-based, so Calendar.MARCH is passed as it stands, not as 3.
        PlanningAdapter adapter = new PlanningAdapter(app, Calendar.MARCH, 2026, items, services);

        // 0 is what a day gets when its first item's service is missing from the service list.
        assertEquals(0, day(adapter, 10).getColor());
        assertEquals(Color.RED, day(adapter, 12).getColor());
    }

    private static PlanningItem item(long serviceId) {
        PlanningItem item = new PlanningItem();
        item.setServiceId(serviceId);
        return item;
    }

    /**
     * The grid can also hold days from the neighbouring months, so both month and date must match.
     * An AssertionError is thrown if the day is not in the grid.
     */
    private static MyDate day(PlanningAdapter adapter, int date) {
        for (int i = 0; i < adapter.getCount(); i++) {
            MyDate day = adapter.getItem(i);
            if (day.getMonth() == Calendar.MARCH && day.getDate() == date) {
                return day;
            }
        }
        throw new AssertionError("no " + date + " March in the grid");
    }
}
