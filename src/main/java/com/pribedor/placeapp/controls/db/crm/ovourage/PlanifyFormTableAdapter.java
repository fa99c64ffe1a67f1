/*
 * Maps Form objects to rows of planify_form_list and back, through the content provider at
 * ContentProviderDB.CONTENT_URI with the table name appended as the path. toValues and
 * getFormFromCursor are the two halves of that mapping and must change together with CREATE_TABLE
 * when a column is added. Writes are bulk inserts, updates keyed by saved id, and deletes by
 * ovourage and structure item or of the whole table. Reads go through query, which orders rows by
 * saved id, so they come back in insertion order. One instance per process is kept, tied to the
 * application context.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Table adapter for the planned maintenance forms of the ovourages (planify_form_list). Each row
 * has its own saved id, under which PlanifyFormQuestionAnswersTableAdapter keeps its answers.
 * Status 0: to do, 1: saved, not sent, 2: sent.
 */
public class PlanifyFormTableAdapter {
    private Context mContext;

    public static final String TABLE_NAME = "planify_form_list";

    /**
     * CREATE_TABLE is built from these values when the class loads, so the names used in queries
     * must stay equal to those in the schema.
     */
    public static String COL_SAVED_ID = "saved_id";
    public static String COL_ID = "form_id";
    public static String COL_TYPE = "type";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_PROJECT_ID = "project_id";
    public static String COL_STRUCT_ITEM_ID = "struct_item_id";
    public static String COL_STRUCT_NAME = "struct_name";
    public static String COL_EQUIPMENT = "equipment";
    public static String COL_SECTION_ID = "section_id";
    public static String COL_STEP_TYPE = "step_type";
    public static String COL_IS_STEP = "is_step";
    public static String COL_IS_SCAN = "is_scan";
    public static String COL_IS_CHRONO = "is_chrono";
    public static String COL_DURATION = "duration";
    public static String COL_RESPONSE_DATE = "response_date";
    public static String COL_STATUS = "status";
    public static String COL_TIME = "time";
    public static String COL_VALIDATION_DATE = "validation_date";
    public static String COL_SCAN_RESULT = "scan_result";

    /**
     * saved_id is the only key; form_id has no unique constraint, so the same form can appear in
     * several rows. Flags and dates are integers defaulting to 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_SAVED_ID + " integer primary key autoincrement, " +
            COL_ID + " integer, " +
            COL_FORM_TITLE + " text, " +
            COL_TYPE + " text, " +
            COL_PROJECT_ID + " text, " +
            COL_STRUCT_ITEM_ID + " integer default 0, " +
            COL_STRUCT_NAME + " text, " +
            COL_EQUIPMENT + " text, " +
            COL_SECTION_ID + " integer default 0, " +
            COL_STEP_TYPE + " text, " +
            COL_IS_STEP + " integer default 0, " +
            COL_IS_SCAN + " integer default 0, " +
            COL_IS_CHRONO + " integer default 0, " +
            COL_DURATION + " integer default 0, " +
            COL_RESPONSE_DATE + " integer default 0, " +
            COL_STATUS + " integer default 0, " +
            COL_TIME + " integer default 0, " +
            COL_VALIDATION_DATE + " integer default 0, " +
            COL_SCAN_RESULT + " text)";

    private static PlanifyFormTableAdapter mInstance;

    /**
     * Created lazily on the first call and kept for the life of the process; storing the
     * application context keeps no activity alive.
     */
    public static PlanifyFormTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PlanifyFormTableAdapter(context.getApplicationContext());

