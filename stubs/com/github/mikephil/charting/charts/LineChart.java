/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: lines through the entries on an x axis and a left y axis.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Collections;
import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    @Override
    protected List<BarDataSet> barSets() {
        return Collections.emptyList();
    }

    @Override
    protected List<LineDataSet> lineSets() {
        return orEmpty(mData == null ? null : mData.getDataSets());
    }

    @Override
    protected float barWidth() {
        return 0;
    }
}
