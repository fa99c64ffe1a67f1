/*
 * Shows a yes/no question as one picture that toggles when touched. Answer 0's title holds "true"
 * or "false", the picture's selected state mirrors it, and the picture shows the question's
 * getFile when selected and getFile2 when not. init makes sure answer 0 exists and applies the
 * stored state. It then wires either a click listener or, when mBUQuestion is set, a touch
 * listener with a one-second hold timer and a GestureDetector for taps. Each toggle writes the new
 * state back to the answer and reports it through OnQuestionAnswerChangedListener.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.Utils;
import com.pribedor.placeapp.views.ScaledImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.List;

public class IMFormQuestionView extends BaseFormQuestionView {

    OnQuestionAnswerChangedListener mListener;

    private ScaledImageView mImageView;

    private GestureDetector mGestureDetector;

    /**
     * Pending hold timer; it is set on ACTION_DOWN and cleared on release or by a confirmed tap.
     */
    private CountDownTimer mCountdownTimer;

    public IMFormQuestionView(Context context, List<FormQuestion> parentQuestions, FormQuestion question, int position, boolean businessUser, OnQuestionAnswerChangedListener listener) {
        super(context, parentQuestions, question, position, businessUser);
        this.mListener = listener;

        init();
    }

    @Override
    protected void init() {
        super.init();

        // A missing answer is created as "false", so answer 0 exists for every handler below.
        if (mQuestion.getAnswers().size() == 0) {
            FormQuestionItem item = new FormQuestionItem();
            item.setTitle("false");
            mQuestion.addAnswer(item);
        }
        mImageView = (ScaledImageView) findViewById(R.id.imv_photo);
        // A stored "1" also counts as selected, but toggles always write "true" or "false" through
        // String.valueOf.
        if ("true".equals(mQuestion.getAnswers().get(0).getTitle()) ||
                "1".equals(mQuestion.getAnswers().get(0).getTitle())) {
            mImageView.setSelected(true);
            loadPicture(mQuestion.getFile());
        } else {
            mImageView.setSelected(false);
            loadPicture(mQuestion.getFile2());
        }

        // With a BU question, a touch listener tells a tap from a hold; without one, a plain click
        // toggles the image.
        if (mBUQuestion != null) {
            mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Stops any hold timer that is still pending before the picture toggles.
                    if (mCountdownTimer != null) {
                        mCountdownTimer.cancel();
                        mCountdownTimer = null;
                    }
                    if (!isEnabled()) return true;
                    if (!isEnabled()) return true;
                    mImageView.setSelected(!mImageView.isSelected());
                    // The selected state flips first, and the answer title, picture and listener
                    // value are then all taken from the new state.
                    mQuestion.getAnswers().get(0).setTitle(String.valueOf(mImageView.isSelected()));
                    if (mImageView.isSelected()) {
                        loadPicture(mQuestion.getFile());
                        // mListener is not null-checked, so a listener must always be passed.
                        mListener.onQuestionAnswerChanged(mQuestion, true);
                    } else {
                        loadPicture(mQuestion.getFile2());
                        mListener.onQuestionAnswerChanged(mQuestion, false);
                    }
                    return true;
                }
            });

            mImageView.setOnTouchListener(new OnTouchListener() {

                int mX;

                int mY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event is consumed and forwarded to mGestureDetector, and the parent is
                    // asked not to intercept. This lets taps reach onSingleTapConfirmed and keeps
                    // the parent from scrolling the gesture away.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mX = (int) event.getRawX();
                            mY = (int) event.getRawY();
                            // Holding the image for one second shows the BU popup
                            mCountdownTimer = new CountDownTimer(1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    int[] location = new int[2];
                                    mImageView.getLocationOnScreen(location);
                                    showBU(mX, location[1], true);
                                }
                            };
                            // The timer ticks only at its end; after 1000 ms, onFinish calls
                            // showBU with the raw touch x and the picture's top on screen.
                            mCountdownTimer.start();
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            mGestureDetector.onTouchEvent(event);
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Release or cancel calls showBU(0, 0, false) whenever the field is
                            // set, both before and after the hold has fired, since onFinish leaves
                            // the field set.
                            if (mCountdownTimer != null) {
                                mCountdownTimer.cancel();
                                mCountdownTimer = null;
                                showBU(0, 0, false);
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
        } else {
            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEnabled()) return;
                    mImageView.setSelected(!mImageView.isSelected());
                    mQuestion.getAnswers().get(0).setTitle(String.valueOf(mImageView.isSelected()));
                    // Same toggle as the tap path, with the picture chosen by the new selected
                    // state.
                    loadPicture(mImageView.isSelected() ? mQuestion.getFile() : mQuestion.getFile2());
                    mListener.onQuestionAnswerChanged(mQuestion, mImageView.isSelected());
                }
            });
        }

        // Disabling after the listeners are attached still blocks toggles, since each handler
        // checks isEnabled when it runs.
        if ((mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))) &&
                (mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ")))) {
            setEnabled(false);
        }
    }

    /**
     * A null or empty picture shows bg_img_default directly. Otherwise Picasso loads it resized to
     * a square whose side is the value Utils.convertDpToPixel returns for 100, fitted inside that
     * square, and shows bg_img_default until the load ends.
     */
    private void loadPicture(String picture) {
        if (!TextUtils.isEmpty(picture)) {
            int size = (int) Utils.convertDpToPixel(100, getContext());
            Picasso.with(getContext()).load(picture).resize(size, size).centerInside().placeholder(R.drawable.bg_img_default).into(mImageView, new Callback() {
                @Override
                public void onSuccess() {
                    // After a successful load, the picture's scale is set from the loaded
                    // drawable's intrinsic width and height; nothing is done on error.
                    Drawable d = mImageView.getDrawable();
                    mImageView.setScale(d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }

                @Override
                public void onError() {

                }
            });
        } else {
            mImageView.setImageResource(R.drawable.bg_img_default);
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_im;
    }

    /**
     * Receives the question and its new selected state.
     */
    public interface OnQuestionAnswerChangedListener {

        void onQuestionAnswerChanged(FormQuestion questionId, boolean checked);
    }

}
