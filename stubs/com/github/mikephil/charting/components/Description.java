/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting, not served by any
 * registry), part of a small chart replacement that keeps the data the app gives it and draws it
 * plainly: the description text of a chart (drawn only when enabled; the app turns it off).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
