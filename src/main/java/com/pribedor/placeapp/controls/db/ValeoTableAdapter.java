/*
 * Saves Valeo objects to a local table through the content provider, each row tagged with the user
 * ID passed in. A read fetches the first row for a user and copies its autoincrement row ID into
 * the object as its saved ID. Removal goes by that row ID, so a row is removed by reading it first
 * and passing the saved ID back.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Valeo;

public class ValeoTableAdapter {

    public static final String TABLE_NAME = "placeapp_pro_valeo";

    public static final String COL_ID               = "id";
    public static final String COL_REFERENCE_CODE   = "code";
    public static final String COL_USER_ID          = "user_id";
    public static final String COL_NAME             = "name";
    public static final String COL_STATUS           = "status";
    public static final String COL_STATE            = "state";
    public static final String COL_COMMENT          = "comment";

    /**
     * The ID is assigned by SQLite on insert; saveValeo never sets it, so each save adds a new row
     * even for the same user.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME
            + " ("
            + COL_ID + " integer "+" primary key autoincrement, "
            + COL_REFERENCE_CODE + " text, "
            + COL_USER_ID + " text, "
            + COL_NAME + " text, "
            + COL_STATUS + " text, "
            + COL_STATE + " text, "
            + COL_COMMENT + " text"
            + ")";

    private Context mContext;

    public ValeoTableAdapter(Context context) {
        this.mContext = context;
    }

    public void saveValeo(Valeo valeo, String userID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();

        values.put(COL_REFERENCE_CODE, valeo.getReferenceNumber());
        values.put(COL_USER_ID, userID);
        values.put(COL_NAME, valeo.getProductName());
        values.put(COL_STATUS, valeo.getCurrentStatus());
        values.put(COL_STATE, valeo.getCurrentState());
        values.put(COL_COMMENT, valeo.getSavedComment());
        mContext.getContentResolver().insert(uri, values);
    }

    /**
     * Returns null when the user has no saved row.
     */
    public Valeo getValeo(String userID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The user ID is bound as a selection argument rather than written into the SQL. No sort
        // order is given, so when a user has several rows this query does not fix which one comes
        // first.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_USER_ID+"=?", new String[]{userID}, null);
        Valeo valeo = null;
        if (cursor.moveToFirst()) {
            valeo = new Valeo();
            // The row ID goes into the saved ID, which removeValeo needs to delete this exact row.
            valeo.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
            valeo.setReferenceNumber(cursor.getString(cursor.getColumnIndex(COL_REFERENCE_CODE)));
            valeo.setProductName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
            valeo.setCurrentStatus(cursor.getString(cursor.getColumnIndex(COL_STATUS)));
            valeo.setCurrentState(cursor.getString(cursor.getColumnIndex(COL_STATE)));
            valeo.setSavedComment(cursor.getString(cursor.getColumnIndex(COL_COMMENT)));
            // The cursor is closed on both return paths before the object or null is handed back.
            cursor.close();
            return valeo;
        }
        cursor.close();
        return null;
    }

    /**
     * Deletes by row ID and reports nothing; an ID with no row is silently ignored.
     */
    public void removeValeo(long valeoId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        mContext.getContentResolver().delete(uri, COL_ID+"="+valeoId, null);
    }
}
