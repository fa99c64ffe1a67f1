/*
 * Stores a user, one event category and one event that crosses a month boundary through the table
 * adapters. It then opens CalendarFragment in the CRM main activity and polls the fragment's
 * private mMaps field until it fills. The category and the event share id 3 and recipient COL. The
 * assertion treats mMaps keys as days of the current month.
 */
package com.pribedor.placeapp.fragments.crm.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.controls.db.crm.digital.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;
import com.pribedor.placeapp.objects.crm.Event;
import com.pribedor.placeapp.objects.crm.EventCategory;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;
import com.stopebolawhoofficial.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The profile calendar: an event begun last month and running into this one is on this month's days.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    @Test
    public void eventFromLastMonthShowsOnItsDaysThisMonth() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The user info is saved before the activity is built, so it is in place when the fragment
        // loads.
        SharedPreferenceHelper.getInstance(context).saveCRMUserInfo("7", "Claire Martin",
                "claire.martin@crm.example", "1", null, "1");
        EventCategory category = new EventCategory();
        category.setId(3);
        category.setName("Leave");
        category.setEventCatRecipient("COL");
        EventCategoryTableAdapter.getInstance(context).add(Collections.singletonList(category));

        // Every month has a 28th, so setting day 28 after stepping back a month never rolls over.
        // The event runs from day 28 of month M-1 to day 3 of month M, both at the current time of
        // day.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.MONTH, -1);
        begin.set(Calendar.DAY_OF_MONTH, 28);
        Calendar end = Calendar.getInstance();
        // end keeps today's time of day, so the event ends partway through day 3.
        end.set(Calendar.DAY_OF_MONTH, 3);
        Event event = new Event();
        event.setId(11);
        event.setTitle("Holiday");
        event.setCatId(3);
        event.setEventCatRecipient("COL");
        event.setBeginDate(begin.getTimeInMillis());
        event.setEndDate(end.getTimeInMillis());
        EventTableAdapter.getInstance(context).add(Collections.singletonList(event));

        CRMMainActivity activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        activity.addFragment(fragment, R.id.frame_main, 0, 0, 0, 0);
        // mMaps fills asynchronously. Each round idles the main looper, sleeps 20 ms so background
        // work can progress, and re-reads the field. This repeats up to 100 times, about 2 s of
        // sleep, until the map is non-null and non-empty.
        LinkedHashMap<Integer, List<Object>> days = null;
        for (int i = 0; i < 100 && (days == null || days.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            days = ReflectionHelpers.getField(fragment, "mMaps");
        }

        // The event ends on day 3, so days 1 and 3 must be present and day 4 absent. Day 1 shows
        // that the part begun last month still counts.
        assertTrue(days != null && days.containsKey(1) && days.containsKey(3) && !days.containsKey(4));
    }
}
