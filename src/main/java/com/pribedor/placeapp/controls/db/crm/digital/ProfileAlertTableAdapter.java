package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProfileAlert;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores profile alerts, one row per alert, linked to a group by group_id and read back highest
 * level first.
 */
public class ProfileAlertTableAdapter {

    /**
     * The columns we are interesting in
     */
    public static String COL_ID = "id";
    public static String COL_GROUP_ID = "group_id";
    /**
     * The boolean isAll is stored as 1 or 0 in an integer column.
     */
    public static String COL_IS_ALL = "is_all";
    public static String COL_NB = "nb";
    public static String COL_LEVEL = "level";

    /**
     * Define the name of the table
     */
    public static final String TABLE_NAME = "profile_alert_list";

    /**
     * Define the structure of the profile alert table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer primary key, " +
            COL_GROUP_ID + " integer, " +
            COL_IS_ALL + " integer, " +
            COL_NB + " integer, " +
            COL_LEVEL + " integer)";

    /**
     * Lazily created shared instance, not synchronized.
     */
    private static ProfileAlertTableAdapter mInstance = null;

    private Context mContext;

    /**
     * Constructor for controller
     *
     * @param context
     */
    private ProfileAlertTableAdapter(Context context) {
        mContext = context;
    }

    public static ProfileAlertTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // The application context avoids holding an Activity.
            mInstance = new ProfileAlertTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Method to compute count of table
     *
     * @return int
     */
    public int getCount() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The count is read from the first column of the first row.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);

        int nb = 0;
        if (cursor.moveToFirst())
            nb = cursor.getInt(0);
        cursor.close();

        return nb;
    }

    /**
     * Method to add a list of objects in the database
     *
     * @param list
     * @return int
     */
    public int add(List<ProfileAlert> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] tZ = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); i++) {
            ProfileAlert object = list.get(i);
            ContentValues values = new ContentValues();

            // Each alert is written with its group id, id, flag, nb and level; the read side
            // mirrors this mapping.
            values.put(COL_GROUP_ID, object.getGroupId());
            values.put(COL_ID, object.getId());
            // Written as 1 for true and 0 for false, matching the == 1 test when the row is read
            // back.
            values.put(COL_IS_ALL, (object.isAll() ? 1 : 0));
            values.put(COL_NB, object.getNb());
            values.put(COL_LEVEL, object.getLevel());

            tZ[i] = values;
        }

        // Returns the inserted row count reported by the provider.
        return mContext.getContentResolver().bulkInsert(uri, tZ);
    }

    /**
     * Method to clear the table
     *
     * @return boolean
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // False also when the table held no rows.
        if (mContext.getContentResolver().delete(uri, null, null) > 0)
            return true;
        return false;
    }

    /**
     * Method to get the list of alerts for a specific group id
     *
     * @param id
     * @return List<ProfileAlert>
     */
    public ArrayList<ProfileAlert> getByGroupId(long id) {
        ArrayList<ProfileAlert> list = new ArrayList<ProfileAlert>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Alerts of a group come back ordered by level, highest first.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GROUP_ID + "=" + id, null, COL_LEVEL + " DESC");

        while (cursor.moveToNext()) {
            list.add(getProfileAlertFromCursor(cursor));
        }

        cursor.close();

        return list;
    }

    /**
     * Method to return a object for a specific id
     *
     * @param id
     * @return ProfileAlert
     */
    public ProfileAlert getById(long id) {
        ProfileAlert object = null;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);

        // Null when no alert has this id.
        if (cursor.moveToFirst())
            object = getProfileAlertFromCursor(cursor);

        cursor.close();

        return object;
    }

    /**
     * Method to compute a profile alert object from a Cursor
     *
     * @param cursor
     * @return ProfileAlert
     */
    private ProfileAlert getProfileAlertFromCursor(Cursor cursor) {
        ProfileAlert object = new ProfileAlert();

        object.setGroupId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
        object.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        // Only a stored value of exactly 1 reads as true; any other value gives false.
        object.setAll((cursor.getLong(cursor.getColumnIndex(COL_IS_ALL)) == 1));
        object.setNb(cursor.getInt(cursor.getColumnIndex(COL_NB)));
        object.setLevel(cursor.getInt(cursor.getColumnIndex(COL_LEVEL)));

        return object;
    }
}
