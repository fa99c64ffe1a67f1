/*
 * Stores free-form key/value profile entries per user id in the profile_data table. Reads and
 * writes go through the app's ContentResolver, at a path formed by appending the table name to
 * ContentProviderDB.CONTENT_URI. A single lazily created instance holds the application context
 * that every call uses. Rows have no key column, so add always appends, while update only rewrites
 * rows already stored for the same key and user.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileDataTableAdapter {
    public static final String TABLE_NAME = "profile_data";

    public static String COL_USER_ID = "user_id";
    public static String COL_KEY = "user_key";
    public static String COL_VALUE = "user_value";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " ("+
            COL_USER_ID +" integer, "+
            COL_KEY +" text, "+
            COL_VALUE +" text)";

    private static ProfileDataTableAdapter mInstance;
    private Context mContext;

    private ProfileDataTableAdapter(Context context){
        mContext = context;
    }
    /**
     * The first call fixes the context, and later calls ignore their argument and return the
     * cached instance; getApplicationContext means the cached object holds the application-wide
     * context rather than the caller's.
     */
    public static ProfileDataTableAdapter getInstance(Context context) {
        if(mInstance==null){
            mInstance = new ProfileDataTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }
    /**
     * Builds one row per map entry, in the map's iteration order, and inserts them all in one
     * bulkInsert. The result is the number of rows the provider reports as inserted, and an empty
     * map passes a zero-length array.
     */
    public int add(Map<String, String> pData,String pUserId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] values = new ContentValues[pData.size()];
        int pos = 0;
        for(String key:pData.keySet()){
            ContentValues value = new ContentValues();
            value.put(COL_USER_ID, pUserId);
            value.put(COL_KEY, key);
            value.put(COL_VALUE, pData.get(key));
            values[pos++] = value;
        }
        return mContext.getContentResolver().bulkInsert(uri, values);
    }
    public int update(String key,String value,String userId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_USER_ID, userId);
        values.put(COL_KEY, key);
        values.put(COL_VALUE, value);
        // Matches rows by both key and user and returns how many changed; when none match, nothing
        // is written, so a new key needs add first.
        return mContext.getContentResolver().update(uri,values,COL_KEY+"=? AND "+COL_USER_ID+"=?",new String[]{key,userId});
    }
    /**
     * Returns true only when at least one row was deleted, so clearing an already empty table
     * gives false.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null)>0;
    }
    public boolean remove(String userId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_USER_ID+"=?", new String[]{userId})>0;
    }
    public boolean remove(long userId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_USER_ID+"="+userId, null)>0;
    }
    public Map<String, String> getByUserId(String pUserId){
        Map<String, String> datas = new LinkedHashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_KEY,COL_VALUE}, COL_USER_ID+"=?",
                new String[]{pUserId}, null);
        // Entries come back in cursor order; if a user has two rows with the same key, the later
        // row's value replaces the earlier one in the map.
        while(cursor.moveToNext()){
            String key = cursor.getString(cursor.getColumnIndex(COL_KEY));
            String value = cursor.getString(cursor.getColumnIndex(COL_VALUE));
            datas.put(key,value);
        }
        cursor.close();
        return datas;
    }
}
