/*
 * Keeps form question answers in form_question_answers, where each row belongs to a numeric form
 * id and cab id and may also carry a linked question and a section. Each call reaches the table
 * through the content provider URI with the table name appended. A single shared instance holds
 * the application context. The answers written by the add overloads are read back by getAnswers
 * and grouped by getSection. The remove overloads go from broad to narrow, matching more columns
 * each time. Only the id and the value text are rebuilt into items when reading.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class FormQuestionAnswersTableAdapter {

	public static final String TABLE_NAME = "form_question_answers";
	public static String COL_QUESTION_ID = "question_id";
	public static String COL_ID = "id";
	public static String COL_VALUE = "value";
	public static String COL_FORM_ID = "form_id";
	public static String COL_CAB_ID = "cab_id";
	public static String COL_ID_PERE = "link_question";
	public static String COL_SECTION_ID = "section_id";

	/**
	 * section_id defaults to 0. form_id and cab_id are integers here, while the query arguments
	 * are passed as text.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " text, " + COL_QUESTION_ID
			+ " text," + COL_FORM_ID + " integer," + COL_CAB_ID + " integer,"
			+ COL_VALUE + " text," + COL_ID_PERE + " text,"
			+ COL_SECTION_ID + " integer default 0)";

	private static FormQuestionAnswersTableAdapter mInstance;

	private Context mContext;

	private FormQuestionAnswersTableAdapter(Context pContext) {
		mContext = pContext;
	}

	/**
	 * The first caller's application context is kept; later callers get the same instance whatever
	 * context they pass.
	 */
	public static FormQuestionAnswersTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FormQuestionAnswersTableAdapter(
					context.getApplicationContext());
		}

		return mInstance;
	}

	/**
	 * Writes a top-level answer with section 0 and link "0". Such rows are found by getAnswers
	 * with section 0 and by getSection with "0" as the linked question.
	 */
	public void add(FormQuestionItem pItem, String pQuestion,
			long pFormId, long pCabId) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues lValues = new ContentValues();
		lValues.put(COL_ID, pItem.getId());
		lValues.put(COL_VALUE, pItem.getTitle());
		lValues.put(COL_QUESTION_ID, pQuestion);
		lValues.put(COL_FORM_ID, pFormId);
		lValues.put(COL_CAB_ID, pCabId);
		lValues.put(COL_SECTION_ID, 0);
		lValues.put(COL_ID_PERE, "0");
		mContext.getContentResolver().insert(lUri, lValues);
	}

	/**
	 * Writes an answer inside a given section created by the linked question pIdPere. The caller
	 * must pass the same link and section later to read or delete it.
	 */
	public void add(FormQuestionItem pItem, String pQuestion, long pFormId,
			long pCaBId, String pIdPere, long pSection) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues lValues = new ContentValues();
		lValues.put(COL_ID, pItem.getId());
		lValues.put(COL_VALUE, pItem.getTitle());
		lValues.put(COL_QUESTION_ID, pQuestion);
		lValues.put(COL_CAB_ID, pCaBId);
		lValues.put(COL_FORM_ID, pFormId);
		lValues.put(COL_SECTION_ID, pSection);
		lValues.put(COL_ID_PERE, pIdPere);
		mContext.getContentResolver().insert(lUri, lValues);
	}

	public boolean clear() {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Deletes every row, and returns true only when at least one row existed.
		int lCount = mContext.getContentResolver().delete(lUri, null, null);
		return lCount > 0;
	}

	/**
	 * 
	 * @param pFormId-L'id
	 *            du formulaire
	 */
	public boolean remove(long pFormId) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Removes every answer of the form, across all cabs, questions and sections.
		int lCount = mContext.getContentResolver().delete(
				lUri,
				COL_FORM_ID + "=?",
				new String[] { String.valueOf(pFormId) });

		return lCount > 0;
	}

	/**
	 * 
	 * @param pFormId-L'id
	 *            du formulaire
	 */
	public boolean remove(String pQuestionId, long pFormId, long pCabId) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Leaves link and section unfiltered, so one call clears the question's answers in every
		// section of that cab.
		int lCount = mContext.getContentResolver().delete(
				lUri,
				COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=? AND "
						+ COL_CAB_ID + "=?",
				new String[] { String.valueOf(pFormId), pQuestionId,
						String.valueOf(pCabId) });

		return lCount > 0;
	}

	/**
	 * 
	 * @param pFormId-L'id
	 *            du formulaire
	 * @param pCaBId-L'id
	 *            du noeud
	 * @param pIdPere-L'id
	 *            de la question qui a creer cette zone
	 */
	public boolean remove(String pQuestionId, long pFormId, long pCaBId,
			String pIdPere, long mSectionId) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The narrowest delete: all five columns must match, so only one section's answers for the
		// question go.
		int lCount = mContext
				.getContentResolver()
				.delete(lUri,
						COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=? AND "
								+ COL_ID_PERE + "=? AND " + COL_SECTION_ID
								+ "=? AND " + COL_CAB_ID + "=?",
						new String[] { String.valueOf(pFormId), pQuestionId,
								pIdPere, String.valueOf(mSectionId),
								String.valueOf(pCaBId) });

		return lCount > 0;
	}

	/**
	 * Has no linked-question filter, so rows from any link that share this section number match. A
	 * top-level call uses section 0.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String pQuestionId,
			long pFormId, long pCabId, long mSectionId) {
		ArrayList<FormQuestionItem> lItems = new ArrayList<FormQuestionItem>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor lCursor = mContext
				.getContentResolver()
				.query(lUri,
						null,
						COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=? AND "
								+ COL_CAB_ID + "=? AND " + COL_SECTION_ID
								+ "=?",
						new String[] { pQuestionId, String.valueOf(pFormId),
								String.valueOf(pCabId),
								String.valueOf(mSectionId) }, null);

		while (lCursor.moveToNext()) {
			FormQuestionItem lItem = new FormQuestionItem();
			lItem.setId(lCursor.getString(lCursor.getColumnIndex(COL_ID)));
			lItem.setTitle(lCursor.getString(lCursor.getColumnIndex(COL_VALUE)));

			lItems.add(lItem);
		}

		lCursor.close();

		return lItems;
	}

	public ArrayList<FormQuestionItem> getAnswers(String pQuestionId,
			long pFormId, long pCabId, String pLinkedQuestion, long mSectionId) {
		ArrayList<FormQuestionItem> lItems = new ArrayList<FormQuestionItem>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		// Same as the four-filter read but also requires the linked question, and it returns an
		// empty list when nothing matches.
		Cursor lCursor = mContext
				.getContentResolver()
				.query(lUri,
						null,
						COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=? AND "
								+ COL_CAB_ID + "=? AND " + COL_ID_PERE
								+ "=? AND " + COL_SECTION_ID + "=?",
						new String[] { pQuestionId, String.valueOf(pFormId),
								String.valueOf(pCabId), pLinkedQuestion,
								String.valueOf(mSectionId) }, null);

		while (lCursor.moveToNext()) {
			FormQuestionItem lItem = new FormQuestionItem();
			lItem.setId(lCursor.getString(lCursor.getColumnIndex(COL_ID)));
			lItem.setTitle(lCursor.getString(lCursor.getColumnIndex(COL_VALUE)));

			lItems.add(lItem);
		}

		lCursor.close();

		return lItems;
	}

	/**
	 * Lists the distinct section ids created under a linked question for one form and cab, sorted
	 * by absolute value. For example, sections 3, -2 and 3 give -2, 3.
	 */
	public ArrayList<Long> getSection(String pLinkedQuestion,
			long pFormId, long pCabId) {
		ArrayList<Long> lItems = new ArrayList<Long>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor lCursor = mContext.getContentResolver().query(lUri,
				new String[] { "DISTINCT("+COL_SECTION_ID + ")" },
				COL_FORM_ID + "=? AND " + COL_CAB_ID + "=? AND "
						+ COL_ID_PERE + "=?",
				new String[] { String.valueOf(pFormId), String.valueOf(pCabId),
						pLinkedQuestion }, "abs("+COL_SECTION_ID+")");

		while (lCursor.moveToNext()) {

			// The column is read by position because the projection is the expression
			// DISTINCT(section_id).
			lItems.add(lCursor.getLong(0));
		}

		lCursor.close();

		return lItems;
	}


}
