/*
 * Persists FXConfig entries in fx_form_configs through the content provider: a question and group
 * id, an fx id, four boolean flags, the question type and title, and an order. The flags are
 * written as 1 or 0 and read back as true only for 1, so the list insert and getFXConfigFromCursor
 * must stay in step. Lookups either list one group's configs for one fx id in question order or
 * fetch a single config by question id. A single lazily created instance built from the
 * application context serves all callers.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.FXConfig;

import java.util.ArrayList;
import java.util.List;

public class FXFormConfigTableAdapter {
	private Context mContext;

	private static FXFormConfigTableAdapter mInstance;

	public static final String TABLE_NAME = "fx_form_configs";

	public static String COL_QUEST_ID = "quest_id";
	public static String COL_GROUP_ID = "group_id";
	public static String COL_FX_ID = "fx_id";
	public static String COL_IS_TITLE = "is_title";
	public static String COL_IS_LIST = "is_list";
	public static String COL_IS_FILTER = "is_filter";
	public static String COL_IS_CARD = "is_card";
	public static String COL_QUESTION_TYPE = "question_type";
	public static String COL_QUESTION_TITLE = "question_title";
	public static String COL_QUESTION_ORDER = "question_order";

	/**
	 * No primary key is declared, so quest_id values can repeat and clear is the only bulk
	 * removal.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_QUEST_ID + " integer, " + COL_GROUP_ID
			+ " integer, " + COL_FX_ID + " integer, " + COL_IS_TITLE
			+ " integer, " + COL_IS_LIST + " integer, " + COL_IS_FILTER
			+ " integer, " + COL_IS_CARD + " integer, " + COL_QUESTION_TYPE
			+ " text, " + COL_QUESTION_TITLE + " text, " + COL_QUESTION_ORDER
			+ " integer)";

	public static FXFormConfigTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FXFormConfigTableAdapter(
					context.getApplicationContext());
		}
		return mInstance;
	}

	private FXFormConfigTableAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Same COUNT(*) pattern as elsewhere: one row, read at column 0, or 0 if the cursor has no
	 * first row.
	 */
	public int getCount() {
		Uri uri = Uri
				.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "COUNT(*)" }, null, null, null);
		int count = 0;
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Each boolean becomes 1 or 0, e.g. isTitle true and isList false give is_title 1 and is_list
	 * 0. The returned count is whatever bulkInsert reports; an empty list still reaches
	 * bulkInsert.
	 */
	public int add(List<FXConfig> fxConfigs) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values[] = new ContentValues[fxConfigs.size()];
		for (int i = 0; i < fxConfigs.size(); i++) {
			FXConfig fxConfig = fxConfigs.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put(COL_QUEST_ID, fxConfig.getQuestionId());
			contentValues.put(COL_GROUP_ID, fxConfig.getGroupId());
			contentValues.put(COL_FX_ID, fxConfig.getFxId());
			contentValues.put(COL_IS_TITLE, fxConfig.isTitle() ? 1 : 0);
			contentValues.put(COL_IS_LIST, fxConfig.isList() ? 1 : 0);
			contentValues.put(COL_IS_FILTER, fxConfig.isFilter() ? 1 : 0);
			contentValues.put(COL_IS_CARD, fxConfig.isCard() ? 1 : 0);
			contentValues.put(COL_QUESTION_TITLE, fxConfig.getQuestionTitle());
			contentValues.put(COL_QUESTION_TYPE, fxConfig.getQuestionType());
			contentValues.put(COL_QUESTION_ORDER, fxConfig.getQuestionOrder());
			values[i] = contentValues;
		}
		return mContext.getContentResolver().bulkInsert(uri, values);
	}

	/**
	 * Deletes every row and reports true only if something was deleted.
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		long rowsDeleted = mContext.getContentResolver().delete(uri, null,
				null);
		return rowsDeleted > 0;
	}

	/**
	 * fxType is compared against the fx_id column; groupId 7 and fxType 2 give "group_id=7 AND
	 * fx_id=2". Results are sorted by question_order ascending, and no match gives an empty list.
	 */
	public ArrayList<FXConfig> getByGroupId(long groupId, long fxType) {
		ArrayList<FXConfig> fxConfigs = new ArrayList<FXConfig>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_GROUP_ID + "=" + groupId + " AND " + COL_FX_ID + "="
						+ fxType, null, COL_QUESTION_ORDER);
		while (cursor.moveToNext()) {
			FXConfig fxConfig = getFXConfigFromCursor(cursor);
			fxConfigs.add(fxConfig);
		}
		cursor.close();

		return fxConfigs;
	}

	/**
	 * Returns null when nothing matches. Because quest_id is not unique and no sort is given,
	 * several matching rows yield whichever comes first.
	 */
	public FXConfig getByQuestionId(long questionId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_QUEST_ID + "=" + questionId, null, null);
		FXConfig item = null;
		if (cursor.moveToFirst())
			item = getFXConfigFromCursor(cursor);
		cursor.close();
		return item;
	}

	/**
	 * A flag column holding anything other than 1, including 0 or a missing value read as 0,
	 * becomes false.
	 */
	private FXConfig getFXConfigFromCursor(Cursor cursor) {
		FXConfig fxConfig = new FXConfig();
		fxConfig.setQuestionId(cursor.getLong(cursor
				.getColumnIndex(COL_QUEST_ID)));
		fxConfig.setGroupId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
		fxConfig.setFxId(cursor.getInt(cursor.getColumnIndex(COL_FX_ID)));
		fxConfig.setTitle(cursor.getInt(cursor.getColumnIndex(COL_IS_TITLE)) == 1);
		fxConfig.setList(cursor.getInt(cursor.getColumnIndex(COL_IS_LIST)) == 1);
		fxConfig.setFilter(cursor.getInt(cursor.getColumnIndex(COL_IS_FILTER)) == 1);
		fxConfig.setCard(cursor.getInt(cursor.getColumnIndex(COL_IS_CARD)) == 1);
		fxConfig.setQuestionTitle(cursor.getString(cursor
				.getColumnIndex(COL_QUESTION_TITLE)));
		fxConfig.setQuestionType(cursor.getString(cursor
				.getColumnIndex(COL_QUESTION_TYPE)));
		fxConfig.setQuestionOrder(cursor.getLong(cursor
				.getColumnIndex(COL_QUESTION_ORDER)));

		return fxConfig;
	}
}
