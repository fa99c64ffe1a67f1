/*
 * Shows a numeric question as a slider, with a text label for the current value. The slider's
 * thumb and background images come from the question's files. Programmatic progress changes are
 * written as the question's answer, while user drags only update the label. The view is disabled
 * when not enabled or for EVE/PRO questions in FNM/FMJ format.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.CRSeekBar;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class CEFormQuestionView extends BaseFormQuestionView {

    CRSeekBar seekBar;
    TextView tvValue;
    /**
     * A copy of the question's sub-questions. Later changes to this list do not alter the
     * question's own list.
     */
    List<FormQuestionItem> mItems;

    public CEFormQuestionView(Context context, List<FormQuestion> _formList, FormQuestion _question, int _position, boolean _isEnabled) {
        super(context, _formList, _question, _position, _isEnabled);
        init();
    }

    @Override
    protected void init() {
        super.init();
        seekBar = (CRSeekBar) findViewById(R.id.seekbar);
        tvValue = (TextView) findViewById(R.id.tv_value);
        tvValue.setTextColor(mTextColor);

        seekBar.setThumbnailImage(mQuestion.getFile());
        seekBar.setBackgroundImage(mQuestion.getFile2());


        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());
        seekBar.setOnProgressChangedListener(new CRSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, int maxProgress, boolean fromUser) {

                CEFormQuestionView.this.showAnswer(progress);

                // Only programmatic changes reach the code below and store an answer. Drags by the
                // user just refresh the label.
                if (fromUser)
                    return;

                double progress2 = (double) progress;
                // At maximum progress, the question's own max is stored instead. For example,
                // progress 10 of 10 with max 10.5 stores "10.5", while max 10 stores "10".
                if (progress == maxProgress)
                    progress2 = mQuestion.getMax();

                String answer = progress2 == (double) progress ? String.valueOf(progress) : String.valueOf(progress2);
                if (mQuestion.getAnswers().size() > 0) {
                    mQuestion.getAnswers().get(0).setTitle(answer);
                } else {
                    mQuestion.getAnswers().add(new FormQuestionItem(null, answer));
                }
            }
        });

        // && binds tighter than ||, so the view is disabled when it is not enabled, or when both
        // the type test and the format test match.
        if (!isEnabled() || mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO")) && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // seekBar is null until init assigns it, so earlier calls only reach super.
        if (seekBar != null)
            seekBar.setEnabled(enabled);
    }


    public void setProgress(int progresses, int maxProgress) {
        // A maximum of 0 records "0" and hides the view. Each call appends a new answer item
        // rather than replacing the first one.
        if (maxProgress == 0) {
            mQuestion.getAnswers().add(new FormQuestionItem(null, String.valueOf(0)));
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            seekBar.setProgress(progresses, maxProgress);
            mQuestion.getAnswers().add(new FormQuestionItem(null, String.valueOf(progresses)));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_cr;
    }


    public void showAnswer(int progress) {

        float d = (float) progress;
        // progress is an int, so its float value is always whole and the first branch is taken.
        // Progress 7 therefore shows "7.0".
        String answer = d == (float) Math.round(d) ? String.valueOf((float) Math.round(d)) : String.valueOf(progress);
        tvValue.setText(answer);
    }
}
