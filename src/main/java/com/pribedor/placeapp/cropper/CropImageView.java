/*
 * State lives in two rectangles in view coordinates, the bitmap as drawn (mImageRect) and the crop
 * frame (mFrame), plus the bitmap itself. ensureFrame recomputes mImageRect from the image matrix
 * before every draw and crop, and places a default frame only while mFrame is empty; setters that
 * change the frame rules empty it so the next draw rebuilds it. Touch handling picks a corner or
 * the whole frame on ACTION_DOWN and changes mFrame on each ACTION_MOVE. getCroppedImage maps
 * mFrame back to bitmap pixels using the scale between the two rectangles.
 */
package com.pribedor.placeapp.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Shows a bitmap with a crop frame over it. The frame is moved by dragging inside it and resized
 * by dragging a corner; with a fixed aspect ratio it keeps that ratio. getCroppedImage returns
 * the part of the bitmap under the frame.
 */
public class CropImageView extends AppCompatImageView {

    /** Guidelines: 0 never shown, 1 shown while the frame is touched, 2 always shown. */
    private static final int GUIDELINES_ON_TOUCH = 1;
    /**
     * Any value other than 1 or 2 hides the guidelines, the same as 0.
     */
    private static final int GUIDELINES_ON = 2;
    /**
     * Smallest frame side in view pixels when dragging a corner; it is applied to width and height
     * before any aspect adjustment.
     */
    private static final float MIN_FRAME = 40;

