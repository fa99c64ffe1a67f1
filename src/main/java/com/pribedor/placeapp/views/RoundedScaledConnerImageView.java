/*
 * A square, centre-cropped form of the rounded image. Every constructor sets CENTER_CROP,
 * onMeasure copies the measured width into the height, and the corner radius is half that of the
 * parent class.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RoundedConnerImageView that keeps itself square (as tall as it is wide) and scales its picture
 * to fill it, for the picture choices of the form questions.
 */
public class RoundedScaledConnerImageView extends RoundedConnerImageView {

    public RoundedScaledConnerImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public RoundedScaledConnerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public RoundedScaledConnerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first so the width obeys the parent's spec; the height spec is then
        // ignored, so a 300 px width gives a 300x300 view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    @Override
    protected float getCornerRadius() {
        // On the square view, a 300 px side gives a 37.5 px radius.
        return Math.min(getWidth(), getHeight()) / 8f;
    }
}
