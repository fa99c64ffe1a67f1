package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

/**
 * Classe gerant les question items des formulaires dans la base de donnees
 * 
 */
public class FormQuestionItemsTableAdapter {
	public static final String TABLE_NAME = "placeapp_pro_form_question_items";

	/**
	 * Items are keyed by their id, unlike answers and exchanges; placeapp_pro_itme_id_pere keeps
	 * its spelling and must match exactly in every query.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
			TABLE_NAME + " (" + "placeapp_pro_id" + " text  primary key, "+ "placeapp_pro_question_id" + " text, "+ "placeapp_pro_title" + " text, "
			+ "placeapp_pro_value" + " text, "
			+ "placeapp_pro_order" + " integer, "
			+ "placeapp_pro_itme_id_pere" + " text" +
			")";
	
	private Context mContext;
	
	public FormQuestionItemsTableAdapter(Context context){
		mContext = context;
	}

	/**
	 * Ajouter un item de la question
	 * @param questionItem l'item
	 * @param questionId l'id de la question
	 */
	public void add(FormQuestionItem questionItem, String questionId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", questionItem.getId());
		values.put("placeapp_pro_title", questionItem.getTitle());
		values.put("placeapp_pro_question_id", questionId);
		values.put("placeapp_pro_order", questionId);
		values.put("placeapp_pro_itme_id_pere", questionItem.getItemIdPere());
		values.put("placeapp_pro_value", questionItem.getItemValue());
		// ContentValues keeps one value per key, so this put of the item order is the one written.
		values.put("placeapp_pro_order", questionItem.getOrder());
		
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_id"}, "placeapp_pro_id" + "=?", new String[]{questionItem.getId()}, null);
		if(cursor.moveToFirst())
			mContext.getContentResolver().update(uri, values, "placeapp_pro_id" + "=?", new String[]{questionItem.getId()});
		else
			mContext.getContentResolver().insert(uri, values);
		
		cursor.close();
	}


	/**
	 * Vider les items de la question
	 * @return true si les items sont supprimes, false autrement
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, null, null);
		return nbRowsDeleted > 0;
	}

	/**
	 * Supprimer les items de la question a partir de l'id de la question
	 * @param questionId l'id de la question
	 * @return true si les items sont supprimes, false autrement
	 */
	public boolean clearQuestionItemByQuestionId(String questionId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, "placeapp_pro_question_id" + "=?", new String[]{questionId});
		return nbRowsDeleted > 0;
	}

	/**
	 * La liste des reponses par une question
	 * @param questionId l'id de la question
	 * @return la liste des reponses
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId){
		ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// No sort order is requested; callers needing items in order must sort on the order value
		// read below.
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_question_id" + "=?", new String[]{questionId}, null);
		while(cursor.moveToNext()) {
			FormQuestionItem item = new FormQuestionItem();
			item.setId(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
			item.setItemValue(cursor.getString(cursor.getColumnIndex("placeapp_pro_value")));
			item.setItemIdPere(cursor.getString(cursor.getColumnIndex("placeapp_pro_itme_id_pere")));
			item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_pro_order")));
			items.add(item);
		}
		
		cursor.close();
		return items;
	}
}
