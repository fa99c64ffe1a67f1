/*
 * Shows a question as a seek bar whose integer progress maps to a half-step value, stored as the
 * title of the question's first answer. Example: progress 7 shows and saves "3.5". After layout, a
 * posted runnable turns a saved "3.5" back into progress 7, or creates a "0" answer when none
 * exists. While the bar is being dragged only the label changes, and the answer is written when
 * tracking ends.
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

public class PCFormQuestionView extends BaseFormQuestionView {
    CRSeekBar seekBar;
    TextView tvValue;
    /**
     * Filled in init with a copy of the question's items.
     */
    List<FormQuestionItem> mItems;

    public PCFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int index, boolean editable) {
        super(context, questions, question, index, editable);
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
            public void onProgressChanged(int progress, int maxValue, boolean startTracking) {

                showAnswer(progress);

                if (!startTracking) {
                    if (mQuestion.getAnswers().size() > 0) {
                        mQuestion.getAnswers().get(0).setTitle(String.valueOf(progress / 2.0F));
                    } else {
                        mQuestion.getAnswers().add(new FormQuestionItem(null, String.valueOf(progress / 2.0F)));
                    }
                }

            }
        });

        // Posted so that the bar is set after it has been laid out. A saved title that is not a
        // number leaves the value at 0.
        post(new Runnable() {
            @Override
            public void run() {

                int value = 0;

                if (mQuestion.getAnswers().size() > 0) {
                    try {
                        double parsed = Double.parseDouble(mQuestion.getAnswers().get(0).getTitle());
                        value = (int) (parsed * 2);
                    } catch (NumberFormatException nfe) {

                    }
                    // The stored value is doubled to undo the halving. For example, "2.5" becomes
                    // 5, while "2.25" truncates to 4.
                    seekBar.setProgress(value, 200);

                } else {
                    seekBar.setProgress(0, 200);
                    mQuestion.getAnswers().add(new FormQuestionItem(null, "0"));
                }

                if (mQuestion.getAnswers().size() > 0) {
                    showAnswer(value);
                }
            }
        });

        // The seek bar is disabled as well if the view is already disabled or if the question is a
        // read-only EVE/PRO question with FNM/FMJ format.
        if (!isEnabled() || mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO")) && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // seekBar is null until init has found it, so earlier calls only reach the base class.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    public void showAnswer(int value) {
        tvValue.setText(String.valueOf(value / 2.0F));
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_cr;
    }

}
