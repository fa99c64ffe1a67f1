/*
 * Works like CRSeekBar but with double progress and the thumb's center, rather than its left edge,
 * mapped across the whole width. The background strip has no side margins, and the thumb may
 * overhang each end by half its size. Progress is the center's fraction of the width times max,
 * rounded to a whole number. Down and move report live values with byUser true, while release or
 * cancel commits through setProgress. onSizeChanged re-applies the stored progress after a resize.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class CRSeekBar2 extends FrameLayout{

    private OnProgressChangedListener mListener;
    ScaledImageView mImageView;
    ImageView mThumb;
    int mThumbSize;
    int mProgressHeight;
    /**
     * Values derived from touches are always whole numbers, because Math.round of a double returns
     * a long; only callers of setProgress can set fractions.
     */
    double progress;
    double max = 100;
    double translateX;

    public CRSeekBar2(@NonNull Context context) {
        super(context);

        init();
    }

    public CRSeekBar2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CRSeekBar2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private final float DEFAULT_THUMB_SIZE = 30; // dp
    private final float PROGRESS_SIZE = 10; // dp


    void init(){
        mThumbSize = (int) Utils.convertDpToPixel(getResources().getBoolean(R.bool.isTablet)?DEFAULT_THUMB_SIZE*2:DEFAULT_THUMB_SIZE, getContext());
        mProgressHeight = (int) (Utils.convertDpToPixel(PROGRESS_SIZE, getContext())/2);
        setMinimumHeight(mThumbSize);
        setMinimumWidth(mThumbSize);


        mImageView = new ScaledImageView(getContext());
        mImageView.setClickable(false);
        // Replaced by the loaded image's intrinsic width and height in setBackgroundImage.
        mImageView.setScale(5, 1);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;

        // Without side margins the strip spans the full width, matching the thumb center's range
        // of 0 to width.
        addView(mImageView, lp);

        mThumb = new ImageView(getContext());
        mThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mThumb.setClickable(false);


        LayoutParams lp2 = new LayoutParams(mThumbSize, LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        addView(mThumb, lp2);


        mThumb.setImageBitmap(getDefaultThumb(mThumbSize));

        mRect = new RectF();
        setWillNotDraw(false);


        if (Build.VERSION.SDK_INT >= 21)
            setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) return false;

        // The whole width is the active range because the thumb's center, not its left edge, maps
        // to progress.
        int activeWidth = getWidth();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int centerY = getHeight() / 2;

                translateX = event.getX() - mThumbSize/2;
                // translateX is the thumb's left edge, clamped so its center stays within
                // 0..width; mThumbSize/2 is integer division. Example: width 300, thumb 30, touch
                // x 150 give translateX 135 and progress round(100*(135+15)/300) = 50; touch x -20
                // clamps to -15, giving progress 0.
                if (translateX < -mThumbSize/2) translateX = -mThumbSize/2;
                else if (translateX > activeWidth - mThumbSize/2) translateX = activeWidth - mThumbSize/2;

                mThumb.setTranslationX((float)translateX);

                invalidate();

                if (mListener != null) {
                    double p = Math.round(max * (translateX + mThumbSize/2) / (activeWidth));
                    mListener.onProgressChanged(p, max, true);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                translateX = event.getX() - mThumbSize / 2;
                if (translateX < -mThumbSize/2) translateX = -mThumbSize/2;
                else if (translateX > activeWidth - mThumbSize/2) translateX = activeWidth - mThumbSize/2;

                double pr = Math.round(max * (translateX + mThumbSize/2) / (activeWidth));
                // setProgress stores the value and reports it again with byUser false.
                setProgress(pr, max);
                break;

            case MotionEvent.ACTION_MOVE:
                translateX = event.getX() - mThumbSize/2;

                if (translateX < -mThumbSize/2) translateX = -mThumbSize/2;
                else if (translateX > activeWidth - mThumbSize/2) translateX = activeWidth - mThumbSize/2;

                mThumb.setTranslationX((float)translateX);

                invalidate();


                if (mListener != null) {
                    double p1 = Math.round(max * (translateX + mThumbSize/2) / (activeWidth));
                    mListener.onProgressChanged(p1, max, true);
                }
                break;

            default:
                break;
        }

        // Returning true keeps move and up events coming; no request stops the parent from
        // intercepting them.
        return true;

    }


    // <editor-fold desc="Rendering">

    RectF mRect;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Re-applies the stored progress against the new width, notifying the listener with byUser
        // false each time.
        if (w > 0){
            post(new Runnable() {
                @Override
                public void run() {
                    setProgress(progress, max);
                }
            });
        }
    }


    private Bitmap getDefaultThumb(int size){

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);

        // The hex value lacks its '#'; without it the thumb is white, and an unreadable value
        // makes Color.parseColor throw.
        String colorMain = ConfigsDataHelper.getInstance(getContext()).getConfig("color_nav");

        if (colorMain != null) p.setColor(Color.parseColor("#"+colorMain));
        else p.setColor(Color.WHITE);

        canvas.drawCircle(size/2, size/2, size/2, p);

        return bitmap;
    }

    // </editor-fold>

    public void setThumbnailImage(String url){
        if (!TextUtils.isEmpty(url)) {
            // A null or empty url keeps the current thumb; otherwise the default circle shows
            // while loading, resized to the thumb square.
            Picasso.with(getContext()).load(url).resize(mThumbSize, mThumbSize).placeholder(new BitmapDrawable(getDefaultThumb(mThumbSize))).into(mThumb);
        }
    }

    public void setBackgroundImage(final String uri){
        if (!TextUtils.isEmpty(uri)){
            // On success the strip takes the image's intrinsic width and height as its scale.
            post(new Runnable() {
                @Override
                public void run() {
                    Picasso.with(getContext()).load(uri).into(mImageView, new Callback.EmptyCallback(){
                        @Override
                        public void onSuccess() {
                            super.onSuccess();

                            Drawable bg = mImageView.getDrawable();

                            mImageView.setScale(bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
                        }
                    });
                }
            });
        }
    }

    public double getProgress() {
        return progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener){
        mListener = listener;
    }

    public void setProgress(double prog, double mx){
        this.progress = prog;
        max = mx;
        // Example: width 300 and progress 50 of 100 give 150, then subtracting 15 for a 30 px
        // thumb centers it at 150. With width 0 before layout the thumb sits half off the left
        // edge until onSizeChanged reapplies it.
        translateX = getWidth()*prog*1f/mx;
        translateX = (translateX) - mThumbSize/2;
        mThumb.setTranslationX((float)translateX);
        invalidate();
        if (mListener != null) mListener.onProgressChanged(prog, mx, false);
    }

    public double getMax() {
        return max;
    }

    /**
     * byUser is true for live drag values and false for every setProgress call, including release
     * and resize.
     */
    public interface OnProgressChangedListener{
        void onProgressChanged(double progress, double max, boolean byUser);
    }
}
