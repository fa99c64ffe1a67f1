/*
 * Keeps the set of favourite sequence ids in the favourites table. Its single column is the
 * primary key, so each id appears at most once. Ids are added one at a time or in bulk, tested
 * with isContain, removed singly or all at once, and listed in ascending order. Every call goes
 * through ContentProviderDB with the table name as the URI's last segment. One shared instance
 * lives on the application context.
 */
package com.pribedor.placeapp.controls.db.crm.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class FavouritesTableAdapter
{
    private static FavouritesTableAdapter mInstance = null;
    private Context mContext;

    public static FavouritesTableAdapter getInstance(Context context)
    {
        if (mInstance == null) mInstance = new FavouritesTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    private FavouritesTableAdapter(Context context)
    {
        mContext = context;
    }

    public static String COL_SEQUENCE_ID = "sequence_id";

    public static final String TABLE_NAME = "favourites",
            CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_SEQUENCE_ID + " integer primary key)";

    /**
     * Bulk form, committed in one transaction. A duplicate id replaces the existing row, so
     * re-adding a favourite still leaves one row. The method returns the provider's insert count.
     */
    public int add(List<Long> sequencesIds)
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] values = new ContentValues[sequencesIds.size()];

        for (int i = 0; i < sequencesIds.size(); i++)
        {
            ContentValues value = new ContentValues();
            value.put(COL_SEQUENCE_ID, sequencesIds.get(i));
            values[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    /**
     * The single insert goes through the provider's insert, which also sends a change
     * notification. The returned item URI is discarded.
     */
    public void add(Long sequenceId)
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues value = new ContentValues();
        value.put(COL_SEQUENCE_ID, sequenceId);
        mContext.getContentResolver().insert(uri, value);
    }

    public boolean isContain(long sequenceId)
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_SEQUENCE_ID + "=" + sequenceId, null, null);
        // Because sequence_id is the primary key, the count here is either 0 or 1.
        boolean isTrue = (cursor.getCount() > 0);
        cursor.close();
        return isTrue;
    }

    public boolean clear()
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int rowsDeleted = mContext.getContentResolver().delete(uri, null, null);
        return (rowsDeleted > 0);
    }

    /**
     * Returns false when the id was not a favourite.
     */
    public boolean remove(long sequenceId)
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int rowsDeleted = mContext.getContentResolver().delete(uri, COL_SEQUENCE_ID + "=" + sequenceId, null);
        return (rowsDeleted > 0);
    }

    public ArrayList<Long> getAll()
    {
        ArrayList<Long> sequencesIds = new ArrayList<Long>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Sorting by sequence_id returns ascending order, so ids added as 9, 3, 5 come back as 3,
        // 5, 9.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_SEQUENCE_ID);

        while (cursor.moveToNext())
        {
            long id = cursor.getLong(cursor.getColumnIndex(COL_SEQUENCE_ID));
            sequencesIds.add(id);
        }

        cursor.close();
        return sequencesIds;
    }
}
