/*
 * Caches form steps in the crm_form_steps table and reads them back per form through the app's
 * content provider. One shared instance holds the application context, and each method appends
 * TABLE_NAME to ContentProviderDB.CONTENT_URI. add bulk-inserts FormStep lists, getByFormId and
 * getById map rows back through getFormStepFromCursor, and clear empties the table.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.FormStep;

import java.util.ArrayList;
import java.util.List;

public class FormStepTableAdapter {
    public static final String TABLE_NAME = "crm_form_steps";

    public static String COL_ID = "id";
    public static String COL_TITLE = "title";
    public static String COL_ORDER = "s_order";
    public static String COL_FORM_ID = "form_id";

    /**
     * No primary key is declared, so step ids may repeat; s_order drives step sorting and form_id
     * defaults to 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer, " + COL_TITLE + " text, " + COL_ORDER + " integer, " + COL_FORM_ID + " integer default 0)";

    private Context mContext;

    private static FormStepTableAdapter mInstance;

    private FormStepTableAdapter(Context ct) {
        mContext = ct;
    }

    /**
     * Built once on the first call from the application context; later calls return the same
     * instance and ignore ct.
     */
    public static FormStepTableAdapter getInstance(Context ct) {
        if (mInstance == null) {
            mInstance = new FormStepTableAdapter(ct.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * COUNT(*) returns a single row with the total in column 0; count stays 0 if the cursor is
     * empty.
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

    /**
     * Builds one ContentValues per step in list order and returns the row count that bulkInsert
     * reports.
     */
    public int add(List<FormStep> formSteps) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values[] = new ContentValues[formSteps.size()];

        for (int i = 0; i < formSteps.size(); i++) {
            FormStep formStep = formSteps.get(i);
            ContentValues value = new ContentValues();

            value.put(COL_ID, formStep.getStepId());
            value.put(COL_TITLE, formStep.getName());
            value.put(COL_ORDER, formStep.getOrder());
            value.put(COL_FORM_ID, formStep.getFormId());
            values[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only when at least one row was removed.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<FormStep> getByFormId(long formId) {
        ArrayList<FormStep> forms = new ArrayList<FormStep>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Steps of one form come back ascending by s_order, so stored orders 3, 1, 2 give the list
        // 1, 2, 3; no match gives an empty list.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId, null, COL_ORDER);

        while (cursor.moveToNext()) {
            forms.add(getFormStepFromCursor(cursor));
        }

        cursor.close();
        return forms;
    }

    /**
     * Returns the first row with this step id, or null when none matches.
     */
    public FormStep getById(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
        FormStep formStep = null;
        if (cursor.moveToFirst()) {
            formStep = getFormStepFromCursor(cursor);
        }
        cursor.close();
        return formStep;
    }

    /**
     * The title column fills the step's name, and every numeric column is read as a long.
     */
    private FormStep getFormStepFromCursor(Cursor cursor) {
        FormStep formStep = new FormStep();
        formStep.setStepId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        formStep.setName(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        formStep.setOrder(cursor.getLong(cursor.getColumnIndex(COL_ORDER)));
        formStep.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
        return formStep;
    }
}
