/*
 * Keeps Form records in a local table reached through the app's ContentResolver, with each call
 * addressing the URI built from ContentProviderDB.CONTENT_URI plus TABLE_NAME. The add and update
 * methods flatten a Form into ContentValues, and getFormFromCursor rebuilds one from a row, so
 * CREATE_TABLE, the writers and the reader must stay in step column by column. Reads and deletes
 * select rows mostly by the integer status column, and otherwise by local id, event, form or
 * parent response ids. All callers share one instance, made by getInstance, which holds the
 * application context.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FormSaveTableAdapter {
    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static FormSaveTableAdapter mInstance;
    /**
     * The application context handed in by getInstance; every method reaches the table through its
     * ContentResolver.
     */
    private Context mContext;
    public static final String TABLE_NAME = "crm_form_save";

    /**
     * Column names shared by CREATE_TABLE, the selection strings and the ContentValues keys, so a
     * rename must be made here for all three to agree.
     */
    public static String COL_ID = "id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_USER_ID = "user_id";
    public static String COL_USER_NAME = "username";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_TYPE = "type";
    public static String COL_THEME_ID = "theme_id";
    /**
     * Despite the name, this column stores the form's isUnique flag as 1 or 0, and
     * getFormFromCursor reads it back as value == 1.
     */
    public static String COL_PERE_ID = "pere_id";
    public static String COL_DATE = "response_date";
    public static String COL_STATUS = "status";
    public static String COL_GROUP_ID = "group_id";
    public static String COL_GROUP_NAME = "group_name";
    public static String COL_RESPONSE_ID = "response_id";
    public static String COL_FILL_FORM_ID = "fill_form_id";
    public static String COL_FILL_FORM_RESPONSE_ID = "fill_form_response_id";
    /**
     * Maps to the column is_digital. Only add(Form, boolean) writes it; getByStatus and hasNotify
     * filter on it.
     */
    public static String COL_IS_NOTIFY = "is_digital";
    public static String COL_STEP_TYPE = "step_type";
    public static String COL_IS_STEP = "is_step";

    public static String COL_EVENT_CAT_ID = "event_cat_id";
    public static String COL_FORM_DUREE_SIZE = "form_duree_size";
    public static String COL_SIZE_END = "size_end";
    public static String COL_REPONSE_PERE_ID = "response_pere_id";
    public static String COL_EVENT_ID = "event_id";


    /**
     * IF NOT EXISTS makes this a no-op on a table that already exists, so a column added here does
     * not appear in existing tables. Most integer columns default to 0, but is_digital defaults to
     * 1, and user_id, form_id and event_cat_id have no default.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer primary key autoincrement, " +
            COL_USER_ID + " integer, " +
            COL_USER_NAME + " text, " +
            COL_FORM_ID + " integer, " +
            COL_FORM_TITLE + " text, " +
            COL_TYPE + " text, " +
            COL_THEME_ID + " integer default 0, " +
            COL_PERE_ID + " integer default 0, " +
            COL_DATE + " integer default 0, " +
            COL_STATUS + " integer default 0," +
            COL_GROUP_ID + " text, " +
            COL_GROUP_NAME + " text, " +
            COL_RESPONSE_ID + " text, " +
            COL_FILL_FORM_ID + " integer default 0, " +
            COL_FILL_FORM_RESPONSE_ID + " text, " +
            COL_IS_NOTIFY + " integer default 1," +
            COL_STEP_TYPE + " text," +
            COL_IS_STEP + " integer default 0," +
            COL_EVENT_CAT_ID + " integer," +
            COL_FORM_DUREE_SIZE + " integer default 0," +
            COL_SIZE_END + " integer default 0," +
            COL_REPONSE_PERE_ID + " integer default 0," +
            COL_EVENT_ID + " integer default 0" + ")";

    /**
     * Private so that instances come only from getInstance.
     */
    private FormSaveTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The context passed on the first call is the one kept; arguments on later calls are ignored.
     */
    public static FormSaveTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormSaveTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Deletes every row whose response_pere_id equals the argument, e.g. 42 builds
     * "response_pere_id=42". Returns true when the resolver reports at least one deleted row.
     */
    public boolean removeByResponseIdPere(long responsePere) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleted = mContext.getContentResolver().delete(uri, "" + COL_REPONSE_PERE_ID + "=" + responsePere, null);
        return deleted > 0;
    }

    /**
     * A null selection deletes every row in the table; returns false when the table was already
     * empty.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleted = mContext.getContentResolver().delete(uri, null, null);
        return deleted > 0;
    }


    /**
     * Builds a lookup from response id strings to local row ids, covering rows with status above
     * 2. A row with status 7 is entered twice, once under its response_id and once under its
     * fill_form_response_id. For example, row 5 with status 7, response "a" and fill response "b"
     * gives {"a"=5, "b"=5}. A later row with the same key overwrites an earlier one.
     */
    public Map<String, Long> getIdAndReponseId() {
        Map<String, Long> listIds = new HashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The selection status > 2 excludes status 0, 1 and 2; status is projected so the loop can
        // test for 7.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID, COL_STATUS, COL_RESPONSE_ID,COL_FILL_FORM_RESPONSE_ID}, COL_STATUS + ">2", null, null);
        while (cursor.moveToNext()) {
            long id_form = cursor.getLong(cursor.getColumnIndex(FormSaveTableAdapter.COL_ID));
           // HashMap accepts one null key, so rows with a null response_id all share that single
           // entry, and the last one read wins.
           listIds.put(cursor.getString(cursor.getColumnIndex(FormSaveTableAdapter.COL_RESPONSE_ID)), id_form);
            if(cursor.getInt(cursor.getColumnIndex(FormSaveTableAdapter.COL_STATUS))== 7){
                listIds.put(cursor.getString(cursor.getColumnIndex(FormSaveTableAdapter.COL_FILL_FORM_RESPONSE_ID)), id_form);
            }

        }
        cursor.close();
        return listIds;
    }

    /**
     * Deletes every row whose status is not 1, so only status 1 rows survive.
     */
    public boolean clearForUpdating() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleted = mContext.getContentResolver().delete(uri, COL_STATUS + "<>1", null);
        return deleted > 0;
    }

    /**
     * Deletes by the autoincrement primary key, which is the value getFormFromCursor stores as
     * savedId.
     */
    public boolean remove(long local_id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleted = mContext.getContentResolver().delete(uri, COL_ID + "=" + local_id, null);
        return deleted > 0;
    }

    /**
     * Deletes all rows whose status equals the argument; returns true when any were removed.
     */
    public boolean removeByStatus(int status) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleted = mContext.getContentResolver().delete(uri, COL_STATUS + "=" + status, null);
        return deleted > 0;
    }

    /**
     * A row is deleted only when event_id, form_id and event_cat_id all match the arguments.
     */
    public boolean remove(long formId, long evenCatId, long EventId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleted = mContext.getContentResolver().delete(uri, "" + COL_EVENT_ID + "=" + EventId + " AND " + COL_FORM_ID + "=" + formId + " AND " + COL_EVENT_CAT_ID + "=" + evenCatId, null);
        return deleted > 0;
    }

    /**
     * Collects event ids, leaving out 0, the column default. The set removes repeats when several
     * forms share an event.
     */
    public Set<Long> getSavedEventId() {
        Set<Long> eventIds = new HashSet<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_EVENT_ID}, COL_EVENT_ID + "<>0", null, null);
        while (cursor.moveToNext()) {
            // Index 0 is safe because the projection asks for a single column.
            eventIds.add(cursor.getLong(0));
        }
        cursor.close();
        return eventIds;
    }

    /**
     * Inserts every form in one bulkInsert call and returns the count it reports. The statut
     * argument replaces each form's own status. is_digital is not supplied, so these rows get the
     * schema default of 1. An empty list sends an empty array.
     */
    public int add(List<Form> formList, int statut) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The array is sized to the list and filled by index, so values[i] matches
        // formList.get(i).
        ContentValues values[] = new ContentValues[formList.size()];
        for (int i = 0; i < formList.size(); i++) {
            Form form = formList.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put(COL_FORM_ID, form.getId());
            contentValues.put(COL_FORM_TITLE, form.getTitle());
            contentValues.put(COL_USER_ID, form.getUserId());
            contentValues.put(COL_USER_NAME, form.getUserName());
            contentValues.put(COL_THEME_ID, form.getThemeId());
            contentValues.put(COL_PERE_ID, form.isUnique() ? 1 : 0);
            contentValues.put(COL_TYPE, form.getType());
            contentValues.put(COL_STATUS, statut);
            contentValues.put(COL_DATE, form.getResponseDate());

            contentValues.put(COL_GROUP_ID, form.getProjectId());
            contentValues.put(COL_GROUP_NAME, form.getProjectName());
            contentValues.put(COL_RESPONSE_ID, form.getResponseId());

            contentValues.put(COL_FILL_FORM_ID, form.getFillFormId());
            contentValues.put(COL_FILL_FORM_RESPONSE_ID, form.getFillFormResponseId());
            contentValues.put(COL_FORM_DUREE_SIZE, form.getFormDureeSize());
            contentValues.put(COL_EVENT_CAT_ID, form.getEventCatId());
            contentValues.put(COL_SIZE_END, form.isSizeEnd() ? 1 : 0);
            contentValues.put(COL_EVENT_ID, form.getEventId());
            contentValues.put(COL_STEP_TYPE, form.getStepType());
            contentValues.put(COL_REPONSE_PERE_ID, form.getResponsePereId());
            contentValues.put(COL_IS_STEP, form.isStep() ? 1 : 0);

            values[i] = contentValues;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    /**
     * Inserts one form using its own status and leaves is_digital at its default of 1. The new row
     * id is parsed from the last path segment of the URI returned by insert.
     */
    public long add(Form form) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_FORM_ID, form.getId());
        contentValues.put(COL_FORM_TITLE, form.getTitle());
        contentValues.put(COL_THEME_ID, form.getThemeId());
        contentValues.put(COL_USER_ID, form.getUserId());
        contentValues.put(COL_USER_NAME, form.getUserName());
        contentValues.put(COL_PERE_ID, form.isUnique() ? 1 : 0);
        contentValues.put(COL_TYPE, form.getType());
        contentValues.put(COL_STATUS, form.getStatus());
        contentValues.put(COL_DATE, form.getResponseDate());

        contentValues.put(COL_GROUP_ID, form.getProjectId());
        contentValues.put(COL_GROUP_NAME, form.getProjectName());
        contentValues.put(COL_RESPONSE_ID, form.getResponseId());

        contentValues.put(COL_FILL_FORM_ID, form.getFillFormId());
        contentValues.put(COL_FILL_FORM_RESPONSE_ID, form.getFillFormResponseId());
        contentValues.put(COL_FORM_DUREE_SIZE, form.getFormDureeSize());
        contentValues.put(COL_EVENT_CAT_ID, form.getEventCatId());
        contentValues.put(COL_SIZE_END, form.isSizeEnd() ? 1 : 0);
        contentValues.put(COL_EVENT_ID, form.getEventId());
        contentValues.put(COL_STEP_TYPE, form.getStepType());
        contentValues.put(COL_IS_STEP, form.isStep() ? 1 : 0);
        contentValues.put(COL_REPONSE_PERE_ID, form.getResponsePereId());

        Uri inserted = mContext.getContentResolver().insert(uri, contentValues);
        // Parses that last segment as a long, so the returned URI must end with the numeric row
        // id.
        return Long.parseLong(inserted.getLastPathSegment());
    }

    /**
     * Matches add(Form) field for field, except that it also writes is_digital as 1 or 0 from the
     * flag.
     */
    public long add(Form form, boolean isDigital) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_FORM_ID, form.getId());
        contentValues.put(COL_FORM_TITLE, form.getTitle());
        contentValues.put(COL_THEME_ID, form.getThemeId());
        contentValues.put(COL_USER_ID, form.getUserId());
        contentValues.put(COL_USER_NAME, form.getUserName());
        contentValues.put(COL_PERE_ID, form.isUnique() ? 1 : 0);
        contentValues.put(COL_TYPE, form.getType());
        contentValues.put(COL_STATUS, form.getStatus());
        contentValues.put(COL_DATE, form.getResponseDate());
        contentValues.put(COL_GROUP_ID, form.getProjectId());
        contentValues.put(COL_GROUP_NAME, form.getProjectName());
        contentValues.put(COL_RESPONSE_ID, form.getResponseId());
        contentValues.put(COL_FILL_FORM_ID, form.getFillFormId());
        contentValues.put(COL_FILL_FORM_RESPONSE_ID, form.getFillFormResponseId());
        // The only place the table's is_digital column is set explicitly.
        contentValues.put(COL_IS_NOTIFY, isDigital ? 1 : 0);

        contentValues.put(COL_FORM_DUREE_SIZE, form.getFormDureeSize());
        contentValues.put(COL_EVENT_CAT_ID, form.getEventCatId());
        contentValues.put(COL_SIZE_END, form.isSizeEnd() ? 1 : 0);
        contentValues.put(COL_EVENT_ID, form.getEventId());
        contentValues.put(COL_STEP_TYPE, form.getStepType());
        contentValues.put(COL_REPONSE_PERE_ID, form.getResponsePereId());
        contentValues.put(COL_IS_STEP, form.isStep() ? 1 : 0);

        Uri inserted = mContext.getContentResolver().insert(uri, contentValues);
        return Long.parseLong(inserted.getLastPathSegment());
    }

    /**
     * Overwrites the mapped columns of the row whose local id equals form.getSavedId(). is_digital
     * is not in the values, so it keeps its stored value. A savedId that matches no row makes the
     * call change nothing, and the method reports nothing either way.
     */
    public void update(Form form) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_FORM_ID, form.getId());
        contentValues.put(COL_FORM_TITLE, form.getTitle());
        contentValues.put(COL_THEME_ID, form.getThemeId());
        contentValues.put(COL_USER_ID, form.getUserId());
        contentValues.put(COL_USER_NAME, form.getUserName());
        contentValues.put(COL_PERE_ID, form.isUnique() ? 1 : 0);
        contentValues.put(COL_TYPE, form.getType());
        contentValues.put(COL_STATUS, form.getStatus());
        contentValues.put(COL_DATE, form.getResponseDate());
        contentValues.put(COL_GROUP_ID, form.getProjectId());
        contentValues.put(COL_GROUP_NAME, form.getProjectName());
        contentValues.put(COL_RESPONSE_ID, form.getResponseId());
        contentValues.put(COL_FILL_FORM_ID, form.getFillFormId());
        contentValues.put(COL_FILL_FORM_RESPONSE_ID, form.getFillFormResponseId());

        contentValues.put(COL_FORM_DUREE_SIZE, form.getFormDureeSize());
        contentValues.put(COL_EVENT_CAT_ID, form.getEventCatId());
        contentValues.put(COL_SIZE_END, form.isSizeEnd() ? 1 : 0);
        contentValues.put(COL_EVENT_ID, form.getEventId());

        contentValues.put(COL_STEP_TYPE, form.getStepType());
        contentValues.put(COL_REPONSE_PERE_ID, form.getResponsePereId());
        contentValues.put(COL_IS_STEP, form.isStep() ? 1 : 0);
        mContext.getContentResolver().update(uri, contentValues, COL_ID + "=" + form.getSavedId(), null);
    }

    /**
     * Status and is_digital must always match. The digital case also requires type 'SG'. A zero
     * userId or groupId drops that filter. For example, (0, 12, 4, true) builds "status=4 AND
     * is_digital=1 AND type='SG' AND user_id=12".
     */
    public List<Form> getByStatus(long groupId, long userId, int status, boolean isDigital) {
        List<Form> forms = new ArrayList<>();
        String where = COL_STATUS + "=" + status + " AND " + COL_IS_NOTIFY + "=" + (isDigital ? 1 : 0);
        if (isDigital) where += " AND " + COL_TYPE + "='SG'";
        if (userId != 0)
            where += " AND " + COL_USER_ID + "=" + userId;
        if (groupId != 0)
            where += " AND " + COL_GROUP_ID + "=" + groupId;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null projection returns all columns, which getFormFromCursor needs because it looks
        // each one up by name.
        Cursor cursor = mContext.getContentResolver().query(uri, null, where, null, null);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            forms.add(form);
        }
        cursor.close();
        return forms;
    }

    /**
     * Uses the same filter that getByStatus(groupId, userId, 4, true) builds, but only reports
     * whether any row matches, without building Forms.
     */
    public boolean hasNotify(long groupId, long userId) {
        String where = COL_STATUS + "=4 AND " + COL_IS_NOTIFY + "=1";
        where += " AND " + COL_TYPE + "='SG'";
        if (userId != 0)
            where += " AND " + COL_USER_ID + "=" + userId;
        if (groupId != 0)
            where += " AND " + COL_GROUP_ID + "=" + groupId;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, where, null, null);
        // Only the row count is needed, so the cursor is closed without reading any rows.
        boolean has = cursor.getCount() > 0;
        cursor.close();
        return has;
    }

    /**
     * Returns every row with status 2 as a Form, with no user or group filter.
     */
    public List<Form> getFormToSubmit() {
        List<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_STATUS + "=2", null, null);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            forms.add(form);
        }
        cursor.close();
        return forms;
    }

    /**
     * Counts the rows with status 1, which is the one status that clearForUpdating keeps. IN (1)
     * matches the same rows as =1.
     */
    public int getNotificationCount() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Only the id column is projected, because just the number of rows is used.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID},
                COL_STATUS + " IN (1)", null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Does the reverse of the add methods, and the cursor must already be positioned on a row.
     * Flags stored as integers come back true only for the value 1. is_digital is not read, so the
     * Form carries no digital flag.
     */
    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        // savedId takes the local primary key, which update and remove(long) later use to target
        // this row.
        form.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setUnique(cursor.getInt(cursor.getColumnIndex(COL_PERE_ID)) == 1);
        form.setThemeId(cursor.getLong(cursor.getColumnIndex(COL_THEME_ID)));
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        form.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
        form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));

        form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_GROUP_ID)));
        form.setProjectName(cursor.getString(cursor.getColumnIndex(COL_GROUP_NAME)));
        form.setResponseId(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID)));

        form.setFillFormId(cursor.getLong(cursor.getColumnIndex(COL_FILL_FORM_ID)));
        form.setFillFormResponseId(cursor.getString(cursor.getColumnIndex(COL_FILL_FORM_RESPONSE_ID)));
        form.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
        form.setUserName(cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));

        form.setEventCatId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_CAT_ID)));
        form.setSizeEnd(cursor.getInt(cursor.getColumnIndex(COL_SIZE_END)) == 1);
        form.setFormDureeSize(cursor.getInt(cursor.getColumnIndex(COL_FORM_DUREE_SIZE)));
        form.setEventId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_ID)));
        form.setStepType(cursor.getString(cursor.getColumnIndex(COL_STEP_TYPE)));
        form.setResponsePereId(cursor.getLong(cursor.getColumnIndex(COL_REPONSE_PERE_ID)));
        form.setStep(cursor.getInt(cursor.getColumnIndex(COL_IS_STEP)) == 1);
        return form;
    }
}
