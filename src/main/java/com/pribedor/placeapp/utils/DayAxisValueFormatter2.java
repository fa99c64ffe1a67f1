/*
 * Maps chart axis positions back to rows of the list given at construction; the list is held by
 * reference, so rows added later get labels too.
 */
package com.pribedor.placeapp.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * X axis labels of the digital group charts whose x question is a date ("DT"): the chart places
 * the n-th distinct x row at position n, and the label of that position is the row's date as
 * dd/MM/yyyy. Positions between two rows or outside the list have no label.
 */
public class DayAxisValueFormatter2 implements IAxisValueFormatter {

    private final List<GraphicColumnData> mData;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    public DayAxisValueFormatter2(List<GraphicColumnData> data) {
        mData = data;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int i = (int) value;
        // The cast truncates, so both bounds and the fraction are checked on the float: with 5
        // rows, 2.0 gives row 2, 2.5 and 5.0 give "", and -0.5 (cast to 0) is caught by value < 0.
        if (value < 0 || i >= mData.size() || value != i)
            return "";
        return mFormat.format(new Date(mData.get(i).getDate()));
    }
}
