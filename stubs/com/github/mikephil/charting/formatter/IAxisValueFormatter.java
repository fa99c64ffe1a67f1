/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (com.github.mikephil.charting, not served by
 * any registry), part of a small chart replacement that keeps the data the app gives it and draws
 * it plainly: turns a position on an axis into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
