/*
 * Mirrors the form_question_answers2 adapter for the form_question_answers3 table, adding an
 * is_selected column that records whether an answer is checked. isChecked() is stored as 1 or 0,
 * and an item is read back as checked only when the stored value is 1. Writes, deletes and the
 * section query use the same keys: form id, question id, linked question id and section id. The
 * read methods here take the form id as a String and return the id, value, linked question id and
 * checked state of each row.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionAnswers3TableAdapter {
	// Unique instance
	private static FormQuestionAnswers3TableAdapter mInstance = null;

	// execution context
	private Context mContext;

	public static final String TABLE_NAME = "form_question_answers3";
	/**
	 * is_selected is an integer flag; the other columns match the answers2 table.
	 */
	public static String COL_ID = "id", COL_VALUE = "value",
			COL_QUESTION_ID = "question_id", COL_ID_PERE = "link_question",
			COL_SECTION_ID = "section_id", COL_FORM_ID = "form_id",
			COL_IS_SELECTED = "is_selected";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " text, " + COL_QUESTION_ID
			+ " text," + COL_FORM_ID + " integer," + COL_VALUE + " text,"
			+ COL_ID_PERE + " text," + COL_IS_SELECTED + " integer,"
			+ COL_SECTION_ID + " integer)";

	private FormQuestionAnswers3TableAdapter(Context pContext) {
		mContext = pContext;
	}

	public static FormQuestionAnswers3TableAdapter getInstance(Context pContext) {
		if (mInstance == null) {
			mInstance = new FormQuestionAnswers3TableAdapter(
					pContext.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Builds one ContentValues per item, in list order, then inserts them all in one call; the
	 * return is the count the provider reports.
	 */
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
			// SQLite has no boolean type, so the flag is stored as 1 or 0.
			int isChecked = (item.isChecked()) ? 1 : 0;
			values.put(COL_IS_SELECTED, isChecked);
			valueArray[i] = values;
		}
		// Every row in the batch takes the formId argument as its form_id, whatever the items
		// hold.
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
		// The question id comes from the argument, not from pItem as in the list version.
		values.put(COL_QUESTION_ID, questionId);
		values.put(COL_FORM_ID, formId);
		values.put(COL_SECTION_ID, pItem.getSectionId());
		values.put(COL_ID_PERE, pItem.getLinkedQuestionId());
		int isChecked = (pItem.isChecked()) ? 1 : 0;
		values.put(COL_IS_SELECTED, isChecked);
		mContext.getContentResolver().insert(uri, values);
	}

	/**
	 * True only if some row was deleted; an already empty table gives false.
	 */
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
		// Removes the answers of forms whose crm_form_save status is not 1; forms with status 1,
		// or with no crm_form_save row, keep their answers.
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
		// Deletes the answers of forms with exactly this status; the int goes straight into the
		// SQL text, so 3 gives status=3.
		String where = COL_FORM_ID + " IN (SELECT "
				+ FormSaveTableAdapter.COL_ID + " FROM crm_form_save WHERE "
				+ FormSaveTableAdapter.COL_STATUS + "=" + pStatus + ")";
		int n = mContext.getContentResolver().delete(uri, where, null);
		if (n > 0)
			res = true;
		return res;
	}

	/**
	 * Removes every answer of one form, across all questions and sections.
	 */
	public boolean remove(long formId) {
		boolean res = false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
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
		// Arguments follow the order of the ? marks: form id first, then question id.
		String where = COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=?";
		int n = mContext.getContentResolver().delete(uri, where,
				new String[] { String.valueOf(formId), questionId });
		if (n > 0)
			res = true;
		return res;
	}

	public ArrayList<FormQuestionItem> getAnswers(String questionId,
			String formId) {
		ArrayList<FormQuestionItem> list = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?";
		// formId is already a String, so String.valueOf returns it unchanged, or the text "null"
		// when it is null.
		Cursor c = mContext.getContentResolver().query(uri, null, where,
				new String[] { questionId, String.valueOf(formId) }, null);
		while (c.moveToNext()) {
			FormQuestionItem item = new FormQuestionItem();
			item.setId(c.getString(c.getColumnIndex(COL_ID)));
			item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
			item.setLinkedQuestionId(c.getString(c.getColumnIndex(COL_ID_PERE)));
			// Any stored value other than 1, including 0, reads back as not checked.
			item.setChecked(c.getInt(c.getColumnIndex(COL_IS_SELECTED)) == 1);
			list.add(item);
		}
		c.close();
		return list;
	}

	public ArrayList<FormQuestionItem> getAnswers(String questionId,
			String formId, String idPere, long pSectionId) {
		ArrayList<FormQuestionItem> list = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=? AND "
				+ COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?";
		// All four keys are bound as strings, so only rows for that linked question and section
		// are returned.
		Cursor c = mContext.getContentResolver().query(uri, null, where,
				new String[] { questionId, String.valueOf(formId), idPere,
						String.valueOf(pSectionId) }, null);
		while (c.moveToNext()) {
			FormQuestionItem item = new FormQuestionItem();
			item.setId(c.getString(c.getColumnIndex(COL_ID)));
			item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
			item.setLinkedQuestionId(c.getString(c.getColumnIndex(COL_ID_PERE)));
			item.setChecked(c.getInt(c.getColumnIndex(COL_IS_SELECTED)) == 1);
			list.add(item);
		}
		c.close();
		return list;
	}

	public ArrayList<Long> getSection(String idPere, String formId) {
		ArrayList<Long> list = new ArrayList<Long>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = COL_FORM_ID + "=? AND " + COL_ID_PERE + "=?";
		// Returns each section id once, sorted by absolute value, so 5, -2, 1 come back as 1, -2,
		// 5.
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
