/*
 * An image view that reports finger contact to one listener: a down with raw screen coordinates,
 * an up or a cancel, and a single tap confirmed by a GestureDetector. Every event is consumed and
 * asks the parent not to intercept, so scrolling containers cannot take the gesture away.
 */
package com.pribedor.placeapp.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class BookingItemView extends AppCompatImageView {

    public interface OnFingerTouchListener {

        void onTouchDown(BookingItemView bookingItemView, int x, int y);

        void onTouchUp(BookingItemView bookingItemView);

        void onClick(BookingItemView bookingItemView);
    }

    private OnFingerTouchListener mListener;

    private GestureDetector mGestureDetector;

    /**
     * The listener may be null; in that case each callback is skipped.
     */
    public BookingItemView(Context context, OnFingerTouchListener listener) {
        super(context);
        mListener = listener;
        init();
    }

    void init() {
        // onSingleTapConfirmed fires only once the detector rules out a double tap, so onClick
        // comes after onTouchUp.
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onClick(BookingItemView.this);
                }

                return true;
            }
        });

        setOnTouchListener(new OnTouchListener() {

            // Raw screen coordinates of the last down, not coordinates relative to this view.
            int mX;
            int mY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mX = (int) event.getRawX();
                        mY = (int) event.getRawY();

                        if (mListener != null) {
                            mListener.onTouchDown(BookingItemView.this, mX, mY);
                        }

                        // Set on each event because a parent clears this flag when a new gesture
                        // begins.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // The detector must see the down and the up to recognise a tap, so every
                        // branch feeds it the event.
                        mGestureDetector.onTouchEvent(event);
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mListener != null) {
                            mListener.onTouchUp(BookingItemView.this);
                        }

                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        mGestureDetector.onTouchEvent(event);
                        return true;
                }


                v.getParent().requestDisallowInterceptTouchEvent(true);
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }
}
