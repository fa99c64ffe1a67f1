/*
 * Stores profile settings as text key/value pairs in the profile_config table, reached through the
 * app's content provider. One shared instance holds the application context. add bulk-inserts a
 * whole map, update rewrites one key's value, getConfigs reads every pair back into a map, and
 * clear removes them all.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileConfigTableAdapter {
    public static final String TABLE_NAME = "profile_config";

    public static String COL_KEY = "user_key";
    public static String COL_VALUE = "user_value";

    /**
     * user_key is the primary key, so each key is stored at most once; change the value of an
     * existing key through update.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_KEY + " text primary key, " + COL_VALUE + " text)";

    private Context mContext;

    private static ProfileConfigTableAdapter mInstance;

    private ProfileConfigTableAdapter(Context ct) {
        mContext = ct;
    }

    public static ProfileConfigTableAdapter getInstance(Context ct) {
        if (mInstance == null) {
            mInstance = new ProfileConfigTableAdapter(ct.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * A separate index fills the array while the loop walks the key set; the inserted-row count
     * reported by the provider is returned.
     */
    public int add(Map<String, String> configs) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, "profile_config");
        ContentValues values[] = new ContentValues[configs.size()];

        int i = 0;
        for (String key : configs.keySet()) {
            ContentValues value = new ContentValues();
            value.put(COL_KEY, key);
            value.put(COL_VALUE, configs.get(key));
            values[i] = value;
            i++;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    /**
     * Matches the key with a bound argument, rewrites both key and value, and returns the number
     * of rows the provider reports as updated.
     */
    public int update(String key, String value) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, "profile_config");
        ContentValues values = new ContentValues();
        values.put(COL_KEY, key);
        values.put(COL_VALUE, value);
        return mContext.getContentResolver().update(uri, values, COL_KEY + "=?", new String[]{key});
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, "profile_config");
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public Map<String, String> getConfigs() {
        // A LinkedHashMap keeps the order in which the cursor returns rows; an empty table gives
        // an empty map.
        Map<String, String> configs = new LinkedHashMap<String, String>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, "profile_config");

        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_KEY, COL_VALUE}, null, null, null);
        while (cursor.moveToNext()) {
            configs.put(cursor.getString(cursor.getColumnIndex(COL_KEY)), cursor.getString(cursor.getColumnIndex(COL_VALUE)));
        }
        cursor.close();
        return configs;
    }
}
