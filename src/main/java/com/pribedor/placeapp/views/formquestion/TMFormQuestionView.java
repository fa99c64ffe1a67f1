/*
 * Shows a multi-line free-text answer and keeps the question's first answer item in step with what
 * is typed, passing every TextWatcher event on to an optional outside watcher. The stored answer
 * is put into the field before the internal watcher is attached, so that first fill neither
 * rewrites the answer nor reaches the outside watcher.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import java.util.List;

public class TMFormQuestionView extends BaseFormQuestionView {

  EditText mEditText;
  TextWatcher mTextChangedListener;

  public TMFormQuestionView(Context context, List<FormQuestion> formQuestions, FormQuestion question, int color, boolean isEditable, TextWatcher textChangedListener) {
    super(context, formQuestions, question, color, isEditable);
    this.mTextChangedListener = textChangedListener;
    init();
  }

  protected void init() {
    super.init();

    mEditText = (EditText)findViewById(R.id.edt_answer);
    if (mQuestion.getAnswers().size() > 0) {
      mEditText.setText(mQuestion.getAnswers().get(0).getTitle());
    }

    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextChangedListener != null) {
          mTextChangedListener.beforeTextChanged(s, start, count, after);
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The first keystroke on an unanswered question creates the answer item; later edits
        // overwrite that item's title instead of adding more items.
        if (mQuestion.getAnswers().size() == 0) {
          FormQuestionItem questionItem = new FormQuestionItem();
          questionItem.setTitle(s.toString());
          mQuestion.addAnswer(questionItem);
        }  else {
          mQuestion.getAnswers().get(0).setTitle(s.toString());
        }
        if (mTextChangedListener != null) {
          mTextChangedListener.onTextChanged(s, start, before, count);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (mTextChangedListener != null) {
          mTextChangedListener.afterTextChanged(s);
        }
      }
    });

    // By operator precedence this reads: enabled and not locked, where locked means type EVE or
    // PRO together with format FNM or FMJ. Otherwise the field is styled as plain, non-focusable
    // text in the form's text colour.
    if (isEnabled() && (mQuestion.getQuestionType() == null || (!mQuestion.getQuestionType().equals("EVE") && !mQuestion.getQuestionType().equals("PRO"))
        || mQuestion.getQuestionFormat() == null || (!mQuestion.getQuestionFormat().equals("FNM") && !mQuestion.getQuestionFormat().equals("FMJ")))) {
      mEditText.setMinLines(5);
    } else {
      mEditText.setBackgroundColor(Color.TRANSPARENT);
      mEditText.setTextColor(mTextColor);
      mEditText.setMinLines(1);
      mEditText.setFocusable(false);
      mEditText.setFocusableInTouchMode(false);
    }
  }

  @Override
  int getContentLayoutId() {
    return R.layout.item_survey_question_tm2;
  }
}
