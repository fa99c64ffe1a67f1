/*
 * Keeps a plain id-and-name list in the theme_list table, using Fournisseur objects to carry each
 * row. Like the other form adapters, it is a lazily created singleton bound to the application
 * context. It reaches the table only through the ContentResolver, at ContentProviderDB.CONTENT_URI
 * with the table name appended. Callers can count rows, bulk insert, clear the table, list every
 * row or fetch one row by id.
 */
package com.pribedor.placeapp.controls.db.crm.form;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Fournisseur;

import java.util.ArrayList;
import java.util.List;

public class ThemeTableAdapter {

	private Context mContext;
	private static ThemeTableAdapter mInstance;

	private ThemeTableAdapter(Context context) {
		this.mContext = context;
	}

	public static ThemeTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ThemeTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	public static final String TABLE_NAME = "theme_list";
	public static String COL_ID = "id",  COL_NAME = "name";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_ID + " integer primary key, " 
			+ COL_NAME + " text" 
			+ ")";

	/**
	 * Asks the provider for a single COUNT(*) column and reads it by index 0 rather than by name;
	 * if the cursor is empty, the count stays 0.
	 */
	public int getCount(){
		int count = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, 
				new String[] {"COUNT(*)"}
		, null, null, null);
		if (c.moveToFirst()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}

	/**
	 * Only the id and name of each entry are written; the result is the count bulkInsert reports.
	 */
	public int add(List<Fournisseur> fournisseurs) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] valuesArray = new ContentValues[fournisseurs.size()];
		for (int i = 0; i < fournisseurs.size(); i++) {
			Fournisseur fournisseur = fournisseurs.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, fournisseur.getId());
			values.put(COL_NAME, fournisseur.getName());
			valuesArray[i] = values;
		}
		int inserted = mContext.getContentResolver().bulkInsert(uri, valuesArray);
		return inserted;
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int deleted = mContext.getContentResolver().delete(uri, null, null);
		// True only if at least one row was deleted, so clearing an empty table returns false.
		return deleted > 0 ? true : false;
	}
	
	public ArrayList<Fournisseur> getAll() {
		ArrayList<Fournisseur> fournisseurs = new ArrayList<Fournisseur>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// No sort order, so rows come back in provider order.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
		while (c.moveToNext()) {
			Fournisseur fournisseur = getFournisseurFromCursor(c);
			fournisseurs.add(fournisseur);
		}
		c.close();
		return fournisseurs;
	}
	
	/**
	 * Returns null when no row has the id. The long is concatenated into the selection, so 7 gives
	 * id=7, and only the first matching row is mapped.
	 */
	public Fournisseur getById(long fournisseurId) {
		Fournisseur fournisseur = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, 
				COL_ID + "=" +fournisseurId
		, null, null);
		if(c.moveToFirst()){
			fournisseur = getFournisseurFromCursor(c);
		}
		c.close();
		return fournisseur;
	}

	private Fournisseur getFournisseurFromCursor(Cursor c) {
		Fournisseur fournisseur = new Fournisseur();
		// The id is read as a long to match the integer primary key.
		fournisseur.setId(c.getLong(c.getColumnIndex(COL_ID)));
		fournisseur.setName(c.getString(c.getColumnIndex(COL_NAME)));
		return fournisseur;
	}
}
