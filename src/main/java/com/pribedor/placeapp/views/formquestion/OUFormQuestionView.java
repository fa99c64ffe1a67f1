/*
 * Shows a single-choice question as a one-column list of image rows, where the question's answer
 * list holds the chosen row. setItems and a confirmed tap on a row image both replace that answer
 * list and then notify the listener. Rows bind lazily, giving each item its own cloned copies of
 * the question's child questions, tagged with the item id as section id. Each row's child layout
 * is fed either the "selected" or the "unselected" clones, depending on the row's state. Holding a
 * row image for one second calls showBU, and releasing it calls showBU again to hide.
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

public class OUFormQuestionView extends BaseFormQuestionView {
    /**
     * Rows are read from mItems, so replacing this list (as setItems does) must be followed by a
     * notify call on mAdapter.
     */
    RecyclerView mListView;
    List<FormQuestionItem> mItems;
    RBListAdapter mAdapter;
    /**
     * Border colours for chosen and other rows, parsed once in init from the question's hex colour
     * strings.
     */
    int colorSelected, colorNormal;
    /**
     * Receives every answer change; setItems calls it without a null check, while the tap handler
     * checks for null.
     */
    OnQuestionAnswerChangedListener mListener;
    /**
     * Every child question layout forwards its activity, permission, button-style and limit
     * callbacks to this object unchanged.
     */
    FormQuestionsLayout.FormQuestionLayoutCallBack mFormQuestionLayoutCallBack;
    Form mForm;
    FormQuestionsLayout mParent;

    public OUFormQuestionView(Context context, FormQuestionsLayout parent, Form form, List<FormQuestion> questions, FormQuestion question, int index, boolean editable, FormQuestionsLayout.FormQuestionLayoutCallBack formQuestionLayoutCallBack, OnQuestionAnswerChangedListener mListener) {
        super(context, questions, question, index, editable);
        this.mListener = mListener;
        this.mFormQuestionLayoutCallBack = formQuestionLayoutCallBack;
        this.mForm = form;
        this.mParent = parent;
        init();
    }

    @Override
    protected void init() {
        super.init();

        // The list view only exists after super.init() has inflated the content layout, so this
        // lookup must follow that call.
        mListView = (RecyclerView) findViewById(R.id.list_view);

        // Colour strings come without a leading '#'; a null or malformed value throws and falls
        // back to a fixed ARGB constant.
        try {
            colorSelected = Color.parseColor("#" + mQuestion.getColorFill());
        } catch (Exception e) {
            colorSelected = 0xff04b419;
        }

        try {
            colorNormal = Color.parseColor("#" + mQuestion.getColorBG());
        } catch (Exception e) {
            colorNormal = 0xffef3b3b;
        }

        // A grid with one span gives a single column. Auto-measure lets the list size itself to
        // its rows when it sits inside a scrolling form.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setAutoMeasureEnabled(true);

        mListView.setHasFixedSize(true);
        // Nested scrolling is disabled so that the enclosing form scrolls instead of this list.
        mListView.setNestedScrollingEnabled(false);
        mListView.setLayoutManager(layoutManager);

        // The list starts as a copy of the question's own items; setItems may later replace it
        // with another list.
        mItems = new ArrayList<>();
        mItems.addAll(mQuestion.getQuestions());
        mAdapter = new RBListAdapter();

        mListView.setAdapter(mAdapter);

        // Questions whose type is EVE or PRO and whose format is FNM or FMJ are shown read-only.
        // Both the tap handler and the child layouts check isEnabled().
        if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO")) && mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
            setEnabled(false);
        }
    }

    @Override
    int getContentLayoutId() {
        return R.layout.item_survey_question_rb2;
    }

    /**
     * Moves the answers onto the matching objects in the new list, so that later contains() checks
     * find them, and builds each item's child questions. Example: existing answers have id "5",
     * and the new items have ids "3", "5", "7". The answer becomes the new "5" object. If the old
     * answer had id "9" instead, nothing matches and item "3" becomes the default answer. An empty
     * list leaves no answer at all.
     */
    public void setItems(List<FormQuestionItem> items) {
        List<FormQuestionItem> mSelectedItems = new ArrayList<>();
        // An exception while matching is swallowed, and only the matches made before it are kept.
        try {
            for (FormQuestionItem formQuestionItem : mQuestion.getAnswers()) {
                for (FormQuestionItem editItem : items) {
                    if (formQuestionItem.getId().equals(editItem.getId())) {
                        mSelectedItems.add(editItem);
                        // Only the first item with the same id is taken, so duplicate ids in the
                        // new list add one answer per old answer.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        mQuestion.getAnswers().clear();
        if (mSelectedItems.size() == 0) {
            if (items.size() > 0)
                mQuestion.getAnswers().add(items.get(0));
        } else {
            mQuestion.getAnswers().addAll(mSelectedItems);
        }

        mItems = items;

        // Child questions are cloned only for items whose matching child list is still empty, so
        // repeated calls do not duplicate them. Long.parseLong requires numeric item ids.
        for (FormQuestionItem item : mItems) {
            if (mQuestion.getAnswers().contains(item) && mQuestion.getChildSelectedQuestions().size() > 0) {
                //add selected questions
                if (item.getChildSelectedQuestions().size() == 0) {
                    for (FormQuestion questionChild : mQuestion.getChildSelectedQuestions()) {
                        FormQuestion formQuestion = questionChild.clone();
                        formQuestion.setSectionId(Long.parseLong(item.getId()));
                        item.getChildSelectedQuestions().add(formQuestion);

                        // The template's answers are shared across all items. Each clone receives
                        // only the answers whose linked question id equals this item's id.
                        for (FormQuestionItem childAnswer : questionChild.getAnswers()) {
                            if (!TextUtils.isEmpty(childAnswer.getLinkedQuestionId()) && childAnswer.getLinkedQuestionId().equals(item.getId())) {
                                formQuestion.getAnswers().add(childAnswer);
                            }
                        }
                    }
                }
            } else if (!mQuestion.getAnswers().contains(item) && mQuestion.getChildUnselectedQuestions().size() > 0
                    && item.getChildUnelectedQuestions().size() == 0) {
                //add unselected questions
                for (FormQuestion questionChild : mQuestion.getChildUnselectedQuestions()) {
                    FormQuestion formQuestion = questionChild.clone();
                    formQuestion.setSectionId(Long.parseLong(item.getId()));
                    item.getChildUnelectedQuestions().add(formQuestion);

                    for (FormQuestionItem childAnswer : questionChild.getAnswers()) {
                        if (!TextUtils.isEmpty(childAnswer.getLinkedQuestionId()) && childAnswer.getLinkedQuestionId().equals(item.getId())) {
                            formQuestion.getAnswers().add(childAnswer);
                        }
                    }
                }
            }
        }

        // Fires a single listener call, passing the first answer or null, with the selected flag
        // set to true.
        mAdapter.notifyDataSetChanged();

        mListener.onQuestionAnswerChanged(mQuestion, mQuestion.getAnswers().size() > 0 ? mQuestion.getAnswers().get(0) : null, true);
    }

    /**
     * Binds mItems to rows. Because a row's state depends on the question's answer list, any
     * change to that list must be followed by notifyDataSetChanged.
     */
    private class RBListAdapter extends RecyclerView.Adapter<RBListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_ou_item, viewGroup, false));
        }

        /**
         * Chooses the border colour and the child question list by answer membership. Missing
         * clones are created here as well, but unlike setItems no linked answers are copied into
         * them.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            FormQuestionItem formQuestionItem = mItems.get(i);
            if (!TextUtils.isEmpty(formQuestionItem.getItemLabel())) {
                viewHolder.loadImage(formQuestionItem.getItemLabel());
            } else {
                viewHolder.imageView.setImageResource(R.drawable.default_avatar);
            }
            viewHolder.tvItemTitle.setText(formQuestionItem.getTitle());
            // Applied again at the end, after init, so that the child layout ends with this view's
            // enabled state.
            viewHolder.childQuestionLayout.setEnabled(isEnabled());
            if (mQuestion.getAnswers().contains(formQuestionItem)) {
                viewHolder.imageView.setBorderColor(colorSelected);

                if (mQuestion.getChildSelectedQuestions().size() > 0) {
                    viewHolder.childQuestionLayout.setVisibility(View.VISIBLE);
                    if (formQuestionItem.getChildSelectedQuestions().size() == 0) {
                        for (FormQuestion questionChild : mQuestion.getChildSelectedQuestions()) {
                            FormQuestion formQuestion = questionChild.clone();
                            formQuestion.setSectionId(Long.parseLong(formQuestionItem.getId()));
                            formQuestionItem.getChildSelectedQuestions().add(formQuestion);
                        }
                    }
                } else {
                    viewHolder.childQuestionLayout.setVisibility(View.GONE);
                }
                // The callback is a pure pass-through, so the child layout acts as if it were
                // attached directly to this view's form callback.
                viewHolder.childQuestionLayout.init(mForm, formQuestionItem.getChildSelectedQuestions(), mTextColor, new FormQuestionsLayout.FormQuestionLayoutCallBack() {
                    @Override
                    public void onStartActivityForResult(FormQuestionsLayout parent, Intent intent, int requestCode) {
                        mFormQuestionLayoutCallBack.onStartActivityForResult(parent, intent, requestCode);
                    }

                    @Override
                    public void onRequestPermission(FormQuestionsLayout parent, String[] permissions, int requestCode) {
                        mFormQuestionLayoutCallBack.onRequestPermission(parent, permissions, requestCode);
                    }

                    @Override
                    public void setBtnBackground(FormQuestionsLayout parent, View view) {
                        mFormQuestionLayoutCallBack.setBtnBackground(parent, view);
                    }

                    @Override
                    public int getButtonTextColor(FormQuestionsLayout parent) {
                        return mFormQuestionLayoutCallBack.getButtonTextColor(parent);
                    }

                    @Override
                    public void onLimitChanged(FormQuestion question, boolean isMax, boolean matchLimit) {
                        mFormQuestionLayoutCallBack.onLimitChanged(question, isMax, matchLimit);
                    }
                });
            } else {
                viewHolder.imageView.setBorderColor(colorNormal);

                // An item already holding unselected clones keeps them, along with any answers
                // entered in them, across rebinds.
                if (mQuestion.getChildUnselectedQuestions().size() > 0) {
                    // Unselected children are stored in the item's unselected-children list, and
                    // that same list is what gets passed to the child layout below.
                    if (formQuestionItem.getChildUnelectedQuestions().size() == 0) {
                        for (FormQuestion questionChild : mQuestion.getChildUnselectedQuestions()) {
                            FormQuestion formQuestion = questionChild.clone();
                            formQuestion.setSectionId(Long.parseLong(formQuestionItem.getId()));
                            formQuestionItem.getChildUnelectedQuestions().add(formQuestion);
                        }
                    }
                    viewHolder.childQuestionLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.childQuestionLayout.setVisibility(View.GONE);
                }
                viewHolder.childQuestionLayout.init(mForm, formQuestionItem.getChildUnelectedQuestions(), mTextColor, new FormQuestionsLayout.FormQuestionLayoutCallBack() {
                    @Override
                    public void onStartActivityForResult(FormQuestionsLayout parent, Intent intent, int requestCode) {
                        mFormQuestionLayoutCallBack.onStartActivityForResult(parent, intent, requestCode);
                    }

                    @Override
                    public void onRequestPermission(FormQuestionsLayout parent, String[] permissions, int requestCode) {
                        mFormQuestionLayoutCallBack.onRequestPermission(parent, permissions, requestCode);
                    }

                    @Override
                    public void setBtnBackground(FormQuestionsLayout parent, View view) {
                        mFormQuestionLayoutCallBack.setBtnBackground(parent, view);
                    }

                    @Override
                    public int getButtonTextColor(FormQuestionsLayout parent) {
                        return mFormQuestionLayoutCallBack.getButtonTextColor(parent);
                    }

                    @Override
                    public void onLimitChanged(FormQuestion question, boolean isMax, boolean matchLimit) {
                        mFormQuestionLayoutCallBack.onLimitChanged(question, isMax, matchLimit);
                    }
                });
            }

            viewHolder.childQuestionLayout.setEnabled(isEnabled());
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Holds one row's views and its touch handling. The timer field links the press-and-hold
         * bubble to tap cancellation.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Non-null from press until release or a confirmed tap. onFinish does not clear it, so
             * releasing after a completed hold still reaches the hide call.
             */
            private CountDownTimer mCountdownTimer;
            private RoundedScaledConnerImageView imageView;
            private TextView tvItemTitle;
            FormQuestionsLayout childQuestionLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = (RoundedScaledConnerImageView) itemView.findViewById(R.id.imageView);
                tvItemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
                childQuestionLayout = (FormQuestionsLayout) itemView.findViewById(R.id.childQuestionsLayout);
                tvItemTitle.setTextColor(mTextColor);

                // Single taps are confirmed only once the gesture detector rules out a double tap.
                // Only then does the row become the sole answer.
                mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {

                        if (mCountdownTimer != null) {
                            mCountdownTimer.cancel();
                            mCountdownTimer = null;
                        }

                        if (isEnabled()) {
                            // getLayoutPosition indexes mItems at the time of the tap, which
                            // matches the bound data after the last notify call.
                            FormQuestionItem item = mItems.get(getLayoutPosition());
                            // Clearing before adding keeps exactly one answer, so the question is
                            // single-choice.
                            mQuestion.getAnswers().clear();
                            mQuestion.getAnswers().add(item);
                            // A full refresh is needed because the previously chosen row must also
                            // redraw its border and switch child lists.
                            notifyDataSetChanged();

                            if (mListener != null) {
                                mListener.onQuestionAnswerChanged(mQuestion, item, true);
                            }

                        }

                        return true;
                    }
                });

                imageView.setOnTouchListener(new View.OnTouchListener() {
                    int mX;
                    int mY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            // Raw screen coordinates are stored on press; the bubble is placed at
                            // this raw x.
                            case MotionEvent.ACTION_DOWN:

                                // The touch y is stored but not used when showing the bubble. Its
                                // height comes from the image's on-screen top.
                                mX = (int) event.getRawX();
                                mY = (int) event.getRawY();

                                // a one second hold shows the bubble
                                mCountdownTimer = new CountDownTimer(1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        int[] location = new int[2];
                                        imageView.getLocationOnScreen(location);
                                        showBU(mX, location[1], true);
                                    }
                                };
                                mCountdownTimer.start();
                                // Stops scrolling parents from taking the gesture mid-press, so
                                // that hold and tap detection still receive the following events.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                mGestureDetector.onTouchEvent(event);
                                return true;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // With no timer pending (for example after a confirmed tap cleared
                                // it), the hide call is skipped.
                                if (mCountdownTimer != null) {
                                    mCountdownTimer.cancel();
                                    mCountdownTimer = null;
                                    showBU(0, 0, false);
                                }
                            // UP and CANCEL fall through to here, so the gesture detector also
                            // sees the release it needs in order to recognise a tap.
                            default:
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                mGestureDetector.onTouchEvent(event);
                                return true;
                        }
                    }
                });

            }

            /**
             * Assigned in the constructor above. Each row has its own detector, tied to this
             * holder's position.
             */
            private GestureDetector mGestureDetector;

            public void loadImage(String imageUrl) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The placeholder shows until the download ends. The empty callbacks leave a
                    // failed load showing the placeholder.
                    Picasso.with(itemView.getContext()).load(imageUrl).placeholder(R.drawable.default_avatar).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        }
                    });
                } else {
                    imageView.setImageResource(R.drawable.default_avatar);
                }
            }
        }
    }

    public interface OnQuestionAnswerChangedListener {
        /**
         * Every call in this file passes true for selected, with questionItem as the new single
         * answer or null.
         */
        void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem questionItem, boolean selected);
    }

}
