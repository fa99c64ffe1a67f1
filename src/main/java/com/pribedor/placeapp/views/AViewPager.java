/*
 * A ViewPager whose swiping can be switched off, either from XML or at runtime; while it is off,
 * the pager neither handles nor intercepts touches.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.stopebolawhoofficial.R;

public class AViewPager extends ViewPager {
    private boolean pagerEnabled = true;

    public AViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // Index 0 is the first attribute of the AViewPager styleable, and the pager starts enabled
        // when that attribute is absent; the array is recycled right after being read.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AViewPager, defStyle, 0);

        pagerEnabled = mTypedArray.getBoolean(0, true);

        mTypedArray.recycle();
    }

    public boolean isPagerEnabled() {
        return pagerEnabled;
    }

    public void setPagerEnabled(boolean pagerEnabled) {
        this.pagerEnabled = pagerEnabled;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagerEnabled) {
            return super.onTouchEvent(event);
        }

        // An unconsumed event lets views behind the pager handle the touch.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagerEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // While disabled it intercepts no gesture, so the children still receive touches.
        return false;
    }

    /**
     * Same effect as setPagerEnabled.
     */
    public void setPagingEnabled(boolean pagerEnabled) {
        this.pagerEnabled = pagerEnabled;
    }
}
