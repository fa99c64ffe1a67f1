/*
 * Shows a question's first answer in a text field whose taps are passed, with the question, to a
 * listener, so the answer is picked elsewhere and shown again through updateText. The field
 * becomes plain, non-editable text when the view starts disabled, or when the question is an EVE
 * or PRO question in FNM or FMJ format.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.pribedor.placeapp.objects.FormQuestion;
import com.stopebolawhoofficial.R;

import java.util.List;

public class ADFormQuestionView extends BaseFormQuestionView {

    private EditText mEditText;
    private OnQuestionClickListener mOnClickListener;

    public ADFormQuestionView(Context context, List<FormQuestion> allQuestions, FormQuestion question, int textColor, boolean isEnable, OnQuestionClickListener onClickListener) {
        super(context, allQuestions, question, textColor, isEnable);
        // Stored before init attaches the click handler. The handler reads this field at tap time,
        // so with a null listener taps are ignored.
        this.mOnClickListener = onClickListener;
        init();
    }

    @Override
    protected void init() {
        super.init();
        mEditText = (EditText) findViewById(R.id.edt_answer);
        updateText();
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mQuestion);
                }
            }
        });
        // && binds tighter than ||, so this reads: already disabled, or (type EVE or PRO and
        // format FNM or FMJ).
        if (!isEnabled() || mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setTextColor(mTextColor);
            mEditText.setEnabled(false);
        }
    }

    /**
     * With no answers the field keeps the text it already had, so it never blanks a value shown
     * earlier.
     */
    public void updateText() {
        if (mQuestion.getAnswers().size() > 0) {
            mEditText.setText(mQuestion.getAnswers().get(0).getTitle());
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_dt2;
    }

    public interface OnQuestionClickListener{
        void onClick(FormQuestion question);
    }
}
