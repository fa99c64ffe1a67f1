/*
 * Keeps the answers picked for form questions in the form_question_answers2 table, where each
 * answer row is grouped by a response id string. Every call reaches the table through the content
 * provider at ContentProviderDB.CONTENT_URI with the table name appended, so the provider must
 * route that path to this table. A single instance per process holds the application context. add
 * writes rows, getAnswers and getSection read them back, and remove and clear delete them. Only id
 * and value come back into items; question, link and section serve as filters.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionAnswers2TableAdapter {

	public static final String TABLE_NAME = "form_question_answers2";
	public static String COL_QUESTION_ID = "question_id";
	public static String COL_ID = "id";
	public static String COL_VALUE = "value";
	/**
	 * The Java name says response, but the SQL column is form_id, and it holds the response string
	 * passed to add.
	 */
	public static String COL_RESPONSE_ID = "form_id";
	public static String COL_ID_PERE = "link_question";
	public static String COL_SECTION_ID = "section_id";

	/**
	 * The table has no primary key, so adding the same answer twice keeps both rows. Every column
	 * but section_id is text.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " text, " + COL_QUESTION_ID
			+ " text," + COL_RESPONSE_ID + " text," + COL_VALUE + " text,"
			+ COL_ID_PERE + " text," + COL_SECTION_ID + " integer)";

	private static FormQuestionAnswers2TableAdapter mInstance;

	private Context mContext;

	private FormQuestionAnswers2TableAdapter(Context pContext) {
		mContext = pContext;
	}

	/**
	 * Only the first call's context is used, and it is reduced to the application context. Later
	 * calls return that instance and ignore their argument.
	 */
	public static FormQuestionAnswers2TableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FormQuestionAnswers2TableAdapter(
					context.getApplicationContext());
		}

		return mInstance;
	}

	/**
	 * Builds one row per item in list order, and every row gets the same pResponse. It returns
	 * whatever count the provider's bulkInsert reports; an empty list sends an empty array.
	 */
	public int add(List<FormQuestionItem> pItems, String pResponse) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues[] lValuesA = new ContentValues[pItems.size()];

		for (int lCount = 0; lCount < pItems.size(); lCount++) {
			FormQuestionItem pItem = pItems.get(lCount);

			ContentValues lValues = new ContentValues();
			lValues.put(COL_ID, pItem.getId());
			lValues.put(COL_VALUE, pItem.getTitle());
			lValues.put(COL_QUESTION_ID, pItem.getQuestionId());
			lValues.put(COL_RESPONSE_ID, pResponse);
			lValues.put(COL_ID_PERE, pItem.getLinkedQuestionId());
			lValues.put(COL_SECTION_ID, pItem.getSectionId());

			lValuesA[lCount] = lValues;
		}

		return mContext.getContentResolver().bulkInsert(lUri, lValuesA);
	}

	/**
	 * Unlike the list version, this takes the question id from pQuestion rather than from the
	 * item.
	 */
	public void add(FormQuestionItem pItem, String pQuestion, String pResponse) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues lValues = new ContentValues();
		lValues.put(COL_ID, pItem.getId());
		lValues.put(COL_VALUE, pItem.getTitle());
		lValues.put(COL_QUESTION_ID, pQuestion);
		lValues.put(COL_RESPONSE_ID, pResponse);
		lValues.put(COL_SECTION_ID, pItem.getSectionId());
		lValues.put(COL_ID_PERE, pItem.getLinkedQuestionId());
		mContext.getContentResolver().insert(lUri, lValues);
	}

	public boolean clear() {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// With a null selection every row in the table is deleted. The result is false when the
		// table was already empty.
		int lCount = mContext.getContentResolver().delete(lUri, null, null);
		return lCount > 0;
	}

	/**
	 * 
	 * @param pResponse-L'id
	 *            du formulaire
	 */
	public boolean remove(long pResponse) {
		// The id is turned into text to match the form_id column, so 42 is compared as "42".
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int lCount = mContext.getContentResolver().delete(
				lUri,
				COL_RESPONSE_ID + "=?",
				new String[] { String
						.valueOf(pResponse) });

		return lCount > 0;
	}

	/**
	 * 
	 * @param pResponse-L'id
	 *            du formulaire
	 */
	public boolean remove(String pQuestionId, long pResponse) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Deletes only the rows that match both the response and the question.
		int lCount = mContext.getContentResolver().delete(
				lUri,
				COL_RESPONSE_ID + "=? AND " + COL_QUESTION_ID + "=?",
				new String[] { String
						.valueOf(pResponse), pQuestionId });

		return lCount > 0;
	}

	/**
	 * Filters on question and response and ignores link and section, so answers from every section
	 * come back. Only id and title are set on each item, and the list is empty when nothing
	 * matches.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String pQuestionId,
			String pResponse) {
		ArrayList<FormQuestionItem> lItems = new ArrayList<FormQuestionItem>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor lCursor = mContext.getContentResolver().query(
				lUri, null, COL_QUESTION_ID + "=? AND " + COL_RESPONSE_ID + "=?",
				new String[] { pQuestionId, pResponse }, null);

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
			String pResponse, String pLinkedQuestion, long mSectionId) {
		ArrayList<FormQuestionItem> lItems = new ArrayList<FormQuestionItem>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		// All four filters must match. The section is passed as text, for example 3 becomes "3".
		Cursor lCursor = mContext.getContentResolver().query(
				lUri,
				null,
				COL_QUESTION_ID + "=? AND " + COL_RESPONSE_ID + "=? AND "
						+ COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?",
				new String[] { pQuestionId, pResponse, pLinkedQuestion,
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
	 * Returns each section id used under one linked question for a response, listed once each. The
	 * list is sorted by absolute value, so stored sections 2, -1 and 0 come back as 0, -1, 2.
	 */
	public ArrayList<Long> getSection(String pLinkedQuestion,
			String pResponse) {
		ArrayList<Long> lItems = new ArrayList<Long>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor lCursor = mContext.getContentResolver().query(lUri,
				new String[] { "DISTINCT("+COL_SECTION_ID + ")" },
				COL_RESPONSE_ID + "=? AND " + COL_ID_PERE + "=?",
				new String[] { pResponse, pLinkedQuestion }, "abs("+COL_SECTION_ID+")");

		while (lCursor.moveToNext()) {

			// The projection is the expression DISTINCT(section_id), not a plain column name, so
			// the value is read by position 0.
			lItems.add(lCursor.getLong(0));
		}

		lCursor.close();

		return lItems;
	}


}
