/*
 * Stores DRData records in dr_data with one row per entry in a record's key/value map. Each row
 * repeats the record's order id and ref id. add writes one bulk insert per record. getByRefId
 * rebuilds the records: it first finds the distinct order ids for a ref id, then loads each
 * order's key/value rows into a fresh DRData. remove and clear delete rows, and both report
 * whether anything was deleted.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.DRData;

import java.util.ArrayList;
import java.util.List;

public class DRDataTableAdapter {

    public static final String TABLE_NAME = "dr_data";

    public static String COL_ORDER_ID = "order_id";
    public static String COL_REF_ID = "ref_id";
    public static String COL_DATA_KEY = "data_key";
    public static String COL_DATA_VALUE = "data_value";

    private static DRDataTableAdapter mInstance;

    /**
     * No key columns are declared, so each map entry becomes a separate row and nothing prevents
     * duplicate keys for the same order id.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ORDER_ID + " integer, " +
            COL_REF_ID + " integer, " +
            COL_DATA_KEY + " text, " +
            COL_DATA_VALUE + " text)";

    private Context mContext;

    private DRDataTableAdapter(Context context) {
        mContext = context;
    }

    public static DRDataTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DRDataTableAdapter((context.getApplicationContext()));
        }
        return mInstance;
    }

    /**
     * Issues one bulkInsert per DRData, each holding one row per map entry, and sums the returned
     * counts. For example, records with 3 and 2 entries give 5 when every row is inserted. A
     * record with an empty map sends an empty array.
     */
    public int add(List<DRData> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            DRData data = list.get(i);
            ContentValues[] contentValues = new ContentValues[data.getValues().size()];
            int j = 0;
            for (String key : data.getValues().keySet()) {
                ContentValues values = new ContentValues();
                values.put(COL_ORDER_ID, data.getOrderId());
                values.put(COL_REF_ID, data.getRefId());
                values.put(COL_DATA_KEY, key);
                values.put(COL_DATA_VALUE, data.getValues().get(key));
                contentValues[j++] = values;
            }
            count += mContext.getContentResolver().bulkInsert(uri, contentValues);
        }
        return count;
    }

    public boolean remove(long refId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_REF_ID + "=" + refId, null) > 0;
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<DRData> getByRefId(long refId) {
        ArrayList<DRData> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // GROUP BY is appended to the selection text, so the outer cursor yields one row per
        // order_id under this ref id. Each of those rows starts a new DRData.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_REF_ID + "=" + refId + " GROUP BY " + COL_ORDER_ID, null, null);
        while (cursor.moveToNext()) {
            DRData data = getDRDRDataFromCursor(cursor);
            // A second query per order id fetches all of its key/value rows. For example, rows
            // (order 1: a, b) and (order 2: c) give two DRData with maps {a, b} and {c}.
            Cursor dataCursor = mContext.getContentResolver().query(uri, null, COL_REF_ID + "=" + refId + " AND " + COL_ORDER_ID + "=" + data.getOrderId(), null, null);
            while (dataCursor.moveToNext()) {
                // The column indexes are looked up on the outer cursor. Both queries request all
                // columns of the same table, so the positions match the inner cursor.
                String key = dataCursor.getString(cursor.getColumnIndex(COL_DATA_KEY));
                String value = dataCursor.getString(cursor.getColumnIndex(COL_DATA_VALUE));
                data.getValues().put(key, value);
            }
            dataCursor.close();
            list.add(data);
        }
        cursor.close();
        return list;
    }

    /**
     * Reads only ref_id and order_id; the key/value map is filled by the caller's second query.
     */
    private DRData getDRDRDataFromCursor(Cursor cursor) {
        DRData data = new DRData();
        data.setRefId(cursor.getLong(cursor.getColumnIndex(COL_REF_ID)));
        data.setOrderId(cursor.getLong(cursor.getColumnIndex(COL_ORDER_ID)));
        return data;
    }
}
