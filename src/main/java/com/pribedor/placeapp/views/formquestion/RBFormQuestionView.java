/*
 * Presents a FormQuestion's options as a single-choice list in a RecyclerView, and the question's
 * answer list is the only record of which option is selected. init copies the question's options
 * into mItems and installs RBListAdapter, whose rows show each option's title with a selector icon
 * that is marked when the answers contain that option. Tapping a row while the view is enabled
 * replaces the answers with that option, rebinds every row and reports the new and previous choice
 * to OnQuestionAnswerChangedListener. setItems swaps in a new option list, keeps answers whose ids
 * still exist, falls back to the first option and reports a change when the first answer's id
 * differs.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class RBFormQuestionView extends BaseFormQuestionView {

    RBListAdapter mAdapter;
    List<FormQuestionItem> mItems;
    RecyclerView mListView;
    OnQuestionAnswerChangedListener mListener;

    public RBFormQuestionView(Context context, List<FormQuestion> allQuestions, FormQuestion formQuestion, int mNumber, boolean isEnable, OnQuestionAnswerChangedListener listener) {
        super(context, allQuestions, formQuestion, mNumber, isEnable);
        mListener = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();

        mListView = (RecyclerView) findViewById(R.id.lv_list);

        RecyclerView.LayoutManager layoutManager;

        // A display type of "H" gives a two-column grid and any other value gives a single-column
        // list; the equals call throws if the display type is null.
        if (mQuestion.getDisplayType().equals("H")) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        // Auto-measure sizes the list to all of its rows, and with nested scrolling off the list
        // does not scroll on its own inside a scrolling parent.
        layoutManager.setAutoMeasureEnabled(true);
        mListView.setHasFixedSize(true);
        mListView.setNestedScrollingEnabled(false);

        mListView.setLayoutManager(layoutManager);
        // mItems starts as a new list holding the question's options, so later changes to that
        // list are not seen until setItems replaces it.
        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());

        mAdapter = new RBListAdapter();
        mListView.setAdapter(mAdapter);


        // The view is disabled only when the type (EVE or PRO) and the format (FNM or FMJ) both
        // match; a null in either keeps it enabled here.
        if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO")) && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }

    }

    public void setItems(List<FormQuestionItem> items) {

        // previousSelected is the first current answer, or the first of the question's own options
        // when there is no answer; it decides below whether the listener fires.
        FormQuestionItem previousSelected = null;

        List<FormQuestionItem> selectedItems = new ArrayList<>();
        // Any exception in this block, such as from an empty option list or a null answer id, is
        // swallowed and leaves selectedItems holding whatever matched before it.
        try {

            if (mQuestion.getAnswers().size() > 0) {
                previousSelected = mQuestion.getAnswers().get(0);
            } else {
                previousSelected = mQuestion.getQuestions().get(0);
            }


            for (FormQuestionItem id1 : mQuestion.getAnswers()) {
                for (FormQuestionItem it : items) {
                    if (id1.getId().equals(it.getId())) {
                        selectedItems.add(it);
                        break;
                    }
                }
            }

        } catch (Exception e) {
        }

        // Answers are replaced by the matching objects from items, so the contains check in
        // onBindViewHolder compares against entries of the displayed list. Example: answers [id 5]
        // with items [id 3, id 5] keep item 5 and fire nothing; items [id 3, id 7] give answers
        // [item 3] and fire the listener with item 3 and the old id-5 answer.
        mQuestion.getAnswers().clear();
        mQuestion.getAnswers().addAll(selectedItems);

        if (mQuestion.getAnswers().size() == 0 && items.size() > 0) {
            mQuestion.getAnswers().add(items.get(0));
        }
        // The caller's list itself is kept, not a copy.
        this.mItems = items;
        mAdapter.notifyDataSetChanged();

        if (mQuestion.getAnswers().size() > 0
                && mListener != null && (previousSelected == null || !previousSelected.getId().equals(mQuestion.getAnswers().get(0).getId()))) {
            mListener.onQuestionAnswerChanged(mQuestion, mQuestion.getAnswers().get(0), previousSelected);
        }

    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_rb2;
    }


    public interface OnQuestionAnswerChangedListener {
        void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem value, FormQuestionItem previousSelected);
    }


    private class RBListAdapter extends RecyclerView.Adapter<RBListAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_rb_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            FormQuestionItem item = mItems.get(position);
            holder.textView.setText(item.getTitle());

            // Both branches set the selected state because holders are reused for other positions.
            if (mQuestion.getAnswers().contains(item)) {
                holder.imageView.setSelected(true);
            } else {
                holder.imageView.setSelected(false);
            }

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private ImageView imageView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_item_title);
                imageView = (ImageView) itemView.findViewById(R.id.ic_selector);


                // The row text and the selector icon are both tinted with the inherited
                // mTextColor.
                textView.setTextColor(mTextColor);
                imageView.setColorFilter(mTextColor, PorterDuff.Mode.SRC_IN);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isEnabled() here is the outer view's, so a disabled view ignores taps.
                        // notifyDataSetChanged rebinds every row so the old selection's icon
                        // clears. The listener gets a null previous item when nothing was
                        // answered, and it fires even when the same row is tapped again.
                        if (isEnabled()) {
                            FormQuestionItem prevItem = null;
                            if (mQuestion.getAnswers().size() > 0) {
                                prevItem = mQuestion.getAnswers().get(0);
                            }
                            mQuestion.getAnswers().clear();
                            mQuestion.getAnswers().add(mItems.get(getLayoutPosition()));
                            notifyDataSetChanged();

                            if (mListener != null) {
                                mListener.onQuestionAnswerChanged(mQuestion, mItems.get(getLayoutPosition()), prevItem);
                            }
                        }
                    }
                });

            }
        }
    }
}
