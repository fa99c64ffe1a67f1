/*
 * Keeps the answers given to form questions, one row per answer item, tagged with the question id
 * and the numeric form id so answers from different forms stay apart. One shared instance, built
 * on the application context, does all inserts, deletes and lookups through the content provider.
 * getAnswers turns matching rows back into FormQuestionItem objects that hold only an id and a
 * title.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

/**
 * Table adapter for Audit Formulaire questions answers
 */
public class AuditFormQuestionAnswersTableAdapter {

    /**
     * The table has no primary key, so adding the same item twice for one question and form leaves
     * two rows, and getAnswers returns both.
     */
    public static final String TABLE_NAME = "form_question_answers";
	public static String COL_ID  			=  "id";
	public static String COL_QUESTION_ID    =  "question_id";
	public static String COL_FORM_ID     	=  "form_id";
	public static String COL_VALUE       	=  "value" ;
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
								             + TABLE_NAME + " ("
		                                     + COL_ID                + " text, "
                                             + COL_QUESTION_ID       + " text,"
		                                     + COL_FORM_ID           + " integer,"
		                                     + COL_VALUE             + " text)";
	
    private Context mContext;
    
    private static AuditFormQuestionAnswersTableAdapter mInstance = null;
    
    private AuditFormQuestionAnswersTableAdapter(Context pContext){
    	mContext = pContext;
    }
    
    /**
     * Creates the instance on the first call only. Any later pContext is ignored, because the
     * first instance stays in the static field for the life of the process.
     */
    public static AuditFormQuestionAnswersTableAdapter getInstance(Context pContext){
    	if(mInstance==null)
    		mInstance = new AuditFormQuestionAnswersTableAdapter(pContext.getApplicationContext());
    	return mInstance;
    }
    
    /**
     * The item's title is what goes into the value column, and getAnswers reads that column back
     * into the title.
     */
    public void add(FormQuestionItem pQuestionItem, String pQuestionId, long pFormId){
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues mValues = new ContentValues();
		mValues.put(COL_ID, pQuestionItem.getId());
		mValues.put(COL_VALUE, pQuestionItem.getTitle());
                mValues.put(COL_QUESTION_ID, pQuestionId);
		mValues.put(COL_FORM_ID, pFormId);
		mContext.getContentResolver().insert(mUri, mValues);
    }
    
    public boolean clear(){
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        boolean isOk = mContext.getContentResolver().delete(mUri, null, null) > 0;
    	return isOk;
    }
    
    /**
     * Deletes every answer of one form across all its questions; returns true only if some row was
     * deleted.
     */
    public boolean remove(long pFormId){
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        boolean isOk = mContext.getContentResolver().delete(
        		mUri, COL_FORM_ID + "=?", 
        		new String[]{String.valueOf(pFormId)}) > 0;
    	return isOk;
    }
    
    /**
     * Narrows the delete to one question within one form. The arguments are bound as form id then
     * question id, in the same order as the placeholders.
     */
    public boolean remove(String pQuestionId, long pFormId){
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        boolean isOk = mContext.getContentResolver().delete(
        		mUri, COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=?", 
        		new String[]{String.valueOf(pFormId), pQuestionId}) > 0;
    	return isOk;
    }
    
    /**
     * Both the question id and the form id must match. When nothing matches, the loop never runs
     * and an empty list is returned.
     */
    public ArrayList<FormQuestionItem> getAnswers(String pQuestionId, long pFormId){
    	ArrayList<FormQuestionItem> mList = new ArrayList<FormQuestionItem>();
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver()
    		.query(mUri, null, 
    				COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?",
    				new String[]{pQuestionId, String.valueOf(pFormId)}, null);
    	while(mCursor.moveToNext()){
    		FormQuestionItem mItem = new FormQuestionItem();
    		mItem.setId(mCursor.getString(mCursor.getColumnIndex(COL_ID)));
    		mItem.setTitle(mCursor.getString(mCursor.getColumnIndex(COL_VALUE)));
    		mList.add(mItem);
    	}
    	mCursor.close();
    	return mList;
    }
}
