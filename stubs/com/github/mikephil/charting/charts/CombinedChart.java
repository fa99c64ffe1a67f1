/*
 * Stand-in for MPAndroidChart's CombinedChart (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: the bars of its BarData, then the lines of its LineData, on one pair of axes.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    private boolean fitBars;
    private boolean highlightFullBar;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    /**
     * Stored but never read: bars always widen the x range by half a bar, which MPAndroidChart
     * does only when this is enabled.
     */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    @Override
    protected List<BarDataSet> barSets() {
        return orEmpty(getBarData() == null ? null : getBarData().getDataSets());
    }

    @Override
    protected List<LineDataSet> lineSets() {
        return orEmpty(getLineData() == null ? null : getLineData().getDataSets());
    }

    @Override
    protected float barWidth() {
        return getBarData() == null ? 0.85f : getBarData().getBarWidth();
    }
}
