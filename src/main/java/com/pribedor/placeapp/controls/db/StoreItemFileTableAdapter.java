/*
 * Keeps the files attached to store items in one table reached through the app's content provider,
 * each row linked to its store item by a store item id. Every method builds the same URI by
 * appending the table name to ContentProviderDB.CONTENT_URI and goes through the content resolver
 * of the context given to the constructor. Files are written one at a time by addFile, removed per
 * store item or all at once, and read back per store item sorted by their order column.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.StoreItemFile;

import java.util.ArrayList;

public class StoreItemFileTableAdapter {
    private Context mContext;
    public static final String TABLE_NAME =
            "placeapp_pro_store_item_files";
    private static final String C_ID = "placeapp_pro_id";
    private static final String C_NAME = "placeapp_pro_title";
    private static final String C_FILE = "placeapp_pro_file";
    private static final String C_STORE_ITEM_ID = "placeapp_pro_store_item_id";
    private static final String C_ORDER = "placeapp_pro_order";

    /**
     * The id is an integer primary key, so two files with the same id cannot both be stored; the
     * order column must be non-null.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + "IF NOT EXISTS " + TABLE_NAME + " (" + C_ID
            + " integer primary key, " + C_STORE_ITEM_ID + " integer, "
            + C_NAME + " text, " + C_FILE + " text, " + C_ORDER
            + " integer not null"
            + ")";

    public StoreItemFileTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * synchronized only serializes addFile calls made on the same adapter instance.
     */
    public synchronized void addFile(StoreItemFile storeItemFile) {

        ContentValues vals = new ContentValues();

        // The id comes from the object, not from the database, so adding an already stored id
        // breaks the primary key rule.
        vals.put(C_ID, storeItemFile.getId());
        vals.put(C_STORE_ITEM_ID, storeItemFile.getStoreItemId());
        vals.put(C_NAME, storeItemFile.getName());
        vals.put(C_FILE, storeItemFile.getFile());
        vals.put(C_ORDER, storeItemFile.getOrder());

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);

        mContext.getContentResolver().insert(uri, vals);

    }

    public boolean clear(long mStoreItemId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // The numeric id is concatenated straight into the selection, e.g. 42 gives
        // "placeapp_pro_store_item_id=42"; the result is false when the item had no files.
        int val = mContext.getContentResolver().delete(uri, C_STORE_ITEM_ID + "=" + mStoreItemId,
                null);
        return (val > 0);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // A null selection removes every row of the table.
        int val = mContext.getContentResolver().delete(uri, null,
                null);
        return (val > 0);
    }

    public ArrayList<StoreItemFile> getByStoreItem(long mStoreItemId) {
        ArrayList<StoreItemFile> list = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);

        // Only the rows of one store item are read, lowest order value first.
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                C_STORE_ITEM_ID + "=" + mStoreItemId, null, C_ORDER + " ASC");

        // moveToFirst is false on an empty result, so the list comes back empty.
        if (cursor.moveToFirst()) {
            do {
                list.add(getStoreItemFileFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }


    private StoreItemFile getStoreItemFileFromCursor(Cursor cursor) {
        StoreItemFile file = new StoreItemFile();

        // Columns are looked up by name, so this works whatever column order the provider returns.
        file.setId(cursor.getLong(cursor.getColumnIndex(C_ID)));
        file.setName(cursor.getString(cursor.getColumnIndex(C_NAME)));
        file.setFile(cursor.getString(cursor.getColumnIndex(C_FILE)));
        file.setStoreItemId(cursor.getLong(cursor.getColumnIndex(C_STORE_ITEM_ID)));
        file.setOrder(cursor.getLong(cursor.getColumnIndex(C_ORDER)));

        return file;
    }


}
