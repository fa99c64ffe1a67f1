/*
 * Stores timesheet categories as id and name rows in a local table reached through the app's
 * content provider, with one shared instance holding the application context. Categories are
 * written in bulk by add, wiped by clear, and read back by getAll, which maps each row to a
 * ThemeCategory through getCategoryFromCursor.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.ThemeCategory;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetCatTableAdapter {

	public static final String TABLE_NAME = "timesheet_cat_list";
	
	public static String COL_ID = "id";
	public static String COL_NAME = "name";
	
	private static TimeSheetCatTableAdapter mInstance;
	private Context mContext;

	/**
	 * No key is declared, so adding a category whose id is already stored keeps both rows.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer, " + COL_NAME + " text)";

	private TimeSheetCatTableAdapter(Context context) {
		
		mContext = context;
	}

	public static TimeSheetCatTableAdapter getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new TimeSheetCatTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Returns the single COUNT(*) value, or 0 if the cursor yields no row.
	 */
	public int getCount() {
		
		Uri uriTeams = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uriTeams, new String[]{"COUNT(*)"}, null, null, null);
		
		int nNb = 0;
		if(cur.moveToFirst()) {
			nNb = cur.getInt(0);
		}
		cur.close();
		return nNb;
	}

	/**
	 * Copies each category's id and title into one row and inserts all of them in one bulkInsert,
	 * returning the count the provider reports; an empty list sends an empty array.
	 */
	public int add(List<ThemeCategory> categories) {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues values[] = new ContentValues[categories.size()];

		for (int i = 0; i < categories.size(); i++) {
			
			ThemeCategory item = categories.get(i);

			ContentValues values2 = new ContentValues();
			values2.put(COL_ID, item.getID());
			values2.put(COL_NAME, item.getTitle());

			values[i] = values2;
		}

		return mContext.getContentResolver().bulkInsert(uri, values);
	}

	/**
	 * True only if at least one row was deleted, so clearing an empty table gives false.
	 */
	public boolean clear() {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int result = mContext.getContentResolver().delete(uri, null, null);
		return (result > 0);
	}

	/**
	 * Returns every row, duplicates included, sorted by name.
	 */
	public ArrayList<ThemeCategory> getAll() {

		ArrayList<ThemeCategory> aCats = new ArrayList<ThemeCategory>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uri, null, null, null, COL_NAME);
		while (cur.moveToNext()) {

			aCats.add(getCategoryFromCursor(cur));
		}
		cur.close();

		return aCats;
	}

	/**
	 * Returns a category from a database cursor
	 */
	private ThemeCategory getCategoryFromCursor(Cursor cursor) {

		// Reads columns by name, so the cursor must include both id and name, as the full-row
		// query in getAll does.
		ThemeCategory item = new ThemeCategory();
		item.setID(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		item.setTitle(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		
		return item;
	}
}
