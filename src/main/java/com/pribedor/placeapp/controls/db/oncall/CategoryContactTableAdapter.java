/*
 * Writes and wipes rows of a two-column table that links category ids to contact ids. It goes
 * through the content provider rather than opening the database directly. Each call builds a URI
 * whose last path segment is the table name, and the provider uses that segment to pick the table.
 * Callers get the application-context singleton with getInstance, then call add or clear on it.
 */
package com.pribedor.placeapp.controls.db.oncall;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.util.List;

public class CategoryContactTableAdapter {

    public static final String TABLE_NAME = "category_contact";

    public static String COL_CATEGORY_ID = "category_id";
    public static String COL_CONTACT_ID = "contact_id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_CATEGORY_ID + " integer, "
            + COL_CONTACT_ID + " integer"
            + ")";

    //******Singleton********

    private Context mContext;

    private static CategoryContactTableAdapter mInstance;

    private CategoryContactTableAdapter(Context context) {
        mContext = context;
    }

    public static CategoryContactTableAdapter getInstance(Context context) { // context = getApplicationContext() to avoid leak
        if (mInstance == null) {
            mInstance = new CategoryContactTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Each pair's first value is stored as the category id and its second as the contact id. An
     * empty list sends an empty array and returns 0. The result is the provider's count of
     * inserted rows, which is 0 if the batch failed.
     */
    public int add(List<Pair<Long, Long>> categoryIdContactIds) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] values = new ContentValues[categoryIdContactIds.size()];
        for (int i = 0; i < categoryIdContactIds.size(); i++) {
            Pair<Long, Long> pair = categoryIdContactIds.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_CATEGORY_ID, pair.first);
            cv.put(COL_CONTACT_ID, pair.second);
            values[i] = cv;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null selection deletes every link row. The result is false when the table was already
        // empty.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

}
