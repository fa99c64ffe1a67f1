/*
 * Stores theme categories in a local table through the same content provider, one insert per
 * category with a display position the caller supplies. Reads return all categories sorted by that
 * position, and the two deletes remove one or all rows and then drop the image loader's memory
 * cache.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.ThemeCategory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ThemeCategoriesTableAdapter {
	
	public static final String TABLE_NAME = "placeapp_pro_theme_categories";
	
	public static final String COL_ID 				= "placeapp_pro_id";
	public static final String COL_TITLE 			= "placeapp_pro_title";
	private static final String COL_ORDER 			= "placeapp_pro_order";
	
	/**
	 * The ID is the primary key, so two rows cannot share an ID; addThemeCategory only inserts and
	 * never updates.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME 
			+ " ("
			+ COL_ID + " integer primary key, "
			+ COL_TITLE + " text, "
			+ COL_ORDER + " integer not null"
			+ ")";
	
	private Context mContext;

	public ThemeCategoriesTableAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The order comes from the caller, not from the category object, and is what
	 * getThemeCategories sorts by.
	 */
	public void addThemeCategory(ThemeCategory cat, int order) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();

		values.put(COL_ID, cat.getID());
		values.put(COL_TITLE, cat.getTitle());
		values.put(COL_ORDER, order);
		mContext.getContentResolver().insert(uri, values);
	}

	public boolean clearThemeCategories() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// delete returns the number of rows removed; false means the table was already empty, not
		// that the call failed.
		int nbDeleted = mContext.getContentResolver().delete(uri, null, null);
		ImageLoader.getInstance().clearMemoryCache();
		return nbDeleted > 0;
	}

	public boolean deleteThemeCategory(long catID) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Returns true only when a row with that ID existed and was removed.
		int nbDeleted = mContext.getContentResolver().delete(uri, COL_ID+"="+catID, null);
		ImageLoader.getInstance().clearMemoryCache();
		return nbDeleted > 0;
	}

	public ArrayList<ThemeCategory> getThemeCategories() throws SQLException {
		ArrayList<ThemeCategory> cats = new ArrayList<ThemeCategory>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		String sortOrder = COL_ORDER + " ASC";
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, sortOrder);
		if (cursor.moveToFirst()) {
			do {
				cats.add(getThemeCategory(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return cats;
	}

	/**
	 * Only ID and title are copied; the order column is used for sorting and not carried into the
	 * object.
	 */
	private ThemeCategory getThemeCategory(Cursor cursor) {
		ThemeCategory cat = new ThemeCategory();
		cat.setID(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		cat.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		return cat;
	}
}
