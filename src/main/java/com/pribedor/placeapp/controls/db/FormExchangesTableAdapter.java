package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormExchange;

import java.util.ArrayList;

/**
 * Classe gerant les echanges dans la base de donnees
 * 
 */
public class FormExchangesTableAdapter {
	/**
	 * Exchanges have no primary key; uniqueness of placeapp_pro_id is only kept by the
	 * query-then-update logic in add().
	 */
	public static final String TABLE_NAME = "placeapp_pro_form_exchanges";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
			TABLE_NAME + " (" + "placeapp_pro_id" + " text, "+ "placeapp_pro_response_id" + " text,"
			+ "placeapp_pro_is_client" + " integer,"
			+ "placeapp_pro_date" + " integer,"
			+ "placeapp_pro_file" + " text,"
			+ "placeapp_pro_text" + " text" +
			")";
	
	private Context mContext;
	
	public FormExchangesTableAdapter(Context context){
		mContext = context;
	}

	/**
	 * Ajouter un echange
	 * @param exchange l'echange
	 * @param responseId l'id de la reponse
	 */
	public void add(FormExchange exchange, String responseId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", exchange.getId());
		values.put("placeapp_pro_response_id", responseId);
		// The boolean is stored as 1 or 0; getExchanges treats only 1 as client.
		values.put("placeapp_pro_is_client", exchange.isClient() ? 1 : 0);
		values.put("placeapp_pro_date", exchange.getDate());
		values.put("placeapp_pro_file", exchange.getFile());
		values.put("placeapp_pro_text", exchange.getText());

		// The lookup is by exchange id alone, so an exchange already stored under another response
		// id is moved to the new one by the update.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_id"}, "placeapp_pro_id" + "=?", new String[]{exchange.getId()}, null);
		
		if(cursor.moveToFirst())
			mContext.getContentResolver().update(uri, values, "placeapp_pro_id" + "=?", new String[]{exchange.getId()});
		else
			mContext.getContentResolver().insert(uri, values);

		cursor.close();
	}


	/**
	 * Vider les echanges
	 * @return true si les echanges sont supprimes, false autrement
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, null, null);
		return nbRowsDeleted > 0;
	}

	/**
	 * Vider les echanges
	 * @param responseId l'id de la reponse
	 * @return true si les echanges sont supprimes, false autrement
	 */
	public boolean clear(String responseId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, "placeapp_pro_response_id" + "=?", new String[]{responseId});
		return nbRowsDeleted > 0;
	}

	/**
	 * La liste des echanges
	 * @param responseId l'id de la reponse
	 * @return la liste des echanges
	 */
	public ArrayList<FormExchange> getExchanges(String responseId){
		ArrayList<FormExchange> exchanges = new ArrayList<FormExchange>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// Rows are sorted by placeapp_pro_id, a text column, so ids compare as strings: "10" sorts
		// before "9".
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_response_id" + "=?", new String[]{responseId}, "placeapp_pro_id");
		while(cursor.moveToNext()) {
			FormExchange exchange = new FormExchange();
			exchange.setId(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
			exchange.setClient(cursor.getInt(cursor.getColumnIndex("placeapp_pro_is_client")) == 1);
			exchange.setDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_date")));
			exchange.setFile(cursor.getString(cursor.getColumnIndex("placeapp_pro_file")));
			exchange.setText(cursor.getString(cursor.getColumnIndex("placeapp_pro_text")));
			exchanges.add(exchange);
		}

		cursor.close();
		return exchanges;
	}
}
