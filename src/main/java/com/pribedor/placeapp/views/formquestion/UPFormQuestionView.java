/*
 * Shows a photo answer and an Add Picture button. A tap on the button is handed, together with the
 * question and the image view, to an outside listener; this view never changes the answer, so
 * picking and storing the picture is left to that listener. Button colours and background come
 * from the layout callback, which is why init runs only after the callback and parent are stored.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.stopebolawhoofficial.R;

import java.io.File;
import java.util.List;

public class UPFormQuestionView extends BaseFormQuestionView {

  private OnQuestionClickListener mOnClickListener;
  private Button mBtnAddPhoto;
  private FormQuestionsLayout.FormQuestionLayoutCallBack mCallback;
  private FormQuestionsLayout mParent;
  private ImageView mImageView;


  public UPFormQuestionView(Context context, List<FormQuestion> formQuestions, FormQuestion question, int color, boolean isEditable, FormQuestionsLayout layout, FormQuestionsLayout.FormQuestionLayoutCallBack callback, OnQuestionClickListener listener) {
    super(context, formQuestions, question, color, isEditable);
    this.mOnClickListener = listener;
    this.mCallback = callback;
    this.mParent = layout;
    init();
  }

  protected void init() {
    super.init();
    mImageView = (ImageView)findViewById(R.id.imv_photo);
    if (mQuestion.getAnswers().size() > 0) {
      if (new File(mQuestion.getAnswers().get(0).getTitle()).exists()) {
        ImageLoader.getInstance().displayImage("file://" + mQuestion.getAnswers().get(0).getTitle(), mImageView);
      } else {
        ImageLoader.getInstance().displayImage(mQuestion.getAnswers().get(0).getTitle(), mImageView);
      }
    }

    mBtnAddPhoto = (Button)findViewById(R.id.btn_photo);
    mBtnAddPhoto.setTextColor(mCallback.getButtonTextColor(mParent));
    mCallback.setBtnBackground(mParent, mBtnAddPhoto);
    mBtnAddPhoto.setText(TranslationsDataHelper.getInstance(getContext()).getTranslation("add_file", "Add Picture").getValue());
    mBtnAddPhoto.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is optional; when none is set, taps do nothing.
        if (mOnClickListener != null) {
          mOnClickListener.onClick(mQuestion, mImageView);
        }
      }
    });
    // When the view is disabled or locked (type EVE or PRO with format FNM or FMJ), it is disabled
    // and the button hidden, so only an already loaded image stays visible.
    if (isEnabled() && (mQuestion.getQuestionType() == null || (!mQuestion.getQuestionType().equals("EVE") && !mQuestion.getQuestionType().equals("PRO"))
        || mQuestion.getQuestionFormat() == null || (!mQuestion.getQuestionFormat().equals("FNM") && !mQuestion.getQuestionFormat().equals("FMJ")))) {
      mBtnAddPhoto.setVisibility(View.VISIBLE);
    } else {
      setEnabled(false);
      mBtnAddPhoto.setVisibility(View.GONE);
    }
  }

  public interface OnQuestionClickListener {
    void onClick(FormQuestion question, ImageView imageView);
  }

  @Override
  int getContentLayoutId() {
    return R.layout.item_survey_question_up2;
  }
}
