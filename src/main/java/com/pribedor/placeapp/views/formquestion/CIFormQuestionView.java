/*
 * Shows a question's items as selectable images in a one- or two-column RecyclerView and keeps the
 * question's answer list in step with taps. Each bound row reads the shared mItems list and checks
 * mQuestion.getAnswers() to mark the selected ones. Every toggle edits that answer list, redraws
 * all rows and tells the listener which item changed and whether it was added. setItems swaps in a
 * new item list and drops answers whose id has no match in it. When mBUQuestion is set, holding an
 * image for a second calls showBU, and releasing calls it again with false.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.ScaledImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class CIFormQuestionView extends BaseFormQuestionView {
    RecyclerView mListView;
    RBListAdapter mAdapter;
    /**
     * Items shown by the adapter; it starts as a copy of the question's items, but setItems makes
     * it point at the caller's list.
     */
    List<FormQuestionItem> mItems;
    /**
     * May be null; every use below checks it first.
     */
    OnQuestionAnswerChangedListener mListener;

    public CIFormQuestionView(Context context, List<FormQuestion> questions, FormQuestion question, int pageIndex, boolean isSummaryView, OnQuestionAnswerChangedListener listener) {
        super(context, questions, question, pageIndex, isSummaryView);
        mListener = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();

        mListView = (RecyclerView) findViewById(R.id.list_view);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setTextColor(mTextColor);
        // getIsRequired holds text, so only the exact string "true" adds the red asterisk, which
        // Html.fromHtml renders.
        if ("true".equals(mQuestion.getIsRequired())) {
            mTvTitle.setText(Html.fromHtml(mQuestion.getTitle() + " <font color='#ba0707'>*</font>"));
        } else {
            mTvTitle.setText(mQuestion.getTitle());
        }

        RecyclerView.LayoutManager manager;
        // Display type "H" lays items out two per row; any other value gives a single column.
        if (mQuestion.getDisplayType().equals("H"))
            manager = new GridLayoutManager(getContext(), 2);
        else
            manager = new LinearLayoutManager(getContext());


        // Auto-measure, together with nested scrolling turned off, lets the list measure its full
        // content height and leaves scrolling to the enclosing container.
        manager.setAutoMeasureEnabled(true);
        mListView.setHasFixedSize(true);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLayoutManager(manager);

        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());
        mAdapter = new RBListAdapter();
        mListView.setAdapter(mAdapter);
        // Question type EVE or PRO combined with format FNM or FMJ makes the view read-only;
        // setEnabled then also hides the checkboxes through the adapter.
        if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))
                && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ")))
            setEnabled(false);
    }

    public void setItems(List<FormQuestionItem> items) {
        // Keep only the answers that still exist in the new item list
        List<FormQuestionItem> list = new ArrayList<>();
        for (FormQuestionItem answer : mQuestion.getAnswers()) {
            for (FormQuestionItem item : items) {
                // Answers without an id never match. A match stores the item from the new list, so
                // the answer list holds the same objects the adapter now shows. For example,
                // answers with ids 3 and 7 and new items with ids 7 and 9 leave one answer: the
                // new item with id 7.
                if (answer.getId() != null && answer.getId().equals(item.getId())) {
                    list.add(item);
                    break;
                }
            }
        }
        mQuestion.getAnswers().clear();
        mQuestion.getAnswers().addAll(list);
        // The caller's list is kept as is, not copied, so later changes to it appear after the
        // adapter is notified.
        mItems = items;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // mAdapter stays null until init creates it; the guard lets setEnabled run before that.
        if (mAdapter != null) {
            mAdapter.setEnabled(enabled);
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_rb2;
    }

    public interface OnQuestionAnswerChangedListener {
        /**
         * added is true when the item was just selected and false when it was deselected.
         */
        void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem answer, boolean added);
    }

    private class RBListAdapter extends RecyclerView.Adapter<RBListAdapter.ViewHolder> {
        /**
         * Controls only checkbox visibility; whether taps toggle answers depends on the enclosing
         * view's isEnabled().
         */
        boolean isEnabled = true;

        public void setEnabled(boolean enabled) {
            isEnabled = enabled;
            // Rebinds every row so all checkboxes change visibility at once.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_ci_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            FormQuestionItem item = mItems.get(position);
            if (!TextUtils.isEmpty(item.getTitle())) {
                // A non-empty title is used as the image location for Picasso. Otherwise a default
                // drawable is set, which also replaces an image left over from a recycled row.
                holder.loadImage(item.getTitle());
            } else {
                holder.imageView.setImageResource(R.drawable.bg_img_default);
            }
            // Selection is derived from the answer list on every bind, not stored in the holder.
            if (mQuestion.getAnswers().contains(item)) {
                holder.icCheckBox.setSelected(true);
            } else holder.icCheckBox.setSelected(false);
            // INVISIBLE keeps the checkbox's space, so rows don't shift when the enabled state
            // flips.
            if (isEnabled) holder.icCheckBox.setVisibility(View.VISIBLE);
            else holder.icCheckBox.setVisibility(View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private CountDownTimer mCountdownTimer;
            private ScaledImageView imageView;
            private ImageView icCheckBox;
            private GestureDetector mGestureDetector;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ScaledImageView) itemView.findViewById(R.id.imageView);
                icCheckBox = (ImageView) itemView.findViewById(R.id.ic_selector);
                // Tints the checkbox with the question's text color.
                icCheckBox.setColorFilter(mTextColor, PorterDuff.Mode.SRC_IN);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isEnabled() here is the question view's own enabled state, since neither
                        // the holder nor the adapter defines that method.
                        if (isEnabled()) {
                            // getLayoutPosition maps the holder back to the item it currently
                            // shows.
                            FormQuestionItem item = mItems.get(getLayoutPosition());
                            // An item already in the answers is removed, otherwise it is added;
                            // the resulting flag is what the listener receives.
                            boolean added = !mQuestion.getAnswers().contains(item);
                            if (!added) {
                                mQuestion.getAnswers().remove(item);
                            } else mQuestion.getAnswers().add(item);
                            // All rows are redrawn because each row reads its checked state from
                            // the answer list.
                            notifyDataSetChanged();
                            if (mListener != null) {
                                mListener.onQuestionAnswerChanged(mQuestion, item, added);
                            }
                        }
                    }
                });
                // Long-press handling on the image exists only when mBUQuestion is set; without it
                // the image has no touch listener, and taps go to the item click listener above.
                if (mBUQuestion != null) {
                    mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // A confirmed tap is not a long press
                            if (mCountdownTimer != null) {
                                mCountdownTimer.cancel();
                                mCountdownTimer = null;
                            }

                            // This repeats the click toggle because the touch listener below
                            // consumes every event on the image, so the item's click listener gets
                            // no taps that land on the image.
                            if (isEnabled()) {
                                FormQuestionItem item = mItems.get(getLayoutPosition());
                                boolean added = !mQuestion.getAnswers().contains(item);
                                if (!added) {
                                    mQuestion.getAnswers().remove(item);
                                } else mQuestion.getAnswers().add(item);
                                notifyDataSetChanged();
                                if (mListener != null) {
                                    mListener.onQuestionAnswerChanged(mQuestion, item, added);
                                }
                            }


                            return true;
                        }
                    });

                    imageView.setOnTouchListener(new View.OnTouchListener() {
                        int mX, mY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Raw screen coordinates of the press; onFinish places the
                                    // popup at that x.
                                    mX = (int) event.getRawX();
                                    mY = (int) event.getRawY();

                                    //Start countdown timer
                                    mCountdownTimer = new CountDownTimer(1000L, 1000L) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            //Once the countdown timer finished without being cancelled it's a long press

                                            int pos[] = new int[2];
                                            imageView.getLocationOnScreen(pos);
                                            // The popup is placed at the press's x and at the
                                            // image's top edge on screen, not at the recorded raw
                                            // y.
                                            showBU(mX, pos[1], true);
                                        }
                                    };
                                    mCountdownTimer.start();


                                    // Keeps the parent list from taking over the gesture while the
                                    // press is being timed.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    // The detector must see the down event before it can later
                                    // confirm a single tap.
                                    mGestureDetector.onTouchEvent(event);
                                    return true;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    // A release before the second is up cancels the timer, so no
                                    // popup appears. The field isn't cleared in onFinish, so each
                                    // release after a press calls showBU(0, 0, false), whether or
                                    // not the popup appeared.
                                    if (mCountdownTimer != null) {
                                        mCountdownTimer.cancel();
                                        mCountdownTimer = null;
                                        showBU(0, 0, false);
                                    }
                                // There is no break above: up and cancel also fall through here,
                                // so the detector receives them, which it needs in order to
                                // confirm a tap.
                                default:
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    mGestureDetector.onTouchEvent(event);
                                    return true;
                            }
                        }
                    });
                }
            }

            public void loadImage(String url) {
                Picasso.with(itemView.getContext()).load(url).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {

                        Drawable d = imageView.getDrawable();
                        // Once Picasso has set the image, its intrinsic width and height are
                        // handed to setScale.
                        imageView.setScale(d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }
}
