/*
 * Shows a four-choice question page built on the shared base layout. Each button shows one
 * response text, styled with the game's colours. A tap stores responses 1 to 4 on the question,
 * moves the single highlight to that button, and asks the activity for the right or wrong
 * animation. init also colours the number badge and re-highlights a stored answer. An orientation
 * change re-inflates the layout and reruns init, which restores the highlight from the question's
 * last response.
 */
package com.pribedor.placeapp.views;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pribedor.placeapp.activities.crm.GameQuestionActivity;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.stopebolawhoofficial.R;

public class GameQ4QTView extends GameBaseQuestionLayout {

    Button mButton1, mButton2, mButton3, mButton4;
    /**
     * The answer button currently shown as selected; each click clears the old one before marking
     * the new one.
     */
    View mSelectedAnswerView;

    public GameQ4QTView(@NonNull GameQuestionActivity context, Game game, GameQuestion question) {
        super(context, game, question);
    }

    @Override
    int getChildLayoutId() {
        return R.layout.item_game_question_q4_qt;
    }

    protected void init() {
        super.init();
        mButton1 = (Button) findViewById(R.id.button1);
        mButton1.setText(mQuestion.getResponse1());
        initButton(mButton1);
        mButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedAnswerView != null) {
                    mSelectedAnswerView.setSelected(false);
                }
                mSelectedAnswerView = v;
                mSelectedAnswerView.setSelected(true);
                // Each button writes its own index; with a good response of 3, only button 3 plays
                // the right animation.
                mQuestion.setLastResponse(1);

                if (mQuestion.getLastResponse() == mQuestion.getGoodResponse()) {
                    mActivity.startAnimationRight();
                } else {
                    mActivity.startAnimationWrong();
                }
            }
        });
        mButton2 = (Button) findViewById(R.id.button2);
        mButton2.setText(mQuestion.getResponse2());
        initButton(mButton2);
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
        mButton3 = (Button) findViewById(R.id.button3);
        mButton3.setText(mQuestion.getResponse3());
        initButton(mButton3);
        mButton3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedAnswerView != null) {
                    mSelectedAnswerView.setSelected(false);
                }
                mSelectedAnswerView = v;
                mSelectedAnswerView.setSelected(true);
                mQuestion.setLastResponse(3);

                if (mQuestion.getLastResponse() == mQuestion.getGoodResponse()) {
                    mActivity.startAnimationRight();
                } else {
                    mActivity.startAnimationWrong();
                }
            }
        });
        mButton4 = (Button) findViewById(R.id.button4);
        mButton4.setText(mQuestion.getResponse4());
        initButton(mButton4);
        mButton4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedAnswerView != null) {
                    mSelectedAnswerView.setSelected(false);
                }
                mSelectedAnswerView = v;
                mSelectedAnswerView.setSelected(true);
                mQuestion.setLastResponse(4);

                if (mQuestion.getLastResponse() == mQuestion.getGoodResponse()) {
                    mActivity.startAnimationRight();
                } else {
                    mActivity.startAnimationWrong();
                }
            }
        });
        mTvNumber.setTextColor(mGame.getButtonTextColor());
        ((RoundedTextView) mTvNumber).setColorBackground(mGame.getButtonColor());

        // Restores the highlight for an earlier answer; values outside 1 to 4 select nothing.
        if (mQuestion.getLastResponse() > 0) {
            switch (mQuestion.getLastResponse()) {
                case 1:
                    mSelectedAnswerView = mButton1;
                    break;
                case 2:
                    mSelectedAnswerView = mButton2;
                    break;
                case 3:
                    mSelectedAnswerView = mButton3;
                    break;
                case 4:
                    mSelectedAnswerView = mButton4;
                    break;
            }
        }

        if (mSelectedAnswerView != null) {
            mSelectedAnswerView.setSelected(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Replaces the children with a freshly inflated layout and reruns init so every button
     * reference and listener binds to the new views.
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
