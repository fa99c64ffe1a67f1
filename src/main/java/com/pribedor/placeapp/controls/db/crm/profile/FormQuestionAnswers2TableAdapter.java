/*
 * Keeps answer rows for form questions in form_question_answers2, keyed by form id, question id,
 * linked question id and section id, all through the content provider. Rows are written either in
 * bulk from a list, where each item carries its own question id, or one at a time with the
 * question id passed in. Deletes can target the whole table, one form, one question within a form,
 * or every form whose crm_form_save row has a given status. Reads return FormQuestionItem objects
 * holding only id and value, or the distinct section ids under a linked question.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionAnswers2TableAdapter {
	// Unique instance
	private static FormQuestionAnswers2TableAdapter mInstance = null;

	// execution context
	private Context mContext;

	public static final String TABLE_NAME = "form_question_answers2";
	/**
	 * COL_ID_PERE names the link_question column; id, question_id and link_question are text,
	 * while form_id and section_id are integers.
	 */
	public static String COL_ID = "id", COL_VALUE = "value",
			COL_QUESTION_ID = "question_id",
			COL_ID_PERE = "link_question",
			COL_SECTION_ID = "section_id", 
			COL_FORM_ID = "form_id";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " text, " + COL_QUESTION_ID
			+ " text," + COL_FORM_ID + " integer," + COL_VALUE
			+ " text," + COL_ID_PERE + " text,"
			+ COL_SECTION_ID + " integer)";

	private FormQuestionAnswers2TableAdapter(Context pContext) {
		mContext = pContext;
	}

	public static FormQuestionAnswers2TableAdapter getInstance(Context pContext) {
		if (mInstance == null) {
			mInstance = new FormQuestionAnswers2TableAdapter(
					pContext.getApplicationContext());
		}
		return mInstance;
	}

	public int add(List<FormQuestionItem> pList, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int numberInserted = 0;
		ContentValues[] valueArray = new ContentValues[pList.size()];
		for (int i = 0; i < pList.size(); i++) {
			FormQuestionItem item = pList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, item.getId());
			values.put(COL_VALUE, item.getTitle());
			values.put(COL_QUESTION_ID, item.getQuestionId());
			values.put(COL_FORM_ID, formId);
			values.put(COL_ID_PERE, item.getLinkedQuestionId());
			values.put(COL_SECTION_ID, item.getSectionId());
			valueArray[i] = values;
		}
		// One bulkInsert for all items; the form id comes from the argument, not from the items,
		// so every row in the batch belongs to the same form.
		numberInserted = mContext.getContentResolver().bulkInsert(uri,
				valueArray);
		return numberInserted;
	}

	public void add(FormQuestionItem pItem, String questionId, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_ID, pItem.getId());
		values.put(COL_VALUE, pItem.getTitle());
		// Unlike the list version, this takes the question id from the argument rather than from
		// pItem.
		values.put(COL_QUESTION_ID, questionId);
		values.put(COL_FORM_ID, formId);
		values.put(COL_SECTION_ID, pItem.getSectionId());
		values.put(COL_ID_PERE, pItem.getLinkedQuestionId());

		mContext.getContentResolver().insert(uri, values);
	}

	public boolean clear() {
		boolean success = false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, null, null);
		if (res > 0)
			success = true;
		return success;
	}

	public boolean clearForUpdating() {
		boolean success = false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Deletes the answers of every form whose crm_form_save status is not 1. Answers of
		// status-1 forms, of forms with a null status and of forms with no crm_form_save row are
		// kept.
		String where = COL_FORM_ID + " IN (SELECT "
				+ FormSaveTableAdapter.COL_ID + " FROM crm_form_save WHERE "
				+ FormSaveTableAdapter.COL_STATUS + "<>1)";
		int res = mContext.getContentResolver().delete(uri, where, null);

		if (res > 0)
			success = true;
		return success;
	}

	public boolean removeByStatus(int pStatus) {
		boolean res = false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Uses the same subquery as clearForUpdating but matches one status exactly; the int goes
		// straight into the SQL, so 2 gives status=2.
		String where = COL_FORM_ID + " IN (SELECT "
				+ FormSaveTableAdapter.COL_ID + " FROM crm_form_save WHERE "
				+ FormSaveTableAdapter.COL_STATUS + "=" + pStatus + ")";
		int n = mContext.getContentResolver().delete(uri, where, null);
		if (n > 0)
			res = true;
		return res;
	}

	public boolean remove(long formId) {
		boolean res = false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The id is bound as a string, and SQLite converts it with the integer affinity of form_id
		// before comparing.
		String where = COL_FORM_ID + "=?";
		int n = mContext.getContentResolver().delete(uri, where,
				new String[] { String.valueOf(formId) });
		if (n > 0)
			res = true;
		return res;
	}

	public boolean remove(String questionId, long formId) {
		boolean res = false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=?";
		// Arguments bind in the order of the ? marks, so the form id comes first to match form_id
		// before question_id in the clause.
		int n = mContext.getContentResolver().delete(uri, where,
				new String[] { String.valueOf(formId), questionId });
		if (n > 0)
			res = true;
		return res;
	}

	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId) {
		ArrayList<FormQuestionItem> list = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?";
		// Fills only id and title, the title coming from the value column; the item's question,
		// link and section fields are not set.
		Cursor c = mContext.getContentResolver().query(uri, null, where,
				new String[] { questionId, String.valueOf(formId) }, null);
		while (c.moveToNext()) {
			FormQuestionItem item = new FormQuestionItem();
			item.setId(c.getString(c.getColumnIndex(COL_ID)));
			item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
			list.add(item);
		}
		c.close();
		return list;
	}

	public ArrayList<FormQuestionItem> getAnswers(String questionId,
			long formId, String idPere, long pSectionId) {
		ArrayList<FormQuestionItem> list = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=? AND "
				+ COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?";
		// Narrows the lookup to one linked question and one section; all four values are bound as
		// strings.
		Cursor c = mContext.getContentResolver().query(uri, null, where,
				new String[] { questionId, String.valueOf(formId), idPere,
						String.valueOf(pSectionId) }, null);
		while (c.moveToNext()) {
			FormQuestionItem item = new FormQuestionItem();
			item.setId(c.getString(c.getColumnIndex(COL_ID)));
			item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
			list.add(item);
		}
		c.close();
		return list;
	}

	public ArrayList<Long> getSection(String idPere, long formId) {
		ArrayList<Long> list = new ArrayList<Long>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = COL_FORM_ID + "=? AND " + COL_ID_PERE + "=?";
		// DISTINCT in the projection returns each section id once, and ordering by abs sorts them
		// by size, so -3, 1, 2 come back as 1, 2, -3.
		Cursor c = mContext.getContentResolver().query(uri,
				new String[] { "DISTINCT(" + COL_SECTION_ID + ")" }, where,
				new String[] { String.valueOf(formId), idPere },
				"abs(" + COL_SECTION_ID + ")");
		while (c.moveToNext()) {
			list.add(c.getLong(0));
		}
		c.close();
		return list;
	}
}
