/*
 * Stores links between item ids and question ids in the question_linked_profile table through the
 * content provider, with one shared instance on the application context. add bulk-inserts pairs.
 * getByQuestionId and getByItemId look the links up from either side.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class QuestionLinkedProfileTableAdapter {

	public static String COL_QUESTION_ID = "form_id";
	public static String COL_ITEM_ID = "id";

	public static final String TABLE_NAME = "question_linked_profile";
	/**
	 * The question id lives in a column named form_id, and the item id in a column named id.
	 * Neither column is a key, so repeated pairs are kept as separate rows.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ITEM_ID + " integer, " + COL_QUESTION_ID + " integer default 0)";

	private static QuestionLinkedProfileTableAdapter mInstance = null;
	private Context mContext;

	private QuestionLinkedProfileTableAdapter(Context context) {
		mContext = context;
	}

	public static QuestionLinkedProfileTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new QuestionLinkedProfileTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * In each pair, first is the item id and second is the question id. The return value is the
	 * count that bulkInsert reports.
	 */
	public int add(List<Pair<Long,Long>> items) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[items.size()];
		for (int i = 0; i < items.size(); i++) {
			Pair<Long,Long> item = items.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ITEM_ID, item.first);
			value.put(COL_QUESTION_ID, item.second);
			contentValues[i] = value;
		}
		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count = mContext.getContentResolver().delete(uri, null, null);
		return count > 0;
	}

	/**
	 * Returns the item ids linked to a question id, in provider order. It returns an empty list
	 * when there are no links.
	 */
	public List<Long> getByQuestionId(String id) {
		List<Long> list = new ArrayList<Long>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=?", new String[] { id }, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getLong(cursor.getColumnIndex(COL_ITEM_ID)));
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns the question ids linked to the given item id.
	 */
	public List<Long> getByItemId(String id) {
		List<Long> list = new ArrayList<Long>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ITEM_ID + "=?", new String[] { id }, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getLong(cursor.getColumnIndex(COL_QUESTION_ID)));
		}
		cursor.close();
		return list;
	}
}
