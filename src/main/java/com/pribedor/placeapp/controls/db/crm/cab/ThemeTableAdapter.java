/*
 * Keeps Fournisseur records (an id and a name) in the theme_list table behind the content
 * provider. add bulk-inserts a list, getCount counts rows with a COUNT(*) projection, clear
 * deletes every row, and getAll or getById rebuild objects through getFournisseurFromCursor.
 * Unlike the member and alert-signal tables, id is the primary key here, so each id can appear at
 * most once.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Fournisseur;

import java.util.ArrayList;
import java.util.List;

public class ThemeTableAdapter {

	private static ThemeTableAdapter mInstance = null;
	
	public static final String TABLE_NAME = "theme_list";
	public static String COL_ID = "id";
	public static String COL_NAME = "name";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ID + " integer primary key, "
			+ COL_NAME + " text)";
	
	private Context mContext;
	
	private ThemeTableAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Holds the application context of the first caller; contexts passed later are ignored.
	 */
	public static ThemeTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new ThemeTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	public int getCount(){
		int nb = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
		// Stays 0 if the count query returns no row.
		if(cursor.moveToFirst())
			nb = cursor.getInt(0);
		cursor.close();
		return nb;
	}
	
	public int add(List<Fournisseur> fournisseurs){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[fournisseurs.size()];
		for(int i = 0; i < fournisseurs.size(); i++){
			Fournisseur fournisseur = fournisseurs.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, fournisseur.getId());
			value.put(COL_NAME, fournisseur.getName());
			values[i] = value;
		}
		// Returns the count the provider reports; inserting an id already present conflicts with
		// the primary key.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// False when nothing was deleted, including on an empty table.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<Fournisseur> getAll(){
		ArrayList<Fournisseur> fournisseurs = new ArrayList<Fournisseur>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// No sort order is passed, so rows arrive in whatever order the provider returns.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		while(cursor.moveToNext()){
			Fournisseur fournisseur = getFournisseurFromCursor(cursor);
			fournisseurs.add(fournisseur);
		}
		cursor.close();
		return fournisseurs;
	}
	
	public Fournisseur getById(long id){
		Fournisseur fournisseur = null;
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, 
				null, 
				COL_ID +"="+ id, 
				null, 
				null);
		// With id as primary key at most one row matches; null is returned when none does.
		if(cursor.moveToFirst()){
			fournisseur = getFournisseurFromCursor(cursor);
		}
		
		cursor.close();
		
		return fournisseur;
	}
	
	private Fournisseur getFournisseurFromCursor(Cursor cursor){
		Fournisseur fournisseur = new Fournisseur();
		// Columns are found by name, so the cursor must include both id and name.
		fournisseur.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		fournisseur.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		return fournisseur;
	}
}
