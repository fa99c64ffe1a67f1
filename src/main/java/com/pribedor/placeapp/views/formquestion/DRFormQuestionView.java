/*
 * Lets the user pick one record from a reference table and then enter a value for each of the
 * record's field columns, showing the record's default and any min/max range beside each field.
 * The constructor sorts the question's column configs into editable fields, limit columns grouped
 * by the column they refer to, and the title column. init then loads the table and either builds
 * editable rows for the previously answered record or, when disabled, read-only rows from the
 * saved answers. Each edit updates an answer map on the question keyed by column name, and
 * isTriggered flags entries that fall outside the derived range; isValid reports whether any shown
 * field is flagged.
 */
package com.pribedor.placeapp.views.formquestion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.controls.db.crm.profile.DRTableAdapter;
import com.pribedor.placeapp.dialogs.crm.DRDialog;
import com.pribedor.placeapp.dialogs.crm.DRItemDetailDialog;
import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.DR;
import com.pribedor.placeapp.objects.crm.DRAnswer;
import com.pribedor.placeapp.objects.crm.DRConfigObject;
import com.pribedor.placeapp.objects.crm.DRData;
import com.pribedor.placeapp.utils.TranslationsDataHelper;
import com.pribedor.placeapp.views.EditTextWithInputEvent;
import com.stopebolawhoofficial.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DRFormQuestionView extends BaseFormQuestionView {

	public interface OnQuestionAnswerChangedListener {

		public void onQuestionAnswerChanged(FormQuestion question, FormQuestionItem item, boolean triggeredFields);
	}

	/**
	 * Column name and display name of the config marked as title; when several are marked, the
	 * last one wins.
	 */
	Pair<String, String> mTitleKey;
	TextView mTvItemTitle;
	TextView mTvRefTitle;

	FormQuestionsLayout.FormQuestionLayoutCallBack mFormCallback;

	DR mDR;
	DRData mSelectedObject;
	LinearLayout mLayoutFields;

	List<FormQuestionItem> mItems;
	ArrayList<DRConfigObject> mFields;
	/**
	 * Limit columns keyed by the id of the column they refer to; a config whose reference id is 0
	 * is not grouped.
	 */
	Map<Long, ArrayList<DRConfigObject>> mRefColumns;

	/**
	 * Formats non-whole limits with the pattern applied in init, using the default locale's
	 * symbols.
	 */
	private DecimalFormat mDecimalFormat = (DecimalFormat) NumberFormat.getInstance();

	String stringDefault;
	String stringMin;
	String stringMax;

	public DRFormQuestionView(final Context context, List<FormQuestion> otherChecksQuestions, FormQuestion mQuestion, int layoutMode, final boolean enabled, FormQuestionsLayout.FormQuestionLayoutCallBack callBack) {
		super(context, otherChecksQuestions, mQuestion, layoutMode, enabled);
		this.mFormCallback = callBack;

		mFields = new ArrayList<DRConfigObject>();
		mRefColumns = new TreeMap<Long, ArrayList<DRConfigObject>>();
		if (mQuestion.getAnswers().size() > 0) {
			for (DRData dr : mQuestion.getDRData()) {
				// The stored answer id is the record's order id as text, so the record with that
				// order id becomes the selection; if several match, the last one wins.
				if (dr.getOrderId() == Integer.parseInt(mQuestion.getAnswers().get(0).getId())) {
					mSelectedObject = dr;
				}
			}
		}
		// One config can land in all three groups at once: a field, a limit of another column and
		// the title.
		for (DRConfigObject c : mQuestion.getDRConfigs()) {
			if (c.isField()) {
				mFields.add(c);
			}
			if (c.getRefColumnId() != 0) {
				ArrayList<DRConfigObject> rc = null;
				if (mRefColumns.containsKey(c.getRefColumnId())) {
					rc = mRefColumns.get(c.getRefColumnId());
				} else {
					rc = new ArrayList<DRConfigObject>();
					mRefColumns.put(c.getRefColumnId(), rc);
				}
				rc.add(c);
			}
			if (c.isTitle()) {
				mTitleKey = new Pair<String, String>(c.getColumnName(), c.getDisplayName());
			}
		}

		// init runs only after the groups are built, because showFields reads mFields and
		// mTitleKey.
		init();
	}

	@Override
	protected void init() {
		super.init();

		// At least one integer digit and exactly two decimals, e.g. 12.5 becomes 12.50 with the
		// locale's decimal separator.
		mDecimalFormat.applyPattern("#####0.00");

		stringDefault = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("default", "default").getValue();
		stringMin = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("min", "min").getValue();
		stringMax = TranslationsDataHelper.getInstance(IApplication.getInstance()).getTranslation("max", "max").getValue();

		mDR = DRTableAdapter.getInstance(IApplication.getInstance()).getById(mQuestion.getRefId());
		mLayoutFields = (LinearLayout) findViewById(R.id.layout_fields);
		mTvItemTitle = (TextView) findViewById(R.id.tv_item_title);
		mTvItemTitle.setTextColor(mTextColor);
		mTvRefTitle = (TextView) findViewById(R.id.tv_ref_title);
		mTvRefTitle.setTextColor(mTextColor);
		if (mDR != null)
			mTvRefTitle.setText(mDR.getTitle());
		findViewById(R.id.layout_ref).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DRDialog dialog = new DRDialog((Activity) getContext(), mQuestion, new DRItemDetailDialog.CallBack() {

					@Override
					public void onItemChosen(DRData object) {
						// Choosing a different record object discards the values entered for the
						// previous one; choosing the same object keeps them.
						if (mSelectedObject != object) {
							mSelectedObject = object;
							mQuestion.getDrAnswers().clear();
						}
						// The answer is rebuilt as a single item whose id is the record's order
						// id, the form the constructor parses back.
						FormQuestionItem item = new FormQuestionItem();
						item.setId(String.valueOf(mSelectedObject.getOrderId()));
						mQuestion.getAnswers().clear();
						mQuestion.getAnswers().add(item);
						showFields(mSelectedObject);

					}

				});
				dialog.show();
			}
		});

		// A disabled view shows the saved answers read-only, in ascending response question id,
		// and hides the record picker.
		if (!isEnabled()) {
			mLayoutFields.removeAllViews();
			ArrayList<DRAnswer> drAnswers = new ArrayList<DRAnswer>();
			for (String key : mQuestion.getDrAnswers().keySet()) {

				drAnswers.add(mQuestion.getDrAnswers().get(key));
			}
			Collections.sort(drAnswers, new Comparator<DRAnswer>() {

				@Override
				public int compare(DRAnswer x, DRAnswer y) {
					return (int) (x.getResponseQuestId() - y.getResponseQuestId());
				}
			});
			for (DRAnswer drAnswer : drAnswers) {
				addResponse(drAnswer);
			}
			findViewById(R.id.layout_ref).setVisibility(View.GONE);
		} else {
			if (mSelectedObject != null) {
				showFields(mSelectedObject);
			}
			findViewById(R.id.layout_ref).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When the record has the title column, shows its display name in bold above the record's
	 * value, then rebuilds one row per field column; a field the record has no value for gets no
	 * row.
	 */
	private void showFields(DRData drData) {
		if (mTitleKey != null && drData.getValues().containsKey(mTitleKey.first)) {
			String key = mTitleKey.second;
			String val = drData.getValues().get(mTitleKey.first);
			mTvItemTitle.setText(Html.fromHtml("<br/><b>" + key + "</b><br/>" + val));
			mTvItemTitle.setVisibility(View.VISIBLE);
		}

		mLayoutFields.removeAllViews();

		for (DRConfigObject column : mFields) {
			if (drData.getValues().containsKey(column.getColumnName())) {
				addField(column, drData);
			}
		}
	}

	/**
	 * Builds a non-focusable row with a saved answer's display name and value; called only for the
	 * disabled view.
	 */
	private void addResponse(DRAnswer drAnswer) {

		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_dr_tx, this, false);
		((TextView) itemView.findViewById(R.id.tv_title)).setTextColor(mTextColor);
		((TextView) itemView.findViewById(R.id.tv_title)).setText(drAnswer.getColumnDisplayName());
		EditText edtAnswer = ((EditText) itemView.findViewById(R.id.edt_answer));
		edtAnswer.setBackgroundColor(Color.TRANSPARENT);
		edtAnswer.setFocusableInTouchMode(false);
		edtAnswer.setFocusable(false);
		edtAnswer.setText(drAnswer.getValue());
		mLayoutFields.addView(itemView);

	}

	private void addField(final DRConfigObject drConfigObject, final DRData drData) {
		View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_survey_question_dr_tx, this, false);
		((TextView) itemView.findViewById(R.id.tv_title)).setTextColor(mTextColor);

		// Collects the hint shown in brackets after the field name: the record's default and, for
		// columns with limit columns, the min and max.
		StringBuilder sb = new StringBuilder();
		String value = drData.getValues().get(drConfigObject.getColumnName());
		if (!TextUtils.isEmpty(value)) {
			sb.append(stringDefault).append(" : ").append(value);
		}
		// Example: record value 200 and a percent column of 10 give a deviation of 20, so min 180
		// and max 220; a further lower limit of 150 lowers min to 150, since the smallest lower
		// and the largest upper bound are kept.
		if (mRefColumns.containsKey(drConfigObject.getColumnId())) {
			double refValue = 0;
			try {
				// An unparsable record value counts as 0.
				refValue = Double.parseDouble(mSelectedObject.getValues().get(drConfigObject.getColumnName()));
			} catch (NumberFormatException ignored) {}
			double limitInf = Double.MAX_VALUE;
			// Starts at the most negative double, so a maximum below zero is kept; hasMax only
			// records that some upper limit was found.
			double limitSup = -Double.MAX_VALUE;
			boolean hasMin = false;
			boolean hasMax = false;
			for (DRConfigObject rc : mRefColumns.get(drConfigObject.getColumnId())) {
				if (mSelectedObject.getValues().containsKey(rc.getColumnName())) {
					double rcValue = 0;
					try {
						rcValue = Double.parseDouble(mSelectedObject.getValues().get(rc.getColumnName()));
					} catch (NumberFormatException ignored) {}
					if (rc.isPercent()) {
						double percent = rcValue * refValue / 100d;
						limitInf = Math.min(limitInf, refValue - percent);
						limitSup = Math.max(limitSup, refValue + percent);
						hasMin = true;
						hasMax = true;
					} else if (rc.isLimitInf()) {
						limitInf = Math.min(limitInf, rcValue);
						hasMin = true;
					} else if (rc.isLimitSup()) {
						limitSup = Math.max(limitSup, rcValue);
						hasMax = true;
					}
				}
			}
			if (hasMin) {
				if (sb.length() > 0)
					sb.append("  ");
				sb.append(stringMin).append(" : ").append(toString(limitInf));
			}
			if (hasMax) {
				if (sb.length() > 0)
					sb.append("  ");
				sb.append(stringMax).append(" : ").append(toString(limitSup));
			}
		}
		// Produces e.g. "Price (default : 200  min : 180  max : 220)" with the translated words,
		// the name in bold.
		String s = "<b>" + drConfigObject.getDisplayName() + "</b>";
		if (sb.length() > 0) {
			s += " (" + sb + ")";
		}
		((TextView) itemView.findViewById(R.id.tv_title)).setText(Html.fromHtml(s));
		EditTextWithInputEvent edtAnswer = ((EditTextWithInputEvent) itemView.findViewById(R.id.edt_answer));
		// Every edit writes the text into the question's answer map under the column name,
		// creating the entry on the first edit with the record's value as its criterion.
		edtAnswer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				String answer = s.toString();
				// An emptied numeric field is stored as 0, so the range check still parses a
				// number.
				if (mRefColumns.containsKey(drConfigObject.getColumnId()) && answer.length() == 0) {
					answer = "0";
				}
				String critera = drData.getValues().get(drConfigObject.getColumnName());
				DRAnswer drAnswer;
				if (mQuestion.getDrAnswers().containsKey(drConfigObject.getColumnName())) {
					drAnswer = mQuestion.getDrAnswers().get(drConfigObject.getColumnName());
					drAnswer.setValue(answer);
				} else {
					drAnswer = new DRAnswer(drConfigObject.getColumnName(), drConfigObject.getDisplayName(), answer, critera, 0);
					mQuestion.getDrAnswers().put(drConfigObject.getColumnName(), drAnswer);
				}
				if (mRefColumns.containsKey(drConfigObject.getColumnId())) {
					for (DRConfigObject rc : mRefColumns.get(drConfigObject.getColumnId())) {
						if (drData.getValues().containsKey(rc.getColumnName())) {
							if (rc.isPercent()) {
								double percent = 0;
								try {
									// The stored percent is the allowed deviation: percent column
									// times record value over 100, e.g. 10 and 200 give 20;
									// unparsable input leaves 0.
									percent = Double.parseDouble(drData.getValues().get(rc.getColumnName())) * Double.parseDouble(critera) / 100d;
								} catch (NumberFormatException ignored) {

								}
								drAnswer.setPercent(percent);
							}
						}
					}
					// The flag is recomputed on every edit and, when set, the alert text is stored
					// on the question; the shown-alert flag is reset after every edit.
					drAnswer.setTrigger(isTriggered(drConfigObject));
					if (drAnswer.isTrigger()) {
						mQuestion.setMessage(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_field_alert", "crm_field_alert").getValue().replace("[FIELD]", drConfigObject.getDisplayName()));
					}
				}
				mQuestion.setShowedAlert(false);

			}
		});
		// setText fires the watcher added above, so restored values are stored and checked again;
		// the watcher must be attached first.
		if (mQuestion.getDrAnswers().containsKey(drConfigObject.getColumnName())) {
			edtAnswer.setText(mQuestion.getDrAnswers().get(drConfigObject.getColumnName()).getValue());
		}
		if (mRefColumns.containsKey(drConfigObject.getColumnId())) {
			edtAnswer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Keeps only digits, '.' and '-'. Editable sources are trimmed in place from the end
			// so deletions don't shift indices still to visit, and other sources are copied;
			// pasting "1,5a" leaves "15".
			edtAnswer.setFilters(new InputFilter[] { new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					if (source instanceof SpannableStringBuilder) {
						SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
						for (int i = end - 1; i >= start; i--) {
							char currentChar = source.charAt(i);
							if (!Character.isDigit(currentChar) && currentChar != '.' && currentChar != '-') {
								sourceAsSpannableBuilder.delete(i, i + 1);
							}
						}
						return source;
					} else {
						StringBuilder filteredStringBuilder = new StringBuilder();
						for (int i = start; i < end; i++) {
							char currentChar = source.charAt(i);
							if (Character.isDigit(currentChar) || currentChar == '.' || currentChar == '-') {
								filteredStringBuilder.append(currentChar);
							}
						}
						return filteredStringBuilder.toString();
					}
				}
			} });
			// When input completes on an alert column with limits and its value is flagged, the
			// form callback is notified and the alert is marked as shown.
			edtAnswer.setInputEventListener(new EditTextWithInputEvent.InputEventListener() {

				@Override
				public void onInputCompleted(EditText editText, Editable s) {
					if (drConfigObject.isAlert() && mRefColumns.containsKey(drConfigObject.getColumnId())) {
						DRAnswer drAnswer = mQuestion.getDrAnswers().get(drConfigObject.getColumnName());
						if (drAnswer != null && drAnswer.isTrigger()) {
							mQuestion.setMessage(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_field_alert", "crm_field_alert").getValue().replace("[FIELD]", drConfigObject.getDisplayName()));
							mFormCallback.onLimitChanged(mQuestion, false, false);
							mQuestion.setShowedAlert(true);
						}
					}
				}
			});
		} else {
			edtAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		itemView.setTag(drConfigObject.getColumnName());
		mLayoutFields.addView(itemView);
	}

	/**
	 * Shows the translated field alert with the field name in place of [FIELD], plus an OK button
	 * that only closes it.
	 */
	public void showAlert(String field) {
		new AlertDialog.Builder(getContext()).setMessage(TranslationsDataHelper.getInstance(getContext()).getTranslation("crm_field_alert", "crm_field_alert").getValue().replace("[FIELD]", field)).setPositiveButton(TranslationsDataHelper.getInstance(getContext()).getTranslation("ok", "OK").getValue(), null).create().show();
	}

	/**
	 * Returns false at the first field present in the selected record whose answer is flagged;
	 * fields never edited have no entry and pass.
	 */
	boolean isValid() {
		for (DRConfigObject column : mFields) {
			if (mSelectedObject.getValues().containsKey(column.getColumnName())) {
				DRAnswer drAnswer = mQuestion.getDrAnswers().get(column.getColumnName());
				if (drAnswer != null && drAnswer.isTrigger()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Whole numbers print without decimals, e.g. 180.0 gives 180; others use mDecimalFormat, e.g.
	 * 180.5 gives 180.50.
	 */
	private String toString(double val) {
		if (val == (long) val) {
			return String.valueOf((long) val);
		} else {
			return mDecimalFormat.format(val);
		}

	}

	@Override
	int getContentLayoutId() {
		return R.layout.item_survey_question_dr;
	}

	/**
	 * Rebuilds the same range as addField from the selected record and tests the entered value
	 * against it. Example: with range 180 to 220, an entry of 230 exceeds max and returns true;
	 * when no limit column is found, nothing triggers.
	 */
	boolean isTriggered(DRConfigObject drConfigObject) {
		double refValue = 0;
		try {
			refValue = Double.parseDouble(mSelectedObject.getValues().get(drConfigObject.getColumnName()));
		} catch (NumberFormatException ignored) {}
		double limitInf = Double.MAX_VALUE;
		double limitSup = -Double.MAX_VALUE;
		boolean hasMin = false;
		boolean hasMax = false;
		for (DRConfigObject rc : mRefColumns.get(drConfigObject.getColumnId())) {
			if (mSelectedObject.getValues().containsKey(rc.getColumnName())) {
				double rcValue = 0;
				try {
					rcValue = Double.parseDouble(mSelectedObject.getValues().get(rc.getColumnName()));
				} catch (NumberFormatException ignored) {}
				if (rc.isPercent()) {
					double percent = rcValue * refValue / 100d;
					limitInf = Math.min(limitInf, refValue - percent);
					limitSup = Math.max(limitSup, refValue + percent);
					hasMin = true;
					hasMax = true;
				} else if (rc.isLimitInf()) {
					limitInf = Math.min(limitInf, rcValue);
					hasMin = true;
				} else if (rc.isLimitSup()) {
					limitSup = Math.max(limitSup, rcValue);
					hasMax = true;
				}
			}
		}
		double value = 0;
		try {
			// An unparsable entry counts as 0, so with a min of 180 an entry of "-" triggers.
			value = Double.parseDouble(mQuestion.getDrAnswers().get(drConfigObject.getColumnName()).getValue());
		} catch (NumberFormatException ignored) {}
		if (hasMin && value < limitInf)
			return true;
		if (hasMax && value > limitSup)
			return true;
		return false;
	}
}
