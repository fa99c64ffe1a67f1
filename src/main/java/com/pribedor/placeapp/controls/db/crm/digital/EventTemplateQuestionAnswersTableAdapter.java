/*
 * Stores answer values for form questions in events_template_question_answers through the same
 * content provider, keyed by form id and question id. The list insert takes both ids from each
 * item, while the single insert takes them from the caller. Each deletion or lookup binds its
 * values as ? arguments. Reads rebuild items carrying only their id and their value, which goes
 * into the item's title.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class EventTemplateQuestionAnswersTableAdapter {
	private Context mContext;

	private static EventTemplateQuestionAnswersTableAdapter mInstance;

	public static final String TABLE_NAME = "events_template_question_answers";

	public static String COL_ID = "id";
	public static String COL_VALUE = "value";
	public static String COL_QUESTION_ID = "question_id";
	public static String COL_FORM_ID = "form_id";

	/**
	 * The table has no primary key or uniqueness constraint, so inserting the same answer twice
	 * stores two rows and getAnswers returns both.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " text, " + COL_QUESTION_ID
			+ " text," + COL_FORM_ID + " integer," + COL_VALUE
			+ " text)";

	public static EventTemplateQuestionAnswersTableAdapter getInstance(
			Context context) {
		if (mInstance == null) {
			mInstance = new EventTemplateQuestionAnswersTableAdapter(
					context.getApplicationContext());
		}
		return mInstance;
	}

	private EventTemplateQuestionAnswersTableAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The item's title is stored in the value column. An empty list still reaches bulkInsert with
	 * a zero-length array, and the count it reports is returned.
	 */
	public int add(List<FormQuestionItem> items) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values[] = new ContentValues[items.size()];
		for (int i = 0; i < items.size(); i++) {
			FormQuestionItem item = items.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put(COL_ID, item.getId());
			contentValues.put(COL_VALUE, item.getTitle());
			contentValues.put(COL_QUESTION_ID, item.getQuestionId());
			contentValues.put(COL_FORM_ID, item.getFormId());
			values[i] = contentValues;
		}
		return mContext.getContentResolver().bulkInsert(uri, values);
	}

	/**
	 * The question and form ids come from the arguments, not from the item, so the item only
	 * supplies its id and title.
	 */
	public void add(FormQuestionItem item, String questionId, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_ID, item.getId());
		contentValues.put(COL_VALUE, item.getTitle());
		contentValues.put(COL_QUESTION_ID, questionId);
		contentValues.put(COL_FORM_ID, formId);
		mContext.getContentResolver().insert(uri, contentValues);
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		long rowsDeleted = mContext.getContentResolver().delete(uri, null, null);
		return (rowsDeleted > 0) ? true : false;
	}

	/**
	 * Removes every answer of the form, whatever question it belongs to.
	 */
	public boolean remove(long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		long rowsDeleted = mContext.getContentResolver().delete(uri,
				COL_FORM_ID + "=?",
				new String[] { String.valueOf(formId) });
		return (rowsDeleted > 0) ? true : false;
	}

	public boolean remove(String questionId, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The argument order matches the placeholders: form id first, then question id.
		long rowsDeleted = mContext.getContentResolver().delete(uri,
				COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=?",
				new String[] { String.valueOf(formId), questionId });
		return (rowsDeleted > 0) ? true : false;
	}

	/**
	 * Returned items have only id and title set, with title taken from the value column; rows come
	 * in no specified order since no sort is given, and no match gives an empty list.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId,
			long formId) {
		ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?",
				new String[] {questionId, String.valueOf(formId)}, null);
		while (cursor.moveToNext()) {
			FormQuestionItem item = new FormQuestionItem();
			item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
			items.add(item);
		}
		cursor.close();

		return items;
	}
}
