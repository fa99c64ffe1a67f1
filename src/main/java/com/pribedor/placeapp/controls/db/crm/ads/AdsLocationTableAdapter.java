/*
 * Stores locations in the ads_location table. Each row has an item_id, a name, a struct_level and
 * latitude/longitude coordinates. add bulk-inserts a list, getById returns one location or null,
 * getAll returns every row, and clear deletes them all. Reads go through getLocationFromCursor,
 * and every call reaches the content provider at ContentProviderDB.CONTENT_URI plus TABLE_NAME
 * through the shared instance's application context.
 */
package com.pribedor.placeapp.controls.db.crm.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AdsLocation;

import java.util.ArrayList;
import java.util.List;

public class AdsLocationTableAdapter {
	private static AdsLocationTableAdapter mInstance;
	private Context mContext;

	private AdsLocationTableAdapter(Context aContext) {
		mContext = aContext;
	}

	/**
	 * The first call builds the instance from the application context; afterwards the same
	 * instance is returned regardless of the argument.
	 */
	public static AdsLocationTableAdapter getInstance(Context aContext) {
		if (mInstance == null)
			mInstance = new AdsLocationTableAdapter(
					aContext.getApplicationContext());
		return mInstance;
	}

	/************* Create Table **************/
	public static final String TABLE_NAME = "ads_location";
	
	public static String COL_ID = "item_id";
	public static String COL_NAME = "name";
	public static String COL_LATITUDE = "latitude";
	public static String COL_LONGITUDE = "longitude";
	public static String COL_LEVEL = "struct_level";

	/**
	 * Latitude and longitude default to 0 when an insert omits them. struct_level has no default.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer primary key," + COL_NAME
			+ " text, " + COL_LEVEL + " integer,"
			+ COL_LATITUDE+" real default 0,"
			+ COL_LONGITUDE+" real default 0"+")";

	/**
	 * @category Operation on database
	 */

	public int add(List<AdsLocation> aList) {
		// Each element supplies all five columns, so the column defaults are not used on this
		// path. The result is the count that bulkInsert reports.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] insertValues = new ContentValues[aList.size()];
		for (int i = 0; i < aList.size(); i++) {
			AdsLocation g = aList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_NAME, g.getName());
			values.put(COL_ID, g.getId());
			values.put(COL_LEVEL, g.getLevel());
			values.put(COL_LATITUDE, g.getLatitude());
			values.put(COL_LONGITUDE, g.getLongitude());
			insertValues[i] = values;
		}
		return mContext.getContentResolver().bulkInsert(uri, insertValues);
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Clears the table; returns true only when at least one row was removed.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	public AdsLocation getById(long aId) {
		AdsLocation aRS = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The id is a bound selection argument. The method returns null if no row has it, else the
		// single matching row.
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID+"=?",
				new String[]{String.valueOf(aId)}, null);
		if (c.moveToFirst()) {
			aRS = getLocationFromCursor(c);
		}
		c.close();
		return aRS;
	}

	public ArrayList<AdsLocation> getAll() {
		ArrayList<AdsLocation> listResult = new ArrayList<AdsLocation>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// No sort order is passed, so the provider decides the order of the returned list.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
		while (c.moveToNext()) {
			listResult.add(getLocationFromCursor(c));
		}
		c.close();
		return listResult;
	}

	/**
	 * @category Private part
	 */

	private AdsLocation getLocationFromCursor(Cursor aC) {
		// Columns are located by name. The level is read as a long and the coordinates as doubles.
		AdsLocation c = new AdsLocation();
		c.setId(aC.getLong(aC.getColumnIndex(COL_ID)));
		c.setName(aC.getString(aC.getColumnIndex(COL_NAME)));
		c.setLevel(aC.getLong(aC.getColumnIndex(COL_LEVEL)));
		c.setLatitude(aC.getDouble(aC.getColumnIndex(COL_LATITUDE)));
		c.setLongitude(aC.getDouble(aC.getColumnIndex(COL_LONGITUDE)));
		return c;
	}
}
