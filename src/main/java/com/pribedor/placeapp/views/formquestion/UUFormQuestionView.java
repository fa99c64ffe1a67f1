/*
 * Shows a single-choice answer as a text row that opens a dialog of choices when tapped. The
 * choices come from setItems, which must run before the row is tapped because the dialog reads
 * mItems; init only defaults the answer to the question's first listed option. Both a dialog pick
 * and setItems report a changed answer to the optional listener with the new and previous item,
 * and they compare items by id.
 */
package com.pribedor.placeapp.views.formquestion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class UUFormQuestionView extends BaseFormQuestionView {

  OnQuestionAnswerChangedListener mListener;
  TextView mTvAnswer;
  List<FormQuestionItem> mItems;

  public UUFormQuestionView(Context context, List<FormQuestion> formQuestions, FormQuestion question, int color, boolean isEditable, OnQuestionAnswerChangedListener listener) {
    super(context, formQuestions, question, color, isEditable);
    this.mListener = listener;
    init();
  }

  protected void init() {
    super.init();
    mTvAnswer = (TextView)findViewById(R.id.tv_answer);
    // Without a saved answer, the first option becomes the default, so the row shows a value
    // whenever options exist.
    if (mQuestion.getAnswers().size() == 0 && mQuestion.getQuestions().size() > 0) {
      mQuestion.getAnswers().add(mQuestion.getQuestions().get(0));
    }

    if (mQuestion.getAnswers().size() > 0) {
      mTvAnswer.setText(mQuestion.getAnswers().get(0).getTitle());
    }
    ((View)mTvAnswer.getParent()).setTag(mQuestion);
    ((View)mTvAnswer.getParent()).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The dialog preselects the item whose id matches the current answer and falls back to
        // index 0 when nothing matches.
        int checked = 0;
        String[] questions = new String[mItems.size()];
        for (int idx = 0; idx < mItems.size(); idx++) {
          if (mQuestion.getAnswers().size() > 0 && mItems.get(idx).getId().equals(mQuestion.getAnswers().get(0).getId())) {
            checked = idx;
          }
          questions[idx] = mItems.get(idx).getTitle();
        }
        new AlertDialog.Builder(getContext()).setSingleChoiceItems(questions, checked, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            FormQuestionItem oldItem = null;
            if (mQuestion.getAnswers().size() > 0) {
              oldItem = mQuestion.getAnswers().get(0);
            }
            // The answer list is cleared first so that it holds only the chosen item.
            mQuestion.getAnswers().clear();
            mQuestion.addAnswer(mItems.get(which));
            mTvAnswer.setText(mItems.get(which).getTitle());
            dialog.dismiss();
            if (mListener != null && !mItems.get(which).getId().equals(oldItem.getId())) {
              mListener.onQuestionAnswerChanged(mQuestion, mItems.get(which), oldItem);
            }
          }
        }).create().show();
      }
    });
    if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
        && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
      setEnabled(false);
    }
  }

  @Override
  int getContentLayoutId() {
    return R.layout.item_survey_question_dl3;
  }

  public void setItems(List<FormQuestionItem> items) {
    FormQuestionItem oldItem = null;
    if (mQuestion.getAnswers().size() > 0) {
      oldItem = mQuestion.getAnswers().get(0);
    }

    // Keeps only the answers whose id is still offered, and swaps each one for the matching object
    // from the new list. Example: an answer with id 5 and new items with ids 3 and 7 leave no
    // match, so item 3 becomes the default and the listener gets 3 as the new answer and 5 as the
    // old one.
    List<FormQuestionItem> answers = new ArrayList<FormQuestionItem>();
    try {
      for (FormQuestionItem answer : mQuestion.getAnswers()) {
        for (FormQuestionItem next : items) {
          if (answer.getId().equals(next.getId())) {
            answers.add(next);
            break;
          }
        }
      }
    } catch (Exception e) {
    }

    mQuestion.getAnswers().clear();
    mQuestion.getAnswers().addAll(answers);

    if (mQuestion.getAnswers().size() == 0 && items.size() > 0) {
        mQuestion.getAnswers().add(items.get(0));
    }
    // The text shows the current answer, including a default chosen just above, or is cleared
    // when there is none.
    if (mQuestion.getAnswers().size() > 0) {
      mTvAnswer.setText(mQuestion.getAnswers().get(0).getTitle());
    } else {
      mTvAnswer.setText("");
    }

    this.mItems = items;
    // Fires only when there is an answer and there was none before or it differs by id from the
    // previous one; an empty item list clears both the answer and the text without a callback.
    if (mQuestion.getAnswers().size() > 0 && mListener != null && (oldItem == null || !oldItem.getId().equals(mQuestion.getAnswers().get(0).getId()))) {
      mListener.onQuestionAnswerChanged(mQuestion, mQuestion.getAnswers().get(0), oldItem);
    }
  }

  public interface OnQuestionAnswerChangedListener {
    void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem newAnswer, FormQuestionItem oldAnswer);
  }
}
