package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProfileAlertLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the lines of profile alerts, one row per line, linked to an alert through alert_id;
 * access is through the app content provider.
 */
public class ProfileAlertLineTableAdapter {

    /**
     * The columns we are interesting in
     */
    public static String COL_ID = "id";
    public static String COL_ALERT_ID = "alert_id";
    /**
     * Stored under "line_action", so this column name differs from the field name on
     * ProfileAlertLine.
     */
    public static String COL_ACTION = "line_action";
    public static String COL_NB_DAY = "nb_day";
    public static String COL_COLUMN_ID = "column_id";
    public static String COL_COLUMN_ID_CHECK = "column_id_check";

    /**
     * Define the name of the table
     */
    public static final String TABLE_NAME = "profile_alert_line_list";

    /**
     * Define the structure of the profile alert line table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer primary key, " +
            COL_ALERT_ID + " integer, " +
            COL_ACTION + " text, " +
            COL_NB_DAY + " integer, " +
            COL_COLUMN_ID + " integer, " +
            COL_COLUMN_ID_CHECK + " integer)";

    /**
     * One shared instance per process, created lazily and not synchronized.
     */
    private static ProfileAlertLineTableAdapter mInstance = null;

    private Context mContext;

    /**
     * Constructor for controller
     *
     * @param context
     */
    private ProfileAlertLineTableAdapter(Context context) {
        mContext = context;
    }

    public static ProfileAlertLineTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so the singleton does not retain an Activity.
            mInstance = new ProfileAlertLineTableAdapter(context.getApplicationContext());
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
        // Asks the provider for a single COUNT(*) column; the value is read by position 0, not by
        // name.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);

        int nb = 0;
        // An empty result leaves the count at 0.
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
    public int add(List<ProfileAlertLine> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // An empty list gives an empty array and nothing is inserted.
        ContentValues[] tZ = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); i++) {
            ProfileAlertLine object = list.get(i);
            ContentValues values = new ContentValues();

            values.put(COL_ALERT_ID, object.getAlertId());
            values.put(COL_ID, object.getId());
            values.put(COL_ACTION, object.getAction());
            values.put(COL_NB_DAY, object.getNbDay());
            // The object's graphic column ids are stored in column_id and column_id_check;
            // getProfileAlertLineFromCursor maps them back the same way.
            values.put(COL_COLUMN_ID, object.getGraphicColumnId());
            values.put(COL_COLUMN_ID_CHECK, object.getGraphicColumnIdToCheck());

            tZ[i] = values;
        }

        // Returns how many rows the provider reports as inserted.
        return mContext.getContentResolver().bulkInsert(uri, tZ);
    }

    /**
     * Method to clear the table
     *
     * @return boolean
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // False when nothing was deleted, which includes an already empty table.
        if (mContext.getContentResolver().delete(uri, null, null) > 0)
            return true;
        return false;
    }

    /**
     * Method to find the objects with a specific alert id
     *
     * @param id
     * @param limit maximum number of rows, 0 for no limit
     * @return List<ProfileAlertLine>
     */
    public ArrayList<ProfileAlertLine> getByAlertId(long id, int limit) {
        ArrayList<ProfileAlertLine> list = new ArrayList<ProfileAlertLine>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The limit is appended to the sort order, giving for example "id LIMIT 5"; with limit 0
        // the rows are only ordered by id and none are cut.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ALERT_ID + "=" + id, null, COL_ID + (limit == 0 ? "" : " LIMIT " + limit));

        while (cursor.moveToNext()) {
            list.add(getProfileAlertLineFromCursor(cursor));
        }

        cursor.close();

        return list;
    }

    /**
     * Method to return a object for a specific id
     *
     * @param id
     * @return ProfileAlertLine
     */
    public ProfileAlertLine getById(long id) {
        ProfileAlertLine object = null;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);

        // Null when no line has this id.
        if (cursor.moveToFirst())
            object = getProfileAlertLineFromCursor(cursor);

        cursor.close();

        return object;
    }

    /**
     * Method to compute a profile alert line object from Cursor
     *
     * @param cursor
     * @return ProfileAlertLine
     */
    private ProfileAlertLine getProfileAlertLineFromCursor(Cursor cursor) {
        // Columns are read by name, so the query must return them all.
        ProfileAlertLine object = new ProfileAlertLine();

        object.setAlertId(cursor.getLong(cursor.getColumnIndex(COL_ALERT_ID)));
        object.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        object.setAction(cursor.getString(cursor.getColumnIndex(COL_ACTION)));
        object.setNbDay(cursor.getInt(cursor.getColumnIndex(COL_NB_DAY)));
        object.setGraphicColumnId(cursor.getInt(cursor.getColumnIndex(COL_COLUMN_ID)));
        object.setGraphicColumnIdToCheck(cursor.getInt(cursor.getColumnIndex(COL_COLUMN_ID_CHECK)));

        return object;
    }
}
