/*
 * Records which items are linked to which question, one row per question and item pair, tagged
 * with the numeric form id. The pairs for a form are bulk-inserted, and they are removed by form
 * or all at once. getLinkedItem returns the item ids linked to one question. One shared instance,
 * built on the application context, serves all calls.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Table adapter for Audit Form question linked item list
 */
public class AuditFormQuestionLinkedItemTableAdapter {

    public static final String TABLE_NAME = "audit_form_ques_linked";
	public static String COL_ITEM_ID  	=  "item_id";
	public static String COL_QUEST_ID   =  "quest_id" ;
	public static String COL_FORM_ID    =  "fomr_id" ;
	
    /**
     * There is no primary key or uniqueness rule, so inserting the same pair twice keeps two rows,
     * and getLinkedItem returns that item id twice.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
    		                                 + TABLE_NAME + " ("
								             + COL_QUEST_ID    + " text, " 
								             + COL_ITEM_ID    	+ " text,"
                                             + COL_FORM_ID            + " integer)";
	
    private Context mContext;
    
    private static AuditFormQuestionLinkedItemTableAdapter mInstance = null;
    
    private AuditFormQuestionLinkedItemTableAdapter(Context pContext){
    	mContext = pContext;
    }
    
    public static AuditFormQuestionLinkedItemTableAdapter getInstance(Context pContext){
    	if(mInstance==null)
    		mInstance = new AuditFormQuestionLinkedItemTableAdapter(pContext.getApplicationContext());
    	return mInstance;
    }
    
    /**
     * Each pair is read as first = question id and second = item id; passing them the other way
     * round would store the links reversed. The return value is the count bulkInsert reports.
     */
    public int add(List<Pair<String, String>> pFormList, long pFormId){
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] mArray = new ContentValues[pFormList.size()];
		for(int i=0; i<pFormList.size(); i++){
			Pair<String,String> mItem = pFormList.get(i);
			ContentValues mValues = new ContentValues();
			mValues.put(COL_QUEST_ID, mItem.first);
			mValues.put(COL_ITEM_ID, mItem.second);
			mValues.put(COL_FORM_ID, pFormId);
			mArray[i] = mValues;
		}
		return mContext.getContentResolver().bulkInsert(mUri, mArray);
    }
    
    public boolean clear(){
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        boolean isOk = mContext.getContentResolver().delete(mUri, null, null) > 0;
    	return isOk;
    }
    
    public boolean remove(long pFormId){
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        boolean isOk = mContext.getContentResolver().delete(
        		mUri, COL_FORM_ID + "="+pFormId, 
        		null) > 0;
    	return isOk;
    }
    
    /**
     * Matches on question id only, so links stored under any form for that question are returned.
     * Only the item id column is fetched, and the result is an empty list when nothing matches.
     */
    public ArrayList<String> getLinkedItem(String pQuestionId){
    	ArrayList<String> mList = new ArrayList<String>();
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver()
    		.query(mUri, new String[]{COL_ITEM_ID}, 
    				COL_QUEST_ID+"=?", new String[]{pQuestionId}, null);
    	while(mCursor.moveToNext()){
    		mList.add(mCursor.getString(mCursor.getColumnIndex(COL_ITEM_ID)));
    	}
    	mCursor.close();
    	return mList;
    }
}
