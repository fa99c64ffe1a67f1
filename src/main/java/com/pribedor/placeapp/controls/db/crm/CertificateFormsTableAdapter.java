/*
 * Keeps a local list of certificate forms in a table behind the content provider, where each row
 * gets an autoincremented local id that the class calls the saved id. Forms are written in bulk or
 * one at a time, and the single insert reads the new row id from the returned URI and stores it on
 * the Form. Status updates and removals find rows by that saved id, while isExist matches the form
 * id column. All read methods share getFormFromCursor to turn rows back into Form objects,
 * filtering by status, project or both.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class CertificateFormsTableAdapter {

    public static final String TABLE_NAME = "certificate_form_list";

    /**
     * This is the local autoincrement key. It differs from COL_ID, which holds the form's own id
     * and may repeat across rows.
     */
    public static String COL_LOCAL_ID = "local_id";
    public static String COL_ID = "form_id";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_PROJECT_ID = "project_id";
    public static String COL_STRUCT_ITEM_ID = "struct_item_id";
    public static String COL_STRUCT_ITEM_NAME = "struct_item_name";
    public static String COL_STRUCT_LEVEL = "struct_level";
    public static String COL_STATUS = "status";
    public static String COL_RESPONSE_ID = "response_id";
    public static String COL_USER_NAME = "user_name";
    public static String COL_RESPONSE_DATE = "response_date";
    public static String COL_IS_FILLED = "is_filled";

    /**
     * The integer columns default to 0, so they read back as 0 when an insert leaves them out. The
     * text columns have no default.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            CertificateFormsTableAdapter.TABLE_NAME + " ("
            + CertificateFormsTableAdapter.COL_LOCAL_ID + " integer primary key autoincrement, "
            + CertificateFormsTableAdapter.COL_ID + " integer, "
            + CertificateFormsTableAdapter.COL_FORM_TITLE + " text, "
            + CertificateFormsTableAdapter.COL_STRUCT_ITEM_ID + " integer default 0, "
            + CertificateFormsTableAdapter.COL_STRUCT_ITEM_NAME + " text, "
            + CertificateFormsTableAdapter.COL_STRUCT_LEVEL + " integer default 0, "
            + CertificateFormsTableAdapter.COL_PROJECT_ID + " text, "
            + CertificateFormsTableAdapter.COL_STATUS + " integer default 0,"
            + CertificateFormsTableAdapter.COL_RESPONSE_ID + " text, "
            + CertificateFormsTableAdapter.COL_RESPONSE_DATE + " integer default 0, "
            + CertificateFormsTableAdapter.COL_USER_NAME + " text, "
            + CertificateFormsTableAdapter.COL_IS_FILLED + " integer default 0)";

    private Context mContext;
    private static CertificateFormsTableAdapter mInstance = null;

    private CertificateFormsTableAdapter(Context context) {
        this.mContext = context;
    }

    public static CertificateFormsTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CertificateFormsTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * Uses the same column mapping as the single add, but sets no saved ids on the Forms. It
     * returns the count from bulkInsert.
     */
    public int add(List<Form> forms) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] cvArray = new ContentValues[forms.size()];
        for (int i = 0; i < forms.size(); i++) {
            Form form = forms.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, form.getId());
            cv.put(COL_FORM_TITLE, form.getTitle());
            cv.put(COL_STRUCT_ITEM_ID, form.getStructId());
            cv.put(COL_PROJECT_ID, form.getProjectId());
            cv.put(COL_STRUCT_ITEM_NAME, form.getStructName());
            cv.put(COL_STRUCT_LEVEL, form.getStructLevel());
            cv.put(COL_STATUS, form.getStatus());
            cv.put(COL_RESPONSE_ID, form.getResponseId());
            cv.put(COL_USER_NAME, form.getUserName());
            cv.put(COL_RESPONSE_DATE, form.getResponseDate());
            cv.put(COL_IS_FILLED, form.isFilled() ? 1 : 0);
            cvArray[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, cvArray);
    }

    /**
     * The project id is bound as a string to match the text column. The COUNT(*) projection yields
     * one row, so count stays 0 only if the cursor comes back empty.
     */
    public int getProjectFormCount(String project_id) {
        int count = 0;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, COL_PROJECT_ID + "=?", new String[]{project_id}, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        cursor.close();
        return count;
    }

    public int getCount() {
        int count = 0;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        cursor.close();
        return count;
    }

    /**
     * This relies on the provider's insert URI ending in the new row id. For a URI ending in /42,
     * saved_id becomes 42, is written onto the form and is returned.
     */
    public long add(Form form) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues cv = new ContentValues();
        cv.put(COL_ID, form.getId());
        cv.put(COL_FORM_TITLE, form.getTitle());
        cv.put(COL_STRUCT_ITEM_ID, form.getStructId());
        cv.put(COL_PROJECT_ID, form.getProjectId());
        cv.put(COL_STRUCT_ITEM_NAME, form.getStructName());
        cv.put(COL_STATUS, form.getStatus());
        cv.put(COL_RESPONSE_ID, form.getResponseId());
        cv.put(COL_STRUCT_LEVEL, form.getStructLevel());
        cv.put(COL_USER_NAME, form.getUserName());
        cv.put(COL_RESPONSE_DATE, form.getResponseDate());
        cv.put(COL_IS_FILLED, form.isFilled() ? 1 : 0);

        Uri newUri = mContext.getContentResolver().insert(uri, cv);
        long saved_id = Long.parseLong(newUri.getLastPathSegment());
        form.setSavedId(saved_id);
        return form.getSavedId();
    }

    public boolean clear() {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(uri, null, null) > 0);
    }

    /**
     * The status is written straight into the clause, so 3 gives "status=3".
     */
    public boolean clearByStatus(int status) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(uri, COL_STATUS + "=" + status, null) > 0);
    }

    /**
     * Matches on form_id, not local_id, so it tells whether any stored row carries that form id,
     * however many there are.
     */
    public boolean isExist(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    /**
     * Deletes only the row with this local id. Question items stored under the same saved form id
     * are not touched here.
     */
    public boolean remove(long saved_id) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(uri, COL_LOCAL_ID + "=" + saved_id, null) > 0);
    }

    /**
     * Overwrites only the status and the filled flag of the row with this local id, leaving every
     * other column as it was.
     */
    public void update(long saved_id, int status, boolean is_filled) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_STATUS, status);
        cv.put(COL_IS_FILLED, is_filled ? 1 : 0);
        mContext.getContentResolver().update(uri, cv, COL_LOCAL_ID + "=" + saved_id, null);
    }

    public ArrayList<Form> getAll() {
        ArrayList<Form> arrayList = new ArrayList<Form>();

        // Get all
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            Form form = this.getFormFromCursor(cursor);
            arrayList.add(form);
        }
        cursor.close();

        return arrayList;
    }

    /**
     * Picks rows with status 1 that are filled, plus every row with status 2 whatever its filled
     * flag. For example, status 1 with is_filled 0 is left out, while status 2 with is_filled 0 is
     * kept.
     */
    public ArrayList<Form> getFormToSubmit() {
        ArrayList<Form> arrayList = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                "(" + COL_STATUS + "=1 AND " + COL_IS_FILLED + "=1) OR " + COL_STATUS + "=2",
                null, null);
        while (cursor.moveToNext()) {
            Form form = this.getFormFromCursor(cursor);
            arrayList.add(form);
        }

        cursor.close();

        return arrayList;
    }

    /**
     * The status is bound as text, such as "2". Because the column has integer affinity, SQLite
     * turns the argument into a number before comparing, so rows with status 2 still match.
     */
    public ArrayList<Form> getByStatus(String project_id, int status) {
        ArrayList<Form> arrayList = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_STATUS +
                "=? AND " + COL_PROJECT_ID + "=?", new String[]{status+"",project_id}, null);
        while (cursor.moveToNext()) {
            Form note = this.getFormFromCursor(cursor);
            arrayList.add(note);
        }

        cursor.close();
        return arrayList;
    }

    /**
     * Works like getByStatus with a fixed status of -1, which is written into the clause rather
     * than bound.
     */
    public ArrayList<Form> getNewForm(String project_id) {
        ArrayList<Form> arrayList = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_STATUS +
                "=-1 AND " + COL_PROJECT_ID + "=?", new String[]{project_id}, null);
        while (cursor.moveToNext()) {
            Form note = this.getFormFromCursor(cursor);
            arrayList.add(note);
        }

        cursor.close();
        return arrayList;
    }

    /**
     * Each column is found by name, so the column order of the query does not matter. is_filled
     * becomes true only when it is exactly 1, and any other stored number reads as false.
     */
    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        form.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID)));
        form.setStructName(cursor.getString(cursor.getColumnIndex(COL_STRUCT_ITEM_NAME)));
        form.setStructLevel(cursor.getInt(cursor.getColumnIndex(COL_STRUCT_LEVEL)));
        form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
        form.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
        form.setResponseId(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID)));
        form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_DATE)));
        form.setUserName(cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));
        int is_filled = cursor.getInt(cursor.getColumnIndex(COL_IS_FILLED));
        form.setFilled((is_filled == 1));
        return form;
    }
}
