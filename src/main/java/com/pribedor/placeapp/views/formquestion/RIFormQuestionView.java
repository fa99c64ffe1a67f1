/*
 * Presents a FormQuestion's options as a single-choice grid or list of images, treating each
 * option's title as an image URL that Picasso loads. Selection is held in the question's answer
 * list. A row tap, or a confirmed single tap on the image, replaces the answers with that option
 * and notifies OnQuestionAnswerChangedListener. setEnabled also passes the state to the adapter,
 * which shows or hides the selector icons. When mBUQuestion is set, holding an image for one
 * second calls showBU with the press position, and releasing calls it again with false.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.views.ScaledImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class RIFormQuestionView extends BaseFormQuestionView {

    RBListAdapter mAdapter;
    List<FormQuestionItem> mItems;
    RecyclerView mListView;
    OnQuestionAnswerChangedListener mListener;

    public RIFormQuestionView(Context context, List<FormQuestion> allQuestions, FormQuestion formQuestion, int mNumber, boolean isEnable, OnQuestionAnswerChangedListener listener) {
        super(context, allQuestions, formQuestion, mNumber, isEnable);
        mListener = listener;
        init();
    }

    @Override
    protected void init() {
        super.init();

        mListView = (RecyclerView) findViewById(R.id.lv_list);

        RecyclerView.LayoutManager layoutManager;

        // A display type of "H" gives a two-column grid and anything else gives a single-column
        // list.
        if (mQuestion.getDisplayType().equals("H")) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        layoutManager.setAutoMeasureEnabled(true);
        mListView.setHasFixedSize(true);
        mListView.setNestedScrollingEnabled(false);

        mListView.setLayoutManager(layoutManager);
        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());

        mAdapter = new RBListAdapter();
        mListView.setAdapter(mAdapter);


        // Disabling goes through the overridden setEnabled, and because the adapter already exists
        // at this point its selector icons are hidden too.
        if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO")) && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }

    }

    /**
     * Keeps the answers whose ids still appear in items and replaces them with the objects from
     * items, so the contains check in binding matches them. When none survive, it falls back to
     * the first item. Unlike the text-based choice view, it never calls the listener. Example:
     * answers [id 4] with items [id 2, id 9] end as answers [item 2].
     */
    public void setItems(List<FormQuestionItem> items) {
        List<FormQuestionItem> selectedItems = new ArrayList<>();
        for (FormQuestionItem id1 : mQuestion.getAnswers()) {
            for (FormQuestionItem it : items) {
                if (id1.getId().equals(it.getId())) {
                    selectedItems.add(it);
                    break;
                }
            }
        }

        mQuestion.getAnswers().clear();
        mQuestion.getAnswers().addAll(selectedItems);

        if (mQuestion.getAnswers().size() == 0 && items.size() > 0) {
            mQuestion.getAnswers().add(items.get(0));
        }

        // The caller's list itself is kept, not a copy.
        this.mItems = items;
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // mAdapter is null until init creates it, so a call made before that only changes the
        // view's own enabled state.
        if (mAdapter != null) {
            mAdapter.setEnabled(enabled);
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

        /**
         * This flag is separate from the view's isEnabled(): it only controls selector visibility,
         * while taps check the view itself.
         */
        boolean isEnabled = true;

        public void setEnabled(boolean isEnabled) {
            this.isEnabled = isEnabled;
            // Rebinding all rows applies the new visibility at once.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_ri_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            FormQuestionItem item = mItems.get(position);


            // An empty or null title gets the default drawable instead of a Picasso request.
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.loadImage(item.getTitle());
            } else {
                holder.imageView.setImageResource(R.drawable.bg_img_default);
            }


            if (mQuestion.getAnswers().contains(item)) {
                holder.icCheckBox.setSelected(true);
            } else {
                holder.icCheckBox.setSelected(false);
            }

            // INVISIBLE hides the icon but keeps its space, so the row layout does not shift when
            // the view is disabled.
            if (isEnabled) {
                holder.icCheckBox.setVisibility(VISIBLE);
            } else {
                holder.icCheckBox.setVisibility(INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ScaledImageView imageView;
            private ImageView icCheckBox;

            private CountDownTimer mCountdownTimer;
            private GestureDetector mGestureDetector;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ScaledImageView) itemView.findViewById(R.id.imageView);
                icCheckBox = (ImageView) itemView.findViewById(R.id.ic_selector);


                // Only the selector is tinted; the image keeps its own colors.
                icCheckBox.setColorFilter(mTextColor, PorterDuff.Mode.SRC_IN);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isEnabled() is the outer view's. prevItem is null when nothing was
                        // answered, and the listener fires even when the same option is tapped
                        // again.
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

                // When mBUQuestion is set, the touch listener below consumes every touch on the
                // image, so selection from the image comes from onSingleTapConfirmed rather than
                // the row click listener.
                if (mBUQuestion != null) {
                    mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // Drops any hold timer still pending before the tap selects the
                            // option.
                            if (mCountdownTimer != null) {
                                mCountdownTimer.cancel();
                                mCountdownTimer = null;
                            }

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

                            return true;
                        }
                    });

                    // A press held for one second shows the BU popup; releasing hides it again
                    imageView.setOnTouchListener(new OnTouchListener() {

                        // The raw screen X of the press, later passed to showBU as the horizontal
                        // position.
                        int mX;
                        int mY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    mX = (int) event.getRawX();
                                    mY = (int) event.getRawY();

                                    // A 1000 ms countdown with a 1000 ms tick acts as a one-shot
                                    // delay, and onTick does nothing.
                                    mCountdownTimer = new CountDownTimer(1000, 1000) {
                                        @Override
                                        public void onFinish() {
                                            // The vertical position passed to showBU is the
                                            // image's top edge on screen, not the touch point.
                                            int[] location = new int[2];
                                            imageView.getLocationOnScreen(location);
                                            showBU(mX, location[1], true);
                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                        }
                                    };

                                    mCountdownTimer.start();


                                    // Stops ancestors from intercepting this press, and returning
                                    // true keeps the later events of the press coming to this
                                    // listener.
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    mGestureDetector.onTouchEvent(event);
                                    return true;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    // mCountdownTimer stays set after onFinish, so a release after
                                    // a long press still reaches the hide call. A short tap also
                                    // calls showBU(0, 0, false) even though nothing was shown.
                                    // Example: a press held 1.5 s shows at 1.0 s and hides on
                                    // release.
                                    if (mCountdownTimer != null) {
                                        mCountdownTimer.cancel();
                                        mCountdownTimer = null;
                                        showBU(0, 0, false);

                                    }
                                // UP and CANCEL fall through to here, so the gesture detector
                                // still receives the release, which it needs to confirm a single
                                // tap.
                                default:
                                    v.getParent().requestDisallowInterceptTouchEvent(true);
                                    mGestureDetector.onTouchEvent(event);
                                    return true;

                            }
                        }
                    });

                }

            }


            /**
             * On success the loaded drawable's intrinsic width and height go to setScale; on error
             * the image view keeps whatever it showed before.
             */
            public void loadImage(String url) {
                Picasso.with(itemView.getContext()).load(url).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Drawable drawable = imageView.getDrawable();
                        imageView.setScale(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }

                    @Override
                    public void onError() {

                    }

                });

            }
        }
    }
}
