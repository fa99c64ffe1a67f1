/*
 * Keeps one synchronization timestamp per group id in the graphic_synchronize table, reached
 * through the app's content provider via a lazily created singleton that holds the application
 * context. addOrUpdate writes or replaces a group's date and getSynchronizeDate reads it back.
 * remove drops one group and clear drops all of them.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class GraphicSynchronizeTableAdapter {
    public static final String TABLE_NAME = "graphic_synchronize";
    public static String COL_GROUP_ID = "group_id";
    public static String COL_DATE = "synchronize_date";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                                                + TABLE_NAME + " ("
                                                + COL_GROUP_ID + " integer primary key, "
                                                + COL_DATE + " integer)";
    private static GraphicSynchronizeTableAdapter mInstance;
    private Context mContext;

    private GraphicSynchronizeTableAdapter(Context context) {
        mContext = context;
    }

    public static GraphicSynchronizeTableAdapter getInstance(Context context) {
        if(mInstance == null){
            mInstance = new GraphicSynchronizeTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    public int getCount(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    /**
     * Checks for an existing row before writing. If the group already has a row, only the date is
     * updated. Otherwise the group id is added to the same ContentValues and a new row is
     * inserted. Adding the id only in the insert branch keeps the update from touching the primary
     * key. Example: addOrUpdate(5, t1) on an empty table inserts group_id=5, and a later
     * addOrUpdate(5, t2) changes that row's date to t2.
     */
    public void addOrUpdate(long groupId, long date){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DATE, date);

        Cursor c = mContext
                .getContentResolver()
                .query(uri,
                        null,
                        COL_GROUP_ID + "=" + groupId,
                        null,
                        null);
        if(c.moveToFirst()) {
            mContext.getContentResolver().update(uri, contentValues, COL_GROUP_ID + "=" + groupId, null);
        }else{
            contentValues.put(COL_GROUP_ID, groupId);
            mContext.getContentResolver().insert(uri, contentValues);
        }

        c.close();
    }

    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0 ;
    }

    /**
     * Returns true only when a row for this group existed and was deleted.
     */
    public boolean remove(long groupId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_GROUP_ID + "=" + groupId, null) > 0 ;
    }

    /**
     * Projects only the date column. Returns 0 when the group has no row, and callers cannot tell
     * that case apart from a stored date of 0.
     */
    public long getSynchronizeDate(long groupId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_DATE}, COL_GROUP_ID + "=" + groupId, null, null);

        long date = 0;
        if(c.moveToFirst()) {
            date = c.getLong(c.getColumnIndex(COL_DATE));
        }

        c.close();

        return date;
    }


}
