/*
 * Stores an ordered list of SubTheme records (id, title, logo) in a table reached through
 * ContentProviderDB, and removes the logo images the image loader has cached on disk whenever rows
 * are deleted. Every method builds the table URI by appending TABLE_NAME to
 * ContentProviderDB.CONTENT_URI and goes through the Context's ContentResolver, so the table from
 * CREATE_TABLE has to exist behind that provider before any call. addTheme writes rows with a
 * caller-chosen order and getThemes reads them back sorted by it. clear and deleteTheme first read
 * each affected row's id and logo to delete the matching disc-cache file, then delete the rows and
 * empty the memory cache.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class AdsThemeTableAdapter {

    // Variables

    private Context mContext;

    // Table name
    public static final String TABLE_NAME = "placeapp_pro_ads_themes";

    // Creation Query
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            "placeapp_pro_id integer, " +
            "placeapp_pro_title text, " +
            "placeapp_pro_logo text, " +
            "placeapp_pro_order integer not null)";


    public AdsThemeTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Add a theme to the table
     */
    public void addTheme(SubTheme item, int order) {
        // The schema puts no primary key or uniqueness constraint on placeapp_pro_id, so nothing
        // in the table stops two rows with the same id if a theme is added twice.
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put("placeapp_pro_id", item.getID());
        cv.put("placeapp_pro_title", item.getTitle());
        cv.put("placeapp_pro_logo", item.getLogo());
        // getThemes sorts by this value, and the column is NOT NULL, so every row carries an
        // order.
        cv.put("placeapp_pro_order", order);
        mContext.getContentResolver().insert(tableUri, cv);
    }

    /**
     * clear the table, removing the cached logo files first
     */
    public boolean clear() {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver cr = mContext.getContentResolver();
        // Only id and logo are fetched, and the loop reads them by position (0 and 1), so this
        // projection order must stay as it is.
        Cursor cursor = cr.query(tableUri, new String[]{"placeapp_pro_id", "placeapp_pro_logo"}, null, null, null);
        while (cursor.moveToNext()) {
            // Rebuilds the image URL from the "urlpicture" config: for id 12 and logo "a.png" it
            // gives <urlpicture>/upload/typeannonce/12/a.png. The disc cache is looked up by this
            // exact string, so it only finds files cached under the same URL.
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/typeannonce/" + cursor.getLong(0) + "/" + cursor.getString(1);
            File file = ImageLoader.getInstance().getDiscCache().get(url);
            // The cache may hold no file for this URL, so only an existing file is deleted; the
            // result of delete() is not checked.
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        cursor.close();
        // The rows are deleted only after their logo files, because the logo names are gone once
        // the rows are; returns false when the table was already empty.
        int nb = mContext.getContentResolver().delete(tableUri, null, null);
        // Empties the whole memory cache, not just these logos, so no bitmap of a deleted file is
        // served from memory.
        ImageLoader.getInstance().clearMemoryCache();
        return nb > 0;
    }

    /**
     * Delete a theme from the table, removing its cached logo files first
     */
    public boolean deleteTheme(int themeId) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver cr = mContext.getContentResolver();
        // The id is concatenated into the selection; since ids are not unique here, every row with
        // this id is matched and all their logo files are removed.
        Cursor cursor = cr.query(tableUri, new String[]{"placeapp_pro_id", "placeapp_pro_logo"},
                "placeapp_pro_id=" + themeId, null, null);
        while (cursor.moveToNext()) {
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/typeannonce/" + cursor.getLong(0) + "/" + cursor.getString(1);
            File file = ImageLoader.getInstance().getDiscCache().get(url);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        cursor.close();
        // True if at least one row with this id was removed.
        int rows = cr.delete(tableUri, "placeapp_pro_id=" + themeId, null);
        ImageLoader.getInstance().clearMemoryCache();

        return rows > 0;
    }

    /**
     * Get all the themes from the table
     */
    public ArrayList<SubTheme> getThemes() throws SQLException {

        ArrayList<SubTheme> categories = new ArrayList<SubTheme>();

        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null projection returns all columns; rows come back sorted by placeapp_pro_order,
        // lowest first.
        Cursor cursor = mContext.getContentResolver().query(tableUri, null, null, null, "placeapp_pro_order ASC");

        // moveToFirst() is false on an empty result, which yields an empty list.
        if (cursor.moveToFirst()) {
            do {
                SubTheme mST = getThemeFrocursor(cursor);
                categories.add(mST);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return categories;
    }

    /**
     * Only id, title and logo are mapped; the stored order is not put back on the SubTheme.
     */
    private SubTheme getThemeFrocursor(Cursor cursor) {
        SubTheme mST = new SubTheme();
        mST.setID(cursor.getInt(cursor.getColumnIndex("placeapp_pro_id")));
        mST.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
        mST.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_logo")));
        return mST;
    }
}
