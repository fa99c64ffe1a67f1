/*
 * Draws an image clipped to a rounded rectangle and then strokes a border along the same outline.
 * init sets a 2dp stroke that starts transparent, so no border shows until setBorderColor is
 * called. onDraw insets the rectangle by half the stroke so the whole line stays inside the view,
 * clips the image drawing to that shape, restores the canvas and draws the border on top.
 * Subclasses change the rounding by overriding getCornerRadius.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView drawn inside a rounded frame (corner radius a quarter of the shorter side) with a
 * border line in a colour set by setBorderColor.
 */
public class RoundedConnerImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedConnerImageView(Context context) {
        super(context);
        init();
    }

    public RoundedConnerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedConnerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp converted to pixels, e.g. 6 px at density 3, which gives a 3 px inset
        // on every side in onDraw.
        mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    /**
     * This is read on every draw, so the radius follows size changes; a 200x120 view gets a radius
     * of 30.
     */
    protected float getCornerRadius() {
        return Math.min(getWidth(), getHeight()) / 4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mBorderPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        float radius = getCornerRadius();
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Save and restore limit the clip to the image; without the restore, the border, centred
        // on the same outline, would lose its outer half.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
        canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
    }
}
