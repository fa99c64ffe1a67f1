/*
 * Keeps question-to-item links as plain (quest_id, item_id) pairs in a two-column table reached
 * through the app's content provider. add stores a batch of pairs, getLinkedItem returns the item
 * ids linked to one question, and clear empties the table. The single shared instance holds the
 * application context for every resolver call.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionLinkedItemTableAdapter {
	
	public static final String TABLE_NAME= "form_quest_linked_item";
	public static String COL_QUEST_ID="quest_id";
	public static String COL_ITEM_ID="item_id";
	
	/**
	 * Neither column is a key. The only thing that prevents a stored pair from repeating across
	 * calls is the delete inside add.
	 */
	public static final String CREATE_TABLE=  "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+ COL_QUEST_ID +" text, "
			+ COL_ITEM_ID + " text)";
	
	private static FormQuestionLinkedItemTableAdapter mInstance=null;
	private Context mContext;
	
	private FormQuestionLinkedItemTableAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Creates one shared instance on first use, bound to the application context; later contexts
	 * are ignored.
	 */
	public static FormQuestionLinkedItemTableAdapter getInstance(Context context){
		if(mInstance==null){
			mInstance = new FormQuestionLinkedItemTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Each Pair holds the question id first and the item id second. The deletes run one at a time
	 * inside the loop, before the single bulkInsert, so a pair that was already stored ends up as
	 * one fresh row. The return is the count reported by bulkInsert.
	 */
	public int add(List<Pair<String,String>> items){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,  TABLE_NAME);
		ContentValues[] vals = new ContentValues[items.size()];
		for(int i=0; i<items.size(); i++){
			Pair<String,String> item = items.get(i);
			ContentValues val = new ContentValues();
			val.put(COL_QUEST_ID, item.first);
			val.put(COL_ITEM_ID, item.second);
			// drop any existing link before re-inserting it
			mContext.getContentResolver().delete(uri, COL_ITEM_ID+"=? AND "+COL_QUEST_ID+"=?", new String[]{item.second, item.first});
			vals[i] = val;
		}
		return mContext.getContentResolver().bulkInsert(uri, vals);
	}
	
	public boolean clear(){
	   Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,  TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	/**
	 * Returns the item ids linked to the question in provider order, or an empty list when none
	 * are linked.
	 */
	public ArrayList<String> getLinkedItem(String questId){
		ArrayList<String> ids = new ArrayList<String>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,  TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,new String[]{COL_ITEM_ID} ,COL_QUEST_ID+"=?", new String[]{questId}, null);
		while(cursor.moveToNext()){
			ids.add(cursor.getString(cursor.getColumnIndex(COL_ITEM_ID)));
		}
		cursor.close();
		return ids;
	}
	

}
