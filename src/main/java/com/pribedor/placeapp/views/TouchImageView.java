/*
 * Zoomable image view that keeps a user matrix, mMatrix, on top of a fit-centre base matrix.
 * Pinches go through the ScaleGestureDetector, which scales mMatrix about the focus point, and
 * one-finger moves translate it while zoomed. After every change, applyMatrix clamps the
 * translation and combines the base and user matrices into the image matrix. At 1x it falls back
 * to FIT_CENTER and clears the user matrix. mScale holds the current zoom, and every change is
 * reported to the listener.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that zooms with two fingers (from 1x to MAX_SCALE) and pans when zoomed. A listener
 * hears each change of scale, so a pager can stop turning pages while an image is zoomed.
 */
public class TouchImageView extends AppCompatImageView {

    public interface OnScaleListener {
        void onScale(float scale);
    }

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix mMatrix = new Matrix();
    /**
     * The last touch point; each move is applied as the difference from it.
     */
    private final PointF mLast = new PointF();
    private float mScale = 1f;
    private boolean mDragging;
    private ScaleGestureDetector mScaleDetector;
    private OnScaleListener mListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The scale is clamped: at mScale 2.5 a factor of 1.6 would give 4.0, which
                // becomes 3, so the factor is recomputed as 3 / 2.5 = 1.2 and the matrix never
                // passes the limit.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                factor = newScale / mScale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                changeScale(newScale);
                applyMatrix();
                return true;
            }
        });
    }

    public void setScaleChangeListener(OnScaleListener listener) {
        mListener = listener;
    }

    /**
     * Sets the zoom to the given scale around the view's centre; 1 shows the whole image again.
     */
    public void setScale(float scale) {
        // Out-of-range values are clamped, so 5 becomes 3 and 0.5 becomes 1.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // Resetting first also drops any earlier pan, so the zoom is centred on the view.
        mMatrix.reset();
        if (scale != 1f) {
            mMatrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        changeScale(scale);
        applyMatrix();
    }

    private void changeScale(float scale) {
        // The listener is called on every pinch step, even when the clamped scale has not changed.
        mScale = scale;
        if (mListener != null) {
            mListener.onScale(scale);
        }
    }

    private void applyMatrix() {
        if (mScale <= 1f) {
            // At 1x the image is shown as the layout's scale type places it.
            setScaleType(ScaleType.FIT_CENTER);
            // Clearing the matrix means the next zoom starts from identity, so no pan offset
            // survives a return to 1x.
            mMatrix.reset();
            return;
        }
        Drawable d = getDrawable();
        if (d != null) {
            // Panning stops at the image's edges.
            float[] v = new float[9];
            mMatrix.getValues(v);
            // The bounds treat the zoomed image as the view scaled by mScale: at width 400 and
            // scale 2, imgW is 800, so the x translation is kept between -400 and 0.
            float imgW = getWidth() * mScale;
            float imgH = getHeight() * mScale;
            float minX = getWidth() - imgW, minY = getHeight() - imgH;
            v[Matrix.MTRANS_X] = Math.max(minX, Math.min(0, v[Matrix.MTRANS_X]));
            v[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0, v[Matrix.MTRANS_Y]));
            mMatrix.setValues(v);
        }
        // The user matrix is post-concatenated after the base, so zoom and pan act in view
        // coordinates on the already fitted image.
        Matrix m = new Matrix(getBaseMatrix());
        m.postConcat(mMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(m);
    }

    /** The matrix that fits the whole image in the view, as FIT_CENTER does. */
    private Matrix getBaseMatrix() {
        Matrix base = new Matrix();
        Drawable d = getDrawable();
        // A drawable with no intrinsic size gets the identity base matrix.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            android.graphics.RectF src = new android.graphics.RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            android.graphics.RectF dst = new android.graphics.RectF(0, 0, getWidth(), getHeight());
            base.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        return base;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so its state is current before the switch checks
        // isInProgress.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                mDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, so two-finger movement does not also
                // translate the image.
                if (mDragging && mScale > 1f && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
                    applyMatrix();
                }
                // The last point is updated even when no pan is applied, so a pan that begins
                // after a pinch does not jump.
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // The down is always kept so a pinch can begin; other touches are kept only while zoomed.
        return mScale > 1f || mScaleDetector.isInProgress() || super.onTouchEvent(event)
                || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
