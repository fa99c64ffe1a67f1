/*
 * Keeps the answers to questions of saved forms, one row per answer, matched by question id, the
 * saved form's numeric id and an optional answer id. add works as an upsert: it probes for a
 * matching row and updates it, or inserts one when none exists. getAnswers returns one question's
 * answers within one form. The remove overloads drop either one question's answers or a whole
 * form's answers, so a form's answers stay in the table until remove(formId) is called.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class GroupFormsQuestionAnswersTableAdapter {
	public final static String TABLE_NAME 									= "placeapp_pro_group_form_question_answers";
	public final static String CREATE_TABLE 								= "CREATE TABLE IF NOT " +
			"EXISTS " + TABLE_NAME + " (placeapp_pro_id text, placeapp_pro_question_id text," + 
	"placeapp_pro_form_id integer," + 
			"placeapp_pro_value text)";
	
	// db columns
	public final static String COL_ID 										= "placeapp_pro_id";
	public final static String COL_QUESTION_ID 								= "placeapp_pro_question_id";
	public final static String COL_FORM_ID									= "placeapp_pro_form_id";
	public final static String COL_VALUE 									= "placeapp_pro_value";
	
	private Context mContext;

	public GroupFormsQuestionAnswersTableAdapter(Context context) {
		mContext = context;
	}

	public void add(FormQuestionItem questionItem, String questionId, long formId) {
		Uri uri;
		ContentValues values;
		
		uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		values = new ContentValues();
		values.put(COL_ID, questionItem.getId());
		values.put(COL_VALUE, questionItem.getTitle());
		values.put(COL_QUESTION_ID, questionId);
		values.put(COL_FORM_ID, formId);
		
		String whereClause = null;
		String[] whereArgs = null;
		
		Cursor cursor;
		// With no answer id the question holds a single value, so the match ignores COL_ID and the
		// update rewrites every row of that question and form; saving a text answer twice leaves
		// one row holding the latest text.
		if(TextUtils.isEmpty(questionItem.getId())) {
			whereClause = COL_QUESTION_ID + "=? AND " + 
					COL_FORM_ID + "=?";
			whereArgs = new String[]{questionId, String.valueOf(formId)}; 
			cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID}, whereClause, whereArgs, null);
			if(cursor.moveToFirst()) {
				mContext.getContentResolver().update(uri, values, whereClause, whereArgs);
			}
			else {
				mContext.getContentResolver().insert(uri, values);
			}
		}
		else {
			// With an answer id each chosen option gets its own row, so adding options A and B to
			// one question gives two rows, while adding A again only rewrites A's value.
			whereClause = COL_QUESTION_ID + "=? AND " + 
					COL_FORM_ID + "=? AND " + COL_ID + "=?";
			whereArgs = new String[]{questionId, String.valueOf(formId), questionItem.getId()}; 
			// The cursor from either branch is closed once the row is written.
			cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID}, whereClause, whereArgs, null);
			if(cursor.moveToFirst()) {
				mContext.getContentResolver().update(uri, values, whereClause, whereArgs);
			}
			else {
				mContext.getContentResolver().insert(uri, values);
			}
		}
		cursor.close();
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public boolean remove(long formId, String questionId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Drops every answer of one question within one form, whatever its answer id.
		return mContext.getContentResolver().delete(uri, COL_QUESTION_ID + "=? AND " + 
				COL_FORM_ID + "=?", new String[]{questionId, 
				String.valueOf(formId)}) > 0;
	}
	
	public boolean remove(long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// formId is passed as a bound string, and SQLite's affinity rules on the integer column
		// let it match the stored number.
		return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=?", new String[]{String.valueOf(formId)}) > 0;
	}
	
	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId) {
		ArrayList<FormQuestionItem> answers = new ArrayList<FormQuestionItem>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// No sort order is given, so answers arrive in the database's order; COL_VALUE is read
		// back into the title, mirroring add.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND " + 
				COL_FORM_ID + "=?", new String[]{questionId, String.valueOf(formId)}, null);
		FormQuestionItem answer;
		while(cursor.moveToNext()) {
			answer = new FormQuestionItem();
			answer.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			answer.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
			
			answers.add(answer);
		}
		
		cursor.close();
		
		return answers;
	}
}
