/*
 * Stores Form objects as rows of the form_list table through the app's content provider and
 * rebuilds them on read. Every method appends TABLE_NAME to ContentProviderDB.CONTENT_URI, makes
 * one resolver call and closes any cursor it opened before returning. add turns a list into one
 * bulkInsert, and the list and lookup queries all map their rows through getFormFromCursor.
 * Callers get the single instance from getInstance.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormTableAdapter {
    private Context mContext;

    public static final String TABLE_NAME = "form_list";

    public static String COL_ID = "form_id";
    public static String COL_TYPE = "type";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_STRUCT_ITEM_ID = "struct_item_id";
    /**
     * add never puts this column, so rows it inserts keep the default 0, and getFormFromCursor
     * reads that 0 back as the selected struct id.
     */
    public static String COL_SELECTED_STRUCT_ID = "selected_struct_item_id";
    public static String COL_PROJECT_ID = "project_id";
    public static String COL_PHOTO = "photo";
    public static String COL_DESCRIPTION = "desciption";
    public static String COL_SECTION_ID = "section_id";
    public static String COL_STATUS = "status";
    public static String COL_STEP_TYPE = "step_type";
    public static String COL_IS_STEP = "is_step";

    /**
     * No column is a primary key or unique, so adding the same form id twice stores two rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (" +
            COL_ID+" integer, "+
            COL_FORM_TITLE+" text, "+
            COL_TYPE+" text, "+
            COL_STRUCT_ITEM_ID+" integer default 0, "+
            COL_SELECTED_STRUCT_ID+" integer default 0, "+
            COL_PROJECT_ID+" text, "+
            COL_PHOTO+" text,"+
            COL_DESCRIPTION+" text,"+
            COL_STEP_TYPE+" text,"+
            COL_IS_STEP+" integer default 0,"+
            COL_SECTION_ID+" integer default 0,"+
            COL_STATUS+" integer default 0)";

    private static FormTableAdapter mInstance;
    /**
     * The first call creates the instance with the application context, which outlives any single
     * screen. Later calls return that same instance whatever context they pass.
     */
    public static FormTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new FormTableAdapter(context.getApplicationContext());

        return mInstance;
    }

    private FormTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The COUNT(*) projection returns one value for rows whose project_id matches. A null
     * projectId is bound as the text "null", and the count stays 0 if the cursor has no first row.
     */
    public int getProjectFormCount(String projectId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"COUNT(*)"}, COL_PROJECT_ID + "=?", new String[]{String.valueOf(projectId)}, null);
        int count = 0;
        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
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
     * Builds one ContentValues per form, in list order, and sends them all in a single bulkInsert,
     * returning the count the provider reports. An empty list sends an empty array. The step flag
     * is stored as 1 or 0 to match the == 1 test on read.
     */
    public int add(List<Form> forms) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[forms.size()];
        for (int i=0; i< forms.size(); i++) {
            Form form = forms.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, form.getId());
            cv.put(COL_FORM_TITLE, form.getTitle());
            cv.put(COL_STRUCT_ITEM_ID, form.getStructId());
            cv.put(COL_PROJECT_ID, form.getProjectId());
            cv.put(COL_TYPE, form.getType());
            cv.put(COL_PHOTO, form.getLogo());
            cv.put(COL_DESCRIPTION, form.getDescription());
            cv.put(COL_STATUS, form.getStatus());
            cv.put(COL_SECTION_ID, form.getSectionId());
            cv.put(COL_STEP_TYPE, form.getStepType());
            cv.put(COL_IS_STEP, form.isStep() ? 1: 0);
            contentValues[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    /**
     * No selection is passed, so the delete covers the whole table. It returns true only if at
     * least one row was reported deleted, so clearing an empty table gives false.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        return (resolver.delete(uri, null, null) > 0);
    }


    public ArrayList<Form> getAll() {
        ArrayList<Form> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            list.add(form);
        }
        cursor.close();
        return list;
    }

    /**
     * Only rows whose type is exactly "OS" are returned. Both ids are bound as strings, so a
     * project id of 12 is compared as the text "12" against the text project_id column.
     */
    public ArrayList<Form> getBySectionId(long projectId, long sectionId) {
        ArrayList<Form> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, COL_SECTION_ID+ "=? AND "+ COL_PROJECT_ID + "=? AND "+COL_TYPE+"=?", new String[]{String.valueOf(sectionId), String.valueOf(projectId), "OS"}, null);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            list.add(form);
        }
        cursor.close();
        return list;
    }

    /**
     * Reads only form_id for the given type and project. The HashSet collapses duplicate rows for
     * the same id into one entry.
     */
    public Set<Long> getFormIds(long projectId, String type) {
        Set<Long> set = new HashSet<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{COL_ID}, COL_TYPE+"=? AND "+ COL_PROJECT_ID + "=?", new String[]{String.valueOf(type), String.valueOf(projectId)}, null);
        while (cursor.moveToNext()) {
            long value = cursor.getLong(cursor.getColumnIndex(COL_ID));
            set.add(value);
        }
        cursor.close();
        return set;
    }

    /**
     * The id is written into the selection as a number. Only the first match is mapped, and the
     * method returns null when nothing matches.
     */
    public Form getById(long id) {
        Form form = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, COL_ID +"="+id, null, null);
        if(cursor.moveToFirst()) {
            form = getFormFromCursor(cursor);
        }
        cursor.close();
        return form;
    }

    /**
     * Rows are sorted by form_title ascending.
     */
    public ArrayList<Form> getByProjectId(String projectId, String type) {
        ArrayList<Form> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, COL_PROJECT_ID +"=? AND "+COL_TYPE+"=?", new String[]{projectId, type}, COL_FORM_TITLE);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            list.add(form);
        }
        cursor.close();
        return list;
    }

    /**
     * Looks each column up by name, so the cursor must carry all of them, which the null
     * projections used by its callers provide. Only a stored 1 gives step true.
     */
    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID)));
        form.setSelectedStructId(cursor.getLong(cursor.getColumnIndex(COL_SELECTED_STRUCT_ID)));
        form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        form.setLogo(cursor.getString(cursor.getColumnIndex(COL_PHOTO)));
        form.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
        form.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
        form.setSectionId(cursor.getInt(cursor.getColumnIndex(COL_SECTION_ID)));
        form.setStepType(cursor.getString(cursor.getColumnIndex(COL_STEP_TYPE)));
        form.setStep(cursor.getInt(cursor.getColumnIndex(COL_IS_STEP)) == 1);
        return form;
    }
}
