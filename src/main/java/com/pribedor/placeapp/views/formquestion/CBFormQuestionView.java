/*
 * Shows a question's options as a multi-select list, where an option is checked when it is in the
 * question's answer list. Tapping a row while the view is enabled adds that option to the answers
 * or removes it, and reports the change to the listener. setItems swaps in a new option list,
 * keeps only answers whose id matches a new option and reports the dropped ones. The adapter reads
 * mItems, mQuestion and mTextColor from the enclosing view, so all three must be set before the
 * list binds.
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

public class CBFormQuestionView extends BaseFormQuestionView {

    OnQuestionAnswerChangedListener mListener;
    RecyclerView mListView;
    RBListAdapter mAdapter;
    List<FormQuestionItem> mItems;

    public CBFormQuestionView(Context context, List<FormQuestion> allQuestions, FormQuestion question, int textColor, boolean isEnable, OnQuestionAnswerChangedListener onQuestionAnswerChangedListener) {
        super(context, allQuestions, question, textColor, isEnable);
        this.mListener = onQuestionAnswerChangedListener;
        init();
    }

    @Override
    protected void init() {
        super.init();
        mListView = (RecyclerView) findViewById(R.id.list_view);
        RecyclerView.LayoutManager layoutManager;
        // Display type H lays options out two per row; any other value gives one column.
        if (mQuestion.getDisplayType().equals("H")) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        layoutManager.setAutoMeasureEnabled(true);
        mListView.setHasFixedSize(true);
        // Nested scrolling is off, so the enclosing scroll container scrolls the whole form rather
        // than the list.
        mListView.setNestedScrollingEnabled(false);
        mListView.setLayoutManager(layoutManager);
        // Copies the question's options into a new list, so the adapter's list is separate from
        // the question's own.
        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());
        mAdapter = new RBListAdapter();
        mListView.setAdapter(mAdapter);
        // This check omits !isEnabled() because the constructor has already applied the caller's
        // enabled flag.
        if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }
    }

    /**
     * Replaces the option list with items and rebuilds the answers from the new items whose id
     * matches an existing answer; answers with a null id never match. For answers a and b and
     * items b and c, the answers become the new item b and a is reported removed. b is also
     * reported unless FormQuestionItem equality matches the old answer to the new item.
     */
    public void setItems(List<FormQuestionItem> items) {
        List<FormQuestionItem> toDeleteItems = new ArrayList<>();
        List<FormQuestionItem> toRemoveAnswers = new ArrayList<>();
        for (FormQuestionItem answer : mQuestion.getAnswers()) {
            for (FormQuestionItem item : items) {
                if (answer.getId() != null && answer.getId().equals(item.getId())) {
                    // These matching new items, not the old answer objects, become the kept
                    // answers below.
                    toDeleteItems.add(item);
                    break;
                }
            }
            if (!toDeleteItems.contains(answer)) {
                toRemoveAnswers.add(answer);
            }
        }
        // An empty item list leaves both the options and the answers unchanged, yet the removal
        // callbacks below still fire.
        if (items.size() > 0) {
            mQuestion.getAnswers().clear();
            mQuestion.getAnswers().addAll(toDeleteItems);
            // The caller's list is used directly, not copied.
            mItems = items;
            mAdapter.notifyDataSetChanged();
        }
        if (mListener != null) {
            for (FormQuestionItem item : toRemoveAnswers) {
                mListener.onQuestionAnswerChanged(mQuestion, item, false);
            }
        }
    }

    private class RBListAdapter extends RecyclerView.Adapter<RBListAdapter.ViewHolder> {

        @Override
        public RBListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RBListAdapter.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_cb_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RBListAdapter.ViewHolder holder, int position) {
            FormQuestionItem item = mItems.get(position);
            holder.textView.setText(item.getTitle());
            // Checked state is recomputed from membership on each bind, so it always follows the
            // answers.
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

            public ViewHolder(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.tv_item_title);
                imageView = (ImageView) view.findViewById(R.id.ic_selector);
                textView.setTextColor(mTextColor);
                imageView.setColorFilter(mTextColor, PorterDuff.Mode.SRC_IN);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // isEnabled resolves to the enclosing question view, since neither the
                        // holder nor the adapter is a View. The rows themselves stay clickable, so
                        // this check is what blocks edits.
                        if (isEnabled()) {
                            // getLayoutPosition gives the row's position as currently laid out,
                            // which matches mItems after the last full refresh.
                            FormQuestionItem item = mItems.get(getLayoutPosition());
                            boolean isAdd = !mQuestion.getAnswers().contains(item);
                            if (isAdd) {
                                mQuestion.getAnswers().add(item);
                            } else {
                                mQuestion.getAnswers().remove(item);
                            }
                            // A full refresh rebinds every row's checked state.
                            notifyDataSetChanged();
                            if (mListener != null) {
                                mListener.onQuestionAnswerChanged(mQuestion, item, isAdd);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_rb2;
    }

    /**
     * isAdd is true when the answer was added and false when it was removed, including removals
     * reported by setItems.
     */
    public interface OnQuestionAnswerChangedListener {
        public void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem answer, boolean isAdd);
    }
}
