/*
 * Records finger strokes as paths in order, each keeping the colour and size set when it began.
 * Touch-down starts a path, and move and up extend it with straight segments. drawPaths paints the
 * list both on screen and into the exported bitmap, so both show the same strokes; the export
 * always starts from white, not from the view's background.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pribedor.placeapp.views.drawmodel.PathObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Signature pad: the finger draws lines in the current colour and size on a white page.
 */
public class DrawSignedView extends View {
    private final List<PathObject> mPaths = new ArrayList<PathObject>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mCurrentPath;
    private int mColor = Color.BLACK;
    private float mSize = 4;

    public DrawSignedView(Context context) {
        super(context);
        init();
    }

    public DrawSignedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Every drawing here is a stroke, so the style is set once.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setLineColor(int color) {
        mColor = color;
    }

    public void setLineSize(float size) {
        mSize = size;
    }

    public int getColor() {
        return mColor;
    }

    /** Removes every line. */
    public void clear() {
        mPaths.clear();
        // Move events then do nothing until the next touch-down.
        mCurrentPath = null;
        invalidate();
    }

    /** The page as drawn, on white. */
    public Bitmap getBitmap() {
        // At least 1x1, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawPaths(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPaths(canvas);
    }

    private void drawPaths(Canvas canvas) {
        for (PathObject p : mPaths) {
            mPaint.setColor(p.getColor());
            // Each stroke sets its own colour and width, as the paint is shared.
            mPaint.setStrokeWidth(p.getSize());
            canvas.drawPath(p.getPath(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled, touches pass on and nothing is drawn.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                // Added at once, so a tap with no movement still adds a stroke.
                mPaths.add(new PathObject(mCurrentPath, mColor, mSize));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mCurrentPath != null) {
                    mCurrentPath.lineTo(x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the move and up events coming to this view.
        return true;
    }
}
