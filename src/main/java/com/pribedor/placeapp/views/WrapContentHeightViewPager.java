/*
 * A ViewPager whose height follows the page last passed to onPageChanged. That call stores the
 * page and asks for a layout pass. The next onMeasure measures that page at the pager's width and
 * fixes the pager's height to the result.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page rather than as its parent. The page to measure is given
 * by onPageChanged after each page change.
 */
public class WrapContentHeightViewPager extends ViewPager {

    /**
     * This is null until the first non-null onPageChanged. While it is null, the pager measures as
     * a plain ViewPager.
     */
    private View mCurrentView;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the view of the page now shown and resizes the pager to it. Null keeps the last height.
     */
    public void onPageChanged(View currentView) {
        if (currentView == null) {
            return;
        }
        mCurrentView = currentView;
        // The new height takes effect only on the next measure pass, which this request schedules.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView != null) {
            // An UNSPECIFIED height lets the page report the height it wants instead of one capped
            // by the parent. The width spec is passed through unchanged.
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = Math.max(0, mCurrentView.getMeasuredHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
