/*
 * Maps FormQuestion objects to rows of the form_questions table, reached through the app's content
 * provider, and rebuilds a form's question tree on read. add bulk-inserts, addOrUpdate writes one
 * row by id, and clear empties the table. getQuestions and getQuestions2 read a form's rows
 * ordered by q_order and attach each question's items. They then move any question whose parent id
 * names an "SE"-type question under that question. When answers are fetched, they also clone those
 * linked questions once per section. The two readers differ only in their answer source:
 * FormQuestionAnswersTableAdapter keyed by form and place, or FormQuestionAnswers2TableAdapter
 * keyed by a table name.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FormQuestionTableAdapter {

	/**
	 * Appended to the provider's CONTENT_URI in every method, so the provider must route this path
	 * to the table.
	 */
	public final static String TABLE_NAME = "form_questions";

	/**
	 * Each name is used both in CREATE_TABLE and in the ContentValues and cursor lookups, so
	 * renaming one changes the schema and the mapping together.
	 */
	public static String COL_ID = "id";
	public static String COL_FORM_ID = "form_id";
	public static String COL_TYPE = "type_id";
	public static String COL_TITLE = "title";
	public static String COL_PERE_ID = "pere_id";
	public static String COL_FILE = "file";
	public static String COL_FILE2 = "file2";
	public static String COL_CHILD_TYPE = "child_type";
	public static String COL_IS_OBLI = "is_obli";
	public static String COL_DISPLAY = "display";
	public static String COL_NEXT = "next";
	public static String COL_PHOTO_SIZE = "photo_size";
	public static String COL_IS_DATE = "is_date";
	public static String COL_COLOR_FILL = "color_fill";
	public static String COL_COLOR_BACKGROUND = "color_back";
	public static String COL_CATEGORY = "category";
	public static String COL_ORDER = "q_order";
	public static String COL_QFORMAT = "q_format";
	public static String COL_QTYPE = "q_type";
	public static String COL_EVENT_LINKED_QID = "event_linked_qid";
	public static String COL_STEP_ID = "step_id";
	public static String COL_CIVILITY = "civility";

	/**
	 * The five limit columns are all declared text and are written and read as strings.
	 */
	public static String COL_LIMIT = "quest_limit";
	public static String COL_LIMIT_TYPE = "quest_limit_type";
	public static String COL_LIMIT_MESSAGE = "quest_limit_message";
	public static String COL_LIMIT_INF = "quest_limit_inf";
	public static String COL_LIMIT_SUP = "quest_limit_sup";

	/**
	 * Because of IF NOT EXISTS, an existing table is left as it is, so a column added here does
	 * not reach an already created table through this statement alone.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer primary key, " + COL_FORM_ID + " integer default 0, "
			+ COL_TYPE + " text, " + COL_TITLE + " text, " + COL_PERE_ID + " text, " + COL_CHILD_TYPE + " integer default 0, " + COL_FILE + " text, " + COL_FILE2 + " text, " + COL_IS_OBLI
			+ " text, " + COL_DISPLAY + " text, " + COL_NEXT + " text, " + COL_PHOTO_SIZE + " integer default 0, " + COL_IS_DATE + " integer default 0, " + COL_COLOR_FILL + " text, "
			+ COL_COLOR_BACKGROUND + " text, " + COL_CATEGORY + " text," + COL_ORDER + "  integer," + COL_QFORMAT + "  text," + COL_QTYPE + "  text," + COL_EVENT_LINKED_QID + "  integer,"
			+ COL_STEP_ID + "  integer," + COL_CIVILITY + "  integer," + COL_LIMIT + "  text," + COL_LIMIT_TYPE + "  text," + COL_LIMIT_MESSAGE + "  text," + COL_LIMIT_INF + "  text,"
			+ COL_LIMIT_SUP + "  text)";

	/**
	 * Created lazily by the first getInstance call and then shared by every caller.
	 */
	private static FormQuestionTableAdapter mInstance = null;

	private Context mContext;

	private FormQuestionTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the application context rather than the caller's, so the shared instance outlives any
	 * Activity. Later calls ignore their context argument.
	 */
	public static FormQuestionTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FormQuestionTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Builds one ContentValues per question, in list order, taking form_id from each question
	 * itself, and returns the row count reported by bulkInsert. An empty list sends an empty
	 * array.
	 */
	public int add(List<FormQuestion> values) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] cvs = new ContentValues[values.size()];
		for (int i = 0; i < values.size(); i++) {
			FormQuestion value = values.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_ID, value.getId());
			cv.put(COL_FORM_ID, value.getFormId());
			cv.put(COL_TYPE, value.getType());
			cv.put(COL_TITLE, value.getTitle());
			cv.put(COL_PERE_ID, value.getItemIdPere());
			cv.put(COL_CHILD_TYPE, value.getChildType());
			cv.put(COL_FILE, value.getFile());
			cv.put(COL_FILE2, value.getFile2());
			cv.put(COL_IS_OBLI, value.getIsRequired());
			cv.put(COL_DISPLAY, value.getDisplayType());
			cv.put(COL_NEXT, value.getNext());
			cv.put(COL_PHOTO_SIZE, value.getPhotoSize());
			cv.put(COL_CATEGORY, value.getCategoryId());
			cv.put(COL_COLOR_FILL, value.getColorFill());
			cv.put(COL_COLOR_BACKGROUND, value.getColorBG());
			cv.put(COL_ORDER, value.getOrder());
			cv.put(COL_QFORMAT, value.getQuestionFormat());
			cv.put(COL_QTYPE, value.getQuestionType());
			cv.put(COL_EVENT_LINKED_QID, value.getEventLinkedQuestionId());
			cv.put(COL_STEP_ID, value.getStepId());
			// The boolean is stored as 1 or 0. getFormFromCursor treats only 1 as true.
			cv.put(COL_IS_DATE, value.isDate() ? 1 : 0);
			cv.put(COL_CIVILITY, value.getCivility());
			cv.put(COL_LIMIT, value.getQuestionLimit());
			cv.put(COL_LIMIT_TYPE, value.getQuestionLimitType());
			cv.put(COL_LIMIT_MESSAGE, value.getQuestionLimitMessage());
			cv.put(COL_LIMIT_INF, value.getQuestionLimitINF());
			cv.put(COL_LIMIT_SUP, value.getQuestionLimitSUP());
			cvs[i] = cv;
		}
		return mContext.getContentResolver().bulkInsert(uri, cvs);
	}

	/**
	 * Unlike add, the formId argument is written instead of the question's own form id. Existence
	 * is checked by id first, then the row is updated or inserted.
	 */
	public void addOrUpdate(FormQuestion value, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put(COL_ID, value.getId());
		cv.put(COL_FORM_ID, formId);
		cv.put(COL_TYPE, value.getType());
		cv.put(COL_TITLE, value.getTitle());
		cv.put(COL_PERE_ID, value.getItemIdPere());
		cv.put(COL_CHILD_TYPE, value.getChildType());
		cv.put(COL_FILE, value.getFile());
		cv.put(COL_FILE2, value.getFile2());
		cv.put(COL_IS_OBLI, value.getIsRequired());
		cv.put(COL_DISPLAY, value.getDisplayType());
		cv.put(COL_NEXT, value.getNext());
		cv.put(COL_PHOTO_SIZE, value.getPhotoSize());
		cv.put(COL_CATEGORY, value.getCategoryId());
		cv.put(COL_COLOR_FILL, value.getColorFill());
		cv.put(COL_COLOR_BACKGROUND, value.getColorBG());
		cv.put(COL_IS_DATE, value.isDate() ? 1 : 0);
		cv.put(COL_ORDER, value.getOrder());
		cv.put(COL_QFORMAT, value.getQuestionFormat());
		cv.put(COL_QTYPE, value.getQuestionType());
		cv.put(COL_STEP_ID, value.getStepId());
		cv.put(COL_EVENT_LINKED_QID, value.getEventLinkedQuestionId());
		cv.put(COL_CIVILITY, value.getCivility());
		cv.put(COL_LIMIT, value.getQuestionLimit());
		cv.put(COL_LIMIT_TYPE, value.getQuestionLimitType());
		cv.put(COL_LIMIT_MESSAGE, value.getQuestionLimitMessage());
		cv.put(COL_LIMIT_INF, value.getQuestionLimitINF());
		cv.put(COL_LIMIT_SUP, value.getQuestionLimitSUP());

		// Only the id column is projected because the query serves purely as an existence check.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] { COL_ID }, COL_ID + "=" + value.getId(), null, null);
		if (cursor.moveToFirst()) {
			mContext.getContentResolver().update(uri, cv, COL_ID + "=" + value.getId(), null);

		} else {
			mContext.getContentResolver().insert(uri, cv);
		}
		// Closed after either branch, so the cursor is released whether the row was updated or
		// inserted.
		cursor.close();
	}

	/**
	 * Returns true only when at least one row was deleted, so clearing an already empty table
	 * reports false.
	 */
	public boolean clear() {
		boolean success = false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		if (mContext.getContentResolver().delete(uri, null, null) > 0) {
			success = true;
		}
		return success;
	}

	/**
	 * Reads the form's questions with their items and, when fetchQuestionsAnswers is set, their
	 * answers for the given place. It returns only the top-level questions; questions linked to a
	 * section sit inside that section.
	 */
	public ArrayList<FormQuestion> getQuestions(long formId, long placeId, boolean fetchQuestionsAnswers) {
		ArrayList<FormQuestion> mQuestions = new ArrayList<FormQuestion>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Sorting by q_order fixes the order of the returned list and of each section's linked
		// questions, which keep the order in which the second pass meets them.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId, null, COL_ORDER);
		// Holds the "SE"-type questions keyed by string id. A TreeMap iterates in string order, so
		// id "10" is processed before "9" when sections are expanded.
		Map<String, FormQuestion> mQuestions1 = new TreeMap<String, FormQuestion>();

		while (cursor.moveToNext()) {
			FormQuestion formQuestion = getFormFromCursor(cursor);

			// Item rows are loaded for every question, whatever fetchQuestionsAnswers says.
			formQuestion.getQuestions().addAll(FormQuestionItemTableAdapter.getInstance(mContext).getAnswers(formQuestion.getId()));

			if (fetchQuestionsAnswers) {
				// Top-level answers are looked up with the question's current section id as well
				// as form and place.
				formQuestion.getAnswers().addAll(FormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(formQuestion.getId(), formId, placeId, formQuestion.getSectionId()));
			}
			if (formQuestion.getType().equals("SE")) {
				mQuestions1.put(formQuestion.getId(), formQuestion);
			}
			mQuestions.add(formQuestion);
		}

		// Second pass: a question whose parent is a known section is taken out of the list and
		// attached to it. The i-- keeps the next element from being skipped. With [A, B, C] and B
		// under section A, B is removed at i=1, C shifts to index 1, and i-- followed by i++
		// visits index 1 again.
		for (int i = 0; i < mQuestions.size(); i++) {
			FormQuestion formQuestion = mQuestions.get(i);
			// Null and "0" both mean no parent. A parent id that is not an "SE" question leaves
			// the question at top level.
			if (formQuestion.getItemIdPere() != null && !formQuestion.getItemIdPere().equals("0")) {
				if (mQuestions1.containsKey(formQuestion.getItemIdPere())) {
					mQuestions.remove(formQuestion);
					mQuestions1.get(formQuestion.getItemIdPere()).getLinkedQuestions().add(formQuestion);
					i--;
				}
			}
		}

		// For each section with linked questions, one clone of every linked question is made for
		// each section id found in the answers.
		if (fetchQuestionsAnswers) {
			for (String sectionId : mQuestions1.keySet()) {
				FormQuestion mQuestion = mQuestions1.get(sectionId);
				if (mQuestion.getLinkedQuestions().size() > 0) {
					// Section ids come through the application instance as context, while the
					// other lookups use mContext.
					ArrayList<Long> sections = FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).getSection(mQuestion.getId(), formId, placeId);
					for (long section : sections) {

						for (FormQuestion formQuestion2 : mQuestion.getLinkedQuestions()) {
							// Each section gets its own copy carrying its own section id and
							// answers, leaving the originals in getLinkedQuestions untouched. With
							// linked questions a and b and sections [5, 7], the children are 5a,
							// 5b, 7a, 7b.
							FormQuestion mQuestion2 = formQuestion2.clone();
							mQuestion2.setSectionId(section);
							mQuestion2.getAnswers().addAll(FormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(mQuestion2.getId(), formId, placeId, mQuestion.getId(), section));
							mQuestion.getChildQuestions().add(mQuestion2);
						}
					}
				}
			}
		}

		// Closed only after both passes, since the cursor is no longer read after the first loop.
		cursor.close();
		return mQuestions;
	}

	/**
	 * Same two-pass build as getQuestions, but answers and section ids come from
	 * FormQuestionAnswers2TableAdapter using tableName instead of form and place.
	 */
	public ArrayList<FormQuestion> getQuestions2(long formId, String tableName, boolean fetchQuestionsAnswers) {
		ArrayList<FormQuestion> mQuestions = new ArrayList<FormQuestion>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId, null, COL_ORDER);
		Map<String, FormQuestion> mQuestions1 = new TreeMap<String, FormQuestion>();

		while (cursor.moveToNext()) {
			FormQuestion formQuestion = getFormFromCursor(cursor);
			formQuestion.getQuestions().addAll(FormQuestionItemTableAdapter.getInstance(mContext).getAnswers(formQuestion.getId()));

			if (fetchQuestionsAnswers) {
				// Top-level answers here are found by question id and table name alone, without a
				// section id.
				formQuestion.getAnswers().addAll(FormQuestionAnswers2TableAdapter.getInstance(mContext).getAnswers(formQuestion.getId(), tableName));
			}

			if (formQuestion.getType().equals("SE")) {
				mQuestions1.put(formQuestion.getId(), formQuestion);
			}
			mQuestions.add(formQuestion);
		}

		for (int i = 0; i < mQuestions.size(); i++) {
			FormQuestion formQuestion = mQuestions.get(i);
			if (formQuestion.getItemIdPere() != null && !formQuestion.getItemIdPere().equals("0")) {
				if (mQuestions1.containsKey(formQuestion.getItemIdPere())) {
					mQuestions.remove(formQuestion);
					mQuestions1.get(formQuestion.getItemIdPere()).getLinkedQuestions().add(formQuestion);
					i--;
				}
			}
		}

		if (fetchQuestionsAnswers) {
			for (String sectionId : mQuestions1.keySet()) {
				FormQuestion mQuestion = mQuestions1.get(sectionId);
				if (mQuestion.getLinkedQuestions().size() > 0) {
					// An empty section list leaves the section's child questions empty, even when
					// it has linked questions.
					ArrayList<Long> sections = FormQuestionAnswers2TableAdapter.getInstance(IApplication.getInstance()).getSection(mQuestion.getId(), tableName);
					for (long section : sections) {

						for (FormQuestion formQuestion2 : mQuestion.getLinkedQuestions()) {
							FormQuestion mQuestion2 = formQuestion2.clone();
							mQuestion2.setSectionId(section);
							mQuestion2.getAnswers().addAll(FormQuestionAnswers2TableAdapter.getInstance(mContext).getAnswers(mQuestion2.getId(), tableName, mQuestion.getId(), section));
							mQuestion.getChildQuestions().add(mQuestion2);
						}
					}
				}
			}
		}

		cursor.close();
		return mQuestions;
	}

	/**
	 * Builds one question from the cursor's current row, looking each column index up by name, so
	 * column order in the table does not matter.
	 */
	private FormQuestion getFormFromCursor(Cursor cursor) {
		FormQuestion formQuestion = new FormQuestion();
		formQuestion.setId(cursor.getString((cursor.getColumnIndex(COL_ID))));
		formQuestion.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
		formQuestion.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		formQuestion.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_PERE_ID)));
		formQuestion.setChildType(cursor.getInt(cursor.getColumnIndex(COL_CHILD_TYPE)));
		formQuestion.setFile(cursor.getString(cursor.getColumnIndex(COL_FILE)));
		formQuestion.setFile2(cursor.getString(cursor.getColumnIndex(COL_FILE2)));
		// The description is filled from the file column, the same value passed to setFile.
		formQuestion.setDescription(cursor.getString(cursor.getColumnIndex(COL_FILE)));
		formQuestion.setIsRequired(cursor.getString(cursor.getColumnIndex(COL_IS_OBLI)));
		formQuestion.setDisplayType(cursor.getString(cursor.getColumnIndex(COL_DISPLAY)));
		formQuestion.setNext(cursor.getString(cursor.getColumnIndex(COL_NEXT)));
		formQuestion.setPhotoSize(cursor.getInt(cursor.getColumnIndex(COL_PHOTO_SIZE)));
		formQuestion.setCategoryId(cursor.getString(cursor.getColumnIndex(COL_CATEGORY)));
		formQuestion.setColorFill(cursor.getString(cursor.getColumnIndex(COL_COLOR_FILL)));
		formQuestion.setColorBG(cursor.getString(cursor.getColumnIndex(COL_COLOR_BACKGROUND)));
		formQuestion.setOrder(cursor.getString(cursor.getColumnIndex(COL_ORDER)));
		formQuestion.setQuestionType(cursor.getString(cursor.getColumnIndex(COL_QTYPE)));
		formQuestion.setQuestionFormat(cursor.getString(cursor.getColumnIndex(COL_QFORMAT)));
		// The event-linked question id and step id are read as longs, and civility as an int.
		formQuestion.setEventLinkedQuestionId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_LINKED_QID)));
		// Any value other than 1 yields false, matching the 1 or 0 written by add and addOrUpdate.
		formQuestion.setIsDate(cursor.getInt(cursor.getColumnIndex(COL_IS_DATE)) == 1 ? true : false);
		formQuestion.setStepId(cursor.getLong(cursor.getColumnIndex(COL_STEP_ID)));
		formQuestion.setCivility(cursor.getInt(cursor.getColumnIndex(COL_CIVILITY)));

		formQuestion.setQuestionLimit(cursor.getString(cursor.getColumnIndex(COL_LIMIT)));
		formQuestion.setQuestionLimitType(cursor.getString(cursor.getColumnIndex(COL_LIMIT_TYPE)));
		formQuestion.setQuestionLimitMessage(cursor.getString(cursor.getColumnIndex(COL_LIMIT_MESSAGE)));
		formQuestion.setQuestionLimitINF(cursor.getString(cursor.getColumnIndex(COL_LIMIT_INF)));
		formQuestion.setQuestionLimitSUP(cursor.getString(cursor.getColumnIndex(COL_LIMIT_SUP)));
		// For child type 1, the linked item ids are joined with ";", so ["12", "15"] becomes
		// "12;15". An empty list leaves the child item id unset.
		if (formQuestion.getChildType() == 1) {
			ArrayList<String> mList = FormQuestionLinkedItemTableAdapter.getInstance(mContext).getLinkedItem(formQuestion.getId());
			if (mList.size() > 0) {
				formQuestion.setChildQuestionItemId(TextUtils.join(";", mList));
			}
		}
		return formQuestion;
	}
}
