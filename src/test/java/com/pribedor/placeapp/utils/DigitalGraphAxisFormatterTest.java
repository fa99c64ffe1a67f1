/*
 * Builds chart rows that carry a date or a value, then checks each formatter's labels at whole
 * positions, between bars and outside the rows. Only a whole position from 0 to rows-1 gets a
 * label; every other position returns an empty string.
 */
package com.pribedor.placeapp.utils;

import static org.junit.Assert.assertEquals;

import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The x axis labels of the digital group charts: the n-th distinct x row labels position n, as a
 * day for date questions and as a number otherwise; other positions stay blank.
 */
public class DigitalGraphAxisFormatterTest {

    /**
     * Only date and value are set. The day test gives zero values and the number test gives zero
     * dates, so each formatter is shown to read only its own field.
     */
    private static GraphicColumnData row(long date, float value) {
        GraphicColumnData data = new GraphicColumnData();
        data.setDate(date);
        data.setValue(value);
        return data;
    }

    @Test
    public void dayLabels() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field first, so the moment holds exactly the day, hour and minute
        // set, with no leftover seconds. The label keeps only day/month/year, so the time of day
        // is dropped.
        day.clear();
        day.set(2024, Calendar.MARCH, 5, 14, 30);
        long first = day.getTimeInMillis();
        // The same calendar is reused for the second row, with hour and minute set to zero.
        day.set(2024, Calendar.DECEMBER, 31, 0, 0);
        List<GraphicColumnData> rows = Arrays.asList(row(first, 0), row(day.getTimeInMillis(), 0));

        DayAxisValueFormatter2 formatter = new DayAxisValueFormatter2(rows);
        assertEquals("05/03/2024", formatter.getFormattedValue(0f, null));
        assertEquals("31/12/2024", formatter.getFormattedValue(1f, null));
        // Between two bars, before the first and after the last there is no label.
        assertEquals("", formatter.getFormattedValue(0.5f, null));
        assertEquals("", formatter.getFormattedValue(-1f, null));
        assertEquals("", formatter.getFormattedValue(2f, null));
        // An empty row list labels nothing, even at position 0.
        assertEquals("", new DayAxisValueFormatter2(new ArrayList<GraphicColumnData>()).getFormattedValue(0f, null));
    }

    @Test
    public void numberLabels() {
        // Labels drop a zero fraction: 12f prints as "12" and -3f as "-3", while 2.5 keeps its
        // decimal.
        NumberAxisValueFormatter2 formatter = new NumberAxisValueFormatter2(Arrays.asList(row(0, 12f), row(0, 2.5f), row(0, -3f)));
        assertEquals("12", formatter.getFormattedValue(0f, null));
        assertEquals("2.5", formatter.getFormattedValue(1f, null));
        assertEquals("-3", formatter.getFormattedValue(2f, null));
        assertEquals("", formatter.getFormattedValue(1.5f, null));
        assertEquals("", formatter.getFormattedValue(3f, null));
    }
}
