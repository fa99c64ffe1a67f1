/*
 * Stand-in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: what the app reads from a line series.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {

    boolean isDrawValuesEnabled();
}
