/*
 * Stores AdsMessage objects as rows of the message_list table and reads them back, going through
 * the app's content provider instead of opening a database directly. Each method targets the table
 * by appending TABLE_NAME to the provider's base URI. Writes turn each message into a
 * ContentValues row with the same six columns. Reads query the table and rebuild each message
 * through getMessageFromCursor. A single shared instance, holding the application context, is
 * handed out by getInstance.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AdsMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage db
 */
public class MessageTableAdapter {

    /**
     * The columns we are interesting in
     */
    public static String COL_ID = "id";
    /**
     * Column "ads_id" holds the message's adsId; remove and getByGroupId both filter on it.
     */
    public static String COL_GROUP_ID = "ads_id";
    public static String COL_AUTHOR = "author";
    public static String COL_PHOTO = "photo";
    public static String COL_MESSAGE = "message";
    /**
     * Declared "integer default 0", so a row inserted without a date sorts as oldest in
     * getByGroupId.
     */
    public static String COL_DATE = "ms_date";

    /**
     * Define the name of the table
     */
    public static final String TABLE_NAME = "message_list";

    /**
     * Define the structure of the message table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (" + COL_ID + " integer primary key,"
            + COL_GROUP_ID + " integer,"
            + COL_PHOTO + " text, "
            + COL_AUTHOR + " text, "
            + COL_DATE + " integer default 0,"
            + COL_MESSAGE  + " text)";

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static MessageTableAdapter mInstance = null;

    /**
     * The application context, so the adapter outlives any single screen that asked for it.
     */
    private Context mContext;

    /**
     * Constructor for controller
     *
     * @param context
     */
    private MessageTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static MessageTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MessageTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Method to add a list of messages
     *
     * @param list
     * @return int
     */
    public int add(List<AdsMessage> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // One ContentValues per message, in list order; an empty list yields an empty array for
        // bulkInsert.
        ContentValues[] tZ = new ContentValues[list.size()];

        for(int i = 0; i < list.size(); i++) {
            AdsMessage object = list.get(i);
            ContentValues values = new ContentValues();

            values.put(COL_ID, object.getId());
            values.put(COL_PHOTO, object.getPhoto());
            values.put(COL_AUTHOR, object.getAuthor());
            values.put(COL_GROUP_ID, object.getAdsId());
            values.put(COL_DATE, object.getDate());
            values.put(COL_MESSAGE, object.getMessage());

            tZ[i]= values;
        }

        // Returns the row count reported by the resolver's bulkInsert.
        return mContext.getContentResolver().bulkInsert(uri, tZ);
    }

    /**
     * Single-row version of the list insert, with the same column mapping; the URI returned by
     * insert is discarded.
     */
    public void add(AdsMessage object) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();

        values.put(COL_ID, object.getId());
        values.put(COL_PHOTO, object.getPhoto());
        values.put(COL_AUTHOR, object.getAuthor());
        values.put(COL_GROUP_ID, object.getAdsId());
        values.put(COL_DATE, object.getDate());
        values.put(COL_MESSAGE, object.getMessage());

        mContext.getContentResolver().insert(uri, values);
    }

    /**
     * Method to clear the table
     *
     * @return boolean
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only if at least one row was deleted, so clearing an already empty table returns
        // false.
        if (mContext.getContentResolver().delete(uri, null, null) > 0)
            return true;
        return false;
    }

    /**
     * Method to delete messages by group id
     *
     * @param id
     * @return boolean
     */
    public boolean remove(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The id is concatenated into the filter, e.g. 42 gives "ads_id=42"; being a long, it can
        // only add digits and a minus sign.
        String selection = COL_GROUP_ID + "=" + id;
        if (mContext.getContentResolver().delete(uri, selection, null) > 0)
            return true;
        return false;
    }

    /**
     * Method to return a message for a specific id
     *
     * @param id
     * @return AdsMessage
     */
    public AdsMessage getById(long id) {
        AdsMessage object = null;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The id is bound as a selection argument in place of "?".
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=?", new String[] {
            String.valueOf(id)
        }, null);

        // Only the first row is read; with no match the method returns null.
        if (cursor.moveToFirst())
            object = getMessageFromCursor(cursor);

        cursor.close();

        return object;
    }

    /**
     * Method to compute the list of messages
     *
     * @param groupId
     * @return ArrayList<AdsMessage>
     */
    public ArrayList<AdsMessage> getByGroupId(long groupId) {
        ArrayList<AdsMessage> list = new ArrayList<AdsMessage>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Newest first: dates 100, 300 and 200 come back as 300, 200, 100.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GROUP_ID + "=" + groupId, null, COL_DATE + " DESC");

        // The cursor starts before the first row, so this loop visits every row; no match gives an
        // empty list.
        while (cursor.moveToNext()) {
            list.add(getMessageFromCursor(cursor));
        }

        cursor.close();

        return list;
    }

    /**
     * Method to compute a message from a Cursor
     *
     * @param cursor
     * @return AdsMessage
     */
    private AdsMessage getMessageFromCursor(Cursor cursor) {
        AdsMessage object = new AdsMessage();

        // Columns are found by name because the query passes a null projection, so column order is
        // not assumed.
        object.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        object.setAdsId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
        object.setPhoto(cursor.getString(cursor.getColumnIndex(COL_PHOTO)));
        object.setAuthor(cursor.getString(cursor.getColumnIndex(COL_AUTHOR)));
        object.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
        object.setMessage(cursor.getString(cursor.getColumnIndex(COL_MESSAGE)));

        return object;
    }

}
