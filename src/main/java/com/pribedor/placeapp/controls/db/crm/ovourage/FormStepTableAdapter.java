/*
 * Keeps each form's list of steps in the crm_form_steps table through the app's content provider.
 * Steps arrive in batches through add, are all dropped by clear, and are read back either per form
 * in s_order order or one at a time by step id. getFormStepFromCursor is the single mapping from a
 * row back to a FormStep, shared by both reads.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.FormStep;

import java.util.ArrayList;
import java.util.List;

public class FormStepTableAdapter {

	public static final String TABLE_NAME = "crm_form_steps";
	
	public static String COL_ID = "id";
	public static String COL_TITLE = "title";
	public static String COL_ORDER = "s_order";
	public static String COL_FORM_ID = "form_id";

	/**
	 * id holds the step id supplied by the caller, not an autoincrement key, and has no uniqueness
	 * constraint. Adding the same steps twice without clear therefore stores duplicate rows.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
												COL_ID + " integer, " +
												COL_TITLE + " text, " +
												COL_ORDER + " integer, " +
												COL_FORM_ID + " integer default 0)";
	
	private Context mContext;
	
	private static FormStepTableAdapter mInstance = null;
	
	private FormStepTableAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Creates the single instance on the first call only, keeping the application context; later
	 * context arguments are ignored.
	 */
	public static FormStepTableAdapter getInstance(Context context){
		if (mInstance == null){
			mInstance = new FormStepTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Requests COUNT(*) as the projection, so the provider returns one row holding the total. If
	 * no row comes back, 0 is returned.
	 */
	public int getCount(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, 
															new String[]{"COUNT(*)"},
															null,
															null,
															null);
		int res = 0;
		if(cursor.moveToFirst()){
			res = cursor.getInt(0);
		}
		cursor.close();
		return res;
	}

	/**
	 * Sends all steps in one bulkInsert call and returns the count the provider reports; an empty
	 * list sends an empty array.
	 */
	public int add(List<FormStep> formSteps){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] valuesArray = new ContentValues[formSteps.size()];
		for (int i = 0; i < formSteps.size(); i++) {
			FormStep ts = formSteps.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, ts.getStepId());
			values.put(COL_TITLE, ts.getName());
			values.put(COL_ORDER, ts.getOrder());
			values.put(COL_FORM_ID, ts.getFormId());
			valuesArray[i] = values;
		}		
		int count = mContext.getContentResolver().bulkInsert(uri, valuesArray);
		return count;
	}
	
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, null, null);
		return res > 0;
	}

	/**
	 * Sorting on s_order with no direction gives ascending order, so steps come back in their
	 * stored sequence.
	 */
	public ArrayList<FormStep> getByFormId(long formId){
		ArrayList<FormStep> getTechSteps = new ArrayList<FormStep>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
								null,
								COL_FORM_ID + "=" + formId,
								null,
								COL_ORDER);
		while (cursor.moveToNext()) {
			getTechSteps.add(getFormStepFromCursor(cursor));
		}
		cursor.close();
		return getTechSteps;
	}
	
	/**
	 * Returns null when no row has this id. If duplicates exist, the first row the cursor yields
	 * is used.
	 */
	public FormStep getById(long stepId){
		FormStep ts = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
								null,
								COL_ID + "=" + stepId,
								null,
								null);
		if (cursor.moveToFirst()) {
			ts = getFormStepFromCursor(cursor);
		}
		cursor.close();
		return ts;
	}
	
	private FormStep getFormStepFromCursor(Cursor cursor){
		FormStep ts = new FormStep();
		ts.setStepId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		ts.setName(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		ts.setOrder(cursor.getLong(cursor.getColumnIndex(COL_ORDER)));
		ts.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
		return ts;
	}
	
}
