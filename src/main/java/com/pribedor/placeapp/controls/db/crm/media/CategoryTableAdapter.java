/*
 * Stores and reads ad categories in the media_categories table through ContentProviderDB. The
 * table is addressed by appending its name to the provider's content URI. Categories form a tree:
 * each row's ovourage_id column holds its parent's item_id, and rows whose parent is 0 are the top
 * level. Writers turn AdsCategory objects into ContentValues and pass them to bulkInsert. Readers
 * run a query, walk the cursor, map each row through getCategoryFromCursor and close the cursor
 * before returning. One shared instance is kept, built on the application context.
 */
package com.pribedor.placeapp.controls.db.crm.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AdsCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryTableAdapter
{
    private Context mContext;
    private static CategoryTableAdapter mInstance = null;

    /**
     * Creates the single instance on the first call only, so later calls ignore their context
     * argument. The instance holds the application context so that it does not keep an Activity
     * alive.
     */
    public static CategoryTableAdapter getInstance(Context context)
    {
        if (mInstance == null) mInstance = new CategoryTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    private CategoryTableAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * These names are used both by CREATE_TABLE and by every query and row mapping below, so
     * renaming one changes the schema and the lookups together.
     */
    public static String COL_ID = "item_id", COL_NAME = "name", COL_PERE_ID = "ovourage_id";

    public static final String TABLE_NAME = "media_categories",
            CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer primary key," + COL_NAME + " text, " + COL_PERE_ID + " integer)";

    /**
     * Sends all categories in one bulkInsert. The provider inserts with replace-on-conflict on
     * item_id, so re-adding an existing id overwrites that row. The count comes back as zero if
     * any insert threw, because the whole transaction then rolls back. An empty list gives an
     * empty array and a count of zero.
     */
    public int add(List<AdsCategory> categories)
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] values = new ContentValues[categories.size()];

        for (int i = 0; i < categories.size(); i++)
        {
            AdsCategory ville = categories.get(i);
            ContentValues value = new ContentValues();
            value.put(COL_NAME, ville.getName());
            value.put(COL_ID, ville.getId());
            value.put(COL_PERE_ID, ville.getPereId());
            values[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    /**
     * Deletes every row and returns false when the table was already empty.
     */
    public boolean clear()
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int rowsDeleted = mContext.getContentResolver().delete(uri, null, null);
        return (rowsDeleted > 0);
    }

    /**
     * The id is passed as a bound argument. The method returns null when no row has that id.
     */
    public AdsCategory getById(long id)
    {
        AdsCategory category = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=?", new String[] { String.valueOf(id) }, null);

        if (cursor.moveToFirst())
        {
            category = getCategoryFromCursor(cursor);
        }

        cursor.close();
        return category;
    }

    public ArrayList<AdsCategory> getAll()
    {
        ArrayList<AdsCategory> categories = new ArrayList<AdsCategory>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);

        while (cursor.moveToNext())
        {
            AdsCategory categorys = getCategoryFromCursor(cursor);
            categories.add(categorys);
        }

        cursor.close();
        return categories;
    }

    /**
     * Returns the direct children of the given parent, or an empty list when it has none.
     */
    public ArrayList<AdsCategory> getSubCategories(long pereId)
    {
        ArrayList<AdsCategory> categories = new ArrayList<AdsCategory>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_PERE_ID + "="+pereId, null, null);

        while (cursor.moveToNext())
        {
            AdsCategory category = getCategoryFromCursor(cursor);
            categories.add(category);
        }

        cursor.close();
        return categories;
    }

    /**
     * Top-level categories are the rows whose parent column is 0.
     */
    public ArrayList<AdsCategory> getCategories()
    {
        ArrayList<AdsCategory> categories = new ArrayList<AdsCategory>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_PERE_ID + "=0", null, null);

        while (cursor.moveToNext())
        {
            AdsCategory category = getCategoryFromCursor(cursor);
            categories.add(category);
        }

        cursor.close();
        return categories;
    }

    /**
     * Takes a category id and returns that category's parent. The subquery reads the parent id of
     * row pereId, and the outer filter selects the row with that id. Example: if row 12 has
     * ovourage_id 4, passing 12 returns category 4. A top-level row has parent 0, so it gives null
     * unless a row with id 0 exists.
     */
    public AdsCategory getCategoryByPereId(long pereId)
    {
        AdsCategory category = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String sql =  COL_ID + " IN "+" (SELECT "+COL_PERE_ID +" FROM " + TABLE_NAME + " WHERE "+COL_ID+"="+pereId+")";

        Cursor cursor = mContext.getContentResolver().query(uri, null, sql, null, null);

        if (cursor.moveToFirst())
        {
            category = getCategoryFromCursor(cursor);
        }

        cursor.close();
        return  category ;
    }

    /**
     * Columns are looked up by name, so the mapping does not depend on column order. Every query
     * here passes a null projection, which returns all columns.
     */
    private AdsCategory getCategoryFromCursor(Cursor cursor)
    {
        AdsCategory category = new AdsCategory();
        category.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        category.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        category.setPereId(cursor.getLong(cursor.getColumnIndex(COL_PERE_ID)));

        return category;
    }
}
