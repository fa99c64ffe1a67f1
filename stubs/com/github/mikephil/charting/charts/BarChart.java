/*
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: plain and stacked bars on an x axis and a left y axis.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Collections;
import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean fitBars;
    private boolean highlightFullBar;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    /**
     * Stored but never read: the base class always widens the x range by half a bar, which
     * MPAndroidChart does only when this is enabled.
     */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    @Override
    protected List<BarDataSet> barSets() {
        return orEmpty(mData == null ? null : mData.getDataSets());
    }

    @Override
    protected List<LineDataSet> lineSets() {
        return Collections.emptyList();
    }

    @Override
    protected float barWidth() {
        return mData == null ? 0.85f : mData.getBarWidth();
    }
}
