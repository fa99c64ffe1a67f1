/*
 * Stores theme-to-ovourage links in the theme_ovourage_list table through the content provider,
 * using one shared instance bound to the application context. Links are only bulk-inserted,
 * counted and cleared here; no method reads rows back as objects.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Fournisseur;

import java.util.List;

public class ThemeOvourageTableAdapter {
	public static final String TABLE_NAME ="theme_ovourage_list";
	public static String COL_THEM_ID ="theme_id";
	public static String COL_OVOURAGE_ID ="ovourage_id";
	/**
	 * The constant is named COL_TYPE but its column is called name, and add writes the type value
	 * into it.
	 */
	public static String COL_TYPE ="name";
	
	private static ThemeOvourageTableAdapter mInstance;
	private Context mContext;
	
	/**
	 * theme_id is the primary key, so each theme id can appear at most once.
	 */
	public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
			COL_THEM_ID+" integer primary key, "+
			COL_OVOURAGE_ID+" integer, "+
			COL_TYPE+" text)";
	
	private ThemeOvourageTableAdapter(Context context){
		mContext =context;
	}
	
	public static ThemeOvourageTableAdapter getInstance(Context context){
		if(mInstance ==null){
			mInstance =new ThemeOvourageTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	public int getCount(){
		int count =0;
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				new String[]{"COUNT(*)"}, 
				null, 
				null, 
				null);
		if(cursor.moveToFirst()){
			count =cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Takes Fournisseur objects and stores their id as theme_id, along with their type and their
	 * ourage id. Returns the count bulkInsert reports.
	 */
	public int add(List<Fournisseur> themeList){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues[] pr =new ContentValues[themeList.size()];
		for(int i=0;i<themeList.size();i++){
			Fournisseur theme =themeList.get(i);
			ContentValues cv =new ContentValues();
			cv.put(COL_THEM_ID, theme.getId());
			cv.put(COL_TYPE, theme.getType());
			cv.put(COL_OVOURAGE_ID, theme.getOurageId());
			
			pr[i] =cv;
		}
		
		return mContext.getContentResolver().bulkInsert(uri, pr);
	}
	
	/**
	 * Returns true only if some row was deleted.
	 */
	public boolean clear(){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count =mContext.getContentResolver().delete(uri, null, null);
		return count>0;
	}	
}
