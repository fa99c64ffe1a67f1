/*
 * Persists the answers given to form questions in the planify_form_question_answers2 table and
 * reads them back, filtered by form id, question id, parent question id and section id. Answers
 * can be written in bulk for one form or one at a time. They can be removed per form, per
 * question, per parent question and section, by the status of the saved form, or all at once. The
 * status-based deletes select form ids from the form_save table through a subquery, so they depend
 * on FormSaveTableAdapter's id and status columns. Reads return FormQuestionItem objects carrying
 * only id and value, and getSection lists the section ids used under a parent question.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class PlanifyFormQuestionAnswersTableAdapter {
	
	public final static String TABLE_NAME="planify_form_question_answers2";
	public static String COL_ID = "id";
	public static String COL_QUESTION_ID = "question_id";
	public static String COL_FORM_ID = "form_id";
	public static String COL_VALUE = "value";
	public static String COL_ID_PERE = "link_question";
	public static String COL_SECTION_ID = "section_id";
	private Context mContext;
	
	private static PlanifyFormQuestionAnswersTableAdapter mInstance=null;
	
	
	/**
	 * No column is a key, so one question can hold several answers per form; ids are stored as
	 * text, and section_id is 0 for rows inserted without it.
	 */
	public final static String CREATE_TABLE="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+COL_ID+" text, "+COL_QUESTION_ID+" text,"+
			COL_FORM_ID+" integer,"+COL_VALUE+" text,"+COL_ID_PERE+" text,"+COL_SECTION_ID+" integer default 0)";
	
	private PlanifyFormQuestionAnswersTableAdapter(Context c){
		this.mContext=c;
	}
	
	public static PlanifyFormQuestionAnswersTableAdapter getInstance(Context c){
		if(mInstance==null){
			mInstance =new PlanifyFormQuestionAnswersTableAdapter(c.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Ajouter un lot de reponses depuis une liste
	 * @param answers
	 * @param formId
	 * @return
	 */
	public int add(List<FormQuestionItem> answers, long formId){
		// Every row gets the formId argument whatever the items hold, while the question id,
		// parent question id and section come from each item; the return value is the count
		// bulkInsert reports.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[answers.size()];
		for(int i=0 ; i<answers.size() ; i++){
			FormQuestionItem answer = answers.get(i);
			ContentValues value =new ContentValues();
			value.put(COL_ID, answer.getId());
			value.put(COL_VALUE, answer.getTitle());
			value.put(COL_QUESTION_ID, answer.getQuestionId());
			value.put(COL_FORM_ID, formId);
			value.put(COL_ID_PERE, answer.getLinkedQuestionId());
			value.put(COL_SECTION_ID, answer.getSectionId());
			contentValues[i]=value;
		}
		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}
	
	/**
	 * Enregistrer une reponse
	 * @param answer
	 * @param questionId
	 * @param formId
	 */
	public void add(FormQuestionItem answer, String questionId, long formId){
		// Unlike the list version, the question id comes from the parameter, not from the answer
		// object, and the insert result is discarded.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues value =new ContentValues();
		value.put(COL_ID, answer.getId());
		value.put(COL_VALUE, answer.getTitle());
		value.put(COL_QUESTION_ID, questionId);
		value.put(COL_FORM_ID, formId);
		value.put(COL_SECTION_ID, answer.getSectionId());
		value.put(COL_ID_PERE, answer.getLinkedQuestionId());
		mContext.getContentResolver().insert(uri, value);
	}
	
	/**
	 * Vider la table
	 * @return
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return (mContext.getContentResolver().delete(uri, null, null) >0);
	}
	
	/**
	 * Vider la table pour la mise a jour
	 * @return
	 */
	public boolean clearForUpdating(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Deletes answers whose form_id matches a form_save row with status other than 1. Answers
		// of forms with status 1 are kept, and so are answers whose form_id has no form_save row.
		// For example, with form 5 at status 1 and form 6 at status 0, only form 6's answers go.
		return (mContext.getContentResolver().delete(uri, COL_FORM_ID+" IN (SELECT "+FormSaveTableAdapter.COL_ID+
				" FROM form_save WHERE "+FormSaveTableAdapter.COL_STATUS+"<>1)" ,
				null) >0);
	}
	
	/**
	 * Supprimer par status du formulaire
	 * @param status
	 * @return
	 */
	public boolean removeByStatus(int status){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// With status 1 this removes exactly the answers of saved forms that clearForUpdating
		// keeps; the result is false when nothing matched.
		return (mContext.getContentResolver().delete(uri, COL_FORM_ID+" IN (SELECT "+FormSaveTableAdapter.COL_ID+
				" FROM form_save WHERE "+FormSaveTableAdapter.COL_STATUS+"="+status+")" ,
				null) >0);
	}
	
	
	/**
	 * Supprimer les reponses liees a un formulaire
	 * @param formId
	 * @return
	 */
	public boolean remove(long formId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Removes every answer of the form across all its questions, sections and parent
		// questions.
		return (mContext.getContentResolver().delete(uri, COL_FORM_ID+"=?" ,
				new String[] {String.valueOf(formId)} ) >0);
	}
	
	/**
	 * Supprimer les reponses d'une question depuis le formId
	 * @param questionId
	 * @param formId
	 * @return
	 */
	public boolean remove(String questionId, long formId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Matches the question in every section and under every parent question; the four-argument
		// overload narrows this to one section.
		return (mContext.getContentResolver().delete(uri, COL_FORM_ID+"=? AND "+COL_QUESTION_ID+"=?" ,
				new String[] {String.valueOf(formId), questionId} ) >0);
	}
	
	
	
	
	/**
	 * Obtenir les reponses d'une question
	 * @param questionId
	 * @param formId
	 * @return
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId){
		ArrayList<FormQuestionItem> questions = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Only id and value are read back; the other fields of each FormQuestionItem stay as a new
		// instance leaves them. The same question's answers in other forms are not returned.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID+"=? AND "+COL_FORM_ID+"=?",
				new String[]{questionId, String.valueOf(formId)} ,
				null);
		while(cursor.moveToNext()){
			FormQuestionItem answer = new FormQuestionItem();
			answer.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			answer.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
			questions.add(answer);
		}
		cursor.close();
		return questions;
	}
	
	/**
	 * AutocompetionSection
	 * Obtenir les reponses d'une question depuis une section
	 * @param questionId
	 * @param formId
	 * @param questionParentId
	 * @param sectionId
	 * @return
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId, String questionParentId, long sectionId){
		ArrayList<FormQuestionItem> questions = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Adding the parent question and section to the filter returns separately the answers of a
		// question repeated in several sections; the four arguments are bound in the order of the
		// placeholders.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID+"=? AND "+COL_FORM_ID+"=? AND "+COL_ID_PERE+"=?"+
				" AND "+COL_SECTION_ID+"=?",
				new String[]{questionId, String.valueOf(formId), questionParentId, String.valueOf(sectionId)} ,
				null);
		while(cursor.moveToNext()){
			FormQuestionItem answer = new FormQuestionItem();
			answer.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			answer.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
			questions.add(answer);
		}
		cursor.close();
		return questions;
	}
	
	/**
	 * AutocompetionSection
	 * Obtenir la liste des sections liees a un question parent
	 * @param questionParentId
	 * @param formId
	 * @return
	 */
	public ArrayList<Long> getSection(String questionParentId, long formId){
		ArrayList<Long> sequels = new ArrayList<Long>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// DISTINCT yields each section id once, read from column 0. abs() orders them by magnitude
		// whatever their sign, so sections -2, 3, 1 come out as 1, -2, 3. Rows stored with section
		// 0 sort first.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"DISTINCT("+COL_SECTION_ID+")"}, COL_FORM_ID+"=?"+
					" AND "+COL_ID_PERE+"=?",
					new String[]{String.valueOf(formId), questionParentId}, 
				"abs("+COL_SECTION_ID+")");
		while(cursor.moveToNext()){
			sequels.add(cursor.getLong(0));
		}
		cursor.close();
		return sequels;
	}
	
	/**
	 * AutocompetionSection
	 * Supprimer les reponses d'une question <br/>
	 * OvourageSection
	 * @param questionId
	 * @param formId
	 * @param questionParentId
	 * @param sectionId
	 * @return
	 */
	public boolean remove(String questionId, long formId, String questionParentId, long sectionId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Uses the same four filters as the matching getAnswers overload, so it removes exactly
		// the answers that call would return.
		return (mContext.getContentResolver().delete(uri, COL_FORM_ID+"=? AND "+COL_QUESTION_ID+"=?"+" AND "+COL_ID_PERE+"=?"
				+" AND "+COL_SECTION_ID+"=?" ,
				new String[] {String.valueOf(formId), questionId, questionParentId, String.valueOf(sectionId)} ) >0);
	}

}
