/*
 * Shows a multiple-choice question as a two-column grid of picture items, where the question's
 * answer list holds the items currently picked. init copies the question's child items into mItems
 * and binds RBListAdapter to them. Each tap on an item adds it to or removes it from the answers,
 * redraws the whole grid and reports the change through OnQuestionAnswerChangedListener. When
 * mBUQuestion is set, pressing a picture also starts a one-second hold timer that calls showBU,
 * and a GestureDetector recognises taps on it instead of the item's click listener.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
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

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.ScaledImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class ILFormQuestionView extends BaseFormQuestionView {

    /**
     * May be null; every use checks it before calling.
     */
    OnQuestionAnswerChangedListener mListener;

    RecyclerView mListView;

    RBListAdapter mAdapter;

    /**
     * Backing list of the adapter. init fills a fresh copy, and setItems replaces it with the
     * caller's list.
     */
    List<FormQuestionItem> mItems;

    public ILFormQuestionView(Context context, List<FormQuestion> parentQuestions, FormQuestion question, int position, boolean businessUser, OnQuestionAnswerChangedListener listener) {
        super(context, parentQuestions, question, position, businessUser);
        mListener = listener;

        init();
    }

    @Override
    protected void init() {
        super.init();

        mListView = (RecyclerView) findViewById(R.id.list_view);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setAutoMeasureEnabled(true);
        mListView.setHasFixedSize(true);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLayoutManager(manager);

        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());
        mAdapter = new RBListAdapter();
        mListView.setAdapter(mAdapter);

        // Only the EVE or PRO type with the FNM or FMJ format disables picking. The tap handlers
        // check isEnabled each time they run, so this blocks every later toggle.
        if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO")) &&
                mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_rb2;
    }

    private class RBListAdapter extends RecyclerView.Adapter<RBListAdapter.ViewHolder> {

        public RBListAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_il_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FormQuestionItem data = mItems.get(position);
            if (!TextUtils.isEmpty(data.getTitle())) {
                holder.loadImage(data.getTitle());
            } else {
                holder.imageView.setImageResource(R.drawable.bg_img_default);
            }
            holder.tvItemTitle.setText(data.getItemLabel());
            // Whatever the first step loaded, this step decides the final picture: a selected item
            // loads its title as the image URL, and an unselected one loads getPictureInactive.
            // loadImage falls back to bg_img_default on an empty value. Selection is found with
            // the answer list's contains, which compares items with equals.
            if (mQuestion.getAnswers().contains(data)) {
                holder.loadImage(data.getTitle());
            } else {
                holder.loadImage(data.getPictureInactive());
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ScaledImageView imageView;

            private TextView tvItemTitle;

            private GestureDetector mGestureDetector;

            /**
             * Per-holder hold timer; it is set on ACTION_DOWN and cleared on release or by a
             * confirmed tap.
             */
            private CountDownTimer mCountdownTimer;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = (ScaledImageView) itemView.findViewById(R.id.imageView);
                tvItemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
                // Item text takes mTextColor from the base view.
                tvItemTitle.setTextColor(mTextColor);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isEnabled()) return;
                        // Looks the item up in mItems, so the position matches the item on
                        // screen.
                        FormQuestionItem question = mItems.get(getLayoutPosition());

                        // The item is added when absent and removed when present, so the checked
                        // value sent to the listener is the new state. notifyDataSetChanged
                        // rebinds every cell, so pictures switch between their active and inactive
                        // images.
                        boolean contains = mQuestion.getAnswers().contains(question);
                        if (!contains)
                            mQuestion.getAnswers().add(question);
                        else
                            mQuestion.getAnswers().remove(question);
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onQuestionAnswerChanged(mQuestion, question, !contains);
                        }
                    }
                });

                // Only the picture's touch listener below feeds events to this detector, and that
                // listener exists only when mBUQuestion is set.
                mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Stops any hold timer that is still pending, so the tap toggles the item
                        // without a later showBU call.
                        if (mCountdownTimer != null) {
                            mCountdownTimer.cancel();
                            mCountdownTimer = null;
                        }
                        if (!isEnabled()) return true;
                        // Same toggle as the item's click listener. It is needed here because the
                        // picture's touch listener consumes every event, so taps on the picture
                        // never reach that click listener.
                        FormQuestionItem question = mItems.get(getLayoutPosition());

                        boolean contains = mQuestion.getAnswers().contains(question);
                        if (!contains)
                            mQuestion.getAnswers().add(question);
                        else
                            mQuestion.getAnswers().remove(question);
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onQuestionAnswerChanged(mQuestion, question, !contains);
                        }
                        return true;
                    }

                });
                if (mBUQuestion != null) {
                    imageView.setOnTouchListener(new OnTouchListener() {

                        int mX;

                        int mY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Every event is consumed and forwarded to mGestureDetector, and the
                            // parent is asked not to intercept. This keeps the parent from taking
                            // over the gesture for scrolling while the finger is on the picture.
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    mX = (int) event.getRawX();
                                    mY = (int) event.getRawY();
                                    // Holding the image for one second shows the BU popup
                                    mCountdownTimer = new CountDownTimer(1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            int[] location = new int[2];
                                            imageView.getLocationOnScreen(location);
                                            // The x position is the raw touch x, and the y
                                            // position is the image's top.
                                            showBU(mX, location[1], true);
                                        }
                                    };
                                    // The timer ticks only at its end; after 1000 ms, onFinish
                                    // calls showBU with true.
                                    mCountdownTimer.start();
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    mGestureDetector.onTouchEvent(event);
                                    return true;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    // Release or cancel calls showBU(0, 0, false) whenever the
                                    // field is set, because onFinish does not clear it. For
                                    // example, a 300 ms press cancels the timer before onFinish
                                    // runs. A 1500 ms press has already called showBU with true
                                    // and now also gets the false call.
                                    if (mCountdownTimer != null) {
                                        mCountdownTimer.cancel();
                                        mCountdownTimer = null;
                                        showBU(0, 0, false);
                                    }
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    mGestureDetector.onTouchEvent(event);
                                    return true;
                            }
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            mGestureDetector.onTouchEvent(event);
                            return true;
                        }
                    });
                }
            }

            /**
             * Loads url into the picture with Picasso, or shows bg_img_default for a null or empty
             * url. The callback does nothing on success or on error.
             */
            public void loadImage(String url) {
                if (!TextUtils.isEmpty(url)) {
                    Picasso.with(itemView.getContext()).load(url).into(imageView, new Callback() {

                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    imageView.setImageResource(R.drawable.bg_img_default);
                }
            }
        }
    }

    /**
     * Replaces the grid's items and points each kept answer at the matching object in the new
     * list, so later contains checks in the adapter and the tap handlers find it. Answers with a
     * null id or no match are dropped, and only the first item with a given id is used. Example:
     * answers with ids 3 and 7 and new items with ids 7 and 9 leave one answer, the new item with
     * id 7.
     */
    public void setItems(List<FormQuestionItem> items) {
        // Keep only the answers whose ids are present in the new items
        List<FormQuestionItem> selectedPictures = new ArrayList<>();
        for (FormQuestionItem item : mQuestion.getAnswers()) {
            for (FormQuestionItem pItem : items) {
                if (item.getId() != null && item.getId().equals(pItem.getId())) {
                    selectedPictures.add(pItem);
                    break;
                }
            }
        }
        mQuestion.getAnswers().clear();
        mQuestion.getAnswers().addAll(selectedPictures);
        // mItems now refers to the caller's list itself, so later changes to that list show in the
        // grid after the next notify.
        mItems = items;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the question, the toggled item, and whether that item is now selected.
     */
    public interface OnQuestionAnswerChangedListener {

        void onQuestionAnswerChanged(FormQuestion questionId, FormQuestionItem questionItemId, boolean checked);
    }

}
