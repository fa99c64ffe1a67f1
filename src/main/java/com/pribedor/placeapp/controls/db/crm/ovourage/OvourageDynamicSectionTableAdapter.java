/*
 * Keeps per-project dynamic sections in the dynamic_section table through the app's content
 * provider. add writes MenuItem objects in one bulkInsert. getByProjectId reads them back in
 * section_order through getMenuItemFromCursor. getCount and clear work on the whole table, and
 * callers get the single instance from getInstance.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.MenuItem;
import com.stopebolawhoofficial.R;

import java.util.ArrayList;
import java.util.List;

public class OvourageDynamicSectionTableAdapter {
    private Context mContext;

    public static final String TABLE_NAME = "dynamic_section";

    public static String COL_ID = "id";
    public static String COL_NAME = "name";
    public static String COL_LOGO = "logo";
    public static String COL_ORDER = "section_order";
    public static String COL_PROJECT_ID = "project_id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (" +
            COL_ID+" integer, "+
            COL_PROJECT_ID+" integer, "+
            COL_NAME+" text, "+
            COL_LOGO+" text, "+
            COL_ORDER+" integer)";

    private static OvourageDynamicSectionTableAdapter mInstance;
    /**
     * The first call creates the instance with the application context. Later calls return that
     * same instance whatever context they pass.
     */
    public static OvourageDynamicSectionTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new OvourageDynamicSectionTableAdapter(context.getApplicationContext());

        return mInstance;
    }

    private OvourageDynamicSectionTableAdapter(Context context) {
        mContext = context;
    }

    public int getCount() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = 0;
        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Stores getItemId as the row id, not getId, because on read getId is filled with a fixed view
     * id. Returns the count bulkInsert reports.
     */
    public int add(List<MenuItem> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[list.size()];
        for (int i=0; i < list.size();i++) {
            MenuItem menuItem = list.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, menuItem.getItemId());
            cv.put(COL_PROJECT_ID, menuItem.getProjectId());
            cv.put(COL_NAME, menuItem.getTitle());
            cv.put(COL_LOGO, menuItem.getLogo());
            cv.put(COL_ORDER, menuItem.getOrder());
            contentValues[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    /**
     * With no selection every project's sections are deleted. It returns true only if at least one
     * row went.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        return (resolver.delete(uri, null, null) > 0);
    }

    /**
     * The project id is written inline as a number, and rows are sorted by section_order
     * ascending. Items keep their stored order even though the order value is not copied back into
     * each MenuItem.
     */
    public ArrayList<MenuItem> getByProjectId(long projectId) {
        ArrayList<MenuItem> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, COL_PROJECT_ID +"="+projectId, null, COL_ORDER);
        while (cursor.moveToNext()) {
            MenuItem menuItem = getMenuItemFromCursor(cursor);
            list.add(menuItem);
        }
        cursor.close();
        return list;
    }

    /**
     * Every item gets the same view id, R.id.menu_ovourage_dynamic, so sections are told apart
     * only by itemId. section_order is used for sorting but never read back here.
     */
    private MenuItem getMenuItemFromCursor(Cursor cursor) {
        MenuItem menuItem = new MenuItem();
        menuItem.setId(R.id.menu_ovourage_dynamic);
        menuItem.setItemId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        menuItem.setProjectId(cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID)));
        menuItem.setTitle(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        menuItem.setLogo(cursor.getString(cursor.getColumnIndex(COL_LOGO)));
        return menuItem;
    }
}
