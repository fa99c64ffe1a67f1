/*
 * Shows a single-line free-text answer in an EditTextWithInputEvent and mirrors the typed text
 * into the question's first answer item, passing each TextWatcher event on to an optional outside
 * watcher. The saved answer is set before the internal watcher is added, so restoring it does not
 * count as an edit.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.EditTextWithInputEvent;
import com.stopebolawhoofficial.R;

import java.util.List;

public class TXFormQuestionView extends BaseFormQuestionView {

  EditTextWithInputEvent mEditText;
  TextWatcher mTextChangedListener;

  public TXFormQuestionView(Context context, List<FormQuestion> formQuestions, FormQuestion question, int color, boolean isEditable, TextWatcher textChangedListener) {
    super(context, formQuestions, question, color, isEditable);
    this.mTextChangedListener = textChangedListener;
    init();
  }

  protected void init() {
    super.init();
    mEditText = (EditTextWithInputEvent)findViewById(R.id.edt_answer);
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
        // A new answer item is created only when none exists; after that its title is replaced on
        // every change, so the answer holds the full current text rather than the typed fragment.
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

    // Same rule as the other question views: the field is editable only when enabled and not
    // locked, where locked means type EVE or PRO with format FNM or FMJ. Editable mode limits
    // input to one line with a Done action and sentence capitalisation; locked mode looks like
    // plain text and takes no focus.
    if (isEnabled() && (mQuestion.getQuestionType() == null || (!mQuestion.getQuestionType().equals("EVE") && !mQuestion.getQuestionType().equals("PRO"))
        || mQuestion.getQuestionFormat() == null || (!mQuestion.getQuestionFormat().equals("FNM") && !mQuestion.getQuestionFormat().equals("FMJ")))) {
      mEditText.setSingleLine(true);
      mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
      mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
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
    return R.layout.item_survey_question_tx2;
  }
}
