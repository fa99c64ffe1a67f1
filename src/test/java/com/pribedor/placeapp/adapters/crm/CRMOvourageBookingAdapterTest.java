/*
 * Checks two parts of the ovourage booking screen. CRMOvourageBookingAdapter.setData must mark a
 * place unavailable when a booking with the place's id begins exactly at the start of the asked
 * range. CRMOvourageBookingView must lay five available places out in rows sized by its width. The
 * first test reads isAvailable on the same place object it passed in. The second test lays the
 * view out at a fixed size and counts the row groups and the children in each row.
 */
package com.pribedor.placeapp.adapters.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.ViewGroup;

import com.pribedor.placeapp.objects.crm.Booking;
import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.views.CRMOvourageBookingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A place booked from the very start of the asked range is not offered as free.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CRMOvourageBookingAdapterTest {

    @Test
    public void aBookingStartingAtTheRangeStartMakesThePlaceUnavailable() {
        OvourageStructure place = new OvourageStructure();
        place.setId(12);
        place.setName("Room A");
        Calendar begin = Calendar.getInstance();
        begin.set(2026, Calendar.MARCH, 2, 9, 0, 0);
        // Milliseconds are cleared so the booking's begin equals the range begin to the
        // millisecond, which is the boundary case here. The range and the booking both run for the
        // same two hours.
        begin.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.HOUR_OF_DAY, 2);
        Booking booking = new Booking();
        booking.setStructId(12);
        booking.setDateBegin(begin.getTimeInMillis());
        booking.setDateEnd(end.getTimeInMillis());
        List<OvourageStructure> places = new ArrayList<OvourageStructure>(Collections.singletonList(place));
        // The constructor gets an empty booking list. The booking reaches the adapter only through
        // setData below.
        CRMOvourageBookingAdapter adapter = new CRMOvourageBookingAdapter(places, new ArrayList<Booking>(), true);

        // setData writes availability onto the OvourageStructure objects it is given, which is why
        // the place created above is the one checked.
        adapter.setData(places, Collections.singletonList(booking), begin, end, CRMOvourageBookingAdapter.FilterType.ALL);

        assertFalse(place.isAvailable());
    }

    @Test
    public void placesFillRowsOfThreeThenTwo() {
        List<OvourageStructure> places = new ArrayList<OvourageStructure>();
        for (int i = 1; i <= 5; i++) {
            OvourageStructure place = new OvourageStructure();
            place.setId(i);
            // Every place is marked available beforehand and the booking list is empty, so no
            // booking can take any of them out.
            place.setAvailable(true);
            places.add(place);
        }
        CRMOvourageBookingView view = new CRMOvourageBookingView(RuntimeEnvironment.getApplication());
        view.setData(places, new ArrayList<Booking>(), Calendar.getInstance(), Calendar.getInstance(),
                CRMOvourageBookingAdapter.FilterType.ALL, false, new ArrayList<OvourageStructure>(), null);

        // Places are 40 px wide at mdpi, so 130 px holds three of them.
        view.layout(0, 0, 130, 200);

        // Five places in rows of three: the first row is full and the second holds the two that
        // remain, 3 + 2 = 5.
        assertEquals(2, view.getChildCount());
        assertEquals(3, ((ViewGroup) view.getChildAt(0)).getChildCount());
        assertEquals(2, ((ViewGroup) view.getChildAt(1)).getChildCount());
    }
}
