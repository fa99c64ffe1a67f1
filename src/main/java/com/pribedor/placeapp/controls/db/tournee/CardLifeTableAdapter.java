/*
 * Persists CardLife records of a report in the cardLife table through the content provider, whose
 * URI takes the table name as its last path segment. Writes go through addOrUpdate. It either
 * updates a row by its local id, or matches on report id and code and inserts when nothing
 * matched, storing the new row id back into the object. An isUpdated flag marks rows changed
 * locally; setSubmitted clears it for one report and turns null codes into an empty string. Reads
 * build CardLife objects column by column from cursors.
 */
package com.pribedor.placeapp.controls.db.tournee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.tournee.CardLife;

import java.util.ArrayList;

public class CardLifeTableAdapter 
{
	/**
	 * Application context set once by getInstance and used for every content resolver call.
	 */
	private Context 						mContext;
	
	public static final String 				TABLE_NAME = "cardLife";
	
	public static String 					COL_ID = "id";
	public static String 					COL_LOCAL_REPORT_ID = "local_reportId";
	public static String 					COL_CODE = "code";
	public static String 					COL_DESCRIPTION = "description";
	public static String 					COL_LONG_DESCRIPTION = "longDescription";
	public static String 					COL_UPDATED_DATE = "updatedDate";
	public static String 					COL_IS_UPDATED = "isUpdated";
	
	/**
	 * The local id comes from the autoincrement id column; updatedDate and isUpdated default to 0
	 * when a row is inserted without them.
	 */
	public static final String CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + 
					COL_ID + " integer primary key autoincrement, " +
					COL_LOCAL_REPORT_ID + " integer, " +
					COL_CODE + " text, " +
					COL_DESCRIPTION + " text," +
					COL_LONG_DESCRIPTION + " text," +
					COL_UPDATED_DATE + " integer default 0, " +										
					COL_IS_UPDATED + " integer default 0" +												
					")";
	
	private static CardLifeTableAdapter mInstance = null;
	
	private CardLifeTableAdapter(Context context)
	{
		mContext = context;
	}
	
	public static CardLifeTableAdapter getInstance(Context context)
	{
		// Only the first caller's context is kept; later calls return the same instance whatever
		// context they pass.
		if (mInstance == null)
			mInstance = new CardLifeTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	public void addOrUpdate(CardLife cardLife)
	{
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_CODE, cardLife.getLifeCode());
		values.put(COL_DESCRIPTION, cardLife.getDescription());
		values.put(COL_LONG_DESCRIPTION, cardLife.getLongDescription());
		values.put(COL_LOCAL_REPORT_ID, cardLife.getLocalReportId());
		values.put(COL_UPDATED_DATE, cardLife.getDate());
		
		//Case of update an already existing CardLife
		if (cardLife.getLocalId() != 0)
		{
			// A row addressed by its local id is always flagged as changed locally, whatever its
			// code.
			values.put(COL_IS_UPDATED, 1);
			
			mContext.getContentResolver().update(url, values, COL_ID + "= " + cardLife.getLocalId(), null);
		}
		else //Insert or update card Life in a specific report, case of cardLife without local id
		{
			//CardLife without code is user defined, so it is marked as updated
			if (cardLife.getLifeCode() == null)
				values.put(COL_IS_UPDATED, 1);
			//If no data was updated then insert new one
			if (mContext.getContentResolver().update(url, values, COL_LOCAL_REPORT_ID + "=? AND " + COL_CODE + "=?", 
					new String[]{String.valueOf(cardLife.getLocalReportId()), cardLife.getLifeCode()}) == 0)
			{
				// The provider returns the base content URI plus the new row id, for example
				// ending in /42, so parsing the last segment gives 42 as the local id; a failed
				// insert throws SQLException from the provider instead.
				Uri uri = mContext.getContentResolver().insert(url, values);
				cardLife.setLocalId(Long.parseLong(uri.getLastPathSegment()));
			}
		}
	}
	
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public void setSubmitted(long localReportId)
	{
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		
		//Mark all cardLife of the report as no longer updated
		values.put(COL_IS_UPDATED, 0);
		// Resets the flag on every row of the report, including rows flagged by addOrUpdate.
		mContext.getContentResolver().update(url, values, COL_LOCAL_REPORT_ID + "=" + localReportId, null);
		
		//Give an empty code to all cardLife of the report whose code is null
		values.put(COL_CODE, "");
		// values still holds isUpdated 0, so rows with a null code get both the empty code and a
		// cleared flag; afterwards such a row no longer matches IS NULL.
		mContext.getContentResolver().update(url, values, COL_LOCAL_REPORT_ID + "=" + localReportId + 
				" AND " + COL_CODE + " IS NULL", null);
	}
	
	public boolean remove(long localReportId)
	{
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(url,  COL_LOCAL_REPORT_ID + "=" + localReportId, null) > 0;
	}
	
	public ArrayList<CardLife> getAll()
	{
		ArrayList<CardLife> cardLifes = new ArrayList<CardLife>();
		
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor c = mContext.getContentResolver().query(url, null, null, null, null);
		
		while (c.moveToNext())
		{
			CardLife cardLife = getCardLifeFromCursor(c);
			cardLifes.add(cardLife);
		}
		c.close();
		
		return cardLifes;
	}
	
	public ArrayList<CardLife> getAll(long localReportId)
	{
		ArrayList<CardLife> cardLifes = new ArrayList<CardLife>();
		
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Ordered by code; in ascending order SQLite puts NULL codes before the others.
		Cursor c = mContext.getContentResolver().query(url, null, COL_LOCAL_REPORT_ID + 
				"=" + localReportId, null, COL_CODE);
		
		while (c.moveToNext())
		{
			CardLife cardLife = getCardLifeFromCursor(c);
			cardLifes.add(cardLife);
		}
		c.close();
		
		return cardLifes;
	}
	
	public CardLife getCardLifeFromCursor(Cursor c)
	{
		CardLife cardLife = new CardLife();
		cardLife.setLocalId(c.getLong(c.getColumnIndex(COL_ID)));
		cardLife.setLifeCode(c.getString(c.getColumnIndex(COL_CODE)));
		cardLife.setLocalReportId(c.getLong(c.getColumnIndex(COL_LOCAL_REPORT_ID)));
		cardLife.setDescription(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
		cardLife.setLongDescription(c.getString(c.getColumnIndex(COL_LONG_DESCRIPTION)));
		cardLife.setDate(c.getLong(c.getColumnIndex(COL_UPDATED_DATE)));
		// Only a stored 1 maps to true, any other value gives false; the cursor must already be on
		// a row, since only its current row is read.
		cardLife.setUpdated(c.getInt(c.getColumnIndex(COL_IS_UPDATED)) == 1);
		
		return cardLife;
	}
}
