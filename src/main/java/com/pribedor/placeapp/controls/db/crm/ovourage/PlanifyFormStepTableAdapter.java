/*
 * Stores the steps of planify forms in planify_form_steps and reads them back as FormStep objects,
 * either per form in s_order or singly by step id. add bulk-inserts a list, remove drops one
 * form's steps, clear empties the table and getCount reports how many rows exist. Both readers map
 * rows through getFormStepFromCursor, which must mirror the columns that add writes. One shared
 * instance keeps the application context for every content resolver call.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.FormStep;

import java.util.ArrayList;
import java.util.List;

public class PlanifyFormStepTableAdapter {
	
	public final static String TABLE_NAME="planify_form_steps";
	public static String COL_ID = "id";
	public static String COL_TITLE = "title";
	public static String COL_ORDER = "s_order";
	public static String COL_FORM_ID = "form_id";
	private Context mContext;
	
	private static PlanifyFormStepTableAdapter mInstance=null;
	
	
	
	/**
	 * id is not declared a key, so a step inserted twice is stored twice; form_id is 0 for rows
	 * inserted without it.
	 */
	public final static String CREATE_TABLE="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+COL_ID+" integer, "+COL_TITLE+" text, "+
			COL_ORDER+" integer, "+COL_FORM_ID+" integer default 0)";
	
	private PlanifyFormStepTableAdapter(Context c){
		this.mContext=c;
	}
	
	/**
	 * Obtenir une instance 
	 * @param c
	 * @return
	 */
	public static PlanifyFormStepTableAdapter getInstance(Context c){
		// The instance is created on the first call with the application context, and the Context
		// given on later calls is not used.
		if(mInstance==null){
			mInstance =new PlanifyFormStepTableAdapter(c.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Obtenir le nombre de steps
	 * @return
	 */
	public int getCount(){
		int count = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// COUNT(*) returns one row whose first column is the total; if no row comes back the count
		// stays 0.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null , null);
		if(cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	// Ajouter 
	//--------------------------------------------------------------------------------------
	
	/**
	 * Ajouter des steps
	 * @param steps
	 * @return
	 */
	public int add(List<FormStep> steps){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Builds one ContentValues per step, in list order, and sends them in a single bulkInsert;
		// an empty list sends an empty array.
		ContentValues[] contentValues = new ContentValues[steps.size()];
		for(int i=0 ; i<steps.size() ; i++){
			FormStep step = steps.get(i);
			ContentValues value =new ContentValues();
			value.put(COL_ID, step.getStepId());
			value.put(COL_TITLE, step.getName());
			value.put(COL_ORDER, step.getOrder());
			value.put(COL_FORM_ID, step.getFormId());
			contentValues[i]=value;
		}
		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}
	//--------------------------------------------------------------------------------------
	
	
	// Supprimer
	//--------------------------------------------------------------------------------------
	
	/**
	 * Vider la table
	 * @return
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return (mContext.getContentResolver().delete(uri, null, null) >0);
	}
	
	/**
	 * Supprimer les steps d'un formulaire
	 * @param formId
	 * @return
	 */
	public boolean remove(long formId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Deletes every step of the form and returns true only when at least one row was removed.
		return (mContext.getContentResolver().delete(uri, COL_FORM_ID+"="+formId, null) >0);
	}
	//--------------------------------------------------------------------------------------
	
	
	
	// Getters
	//--------------------------------------------------------------------------------------
	
	/**
	 * Obtenir les steps d'un formulaire
	 * @param formId
	 * @return
	 */
	public ArrayList<FormStep> getByFormId(long formId){
		ArrayList<FormStep> steps = new ArrayList<FormStep>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Steps are sorted by s_order ascending, so orders 3, 1, 2 come back as 1, 2, 3; a form
		// with no steps yields an empty list.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID+"="+formId, null , COL_ORDER);
		while(cursor.moveToNext()){
			steps.add(getFormStepFromCursor(cursor));
		}
		cursor.close();
		return steps;
	}
	
	/**
	 * Obtenir un step par id
	 * @param stepId
	 * @return
	 */
	public FormStep getById(long stepId){
		FormStep stepQuestion = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// No sort order is given, so if several rows share the step id the first one the provider
		// returns is mapped; null is returned when none matches.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID+"="+stepId, null , null);
		if(cursor.moveToFirst()){
			stepQuestion = getFormStepFromCursor(cursor);
		}
		cursor.close();
		return stepQuestion;
	}
	
	
	/**
	 * Obtenir l'item depuis le curseur
	 * @param cursor
	 * @return
	 */
	private FormStep getFormStepFromCursor(Cursor cursor){
		FormStep step = new FormStep();
		// Columns are read by name, so the order of columns in the full-row projection does not
		// matter.
		step.setStepId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		step.setName(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		step.setOrder(cursor.getLong(cursor.getColumnIndex(COL_ORDER)));
		step.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
		
		return step;
	}
	//--------------------------------------------------------------------------------------

}
