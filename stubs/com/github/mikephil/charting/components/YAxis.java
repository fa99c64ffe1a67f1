/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting, not served by any registry),
 * part of a small chart replacement that keeps the data the app gives it and draws it plainly: a
 * vertical axis (for a radar chart, the scale of its spokes).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
