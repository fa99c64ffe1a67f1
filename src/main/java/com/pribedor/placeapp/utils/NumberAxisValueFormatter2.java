/*
 * Maps an x-axis position of a chart to the value of the GraphicColumnData at that index in mData,
 * and prints whole numbers without a decimal part.
 */
package com.pribedor.placeapp.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import java.util.List;

/**
 * X axis labels of the digital group charts whose x question is a number: the chart places the
 * n-th distinct x row at position n, and the label of that position is the row's value, without
 * decimals when it is a whole number. Positions between two rows or outside the list have no
 * label.
 */
public class NumberAxisValueFormatter2 implements IAxisValueFormatter {

    private final List<GraphicColumnData> mData;

    public NumberAxisValueFormatter2(List<GraphicColumnData> data) {
        mData = data;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int i = (int) value;
        // With three rows, 2.0 labels row 2, 1.5 fails value != i, and 3.0 is past the end. The
        // value < 0 test is needed because (int) -0.5 is 0.
        if (value < 0 || i >= mData.size() || value != i)
            return "";
        float x = mData.get(i).getValue();
        // 3.0f prints as "3", while 2.5f fails the comparison and prints as "2.5".
        if (x == (long) x)
            return String.valueOf((long) x);
        return String.valueOf(x);
    }
}
