/*
 * Paints mainColor over the top half and secondColor over the bottom half. Both colors come from
 * the CalendarBackgroundView styled attributes or from setColorBackground, which repaints. A view
 * built without attributes keeps both at 0, fully transparent, until setColorBackground is called.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.stopebolawhoofficial.R;

public class CalendarBackgroundView extends View {
    private Paint mPaint;
    private RectF rectF;

    private int mainColor = 0;
    private int secondColor;
    public CalendarBackgroundView(Context context) {
        super(context);
        initRoundedBackground();
    }
    public CalendarBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarBackgroundView, 0, 0);
        // Indices 0 and 1 follow the styleable's attribute order; a missing attribute yields 0,
        // transparent.
        mainColor = a.getColor(0, 0);
        secondColor = a.getColor(1,0);
        try {
            a.recycle();
        } catch (Exception ignored) {}
        try {
            a.recycle();
        } catch (Exception ignored) {}
        initRoundedBackground();
    }

    public CalendarBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarBackgroundView, defStyleAttr, 0);
        mainColor = a.getColor(0, 0);
        secondColor = a.getColor(1,0);
        try {
            a.recycle();
        } catch (Exception ignored) {}

        try {
            a.recycle();
        } catch (Exception ignored) {}
        initRoundedBackground();
    }

    private void initRoundedBackground() {
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1f);
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        rectF = new RectF();
        invalidate();
    }

    /**
     * Both colors are replaced together, and invalidate schedules a redraw with them.
     */
    public void setColorBackground(int pMainColor, int pSecondColor)
    {
        mainColor = pMainColor;
        secondColor = pSecondColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("RoundedView", String.valueOf(this.getHeight()));
        // draw the background
        mPaint.setColor(mainColor);
        // The split uses integer division, so with an odd height of 101 the top band covers 0 to
        // 50 and the bottom band 50 to 101, giving the extra row to the bottom.
        rectF.set(0, 0, getWidth(), getHeight()/2);
        canvas.drawRect(rectF, mPaint);
        mPaint.setColor(secondColor);
        rectF.set(0, getHeight()/2, getWidth(), getHeight());
        canvas.drawRect(rectF, mPaint);
    }
}
