/*
 * Renders a numeric free-entry answer for a form question and keeps the question's first answer
 * item in step with the typed text. The base class builds the view, then init wires the EditText.
 * A filter strips non-digits, and a text watcher writes each change into the answer list and
 * reports range validity through onLimitChanged. A second report comes when the custom
 * input-completed event fires. An optional outside TextWatcher gets every event after the question
 * is updated. The static isValidINQuestion holds the range check, so other code can apply it to
 * any question and value.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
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

public class INFormQuestionView extends BaseFormQuestionView {
    FormQuestionsLayout.FormQuestionLayoutCallBack mCallback;
    TextWatcher mTextChangedListener;

    EditTextWithInputEvent mEditText;

    public INFormQuestionView(Context context, List<FormQuestion> formQuestions, FormQuestion question,
                              int index, boolean enabled, TextWatcher textWatcher,
                              FormQuestionsLayout.FormQuestionLayoutCallBack callback) {
        super(context, formQuestions, question, index, enabled);
        // Both fields are assigned before init() because init registers the watchers that forward
        // to them.
        mTextChangedListener = textWatcher;
        mCallback = callback;
        init();
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_tx2;
    }

    @Override
    protected void init() {
        super.init();
        mEditText = (EditTextWithInputEvent) findViewById(R.id.edt_answer);
        // The stored answer is restored before the text watcher is attached, so this setText
        // neither rewrites the answer item nor calls the callback.
        if (mQuestion.getAnswers().size() > 0) {
            mEditText.setText(mQuestion.getAnswers().get(0).getTitle());
        }
        // The number input type only picks the keyboard; the filter below still has to strip
        // characters that arrive by other routes.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Keep only digits in the typed or pasted text
        mEditText.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        // Editable sources are changed in place, walking from the end so a
                        // deletion at i never shifts characters still to be checked; for "1a2",
                        // i=2 keeps '2', i=1 deletes 'a', i=0 keeps '1', giving "12", and the
                        // edited source is returned as the replacement.
                        if (source instanceof SpannableStringBuilder) {
                            SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
                            for (int i = end - 1; i >= start; i--) {
                                char currentChar = source.charAt(i);
                                if (!Character.isDigit(currentChar)) {
                                    sourceAsSpannableBuilder.delete(i, i + 1);
                                }
                            }
                            return source;
                        } else {
                            // Other sources are copied with only their digits, so "4-5" becomes
                            // "45"; an all-non-digit insertion becomes an empty string and nothing
                            // is inserted.
                            StringBuilder filteredStringBuilder = new StringBuilder();
                            for (int i = start; i < end; i++) {
                                char currentChar = source.charAt(i);
                                if (Character.isDigit(currentChar)) {
                                    filteredStringBuilder.append(currentChar);
                                }
                            }
                            return filteredStringBuilder.toString();
                        }
                    }
                }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first edit creates the answer item and later edits retitle item 0. Clearing
                // the field leaves an item whose title is empty rather than removing it.
                if (mQuestion.getAnswers().size() == 0) {
                    FormQuestionItem item = new FormQuestionItem();
                    item.setTitle(s.toString());
                    mQuestion.addAnswer(item);
                } else {
                    mQuestion.getAnswers().get(0).setTitle(s.toString());
                }

                if (mTextChangedListener != null) {
                    mTextChangedListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextChangedListener != null) {
                    mTextChangedListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Long.parseLong throws on empty text or on more digits than a long holds, and the
                // catch then reports the answer as out of range. For example, clearing the field
                // sends onLimitChanged(question, true, false). This watcher passes true as the
                // second argument, while the input-completed listener below passes false.
                try {
                    long answer = Long.parseLong(s.toString());
                    if (mCallback != null) {
                        mCallback.onLimitChanged(mQuestion, true, isValidINQuestion(mQuestion, answer));
                    }
                } catch (Exception e) {
                    if (mCallback != null) {
                        mCallback.onLimitChanged(mQuestion, true, false);
                    }
                }

                if (mTextChangedListener != null) {
                    mTextChangedListener.afterTextChanged(s);
                }
            }
        });

        // Runs the same range check when the custom completion event fires, reporting with false
        // as the second argument.
        mEditText.setInputEventListener(new EditTextWithInputEvent.InputEventListener() {
            @Override
            public void onInputCompleted(EditText editText, Editable editable) {
                try {
                    boolean isValidAnswer;
                    long answer = Long.parseLong(editable.toString());
                    isValidAnswer = isValidINQuestion(mQuestion, answer);

                    mCallback.onLimitChanged(mQuestion, false, isValidAnswer);
                } catch (Exception e) {
                    mCallback.onLimitChanged(mQuestion, false, false);
                }
            }
        });

        // When the view is disabled, or the question type is "EVE" or "PRO" with format "FNM" or
        // "FMJ", the field is styled as plain text and loses focusability, so the keyboard cannot
        // open on it.
        if (!isEnabled()
                || (mQuestion.getQuestionType() != null &&
                ((mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                        && mQuestion.getQuestionFormat() != null &&
                        (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))))) {
            mEditText.setBackgroundColor(Color.TRANSPARENT);
            mEditText.setTextColor(mTextColor);
            mEditText.setFocusable(false);
            mEditText.setFocusableInTouchMode(false);
        }
    }

    /**
     * Starts from valid and only the limit code can reject. "SUP" checks the upper bound, "INF"
     * the lower bound and "BET" both, all inclusive, and any other code accepts everything. With
     * "BET", INF "10" and SUP "20", the value 25 fails while 10 and 20 pass. A bound string that
     * fails to parse is swallowed, so the answer counts as valid.
     */
    public static boolean isValidINQuestion(FormQuestion question, long answer) {
        boolean isValidAnswer = true;
        try {
            if (question.getQuestionLimit().equals("SUP")) {
                long limitSup = Long.parseLong(question.getQuestionLimitSUP());
                if (answer > limitSup) {
                    isValidAnswer = false;
                }
            } else if (question.getQuestionLimit().equals("INF")) {
                long limitInf = Long.parseLong(question.getQuestionLimitINF());
                if (answer < limitInf) {
                    isValidAnswer = false;
                }
            } else if (question.getQuestionLimit().equals("BET")) {
                long limitSup = Long.parseLong(question.getQuestionLimitSUP());
                long limitInf = Long.parseLong(question.getQuestionLimitINF());
                if (answer < limitInf || answer > limitSup) {
                    isValidAnswer = false;
                }
            }
        } catch (NumberFormatException e) {
        }
        return isValidAnswer;
    }


}