        return mInstance;
    }

    private PlanifyFormTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * bulkInsert returns the number of rows inserted. The new saved ids are assigned by the
     * database and are not written back into the Form objects, so callers must read the rows again
     * to learn them.
     */
    public int add(List<Form> forms) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[forms.size()];
        for (int i = 0; i < forms.size(); i++) {
            // toValues omits saved_id, so the database assigns it.
            contentValues[i] = toValues(forms.get(i));
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    /**
     * Writes the form back onto its row (found by its saved id).
     */
    public int update(Form form) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Every column but saved_id is rewritten from the form's current values; a saved id that
        // matches no row changes nothing.
        return mContext.getContentResolver().update(uri, toValues(form), COL_SAVED_ID + "=?",
                new String[]{String.valueOf(form.getSavedId())});
    }

    /**
     * Removes the planned forms of one structure item of an ovourage.
     */
    public int remove(long ovourageId, long structId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Both ids are bound as strings: project_id is a text column, and SQLite applies integer
        // affinity when comparing with struct_item_id, so "42" matches 42.
        return mContext.getContentResolver().delete(uri, COL_PROJECT_ID + "=? AND " + COL_STRUCT_ITEM_ID + "=?",
                new String[]{String.valueOf(ovourageId), String.valueOf(structId)});
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        // A null selection deletes every row; the result is true only if at least one row existed.
        return (resolver.delete(uri, null, null) > 0);
    }

    public ArrayList<Form> getByAndStatus(long ovourageId, int status) {
        // The status is bound as text and compared as a number through the column's integer
        // affinity, e.g. status 1 returns the saved, unsent forms.
        return query(COL_PROJECT_ID + "=? AND " + COL_STATUS + "=?",
                new String[]{String.valueOf(ovourageId), String.valueOf(status)});
    }

    /**
     * The forms of the ovourage sent (status 2) since the start of today.
     */
    public ArrayList<Form> getTodaySentForm(long ovourageId) {
        // Calendar.getInstance uses the default time zone, so "today" starts at local midnight.
        // Its millisecond value is compared with validation_date, which must therefore hold epoch
        // milliseconds.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Status 2 is written into the SQL directly; the ovourage id and the cutoff are bound as
        // arguments.
        return query(COL_PROJECT_ID + "=? AND " + COL_STATUS + "=2 AND " + COL_VALIDATION_DATE + ">=?",
                new String[]{String.valueOf(ovourageId), String.valueOf(today.getTimeInMillis())});
    }

    private ArrayList<Form> query(String selection, String[] args) {
        ArrayList<Form> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null projection returns every column, which getFormFromCursor then reads by name.
        Cursor cursor = mContext.getContentResolver().query(uri, null, selection, args, COL_SAVED_ID + " ASC");
        // The cursor starts before the first row, so an empty result skips the loop and returns an
        // empty list.
        while (cursor.moveToNext()) {
            list.add(getFormFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    private ContentValues toValues(Form form) {
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, form.getId());
        cv.put(COL_FORM_TITLE, form.getTitle());
        cv.put(COL_TYPE, form.getType());
        cv.put(COL_PROJECT_ID, form.getProjectId());
        cv.put(COL_STRUCT_ITEM_ID, form.getStructId());
        cv.put(COL_STRUCT_NAME, form.getStructName());
        cv.put(COL_EQUIPMENT, form.getEquiment());
        cv.put(COL_SECTION_ID, form.getSectionId());
        cv.put(COL_STEP_TYPE, form.getStepType());
        // Booleans are stored as 1 or 0, and getFormFromCursor reads only 1 back as true.
        cv.put(COL_IS_STEP, form.isStep() ? 1 : 0);
        cv.put(COL_IS_SCAN, form.isScan() ? 1 : 0);
        cv.put(COL_IS_CHRONO, form.isChrono() ? 1 : 0);
        cv.put(COL_DURATION, form.getDuration());
        cv.put(COL_RESPONSE_DATE, form.getResponseDate());
        cv.put(COL_STATUS, form.getStatus());
        cv.put(COL_TIME, form.getTime());
        cv.put(COL_VALIDATION_DATE, form.getValidationDate());
        cv.put(COL_SCAN_RESULT, form.getScanResult());
        return cv;
    }

    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        // Columns are looked up by name, so their order in CREATE_TABLE does not matter here.
        form.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_SAVED_ID)));
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
        form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID)));
        form.setStructName(cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME)));
        form.setEquiment(cursor.getString(cursor.getColumnIndex(COL_EQUIPMENT)));
        form.setSectionId(cursor.getLong(cursor.getColumnIndex(COL_SECTION_ID)));
        form.setStepType(cursor.getString(cursor.getColumnIndex(COL_STEP_TYPE)));
        form.setStep(cursor.getInt(cursor.getColumnIndex(COL_IS_STEP)) == 1);
        form.setScan(cursor.getInt(cursor.getColumnIndex(COL_IS_SCAN)) == 1);
        form.setChrono(cursor.getInt(cursor.getColumnIndex(COL_IS_CHRONO)) == 1);
        form.setDuration(cursor.getLong(cursor.getColumnIndex(COL_DURATION)));
        form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_DATE)));
        form.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
        form.setTime(cursor.getLong(cursor.getColumnIndex(COL_TIME)));
        form.setValidationDate(cursor.getLong(cursor.getColumnIndex(COL_VALIDATION_DATE)));
        // scan_result has no default, so a form saved with a null scan result comes back with
        // null.
        form.setScanResult(cursor.getString(cursor.getColumnIndex(COL_SCAN_RESULT)));
        return form;
    }
}
