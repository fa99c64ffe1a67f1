/*
 * Caches the selectable items of form questions in a local table behind the app's content
 * provider. add writes a whole list in one bulkInsert. getAll and getAnswers read rows back
 * through getFormFromCursor, which maps each stored column onto a FormQuestionItem. clear empties
 * the table and remove(formId) drops one form's rows. A single process-wide instance holds the
 * application context used for every ContentResolver call.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionItemTableAdapter {
	
	public static final String TABLE_NAME= "form_question_item";
	public static String COL_ID="id";
	public static String COL_QUEST_ID="quest_id";
	public static String COL_VALUE="value";
	public static String COL_TEXT="text";
	public static String COL_PERE_ID="pere_id";
	public static String COL_INACTIVATED="inactivated";
	public static String COL_ITEM_TYPE="item_type";
	public static String COL_FORM_ID="form_id";
	public static String COL_ORDER="order_quest";
	public static String COL_PROFILE_ITEM_ID="profile_item_id";
	public static String COL_LABEL = "label";
	
	/**
	 * id is the primary key, so the table never holds two items with the same id. value stores the
	 * item's title and text stores its item value.
	 */
	public static final String CREATE_TABLE=  "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
			+ COL_ID +" text primary key, "
			+ COL_QUEST_ID + " text, "
			+ COL_VALUE + " text, "
			+ COL_TEXT +" text, "
			+ COL_PERE_ID + " text, "
			+ COL_INACTIVATED + " text, "
			+ COL_ITEM_TYPE + " text, "
			+ COL_FORM_ID + " integer,"
			+ COL_PROFILE_ITEM_ID + " integer,"
			+ COL_LABEL + " text)";
	
	private static FormQuestionItemTableAdapter mInstance=null;
	private Context mContext;
	
	private FormQuestionItemTableAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Creates one shared instance on first use, bound to the application context; the context
	 * passed on later calls is ignored.
	 */
	public static FormQuestionItemTableAdapter getInstance(Context context){
		if(mInstance==null){
			mInstance = new FormQuestionItemTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Turns each item into one ContentValues, keeping list order, and inserts them all in one
	 * call. inactivated receives the picture-inactive value. The return is the row count reported
	 * by the provider's bulkInsert.
	 */
	public int add(List<FormQuestionItem> items){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,  TABLE_NAME);
		ContentValues[] vals = new ContentValues[items.size()];
		for(int i=0; i<items.size(); i++){
			FormQuestionItem item = items.get(i);
			ContentValues val = new ContentValues();
			val.put(COL_ID, item.getId());
			val.put(COL_QUEST_ID, item.getQuestionId());
			val.put(COL_VALUE, item.getTitle());
			val.put(COL_TEXT, item.getItemValue());
			val.put(COL_PERE_ID, item.getItemIdPere());
			val.put(COL_ITEM_TYPE, item.getItemType());
			val.put(COL_FORM_ID, item.getFormId());
			val.put(COL_LABEL, item.getItemLabel());
			val.put(COL_INACTIVATED, item.getPictureInactive());
			val.put(COL_PROFILE_ITEM_ID, item.getProfileItemId());
			vals[i] = val;
		}
		return mContext.getContentResolver().bulkInsert(uri, vals);
	}	
	
	
	public boolean clear(){
	   Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,  TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * The form id is written straight into the selection, so no selection arguments are passed.
	 * Returns true only when at least one row was deleted.
	 */
	public boolean remove(long formId){
		   Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,  TABLE_NAME);
			return mContext.getContentResolver().delete(uri, COL_FORM_ID+"="+formId, null) > 0;
	}
	
	
	/**
	 * Reads every row, with no filter and no sort order, in the order the provider returns them.
	 */
	public ArrayList<FormQuestionItem> getAll(){
		ArrayList<FormQuestionItem> answers = new ArrayList<FormQuestionItem>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,  TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		while(cursor.moveToNext()){
			FormQuestionItem item = getFormFromCursor(cursor);
			answers.add(item);
		}
		cursor.close();
		return answers;
	}
	
	/**
	 * Filters on quest_id only, so items of that question are returned for every form.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questId){
		ArrayList<FormQuestionItem> answers = new ArrayList<FormQuestionItem>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUEST_ID+"=?", new String[]{questId}, null);
		while(cursor.moveToNext()){
			FormQuestionItem item = getFormFromCursor(cursor);
			answers.add(item);
		}
		cursor.close();
		return answers;
	}
	
	
	
	/**
	 * Looks up each field by column name, so the cursor must include every column read here. Both
	 * callers query with a null projection, which returns all columns. form_id and profile_item_id
	 * are read as long, and every other field is read as a string.
	 */
	private FormQuestionItem getFormFromCursor(Cursor cursor){
		
		FormQuestionItem item =new FormQuestionItem();
		item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
		item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
		item.setItemValue(cursor.getString(cursor.getColumnIndex(COL_TEXT)));
		item.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_PERE_ID)));
		item.setItemType(cursor.getString(cursor.getColumnIndex(COL_ITEM_TYPE)));
		item.setItemLabel(cursor.getString(cursor.getColumnIndex(COL_LABEL)));
		item.setPictureInactive(cursor.getString(cursor.getColumnIndex(COL_INACTIVATED)));
		item.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
		item.setProfileItemId(cursor.getLong(cursor.getColumnIndex(COL_PROFILE_ITEM_ID)));
		return item;
		
	}
	

}
