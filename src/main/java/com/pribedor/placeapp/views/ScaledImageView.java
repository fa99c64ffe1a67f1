/*
 * The ratio stored by setScale is applied in onMeasure after the normal ImageView measurement and
 * replaces only the height.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that takes the width its parent gives and sets its height from the ratio passed to
 * setScale (e.g. setScale(16, 9) makes a 16:9 box, setScale(w, h) of a loaded picture keeps the
 * picture's shape). Until a ratio is set it measures like a plain ImageView.
 */
public class ScaledImageView extends ImageView {

    /**
     * Both values stay zero until setScale, and onMeasure reads zero as no ratio set.
     */
    private int mScaleWidth;
    private int mScaleHeight;

    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A ratio with a side of 0 or less is ignored.
     */
    public void setScale(int width, int height) {
        if (width <= 0 || height <= 0)
            return;
        mScaleWidth = width;
        mScaleHeight = height;
        // A new ratio changes the height, so a layout pass is requested to run onMeasure again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mScaleWidth > 0 && mScaleHeight > 0) {
            int width = getMeasuredWidth();
            // The height is width times h over w, computed in long so the product cannot overflow
            // int before the division; width 1080 with 16:9 gives 607, truncated from 607.5.
            setMeasuredDimension(width, (int) ((long) width * mScaleHeight / mScaleWidth));
        }
    }
}
