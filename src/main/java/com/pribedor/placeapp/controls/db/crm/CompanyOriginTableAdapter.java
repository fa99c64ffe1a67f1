/*
 * Keeps company origins in the company_origin table as id and name pairs, with id as the primary
 * key, and works through the app's content provider. A single lazily created instance serves every
 * caller. Lists arrive through one bulk insert, and single origins go through a
 * look-up-then-insert-or-update step. The whole set can be wiped with clear or read back sorted by
 * name.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.CompanyOrigin;

import java.util.ArrayList;
import java.util.List;

public class CompanyOriginTableAdapter {

    private static CompanyOriginTableAdapter mInstance;

    public static final String TABLE_NAME = "company_origin";

    public static String COL_ID = "id";
    public static String COL_NAME = "name";

    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer primary key, "
                    + COL_NAME + " text)";

    private Context mContext;

    private CompanyOriginTableAdapter(Context context) {
        mContext = context;
    }

    public static CompanyOriginTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CompanyOriginTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Returns how many rows bulkInsert reports as stored; an empty list yields zero. Ids already
     * in the table are not looked up first.
     */
    public int add(List<CompanyOrigin> origins) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] cvs = new ContentValues[origins.size()];
        for (int i = 0; i < origins.size(); i++) {
            CompanyOrigin origin = origins.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, origin.getId());
            cv.put(COL_NAME, origin.getName());
            cvs[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, cvs);
    }

    public long addOrUpdate(CompanyOrigin origin) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, origin.getId());
        cv.put(COL_NAME, origin.getName());
        // Only the id column is fetched, because the query just decides between insert and update.
        // For origin id 3 the selection reads id=3.
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ID},
                COL_ID + "=" + origin.getId(), null, null);
        // An empty cursor means the origin is new and is inserted; otherwise the existing row's
        // name is replaced. The method returns the id it was given.
        if (!c.moveToFirst())
            mContext.getContentResolver().insert(uri, cv);
        else
            mContext.getContentResolver().update(uri, cv, COL_ID + "=" +
                    origin.getId(), null);
        c.close();
        return origin.getId();
    }

    /**
     * Deletes every row and returns false if there was nothing to delete.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<CompanyOrigin> getAll() {
        ArrayList<CompanyOrigin> origins = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Origins come back ordered by upper-cased name, so names that differ only in case sort
        // together.
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, "UPPER(" + COL_NAME
                + ") ASC");
        while (c.moveToNext()) {
            CompanyOrigin origin = new CompanyOrigin();
            origin.setId(c.getLong(c.getColumnIndex(COL_ID)));
            origin.setName(c.getString(c.getColumnIndex(COL_NAME)));
            origins.add(origin);
        }
        c.close();
        return origins;
    }
}
