/*
 * Makes every page scroll take the same time by replacing the duration passed to startScroll.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for a ViewPager that always takes the same time to turn a page, whatever the distance
 * or the fling speed.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Scroll time in milliseconds.
     */
    private static final int DURATION = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration asked for is dropped; a scroll over 10 pixels and one over 1000 both take
        // DURATION.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
