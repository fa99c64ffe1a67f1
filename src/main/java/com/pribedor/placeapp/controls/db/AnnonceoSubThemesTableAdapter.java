/*
 * Stores sub-themes grouped under a parent theme id, each with a display order, in a table reached
 * through ContentProviderDB. addSubTheme links each row to a themeID; getSubThemes and clear(long)
 * select on that column, while getAll and clear() work on the whole table. Rows are read back by
 * one shared mapper that restores only id and title, so neither the parent theme id nor the order
 * ends up on the returned SubTheme.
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

public class AnnonceoSubThemesTableAdapter {

    // Table name
    public static final String TABLE_NAME = "placeapp_pro_annonceo_sub_themes";
    private Context mContext;

    // Creation Query
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "placeapp_pro_id integer primary key, "
            + "placeapp_pro_title text, "
            + "placeapp_pro_theme_id integer not null, "
            + "placeapp_pro_order integer not null)";


    public AnnonceoSubThemesTableAdapter(Context context) {
        mContext = context;
    }

	/**
     * Add a sub-theme of the given theme to the table
     */
    public void addSubTheme(SubTheme item, long themeID, int order) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        // placeapp_pro_id is the primary key across the whole table, so one sub-theme id can be
        // listed under only one theme.
        cv.put("placeapp_pro_id", item.getID());
        cv.put("placeapp_pro_title", item.getTitle());
        // This is the column getSubThemes and clear(long) select on; it is NOT NULL, so a parent
        // theme id is always required.
        cv.put("placeapp_pro_theme_id", themeID);
        cv.put("placeapp_pro_order", order);
        mContext.getContentResolver().insert(tableUri, cv);
    }

    /**
     * clear the table
     */
    public boolean clear() {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nb = mContext.getContentResolver().delete(tableUri, null, null);
        // Also empties the image loader's whole memory cache; returns false when the table was
        // already empty.
        ImageLoader.getInstance().clearMemoryCache();
        return nb > 0;
    }

    /**
     * Remove all the sub-themes of the given theme
     */
    public boolean clear(long themeID) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Removes only the given theme's rows, e.g. themeID 7 gives the selection
        // "placeapp_pro_theme_id=7"; returns false if that theme had no sub-themes.
        int nb = mContext.getContentResolver().delete(tableUri, "placeapp_pro_theme_id=" + themeID, null);
        ImageLoader.getInstance().clearMemoryCache();
        return nb > 0;
    }

    /**
     * Delete a sub-theme from the table
     */
    public boolean deleteSubTheme(int subthemeId) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Unlike both clear methods, this leaves the image loader's memory cache untouched; true
        // only if the row existed.
        int rows = mContext.getContentResolver().delete(tableUri, "placeapp_pro_id=" + subthemeId, null);
        return rows > 0;
    }

    /**
     * Get all the sub-themes from the table
     */
    public ArrayList<SubTheme> getAll() throws SQLException {

        ArrayList<SubTheme> subthemes = new ArrayList<SubTheme>();

        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Sorted by order alone, across all themes, so sub-themes of different themes interleave
        // when their order values overlap.
        Cursor cursor = mContext.getContentResolver().query(tableUri, null, null, null, "placeapp_pro_order ASC");

        if (cursor.moveToFirst()) {
            do {
                SubTheme mST = getThemeFromCursor(cursor);
                subthemes.add(mST);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return subthemes;
    }

    /**
     * Get the sub-themes of the given theme from the table
     */
    public ArrayList<SubTheme> getSubThemes(long themeID) throws SQLException {
        ArrayList<SubTheme> subthemes = new ArrayList<SubTheme>();
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Filters to one theme first, then sorts by order; an unknown theme id yields an empty
        // list.
        Cursor cursor = mContext.getContentResolver().query(tableUri, null, "placeapp_pro_theme_id=" + themeID, null, "placeapp_pro_order ASC");
        if (cursor.moveToFirst()) {
            do {
                SubTheme mST = getThemeFromCursor(cursor);
                subthemes.add(mST);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return subthemes;
    }

    /**
     * Shared by getAll and getSubThemes; only id and title are restored.
     */
    private SubTheme getThemeFromCursor(Cursor cursor) {
        SubTheme mST = new SubTheme();
        mST.setID(cursor.getInt(cursor.getColumnIndex("placeapp_pro_id")));
        mST.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
        return mST;
    }

}
