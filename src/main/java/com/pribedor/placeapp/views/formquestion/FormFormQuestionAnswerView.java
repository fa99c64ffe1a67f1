/*
 * A read-only view that lists the titles of a question's chosen options. For types "RB", "DL",
 * "UU", "CE", "RU" and "EM" with no answer, it first adds the first option as the answer. Each
 * answer is then matched by id to an option, and the option titles are joined with newlines in
 * answer order. The view is always built disabled, and its text field takes no focus.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import java.util.List;

public class FormFormQuestionAnswerView extends BaseFormQuestionView
{
    public FormFormQuestionAnswerView(Context context, List<FormQuestion> questions, FormQuestion question, int index)
    {
        super(context, questions, question, index, false);
        init();
    }

    protected void init()
    {
        super.init();

        mEditText = (EditText) findViewById(R.id.edt_answer);

        // This changes the question itself: the first option object is added to its answer list.
        if( mQuestion.getAnswers().size() == 0 && mQuestion.getQuestions().size() > 0 && (mQuestion.getType().equals("RB") || mQuestion.getType().equals("DL")
                || mQuestion.getType().equals("UU") || mQuestion.getType().equals("CE") || mQuestion.getType().equals("RU") || mQuestion.getType().equals("EM")) )
            mQuestion.getAnswers().add(mQuestion.getQuestions().get(0));

        StringBuilder answers = new StringBuilder();

        for (FormQuestionItem answer : mQuestion.getAnswers())
        {
            // Matching is by id, and the option's title is shown rather than the answer's. An
            // answer whose id matches no option adds nothing, and only the first matching option
            // counts.
            for (FormQuestionItem item : mQuestion.getQuestions())
            {
                if (item.getId().equals(answer.getId()))
                {
                    if (answers.length() > 0)
                        answers.append("\n");

                    answers.append(item.getTitle());
                    break;
                }
            }
        }

        mEditText.setText(answers);
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(mTextColor);
        // Both focus flags are turned off so the text can be shown but not edited or focused.
        mEditText.setFocusable(false);
        mEditText.setFocusableInTouchMode(false);
        mEditText.setMinLines(1);
    }

    int getContentLayoutId()
    {
        return R.layout.item_survey_question_tm2;
    }

    EditText mEditText;
}
