/*
 * A horizontal slider built on a FrameLayout: a child ImageView acts as the thumb and is moved by
 * its translationX, and onDraw paints the track behind it. The filled part of the track runs up to
 * the thumb and the rest is drawn in a second colour. Touches set translateX directly and map it
 * to a value in 0..max, while setProgress goes the other way, from a value to translateX. The
 * listener hears each change, with fromUser true during a press or drag and false whenever
 * setProgress runs, which includes release and resize.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.solver.widgets.Rectangle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class IQSeekBar extends FrameLayout {

    ImageView mThumb;
    RectF mRect;
    /**
     * Width and height of the thumb in pixels, also the minimum view size; the track is inset by
     * half of it at each end so the bar starts and ends under the thumb's centre.
     */
    int mThumbSize;
    Paint mPaintProgress;
    Paint mPaintBackground;
    /**
     * Half the track thickness in pixels, also used as the corner radius so the bar gets round
     * ends.
     */
    int mProgressHeight;

    /**
     * Changed only by setProgress; while dragging, only translateX moves, and progress is
     * committed on release.
     */
    int progress;
    int max = 100;
    /**
     * Left offset of the thumb in pixels, kept between 0 and getWidth() - mThumbSize.
     */
    float translateX;

    private final float DEFAULT_THUMB_SIZE = 30f;
    private final float PROGRESS_SIZE = 10f;

    public IQSeekBar(@NonNull Context context) {
        super(context);
        init();
    }


    public IQSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IQSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // On tablets the 30dp thumb is doubled to 60dp.
        mThumbSize = (int) Utils.convertDpToPixel(getResources().getBoolean(R.bool.isTablet) ? DEFAULT_THUMB_SIZE * 2 : DEFAULT_THUMB_SIZE, getContext());
        // The cast applies before the division, so the converted size is truncated to an int and
        // then halved with integer division.
        mProgressHeight = (int) Utils.convertDpToPixel(PROGRESS_SIZE, getContext()) / 2;

        setMinimumHeight(mThumbSize);
        setMinimumWidth(mThumbSize);

        mThumb = new ImageView(getContext());
        mThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mThumb.setClickable(false);

        LayoutParams params = new LayoutParams(mThumbSize, mThumbSize);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(mThumb, params);
        mThumb.setImageBitmap(getDefaultThumb(mThumbSize));

        mPaintProgress = new Paint();
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStyle(Paint.Style.FILL);
        mPaintProgress.setColor(Color.DKGRAY);

        mPaintBackground = new Paint();
        mPaintBackground.setAntiAlias(true);
        mPaintBackground.setStyle(Paint.Style.FILL);
        mPaintBackground.setColor(Color.LTGRAY);

        mRect = new RectF();

        // FrameLayout skips onDraw by default, and the track is painted only in onDraw.
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isEnabled()) {
            // Farthest the thumb's left edge can go; with width 330 and thumb 30 this is 300.
            int maxTranslateX = (getWidth() - mThumbSize);

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    int centerY = (getHeight() / 2);
                    Rectangle mTrack = new Rectangle();
                    // A press counts only inside a band one thumb tall around the vertical centre,
                    // across the full width.
                    mTrack.setBounds(0, centerY - mThumbSize / 2, getWidth(), centerY + mThumbSize / 2);

                    if (!mTrack.contains((int) event.getX(), (int) event.getY())) {
                        // Returning false outside the band means the rest of this gesture is not
                        // delivered here.
                        return false;
                    }
                    // Centres the thumb under the finger, then clamps it; with x = 165 and thumb
                    // 30 this gives 150, and with maxTranslateX 300 the reported value is
                    // round(100 * 150 / 300) = 50.
                    translateX = event.getX() - mThumbSize / 2;

                    if (translateX < 0) {
                        translateX = 0;
                    } else if (translateX > maxTranslateX) {
                        translateX = maxTranslateX;
                    }

                    mThumb.setTranslationX(translateX);
                    invalidate();

                    if(mListener != null){
                        mListener.onProgressChanged(Math.round(max * translateX / maxTranslateX), max, true);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:

                    translateX = event.getX() - mThumbSize / 2;

                    if (translateX < 0) {
                        translateX = 0;
                    } else if (translateX > maxTranslateX) {
                        translateX = maxTranslateX;
                    }

                    mThumb.setTranslationX(translateX);
                    invalidate();

                    if(mListener != null){
                        mListener.onProgressChanged(Math.round(max * translateX / maxTranslateX), max, true);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    translateX = event.getX() - mThumbSize / 2;

                    if (translateX < 0) {
                        translateX = 0;
                    } else if (translateX > maxTranslateX) {
                        translateX = maxTranslateX;
                    }
                    // Commits the value through setProgress, so the listener's last call for a
                    // gesture has fromUser false.
                    setProgress(Math.round(max * translateX / maxTranslateX), max);
                    break;
            }

            // Stops scrolling parents from intercepting the rest of the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w > 0) {
            // Posted so it runs after layout with the new width, recomputing translateX from the
            // stored progress.
            post(new Runnable() {
                @Override
                public void run() {
                    setProgress(progress, max);
                }
            });
        }
    }

    private Bitmap getDefaultThumb(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);

        Paint paintThumb = new Paint();
        paintThumb.setAntiAlias(true);
        paintThumb.setStyle(Paint.Style.FILL);

        // The config holds a hex colour without the leading '#'; with no entry the thumb is white.
        String navColorHex = ConfigsDataHelper.getInstance(getContext()).getConfig("color_nav");

        if(navColorHex != null){
            paintThumb.setColor(Color.parseColor("#" + navColorHex));
        }else {
            paintThumb.setColor(Color.WHITE);
        }
        // A circle with radius half the size fills the square bitmap.
        float center = size / 2;
        c.drawCircle(center, center, center, paintThumb);

        return bitmap;
    }

    public void setImageUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            // The generated circle shows as a placeholder until the image loads; an empty or null
            // uri leaves the current thumb.
            Picasso.with(getContext())
                    .load(uri)
                    .resize(mThumbSize, mThumbSize)
                    .placeholder(new BitmapDrawable(getDefaultThumb(mThumbSize)))
                    .into(mThumb);
        }
    }

    public void setColor(int colorBackground, int colorProgress) {
        mPaintProgress.setColor(colorProgress);
        mPaintBackground.setColor(colorBackground);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener){
        mListener = listener;
    }

    private OnProgressChangedListener mListener;

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        // Inverse of the touch mapping: progress 50 of 100 with width 330 and thumb 30 gives 300 *
        // 50 / 100 = 150.
        this.translateX = (((getWidth() - mThumbSize) * progress * 1.0f) / max);
        mThumb.setTranslationX(translateX);
        invalidate();

        if(mListener != null){
            mListener.onProgressChanged(progress, max, false);
        }
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = (getHeight() / 2);
        // The bar is 2 * mProgressHeight tall, centred vertically.
        mRect.top = (centerY) - mProgressHeight;
        mRect.bottom = (centerY) + mProgressHeight;
        // Left.
        mRect.left = mThumbSize / 2;
        // Right.
        mRect.right = mThumbSize / 2 + translateX;
        // Progress Canvas
        canvas.drawRoundRect(mRect, mProgressHeight, mProgressHeight, mPaintProgress);
        mRect.top = (centerY) - mProgressHeight;
        mRect.bottom = (centerY) + mProgressHeight;
        // The remainder runs from the thumb's centre to half a thumb short of the right edge.
        mRect.left = mThumbSize / 2 + translateX;
        mRect.right = getWidth() - mThumbSize / 2;
        // Rest Canvas
        canvas.drawRoundRect(mRect, mProgressHeight, mProgressHeight, mPaintBackground);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, int max, boolean fromUser);
    }
}
