/*
 * Stores and reads the answers given to form questions, one row per chosen item, through the app's
 * content provider. Each method builds the same table URI under ContentProviderDB.CONTENT_URI and
 * calls the ContentResolver held by one process-wide instance. Rows are told apart by form,
 * question, parent link and section. The add and remove overloads that take idPere and sectionId
 * address one nested or repeated block, while the short add writes section 0 and parent "0".
 * getSection lists the sections that hold answers under a parent link, so a caller can then read
 * each one with getAnswers.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class FormQuestionAnswersTableAdapter {
	
	public static final String TABLE_NAME= "form_question_answers";
	public static String COL_ID="id";
	public static String COL_QUESTION_ID="question_id";
	public static String COL_FORM_ID="form_id";
	public static String COL_VALUE="value";
	public static String COL_ID_PERE="link_question";
	public static String COL_SECTION_ID="section_id";
	
	/**
	 * No column is a key, so the same answer id can be stored more than once. Rows are told apart
	 * only by the form, question, parent-link and section columns that the filters below use.
	 * section_id falls back to 0 when an insert leaves it out.
	 */
	public static final String CREATE_TABLE=  "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
			+ COL_ID +" text, "
			+ COL_QUESTION_ID + " text,"
			+ COL_FORM_ID + " integer,"
			+ COL_VALUE + " text,"
			+ COL_ID_PERE + " text,"
			+ COL_SECTION_ID + " integer default 0)";
	
	private static FormQuestionAnswersTableAdapter mInstance=null;
	private Context mContext;
	
	private FormQuestionAnswersTableAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Creates one shared instance on first use and binds it to the application context, so holding
	 * it does not keep an Activity alive. The context passed on later calls is ignored.
	 */
	public static FormQuestionAnswersTableAdapter getInstance(Context context){
		if(mInstance==null){
			mInstance = new FormQuestionAnswersTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Stores an answer at the top level, with section 0 and parent link "0". These are the same
	 * values the longer overload takes explicitly. The answer's id goes to id and its title goes
	 * to value.
	 */
	public void add(FormQuestionItem answer,String questionId, long formId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		ContentValues vals = new ContentValues();
		vals.put(COL_ID,answer.getId());
		vals.put(COL_VALUE,answer.getTitle());
		vals.put(COL_QUESTION_ID,questionId);
		vals.put(COL_FORM_ID,formId);
		vals.put(COL_SECTION_ID,0);
		vals.put(COL_ID_PERE,"0");
		mContext.getContentResolver().insert(uri, vals);
	}
	
	/**
	 * Same mapping as the short overload, but the caller picks the parent link and the section.
	 * This lets repeated or nested blocks of one question hold separate answers.
	 */
	public void add(FormQuestionItem answer,String questionId, long formId,String idPere,long sectionId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		ContentValues vals = new ContentValues();
		vals.put(COL_ID,answer.getId());
		vals.put(COL_VALUE,answer.getTitle());
		vals.put(COL_QUESTION_ID,questionId);
		vals.put(COL_FORM_ID,formId);
		vals.put(COL_SECTION_ID,sectionId);
		vals.put(COL_ID_PERE,idPere);
		mContext.getContentResolver().insert(uri, vals);
	}
	
	
	public boolean clear(){
	   Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		return mContext.getContentResolver().delete(uri,null, null) > 0;
	}
	
	/**
	 * Deletes every answer of the form across all questions, sections and parents. Returns true
	 * only if at least one row was removed.
	 */
	public boolean remove(long formId){
		   Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		   return mContext.getContentResolver().delete(uri,COL_FORM_ID+"=?", new String[]{String.valueOf(formId)}) > 0;
	}
	
	/**
	 * Deletes the question's answers in every section and under every parent link of the form.
	 */
	public boolean remove(String questionId, long formId){
	   Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
	   return mContext.getContentResolver().delete(uri,COL_FORM_ID+"=? AND "+COL_QUESTION_ID+"=?", new String[]{String.valueOf(formId), questionId}) > 0;
	}
	
	/**
	 * Narrowest delete: only rows matching all four of form, question, parent link and section are
	 * removed.
	 */
	public boolean remove(String questionId, long formId, String idPere, long sectionId){
	   Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
	   return mContext.getContentResolver().delete(uri,COL_FORM_ID+"=? AND "+COL_QUESTION_ID+"=? AND "+COL_ID_PERE+"=? AND "+COL_SECTION_ID+"=?", new String[]{String.valueOf(formId), questionId,idPere,String.valueOf(sectionId)}) > 0;
	}
	
	
	/**
	 * Matches on question, form and section but not on parent, so answers from different parent
	 * links in the same section come back together. Each item carries its parent link in
	 * linkedQuestionId so the caller can tell them apart. Returns an empty list when nothing
	 * matches.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId,long section){
		ArrayList<FormQuestionItem> mList = new ArrayList<FormQuestionItem>();
		Uri uri= Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null,COL_QUESTION_ID+"=? AND "+COL_FORM_ID+"=? AND "+COL_SECTION_ID+"=?", new String[]{questionId,String.valueOf(formId),String.valueOf(section)}, null);
		while(cursor.moveToNext()){
			FormQuestionItem item = new FormQuestionItem();
			item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));	
			item.setLinkedQuestionId(cursor.getString(cursor.getColumnIndex(COL_ID_PERE)));
			mList.add(item);
		}
		cursor.close();
		return mList;
	}
	
	/**
	 * Adds the parent-link filter. Unlike the three-argument overload, it fills only id and title,
	 * because the caller already knows the parent.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId,String idPere,long section){
		ArrayList<FormQuestionItem> mList = new ArrayList<FormQuestionItem>();
		Uri uri= Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null,COL_QUESTION_ID+"=? AND "+COL_FORM_ID+"=? AND "+COL_ID_PERE+"=? AND "+COL_SECTION_ID+"=?", new String[]{questionId,String.valueOf(formId),idPere,String.valueOf(section)}, null);
		while(cursor.moveToNext()){
			FormQuestionItem item = new FormQuestionItem();
			item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));			
			mList.add(item);
		}
		cursor.close();
		return mList;
	}
	
	
	/**
	 * Returns each distinct section number that holds answers for this parent link in the form,
	 * sorted by absolute value. For example, sections 0, -2 and 1 come back as 0, 1, -2. The
	 * projection is an SQL expression rather than a plain column name, so the value is read by
	 * position 0.
	 */
	public ArrayList<Long> getSection(String idPere,long formId){
		ArrayList<Long> mList = new ArrayList<Long>();
		Uri uri= Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"DISTINCT("+COL_SECTION_ID+")"},COL_FORM_ID+"=? AND "+COL_ID_PERE+"=?", new String[]{String.valueOf(formId),idPere}, "abs("+COL_SECTION_ID+")");
		while(cursor.moveToNext()){
			mList.add(cursor.getLong(0));
		}
		cursor.close();
		return mList;
	}
	
	
	

}
