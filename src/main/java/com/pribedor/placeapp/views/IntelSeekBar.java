/*
 * Draws a horizontal stepped slider: a round white card child acts as the thumb, while onDraw
 * paints the filled and unfilled track on either side of it and a row of step numbers above. Touch
 * events move the thumb by setting its translation. The shared translateX field drives both the
 * thumb position and where the track is split. While dragging, rounded step values go to the
 * listener as user changes; on release, setProgress stores the step, snaps the thumb to it and
 * reports again as a non-user change. Width-dependent placement is redone after each size change.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.solver.widgets.Rectangle;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.stopebolawhoofficial.R;

public class IntelSeekBar extends FrameLayout {
    CardView mThumb;
    int mProgressHeight;
    int mBottomMargin;
    int mTopMargin;

    Paint mPaintProgress;
    Paint mPaintBackground;
    Paint mPaintText;

    Rect mTextRect;
    RectF mRect;

    int max = 9;
    int progress;

    int mThumbSize;
    float translateX;
    private OnProgressChangedListener mListener;

    public IntelSeekBar(@NonNull Context context) {
        super(context);
        init();
    }

    public IntelSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntelSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        mThumbSize = getResources().getDimensionPixelSize(R.dimen.iq_thumb_size);
        mProgressHeight =getResources().getDimensionPixelSize(R.dimen.iq_progress_size);
        mBottomMargin = getResources().getDimensionPixelSize(R.dimen.iq_progress_margin);
        mTopMargin = mBottomMargin * 4;
        // The view is never smaller than the thumb in either direction.
        setMinimumHeight(mThumbSize);
        setMinimumWidth(mThumbSize);
        mThumb = new CardView(getContext());
        mThumb.setCardBackgroundColor(Color.WHITE);
        mThumb.setCardElevation(2f);
        mThumb.setMaxCardElevation(4f);
        // Half the side length turns the square card into a circle.
        mThumb.setRadius(mThumbSize / 2);
        // Non-clickable so the card does not consume touches and they reach this view's
        // onTouchEvent.
        mThumb.setClickable(false);
        LayoutParams params = new LayoutParams(mThumbSize, mThumbSize);
        params.gravity = Gravity.CENTER_VERTICAL;
        // With vertical centering, three margins on top and one below shift the thumb down by two
        // margins, leaving room above for the step labels.
        params.topMargin = mBottomMargin * 3;
        params.bottomMargin = mBottomMargin;
        addView(mThumb, params);
        mPaintProgress = new Paint();
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStyle(Paint.Style.FILL);
        mPaintProgress.setColor(Color.LTGRAY);
        mPaintBackground = new Paint();
        mPaintBackground.setAntiAlias(true);
        mPaintBackground.setStyle(Paint.Style.FILL);
        mPaintBackground.setColor(Color.LTGRAY);
        mPaintText = new Paint();
        mPaintText.setColor(Color.BLACK);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        mPaintText.setTextSize(getResources().getDimensionPixelSize(R.dimen.iq_progress_text_size));
        mTextRect = new Rect();
        mRect = new RectF();
        // FrameLayout skips onDraw by default; clearing this flag lets the track and labels be
        // painted.
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        // w is the thumb's travel range; translateX is clamped to [0, w] and progress is round(max
        // * translateX / w). Example: width 300 and thumb 30 give w 270; a touch at x 150 puts the
        // thumb's left edge at 135, and 9 * 135 / 270 = 4.5 rounds to 5.
        int w = getWidth() - mThumbSize;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only inside a full-width band as tall as the thumb and centered
                // on the view; outside it false is returned, so the gesture is not taken.
                int y = getHeight() / 2;
                Rectangle r = new Rectangle();
                r.setBounds(0, y - mThumbSize/ 2, getWidth(), y + mThumbSize/ 2);
                if (r.contains((int) event.getX(), (int) event.getY())) {
                    translateX = (event.getX() - mThumbSize / 2);
                    if (translateX < 0) {
                        translateX = 0;
                    } else if (translateX > w)
                        translateX = w;
                    mThumb.setTranslationX(translateX);
                    invalidate();
                    if (mListener != null) {
                        // While dragging, progress is reported but neither stored nor snapped; the
                        // thumb follows the finger freely.
                        mListener.onProgressChanged(Math.round(max * translateX / w), max, true);
                    }
                } else
                    return false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                translateX = (event.getX() - mThumbSize / 2);
                if (translateX < 0) {
                    translateX = 0;
                } else if (translateX > w)
                    translateX = w;
                // Release or cancel stores the step and snaps the thumb to the exact step position
                // through setProgress, which reports with fromUser false.
                setProgress(Math.round(max * translateX / w), max);
                break;
            case MotionEvent.ACTION_MOVE:
                translateX = (event.getX() - mThumbSize / 2);
                if (translateX < 0) {
                    translateX = 0;
                } else if (translateX > w)
                    translateX = w;
                mThumb.setTranslationX(translateX);
                invalidate();
                if (mListener != null) {
                    mListener.onProgressChanged(Math.round(max * translateX / w), max, true);
                }
                break;
        }
        // Keeps ancestors such as a scrolling parent from intercepting the rest of the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public void setTextColor(int color) {
        mPaintText.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the thumb is placed from the stored progress using the new width.
        if (w > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    setProgress(progress, max);
                }
            });
        }
    }

    public void setColor(int background_color, int progress_color) {
        mPaintProgress.setColor(progress_color);
        mPaintBackground.setColor(background_color);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener mListener) {
        this.mListener = mListener;
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        // Inverse of the touch mapping: with width 300, thumb 30, progress 5 and max 9, translateX
        // = 270 * 5 / 9 = 150.
        translateX = (getWidth() - mThumbSize) * progress * 1f / max;
        mThumb.setTranslationX(translateX);
        invalidate();
        if (mListener != null)
            mListener.onProgressChanged(progress, max, false);
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is centered on the thumb's current vertical center, so it follows the thumb's
        // layout offset.
        int y = (int) mThumb.getY() + mThumbSize / 2;
        mRect.top = y - mProgressHeight / 2;
        mRect.bottom = y + mProgressHeight / 2;
        mRect.left = mThumbSize / 2;
        // The filled part runs from the thumb center at step zero to the thumb's current center;
        // the unfilled part continues from there to the last step's center.
        mRect.right = mThumbSize / 2 + translateX;
        canvas.drawRoundRect(mRect, mProgressHeight, mProgressHeight, mPaintProgress);
        mRect.top = y - mProgressHeight / 2;
        mRect.bottom = y + mProgressHeight / 2;
        mRect.left = mThumbSize / 2 + translateX;
        mRect.right = getWidth() - mThumbSize / 2;
        canvas.drawRoundRect(mRect, mProgressHeight, mProgressHeight, mPaintBackground);
        // Labels are skipped when max is zero, since the position formula divides by max.
        if (max > 0) {
            int x = mThumbSize/ 2;
            int sx = getWidth() - mThumbSize;
            String t;
            // Draws max + 1 labels numbered 1 to max + 1, each centered over a step using integer
            // math. With width 300, thumb 30 and max 9, label i is centered at 15 + i * 30, with
            // its baseline one text height above the thumb's top.
            for(int i = 0; i <= max; i++) {
                t = String.valueOf(i + 1);
                mPaintText.getTextBounds(t, 0, t.length(), mTextRect);
                int th = mTextRect.height();
                int tw = mTextRect.width();
                canvas.drawText(t, x + i * sx / max - tw / 2, (int) mThumb.getY() - th, mPaintText);
            }
        }
    }

    /**
     * fromUser is true for drag updates and false for setProgress calls, including the snap on
     * release.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, int max, boolean fromUser);
    }
}
