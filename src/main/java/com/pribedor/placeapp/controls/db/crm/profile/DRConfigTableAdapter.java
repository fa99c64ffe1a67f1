/*
 * Stores and reads DRConfigObject column settings in the dr_config table through the content
 * provider. One application-context instance is shared. add writes a whole list with one bulk
 * insert, turning each boolean flag into 1 or 0. remove and getByRefId select rows by ref id.
 * getByRefId asks the provider to sort rows by column_order and maps each row back into a
 * DRConfigObject, treating a stored 1 as true.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.DRConfigObject;

import java.util.ArrayList;
import java.util.List;

public class DRConfigTableAdapter {

    public static final String TABLE_NAME = "dr_config";

    /**
     * id holds the object's column id, and ref_id groups all configuration rows that belong
     * together. Removals and queries use ref_id.
     */
    public static String COL_ID = "id";
    public static String COL_REF_ID = "ref_id";
    public static String COL_REF_COLUMN_ID = "ref_column_id";
    public static String COL_ORDER = "column_order";
    public static String COL_NAME = "name";
    public static String COL_IS_TITLE = "is_title";
    public static String COL_IS_FILTER = "is_filter";
    public static String COL_IS_LIST = "is_list";
    public static String COL_IS_CARD = "is_card";
    public static String COL_IS_FIELD = "is_field";
    public static String COL_IS_PERCENT = "is_percent";
    public static String COL_DISPLAY_NAME = "display_name";
    public static String COL_IS_ALERT = "is_alert";
    public static String COL_IS_TRIGGER = "is_trigger";
    public static String COL_IS_LIMIT_SUP = "is_limit_sup";
    public static String COL_IS_LIMIT_INF = "is_limit_inf";

    private static DRConfigTableAdapter mInstance;

    /**
     * Every flag column is an integer holding 0 or 1. Only column_order has a default, 0, which
     * sorts rows inserted without an order first.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer, " +
            COL_REF_ID + " integer, " +
            COL_NAME + " text, " +
            COL_IS_TITLE + " integer, " +
            COL_IS_FILTER + " integer, " +
            COL_IS_LIST + " integer, " +
            COL_IS_CARD + " integer, " +
            COL_IS_FIELD + " integer, " +
            COL_IS_PERCENT + " integer, " +
            COL_DISPLAY_NAME + " text, " +
            COL_IS_ALERT + " integer, " +
            COL_IS_TRIGGER + " integer, " +
            COL_REF_COLUMN_ID + " integer, " +
            COL_IS_LIMIT_INF + " integer, " +
            COL_IS_LIMIT_SUP + " integer, " +
            COL_ORDER + " integer default 0)";

    private Context mContext;

    private DRConfigTableAdapter(Context context) {
        mContext = context;
    }

    public static DRConfigTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DRConfigTableAdapter((context.getApplicationContext()));
        }
        return mInstance;
    }

    /**
     * Builds one row per DRConfigObject and inserts all of them in a single bulkInsert. It returns
     * the provider's inserted-row count, which is 0 for an empty list. Nothing removes existing
     * rows first, so calling add twice for the same ref id stores each column twice.
     */
    public int add(List<DRConfigObject> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            DRConfigObject column = list.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_ID, column.getColumnId());
            values.put(COL_REF_ID, column.getRefId());
            values.put(COL_REF_COLUMN_ID, column.getRefColumnId());
            values.put(COL_NAME, column.getColumnName());
            // Each boolean becomes 1 for true and 0 for false; getDRConfigObjectFromCursor
            // reverses this by testing for exactly 1.
            values.put(COL_IS_TITLE, column.isTitle() ? 1 : 0);
            values.put(COL_IS_FILTER, column.isFilter() ? 1 : 0);
            values.put(COL_IS_LIST, column.isList() ? 1 : 0);
            values.put(COL_IS_CARD, column.isCard() ? 1 : 0);
            values.put(COL_IS_FIELD, column.isField() ? 1 : 0);
            values.put(COL_IS_PERCENT, column.isPercent() ? 1 : 0);
            values.put(COL_DISPLAY_NAME, column.getDisplayName());
            values.put(COL_IS_ALERT, column.isAlert() ? 1 : 0);
            values.put(COL_IS_TRIGGER, column.isTrigger() ? 1 : 0);
            values.put(COL_IS_LIMIT_INF, column.isLimitInf() ? 1 : 0);
            values.put(COL_IS_LIMIT_SUP, column.isLimitSup() ? 1 : 0);
            values.put(COL_ORDER, column.getColumnOrder());
            contentValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns true only if at least one row was deleted.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public boolean remove(long refId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes every configuration row for refId; returns false when none existed.
        return mContext.getContentResolver().delete(uri, COL_REF_ID + "=" + refId, null) > 0;
    }

    /**
     * Passes COL_ORDER as the sort order with no direction, so rows come back in ascending
     * column_order. For example, orders 2, 0, 1 are returned as 0, 1, 2. Rows with equal order
     * have no defined relative order.
     */
    public ArrayList<DRConfigObject> getByRefId(long refId) {
        ArrayList<DRConfigObject> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_REF_ID + "=" + refId, null, COL_ORDER);
        while (cursor.moveToNext()) {
            DRConfigObject column = getDRConfigObjectFromCursor(cursor);
            list.add(column);
        }
        cursor.close();
        return list;
    }

    /**
     * Reads every stored column back. A flag counts as true only if its integer is exactly 1, so
     * any other stored number reads as false.
     */
    private DRConfigObject getDRConfigObjectFromCursor(Cursor cursor) {
        DRConfigObject column = new DRConfigObject();
        column.setColumnId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        column.setRefColumnId(cursor.getLong(cursor.getColumnIndex(COL_REF_COLUMN_ID)));
        column.setRefId(cursor.getLong(cursor.getColumnIndex(COL_REF_ID)));
        column.setColumnName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        column.setColumnOrder(cursor.getLong(cursor.getColumnIndex(COL_ORDER)));
        column.setTitle(cursor.getInt(cursor.getColumnIndex(COL_IS_TITLE)) == 1);
        column.setFilter(cursor.getInt(cursor.getColumnIndex(COL_IS_FILTER)) == 1);
        column.setList(cursor.getInt(cursor.getColumnIndex(COL_IS_LIST)) == 1);
        column.setCard(cursor.getInt(cursor.getColumnIndex(COL_IS_CARD)) == 1);
        column.setField(cursor.getInt(cursor.getColumnIndex(COL_IS_FIELD)) == 1);
        column.setPercent(cursor.getInt(cursor.getColumnIndex(COL_IS_PERCENT)) == 1);
        column.setDisplayName(cursor.getString(cursor.getColumnIndex(COL_DISPLAY_NAME)));
        column.setAlert(cursor.getInt(cursor.getColumnIndex(COL_IS_ALERT)) == 1);
        column.setTrigger(cursor.getInt(cursor.getColumnIndex(COL_IS_TRIGGER)) == 1);
        column.setLimitInf(cursor.getInt(cursor.getColumnIndex(COL_IS_LIMIT_INF)) == 1);
        column.setLimitSup(cursor.getInt(cursor.getColumnIndex(COL_IS_LIMIT_SUP)) == 1);
        return column;
    }
}
