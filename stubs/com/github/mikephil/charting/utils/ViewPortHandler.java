/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: the drawing area, handed to value formatters.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
