/*
 * Keeps a two-column link table that pairs a question id with an item id, read and written through
 * the same ContentResolver URI scheme as the other form adapters. Links are inserted in batches
 * from Pair objects, wiped all at once, and looked up by question id. FormQuestionTableAdapter
 * uses that lookup for questions whose child type is 1 and joins the returned item ids into a
 * semicolon-separated string.
 */
package com.pribedor.placeapp.controls.db.crm.form;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionLinkedItemTableAdapter {

	private Context mContext;
	private static FormQuestionLinkedItemTableAdapter mInstance;

	private FormQuestionLinkedItemTableAdapter(Context context) {
		this.mContext = context;
	}

	public static FormQuestionLinkedItemTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FormQuestionLinkedItemTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	public static final String TABLE_NAME = "form_quest_linked_item";
	public static String COL_QUEST_ID = "quest_id", COL_ITEM_ID = "item_id";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_QUEST_ID + " text, " 
			+ COL_ITEM_ID + " text" + ")";
	
	/**
	 * Pair.first becomes quest_id and Pair.second becomes item_id. The table has no key, so adding
	 * the same pair twice stores two rows.
	 */
	public int add(List<Pair<String,String>> formQuestItems) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues[] valuesArray = new ContentValues[formQuestItems.size()];
		for (int i = 0; i < formQuestItems.size(); i++) {
			Pair<String,String> formQuest = formQuestItems.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_QUEST_ID, formQuest.first);
			values.put(COL_ITEM_ID, formQuest.second);
			valuesArray[i] = values;
		}
		int inserted = mContext.getContentResolver().bulkInsert(uri, valuesArray);
		return inserted;
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int deleted = mContext.getContentResolver().delete(uri, null, null);
		return deleted > 0 ? true : false;
	}

	public ArrayList<String> getLinkedItem(String questionIdParam){
		ArrayList<String> details = new ArrayList<String>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Projects only item_id and binds the question id as an argument. Ids come back in
		// provider order, and an unmatched question id gives an empty list.
		Cursor c = mContext.getContentResolver().query(uri
				,new String[]{COL_ITEM_ID},COL_QUEST_ID + "=?",new String[]{questionIdParam}, null);
        while (c.moveToNext()) {
        	details.add(c.getString(c.getColumnIndex(COL_ITEM_ID)));
        }		
		c.close();
		return details;
	}
}
