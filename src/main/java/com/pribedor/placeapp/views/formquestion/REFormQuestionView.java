/*
 * Shows a read-only numeric value taken from another question's answer. init looks for questions
 * whose id equals this question's getItemIdPere(), at the top level or inside SE sections, and
 * accepts only those of type DC or IN. It parses each accepted question's first answer as a double
 * and writes the sum into the field. The field is made non-focusable, and setText lets other code
 * replace the shown value.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.EditTextWithInputEvent;
import com.stopebolawhoofficial.R;

import java.util.List;

public class REFormQuestionView extends BaseFormQuestionView {

    EditTextWithInputEvent mEditText;

    public REFormQuestionView(Context context, List<FormQuestion> allQuestions, FormQuestion formQuestion, int mNumber, boolean isEnable) {
        super(context, allQuestions, formQuestion, mNumber, isEnable);
        init();
    }

    @Override
    protected void init() {
        super.init();
        mEditText = (EditTextWithInputEvent) findViewById(R.id.edt_answer);
        if (mQuestion.getAnswers().size() > 0) {
            mEditText.setText(mQuestion.getAnswers().get(0).getTitle());
        }

        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);

        // Sum the numeric answer of the parent question, searching top level and inside sections
        double amount = 0d;
        // A matching top-level question ends the search even when it has no answer. Matches inside
        // SE sections do not stop the loop, so matching children in several sections add together.
        for (FormQuestion formQuestion : mAllQuestions) {
            if (formQuestion.getId().equals(mQuestion.getItemIdPere()) && (formQuestion.getType().equals("DC") || formQuestion.getType().equals("IN"))) {
                if (formQuestion.getAnswers().size() > 0) {
                    try {
                        String s = formQuestion.getAnswers().get(0).getTitle();
                        // Unparseable text is skipped and adds nothing to the amount.
                        amount += Double.parseDouble(s);
                    } catch (Exception e) {
                    }
                }
                break;
            } else if (formQuestion.getType().equals("SE")) {

                for (FormQuestion child : formQuestion.getChildQuestions()) {
                    if (child.getId().equals(mQuestion.getItemIdPere()) && (child.getType().equals("DC") || child.getType().equals("IN")) && child.getAnswers().size() > 0) {
                        try {
                            String s = child.getAnswers().get(0).getTitle();
                            amount += Double.parseDouble(s);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        // Whole values are printed without a decimal part: 12.0 shows as "12" and 2.5 as "2.5",
        // and when nothing matches the field shows "0".
        if (amount == Math.round(amount)) {
            mEditText.setText(String.valueOf((long) amount));
        } else {
            mEditText.setText(String.valueOf(amount));
        }


        // Editable input settings apply unless both the type (EVE/PRO) and the format (FNM/FMJ)
        // match or the view is disabled. Neither branch makes the field focusable again.
        if (isEnabled() && (mQuestion.getQuestionType() == null || (!mQuestion.getQuestionType().equals("EVE") && !mQuestion.getQuestionType().equals("PRO")) || mQuestion.getQuestionFormat() == null || (!mQuestion.getQuestionFormat().equals("FNM") && !mQuestion.getQuestionFormat().equals("FMJ")))) {

            mEditText.setSingleLine(true);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mEditText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);

        } else {

            // In the locked state the transparent background and mTextColor make the value read as
            // plain text.
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setTextColor(mTextColor);
            mEditText.setMinLines(1);
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);
        }
    }


    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_tx2;
    }

    /**
     * Overwrites the shown value only; nothing here updates the question's answers.
     */
    void setText(String text) {
        mEditText.setText(text);
    }
}
