/*
 * Shows a question's first answer as text in an EditText and hands editing off to the caller.
 * Clicking the field passes the question to the OnQuestionClickListener, and updateText refreshes
 * the shown text from the question. The field is turned into disabled plain text for EVE or PRO
 * questions in FNM or FMJ format, or when the view is already disabled.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import java.util.List;

public class COFormQuestionView extends BaseFormQuestionView {
    private EditText mEditText;
    private OnQuestionClickListener mOnClickListener;

    public COFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int pageIndex, boolean isSummaryView, OnQuestionClickListener listener) {
        super(context, questions, question, pageIndex, isSummaryView);
        mOnClickListener = listener;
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
        // A disabled EditText delivers no clicks, so the listener above fires only while the field
        // stays enabled.
        if (isEnabled()) {
            if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                    && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
                setEnabled(false);
                // A transparent background and the question's text color make the disabled field
                // read as static text.
                mEditText.setBackgroundColor(0x00000000);
                mEditText.setTextColor(mTextColor);
                mEditText.setEnabled(false);
            }
        } else {
            setEnabled(false);
            mEditText.setBackgroundColor(0x00000000);
            mEditText.setTextColor(mTextColor);
            mEditText.setEnabled(false);
        }
    }

    public void updateText() {
        // Only the first answer is shown, with a space added after each comma, so "Mon,Tue"
        // appears as "Mon, Tue". With no answers, the field keeps its current text.
        if (mQuestion.getAnswers().size() > 0)
            mEditText.setText(mQuestion.getAnswers().get(0).getTitle().replace(",", ", "));
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_dt2;
    }

    public interface OnQuestionClickListener {
        void onClick(FormQuestion question);
    }
}
