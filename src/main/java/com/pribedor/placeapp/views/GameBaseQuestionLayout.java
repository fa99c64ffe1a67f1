/*
 * Provides the shared frame for one game question page. The constructor stores the activity, game
 * and question, inflates the subclass's layout from getChildLayoutId to fill the frame, and then
 * calls init. The base init colours the content area and fills the title, description and optional
 * picture. Subclasses override init, call super first, and then bind their own controls to the
 * fields it set. initButton styles buttons with the game's colours. onPageSelected writes the
 * running score of QT questions into the number badge when the layout has one.
 */
package com.pribedor.placeapp.views;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.activities.crm.GameQuestionActivity;
import com.pribedor.placeapp.objects.crm.Game;
import com.pribedor.placeapp.objects.crm.GameQuestion;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

public abstract class GameBaseQuestionLayout extends FrameLayout {

    TextView mTvTitle;
    TextView mTvDescription;
    TextView mTvNumber;
    ImageView mImageView;
    GameQuestionActivity mActivity;
    Game mGame;
    GameQuestion mQuestion;
    View mChildView;

    public GameBaseQuestionLayout(@NonNull GameQuestionActivity context, Game game, GameQuestion question) {
        super(context);
        mActivity = context;
        mGame = game;
        mQuestion = question;
        mChildView = LayoutInflater.from(getContext()).inflate(getChildLayoutId(), this, false);
        mChildView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(mChildView);
        init();
    }

    /**
     * Called from the superclass constructor, before any subclass constructor body runs, so
     * implementations must not rely on subclass state.
     */
    abstract int getChildLayoutId();

    protected void init() {
        findViewById(R.id.layout_question_content).setBackgroundColor(mGame.getBackgroundColor());
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        // The number badge is optional in a layout; the score is written only when one exists.
        if (mTvNumber != null) {
            onPageSelected();
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setTextColor(mGame.getTextColor());
        mTvTitle.setText(mQuestion.getTitle());

        mTvDescription = (TextView) findViewById(R.id.tv_description);
        mTvDescription.setTextColor(mGame.getTextColor());
        mTvDescription.setText(mQuestion.getText());

        mImageView = (ImageView) findViewById(com.digits.sdk.android.R.id.imageView);
        // A picture is loaded into a square screen-width box; centerInside scales it to fit within
        // that box without cropping, e.g. 1080 x 1080 bounds.
        if (!TextUtils.isEmpty(mQuestion.getPicture())) {
            mImageView.setVisibility(VISIBLE);
            int screenWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            Picasso.with(getContext()).load(mQuestion.getPicture()).resize(screenWidth, screenWidth).centerInside().into(mImageView);
        } else {
            mImageView.setVisibility(GONE);
        }
    }

    protected void initButton(Button button) {
        button.setTextColor(mGame.getButtonTextColor());
        // setBackground exists from API 16; older versions take the same drawable, built from the
        // button and highlight colours, through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            button.setBackground(new IStateListDrawable(mGame.getButtonColor(), mGame.getButtonHightlightColor(), true));
        } else {
            button.setBackgroundDrawable(new IStateListDrawable(mGame.getButtonColor(), mGame.getButtonHightlightColor(), true));
        }
    }

    /**
     * Scores only questions whose type is "QT", counting one as good when its last response equals
     * its good response. With three QT questions, two of them answered correctly, the badge reads
     * "2/3".
     */
    public void onPageSelected() {
        if (mTvNumber != null) {
            int countGood = 0, countAll = 0;
            for (GameQuestion question : mGame.getQuestions()) {
                if (question.getType().equals("QT")) {
                    countAll++;
                    if (question.getLastResponse() == question.getGoodResponse()) {
                        countGood++;
                    }
                }
            }
            mTvNumber.setText(countGood + "/" + countAll);
        }
    }

    /**
     * No-op by default; subclasses that must rebuild their views on rotation override it.
     */
    public void onOrientationChanged(int newOrientation) {

    }
}
