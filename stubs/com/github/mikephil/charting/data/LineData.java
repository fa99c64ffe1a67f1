/*
 * Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: the line series of a chart.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        for (LineDataSet set : dataSets) {
            addDataSet(set);
        }
    }
}
