/*
 * Builds the shared frame of a form question: a title row, an optional content layout chosen by
 * the subclass, and a help bubble button tied to a BU question whose parent id is this question's
 * id. The constructor inflates the layouts, and each subclass calls init from its own constructor
 * to fill them. Holding the button for a second shows the bubble as a custom Toast, re-shown every
 * second until release and hidden after two further delays of two seconds each. The Toast is
 * static, so only one bubble is up across all question views.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.placeapp.objects.FormQuestion;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.List;

public abstract class BaseFormQuestionView extends LinearLayout {

    /**
     * Static, so a new bubble from any question view cancels the one currently showing.
     */
    protected static Toast mToast;
    protected ImageView mBtnBUQuestion;
    TextView mTvTitle;
    /**
     * Hold time in milliseconds before the bubble appears.
     */
    public static final int DELAY_TIME_SHOW_BU = 1000;
    protected List<FormQuestion> mAllQuestions;
    protected FormQuestion mQuestion;
    protected FormQuestion mBUQuestion;
    private CountDownTimer mTimerTouch, mTimerDismiss;
    /**
     * True while the bubble should stay up. showToast keeps re-showing it while this holds and
     * stops once showBU(false) clears it.
     */
    private boolean isDisplayingToast;
    protected int mTextColor;

    public BaseFormQuestionView(Context context, List<FormQuestion> allQuestions, FormQuestion question, int textColor, boolean isEnable) {
        super(context);
        setEnabled(isEnable);

        this.mAllQuestions = allQuestions;
        this.mQuestion = question;
        mTextColor = textColor;
        int padding = getResources().getDimensionPixelSize(R.dimen.form_content_padding);
        setPadding(padding, padding, padding, padding);

        // Takes the first BU question whose parent id equals this question's id. Without one,
        // mBUQuestion stays null and init hides the button.
        for (FormQuestion bu : allQuestions) {
            if (bu.getType().equals("BU") && !TextUtils.isEmpty(bu.getItemIdPere()) && bu.getItemIdPere().equals(question.getId())) {
                this.mBUQuestion = bu;
                break;
            }
        }

        setOrientation(VERTICAL);
        addView(LayoutInflater.from(context).inflate(R.layout.item_survey_question_title, this, false));
        // Called from this constructor before the subclass constructor body runs, so
        // implementations must not read subclass fields; 0 means no content layout.
        int layoutId = getContentLayoutId();
        if (layoutId != 0) {
            addView(LayoutInflater.from(context).inflate(layoutId, this, false));
        }
    }

    /**
     * Relies on the views the constructor inflated, so subclasses call it after super. The title
     * layout must contain the btn_bu view, because the visibility calls below use it
     * unconditionally.
     */
    protected void init() {
        mTvTitle = findViewById(R.id.tv_title);
        if (mTvTitle != null) {
            mTvTitle.setTextColor(mTextColor);
            // Required questions get a red asterisk through HTML markup, so only in that case is
            // the title passed through Html.fromHtml.
            if ("true".equals(mQuestion.getIsRequired())) {
                mTvTitle.setText(Html.fromHtml(mQuestion.getTitle() + " <font color='#ba0707'>*</font>"));
            } else {
                mTvTitle.setText(mQuestion.getTitle());
            }
        }

        mBtnBUQuestion = findViewById(R.id.btn_bu);
        // These question types never show the bubble button, even when a BU question exists.
        if (mBUQuestion == null || mQuestion.getType().equals("MU") || mQuestion.getType().equals("OU") || mQuestion.getType().equals("UM") || mQuestion.getType().equals("UN") || mQuestion.getType().equals("IL") || mQuestion.getType().equals("IM") || mQuestion.getType().equals("RI") || mQuestion.getType().equals("CI")) {
            mBtnBUQuestion.setVisibility(GONE);
        } else {
            mBtnBUQuestion.setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(mBUQuestion.getFile())) {
                Picasso.with(getContext()).load(mBUQuestion.getFile()).into(mBtnBUQuestion);
            }
            mBtnBUQuestion.setOnTouchListener(new OnTouchListener() {
                int mX, mY;

                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Records the touch position and starts a one-shot timer; the tick and
                        // finish intervals are equal, so only onFinish matters.
                        case MotionEvent.ACTION_DOWN:
                            mX = (int) (event.getRawX());
                            mY = (int) event.getRawY();
                            // Show the bubble after a long press
                            mTimerTouch = new CountDownTimer(DELAY_TIME_SHOW_BU, DELAY_TIME_SHOW_BU) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    int location[] = new int[2];
                                    mBtnBUQuestion.getLocationOnScreen(location);
                                    // Horizontal position is the raw touch x; vertical is the
                                    // button's top, so the bubble is drawn above it.
                                    showBU(mX, location[1], true);
                                }
                            };
                            mTimerTouch.start();

                            // Keeps scrolling parents from taking over the gesture, so moving the
                            // finger does not cancel the hold.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                        // Release cancels the timer whether or not the bubble is up yet, then
                        // calls showBU(false) after 2000 ms, which waits another 2000 ms. The
                        // bubble therefore closes about four seconds after release.
                        case MotionEvent.ACTION_UP:
                            if (mTimerTouch != null) {
                                mTimerTouch.cancel();
                                mTimerTouch = null;

                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showBU(0, 0, false);
                                    }
                                }, 2000);
                            }

                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        // Every event is consumed, so touches on the button never reach its parent
                        // or a click handler.
                        default:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                    }
                }
            });
        }
    }

    /**
     * Either builds the bubble and starts showing it at screen position x, y, or schedules it to
     * close. The flag is set first so a running re-show loop sees the new state.
     */
    protected void showBU(int x, int y, boolean visible) {
        isDisplayingToast = visible;
        if (visible) {
            // A second press within the dismiss delay cancels the pending close, so the old timer
            // does not close the new bubble.
            if (mTimerDismiss != null) {
                mTimerDismiss.cancel();
            }

            if (mBUQuestion != null) {
                View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_bu, null, false);

                TextView textView = (TextView) contentView.findViewById(R.id.text);
                textView.setText(mBUQuestion.getTitle());

                View borderView = contentView.findViewById(R.id.layout_border);
                View bgView = contentView.findViewById(R.id.layout_content);

                // Semi-transparent black with white text is kept whenever a color from the BU
                // question is missing, or is not parsable as a hex color once # is prefixed.
                int borderColor = 0X88000000, bgColor = 0X88000000, textColor = Color.WHITE;

                try {
                    borderColor = Color.parseColor("#" + mBUQuestion.getColorFill());
                } catch (Exception e) {
                }
                try {
                    bgColor = Color.parseColor("#" + mBUQuestion.getColorBG());
                } catch (Exception e) {
                }
                try {
                    textColor = Color.parseColor("#" + mBUQuestion.getColorText());
                } catch (Exception e) {
                }

                borderView.setBackgroundColor(borderColor);
                bgView.setBackgroundColor(bgColor);
                textView.setTextColor(textColor);

                // The height is measured up front so the Toast can be shifted up by it, putting
                // the bubble's bottom edge at y.
                contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int contentHeight = contentView.getMeasuredHeight();
                if (mToast != null) {
                    try {
                        mToast.cancel();
                    } catch (Exception e) {
                    }
                }
                mToast = new Toast(getContext());
                // With y at 800 and a bubble 120 pixels high, the Toast's top-left corner sits at
                // x, 680.
                mToast.setGravity(Gravity.TOP | Gravity.LEFT, x, y - contentHeight);
                mToast.setDuration(Toast.LENGTH_LONG);
                mToast.setView(contentView);

                showToast();
            }
        } else {
            // Dismiss the bubble after a short delay
            mTimerDismiss = new CountDownTimer(2000, 2000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (mToast != null) {
                        try {
                            mToast.cancel();
                        } catch (Exception e) {
                        }
                    }
                }
            };
            mTimerDismiss.start();
        }
    }

    /**
     * Toast durations are fixed, so the bubble is re-shown every 1000 ms while isDisplayingToast
     * is true, which keeps it up for the whole hold.
     */
    private void showToast() {
        if (isDisplayingToast) {
            if (mToast != null) {
                mToast.show();
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDisplayingToast) {
                        showToast();
                    }
                }
            }, 1000);
        }
    }

    abstract int getContentLayoutId();

    /**
     * Hook for subclasses that start an activity and need its result; it does nothing here.
     */
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {

    }
}
