/*
 * Stores per-tour counters in the counter table through the content provider and reads them back
 * by tour code. Rows carry no id or unique column, so each addOrUpdate call adds a row. Removal
 * works per tour code or on the whole table.
 */
package com.pribedor.placeapp.controls.db.tournee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.tournee.Counter;

import java.util.ArrayList;

public class CounterTableAdapter
{
	private Context 						mContext;
	
	public static final String 				TABLE_NAME = "counter";
	
	public static String 					COL_TOUR_CODE = "tour_code";
	public static String 					COL_CODE = "code";
	public static String 					COL_DESCRIPTION = "description";
	public static String 					COL_BEGIN_PK = "beginPK";
	public static String 					COL_END_PK = "endPK";
	public static String 					COL_DATE = "date";
	public static String 					COL_VALUE = "value";
	

	
	/**
	 * No primary key or unique constraint is declared, so the provider's replace-on-conflict
	 * insert never replaces a counter row.
	 */
	public static final String CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + 
					COL_CODE + " text, " +
					COL_TOUR_CODE + " text, " +										
					COL_DESCRIPTION + " text, " +
					COL_BEGIN_PK + " float default 0," +
					COL_END_PK + " float default 0," +
					COL_DATE + " integer default 0," +
					COL_VALUE + " text" +					
					")";
	
	private static CounterTableAdapter mInstance = null;
	
	private CounterTableAdapter(Context context)
	{
		mContext = context;
	}
	
	public static CounterTableAdapter getInstance(Context context)
	{
		if (mInstance == null)
			mInstance = new CounterTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	public void addOrUpdate(Counter counter)
	{
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_TOUR_CODE, counter.getTourCode());
		values.put(COL_CODE, counter.getCounterCode());
		values.put(COL_DESCRIPTION, counter.getDescription());
		values.put(COL_DATE, counter.getDate());
		values.put(COL_VALUE, counter.getValue());
		values.put(COL_BEGIN_PK, counter.getBeginPK());
		values.put(COL_END_PK, counter.getEndPK());
		
		
		// Always inserts: saving the same counter twice leaves two rows with the same tour code
		// and code, and getByTourCode returns both.
		mContext.getContentResolver().insert(url, values);
	}
	
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public boolean remove(String tourCode)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Deletes every counter of the tour; returns true when at least one row was removed, false
		// when the tour had none.
		return mContext.getContentResolver().delete(uri, COL_TOUR_CODE + "=?", new String[]{tourCode}) > 0;
	}
	
	public ArrayList<Counter> getByTourCode(String tourCode)
	{
		ArrayList<Counter> counters = new ArrayList<Counter>();
		
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// The tour code is passed as a bound argument; results come back sorted by counter code.
		Cursor c = mContext.getContentResolver().query(url, null, COL_TOUR_CODE + "=?", new String[]{tourCode},  COL_CODE);
		
		while (c.moveToNext())
		{
			Counter counter = getCounterFromCursor(c);
			counters.add(counter);
		}
		c.close();
		
		return counters;
	}
	
	
	/**
	 * Maps the cursor's current row by column name, so the column order in CREATE_TABLE does not
	 * matter; the begin and end PK columns are read as float.
	 */
	public Counter getCounterFromCursor(Cursor c)
	{
		Counter counter = new Counter();
		counter.setTourCode(c.getString(c.getColumnIndex(COL_TOUR_CODE)));
		counter.setCounterCode(c.getString(c.getColumnIndex(COL_CODE)));
		counter.setDescription(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
		counter.setDate(c.getLong(c.getColumnIndex(COL_DATE)));
		counter.setValue(c.getString(c.getColumnIndex(COL_VALUE)));
		counter.setBeginPK(c.getFloat(c.getColumnIndex(COL_BEGIN_PK)));
		counter.setEndPK(c.getFloat(c.getColumnIndex(COL_END_PK)));
		
		return counter;
	}
}
