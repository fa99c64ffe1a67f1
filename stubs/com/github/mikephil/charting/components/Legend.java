/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting, not served by any registry),
 * part of a small chart replacement that keeps the data the app gives it and draws it plainly: the
 * legend of a chart: the data sets' colours and labels, drawn under it when enabled.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
