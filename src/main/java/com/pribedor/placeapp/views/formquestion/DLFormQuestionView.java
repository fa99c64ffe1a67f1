/*
 * Shows a single-choice question whose current answer sits in a text view and is changed by
 * tapping it, which opens a single-choice dialog built from the item list. init sets a default
 * answer and wires the tap handler. setItems later supplies the choices and matches the stored
 * answer against them. Both paths report a changed selection to the optional listener, with the
 * new and previous item. The dialog reads mItems, so setItems must have run before the row is
 * tapped.
 */
package com.pribedor.placeapp.views.formquestion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown list form question
 */
public class DLFormQuestionView extends BaseFormQuestionView {

	/**
	 * Receives the question, the newly selected item and the item it replaced, which is null when
	 * setItems finds no earlier answer.
	 */
	public interface OnQuestionAnswerChangedListener {

		public void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem item, FormQuestionItem oldItem);
	}

	OnQuestionAnswerChangedListener mListener;

	TextView mTvAnswer;
	/**
	 * Choices shown in the dialog; set only by setItems, which keeps the caller's list by
	 * reference.
	 */
	List<FormQuestionItem> mItems;

	public DLFormQuestionView(final Context context, List<FormQuestion> otherChecksQuestions, FormQuestion mQuestion, int layoutMode, final boolean enabled, OnQuestionAnswerChangedListener listener) {
		super(context, otherChecksQuestions, mQuestion, layoutMode, enabled);

		this.mListener = listener;

		init();
	}

	@Override
	protected void init() {
		super.init();

		mTvAnswer = (TextView) findViewById(R.id.tv_answer);
		// With no answer yet, the first entry of the question's own list becomes the default, so
		// the label is filled whenever that list has entries.
		if (mQuestion.getAnswers().size() == 0 && mQuestion.getQuestions().size() > 0) {
			mQuestion.getAnswers().add(mQuestion.getQuestions().get(0));
		}
		if (mQuestion.getAnswers().size() > 0) {
			mTvAnswer.setText(mQuestion.getAnswers().get(0).getTitle());
		}
		((View) mTvAnswer.getParent()).setTag(mQuestion);
		((View) mTvAnswer.getParent()).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEnabled()) {
					String[] items = new String[mItems.size()];
					// Preselects the row whose id matches the current answer; with no match the
					// first row stays checked.
					int selectedPosition = 0;
					for (int i = 0; i < mItems.size(); i++) {
						if (mQuestion.getAnswers().size() > 0 && mItems.get(i).getId().equals(mQuestion.getAnswers().get(0).getId())) {
							selectedPosition = i;
						}
						items[i] = mItems.get(i).getTitle();
					}
					new AlertDialog.Builder(getContext()).setSingleChoiceItems(items, selectedPosition, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							FormQuestionItem oldItem = null;
							if (mQuestion.getAnswers().size() > 0) {
								oldItem = mQuestion.getAnswers().get(0);
							}
							// Only one answer is kept: the list is cleared before the chosen item
							// is added.
							mQuestion.getAnswers().clear();
							mQuestion.addAnswer(mItems.get(which));
							mTvAnswer.setText(mItems.get(which).getTitle());
							dialog.dismiss();
							if (mListener != null) {
								// The listener fires only when the chosen id differs from the
								// previous one, so choosing the already selected row changes
								// nothing for listeners.
								if (!mItems.get(which).getId().equals(oldItem.getId()))
									mListener.onQuestionAnswerChanged(mQuestion, mItems.get(which), oldItem);
							}
						}
					}).create().show();
				}
			}
		});

		// For the listed type and format codes the view is disabled, which makes the tap handler
		// above ignore taps.
		if (mQuestion.getQuestionType() != null && (mQuestion.getQuestionType().equals("EVE") || mQuestion.getQuestionType().equals("PRO"))) {

			if (mQuestion.getQuestionFormat() != null && (mQuestion.getQuestionFormat().equals("FNM") || mQuestion.getQuestionFormat().equals("FMJ"))) {
				setEnabled(false);
			}
		}
	}

	/**
	 * Replaces each stored answer with the item of the same id from the new list and drops answers
	 * whose id is absent, so the answers point at the new objects. Example: answers [id 7] with
	 * items [3, 7] keeps item 7; answers [id 9] keep nothing and fall back to item 3, the first
	 * entry.
	 */
	public void setItems(List<FormQuestionItem> items) {
		FormQuestionItem oldItem = null;
		if (mQuestion.getAnswers().size() > 0) {
			oldItem = mQuestion.getAnswers().get(0);
		}

		List<FormQuestionItem> answers = new ArrayList<FormQuestionItem>();

		for (FormQuestionItem answer : mQuestion.getAnswers()) {
			for (FormQuestionItem item : items) {
				if (answer.getId().equals(item.getId())) {
					answers.add(item);
					break;
				}
			}
		}

		mQuestion.getAnswers().clear();
		mQuestion.getAnswers().addAll(answers);

		if (mQuestion.getAnswers().size() == 0) {
			if (items.size() > 0) {
				mQuestion.getAnswers().add(items.get(0));
			}
		}
		if (mQuestion.getAnswers().size() > 0) {
			mTvAnswer.setText(mQuestion.getAnswers().get(0).getTitle());
		} else {
			mTvAnswer.setText("");
		}

		mItems = items;

		// The listener is told only when the first answer's id differs from the one held before,
		// or when there was none.
		if (mQuestion.getAnswers().size() > 0) {
			if (mListener != null) {
				if (oldItem == null || !oldItem.getId().equals(mQuestion.getAnswers().get(0).getId()))
					mListener.onQuestionAnswerChanged(mQuestion, mQuestion.getAnswers().get(0), oldItem);
			}
		}

	}

	@Override
	int getContentLayoutId() {
		return R.layout.item_survey_question_dl3;
	}
}
