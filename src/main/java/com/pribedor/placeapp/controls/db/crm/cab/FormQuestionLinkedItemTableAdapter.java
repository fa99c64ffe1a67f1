/*
 * Keeps pairs that link a question id to an item id in form_quest_linked_item, reached through the
 * content provider. add writes the pairs in bulk, clear empties the table, and getLinkedItem lists
 * the item ids for one question.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionLinkedItemTableAdapter {

	public static final String TABLE_NAME = "form_quest_linked_item";
	public static String COL_QUEST_ID = "quest_id";
	public static String COL_ITEM_ID = "item_id";

	/**
	 * The table has no key, so the same question and item pair can be stored more than once.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_QUEST_ID + " text, " + COL_ITEM_ID
			+ " text)";

	private static FormQuestionLinkedItemTableAdapter mInstance;

	private Context mContext;

	private FormQuestionLinkedItemTableAdapter(Context pContext) {
		mContext = pContext;
	}

	public static FormQuestionLinkedItemTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FormQuestionLinkedItemTableAdapter(
					context.getApplicationContext());
		}

		return mInstance;
	}

	/**
	 * In each Pair, first is the question id and second is the item id. An empty list sends an
	 * empty array to bulkInsert.
	 */
	public int add(List<Pair<String, String>> pItems) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues[] lValuesA = new ContentValues[pItems.size()];

		for (int lCount = 0; lCount < pItems.size(); lCount++) {
			Pair<String, String> pCouple = pItems.get(lCount);

			ContentValues lValues = new ContentValues();

			lValues.put(COL_QUEST_ID, pCouple.first);
			lValues.put(COL_ITEM_ID, pCouple.second);

			lValuesA[lCount] = lValues;
		}

		return mContext.getContentResolver().bulkInsert(lUri, lValuesA);
	}

	public boolean clear() {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Returns false when the table held no rows.
		int lCount = mContext.getContentResolver().delete(lUri, null, null);
		return lCount > 0;
	}

	/**
	 * Only the item_id column is projected. Duplicate pairs give duplicate entries, and the list
	 * is empty when the question has no links.
	 */
	public ArrayList<String> getLinkedItem(String pQuestionId) {
		ArrayList<String> lItems = new ArrayList<String>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor lCursor = mContext.getContentResolver().query(lUri,
				new String[] { COL_ITEM_ID },
				COL_QUEST_ID + "=?",
				new String[] { pQuestionId }, null);

		while (lCursor.moveToNext()) {
			lItems.add(lCursor.getString(lCursor.getColumnIndex(COL_ITEM_ID)));
		}

		lCursor.close();

		return lItems;
	}

}
