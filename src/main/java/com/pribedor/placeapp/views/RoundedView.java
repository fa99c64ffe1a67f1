/*
 * Plain view that paints one anti-aliased circle. The circle is black until setColorBackground
 * changes the paint and invalidates the view to redraw it.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled circle in one colour (a colour swatch of the drawing palette).
 */
public class RoundedView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedView(Context context) {
        super(context);
        mPaint.setColor(Color.BLACK);
    }

    public RoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
    }

    public void setColorBackground(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side keeps the circle inside the view; a 100x60 view draws a circle of
        // radius 30 centred at (50, 30), leaving the sides of the box empty.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
