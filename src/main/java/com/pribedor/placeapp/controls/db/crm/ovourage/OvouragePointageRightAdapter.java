/*
 * Keeps a set of ovourage ids in the pointage_right table through the app's content provider. add
 * stores a list of ids, isExist checks one id, and getCount and clear work on the whole table.
 * Callers get the single instance from getInstance, which keeps only the application context.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class OvouragePointageRightAdapter {
    private Context mContext;

    public static final String TABLE_NAME = "pointage_right";

    public static String COL_ID = "ovourage_id";

    /**
     * The only column is the primary key, so each id can be stored at most once.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (" +
            COL_ID+" integer primary key)";

    private static OvouragePointageRightAdapter mInstance;
    public static OvouragePointageRightAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new OvouragePointageRightAdapter(context.getApplicationContext());

        return mInstance;
    }

    private OvouragePointageRightAdapter(Context context) {
        mContext = context;
    }

    public int getCount() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = 0;
        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Wraps each id in its own ContentValues and inserts them all in one bulkInsert, returning the
     * count the provider reports.
     */
    public int add(List<Long> ids) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[ids.size()];
        for (int i=0; i < ids.size();i++) {
            Long id = ids.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, id);
            contentValues[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        return (resolver.delete(uri, null, null) > 0);
    }

    /**
     * The id is written into the selection inline, and the method returns true when the cursor has
     * any row. Because the id is the primary key, that row count is either 0 or 1.
     */
    public boolean isExist(long id) {
        ArrayList<Long> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, COL_ID+"="+id, null, null);
        boolean exist = cursor.getCount() > 0;

        cursor.close();
        return exist;
    }
}
