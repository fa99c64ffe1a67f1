/*
 * Builds a list section for a question: the question's title, a RecyclerView of its LQ items shown
 * by LQQuestionItemAdapter, and an add button. The adapter receives the list returned by
 * getLqQuestions, after a blank item has been put there if the list was empty. The enabled flag
 * goes both to the adapter and to the add button, which appends through the adapter or is hidden.
 */
package com.pribedor.placeapp.views.formquestion;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pribedor.placeapp.adapters.crm.LQQuestionItemAdapter;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.crm.LQQuestionItem;
import com.stopebolawhoofficial.R;

public class LQQuestionView extends FrameLayout {
    FormQuestion mQuestion;
    RecyclerView mListItem;
    LQQuestionItemAdapter mAdapter;
    boolean isEnabled;

    public LQQuestionView(@NonNull Context context, FormQuestion question, boolean isEnabled) {
        super(context);
        mQuestion = question;
        this.isEnabled = isEnabled;
        // Full width and content height, so the section stretches across its parent and grows with
        // the list.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        //Content container view
        View view = LayoutInflater.from(context).inflate(R.layout.item_survey_question_lq, LQQuestionView.this, false);
        addView(view);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(mQuestion.getTitle());
        mListItem = (RecyclerView) findViewById(R.id.listItem);
        LinearLayoutManager linearLayoutManager  = new LinearLayoutManager(getContext());
        // Auto-measure lets the RecyclerView size itself to its rows under wrap-content height, so
        // every row is laid out and no scroll bar is shown.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mListItem.setLayoutManager(linearLayoutManager);
        mListItem.setVerticalScrollBarEnabled(false);

        // An empty list gets one blank item carrying this question's id, so there is always a row
        // to fill in. The item is added to the question's own list, not just the adapter's.
        if (mQuestion.getLqQuestions().size() == 0) {
            LQQuestionItem item = new LQQuestionItem();
            item.setQuestionId(mQuestion.getId());
            mQuestion.getLqQuestions().add(item);
        }
        mAdapter = new LQQuestionItemAdapter(getContext(), mQuestion.getLqQuestions(), isEnabled);

        mListItem.setAdapter(mAdapter);

        // When disabled, no click handler is set and the add button is removed from the layout.
        if (isEnabled) {
            findViewById(R.id.btn_add).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdapter.addNewItem();
                }
            });
        } else {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }


    }
}
