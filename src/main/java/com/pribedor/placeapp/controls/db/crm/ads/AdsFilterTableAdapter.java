/*
 * Stores filter entries in the ads_filter table, reusing AdsCategory as the row object. Each row
 * has an item_id, a name and an is_add flag. add bulk-inserts entries, getById and getAll read
 * them, getListFilterToAdd returns only rows whose flag is positive, and clear empties the table.
 * Every row read passes through getCategoryFromCursor, which fills the id, name and flag but no
 * ovourage_id. Calls go through the content provider using the shared instance's application
 * context.
 */
package com.pribedor.placeapp.controls.db.crm.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AdsCategory;

import java.util.ArrayList;
import java.util.List;

public class AdsFilterTableAdapter {
	private static AdsFilterTableAdapter mInstance;
	private Context mContext;

	private AdsFilterTableAdapter(Context aContext) {
		mContext = aContext;
	}

	/**
	 * Lazily creates the single instance from the application context and returns it on every
	 * call.
	 */
	public static AdsFilterTableAdapter getInstance(Context aContext) {
		if (mInstance == null)
			mInstance = new AdsFilterTableAdapter(
					aContext.getApplicationContext());
		return mInstance;
	}

	/************* Create Table **************/
	public static final String TABLE_NAME = "ads_filter";
	
	public static String COL_ID = "item_id";
	public static String COL_NAME = "name";
	public static String COL_IS_ADD = "is_add";

	/**
	 * is_add falls back to 0 only when an insert omits it; add always supplies it.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer primary key," 
			+ COL_IS_ADD+" integer default 0,"
			+ COL_NAME+ " text)";

	/**
	 * @category Operation on database
	 */

	public int add(List<AdsCategory> aList) {
		// Writes name, id and is_add for each element, in list order. The result is the count that
		// bulkInsert reports.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] insertValues = new ContentValues[aList.size()];
		for (int i = 0; i < aList.size(); i++) {
			AdsCategory g = aList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_NAME, g.getName());
			values.put(COL_ID, g.getId());
			values.put(COL_IS_ADD, g.getIsAdd());
			insertValues[i] = values;
		}
		return mContext.getContentResolver().bulkInsert(uri, insertValues);
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Removes all rows and returns true only if at least one was deleted.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	public AdsCategory getById(long aId) {
		AdsCategory aRS = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The id is bound as a selection argument. The method returns null when nothing matches,
		// otherwise the single row for that primary key.
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID+"=?",
				new String[]{String.valueOf(aId)}, null);
		if (c.moveToFirst()) {
			aRS = getCategoryFromCursor(c);
		}
		c.close();
		return aRS;
	}

	public ArrayList<AdsCategory> getAll() {
		ArrayList<AdsCategory> listResult = new ArrayList<AdsCategory>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// All rows, ordered by the name column as stored, without case folding.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null,
				COL_NAME);
		while (c.moveToNext()) {
			listResult.add(getCategoryFromCursor(c));
		}
		c.close();
		return listResult;
	}

	public ArrayList<AdsCategory> getListFilterToAdd() {
		ArrayList<AdsCategory> listResult = new ArrayList<AdsCategory>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Any positive is_add counts as flagged. For example, rows with is_add 1 or 2 are returned
		// and rows with 0 are not. Results are sorted by name.
		Cursor c = mContext.getContentResolver().query(uri, null, 
				COL_IS_ADD+">0", null, COL_NAME);
		while (c.moveToNext()) {
			listResult.add(getCategoryFromCursor(c));
		}
		c.close();
		return listResult;
	}

	/**
	 * @category Private part
	 */

	private AdsCategory getCategoryFromCursor(Cursor aC) {
		// Reads id, flag and name by column name from the current row, leaving the cursor where it
		// is.
		AdsCategory c = new AdsCategory();
		c.setId(aC.getLong(aC.getColumnIndex(COL_ID)));
		c.setIsAdd(aC.getInt(aC.getColumnIndex(COL_IS_ADD)));
		c.setName(aC.getString(aC.getColumnIndex(COL_NAME)));
		return c;
	}
}