    /**
     * The bitmap last given to setImageBitmap; while it is null, drawing the frame, touch handling
     * and cropping all do nothing.
     */
    private Bitmap mBitmap;
    private final RectF mFrame = new RectF();
    /**
     * Where the bitmap lies on screen; the touch code keeps the frame's edges and dragged corners
     * inside it.
     */
    private final RectF mImageRect = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    /**
     * Both stay positive, because setAspectRatio ignores values of 0 or less, so the ratio
     * divisions in ensureFrame and moveCorner never divide by zero.
     */
    private int mAspectX = 1, mAspectY = 1;
    private boolean mFixedAspectRatio;
    private int mGuidelines = GUIDELINES_ON_TOUCH;
    private int mCorner = -1; // 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 move
    /**
     * Previous touch point, used to turn each move into a delta for dragging the frame.
     */
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(3);
        mShadePaint.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        // Emptying the frame makes ensureFrame place a fresh default frame over the new bitmap.
        mFrame.setEmpty();
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            mAspectX = aspectRatioX;
            mAspectY = aspectRatioY;
            // Only a fixed ratio resets the current frame; with a free frame the new ratio is just
            // stored and applies once fixing is switched on.
            if (mFixedAspectRatio) {
                mFrame.setEmpty();
                invalidate();
            }
        }
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        // The frame is emptied either way, so switching fixing on or off resets it to the default.
        mFrame.setEmpty();
        invalidate();
    }

    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /** The part of the bitmap under the frame, at the bitmap's own resolution. */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) {
            return null;
        }
        // Refreshes mImageRect first, since it depends on the current image matrix and padding.
        ensureFrame();
        // Before layout mImageRect can be empty; the whole bitmap is then returned, which also
        // keeps the scale below from dividing by zero.
        if (mImageRect.isEmpty()) {
            return mBitmap;
        }
        // Scale from view to bitmap pixels: a 2000-pixel-wide bitmap drawn 500 pixels wide gives
        // sx = 4, so a frame starting 50 pixels right of the image's left edge starts at bitmap
        // column 200.
        float sx = mBitmap.getWidth() / mImageRect.width();
        float sy = mBitmap.getHeight() / mImageRect.height();
        int left = clamp((int) ((mFrame.left - mImageRect.left) * sx), 0, mBitmap.getWidth() - 1);
        int top = clamp((int) ((mFrame.top - mImageRect.top) * sy), 0, mBitmap.getHeight() - 1);
        // Width and height are at least 1 and never run past the bitmap's edge, as createBitmap
        // requires the area to lie inside the source.
        int width = clamp((int) (mFrame.width() * sx), 1, mBitmap.getWidth() - left);
        int height = clamp((int) (mFrame.height() * sy), 1, mBitmap.getHeight() - top);
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    private static int clamp(int v, int min, int max) {
        // At both call sites max is at least min, since left and top are at most the size minus 1.
        return Math.max(min, Math.min(max, v));
    }

    /** Finds where the bitmap is shown and, the first time, puts the frame over most of it. */
    private void ensureFrame() {
        if (mBitmap == null) {
            return;
        }
        Matrix m = getImageMatrix();
        // Starts from the bitmap's own size and maps it through the image matrix, which FIT_CENTER
        // sets to scale and centre the bitmap.
        mImageRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        m.mapRect(mImageRect);
        // The image matrix works in content coordinates, so the padding is added to match canvas
        // and touch coordinates.
        mImageRect.offset(getPaddingLeft(), getPaddingTop());
        if (mFrame.isEmpty() && !mImageRect.isEmpty()) {
            // The default frame covers 80% of the shown image each way. Example with a 1:1 ratio
            // and a 500x300 image: w = 400 and h = 240; since 400/240 > 1, w becomes 240, giving a
            // centred 240x240 frame.
            float w = mImageRect.width() * 0.8f, h = mImageRect.height() * 0.8f;
            if (mFixedAspectRatio) {
                if (w / h > (float) mAspectX / mAspectY) {
                    w = h * mAspectX / mAspectY;
                } else {
                    h = w * mAspectY / mAspectX;
                }
            }
            float cx = mImageRect.centerX(), cy = mImageRect.centerY();
            mFrame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        ensureFrame();
        // Shade outside the frame.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrame.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mFrame.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        // The top and bottom strips span the full width and the side strips only the frame's
        // height, so no area is shaded twice.
        canvas.drawRect(mImageRect.left, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, mImageRect.right, mFrame.bottom, mShadePaint);
        // The border is drawn after the shade so it sits on top.
        canvas.drawRect(mFrame, mFramePaint);
        // mCorner is 0 or more only during a drag, so with setting 1 the grid of thirds shows
        // while the finger is down.
        if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && mCorner >= 0)) {
            // i = 1 and 2 give the lines at one and two thirds of the frame each way.
            for (int i = 1; i < 3; i++) {
                float x = mFrame.left + mFrame.width() * i / 3, y = mFrame.top + mFrame.height() * i / 3;
                canvas.drawLine(x, mFrame.top, x, mFrame.bottom, mFramePaint);
                canvas.drawLine(mFrame.left, y, mFrame.right, y, mFramePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            // With no bitmap the event is not consumed and goes on to other views.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down away from the frame and its corners gives -1, so that whole gesture
                // leaves the frame alone.
                mCorner = hit(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCorner == 4) {
                    // The move is clamped so the frame stays inside the image: with the frame's
                    // right edge 10 pixels short of the image's and a finger move of +25, dx is
                    // 10.
                    float dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, x - mLastX));
                    float dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, y - mLastY));
                    mFrame.offset(dx, dy);
                } else if (mCorner >= 0) {
                    moveCorner(x, y);
                }
                // Updated after every move, so the next delta is measured from this event and not
                // from the down.
                mLastX = x;
                mLastY = y;
                break;
            // Up, cancel and any other action value end the gesture, which also hides guidelines
            // set to show only on touch.
            default:
                mCorner = -1;
                break;
        }
        invalidate();
        return true;
    }

    private int hit(float x, float y) {
        // A down within 48 pixels of a corner on both axes grabs that corner; corners are tested
        // before the inside, so near a corner, resizing takes priority over moving.
        float r = 48;
        float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top}, {mFrame.right, mFrame.bottom}, {mFrame.left, mFrame.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < r && Math.abs(y - corners[i][1]) < r) {
                return i;
            }
        }
        return mFrame.contains(x, y) ? 4 : -1;
    }

    private void moveCorner(float x, float y) {
        // The finger is clamped to the image first, so a dragged corner cannot leave it.
        x = Math.max(mImageRect.left, Math.min(mImageRect.right, x));
        y = Math.max(mImageRect.top, Math.min(mImageRect.bottom, y));
        float left = mFrame.left, top = mFrame.top, right = mFrame.right, bottom = mFrame.bottom;
        // Corners 0 and 3 move the left edge, 1 and 2 the right, and an edge may not come within
        // MIN_FRAME of the opposite one: with right at 300 and the finger at 280, corner 0 gives
        // left = 260.
        if (mCorner == 0 || mCorner == 3) left = Math.min(x, right - MIN_FRAME); else right = Math.max(x, left + MIN_FRAME);
        if (mCorner == 0 || mCorner == 1) top = Math.min(y, bottom - MIN_FRAME); else bottom = Math.max(y, top + MIN_FRAME);
        if (mFixedAspectRatio) {
            // With a fixed ratio the new width sets the height, moving the edge on the dragged
            // corner's side: a 2:1 ratio and a width of 200 give a height of 100.
            float h = (right - left) * mAspectY / mAspectX;
            if (mCorner == 0 || mCorner == 1) top = bottom - h; else bottom = top + h;
        }
        mFrame.set(left, top, right, bottom);
    }
}
