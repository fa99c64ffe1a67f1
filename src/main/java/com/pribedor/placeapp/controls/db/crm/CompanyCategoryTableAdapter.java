/*
 * Stores company categories in the company_category table, keyed by an integer id, and reads them
 * back through the app's content provider. getInstance hands out one shared adapter. add
 * bulk-inserts a list, addOrUpdate writes one category after checking whether its id already
 * exists, and clear empties the table. getAll and getCategoryById rebuild CompanyCategory objects
 * from cursor rows.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.CompanyCategory;

import java.util.ArrayList;
import java.util.List;

public class CompanyCategoryTableAdapter {

    private static CompanyCategoryTableAdapter mInstance;

    public static final String TABLE_NAME = "company_category";

    public static String COL_ID = "id";
    public static String COL_NAME = "name";

    /**
     * id is the primary key, so the table holds at most one row per category id.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer primary key, "
                    + COL_NAME + " text)";

    private Context mContext;

    private CompanyCategoryTableAdapter(Context context) {
        mContext = context;
    }

    public static CompanyCategoryTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CompanyCategoryTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * The result is the row count reported by bulkInsert, which is zero for an empty list. Rows
     * are not checked against ids already stored.
     */
    public int add(List<CompanyCategory> categories) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] cvs = new ContentValues[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            CompanyCategory category = categories.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, category.getId());
            cv.put(COL_NAME, category.getName());
            cvs[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, cvs);
    }

    public long addOrUpdate(CompanyCategory category) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, category.getId());
        cv.put(COL_NAME, category.getName());
        // The id is concatenated into the selection, so id 7 gives the clause id=7. A one-column
        // projection is enough because only the row's existence matters.
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ID},
                COL_ID + "=" + category.getId(), null, null);
        // No match inserts the full row; a match updates the name in place, and the id is
        // rewritten to the same value. The returned value is the category's own id, not a provider
        // result.
        if (!c.moveToFirst())
            mContext.getContentResolver().insert(uri, cv);
        else
            mContext.getContentResolver().update(uri, cv, COL_ID + "=" +
                    category.getId(), null);
        c.close();
        return category.getId();
    }

    /**
     * Returns true only when at least one row was removed, so clearing an empty table returns
     * false.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<CompanyCategory> getAll() {
        ArrayList<CompanyCategory> categories = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Sorting on UPPER(name) makes the order ignore letter case, so "apple" comes before
        // "Banana".
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, "UPPER(" + COL_NAME
                + ") ASC");
        while (c.moveToNext()) {
            CompanyCategory category = new CompanyCategory();
            category.setId(c.getLong(c.getColumnIndex(COL_ID)));
            category.setName(c.getString(c.getColumnIndex(COL_NAME)));
            categories.add(category);
        }
        c.close();
        return categories;
    }

    /**
     * Returns null when no row has this id; the primary key lets at most one row match.
     */
    public CompanyCategory getCategoryById(long id) {
        CompanyCategory category = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id,
                null, null);
        if (c.moveToFirst()) {
            category = new CompanyCategory();
            category.setId(c.getLong(c.getColumnIndex(COL_ID)));
            category.setName(c.getString(c.getColumnIndex(COL_NAME)));
        }
        c.close();
        return category;
    }
}
