/*
 * Presents a question as a single on/off toggle. Its state lives in the title of the question's
 * first answer, as the string "true" or "false".
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.view.View;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import java.util.List;

public class BOFormQuestionView extends BaseFormQuestionView {

    public BOFormQuestionView(Context context, List<FormQuestion> allQuestions, FormQuestion question, int textColor, boolean isEnable) {
        super(context, allQuestions, question, textColor, isEnable);
        init();
    }

    @Override
    protected void init() {
        super.init();
        // Guarantees a first answer exists, defaulting to "false", so every later get(0) in this
        // class has an element to read.
        if (mQuestion.getAnswers().size() == 0) {
            FormQuestionItem answer = new FormQuestionItem();
            answer.setTitle("false");
            mQuestion.addAnswer(answer);
        }
        // Both "true" and "1" count as on. After a tap the value is rewritten as "true" or
        // "false", so a stored "1" becomes "false" on the first tap.
        setSelected("true".equals(mQuestion.getAnswers().get(0).getTitle()) || "1".equals(mQuestion.getAnswers().get(0).getTitle()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                mQuestion.getAnswers().get(0).setTitle(String.valueOf(v.isSelected()));
            }
        });
        // Disabled from the start, or an EVE/PRO question in FNM/FMJ format. A disabled view does
        // not run its click listener, so the stored answer stays fixed.
        if (!isEnabled() || mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_bo_item;
    }
}
