/*
 * Lets the user pick one of a question's items with a CRSeekBar whose positions are indexes into
 * mItems. Each progress change shows the matching item's label or value in tvValue. When CRSeekBar
 * reports a change with fromUser false, the question's single answer is replaced and the listener
 * gets the new and previous items. setItems swaps in a new item list, moves the bar to the current
 * answer or to the first item, and notifies the listener with no previous item.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.CRSeekBar;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class CRFormQuestionView extends BaseFormQuestionView {
    CRSeekBar seekBar;
    TextView tvValue;
    OnQuestionAnswerChangedListener listener;
    List<FormQuestionItem> mItems;

    public CRFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int pageIndex, boolean isSummaryView, OnQuestionAnswerChangedListener listener) {
        super(context, questions, question, pageIndex, isSummaryView);
        this.listener = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();
        seekBar = (CRSeekBar) findViewById(R.id.seekbar);
        tvValue = (TextView) findViewById(R.id.tv_value);
        tvValue.setTextColor(mTextColor);
        seekBar.setThumbnailImage(mQuestion.getFile());
        seekBar.setBackgroundImage(mQuestion.getFile2());

        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());

        seekBar.setOnProgressChangedListener(new CRSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, int max, boolean fromUser) {
                FormQuestionItem oldItem = null;
                // oldItem is captured before the answer list changes, so the listener receives the
                // previous choice.
                if (mQuestion.getAnswers().size() > 0) oldItem = mQuestion.getAnswers().get(0);
                FormQuestionItem newItem = oldItem;
                // Progress past the last item keeps the current answer; for example, progress 5
                // with 5 items shows and reports the old item.
                if (progress < mItems.size()) newItem = mItems.get(progress);
                showAnswer(newItem);
                if (!fromUser) {
                    // The answer is replaced only when the item at this position has a different
                    // id, so repeated reports for the same position leave the list alone; the
                    // listener is notified either way.
                    if (progress < mItems.size() && (mQuestion.getAnswers().size() == 0 || !mQuestion.getAnswers().get(0).getId().equals(mItems.get(progress).getId()))) {
                        mQuestion.getAnswers().clear();
                        mQuestion.getAnswers().add(mItems.get(progress));

                    }
                    if (listener != null) listener.onQuestionAnswerChanged(mQuestion, newItem, oldItem);
                }
            }
        });

        if (isEnabled()) {
            if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                    && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
                setEnabled(false);
            }
        } else setEnabled(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // seekBar is null until init runs; the guard lets setEnabled be called before that.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    public void setItems(List<FormQuestionItem> items) {

        // An empty list is ignored, and the previous items stay.
        if (items.size() > 0) {
            mItems = items;
            int progress = 0;
            // The bar spans 0 to size - 1, so 4 items give max 3; a single item still gets max 1,
            // so the range is never zero.
            int max = items.size() > 1 ? items.size() - 1 : 1;
            if (mQuestion.getAnswers().size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    // If the current answer's id isn't in the new list, progress stays 0 and the
                    // answer becomes the first item.
                    if (mQuestion.getAnswers().get(0).getId().equals(items.get(i).getId())) {
                        progress = i;
                        break;
                    }
                }
                seekBar.setProgress(progress, max);
                mQuestion.getAnswers().clear();
                mQuestion.getAnswers().add(items.get(progress));
            } else {
                seekBar.setProgress(progress, max);
            }
            if (mQuestion.getAnswers().size() > 0) showAnswer(mQuestion.getAnswers().get(0));
            if (listener != null) {
                // No previous item is passed, since this sets the starting position rather than
                // reporting a move.
                listener.onQuestionAnswerChanged(mQuestion, progress < mItems.size() ? items.get(progress) : null, null);
            }
        }
    }

    public void showAnswer(FormQuestionItem item) {
        if (item != null)
            tvValue.setText(TextUtils.isEmpty(item.getItemLabel()) ? item.getItemValue() : item.getItemLabel());
        else tvValue.setText("");
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_cr;
    }

    public interface OnQuestionAnswerChangedListener {
        void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem newItem, FormQuestionItem oldItem);
    }
}
