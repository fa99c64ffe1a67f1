/*
 * Keeps one theme id per form and cab pair in the form_save table, reached through the app's
 * content provider under the table's name. addOrUpdate writes a pair, remove deletes it, and
 * getThemeId reads the theme back, falling back to 0. The shared instance holds the application
 * context.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class FormSaveTableAdapter {

	public static final String TABLE_NAME = "form_save";

	public static String COL_FORM_ID = "form_id";
	public static String COL_CAB_ID = "cab_id";
	public static String COL_THEME_ID = "theme_id";


	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_FORM_ID + " integer, "
			+ COL_CAB_ID + " integer, "
			+ COL_THEME_ID + " integer)";

	private static FormSaveTableAdapter mInstance;
	private Context mContext;

	public static FormSaveTableAdapter getInstance(Context context)
	{
		if(mInstance == null)
			mInstance = new FormSaveTableAdapter(context.getApplicationContext());

		return mInstance;
	}

	private FormSaveTableAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Works as an upsert by first querying for a row with the same form and cab ids, then updating
	 * that row in place if it exists or inserting a new one if not; for formId 7 and cabId 3 both
	 * the query and the update use "form_id=7 AND cab_id=3".
	 */
	public void addOrUpdate(long formId, long cabId, long themeId)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues cv = new ContentValues();
		cv.put(COL_FORM_ID, formId);
		cv.put(COL_CAB_ID, cabId);
		cv.put(COL_THEME_ID, themeId);

		Cursor c = mContext.getContentResolver().query(uri, new String[] {COL_FORM_ID}, COL_FORM_ID + "=" + formId + " AND " + COL_CAB_ID + "=" + cabId, null, null);
		if(c.moveToFirst())
			mContext.getContentResolver().update(uri, cv, COL_FORM_ID + "=" + formId + " AND " + COL_CAB_ID + "=" + cabId, null);
		else
			mContext.getContentResolver().insert(uri, cv);

		c.close();
	}

	/**
	 * Returns true only when at least one row was deleted; an empty table gives false.
	 */
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int delCont = mContext.getContentResolver().delete(uri, null, null);
		if(delCont > 0)
			return true;
		else
			return false;
	}

	public void remove(long formId, long cabId)  
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId + " AND " + COL_CAB_ID + "=" + cabId, null);
	}

	/**
	 * Returns the theme id of the first matching row, or 0 when no row exists for the pair.
	 */
	public long getThemeId(long formId, long cabId)  
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, new String[] {COL_THEME_ID} , COL_FORM_ID + "=" + formId + " AND " + COL_CAB_ID + "=" + cabId, null, null);
		long id = 0;

		if(c.moveToFirst())
			id = c.getLong(c.getColumnIndex(COL_THEME_ID));

		c.close();

		return id;
	}
}
