/*
 * Edits a single free-text answer for a FormQuestion and offers a scan button. Every text change
 * is written into the title of the question's first answer, and the first edit creates that answer
 * item. The scan button only hands the question to OnQuestionClickListener. The button's text
 * color and background come from FormQuestionLayoutCallBack, applied with the parent
 * FormQuestionsLayout.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class RCFormQuestionView extends BaseFormQuestionView {

    private EditText mEditText;
    private Button mBtnScan;
    private OnQuestionClickListener mOnClickListener;
    private FormQuestionsLayout.FormQuestionLayoutCallBack mCallback;
    private FormQuestionsLayout mParent;

    /**
     * The callback, parent and listener are stored before init() because init reads mCallback and
     * mParent to style the scan button.
     */
    public RCFormQuestionView(Context context, List<FormQuestion> allQuestions, FormQuestion formQuestion, int mNumber, boolean isEnable, FormQuestionsLayout parent, FormQuestionsLayout.FormQuestionLayoutCallBack callBack, OnQuestionClickListener clickListener) {
        super(context, allQuestions, formQuestion, mNumber, isEnable);
        mOnClickListener = clickListener;
        mCallback = callBack;
        mParent = parent;
        init();
    }

    @Override
    protected void init() {
        super.init();
        mEditText = (EditText) findViewById(R.id.edt_answer);
        // The stored answer is filled in before the watcher is attached, so this first setText
        // does not write back into the answers.
        updateText();
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With no answer yet, a new FormQuestionItem carrying only the typed title is
                // added. After that only the first answer's title changes, so each keystroke
                // overwrites the answer rather than adding one.
                if (mQuestion.getAnswers().size() == 0) {
                    FormQuestionItem item = new FormQuestionItem();
                    item.setTitle(mEditText.getText().toString());
                    mQuestion.addAnswer(item);
                } else {
                    mQuestion.getAnswers().get(0).setTitle(mEditText.getText().toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mBtnScan = (Button) findViewById(R.id.btn_scan);
        mBtnScan.setTextColor(mCallback.getButtonTextColor(mParent));
        mCallback.setBtnBackground(mParent, mBtnScan);

        // The button label is the value TranslationsDataHelper returns for the "scan" entry, with
        // "Scanner" passed alongside the key.
        mBtnScan.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("scan", "Scanner").getValue());

        mBtnScan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mQuestion);
                }
            }
        });


        // The field is locked when the view is already disabled, or when type EVE/PRO and format
        // FNM/FMJ both match. GONE removes the scan button from the layout, and the text is shown
        // on a transparent background in mTextColor.
        if (!isEnabled() || (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO")) && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ")))) {
            setEnabled(false);
            mBtnScan.setEnabled(false);
            mBtnScan.setVisibility(GONE);
            mEditText.setEnabled(false);
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setTextColor(mTextColor);
        }

    }


    /**
     * Pushes the first answer's title into the field. When called after init, this setText also
     * passes through the watcher, which writes the same title back. With no answers the field is
     * left as it is.
     */
    public void updateText() {
        if (mQuestion.getAnswers().size() > 0)
            mEditText.setText(mQuestion.getAnswers().get(0).getTitle());
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_sc;
    }


    public interface OnQuestionClickListener {
        void onClick(FormQuestion question);
    }
}
