/*
 * Stores OvourageTeam entries in the team_list2 table through the app's content provider and reads
 * them back as FormQuestionItem choices for a form question, not as teams. As in the other
 * adapters, one shared instance holds the application context. The id column carries no primary
 * key, so the same id can be stored more than once. Such duplicates are meant to be merged by the
 * GROUP BY in getItemsForQuestion.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are only ever added in bulk or cleared all at once; no single row is updated or removed.
 */
public class Team2TableAdapter {

    /**
     * The columns we are interesting in
     */
    public static String COL_GROUP_ID = "group_id";
    public static String COL_FORM_ID = "form_id";
    /**
     * Declared text yet compared to a bare number: SQLite applies the column's TEXT affinity to
     * the literal, so response_id=3 still matches a stored "3".
     */
    public static String COL_FORM_RESPONSE_ID = "response_id";
    public static String COL_ID = "id";
    public static String COL_NAME = "name";
    /**
     * Read back as the item's label, not as a picture field.
     */
    public static String COL_PICTURE = "picture";

    /**
     * Define the name of the table
     */
    public static final String TABLE_NAME = "team_list2";

    /**
     * Define the structure of the team table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer, " +
            COL_GROUP_ID + " integer, " +
            COL_FORM_ID + " integer, " +
            COL_NAME + " text, " +
            COL_FORM_RESPONSE_ID + " text, " +
            COL_PICTURE + " text)";

    private static Team2TableAdapter mInstance = null;

    private Context mContext;

    /**
     * Constructor for controller
     *
     * @param context
     */
    private Team2TableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the first caller's context is kept; later arguments are ignored.
     */
    public static Team2TableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Team2TableAdapter(context.getApplicationContext());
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
        // A COUNT(*) projection yields one row whose single column is the total.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);

        int nb = 0;
        // With no row the count stays 0.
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
    public int add(List<OvourageTeam> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] tZ = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); i++) {
            OvourageTeam object = list.get(i);
            ContentValues values = new ContentValues();

            values.put(COL_ID, object.getId());
            // The object's ovourageId goes into the group_id column, which getItemsForQuestion
            // filters on.
            values.put(COL_GROUP_ID, object.getOvourageId());
            values.put(COL_NAME, object.getName());
            values.put(COL_FORM_ID, object.getFormId());
            values.put(COL_PICTURE, object.getPicture());
            values.put(COL_FORM_RESPONSE_ID, object.getResponseId());

            tZ[i] = values;
        }

        // Returns the row count reported by the resolver's bulkInsert.
        return mContext.getContentResolver().bulkInsert(uri, tZ);
    }

    /**
     * Method to clear the table
     *
     * @return boolean
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only if at least one row was deleted.
        if (mContext.getContentResolver().delete(uri, null, null) > 0)
            return true;
        return false;
    }

    /**
     * Method to return the list of team items for a form and a response,
     * filtered by group unless groupId is empty or "0"
     *
     * @param groupId
     * @param id
     * @param response
     * @return ArrayList<FormQuestionItem>
     */
    public ArrayList<FormQuestionItem> getItemsForQuestion(String groupId, long id, long response) {
        ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();

        // Both numbers are inlined, e.g. id 7 and response 3 give "form_id=7 AND response_id=3".
        String selection = COL_FORM_ID + "=" + id + " AND " + COL_FORM_RESPONSE_ID + "=" + response;
        String[] selectionArgs = null;
        // A null, empty or "0" group id skips the group filter; otherwise it is bound as an
        // argument rather than inlined.
        if (!TextUtils.isEmpty(groupId) && !groupId.equals("0")) {
            selection += " AND " + COL_GROUP_ID + "=?";
            selectionArgs = new String[]{groupId};
        }
        // Appended to the selection so rows that share an id come back as one, e.g. "form_id=7 AND
        // response_id=3 AND group_id=? GROUP BY id".
        selection += " GROUP BY " + COL_ID;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Items are sorted by team name.
        Cursor cursor = mContext.getContentResolver().query(uri, null, selection, selectionArgs, COL_NAME);

        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            // The id column is read as a string because FormQuestionItem takes a String id.
            item.setItemLabel(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
            item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_NAME)));
            items.add(item);
        }

        cursor.close();

        return items;
    }
}
