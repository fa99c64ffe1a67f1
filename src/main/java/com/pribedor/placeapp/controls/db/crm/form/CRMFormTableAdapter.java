/*
 * Caches the list of available forms in crm_form_list through ContentProviderDB, storing only the
 * id, title, type and unique flag. The table has no key, so bulk adds append rows and a repeated
 * form id becomes a duplicate. clear empties the table, and reads map rows back to Form objects
 * that carry no saved id, status, theme or date.
 */
package com.pribedor.placeapp.controls.db.crm.form;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class CRMFormTableAdapter {

    private Context mContext;
    private static CRMFormTableAdapter mInstance;

    public final static String TABLE_NAME = "crm_form_list";

    public static String COL_ID = "form_id";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_TYPE = "type";


    /**
     * No primary key or unique column is declared, so the replace conflict rule used by the
     * provider never fires here and one form id can sit in several rows.
     */
    public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_FORM_TITLE + " text, "
            + COL_TYPE + " text, "
            + COL_PERE_ID + " integer default 0)";

    private CRMFormTableAdapter(Context context) {
        this.mContext = context;
    }

    public static CRMFormTableAdapter getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new CRMFormTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    public int getCount() {
        int count = 0;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // The projection makes the database compute COUNT(*), so the cursor holds one row with the
        // total in column 0. If no row comes back, the starting value of 0 is returned.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);

        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        cursor.close();

        return count;
    }

    /**
     * Appends one row per Form in a single provider transaction. The result is the number of rows
     * inserted, or 0 if any insert throws.
     */
    public int add(List<Form> str_list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] values_list = new ContentValues[str_list.size()];

        for(int i = 0; i < str_list.size(); i++) {
            Form entity = str_list.get(i);

            ContentValues values = new ContentValues();
            values.put(COL_ID, entity.getId());
            values.put(COL_FORM_TITLE, entity.getTitle());
            values.put(COL_TYPE, entity.getType());
            values.put(COL_PERE_ID, (entity.isUnique()) ? 1 : 0);

            values_list[i] = values;
        }

        return mContext.getContentResolver().bulkInsert(uri, values_list);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int count = mContext.getContentResolver().delete(uri, null, null);

        return count > 0;
    }

    public ArrayList<Form> getAll() {
        ArrayList<Form> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, null,
                null, null);

        while(cursor.moveToNext()) {
            list.add(getFormFromCursor(cursor));
        }

        cursor.close();

        return list;
    }

    public Form getById(long formId) {
        Form form = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // When a form id is duplicated, only the first row returned is used. Null comes back when
        // no row matches.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + formId,
                null, null);

        if(cursor.moveToFirst()) {
            form = getFormFromCursor(cursor);
        }

        cursor.close();

        return form;
    }



    /**
     * Fills only the four fields this table stores.
     */
    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setUnique(cursor.getInt(cursor.getColumnIndex(COL_PERE_ID)) == 1);
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));

        return form;
    }
}
