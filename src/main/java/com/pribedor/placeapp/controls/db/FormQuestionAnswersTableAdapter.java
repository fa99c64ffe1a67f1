package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

/**
 * Classe gerant les reponses de formulaires dans la base de donnees
 * 
 */
public class FormQuestionAnswersTableAdapter {
	public static final String TABLE_NAME = "placeapp_pro_form_question_answers";

	/**
	 * No primary key; an answer is identified by question id plus form id, and by its own id when
	 * it has one.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
			TABLE_NAME + " (" + "placeapp_pro_id" + " text, "+ "placeapp_pro_question_id" + " text,"
			+ "placeapp_pro_form_id" + " integer,"
			+ "placeapp_pro_value" + " text" +
			")";
	
	private Context mContext;
	
	public FormQuestionAnswersTableAdapter(Context context){
		mContext = context;
	}

	/**
	 * Ajouter une reponse
	 * @param answer la reponse
	 * @param questionId l'id de la question
	 * @param formId l'id du formulaire
	 */
	public void add(FormQuestionItem answer, String questionId, long formId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", answer.getId());
		values.put("placeapp_pro_value", answer.getTitle());
		values.put("placeapp_pro_question_id", questionId);
		values.put("placeapp_pro_form_id", formId);

		// An empty or null id selects the single-answer path; TextUtils.isEmpty covers both.
		if(TextUtils.isEmpty(answer.getId())){
			Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_id"}, "placeapp_pro_question_id" + "=? AND " + "placeapp_pro_form_id" + "=?", new String[]{questionId, String.valueOf(formId)}, null);

			if(cursor.moveToFirst())
				mContext.getContentResolver().update(uri, values, "placeapp_pro_question_id" + "=? AND " + "placeapp_pro_form_id" + "=?", new String[]{questionId, String.valueOf(formId)});
			else
				mContext.getContentResolver().insert(uri, values);

			cursor.close();
		}else{
			Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_id"}, "placeapp_pro_question_id" + "=? AND " + "placeapp_pro_form_id" + "=? AND " + "placeapp_pro_id" + "=?", new String[]{questionId, String.valueOf(formId), answer.getId()}, null);

			if(cursor.moveToFirst())
				mContext.getContentResolver().update(uri, values, "placeapp_pro_question_id" + "=? AND " + "placeapp_pro_form_id" + "=? AND " + "placeapp_pro_id" + "=?", new String[]{questionId, String.valueOf(formId), answer.getId()});
			else
				mContext.getContentResolver().insert(uri, values);

			cursor.close();
		}
	}


	/**
	 * Vider les reponses
	 * @return true si les reponses sont supprimees, false autrement
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, null, null);
		return nbRowsDeleted > 0;
	}

	/**
	 * Supprimer la reponse
	 * @param formId l'id du formulaire
	 * @param questionId l'id de la question
	 * @return true si la reponse est supprimee, false autrement
	 */
	public boolean remove(long formId, String questionId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, "placeapp_pro_question_id" + "=? AND " + "placeapp_pro_form_id" + "=?", new String[]{questionId, String.valueOf(formId)});
		return nbRowsDeleted > 0;
	}

	/**
	 * Vider les reponses
	 * @param formId l'id du formulaire
	 * @return true si les reponses sont supprimees, false autrement
	 */
	public boolean remove(long formId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, "placeapp_pro_form_id" + "=?", new String[]{String.valueOf(formId)});
		return nbRowsDeleted > 0;
	}

	/**
	 * La liste des reponses par une question
	 * @param questionId l'id de la question
	 * @param formId l'id du formulaire
	 * @return la liste des reponses
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId){
		ArrayList<FormQuestionItem> answers = new ArrayList<FormQuestionItem>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_question_id" + "=? AND " + "placeapp_pro_form_id" + "=?", new String[]{questionId, String.valueOf(formId)}, null);
		while(cursor.moveToNext()){
			FormQuestionItem item = new FormQuestionItem();
			item.setId(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_value")));
			answers.add(item);
		}

		cursor.close();
		return answers;
	}
}
