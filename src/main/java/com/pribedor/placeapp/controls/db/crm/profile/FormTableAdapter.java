/*
 * Mirrors the form list in the crm_form_list table and serves filtered views of it, sending every
 * read and write through the app's content provider. One shared instance holds the application
 * context, and each method appends TABLE_NAME to ContentProviderDB.CONTENT_URI. add turns Form
 * objects into rows in one bulk insert; the remove methods delete by id, group, parent response or
 * type; the list queries sort by f_order and, like the single-row lookups, convert rows through
 * getFormFromCursor; clear wipes the table.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class FormTableAdapter {

    public static final String TABLE_NAME = "crm_form_list";

    public static String COL_ID = "form_id";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_TYPE = "type";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_GROUP_ID = "group_id";
    public static String COL_GROUP_NAME = "group_name";
    public static String COL_ORDER = "f_order";
    public static String COL_IS_SHOW_BEGIN_DATE = "is_show_begin_date";
    public static String COL_FORM_SIZE = "form_size";
    public static String COL_FORM_DUREE_SIZE = "form_duree_size";
    public static String COL_EVENT_CAT_ID = "event_cat_id";
    public static String COL_SIZE_END = "size_end";
    public static String COL_REPONSE_PERE_ID = "reponse_pere_id";
    public static String COL_SEIZED_DATE = "seized_date";
    public static String COL_STEP_TYPE = "step_type";
    public static String COL_IS_STEP = "is_step";

    /**
     * No primary key is declared, so one form id can appear in several rows; group_id is a text
     * column, and pere_id, is_step, form_duree_size, size_end, reponse_pere_id and seized_date
     * default to 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer, " + COL_FORM_TITLE + " text, " + COL_TYPE + " text, " + COL_GROUP_ID + " text, " + COL_GROUP_NAME + " text, " + COL_PERE_ID + " integer default 0," + COL_ORDER + " integer," + COL_IS_SHOW_BEGIN_DATE + " integer," + COL_FORM_SIZE + " text," + COL_STEP_TYPE + " text," + COL_IS_STEP + " integer default 0," + COL_EVENT_CAT_ID + " integer," + COL_FORM_DUREE_SIZE + " integer default 0," + COL_SIZE_END + " integer default 0," + COL_REPONSE_PERE_ID + " integer default 0," + COL_SEIZED_DATE + " integer default 0)";

    private Context mContext;

    private static FormTableAdapter mInstance;

    private FormTableAdapter(Context ct) {
        mContext = ct;
    }

    /**
     * Created on the first call from the application context; later calls ignore ct and return the
     * same instance.
     */
    public static FormTableAdapter getInstance(Context ct) {
        if (mInstance == null)
            mInstance = new FormTableAdapter(ct.getApplicationContext());
        return mInstance;
    }

    /**
     * COUNT(*) yields one row whose first column is the total; an empty cursor leaves count at 0.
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
     * Each Form becomes one row in list order, and the row count reported by bulkInsert is
     * returned.
     */
    public int add(List<Form> forms) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values[] = new ContentValues[forms.size()];

        for (int i = 0; i < forms.size(); i++) {
            Form form = forms.get(i);

            ContentValues value = new ContentValues();
            value.put(COL_ID, form.getId());
            value.put(COL_FORM_TITLE, form.getTitle());
            value.put(COL_TYPE, form.getType());
            // pere_id receives the unique flag as 1 or 0, and getFormFromCursor reads it back as
            // unique only when it equals 1, so both sides must change together.
            value.put(COL_PERE_ID, form.isUnique() ? 1 : 0);
            // The project id and name fill the group columns that getByGroupId and
            // getByGroupAndType filter on.
            value.put(COL_GROUP_ID, form.getProjectId());
            value.put(COL_GROUP_NAME, form.getProjectName());
            value.put(COL_ORDER, form.getOrder());
            value.put(COL_IS_SHOW_BEGIN_DATE, form.isShowBeginDate() ? 1 : 0);
            value.put(COL_FORM_SIZE, form.getFormSize());
            value.put(COL_ORDER, form.getOrder());
            value.put(COL_FORM_DUREE_SIZE, form.getFormDureeSize());
            value.put(COL_EVENT_CAT_ID, form.getEventCatId());
            // Booleans are stored as 1 or 0 and read back as true only when the stored value
            // equals 1.
            value.put(COL_SIZE_END, form.isSizeEnd() ? 1 : 0);
            value.put(COL_STEP_TYPE, form.getStepType());
            value.put(COL_REPONSE_PERE_ID, form.getResponsePereId());
            value.put(COL_IS_STEP, form.isStep() ? 1 : 0);
            // Every insert sets seized_date to 0; getFormFromCursor loads this column into the
            // form's response date.
            value.put(COL_SEIZED_DATE, 0);

            values[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only if at least one row was deleted.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public boolean remove(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes every row with this form id across all groups, since ids are not unique.
        return mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null) > 0;
    }

    public boolean remove(long id, String eventSubType) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // eventSubType is written into the SQL text rather than bound, so it must already be a
        // valid SQL literal such as a number.
        return mContext.getContentResolver().delete(uri, COL_ID + "=" + id + " AND " + COL_GROUP_ID + "=" + eventSubType, null) > 0;
    }

    public boolean removeByResponseIdPere(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Removes every form row tied to the given parent response id.
        return mContext.getContentResolver().delete(uri, COL_REPONSE_PERE_ID + "=" + id, null) > 0;
    }

    public boolean remove(String eventType) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The type is passed as a bound argument, so any string can be given; true if at least one
        // row matched.
        return mContext.getContentResolver().delete(uri, COL_TYPE + "=?", new String[]{eventType}) > 0;
    }

    public ArrayList<Form> getAll() {
        ArrayList<Form> forms = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns all rows sorted by f_order, with each row that shares an id appearing
        // separately.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_ORDER);

        while (cursor.moveToNext()) {
            forms.add(getFormFromCursor(cursor));
        }

        cursor.close();
        return forms;
    }

    public ArrayList<Form> getByType(String type) {
        ArrayList<Form> forms = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Bound type filter ordered by f_order; no match gives an empty list.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_TYPE + "=?", new String[]{type}, COL_ORDER);

        while (cursor.moveToNext()) {
            forms.add(getFormFromCursor(cursor));
        }

        cursor.close();
        return forms;
    }

    public ArrayList<Form> getByGroupAndType(long groupId, String type) {
        ArrayList<Form> forms = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // type is bound while groupId is written into the selection text; a row must match both to
        // be returned.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_TYPE + "=? AND " + COL_GROUP_ID + "=" + groupId, new String[]{type}, COL_ORDER);

        while (cursor.moveToNext()) {
            forms.add(getFormFromCursor(cursor));
        }

        cursor.close();
        return forms;
    }

    public ArrayList<Form> getBySection(String section) {
        ArrayList<Form> forms = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Uses the same filter as getByType, so the section name is matched against the type
        // column.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_TYPE + "=?", new String[]{section}, COL_ORDER);

        while (cursor.moveToNext()) {
            forms.add(getFormFromCursor(cursor));
        }

        cursor.close();
        return forms;
    }

    public ArrayList<Form> getByGroupId(long groupId) {
        ArrayList<Form> forms = new ArrayList<Form>();
        String selectQuery = "";
        // A group id of 0 selects every form, one row per form id
        if (groupId != 0) {
            // Example: groupId 12 gives the selection group_id=12 GROUP BY form_id, keeping one
            // row per form id within group 12.
            selectQuery = COL_GROUP_ID + "=" + groupId + " GROUP BY " + COL_ID;
        } else {
            // The form_id>0 condition also leaves out rows stored with an id of 0 or less.
            selectQuery = COL_ID + ">0 GROUP BY " + COL_ID;
        }

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, selectQuery, null, COL_ORDER);

        while (cursor.moveToNext()) {
            forms.add(getFormFromCursor(cursor));
        }

        cursor.close();
        return forms;
    }

    public Form getById(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Since ids can repeat, this returns whichever matching row the cursor yields first, or
        // null.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
        Form form = null;
        if (cursor.moveToFirst()) {
            form = getFormFromCursor(cursor);
        }
        cursor.close();
        return form;
    }

    public Form getById(long id, String eventSubType, long responsePereId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Pins one row by id, group and parent response; eventSubType goes into the SQL text
        // unquoted, so it must be a valid literal.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id + " AND " + COL_GROUP_ID + "=" + eventSubType + " AND " + COL_REPONSE_PERE_ID + "=" + responsePereId, null, null);
        Form form = null;
        if (cursor.moveToFirst()) {
            form = getFormFromCursor(cursor);
        }
        cursor.close();
        return form;
    }

    public void updateSeizedDate(long formId, long seized_date) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();

        values.put(COL_ID, formId);
        values.put(COL_SEIZED_DATE, seized_date);

    }

    /**
     * Reads each column by name from the current row without moving the cursor; pere_id maps to
     * the unique flag and seized_date to the response date.
     */
    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setUnique(cursor.getInt(cursor.getColumnIndex(COL_PERE_ID)) == 1);
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_GROUP_ID)));
        form.setProjectName(cursor.getString(cursor.getColumnIndex(COL_GROUP_NAME)));
        form.setShowBeginDate(cursor.getInt(cursor.getColumnIndex(COL_IS_SHOW_BEGIN_DATE)) == 1);
        form.setFormDureeSize(cursor.getInt(cursor.getColumnIndex(COL_FORM_DUREE_SIZE)));
        form.setFormSize(cursor.getString(cursor.getColumnIndex(COL_FORM_SIZE)));
        form.setEventCatId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_CAT_ID)));
        form.setSizeEnd(cursor.getInt(cursor.getColumnIndex(COL_SIZE_END)) == 1);
        form.setFormDureeSize(cursor.getInt(cursor.getColumnIndex(COL_FORM_DUREE_SIZE)));
        form.setStepType(cursor.getString(cursor.getColumnIndex(COL_STEP_TYPE)));
        form.setStep(cursor.getInt(cursor.getColumnIndex(COL_IS_STEP)) == 1);
        form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_SEIZED_DATE)));
        form.setResponsePereId(cursor.getLong(cursor.getColumnIndex(COL_REPONSE_PERE_ID)));

        return form;
    }
}
