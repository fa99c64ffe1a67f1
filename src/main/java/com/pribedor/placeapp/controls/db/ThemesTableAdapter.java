/*
 * Keeps themes in a local table through the content provider; each row holds a code, title,
 * coordinates, theme category ID and sort position. Themes are only inserted, never updated, and
 * are read back (all, or for one category) sorted by position through one shared cursor mapper.
 * Each delete path clears the image loader's memory cache after removing rows and reports whether
 * any row was removed.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.Theme;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ThemesTableAdapter {
	
	public static final String TABLE_NAME = "placeapp_pro_themes";
	
	private static final String COL_CODE = "placeapp_pro_code";
	public static final String COL_TITLE = "placeapp_pro_title";
	public static final String COL_THEME_CATEGORY_ID = "placeapp_pro_theme_category_id";
	private static final String COL_LATITUDE = "placeapp_pro_latitude";
	private static final String COL_LONGITUDE = "placeapp_pro_longitude";
	private static final String COL_ORDER = "placeapp_pro_order";
	
	/**
	 * No primary key or unique column, so adding the same theme twice stores two rows. Latitude
	 * and longitude are text columns that SQLite converts when the mapper reads them with
	 * getDouble; text that is not numeric reads as 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME 
			+ " ("
			+ COL_CODE + " text, "
			+ COL_TITLE + " text, "
			+ COL_LATITUDE + " text, "
			+ COL_LONGITUDE + " text, "
			+ COL_THEME_CATEGORY_ID + " integer, "
			+ COL_ORDER + " integer not null"
			+ ")";
	
	private Context mContext;

	public ThemesTableAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Plain insert with no existence check; callers that reload themes rely on the clear methods
	 * to avoid duplicates.
	 */
	public void addTheme(Theme theme) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();

		values.put(COL_CODE, theme.getCode());
		values.put(COL_TITLE, theme.getTitle());
		values.put(COL_LATITUDE, theme.getLatitude());
        values.put(COL_LONGITUDE, theme.getLongitude());
		values.put(COL_THEME_CATEGORY_ID, theme.getThemeCategoryID());
		values.put(COL_ORDER, theme.getOrder());
		mContext.getContentResolver().insert(uri, values);
	}

	public boolean clearThemes() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// A null selection removes every theme; true only if the table held at least one row.
		int nbDeleted = mContext.getContentResolver().delete(uri, null, null);
		ImageLoader.getInstance().clearMemoryCache();
		return nbDeleted > 0;
	}

    /**
     * Removes the themes of one category; true only if that category had at least one theme.
     */
    public boolean clearThemes(long catID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nbDeleted = mContext.getContentResolver().delete(uri, COL_THEME_CATEGORY_ID+"="+catID, null);
        ImageLoader.getInstance().clearMemoryCache();
        return nbDeleted > 0;
    }

    /**
     * Removes themes whose code equals the given number; true when at least one row was removed.
     */
    public boolean deleteTheme(long code) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nbDeleted = mContext.getContentResolver().delete(uri, COL_CODE+"="+code, null);
        ImageLoader.getInstance().clearMemoryCache();

        return nbDeleted > 0;

    }

	/**
	 * All themes ascending by order; empty list when the table is empty.
	 */
	public ArrayList<Theme> getThemes() throws SQLException {
		ArrayList<Theme> cats = new ArrayList<Theme>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		String sortOrder = COL_ORDER + " ASC";
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, sortOrder);
		if (cursor.moveToFirst()) {
			do {
				cats.add(getThemeFromCursor(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return cats;
	}

	/**
	 * Themes of one category ascending by order; an unknown category gives an empty list.
	 */
	public ArrayList<Theme> getThemes(long catID) throws SQLException {
		ArrayList<Theme> cats = new ArrayList<Theme>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		String sortOrder = COL_ORDER + " ASC";
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_THEME_CATEGORY_ID+"="+catID, null, sortOrder);
		if (cursor.moveToFirst()) {
			do {
				cats.add(getThemeFromCursor(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return cats;
	}

	/**
	 * Needs a full-column cursor because every column is looked up by name; the order column is
	 * only used for sorting and is not copied.
	 */
	private Theme getThemeFromCursor(Cursor cursor) {
		Theme theme = new Theme();
		theme.setCode(cursor.getString(cursor.getColumnIndex(COL_CODE)));
		theme.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		theme.setThemeCategoryID(cursor.getLong(cursor.getColumnIndex(COL_THEME_CATEGORY_ID)));
        theme.setLatitude(cursor.getDouble(cursor.getColumnIndex(COL_LATITUDE)));
        theme.setLongitude(cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDE)));
		return theme;
	}
}
