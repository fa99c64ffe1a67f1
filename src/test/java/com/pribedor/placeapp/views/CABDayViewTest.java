/*
 * Builds CABs with fixed start times and durations, draws them with CABDayView.draw and reads back
 * the layout params of the boxes in the left event column. Each box gets a top margin from its
 * start, a height from its duration and a left margin that depends on which other boxes it
 * overlaps. The second test shows that the order of the list passed to draw matters. A later draw
 * replaces the boxes instead of adding to them.
 */
package com.pribedor.placeapp.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribedor.placeapp.objects.crm.CAB;
import com.stopebolawhoofficial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The day view of the CAB calendar: each CAB is a box placed by its start time and sized by its
 * duration (60 px an hour under a 10 px top padding at mdpi), and CABs that overlap stand side by
 * side.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CABDayViewTest {

    /**
     * Every CAB falls on the same day with zero seconds, so only the hour, minute and duration
     * differ. The duration is in hours, so 1.5f is ninety minutes.
     */
    private static CAB cab(int hour, int minute, float hours, String contact) {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MAY, 6, hour, minute, 0);
        CAB cab = new CAB();
        // The start is stored as epoch milliseconds in the default time zone.
        cab.setCABDatePlanification2(start.getTimeInMillis());
        cab.setCABDuree(hours);
        cab.setCABContact(contact);
        return cab;
    }

    @Test
    public void placesBoxesByTimeAndOverlap() {
        CABDayView view = new CABDayView(RuntimeEnvironment.getApplication());
        view.draw(Arrays.asList(cab(9, 30, 1.5f, "A"), cab(10, 0, 1f, "B"), cab(14, 0, 1f, "C")));

        ViewGroup column = (ViewGroup) view.findViewById(R.id.left_event_column);
        // There is one child per CAB in list order, so the child indexes below match the list.
        assertEquals(3, column.getChildCount());

        RelativeLayout.LayoutParams a = (RelativeLayout.LayoutParams) column.getChildAt(0).getLayoutParams();
        RelativeLayout.LayoutParams b = (RelativeLayout.LayoutParams) column.getChildAt(1).getLayoutParams();
        RelativeLayout.LayoutParams c = (RelativeLayout.LayoutParams) column.getChildAt(2).getLayoutParams();
        // 09:30 for an hour and a half: 9.5 h * 60 + 10 down, 90 high.
        assertEquals(580, a.topMargin);
        assertEquals(90, a.height);
        assertEquals(0, a.leftMargin);
        // B starts while A runs, so it stands one box (120 + 2) to the right.
        assertEquals(610, b.topMargin);
        assertEquals(122, b.leftMargin);
        // C overlaps nothing and goes back to the first column.
        assertEquals(850, c.topMargin);
        assertEquals(0, c.leftMargin);
        // The box text ends with a newline and the contact, so the contact is its last line.
        assertEquals(true, ((TextView) column.getChildAt(2).findViewById(R.id.tv_content)).getText().toString().endsWith("\nC"));

        // Drawing an empty day clears the boxes.
        view.draw(new ArrayList<CAB>());
        // After the empty draw the column holds no children at all.
        assertEquals(0, column.getChildCount());
    }

    @Test
    public void aSecondShortBoxBesideALongOneStaysOffIt() {
        CABDayView view = new CABDayView(RuntimeEnvironment.getApplication());
        // Long runs from 09:00 to 12:00, First from 09:00 to 10:00 and Second from 10:30 to 11:30.
        // Second does not overlap First, but it would cover Long if it went back to column 0.
        view.draw(Arrays.asList(cab(9, 0, 3f, "Long"), cab(9, 0, 1f, "First"), cab(10, 30, 1f, "Second")));

        ViewGroup column = (ViewGroup) view.findViewById(R.id.left_event_column);
        assertEquals(3, column.getChildCount());
        // Both short boxes run while the long one does, so neither may share its column.
        assertEquals(0, ((RelativeLayout.LayoutParams) column.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(122, ((RelativeLayout.LayoutParams) column.getChildAt(1).getLayoutParams()).leftMargin);
        // Second shares First's column, one box to the right of Long.
        assertEquals(122, ((RelativeLayout.LayoutParams) column.getChildAt(2).getLayoutParams()).leftMargin);
    }
}
