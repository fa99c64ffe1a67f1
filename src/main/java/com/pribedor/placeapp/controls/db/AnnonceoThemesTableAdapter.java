/*
 * Keeps the list of themes (id and title) with a display order in a table reached through
 * ContentProviderDB. addTheme inserts one theme, getThemes reads all of them sorted by order, and
 * clear and deleteTheme remove rows and then empty the image loader's memory cache. Each theme
 * comes back as a SubTheme object carrying only id and title.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.SubTheme;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AnnonceoThemesTableAdapter {

    // Variables

    private Context mContext;

    // Table name
    public static final String TABLE_NAME = "placeapp_pro_annonceo_themes";

    // Creation Query
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "placeapp_pro_id integer primary key, "
            + "placeapp_pro_title text, "
            + "placeapp_pro_order integer not null)";


    public AnnonceoThemesTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Add a theme to the table
     */
    public void addTheme(SubTheme item, int order) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        // placeapp_pro_id is the primary key, so each theme id can occupy at most one row.
        cv.put("placeapp_pro_id", item.getID());
        cv.put("placeapp_pro_title", item.getTitle());
        // getThemes sorts on this NOT NULL column, so callers must pass the position they want the
        // theme shown at.
        cv.put("placeapp_pro_order", order);
        mContext.getContentResolver().insert(tableUri, cv);
    }

    /**
     * clear the table
     */
    public boolean clear() {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes all rows; returns false when the table was already empty.
        int nb = mContext.getContentResolver().delete(tableUri, null, null);
        ImageLoader.getInstance().clearMemoryCache();
        return nb > 0;
    }

    /**
     * Delete a theme from the table
     */
    public boolean deleteTheme(int themeId) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes only this table's row; sub-themes stored with this theme id in
        // AnnonceoSubThemesTableAdapter stay until that adapter's clear(long) is called.
        int nb = mContext.getContentResolver().delete(tableUri, "placeapp_pro_id=" + themeId, null);
        ImageLoader.getInstance().clearMemoryCache();
        return nb > 0;
    }

    /**
     * Get all the themes from the table
     */
    public ArrayList<SubTheme> getThemes() throws SQLException {
        ArrayList<SubTheme> categories = new ArrayList<SubTheme>();
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Sorted by placeapp_pro_order, lowest first; an empty table gives an empty list.
        Cursor cursor = mContext.getContentResolver().query(tableUri, null, null, null, "placeapp_pro_order ASC");
        if (cursor.moveToFirst()) {
            do {
                SubTheme mST = getThemeFromCursor(cursor);
                categories.add(mST);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categories;
    }

    /**
     * The order column is not read, so the list position is the only trace of it.
     */
    private SubTheme getThemeFromCursor(Cursor cursor) {
        SubTheme mST = new SubTheme();
        mST.setID(cursor.getInt(cursor.getColumnIndex("placeapp_pro_id")));
        mST.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
        return mST;
    }
}
