/*
 * Keeps saved copies of forms in the crm_form_save table through ContentProviderDB, which takes
 * the table name from the last segment of each Uri built here. Each row carries a status integer.
 * The list add stamps one status on every form, while the single add and update take the status
 * from the Form itself. The deletes and the queries select rows by that status. Rows read back get
 * their own row id as the saved id, and update relies on that value to find the row it overwrites.
 */
package com.pribedor.placeapp.controls.db.crm.form;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class CRMFormSaveTableAdapter {

    private Context mContext;
    /**
     * Single shared instance, created on the first getInstance call and returned unchanged from
     * then on.
     */
    private static CRMFormSaveTableAdapter mInstance;

    public final static String TABLE_NAME = "crm_form_save";

    public static String COL_ID = "id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_TYPE = "type";
    public static String COL_STATUS = "status";
    public static String COL_THEME_ID = "theme_id";
    public static String COL_DATE = "response_date";


    /**
     * The id column is an autoincrement key and no insert here supplies it, so each add makes a
     * new row even when that form id is already saved. Number columns not given in an insert
     * default to 0.
     */
    public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key autoincrement, "
            + COL_FORM_ID + " integer, "
            + COL_FORM_TITLE + " text, "
            + COL_TYPE + " text, "
            + COL_THEME_ID + " integer default 0, "
            + COL_PERE_ID + " integer default 0, "
            + COL_DATE+ " integer default 0, "
            + COL_STATUS + " integer default 0)";

    private CRMFormSaveTableAdapter(Context context) {
        this.mContext = context;
    }

    public static CRMFormSaveTableAdapter getInstance(Context context) {
        if(mInstance == null) {
            // The application context is kept rather than the caller's, so the long-lived instance
            // does not hold on to an Activity.
            mInstance = new CRMFormSaveTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int count = mContext.getContentResolver().delete(uri, null, null);

        return count > 0;
    }

    /**
     * Deletes every row whose status is anything but 1, so rows with status 1 outlive it. It
     * returns true only if at least one row was deleted.
     */
    public boolean clearForUpdating() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int count = mContext.getContentResolver().delete(uri, COL_STATUS+"<>1", null);

        return count > 0;
    }

    public boolean remove(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int count = mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null);

        return count > 0;
    }

    public boolean removeByStatus(int status) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int count = mContext.getContentResolver().delete(uri, COL_STATUS + "=" + status, null);

        return count > 0;
    }

    /**
     * Every row gets the status passed in, not the status on each Form. The whole batch runs in
     * one provider transaction, and the provider reports 0 if any insert throws, so a partial
     * count is never returned. An empty list gives an empty array and a count of 0.
     */
    public int add(List<Form> str_list, int status) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] values_list = new ContentValues[str_list.size()];

        for(int i = 0; i < str_list.size(); i++) {
            Form entity = str_list.get(i);

            ContentValues values = new ContentValues();
            values.put(COL_FORM_ID, entity.getId());
            values.put(COL_FORM_TITLE, entity.getTitle());
            values.put(COL_THEME_ID, entity.getThemeId());
            // The unique flag is stored as 1 or 0 in pere_id, and getFormFromCursor reads it back
            // as true only for exactly 1.
            values.put(COL_PERE_ID, (entity.isUnique()) ? 1 : 0);
            values.put(COL_TYPE, entity.getType());
            values.put(COL_STATUS, status);
            values.put(COL_DATE, entity.getResponseDate());

            values_list[i] = values;
        }

        return mContext.getContentResolver().bulkInsert(uri, values_list);
    }

    public long add(Form entity) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_FORM_ID, entity.getId());
        values.put(COL_FORM_TITLE, entity.getTitle());
        values.put(COL_THEME_ID, entity.getThemeId());
        values.put(COL_PERE_ID, (entity.isUnique()) ? 1 : 0);
        values.put(COL_TYPE, entity.getType());
        values.put(COL_STATUS, entity.getStatus());
        values.put(COL_DATE, entity.getResponseDate());

        Uri new_uri = mContext.getContentResolver().insert(uri, values);
        // The provider returns CONTENT_URI with the new row id appended, so a Uri ending in /42
        // yields 42 here.
        return Long.parseLong(new_uri.getLastPathSegment());
    }

    public void update(Form entity) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_FORM_ID, entity.getId());
        values.put(COL_FORM_TITLE, entity.getTitle());
        values.put(COL_THEME_ID, entity.getThemeId());
        values.put(COL_PERE_ID, (entity.isUnique()) ? 1 : 0);
        values.put(COL_TYPE, entity.getType());
        values.put(COL_STATUS, entity.getStatus());
        values.put(COL_DATE, entity.getResponseDate());

        // The row is matched by the saved id that getFormFromCursor filled in from the id column.
        // If no row has that id, nothing changes.
        mContext.getContentResolver().update(uri, values, COL_ID+"="+entity.getSavedId(), null);
    }

    public List<Form> getByStatus(int status) {
        List<Form> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String sel = COL_STATUS+"="+status;

        Cursor cursor = mContext.getContentResolver().query(uri, null, sel, null, null);

        while(cursor.moveToNext()) {
            list.add(getFormFromCursor(cursor));
        }

        cursor.close();

        return list;
    }

    public List<Form> getFormToSubmit() {
        List<Form> list = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Returns only the forms whose status is 2, with every column mapped.
        String sel = COL_STATUS+"=2";

        Cursor cursor = mContext.getContentResolver().query(uri, null, sel, null, null);

        while(cursor.moveToNext()) {
            list.add(getFormFromCursor(cursor));
        }

        cursor.close();

        return list;
    }

    public int getNotificationCount() {
        int count = 0;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Only the id column is projected because only the number of rows with status 1 is used.
        String sel = COL_STATUS+" IN (1)";

        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID},
                sel, null, null);

        count = cursor.getCount();

        cursor.close();

        return count;
    }

    /**
     * Expects a cursor positioned on a row that has every column by name, which the callers get
     * from their null projection.
     */
    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        form.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setUnique(cursor.getInt(cursor.getColumnIndex(COL_PERE_ID)) == 1);
        form.setThemeId(cursor.getLong(cursor.getColumnIndex(COL_THEME_ID)));
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        form.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
        form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));

        return form;
    }
}
