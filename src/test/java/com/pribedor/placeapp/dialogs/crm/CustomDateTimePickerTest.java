/*
 * Checks the date-time picker dialog by driving its real DatePicker and TimePicker under
 * Robolectric and pressing its OK or Cancel button. Each test opens the picker through open(),
 * finds widgets in the dialog's decor view with find(), and then reads back what the shared
 * listener recorded. The listener writes to sets and cancels, which JUnit recreates with each test
 * instance, so every test starts with both empty. The tests cover the fields passed to onSet, the
 * 12-hour and AM/PM split, the caller's Calendar staying unchanged, and Cancel calling onCancel
 * without onSet.
 */
package com.pribedor.placeapp.dialogs.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The planification date-time picker of the CAB detail screen: what the listener gets for the
 * date and time picked in the dialog, and cancelling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDateTimePickerTest {

    private Activity activity;
    /**
     * One array per onSet call, in the order the listener stores its arguments; the tests read
     * fields by index: 0 Calendar, 1 Date, 2 year, 3 month, 4 day, 5 hour24, 6 hour12, 7 minute, 8
     * second, 9 AM/PM.
     */
    private final List<Object[]> sets = new ArrayList<>();
    /**
     * Counts onCancel calls, so a test can see that Cancel reports exactly once.
     */
    private int cancels;

    /**
     * Keeps only the fields the tests assert on; the month names and weekday names are not
     * recorded.
     */
    private final CustomDateTimePicker.ICustomDateTimeListener listener = new CustomDateTimePicker.ICustomDateTimeListener() {
        @Override
        public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                          String monthFullName, String monthShortName, int monthNumber, int date,
                          String weekDayFullName, String weekDayShortName, int hour24, int hour12,
                          int min, int sec, String AM_PM) {
            sets.add(new Object[]{calendarSelected, dateSelected, year, monthNumber, date, hour24, hour12, min, sec, AM_PM});
        }

        @Override
        public void onCancel() {
            cancels++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Depth-first search for the first view of the given type. When text is non-null, the view is
     * cast to Button to compare its label, so text must only be passed with type Button.
     */
    private static <T extends View> T find(View v, Class<T> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString())))
            return type.cast(v);
        // Stops at DatePicker and TimePicker, so a search for a Button or a picker never matches
        // widgets nested inside the pickers themselves.
        if (v instanceof ViewGroup && !(v instanceof DatePicker) && !(v instanceof TimePicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Uses 24-hour format so setHour can set hours 0–23 directly. The shown dialog is taken from
     * ShadowDialog, because the picker does not hand it back.
     */
    private Dialog open(Calendar start) {
        CustomDateTimePicker picker = new CustomDateTimePicker(activity, listener);
        picker.setDate(start);
        picker.set24HourFormat(true);
        picker.showDialog();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedDateAndTimeReachTheListenerWithSecondsCleared() {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MARCH, 5, 9, 30, 45);
        Dialog dialog = open(start);
        View root = dialog.getWindow().getDecorView();

        // The dialog opens on the given moment.
        DatePicker datePicker = find(root, DatePicker.class, null);
        TimePicker timePicker = find(root, TimePicker.class, null);
        assertEquals(2024, datePicker.getYear());
        assertEquals(Calendar.MARCH, datePicker.getMonth());
        assertEquals(5, datePicker.getDayOfMonth());
        assertEquals(9, timePicker.getHour());
        assertEquals(30, timePicker.getMinute());

        // Moves to the last day of the year at 00:15 to test both the month bounds and midnight.
        datePicker.updateDate(2024, Calendar.DECEMBER, 31);
        timePicker.setHour(0);
        timePicker.setMinute(15);
        // Finds OK by the platform's localized label, so the test works whatever the device
        // language.
        find(root, Button.class, activity.getString(android.R.string.ok)).performClick();

        assertEquals(1, sets.size());
        Object[] got = sets.get(0);
        // clear() zeroes the milliseconds that getInstance() carries, so the expected millis match
        // a value whose seconds and milliseconds are both zero.
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2024, Calendar.DECEMBER, 31, 0, 15, 0);
        assertEquals(expected.getTimeInMillis(), ((Date) got[1]).getTime());
        assertEquals(expected.getTimeInMillis(), ((Calendar) got[0]).getTimeInMillis());
        assertEquals(2024, got[2]);
        // The month is zero-based, matching Calendar: December is 11, not 12.
        assertEquals(Calendar.DECEMBER, got[3]);
        assertEquals(31, got[4]);
        // Midnight is 0 on the 24-hour clock and 12 AM on the 12-hour one.
        assertEquals(0, got[5]);
        assertEquals(12, got[6]);
        assertEquals(15, got[7]);
        assertEquals(0, got[8]);
        assertEquals("AM", got[9]);
        // Pressing OK also dismisses the dialog.
        assertFalse(dialog.isShowing());
        // The caller's Calendar is left as it was.
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void afternoonIsPmAndCancelReportsNoDate() {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.JULY, 1, 13, 5, 0);
        Dialog dialog = open(start);
        View root = dialog.getWindow().getDecorView();
        // Pressing OK with the start left unchanged sends 13:05, so this shows the afternoon
        // conversion: hour24 13 becomes hour12 1 with PM.
        find(root, Button.class, activity.getString(android.R.string.ok)).performClick();
        assertEquals(13, sets.get(0)[5]);
        assertEquals(1, sets.get(0)[6]);
        assertEquals("PM", sets.get(0)[9]);

        // Reopens on the same Calendar. sets already holds one entry from the first OK.
        dialog = open(start);
        root = dialog.getWindow().getDecorView();
        find(root, Button.class, activity.getString(android.R.string.cancel)).performClick();
        // Runs pending main-looper work so that a cancel callback posted after the dialog closes
        // has already happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Still one entry: Cancel added nothing to sets.
        assertEquals(1, sets.size());
        assertEquals(1, cancels);
        assertTrue(!dialog.isShowing());
    }
}
