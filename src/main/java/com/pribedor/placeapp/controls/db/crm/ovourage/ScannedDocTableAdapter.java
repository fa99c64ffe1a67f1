/*
 * Persists ScannedDoc records in the scanned_doc table through the content provider, via one
 * shared instance holding the application context. Documents are written one at a time, with their
 * owning ovourage id passed separately. They are read back either all together or for one ovourage
 * ordered by date, both through one shared cursor mapper.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.ScannedDoc;

import java.util.ArrayList;

public class ScannedDocTableAdapter {
	public static final String TABLE_NAME ="scanned_doc";
	public static String COL_ID ="id";
	public static String COL_OVOURAGE_ID ="ovourage_id";
	public static String COL_DATE ="sc_date";
	public static String COL_TITLE ="sc_title";
	public static String COL_PICTURE ="sc_picture";
	public static String COL_VENDOR ="sc_vendor";
	public static String COL_ADDRESS ="sc_address";
	public static String COL_AMOUNT ="sc_amount";	
	
	private static ScannedDocTableAdapter mInstance;
	private Context mContext;
	
	/**
	 * id is an autoincrement primary key, so SQLite assigns it whenever an insert leaves it out.
	 */
	public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
			COL_ID+" integer primary key autoincrement, "+
			COL_OVOURAGE_ID+" integer, "+
			COL_DATE+" text, "+
			COL_TITLE+" integer, "+
			COL_PICTURE+" text, "+
			COL_VENDOR+" text, "+
			COL_ADDRESS+" text, "+
			COL_AMOUNT+" text)";
	
	private ScannedDocTableAdapter(Context context){
		mContext =context;
	}
	
	public static ScannedDocTableAdapter getInstance(Context context){
		if(mInstance ==null){
			mInstance =new ScannedDocTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Counts all rows with a COUNT(*) projection and returns 0 if the cursor has no row.
	 */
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
	 * A doc id of 0 or below is left out so the database assigns a new one, while a positive id is
	 * kept as it is. The new row id is parsed from the last path segment of the URI that insert
	 * returns.
	 */
	public long add(ScannedDoc doc,long ovourageId){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues cv =new ContentValues();
		
		if(doc.getId()>0){
			cv.put(COL_ID, doc.getId());
		}		
		// The ovourage link comes from the argument, not from the doc object.
		cv.put(COL_OVOURAGE_ID, ovourageId);
		cv.put(COL_DATE, doc.getDate());
		cv.put(COL_TITLE, doc.getTitle());
		cv.put(COL_PICTURE, doc.getPicture());
		cv.put(COL_VENDOR, doc.getVendor());
		cv.put(COL_ADDRESS, doc.getAddress());
		cv.put(COL_AMOUNT, doc.getAmount());
		
		uri =mContext.getContentResolver().insert(uri, cv);
		
		long id =Long.parseLong(uri.getLastPathSegment());
		return id;
	}
	
	/**
	 * Returns true only when at least one row was deleted.
	 */
	public boolean clear(){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count=mContext.getContentResolver().delete(uri, null, null);
		return count>0;
	}	
	
	public ArrayList<ScannedDoc> getAll(){
		ArrayList<ScannedDoc> scDocs =new ArrayList<ScannedDoc>();
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);		
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				null, 
				null, 
				null);
		
		while(cursor.moveToNext()){
			scDocs.add(getScannedDocFromCursor(cursor));
		}
		cursor.close();
		return scDocs;
	}	
	
	/**
	 * Results are sorted by sc_date in ascending order.
	 */
	public ArrayList<ScannedDoc> getByOvourage(long ovourageId){
		ArrayList<ScannedDoc> scDocs =new ArrayList<ScannedDoc>();
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);		
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				COL_OVOURAGE_ID+"="+ovourageId, 
				null, 
				COL_DATE+" ASC");
		
		while(cursor.moveToNext()){
			scDocs.add(getScannedDocFromCursor(cursor));
		}
		cursor.close();
		return scDocs;
	}

	/**
	 * Maps one row by column name. The ovourage id is not copied onto the object.
	 */
	private ScannedDoc getScannedDocFromCursor(Cursor cursor) {
		ScannedDoc doc =new ScannedDoc();
		
		doc.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		doc.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		doc.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		doc.setPicture(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
		doc.setAddress(cursor.getString(cursor.getColumnIndex(COL_ADDRESS)));
		doc.setVendor(cursor.getString(cursor.getColumnIndex(COL_VENDOR)));
		doc.setAmount(cursor.getString(cursor.getColumnIndex(COL_AMOUNT)));
		
		return doc;
	}	
}
