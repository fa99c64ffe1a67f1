/*
 * Shows a two-answer question page where the player answers either by tapping one of two image
 * buttons or by swiping the question image sideways like a card. A tap on button 1 or 2 stores
 * response 1 or 2 on the shared GameQuestion, moves the single selected highlight to that button,
 * and asks the activity to play the right or wrong animation. A swipe rotates the image frame
 * around a pivot far below it. On release, a short swipe springs back, and a long one flies out
 * while fading, then clicks button 2 for a rightward swipe or button 1 for a leftward one. An
 * orientation change re-inflates the layout and reruns init, which rebuilds every listener and
 * restores the highlight from the stored response.
 */
package com.pribedor.placeapp.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pribedor.placeapp.activities.crm.GameQuestionActivity;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.pribedor.placeapp.utils.Utils;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public class GameBIQTView extends GameBaseQuestionLayout {

    ImageView mButton1;
    ImageView mButton2;
    /**
     * The answer button currently shown as selected; at most one button carries the selected state
     * at a time.
     */
    View mSelectedAnswerView;
    View mLayoutImage;

    /**
     * Touch coordinates from the last ACTION_DOWN, the origin from which a swipe's horizontal
     * distance is measured.
     */
    float x;
    float y;


    public GameBIQTView(@NonNull GameQuestionActivity context, Game game, GameQuestion question) {
        super(context, game, question);
    }

    @Override
    int getChildLayoutId() {
        return R.layout.item_game_question_bi_qt;
    }

    protected void init() {
        super.init();
        mButton1 = (ImageView) findViewById(R.id.button1);
        // Button 1 shows the game's getIconBtWrong image and records response 1; button 2 below
        // shows getIconBtGood and records response 2.
        Picasso.with(getContext()).load(mGame.getIconBtWrong()).into(mButton1);
        mButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear the previous highlight first so that switching answers never leaves two
                // buttons selected.
                if (mSelectedAnswerView != null) {
                    mSelectedAnswerView.setSelected(false);
                }
                mSelectedAnswerView = v;
                mSelectedAnswerView.setSelected(true);
                // The stored response is compared with the good one, so with a good response of 2
                // this tap plays the wrong animation.
                mQuestion.setLastResponse(1);

                if (mQuestion.getLastResponse() == mQuestion.getGoodResponse()) {
                    mActivity.startAnimationRight();
                } else {
                    mActivity.startAnimationWrong();
                }
            }
        });
        mButton2 = (ImageView) findViewById(R.id.button2);
        Picasso.with(getContext()).load(mGame.getIconBtGood()).into(mButton2);
        mButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedAnswerView != null) {
                    mSelectedAnswerView.setSelected(false);
                }
                mSelectedAnswerView = v;
                mSelectedAnswerView.setSelected(true);
                mQuestion.setLastResponse(2);

                if (mQuestion.getLastResponse() == mQuestion.getGoodResponse()) {
                    mActivity.startAnimationRight();
                } else {
                    mActivity.startAnimationWrong();
                }
            }
        });
        // TextUtils.isEmpty is true for null as well as "", so a question without text hides the
        // description entirely.
        if (TextUtils.isEmpty(mQuestion.getText())) {
            mTvDescription.setVisibility(GONE);
        } else {
            mTvDescription.setVisibility(VISIBLE);
        }
        mTvNumber.setTextColor(mGame.getButtonTextColor());
        mTvNumber.setBackgroundColor(mGame.getButtonColor());

        // Re-selects the button matching an answer given earlier, e.g. after re-inflation; any
        // value other than 1 or 2 restores nothing.
        if (mQuestion.getLastResponse() > 0) {
            switch (mQuestion.getLastResponse()) {
                case 1:
                    mSelectedAnswerView = mButton1;
                    break;
                case 2:
                    mSelectedAnswerView = mButton2;
                    break;
            }
        }
        mButton1.setVisibility(VISIBLE);
        mButton2.setVisibility(VISIBLE);

        if (mSelectedAnswerView != null) {
            mSelectedAnswerView.setSelected(true);
        }

        mLayoutImage = findViewById(R.id.frame_image);

        // Swiping the image rotates it like a card; a long enough swipe answers the question
        mLayoutImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The base init hides the image when the question has no picture; returning false
                // then leaves the touch unconsumed and no swipe starts.
                if (mImageView.getVisibility() != VISIBLE) {
                    return false;
                }
                // Masking drops the pointer index bits, so multi-touch events compare as their
                // plain action codes.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x = event.getX();
                        y = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - x;

                        // Pivot sits at the horizontal centre, three frame heights below the top,
                        // so the image swings on a wide arc. With height 200 and dx 600 the angle
                        // is atan(600/600) = 45 degrees.
                        mLayoutImage.setPivotX(mLayoutImage.getWidth() / 2);
                        mLayoutImage.setPivotY(3 * mLayoutImage.getHeight());
                        mLayoutImage.setRotation((float) calculateAngle(dx, 3 * mLayoutImage.getHeight()));
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        animationCancel();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Threshold is a sixth of this view's width: at 1080 px a swipe under 180
                        // px springs back and a longer one answers.
                        float needTurn = event.getX() - x;
                        if (Math.abs(needTurn) < getWidth()/6) {
                            animationCancel();
                        } else {
                            animationOut(needTurn > 0);
                        }
                        break;
                }
                // Consuming every event keeps the following MOVE and UP events coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * Animates the rotation back to 0, taking 500 ms per angle a half-width swipe would give. At
     * width 1080 and height 200 that angle is atan(540/600) ≈ 42 degrees, so a 21 degree tilt
     * returns in about 250 ms.
     */
    private void animationCancel() {
        float currentAngle = mLayoutImage.getRotation();
        float widthAngle = (float) calculateAngle(getWidth() / 2, 3 * mLayoutImage.getHeight());
        int time = (int) Math.abs(currentAngle * 500 / widthAngle);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentAngle, 0);
        valueAnimator.setDuration(time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                // Pivot is set on every frame, so the rotation keeps the same centre even when no
                // move event set it before a cancel.
                mLayoutImage.setPivotX(mLayoutImage.getWidth() / 2);
                mLayoutImage.setPivotY(3 * mLayoutImage.getHeight());
                mLayoutImage.setRotation(value);
            }
        });
        valueAnimator.start();
    }

    /**
     * Swings the image on to ±60 degrees, keeping the current tilt's sign, while fading it. The
     * duration is 2000 ms scaled by current/final, so a 15 degree tilt animates for 500 ms.
     */
    private void animationOut(final boolean isRight) {
        float currentAngle = mLayoutImage.getRotation();
        final float finalAngle = 60 * Math.abs(currentAngle) / currentAngle;

        int time = (int) Math.abs(currentAngle * 2000 / finalAngle);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentAngle, finalAngle);
        valueAnimator.setDuration(time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                mLayoutImage.setPivotX(mLayoutImage.getWidth() / 2);
                mLayoutImage.setPivotY(3 * mLayoutImage.getHeight());
                mLayoutImage.setRotation(value);
                // Alpha falls linearly with progress: at 15 of 60 degrees it is 0.75, and it
                // reaches 0 at the final angle.
                mLayoutImage.setAlpha(1 - value / finalAngle);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // performClick runs the same handler as a tap, so a swipe stores the response and
                // triggers the result animation exactly as a button press does.
                if (isRight) {
                    mButton2.performClick();
                } else {
                    mButton1.performClick();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Returns atan(x/y) converted by Utils.rad2deg for setRotation; the angle stays strictly
     * between -90 and 90 and has the sign of x when y is positive.
     */
    double calculateAngle(float x, float y) {
        return Utils.rad2deg(Math.atan(x/y));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Discards the current children, inflates a fresh copy of the layout and reruns init so every
     * field and listener points at the new views.
     */
    @Override
    public void onOrientationChanged(int newOrientation) {
        super.onOrientationChanged(newOrientation);
        this.removeAllViews();
        mChildView = LayoutInflater.from(getContext()).inflate(getChildLayoutId(), this, false);
        mChildView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(mChildView);
        init();
    }
}
