/*
 * Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: what the app reads from a bar series.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {

    boolean isDrawValuesEnabled();
}
