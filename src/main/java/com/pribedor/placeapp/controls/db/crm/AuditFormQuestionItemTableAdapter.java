/*
 * Stores the selectable items of audit form questions, each tied to a question id, a parent item
 * id, an item type and the numeric form id. All items of one form are written in a single
 * bulkInsert, and they are removed per form or all at once. They are read back either all together
 * or by question id, both through the private cursor mapper. One shared instance, built on the
 * application context, serves every caller.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Table adapter for Audit Form question list item
 */
public class AuditFormQuestionItemTableAdapter {

    public static final String TABLE_NAME = "audit_form_question_item";
	public static String COL_ID  			=  "id";
	public static String COL_QUEST_ID    	=  "quest_id";
	public static String COL_VALUE       	=  "value" ;
	public static String COL_TEXT        	=  "text" ;
	public static String COL_PERE_ID     	=  "pere_id" ;
	public static String COL_ITEM_TYPE		=  "item_type" ;
	public static String COL_FORM_ID       	=  "form_id" ;
	
    /**
     * id is the primary key across all forms, so an item id reused by another form clashes with
     * the row already stored.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
    		                                 + TABLE_NAME + " ("
								             + COL_ID   		   + " text primary key, "
                                             + COL_QUEST_ID    	   + " text, " 
                                             + COL_VALUE      	   + " text, "
                                             + COL_TEXT  	       + " text, "
                                             + COL_PERE_ID    	   + " text, "
                                             + COL_ITEM_TYPE    + " text, "
                                             + COL_FORM_ID         + " integer)";
	
    private Context mContext;
    
    private static AuditFormQuestionItemTableAdapter mInstance = null;
    
    private AuditFormQuestionItemTableAdapter(Context pContext){
    	mContext = pContext;
    }
    
    public static AuditFormQuestionItemTableAdapter getInstance(Context pContext){
    	if(mInstance==null)
    		mInstance = new AuditFormQuestionItemTableAdapter(pContext.getApplicationContext());
    	return mInstance;
    }
    
    /**
     * Builds one ContentValues per item, in list order, and sends them all in one bulkInsert. It
     * returns the count the provider reports as inserted, and an empty list produces an empty
     * array.
     */
    public int add(List<FormQuestionItem> pFormList, long pFormId){
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] mArray = new ContentValues[pFormList.size()];
		for(int i=0; i<pFormList.size(); i++){
			FormQuestionItem mItem = pFormList.get(i);
			ContentValues mValues = new ContentValues();
			mValues.put(COL_ID, mItem.getId());
                        mValues.put(COL_QUEST_ID, mItem.getQuestionId());
			mValues.put(COL_VALUE, mItem.getTitle());
			// The title goes to the value column and the item value goes to the text column;
			// getFormFromCursor reverses exactly this mapping.
			mValues.put(COL_TEXT, mItem.getItemValue());
			mValues.put(COL_PERE_ID, mItem.getItemIdPere());
			mValues.put(COL_ITEM_TYPE, mItem.getItemType());
			// Every item gets the same form id, which is the value remove(long) later matches on.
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
     * Returns the items of every form, in whatever order the provider yields them.
     */
    public ArrayList<FormQuestionItem> getAll(){
    	ArrayList<FormQuestionItem> mList = new ArrayList<FormQuestionItem>();
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver().query(mUri, null, null,null, null);
    	
    	while(mCursor.moveToNext()){
    		FormQuestionItem mItem = getFormFromCursor(mCursor);
    		mList.add(mItem);
    	}
    	mCursor.close();
    	return mList;
    }
    
    public ArrayList<FormQuestionItem> getAnswers(String pQuestionId){
    	ArrayList<FormQuestionItem> mList = new ArrayList<FormQuestionItem>();
    	// A null id matches no row
    	if(pQuestionId==null)
    		return mList;
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver()
    		.query(mUri, null, COL_QUEST_ID+"=?", new String[]{pQuestionId}, null);
    	while(mCursor.moveToNext()){
    		FormQuestionItem mItem = getFormFromCursor(mCursor);
    		mList.add(mItem);
    	}
    	mCursor.close();
    	return mList;
    }
    
    /**
     * The question id and form id columns are not copied back, so returned items carry only id,
     * title, item value, parent id and type.
     */
    private FormQuestionItem getFormFromCursor(Cursor pCursor){
    	FormQuestionItem mItem = new FormQuestionItem();
		mItem.setId(pCursor.getString(pCursor.getColumnIndex(COL_ID)));
		mItem.setTitle(pCursor.getString(pCursor.getColumnIndex(COL_VALUE)));
		mItem.setItemValue(pCursor.getString(pCursor.getColumnIndex(COL_TEXT)));
		mItem.setItemIdPere(pCursor.getString(pCursor.getColumnIndex(COL_PERE_ID)));
		mItem.setItemType(pCursor.getString(pCursor.getColumnIndex(COL_ITEM_TYPE)));
		return mItem;
    }
}
