/*
 * Draws a seek bar from a background image strip and a round thumb moved by translationX inside a
 * FrameLayout. Touch positions are clamped to the thumb's travel and converted into a progress
 * between 0 and max. Down and move report that progress live to the listener as a user change
 * without storing it. Release or cancel commits it through setProgress, which stores it, moves the
 * thumb and reports it again as a non-user change. onSizeChanged re-runs setProgress so the thumb
 * follows a new width.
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

public class CRSeekBar extends FrameLayout{

    private OnProgressChangedListener mListener;
    ScaledImageView mImageView;
    ImageView mThumb;
    int mThumbSize;
    /**
     * Only setProgress writes this field; a drag changes it only on release.
     */
    int progress;
    int max = 100;
    int mProgressHeight;

    public CRSeekBar(@NonNull Context context) {
        super(context);

        init();

    }

    public CRSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CRSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // <editor-fold desc="Initialisation">

    private final float DEFAULT_THUMB_SIZE = 30; // dp
    private final float PROGRESS_SIZE = 10; // dp

    void init(){
        // The thumb is 30dp, doubled when the isTablet resource is true, and the same size sets
        // the minimum width and height.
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
        // Half-thumb margins make the strip span exactly where the thumb's center can go, from
        // thumbSize/2 to width - thumbSize/2.
        lp.leftMargin = mThumbSize/2;
        lp.rightMargin = mThumbSize/2;

        addView(mImageView, lp);

        mThumb = new ImageView(getContext());
        mThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mThumb.setClickable(false);


        LayoutParams lp2 = new LayoutParams(mThumbSize, LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        addView(mThumb, lp2);


        mThumb.setImageBitmap(getDefaultThumb(mThumbSize));

        mRect = new RectF();
        // FrameLayout skips drawing by default; this lets invalidate reach onDraw.
        setWillNotDraw(false);


        if (Build.VERSION.SDK_INT >= 21)
            setNestedScrollingEnabled(true);
    }

    // </editor-fold>

    float translateX;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves the event unconsumed by a disabled bar.
        if (!isEnabled()) return false;

        // activeWidth is the range of the thumb's left edge. Example: width 330 and thumb 30 give
        // 300; a touch at x 165 gives translateX 150 and progress round(100*150/300) = 50, while a
        // touch at x 10 clamps to 0.
        int activeWidth = getWidth() - mThumbSize;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int centerY = getHeight() / 2;

                translateX = event.getX() - mThumbSize/2;
                if (translateX < 0) translateX = 0;
                else if (translateX > activeWidth) translateX = activeWidth;

                mThumb.setTranslationX(translateX);

                invalidate();

                if (mListener != null) {
                    int p = Math.round(max * translateX / (activeWidth));
                    mListener.onProgressChanged(p, max, true);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                translateX = event.getX() - mThumbSize/2;
                if (translateX < 0) translateX = 0;
                else if (translateX > activeWidth) translateX = activeWidth;

                int pr = Math.round(max * translateX / (activeWidth));
                // Committing through setProgress means the final value of a drag reaches the
                // listener with byUser false.
                setProgress(pr, max);
                break;

            case MotionEvent.ACTION_MOVE:
                translateX = event.getX() - mThumbSize/2;
                if (translateX < 0) translateX = 0;
                else if (translateX > activeWidth) translateX = activeWidth;
                mThumb.setTranslationX(translateX);

                invalidate();
                if (mListener != null) {
                    int p1 = Math.round(max * translateX / (activeWidth));
                    mListener.onProgressChanged(p1, max, true);
                }
                break;

            default:
                break;
        }
        // Every handled event asks the parent not to intercept, so a scrolling container cannot
        // take over a drag; returning true keeps move and up events coming.
        getParent().requestDisallowInterceptTouchEvent(true);
            return true;

    }


    // <editor-fold desc="Rendering">

    RectF mRect;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so setProgress recomputes the offset from the new width; it also notifies the
        // listener on every resize with a nonzero width.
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

        // The config value is a hex color without the leading '#'; without it the thumb is white,
        // and a value Color.parseColor cannot read makes it throw.
        String colorMain = ConfigsDataHelper.getInstance(getContext()).getConfig("color_nav");

        if (colorMain != null) p.setColor(Color.parseColor("#"+colorMain));
        else p.setColor(Color.WHITE);

        canvas.drawCircle(size/2, size/2, size/2, p);

        return bitmap;
    }

    // </editor-fold>

    public void setThumbnailImage(String url){
        // A null or empty url leaves the current thumb; otherwise the default circle shows while
        // the image loads, resized to the thumb square.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(url).resize(mThumbSize, mThumbSize).placeholder(new BitmapDrawable(getDefaultThumb(mThumbSize))).into(mThumb);
        }
    }

    public void setBackgroundImage(final String uri){
        if (!TextUtils.isEmpty(uri)){
            // Once loaded, the strip's scale becomes the image's own width and height, so its
            // proportions follow the picture.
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

    public int getProgress() {
        return progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener){
        mListener = listener;
    }

    public void setProgress(int prog, int mx){
        this.progress = prog;
        max = mx;
        // Example: width 330, thumb 30, progress 25 of 100 give 300*25/100 = 75. Before layout the
        // width is 0 and the offset is only corrected when onSizeChanged reapplies it.
        translateX = ((getWidth() - mThumbSize )* prog * 1f / mx) ;
        mThumb.setTranslationX(translateX);
        invalidate();
        if (mListener != null) mListener.onProgressChanged(prog, mx, false);
    }

    public int getMax() {
        return max;
    }

    /**
     * byUser is true for live drag values and false for every setProgress call, including the
     * commit on release and re-application after a resize.
     */
    public interface OnProgressChangedListener{
        void onProgressChanged(int progress, int max, boolean byUser);
    }
}
