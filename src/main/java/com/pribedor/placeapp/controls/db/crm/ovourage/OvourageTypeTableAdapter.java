/*
 * Keeps the ovourage types in the ovourage_types table and hands them back as MenuItem objects.
 * add writes each item's id, title, display type and min and max counts. getAll and getById read
 * rows back through getItemFromCursor, which rebuilds each MenuItem with a fixed menu id and icon.
 * getCount reports how many types are stored, and clear empties the table. One shared instance
 * keeps the application context for all provider calls.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.activities.crm.CRMMainActivity;
import com.pribedor.placeapp.objects.crm.MenuItem;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class OvourageTypeTableAdapter {
	
	public final static String TABLE_NAME="ovourage_types";
	public static String COL_ID = "id";
	public static String COL_NAME = "name";
	public static String COL_DISPLAY_TYPE = "display_type";
	public static String COL_NB_MAX = "nb_max";
	public static String COL_NB_MIN = "nb_min";
	private Context mContext;
	
	private static OvourageTypeTableAdapter mInstance=null;
	
	
	
	/**
	 * id is declared integer primary key, so no two rows can share an id; the other columns carry
	 * the title, the display type and the nb_min and nb_max pair.
	 */
	public final static String CREATE_TABLE="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+COL_ID+" integer primary key, "+
			COL_NAME+" text,"+COL_DISPLAY_TYPE+" text,"+COL_NB_MIN+" integer,"+COL_NB_MAX+" integer)";
	
	private OvourageTypeTableAdapter(Context c){
		this.mContext=c;
	}
	
	/**
	 * The instance is built once from the application context of the first caller; later arguments
	 * are not used.
	 */
	public static OvourageTypeTableAdapter getInstance(Context c){
		if(mInstance==null){
			mInstance =new OvourageTypeTableAdapter(c.getApplicationContext());
		}
		return mInstance;
	}
	
	public int getCount(){
		int count = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The projection is COUNT(*), so the cursor holds a single row whose first column is the
		// total; if no row comes back the count stays 0.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null , null);
		if(cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Ajouter des types d'ovourage
	 * @param phases
	 * @return
	 */
	public int add(List<MenuItem> phases){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[phases.size()];
		for(int i=0 ; i<phases.size() ; i++){
			MenuItem phase = phases.get(i);
			ContentValues value =new ContentValues();
			// Only these five fields are stored; the menu id and icon are not kept, because
			// getItemFromCursor supplies them when reading back.
			value.put(COL_ID, phase.getId());
			value.put(COL_NAME, phase.getTitle());
			value.put(COL_DISPLAY_TYPE, phase.getDisplayType());
			value.put(COL_NB_MIN, phase.getNbMin());
			value.put(COL_NB_MAX, phase.getNbMax());
			contentValues[i]=value;
		}
		return mContext.getContentResolver().bulkInsert(uri, contentValues);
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
	 * Obtenir tous les types d'ovourage
	 * @return
	 */
	public ArrayList<MenuItem> getAll(){
		ArrayList<MenuItem> phases = new ArrayList<MenuItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Rows come back sorted by id ascending, so ids stored as 3, 1, 2 are returned as 1, 2, 3;
		// an empty table gives an empty list.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null , COL_ID+" ASC");
		while(cursor.moveToNext()){
			phases.add(getItemFromCursor(cursor));
		}
		cursor.close();
		return phases;
	}
	
	/**
	 * Obtenir un type d'ovourage par id
	 * @param id
	 * @return
	 */
	public MenuItem getById(int id){
		MenuItem phase = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// id is unique, so at most one row matches and the sort has no effect; null is returned
		// when the id is absent.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID+"="+id, null , COL_ID+" ASC");
		if(cursor.moveToFirst()){
			phase = getItemFromCursor(cursor);
		}
		cursor.close();
		return phase;
	}
	
	/**
	 * Obtenir l'item depuis le curseur
	 * @param cursor
	 * @return
	 */
	private MenuItem getItemFromCursor(Cursor cursor){
		// Every item built here gets the ovourage menu id and the same ovourage menu drawable,
		// whatever its row holds.
		MenuItem phase = new MenuItem(CRMMainActivity.MENU_OVOURAGE, R.drawable.crm_menu_ovourage, 
				cursor.getString(cursor.getColumnIndex(COL_NAME)) , cursor.getInt(cursor.getColumnIndex(COL_ID)));
		// The constructor call takes only menu id, icon, title and id, so the remaining stored
		// columns are copied with setters afterwards.
		phase.setDisplayType(cursor.getString(cursor.getColumnIndex(COL_DISPLAY_TYPE)));
		phase.setNbMin(cursor.getInt(cursor.getColumnIndex(COL_NB_MIN)));
		phase.setNbMax(cursor.getInt(cursor.getColumnIndex(COL_NB_MAX)));
		
		return phase;
	}

}
