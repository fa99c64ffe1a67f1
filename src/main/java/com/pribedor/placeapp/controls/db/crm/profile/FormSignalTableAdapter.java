/*
 * Keeps signal forms in the crm_form_signal_list table and reads them back through the app's
 * content provider. One shared instance, built from the application context, serves all callers,
 * and each method forms the table URI by appending TABLE_NAME to ContentProviderDB.CONTENT_URI.
 * add writes Form lists, getAll and getById read rows back through getFormFromCursor, and clear
 * empties the table.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class FormSignalTableAdapter {

    public static final String TABLE_NAME = "crm_form_signal_list";

    public static String COL_ID = "form_id";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_TYPE = "type";
    public static String COL_IS_PERE = "is_pere";
    public static String COL_PERE_ID = "pere_id";

    /**
     * No primary key is declared, so the same form id can be stored twice; is_pere and pere_id
     * default to 0 when an insert leaves them out.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer, " + COL_FORM_TITLE + " text, " + COL_TYPE + " text, " + COL_IS_PERE + " integer default 0, "+ COL_PERE_ID+" integer default 0)";

    private Context mContext;

    private static FormSignalTableAdapter mInstance;

    private FormSignalTableAdapter(Context ct) {
        mContext = ct;
    }

    /**
     * Created on the first call; later calls ignore ct and return the same instance, which holds
     * the application context.
     */
    public static FormSignalTableAdapter getInstance(Context ct) {
        if (mInstance == null)
            mInstance = new FormSignalTableAdapter(ct.getApplicationContext());
        return mInstance;
    }

    /**
     * The COUNT(*) projection yields one row whose first column is the total; count stays 0 if no
     * row comes back.
     */
    public int getCount() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = 0;

        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    public int add(List<Form> forms) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values[] = new ContentValues[forms.size()];

        for (int i = 0; i < forms.size(); i++) {
            Form form = forms.get(i);

            ContentValues value = new ContentValues();
            value.put(COL_ID, form.getId());
            value.put(COL_FORM_TITLE, form.getTitle());
            value.put(COL_TYPE, form.getType());
            // The unique flag is stored as 1 or 0, and getFormFromCursor treats only 1 as true.
            value.put(COL_IS_PERE, form.isUnique() ? 1 : 0);
            value.put(COL_PERE_ID, form.getPereID());

            values[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The null selection deletes every row; returns true only if some row was deleted, so
        // clearing an empty table returns false.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<Form> getAll() {
        ArrayList<Form> forms = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Only rows with pere_id 0 are returned, sorted by title; a form with pere_id 7 is left
        // out, and no match gives an empty list.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_PERE_ID+"=0", null, COL_FORM_TITLE);

        while (cursor.moveToNext()) {
            forms.add(getFormFromCursor(cursor));
        }

        cursor.close();
        return forms;
    }

    public Form getById(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns the first matching row, or null when the id is absent.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
        Form form = null;
        if (cursor.moveToFirst()) {
            form = getFormFromCursor(cursor);
        }
        cursor.close();
        return form;
    }

    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setUnique(cursor.getInt(cursor.getColumnIndex(COL_IS_PERE)) == 1);
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        form.setPereID(cursor.getInt(cursor.getColumnIndex(COL_PERE_ID)));
        return form;
    }
}
