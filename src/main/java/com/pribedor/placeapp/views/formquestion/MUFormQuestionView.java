/*
 * Shows one question as a single-column list of image-and-title items, where a confirmed single
 * tap on an item's image adds it to or removes it from the question's answer list and redraws
 * every row. Each row holds a nested FormQuestionsLayout filled with per-item clones of the
 * question's child questions, picked by whether the item is currently an answer, and that layout's
 * callbacks are passed straight on to the callback given to the constructor. setItems swaps in a
 * new item list, keeps only answers whose ids still match, rebuilds each item's child questions
 * and then reports every dropped answer to the listener as deselected. Holding an item's image for
 * a second calls showBU, and each release after a press calls it again with false.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribedor.placeapp.objects.Form;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.RoundedScaledConnerImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class MUFormQuestionView extends BaseFormQuestionView {

    RecyclerView mListView;
    /**
     * Border colors for answered and unanswered items, parsed in init from the question's colour
     * strings with a '#' prefix, with fixed ARGB fallbacks.
     */
    int colorSelected, colorNormal;
    /**
     * Rows the adapter draws; init fills it with a copy of the question's items, while setItems
     * makes it refer to the caller's own list.
     */
    List<FormQuestionItem> mItems;
    OnQuestionAnswerChangedListener mListener;
    RBListAdapter mAdapter;
    /**
     * Receives every request made by the nested child-question layouts, as each row's anonymous
     * callback just forwards to it.
     */
    FormQuestionsLayout.FormQuestionLayoutCallBack mFormQuestionLayoutCallBack;
    FormQuestionsLayout mParent;
    Form mForm;

    /**
     * The fields are assigned after the base constructor and before init is called here, so
     * binding can later read the form and callbacks.
     */
    public MUFormQuestionView(Context context, FormQuestionsLayout parent, Form form, List<FormQuestion> questions
            , FormQuestion question, int index,
                              boolean isFinish, FormQuestionsLayout.FormQuestionLayoutCallBack callBack, OnQuestionAnswerChangedListener listener) {
        super(context, questions, question, index, isFinish);

        mListener = listener;
        mFormQuestionLayoutCallBack = callBack;
        mParent = parent;
        mForm = form;
        init();
    }

    @Override
    protected void init() {
        super.init();
        mListView = (RecyclerView) findViewById(R.id.rvList);
        // A grid with a span count of 1 lays the items out as one vertical column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        // Auto-measure together with disabled nested scrolling lets the list take its full content
        // height instead of scrolling on its own.
        layoutManager.setAutoMeasureEnabled(true);
        mListView.setHasFixedSize(true);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLayoutManager(layoutManager);
        mItems = new ArrayList<>();
        // A copy, so adding to or removing from mItems does not touch the question's own item
        // list.
        mItems.addAll(mQuestion.getQuestions());

        mAdapter = new RBListAdapter();
        mListView.setAdapter(mAdapter);

        // For example a fill value of 04B419 becomes #04B419; a missing or malformed value makes
        // parseColor throw, and the catch picks the default.
        try {
            colorSelected = Color.parseColor("#"+mQuestion.getColorFill());
        } catch (Exception e) {
            colorSelected = 0xFF04B419;
        }
        try {
            colorNormal = Color.parseColor("#"+mQuestion.getColorBG());
        } catch (Exception e) {
            colorNormal = 0xFFEF3B3B;
        }

        // Only questions of type EVE or PRO with format FNM or FMJ are made read-only; isEnabled
        // then blocks tap toggling and the child layouts are disabled while binding.
        if (mQuestion.getQuestionType()!=null
                && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO") )
                && mQuestion.getQuestionFormat()!=null
                && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_rb2;
    }

    public void setItems(List<FormQuestionItem> items) {

        ArrayList<FormQuestionItem> deletedItems = new ArrayList<>();
        List<FormQuestionItem> newAnswers = new ArrayList<>();
        try {
            // For each current answer the new list is searched by id, and on a match the object
            // from the new list, not the old answer, is kept. An answer with a null id never
            // matches.
            for (FormQuestionItem answerItem : mQuestion.getAnswers()) {
                for (FormQuestionItem item : items) {
                    if (answerItem.getId() != null && answerItem.getId().equals(item.getId())) {
                        newAnswers.add(item);
                        break;
                    }
                }
                // An answer counts as deleted when newAnswers does not contain it, and it is
                // reported to the listener after the list is redrawn.
                if (!newAnswers.contains(answerItem)) {
                    deletedItems.add(answerItem);
                }
            }
        }  catch (Exception e) {

        }

        // The answer list is cleared and refilled in place rather than replaced, so code holding
        // the same list object sees the new answers.
        mQuestion.getAnswers().clear();
        mQuestion.getAnswers().addAll(newAnswers);
        mItems = items;
        for (FormQuestionItem item : mItems) {

            // Both child lists are emptied for every item, so all child questions below are
            // rebuilt from the question's templates.
            item.getChildSelectedQuestions().clear();
            item.getChildUnelectedQuestions().clear();
            // Each template is cloned with the item's id parsed as a long section id, so a
            // non-numeric id throws NumberFormatException. Only template answers whose linked
            // question id equals the item's id go into the clone: with template answers linked to
            // 12 and 15, the clone for item 12 receives only the first.
            if (mQuestion.getAnswers().contains(item) && mQuestion.getChildSelectedQuestions().size() > 0) {
                if (item.getChildSelectedQuestions().size() == 0) {
                    for (FormQuestion question : mQuestion.getChildSelectedQuestions()) {
                        FormQuestion newQuestion = question.clone();
                        newQuestion.setSectionId(Long.parseLong(item.getId()));
                        item.getChildSelectedQuestions().add(newQuestion);
                        for (FormQuestionItem answerItem : question.getAnswers()) {
                            if (!TextUtils.isEmpty(answerItem.getLinkedQuestionId()) && answerItem.getLinkedQuestionId().equals(item.getId())) {
                                newQuestion.getAnswers().add(answerItem);
                            }
                        }
                    }
                }

            } else if (!mQuestion.getAnswers().contains(item) && mQuestion.getChildUnselectedQuestions().size()>0) {
                // Same rebuild as above for items that are not answers, using the unselected
                // templates.
                for (FormQuestion question : mQuestion.getChildUnselectedQuestions()) {
                    FormQuestion newQuestion = question.clone();
                    newQuestion.setSectionId(Long.parseLong(item.getId()));
                    item.getChildUnelectedQuestions().add(newQuestion);
                    for (FormQuestionItem answerItem : question.getAnswers()) {
                        if (!TextUtils.isEmpty(answerItem.getLinkedQuestionId()) && answerItem.getLinkedQuestionId().equals(item.getId())) {
                            newQuestion.getAnswers().add(answerItem);
                        }
                    }
                }
            }
        }

        // Redraws before notifying, so listeners observe the list already showing the new state.
        mAdapter.notifyDataSetChanged();

        if (mListener != null) {
            for (FormQuestionItem deletedItem : deletedItems) {
                mListener.onQuestionAnswerChanged(mQuestion, deletedItem, false);
            }
        }


    }

    /**
     * Called when an item leaves or joins the answers; isSelected is the item's new state.
     */
    public interface OnQuestionAnswerChangedListener {

        public void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem item, boolean isSelected);
    }

    /**
     * Binds mItems to rows, reading selection from the question's answer list each time a row is
     * bound.
     */
    private class RBListAdapter extends RecyclerView.Adapter<RBListAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View itemView = inflater.inflate(R.layout.item_survey_question_ou_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final FormQuestionItem item = mItems.get(position);
            // The item label holds the image URL; an empty label shows the default avatar.
            if (!TextUtils.isEmpty(item.getItemLabel())) {
                holder.loadImage(item.getItemLabel());
            } else {
                holder.imageView.setImageResource(R.drawable.default_avatar);
            }
            holder.tvItemTitle.setText(item.getTitle());
            holder.childQuestionLayout.setEnabled(isEnabled());
            if (mQuestion.getAnswers().contains(item)) {
                holder.imageView.setBorderColor(colorSelected);

                // When the item has no child clones yet, they are made here lazily; unlike
                // setItems, these clones get no linked answers copied in.
                if (mQuestion.getChildSelectedQuestions().size()>0) {
                    holder.childQuestionLayout.setVisibility(View.VISIBLE);
                    if (item.getChildSelectedQuestions().size() == 0) {
                        for (FormQuestion question : mQuestion.getChildSelectedQuestions()) {
                            FormQuestion newQuestion = question.clone();
                            newQuestion.setSectionId(Long.parseLong(item.getId()));
                            item.getChildSelectedQuestions().add(newQuestion);
                        }
                    }
                } else  {
                    holder.childQuestionLayout.setVisibility(View.GONE);
                }
                // The nested layout is rebuilt on every bind with this item's selected-case child
                // questions and the base view's text color.
                holder.childQuestionLayout.init(mForm, item.getChildSelectedQuestions(), mTextColor, new FormQuestionsLayout.FormQuestionLayoutCallBack() {
                    @Override
                    public void onStartActivityForResult(FormQuestionsLayout parent, Intent intent, int requestCode) {
                        mFormQuestionLayoutCallBack.onStartActivityForResult(parent, intent, requestCode);
                    }

                    @Override
                    public void onRequestPermission(FormQuestionsLayout parent, String[] permission, int requestCode) {
                        mFormQuestionLayoutCallBack.onRequestPermission(parent, permission, requestCode);
                    }

                    @Override
                    public void setBtnBackground(FormQuestionsLayout parent, View btn) {
                        mFormQuestionLayoutCallBack.setBtnBackground(parent, btn);
                    }

                    @Override
                    public int getButtonTextColor(FormQuestionsLayout parent) {
                        return mFormQuestionLayoutCallBack.getButtonTextColor(parent);
                    }

                    @Override
                    public void onLimitChanged(FormQuestion question, boolean isSelected, boolean isLimitReched) {
                        mFormQuestionLayoutCallBack.onLimitChanged(question, isSelected, isLimitReched);
                    }
                });
            } else {
                // Unanswered items get the normal border and their unselected-case child
                // questions.
                holder.imageView.setBorderColor(colorNormal);
                if (mQuestion.getChildUnselectedQuestions().size()>0) {
                    if (item.getChildUnelectedQuestions().size() == 0) {
                        for (FormQuestion question : mQuestion.getChildUnselectedQuestions()) {
                            FormQuestion newQuestion = question.clone();
                            newQuestion.setSectionId(Long.parseLong(item.getId()));
                            item.getChildUnelectedQuestions().add(newQuestion);
                        }
                    }
                    holder.childQuestionLayout.setVisibility(View.VISIBLE);
                } else  {
                    holder.childQuestionLayout.setVisibility(View.GONE);
                }
                holder.childQuestionLayout.init(mForm, item.getChildUnelectedQuestions(), mTextColor, new FormQuestionsLayout.FormQuestionLayoutCallBack() {
                    @Override
                    public void onStartActivityForResult(FormQuestionsLayout parent, Intent intent, int requestCode) {
                        mFormQuestionLayoutCallBack.onStartActivityForResult(parent, intent, requestCode);
                    }

                    @Override
                    public void onRequestPermission(FormQuestionsLayout parent, String[] permission, int requestCode) {
                        mFormQuestionLayoutCallBack.onRequestPermission(parent, permission, requestCode);
                    }

                    @Override
                    public void setBtnBackground(FormQuestionsLayout parent, View btn) {
                        mFormQuestionLayoutCallBack.setBtnBackground(parent, btn);
                    }

                    @Override
                    public int getButtonTextColor(FormQuestionsLayout parent) {
                        return mFormQuestionLayoutCallBack.getButtonTextColor(parent);
                    }

                    @Override
                    public void onLimitChanged(FormQuestion question, boolean isSelected, boolean isLimitReched) {
                        mFormQuestionLayoutCallBack.onLimitChanged(question, isSelected, isLimitReched);
                    }
                });
            }
            // Enabled state is set both before and after the nested layout's init; this later call
            // is the one in effect once binding ends.
            holder.childQuestionLayout.setEnabled(isEnabled());
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private RoundedScaledConnerImageView imageView;
            private TextView tvItemTitle;
            /**
             * Pending long-press timer, shared by the touch listener that starts it and the tap
             * handler that cancels it.
             */
            private CountDownTimer mCountdownTimer;
            FormQuestionsLayout childQuestionLayout;
            private GestureDetector mGestureDetector;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (RoundedScaledConnerImageView)itemView.findViewById(R.id.imageView);
                tvItemTitle = (TextView)itemView.findViewById(R.id.tv_item_title);
                childQuestionLayout = (FormQuestionsLayout)itemView.findViewById(R.id.childQuestionsLayout);
                tvItemTitle.setTextColor(mTextColor);
                // The detector only decides single taps; it receives every touch event from the
                // image's listener below.
                mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener()
                {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mCountdownTimer != null) {
                            mCountdownTimer.cancel();
                            mCountdownTimer = null;
                        }
                        // A single tap toggles the item's selection
                        if (isEnabled()) {
                            // The layout position picks the item as currently laid out, so it
                            // matches the row the user touched.
                            FormQuestionItem item = mItems.get(getLayoutPosition());
                            boolean isSelected = mQuestion.getAnswers().contains(item);
                            if (isSelected) {
                                mQuestion.getAnswers().remove(item);
                            } else {
                                mQuestion.getAnswers().add(item);
                            }
                            // A full redraw re-binds every row so border colors and child layouts
                            // follow the new answer set.
                            RBListAdapter.this.notifyDataSetChanged();
                            if (mListener != null) {
                                mListener.onQuestionAnswerChanged(mQuestion, item, !isSelected);
                            }
                        }
                        return true;
                    }

                });
                // Every event is consumed and handed to the gesture detector, and the parent is
                // asked not to intercept, so the list does not take the gesture over as a scroll.
                imageView.setOnTouchListener(new View.OnTouchListener() {
                    // Raw screen coordinates of the last press, read later by the timer's
                    // onFinish.
                    int mX, mY;

                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN: {

                                mX = (int) motionEvent.getRawX();
                                mY = (int) motionEvent.getRawY();
                                // Holding for one second calls showBU near the touch position
                                mCountdownTimer = new CountDownTimer(1000, 1000) {
                                    public void onTick(long millisUntilFinished) {}
                                    public void onFinish() {
                                        final int[] imagePos = new int[2];
                                        imageView.getLocationOnScreen(imagePos);
                                        showBU(mX, imagePos[1], true);
                                    }
                                };
                                mCountdownTimer.start();
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                                mGestureDetector.onTouchEvent(motionEvent);
                                return true;
                            }
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP: {
                                // The timer is only nulled here or in the tap handler, never in
                                // onFinish, so this branch runs on every release after a press,
                                // whether the hold finished or not.
                                if (mCountdownTimer != null) {
                                    mCountdownTimer.cancel();
                                    mCountdownTimer = null;
                                    showBU(0, 0, false);
                                }
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                                mGestureDetector.onTouchEvent(motionEvent);
                                return true;
                            }
                            default: {
                                view.getParent().requestDisallowInterceptTouchEvent(true);
                                mGestureDetector.onTouchEvent(motionEvent);
                                return true;
                            }
                        }

                    }
                });
            }

            /**
             * Both Picasso callbacks are empty, so a finished or failed load triggers nothing
             * further here; the default avatar serves as the placeholder while loading.
             */
            public void loadImage(String imageUrl) {
                if (TextUtils.isEmpty(imageUrl)) {
                    imageView.setImageResource(R.drawable.default_avatar);
                } else {
                    Picasso.with(itemView.getContext())
                            .load(imageUrl).placeholder(R.drawable.default_avatar)
                            .into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });
                }

            }
        }

    }
}
