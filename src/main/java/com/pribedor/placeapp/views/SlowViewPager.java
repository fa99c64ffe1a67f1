/*
 * ViewPager whose page scrolls take a fixed duration and whose swiping can be switched off. At
 * construction, a FixedSpeedScroller is placed into ViewPager's private scroller field by
 * reflection. Its startScroll overrides ignore the duration ViewPager asks for and use mDuration,
 * which setDurationScroll changes. With paging disabled, both touch methods return false, so the
 * pager neither takes nor handles touches.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes take a set duration and whose swiping can be turned off, so that
 * only the code moves it on.
 */
public class SlowViewPager extends ViewPager {

    private boolean mPagerEnabled = true;
    private FixedSpeedScroller mScroller;

    public SlowViewPager(Context context) {
        super(context);
        init();
    }

    public SlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * ViewPager keeps its Scroller in a private field; it is replaced by one whose duration can be
     * set.
     */
    private void init() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            mScroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            field.set(this, mScroller);
        } catch (Exception e) {
            // If the field cannot be found or set, the pager keeps its own scroller and
            // setDurationScroll has no effect.
            mScroller = null;
        }
    }

    /**
     * False stops the user from swiping between pages; setCurrentItem still works.
     */
    public void setPagerEnabled(boolean enabled) {
        mPagerEnabled = enabled;
    }

    /**
     * Duration in milliseconds of each page change.
     */
    public void setDurationScroll(int duration) {
        if (mScroller != null) {
            mScroller.mDuration = duration;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when paging is disabled super is never called and the pager's
        // drag tracking sees none of the gesture.
        return mPagerEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagerEnabled && super.onTouchEvent(ev);
    }

    static class FixedSpeedScroller extends Scroller {
        /**
         * The duration is 250 ms until setDurationScroll changes it.
         */
        int mDuration = 250;

        FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is discarded, so every scroll started through this scroller
            // takes mDuration.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
