/*
 * Stores categories (id and name) and reads them back through the content provider, attaching each
 * category's contacts as it reads. getAll walks the category rows sorted by name. For each one it
 * asks ContactTableAdapter for the contacts linked through the category_contact table, so that
 * table and the contacts table must both be filled for the lists to be non-empty. Writes go
 * through the provider's bulkInsert, and clear deletes all rows.
 */
package com.pribedor.placeapp.controls.db.oncall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.oncall.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryTableAdapter {

    public static final String TABLE_NAME = "catergories";

    public static String COL_ID = "id";
    public static String COL_NAME = "name";

    /**
     * The id column has no primary key or unique constraint, so the provider's replace-on-conflict
     * insert never merges rows here. Adding the same category twice stores two rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_ID + " integer, "
            + COL_NAME + " text"
            + ")";

    //******Singleton********

    private Context mContext;

    private static CategoryTableAdapter mInstance;

    private CategoryTableAdapter(Context context) {
        mContext = context;
    }

    public static CategoryTableAdapter getInstance(Context context) { // context = getApplicationContext() to avoid leak
        if (mInstance == null) {
            mInstance = new CategoryTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<Category> categories) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] values = new ContentValues[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, category.getId());
            cv.put(COL_NAME, category.getName());
            values[i] = cv;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public int getCount() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Only the id column is projected, because just the row count is needed.
        Cursor cursor = mContext.getContentResolver().query(uri,
                new String[]{COL_ID},
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<Category> getAll() {
        ArrayList<Category> categories = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                null, null, COL_NAME + " ASC");
        // Each category row triggers its own contact query, so reading 5 categories issues 6
        // queries in all.
        while (cursor.moveToNext()) {
            Category category = getCategoryFromCursor(cursor);
            category.setContacts(ContactTableAdapter
                            .getInstance(mContext)
                            .getByCategoryId(category.getId())
            );
            categories.add(category);
        }
        cursor.close();
        return categories;
    }


    //******Helpers********


    private Category getCategoryFromCursor(Cursor cursor) {
        Category category = new Category();
        // Columns are located by name. getAll's null projection supplies both of them.
        category.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        category.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        // Every category built from the database starts in the opened state.
        category.setOpened(true);
        return category;
    }

}
