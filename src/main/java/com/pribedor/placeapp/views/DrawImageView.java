/*
 * Draws strokes and texts over an image and removes them newest first. Drawings sit in one ordered
 * list that onDraw paints after the image, so later ones cover earlier ones and undo drops the
 * tail. A touch-down appends a new path; later move and up events extend it (LINE) or rebuild it
 * as an arrow from the down point (ARROW). Colour and size are read when a drawing starts, so
 * changing them leaves older drawings as they were.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pribedor.placeapp.views.drawmodel.DrawerObject;
import com.pribedor.placeapp.views.drawmodel.PathObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Image with free lines, arrows and texts drawn over it. The finger draws a line or an arrow
 * (from where it went down to where it lifts), depending on the draw type; back takes the last
 * drawing away.
 */
public class DrawImageView extends AppCompatImageView {

    public enum DrawType {
        LINE, ARROW
    }

    /** A text placed on the image. */
    private static class TextObject extends DrawerObject {
        final String text;
        /**
         * x is the text's horizontal centre and y its baseline, as onDraw draws it with centred
         * alignment.
         */
        final float x, y, size;

        TextObject(String text, int color, float x, float y, float size) {
            super(color);
            this.text = text;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    private final List<DrawerObject> mObjects = new ArrayList<DrawerObject>();
    /**
     * Shared by every drawing; onDraw sets colour and style again for each one.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawType mDrawType = DrawType.LINE;
    private int mColor = Color.BLACK;
    private float mSize = 4;
    private Path mCurrentPath;
    /**
     * The touch-down point, the fixed tail of an arrow.
     */
    private float mStartX, mStartY;

    public DrawImageView(Context context) {
        super(context);
        init();
    }

    public DrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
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

    public void setDrawType(DrawType type) {
        mDrawType = type;
    }

    public DrawType getDrawingType() {
        return mDrawType;
    }

    /** Places the text in the middle of the image, in the current colour. */
    public void addText(String text) {
        // Four times the line size, at least 32: size 4 gives 32, size 10 gives 40.
        float size = Math.max(mSize * 4, 32);
        // Before the first layout the size is 0, which places the text at (0,0).
        mObjects.add(new TextObject(text, mColor, getWidth() / 2f, getHeight() / 2f, size));
        invalidate();
    }

    /** Takes every drawing away; the image stays. */
    public void reset() {
        mObjects.clear();
        // Move events before the next touch-down are then ignored.
        mCurrentPath = null;
        invalidate();
    }

    /** Takes the last drawing away. */
    public void onBackPressed() {
        if (!mObjects.isEmpty()) {
            mObjects.remove(mObjects.size() - 1);
            invalidate();
        }
    }

    /** The image with its drawings, at the view's size. */
    public Bitmap getBitmap() {
        // At least 1x1, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints the background and the image before onDraw's drawings.
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawerObject o : mObjects) {
            mPaint.setColor(o.getColor());
            if (o instanceof PathObject) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(((PathObject) o).getSize());
                canvas.drawPath(((PathObject) o).getPath(), mPaint);
            } else if (o instanceof TextObject) {
                TextObject t = (TextObject) o;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(t.size);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(t.text, t.x, t.y, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the view lets touches pass and draws nothing.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                mCurrentPath = new Path();
                mCurrentPath.moveTo(x, y);
                // Added on touch-down, so a tap without movement still leaves an entry that undo
                // must remove.
                mObjects.add(new PathObject(mCurrentPath, mColor, mSize));
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mCurrentPath == null) {
                    break;
                }
                if (mDrawType == DrawType.LINE) {
                    mCurrentPath.lineTo(x, y);
                } else {
                    // The arrow is rebuilt on each event, so only the latest point counts.
                    arrow(mCurrentPath, mStartX, mStartY, x, y);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** A straight shaft from the start to the end point with a two-stroke head at the end. */
    private void arrow(Path path, float x0, float y0, float x1, float y1) {
        path.reset();
        path.moveTo(x0, y0);
        path.lineTo(x1, y1);
        // The shaft's direction; the head strokes sit 30 degrees either side of its reverse.
        double angle = Math.atan2(y1 - y0, x1 - x0);
        float head = Math.max(mSize * 4, 24);
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            path.moveTo(x1, y1);
            // For a shaft from (0,0) to (100,0) with head 24: cos 30° × 24 ≈ 20.8 and sin 30° × 24
            // = 12, so the strokes end at (79.2, -12) and (79.2, 12).
            path.lineTo((float) (x1 - head * Math.cos(angle + side)), (float) (y1 - head * Math.sin(angle + side)));
        }
    }
}
