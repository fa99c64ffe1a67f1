/*
 * Stores signal titles in the alert_signal table behind the content provider, each row keyed by
 * the id of the alert it belongs to. add bulk-inserts signals, getAll lists them by title, and
 * getByAlertId returns every signal of one alert. AlertTableAdapter calls getByAlertId for each
 * alert it reads to attach that alert's signals.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AlertSignal;

import java.util.ArrayList;
import java.util.List;

public class AlertSignalTableAdapter {

	private static AlertSignalTableAdapter mInstance = null;
	
	public static final String TABLE_NAME = "alert_signal";
	public static String COL_ID = "id";
	public static String COL_TITLE = "title";
	
	/**
	 * id carries no primary key, so one alert id can own many title rows.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ID + " integer, "
			+ COL_TITLE + " text)";
	
	private Context mContext;

	private AlertSignalTableAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Lazy singleton keeping only the first caller's application context.
	 */
	public static AlertSignalTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new AlertSignalTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	public int getCount(){
		int nb = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
		// Remains 0 if the COUNT(*) query yields no row.
		if(cursor.moveToFirst())
			nb = cursor.getInt(0);
		cursor.close();
		return nb;
	}
	
	public int add(List<AlertSignal> signals){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[signals.size()];
		for(int i = 0; i < signals.size(); i++){
			AlertSignal signal = signals.get(i);
			ContentValues value = new ContentValues();
			// The id column takes the owning alert's id, not an id of the signal itself.
			value.put(COL_ID, signal.getAlertRepId());
			value.put(COL_TITLE, signal.getColumnTitle());
			values[i] = value;
		}
		// Returns the inserted-row count the provider reports.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// True only if some row was deleted.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<AlertSignal> getAll(){
		ArrayList<AlertSignal> signals = new ArrayList<AlertSignal>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, 
				null, 
				null, 
				null, 
				COL_TITLE);
		while(cursor.moveToNext()){
			AlertSignal signal = getAlertSignalFromCursor(cursor);
			signals.add(signal);
		}
		cursor.close();
		
		return signals;
	}
	
	public ArrayList<AlertSignal> getByAlertId(long alertId){
		ArrayList<AlertSignal> signals = new ArrayList<AlertSignal>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, 
				null, 
				COL_ID +"="+ alertId, 
				null, 
				null);
		// Returns every row stored under alertId, e.g. three titles saved with id 42 give a list
		// of three for alertId 42; with no match the list is empty, not null.
		while(cursor.moveToNext()){
			AlertSignal signal = getAlertSignalFromCursor(cursor);
			signals.add(signal);
		}
		cursor.close();
		
		return signals;
	}
	
	private AlertSignal getAlertSignalFromCursor(Cursor cursor){
		AlertSignal signal = new AlertSignal();
		// Columns are read by name, so the cursor must include id and title.
		signal.setAlertRepId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		signal.setColumnTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		return signal;
	}
	
}
