/*
 * Edits a numeric answer in a filtered text field and reports whether the value falls within the
 * question's limits. Each text change is written into the question's first answer, which is
 * created on the first input, before being forwarded to the caller's TextWatcher. After each
 * change, and when EditTextWithInputEvent signals completed input, the text is parsed and the
 * result of isValidDCQuestion goes to the layout callback. The second argument is true when the
 * call comes from typing and false when it comes from completion. isValidDCQuestion is static, so
 * a value can be checked against a question without a view.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.EditTextWithInputEvent;
import com.stopebolawhoofficial.R;

import java.util.List;

public class DCFormQuestionView extends BaseFormQuestionView {
    EditTextWithInputEvent mEditText;
    TextWatcher mTextChangedListener;
    FormQuestionsLayout.FormQuestionLayoutCallBack mCallback;

    public DCFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int pageIndex, boolean isSummaryView, TextWatcher textWatcher, FormQuestionsLayout.FormQuestionLayoutCallBack callback) {
        super(context, questions, question, pageIndex, isSummaryView);
        mTextChangedListener = textWatcher;
        mCallback = callback;
        init();
    }

    @Override
    protected void init() {
        super.init();
        mEditText = (EditTextWithInputEvent) findViewById(R.id.edt_answer);
        if (mQuestion.getAnswers().size() > 0) {
            mEditText.setText(mQuestion.getAnswers().get(0).getTitle());
        }

        // Asks for a numeric keyboard with a decimal point; the filter below still strips other
        // characters from any text that gets inserted.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Only digits, '.' and '-' are accepted
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // When the source is a SpannableStringBuilder, disallowed characters are deleted
                // from it in place and it is returned. Walking from the end keeps the indexes of
                // characters not yet checked unchanged.
                if (source instanceof SpannableStringBuilder) {
                    SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                    for (int i = end - 1; i >= start; i--) {
                        char currentChar = source.charAt(i);
                        // The count and position of '.' and '-' aren't checked, so "1.2.3" gets
                        // through and fails only later, when it is parsed.
                        if (!Character.isDigit(currentChar) && currentChar != '.' && currentChar != '-') {
                            sourceAsSpannableBuilder.delete(i, i + 1);
                        }
                    }
                    return source;
                } else {
                    // Other sources are copied into a new string that keeps only allowed
                    // characters, so "1a-2" becomes "1-2".
                    StringBuilder filteredStringBuilder = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char currentChar = source.charAt(i);
                        if (Character.isDigit(currentChar) || currentChar == '.' || currentChar == '-') {
                            filteredStringBuilder.append(currentChar);
                        }
                    }
                    return filteredStringBuilder.toString();
                }
            }
        };
        // setFilters replaces any filters set on the field before, such as those from the layout.
        mEditText.setFilters(new InputFilter[]{filter});

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first change creates the answer item and later changes overwrite its title,
                // so the answer always holds the full current text.
                if (mQuestion.getAnswers().size() == 0) {
                    FormQuestionItem item = new FormQuestionItem();
                    item.setTitle(s.toString());
                    mQuestion.addAnswer(item);
                } else mQuestion.getAnswers().get(0).setTitle(s.toString());
                // The answer is updated before the caller's watcher runs, so the watcher sees the
                // new value on the question.
                if (mTextChangedListener != null) mTextChangedListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextChangedListener != null) mTextChangedListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangedListener != null) mTextChangedListener.afterTextChanged(s);
                try {
                    // Empty or malformed text, such as "" or "-", fails to parse and is reported
                    // as invalid.
                    double limit = Double.parseDouble(s.toString());
                    if (mCallback != null) {
                        mCallback.onLimitChanged(mQuestion, true, isValidDCQuestion(mQuestion, limit));
                    }
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.onLimitChanged(mQuestion, true, false);
                    }
                }

            }
        });
        mEditText.setInputEventListener(new EditTextWithInputEvent.InputEventListener() {
            @Override
            public void onInputCompleted(EditText editText, Editable s) {
                try {
                    // The same check runs when input is completed, passing false as the second
                    // argument.
                    double limit = Double.parseDouble(s.toString());
                    boolean isOk = isValidDCQuestion(mQuestion, limit);
                    mCallback.onLimitChanged(mQuestion, false, isOk);
                } catch (Exception e) {
                    mCallback.onLimitChanged(mQuestion, false, false);
                }


            }
        });

        if (isEnabled()) {
            if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                    && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
                // The field can no longer take focus, so it can't be edited, but it isn't
                // disabled; it is restyled to look like plain text.
                mEditText.setBackgroundColor(0x00000000);
                mEditText.setTextColor(mTextColor);
                mEditText.setFocusable(false);
                mEditText.setFocusableInTouchMode(false);
            }
        } else {
            mEditText.setBackgroundColor(0x00000000);
            mEditText.setTextColor(mTextColor);
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);
        }
    }

    public static boolean isValidDCQuestion(FormQuestion question, double limit) {
        try {
            // SUP is an inclusive upper bound: with sup "10", a value of 10 passes and 10.5 fails.
            if (question.getQuestionLimit().equals("SUP")) {
                double sup = Double.parseDouble(question.getQuestionLimitSUP());
                return !(limit > sup);
            } else if (question.getQuestionLimit().equals("INF")) {
                // INF is an inclusive lower bound: with inf "2", a value of 2 passes and 1.9
                // fails.
                double inf = Double.parseDouble(question.getQuestionLimitINF());
                return !(limit < inf);
            } else if (question.getQuestionLimit().equals("BET")) {
                // BET needs both bounds: with inf "1" and sup "5", values of 1 and 5 pass, and 0.9
                // and 5.1 fail.
                double sup = Double.parseDouble(question.getQuestionLimitSUP());
                double inf = Double.parseDouble(question.getQuestionLimitINF());
                return !(limit < inf) && !(limit > sup);
            }
        } catch (NumberFormatException e) {
            // A limit that can't be parsed doesn't restrict the value
            return true;
        }
        // Any other limit type accepts every value.
        return true;
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_tx2;
    }
}
