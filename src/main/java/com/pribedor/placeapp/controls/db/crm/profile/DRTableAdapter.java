/*
 * Reads and writes the dr table through the app's content provider, using one shared instance
 * built on the application context. Every method forms its URI by appending the table name to
 * ContentProviderDB.CONTENT_URI, so the provider maps that path to SQL. Rows hold only an id and a
 * title, which add and getDRFromCursor copy to and from DR objects.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.DR;

import java.util.ArrayList;
import java.util.List;

public class DRTableAdapter {
	// Unique instance
	private static DRTableAdapter mInstance = null;

	// execution context
	private Context mContext;

	public static final String TABLE_NAME = "dr";
	public static String COL_ID = "id", COL_TITLE = "title";

	/**
	 * CREATE TABLE IF NOT EXISTS means running this text on a database that already has the table
	 * changes nothing.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer, " + COL_TITLE + " text)";

	private DRTableAdapter(Context pContext) {
		mContext = pContext;
	}

	public static DRTableAdapter getInstance(Context pContext) {
		if (mInstance == null) {
			// Holds the application context rather than the caller's, so the static instance does
			// not keep an Activity alive.
			mInstance = new DRTableAdapter(pContext.getApplicationContext());
		}
		return mInstance;
	}

	public int add(List<DR> pList) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int numberInserted = 0;
		ContentValues[] valueArray = new ContentValues[pList.size()];
		for (int i = 0; i < pList.size(); i++) {
			DR item = pList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, item.getId());
			values.put(COL_TITLE, item.getTitle());
			valueArray[i] = values;
		}
		// All rows go in one bulkInsert call, and the count returned is whatever the provider
		// reports as inserted.
		numberInserted = mContext.getContentResolver().bulkInsert(uri,
				valueArray);
		return numberInserted;
	}

	public boolean clear() {
		boolean success = false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, null, null);
		// An already empty table also gives false, because only the number of deleted rows is
		// checked.
		if (res > 0)
			success = true;
		return success;
	}

	public List<DR> getAll() {
		List<DR> list = new ArrayList<DR>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, null, null,
				COL_TITLE);
		while (c.moveToNext()) {
			list.add(getDRFromCursor(c));
		}
		c.close();
		return list;
	}

	public DR getById(long pId) {
		DR item = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = COL_ID + "=" + pId;
		Cursor c = mContext.getContentResolver().query(uri, null, where, null,
				COL_TITLE);
		// Only the first row is read, so if several rows share the id, the one with the
		// alphabetically lowest title is returned.
		if (c.moveToNext()) {
			item = getDRFromCursor(c);
		}
		c.close();
		return item;
	}

	private DR getDRFromCursor(Cursor cursor) {
		DR item = new DR();
		item.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		item.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		return item;
	}
}
