/*
 * A ViewPager whose paging starts off unless the three-argument constructor reads it from
 * attributes. With paging off, a down near the left or right edge lets the pager take the swipe. A
 * down in the middle band is left to the children and, through onTouchEvent, may be forwarded to a
 * background view. Every touch reaching onTouchEvent is first passed to onFocus of a
 * CameraPreview, if one is the first child of the parent's camera_preview group.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.placeapp.utils.Utils;
import com.stopebolawhoofficial.R;

public class AViewPager2 extends ViewPager {

    private boolean pagerEnabled = false;
    /**
     * Width in pixels of each edge band, converted from 75 dp.
     */
    private int mTouchMargin;

    /**
     * Decided on ACTION_DOWN while paging is off and kept for the rest of the gesture. True means
     * the down landed in the middle band.
     */
    private boolean isTouchOutside = true;

    private View mBackgroundView = null;

    public AViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchMargin = (int) Utils.convertDpToPixel(75, context);
        pagerEnabled = false;
    }

    public AViewPager2(Context context, AttributeSet attrs, int defStyle) {
        // The two-argument constructor runs first, so the attribute read below overrides its
        // default of false.
        this(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.AViewPager, defStyle, 0);

        pagerEnabled = mTypedArray.getBoolean(0, true);

        mTypedArray.recycle();
    }

    public void setBackGroundView(View bg) {
        mBackgroundView = bg;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagerEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Rect rect = new Rect();
                getHitRect(rect);

                // Make margin
                rect.set(rect.left + mTouchMargin , rect.top, rect.right - mTouchMargin, rect.bottom);

                // For example, with a pager 1080 px wide and a margin of 150 px, a down at x=100
                // or x=1000 lies in an edge band and the pager may intercept; x=500 is in the
                // middle and is left alone.
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    isTouchOutside = true;
                    return false;
                }
                isTouchOutside = false;
            }

            if (!isTouchOutside) {
                try {
                    return super.onInterceptTouchEvent(event);
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
    }

    public void setPagingEnabled(boolean pagerEnabled) {
        this.pagerEnabled = pagerEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            View rootView = (View) getParent();

            if (rootView.findViewById(R.id.camera_preview) != null) {
                ViewGroup preview = (ViewGroup) rootView.findViewById(R.id.camera_preview);

                if (preview.getChildCount() > 0 && preview.getChildAt(0) instanceof CameraPreview) {
                    ((CameraPreview)preview.getChildAt(0)).onFocus(ev);
                }
            }
        }

        // With paging off and a gesture that began in the middle band, the visible background view
        // gets the events instead of the pager, and they are consumed.
        if (!pagerEnabled && mBackgroundView != null && isTouchOutside && mBackgroundView.getVisibility() == VISIBLE) {
            mBackgroundView.dispatchTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
