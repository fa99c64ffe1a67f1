/*
 * Keeps categories in the "cateegory" table. Each row has an item_id, a name and an ovourage_id
 * that refers to another row's item_id. add bulk-inserts rows. The readers fetch one row by id,
 * all rows, the rows under a given ovourage_id, the rows whose ovourage_id is 0, or the row that a
 * given row's ovourage_id points to, and each converts rows through getCategoryFromCursor. Every
 * call goes through the content provider at ContentProviderDB.CONTENT_URI plus TABLE_NAME, using
 * the application context held by the single shared instance.
 */
package com.pribedor.placeapp.controls.db.crm.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AdsCategory;

import java.util.ArrayList;
import java.util.List;

public class AdsCategoryTableAdapter {
	private static AdsCategoryTableAdapter mInstance;
	private Context mContext;

	private AdsCategoryTableAdapter(Context aContext) {
		mContext = aContext;
	}

	/**
	 * Built once, lazily, from the application context; later calls return the same instance.
	 */
	public static AdsCategoryTableAdapter getInstance(Context aContext) {
		if (mInstance == null)
			mInstance = new AdsCategoryTableAdapter(
					aContext.getApplicationContext());
		return mInstance;
	}

	/************* Create Table **************/
	public static final String TABLE_NAME = "cateegory";
	
	public static String COL_ID = "item_id";
	public static String COL_NAME = "name";
	public static String COL_PERE_ID = "ovourage_id";


	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer primary key," + COL_NAME
			+ " text, " + COL_PERE_ID + " integer)";

	/**
	 * @category Operation on database
	 */

	public int add(List<AdsCategory> aList) {
		// Each list element becomes one insert row. The ovourage_id is stored as given, and
		// nothing checks that it names an existing row.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] insertValues = new ContentValues[aList.size()];
		for (int i = 0; i < aList.size(); i++) {
			AdsCategory g = aList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_NAME, g.getName());
			values.put(COL_ID, g.getId());
			values.put(COL_PERE_ID, g.getPereId());
			insertValues[i] = values;
		}
		return mContext.getContentResolver().bulkInsert(uri, insertValues);
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Deletes every row and reports true only when at least one was removed.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	public AdsCategory getById(long aId) {
		AdsCategory aRS = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The id is passed as a bound selection argument. The method returns null when no row
		// matches; otherwise it maps the first row, and the primary key allows at most one.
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
		// Sorted by the raw name column with no UPPER wrapper.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null,
				COL_NAME);
		while (c.moveToNext()) {
			listResult.add(getCategoryFromCursor(c));
		}
		c.close();
		return listResult;
	}


	public ArrayList<AdsCategory> getSubCategories(long aPereId) {
		ArrayList<AdsCategory> listResult = new ArrayList<AdsCategory>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Returns only the rows whose ovourage_id equals aPereId, sorted by name. Deeper levels
		// need another call for each returned id. Passing 0 gives the same rows as getCategories.
		Cursor c = mContext.getContentResolver().query(uri, null, 
				COL_PERE_ID+"="+aPereId, null, COL_NAME);
		while (c.moveToNext()) {
			listResult.add(getCategoryFromCursor(c));
		}
		c.close();
		return listResult;
	}
	
	public ArrayList<AdsCategory> getCategories() {
		ArrayList<AdsCategory> aRS = new ArrayList<AdsCategory>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Selects rows whose ovourage_id is 0, sorted by name.
		Cursor c = mContext.getContentResolver().query(uri, null, 
				COL_PERE_ID+"=0", null, COL_NAME);
		while (c.moveToNext()) {
			aRS.add(getCategoryFromCursor(c));
		}
		c.close();
		return aRS;
	}

	public AdsCategory getCategoryByPereId(long aId) {
		AdsCategory aRS = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// aId is a row's own item_id. The subquery reads that row's ovourage_id, and the outer
		// query returns the row with that item_id. For example, row 12 with ovourage_id 3 yields
		// row 3. The result is null if row 12 is absent or no row has item_id 3.
		Cursor c = mContext.getContentResolver().query(uri, null, 
				COL_ID+" IN  (SELECT "+COL_PERE_ID+" FROM "+TABLE_NAME+
				" WHERE "+COL_ID+"="+aId+")", null, null);
		if (c.moveToFirst()) {
			aRS = getCategoryFromCursor(c);
		}
		c.close();
		return aRS;
	}



	/**
	 * @category Private part
	 */

	private AdsCategory getCategoryFromCursor(Cursor aC) {
		// Reads the cursor's current row by column name, so the queries above can pass a null
		// projection. The cursor position is not moved.
		AdsCategory c = new AdsCategory();
		c.setId(aC.getLong(aC.getColumnIndex(COL_ID)));
		c.setName(aC.getString(aC.getColumnIndex(COL_NAME)));
		c.setPereId(aC.getLong(aC.getColumnIndex(COL_PERE_ID)));
		return c;
	}
	
}
