/*
 * Stores links between item ids and question ids in the question_linked_profile table through the
 * content provider, and answers which item ids are linked to a given question.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class QuestionLinkedProfileTableAdapter {

	private static QuestionLinkedProfileTableAdapter mInstance = null;
	
	public static final String TABLE_NAME = "question_linked_profile";
	public static String COL_ITEM_ID = "id";
	public static String COL_QUESTION_ID = "form_id";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ITEM_ID + " integer, "
			+ COL_QUESTION_ID + " integer default 0)";
	
	private Context mContext;
	
	private QuestionLinkedProfileTableAdapter(Context context){
		mContext = context;
	}
	
	public static QuestionLinkedProfileTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new QuestionLinkedProfileTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	/**
	 * Each pair's first value goes to the id column and its second to form_id; returns the
	 * inserted-row count the provider reports.
	 */
	public int add(List<Pair<Long, Long>> list){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[list.size()];
		for(int i = 0; i < list.size(); i++){
			Pair<Long, Long> pair = list.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ITEM_ID, pair.first);
			value.put(COL_QUESTION_ID, pair.second);
			values[i] = value;
		}
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// True only if at least one row was removed.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public List<Long> getByQuestionId(String questionId){
		List<Long> list = new ArrayList<Long>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// questionId is placed into the selection text as given, so "12" filters on form_id=12.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=" + questionId, null, null);
		// Collects the linked item ids; the table has no key, so repeated links give repeated ids,
		// and no match gives an empty list.
		while(cursor.moveToNext()){
			list.add(cursor.getLong(cursor.getColumnIndex(COL_ITEM_ID)));
		}
		cursor.close();
		
		return list;
	}
}
