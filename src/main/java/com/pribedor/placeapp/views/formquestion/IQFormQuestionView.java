/*
 * Shows a slider answer whose choices are the question's item list: each seek bar position maps to
 * the item at that index. The chosen item's title is loaded as an image and its label or value is
 * shown as text. init colors the bar from the question's hex colors, copies the items and installs
 * the progress listener. setItems later posts the starting position, derived from the stored
 * answer. Progress events not flagged as user changes make the item at that position the single
 * stored answer and notify the OnQuestionAnswerChangedListener with the new and old items.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.IQSeekBar;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class IQFormQuestionView extends BaseFormQuestionView {
    List<FormQuestionItem> mItems;
    IQSeekBar seekBar;
    TextView tvValue;
    ImageView imageView;
    public interface OnQuestionAnswerChangedListener {
        void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem newAnswer, FormQuestionItem oldAnswer);
    }

    OnQuestionAnswerChangedListener listener;
    public IQFormQuestionView(Context context, List<FormQuestion> formQuestions, FormQuestion question,
                              int index, boolean enabled, OnQuestionAnswerChangedListener listener) {
        super(context, formQuestions, question, index, enabled);
        this.listener = listener;
        init();
    }


    @Override
    protected void init() {
        super.init();
        seekBar = (IQSeekBar) findViewById(R.id.seekbar);
        imageView = (ImageView) findViewById(com.digits.sdk.android.R.id.imageView);
        tvValue = (TextView) findViewById(R.id.tv_value);
        tvValue.setTextColor(mTextColor);
        // Color codes are stored without '#', so "FF0000" is parsed as "#FF0000". A missing or
        // malformed code throws, and the catch keeps light gray for the background and dark gray
        // for the fill.
        int colorBG = Color.LTGRAY;
        try {
            colorBG = Color.parseColor("#" + mQuestion.getColorBG());
        } catch (Exception ex) {
        }
        int colorFill = Color.DKGRAY;;
        try {
            colorFill = Color.parseColor("#" + mQuestion.getColorFill());
        } catch (Exception ex) {
        }

        seekBar.setColor(colorBG, colorFill);
        seekBar.setImageUri(mQuestion.getDescription());

        // A separate list holding the question's items, used to map each bar position to an item.
        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());

        seekBar.setOnProgressChangedListener(new IQSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, int max, boolean isUserChanged) {
                FormQuestionItem oldAnswer = null;
                FormQuestionItem newAnswer = null;
                if (mQuestion.getAnswers().size() > 0) {
                    oldAnswer = mQuestion.getAnswers().get(0);
                }
                // A position beyond the item list keeps the old answer on screen, or clears the
                // display when there is none.
                if (progress < mItems.size()) {
                    newAnswer = mItems.get(progress);
                } else {
                    newAnswer = oldAnswer;
                }
                showAnswer(newAnswer);

                // Events flagged as user changes only refresh the display. Other events store the
                // item at that position as the only answer, skipping the replace when an item with
                // the same id is already first. The listener is still notified even when the
                // position matched no item.
                if (!isUserChanged) {
                    if (progress < mItems.size()) {
                        if (mQuestion.getAnswers().size() == 0 || !mQuestion.getAnswers().get(0).getId().equals(mItems.get(progress).getId())) {
                            mQuestion.getAnswers().clear();
                            mQuestion.getAnswers().add(mItems.get(progress));
                        }
                    }
                    if (listener != null) {
                        listener.onQuestionAnswerChanged(mQuestion, newAnswer, oldAnswer);
                    }
                }
            }
        });

        if (!isEnabled()
                || (mQuestion.getQuestionType() != null &&
                ((mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                        && mQuestion.getQuestionFormat() != null &&
                        (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))))) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // seekBar stays null until init has looked it up, so an earlier setEnabled call only
        // reaches the base class.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    /**
     * The body runs later from the view's message queue. The maximum is the last index: 5 items
     * give 4 and positions 0..4, while 0 or 1 items give 1. Progress is the index of the item
     * whose id matches the stored answer, or 0 if none matches. The answer is then replaced by
     * that item from the passed list, so an answer missing from the list becomes the first item.
     * The listener receives null as the old answer.
     */
    public void setItems(final List<FormQuestionItem> items) {
        post(new Runnable() {
            @Override
            public void run() {
                int max = items.size() > 1 ? items.size() - 1 : 1;
                int progress = 0;
                if (mQuestion.getAnswers().size() > 0 && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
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

                if (mQuestion.getAnswers().size() > 0 && items.size() > 0) {
                    FormQuestionItem oldAnswer = mQuestion.getAnswers().get(0);
                    showAnswer(oldAnswer);
                }
                if (listener != null && items.size() > 0) {
                    listener.onQuestionAnswerChanged(mQuestion, progress < mItems.size() ? items.get(progress) : null, null);
                }
            }
        });
    }

    /**
     * The title is used as an image location for Picasso, and the text shows the label, falling
     * back to the value when the label is empty. A null answer clears both the image and the text.
     */
    public void showAnswer(FormQuestionItem answer) {
        if (answer != null) {
            if (!TextUtils.isEmpty(answer.getTitle())) {
                Picasso.with(getContext()).load(answer.getTitle()).into(imageView);
            }
            tvValue.setText(TextUtils.isEmpty(answer.getItemLabel()) ? answer.getItemValue() : answer.getItemLabel());
        } else {
            imageView.setImageDrawable(null);
            tvValue.setText("");
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_iq;
    }

    public void showImage(boolean show) {
        if (show) {
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
    }
}
