/*
 * Renders a question that owns a repeatable group of linked sub-questions, shown in a nested
 * FormQuestionsLayout with an Add button that appends another copy of the group. The constructor
 * stores the callback, parent and form before calling init, because init styles the button through
 * the callback and passes the form to the nested layout. Child questions are clones of the linked
 * questions and are kept in the question's own child list, and each group is marked by a shared
 * negative section id. When the question has type EVE or PRO and format FNM or FMJ, the view is
 * disabled and the button hidden.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.stopebolawhoofficial.R;

import java.util.List;

public class SEFormQuestionView extends BaseFormQuestionView {

  private FormQuestionsLayout.FormQuestionLayoutCallBack mCallback;
  private FormQuestionsLayout mParent;

  Button mBtnAdd;
  FormQuestionsLayout mQuestionLayout;
  private Form mForm;

  public SEFormQuestionView(Context context, List<FormQuestion> formQuestions, FormQuestion question, int color, boolean isEditable, Form form, FormQuestionsLayout parent, FormQuestionsLayout.FormQuestionLayoutCallBack callback) {
    super(context, formQuestions, question, color, isEditable);
    mCallback = callback;
    mParent = parent;
    mForm = form;
    init();
  }

  protected void init() {
    super.init();
    // Disabling here runs the setEnabled override below before mBtnAdd has been looked up, which
    // is why that override checks for null.
    if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
        && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
      setEnabled(false);
    }

    mBtnAdd = (Button)findViewById(R.id.btn_add);
    mBtnAdd.setTextColor(mCallback.getButtonTextColor(mParent));
    mCallback.setBtnBackground(mParent, mBtnAdd);

    mBtnAdd.setText(TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("add", "Add").getValue());
    mQuestionLayout = (FormQuestionsLayout)findViewById(R.id.questionsLayout);

    if (mQuestion.getLinkedQuestions().size() == 0) {
      mBtnAdd.setVisibility(View.GONE);
      mQuestionLayout.setVisibility(View.GONE);
    } else {
      if (isEnabled()) {
        mBtnAdd.setVisibility(View.VISIBLE);
      } else {
        mQuestionLayout.setVisibility(View.GONE);
      }
      mQuestionLayout.setVisibility(View.VISIBLE);
      // The first group is seeded only when the child list is empty, so children restored from an
      // earlier answer are kept; the clones in this seed group get section id -1.
      if (mQuestion.getChildQuestions().size() == 0) {
        for (FormQuestion question: mQuestion.getLinkedQuestions()) {
          FormQuestion cloneQuestion = question.clone();
          cloneQuestion.setSectionId(-1L);
          mQuestion.getChildQuestions().add(cloneQuestion);
        }
      }
      mQuestionLayout.setEnabled(isEnabled());
      mQuestionLayout.init(mForm, mQuestion.getChildQuestions(), mTextColor, mCallback);
    }

    mBtnAdd.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Picks the section id for the new group: one below the last child's id when that id is
        // negative, otherwise -1. With children at -1, a click uses -2 and the next click -3; with
        // no children it stays -1.
        long maxSectionId = -1;

        if (mQuestion.getChildQuestions().size() > 0) {
          maxSectionId = mQuestion.getChildQuestions().get(mQuestion.getChildQuestions().size() - 1).getSectionId();
          if (maxSectionId < 0) {
            maxSectionId = maxSectionId - 1;
          } else {
            maxSectionId = -1;
          }
        }

        for (FormQuestion question: mQuestion.getLinkedQuestions()) {
          FormQuestion cloneQuestion = question.clone();
          cloneQuestion.setSectionId(maxSectionId);
          mQuestion.getChildQuestions().add(cloneQuestion);
        }
        // Running init on the nested layout again rebuilds it from the whole child list, so the
        // newly added clones appear.
        mQuestionLayout.init(mForm, mQuestion.getChildQuestions(), mTextColor, mCallback);
      }
    });

    if (isEnabled()) {
      mBtnAdd.setVisibility(View.VISIBLE);
    } else {
      mBtnAdd.setVisibility(View.GONE);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (mBtnAdd != null) {
      if (isEnabled()) {
        mBtnAdd.setVisibility(View.VISIBLE);
      } else {
        mBtnAdd.setVisibility(View.GONE);
      }
    }
  }

  @Override
  int getContentLayoutId() {
    return R.layout.item_survey_question_se;
  }
}
