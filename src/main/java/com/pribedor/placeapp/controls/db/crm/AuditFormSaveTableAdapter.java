/*
 * Saves filled audit forms in the audit_form_validate table, one row per response, through the
 * app's content provider, and reads them back as Form objects. The response id is the key for
 * updates and deletes, while lookups by form id (isExist, getById) can match several responses of
 * the same form. addOrUpdate gives a form whose id is 0 a fresh negative id, lower than the ids
 * already stored, before inserting it, and returns the id the form ends with. All reads share
 * getFormFromCursor, and both count methods run a COUNT(*) query.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class AuditFormSaveTableAdapter {

    public final static String TABLE_NAME = "audit_form_validate";
    /**
     * COL_ID names the form_id column, which is not the key; the primary key is response_id.
     */
    public static String COL_ID = "form_id";
    public static String COL_FORM_TITLE = "form_title";
    public static String COL_STRUCT_ITEM_ID = "struct_item_id";
    public static String COL_PROJECT_ID = "project_id";
    public static String COL_SCAN_RESULT = "scan_result";
    public static String COL_TYPE = "type";
    public static String COL_PHOTO = "photo";
    public static String COL_DESCRIPTION = "description";
    public static String COL_USER_NAME = "user_name";
    public static String COL_STRUCT_NAME = "struct_name";
    public static String COL_COMMENT = "comment";
    public static String COL_RESPONSE_ID = "response_id";
    public static String COL_RESPONSE_DATE = "response_date";

    /**
     * struct_item_id and response_date are integers defaulting to 0 and are read with getLong.
     * form_id has no default and no uniqueness, so many responses can carry the same form id.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COL_ID + " integer , " +
                    COL_RESPONSE_ID + " text primary key, " +
                    COL_FORM_TITLE + " text, " +
                    COL_TYPE + " text, " +
                    COL_STRUCT_ITEM_ID + " integer default 0, " +
                    COL_PROJECT_ID + " text, " +
                    COL_SCAN_RESULT + " text, " +
                    COL_PHOTO + " text," +
                    COL_DESCRIPTION + " text," +
                    COL_USER_NAME + " text," +
                    COL_STRUCT_NAME + " text," +
                    COL_COMMENT + " text," +
                    COL_RESPONSE_DATE + " integer default 0)";

    private static AuditFormSaveTableAdapter mInstance;
    private Context mContext;

    private AuditFormSaveTableAdapter(Context pContext) {
        mContext = pContext;
    }

    public static AuditFormSaveTableAdapter getInstance(Context pContext) {
        if (mInstance == null) {
            mInstance = new AuditFormSaveTableAdapter(pContext.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Counts the stored responses of one project using a COUNT(*) projection, which yields a
     * single row; returns 0 if the cursor has no first row.
     */
    public int getProjectFormCount(String pProjectId) {
        int count = 0;
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);

        Cursor mCursor = mContext.getContentResolver().
                query(audit_Uri,
                        new String[]{"COUNT(*)"},
                        COL_PROJECT_ID + "=?",
                        new String[]{String.valueOf(pProjectId)},
                        null);
        if (mCursor.moveToFirst())
            count = mCursor.getInt(0);
        mCursor.close();
        return count;
    }

    /**
     * Counts every stored response across all projects in the same way.
     */
    public int getCount() {
        int count = 0;
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);

        Cursor mCursor = mContext.getContentResolver().
                query(audit_Uri,
                        new String[]{"COUNT(*)"},
                        null,
                        null,
                        null);
        if (mCursor.moveToFirst())
            count = mCursor.getInt(0);
        mCursor.close();
        return count;
    }

    /**
     * Bulk-inserts the forms as given, with no id generation or lookup, unlike addOrUpdate.
     * Returns the row count reported by the resolver.
     */
    public int add(List<Form> pAuditFormValidateArrayList) {
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[pAuditFormValidateArrayList.size()];
        for (int i = 0; i < pAuditFormValidateArrayList.size(); i++) {
            Form item = pAuditFormValidateArrayList.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_ID, item.getId());
            values.put(COL_RESPONSE_ID, item.getResponseId());
            values.put(COL_FORM_TITLE, item.getTitle());
            values.put(COL_STRUCT_ITEM_ID, item.getStructId());
            values.put(COL_PROJECT_ID, item.getProjectId());
            values.put(COL_SCAN_RESULT, item.getScanResult());
            values.put(COL_TYPE, item.getType());
            values.put(COL_PHOTO, item.getLogo());
            values.put(COL_DESCRIPTION, item.getDescription());
            values.put(COL_USER_NAME, item.getUserName());
            values.put(COL_STRUCT_NAME, item.getStructName());
            values.put(COL_COMMENT, item.getComment());
            values.put(COL_RESPONSE_DATE, item.getResponseDate());
            contentValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(audit_Uri, contentValues);
    }

    /**
     * Inserts or updates one saved form and returns its id. In the update branch the id returned
     * is the one passed in, unchanged.
     */
    public long addOrUpdate(Form pAuditFormValidate) {
        long mId = -1;
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_ID, pAuditFormValidate.getId());
        values.put(COL_RESPONSE_ID, pAuditFormValidate.getResponseId());
        values.put(COL_FORM_TITLE, pAuditFormValidate.getTitle());
        values.put(COL_STRUCT_ITEM_ID, pAuditFormValidate.getStructId());
        values.put(COL_PROJECT_ID, pAuditFormValidate.getProjectId());
        values.put(COL_SCAN_RESULT, pAuditFormValidate.getScanResult());
        values.put(COL_TYPE, pAuditFormValidate.getType());
        values.put(COL_PHOTO, pAuditFormValidate.getLogo());
        values.put(COL_DESCRIPTION,pAuditFormValidate.getDescription());
        values.put(COL_USER_NAME,pAuditFormValidate.getUserName());
        values.put(COL_STRUCT_NAME,pAuditFormValidate.getStructName());
        values.put(COL_COMMENT, pAuditFormValidate.getComment());
        values.put(COL_RESPONSE_DATE, pAuditFormValidate.getResponseDate());

        if (pAuditFormValidate.getId() == 0) {
            // Unsaved forms get a negative id, one below the current minimum
            Cursor cursor = mContext.getContentResolver().
                    query(audit_Uri,
                            new String[]{"min(" + COL_ID+")"},
                            null,
                            null,
                            null);
            // Worked values: a minimum of -3 gives -4, while a minimum of 5 gives 4, which the
            // check turns into -1, so positive stored ids never produce a positive new id. If the
            // cursor has no row, mId stays -1.
            if (cursor.moveToFirst()) {
                mId = cursor.getLong(0) - 1;
                if (mId >= 0) {
                    mId = -1;
                }
            }
            // The generated id goes into both the row and the caller's Form, so the caller sees it
            // and the return value reports it.
            values.put(COL_ID, mId);
            pAuditFormValidate.setId(mId);
            // No lookup by response id is made in this branch, so the row is always inserted.
            mContext.getContentResolver().insert(audit_Uri,values);
            cursor.close();
        } else {
            // An existing response id is looked up first so the row is updated in place rather
            // than inserted again.
            Cursor cursor = mContext.getContentResolver().
                    query(audit_Uri,
                            new String[]{COL_ID},
                            COL_RESPONSE_ID + "=?",
                            new String[]{pAuditFormValidate.getResponseId()},
                            null);
            // The response id, the table's primary key, is the match key here, so a form id seen
            // with a new response id is inserted as a new row beside the earlier response.
            if (cursor.moveToFirst()) {
                // The update rewrites every column of the row with that response id, form_id
                // included.
                mContext.getContentResolver().
                        update(audit_Uri,
                                values,
                                COL_RESPONSE_ID + "=?",
                                new String[]{pAuditFormValidate.getResponseId()});
            } else {
                mContext.getContentResolver().insert(audit_Uri,values);
            }
            cursor.close();
        }
        return pAuditFormValidate.getId();
    }

    /**
     * Deletes every saved response. Returns false when the table was already empty.
     */
    public boolean clear() {
        Uri path_Uri;
        path_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleteResult = mContext.getContentResolver().delete(path_Uri, null, null);
        return (deleteResult > 0);
    }

    /**
     * Deletes one response by its key; other responses of the same form stay stored.
     */
    public boolean remove(String pResponseId) {
        Uri path_Uri;
        path_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleteResult = mContext.getContentResolver().delete(path_Uri,
                COL_RESPONSE_ID + "=?",new String[]{pResponseId});
        return (deleteResult > 0);
    }

    /**
     * Returns true when any response is stored under this form id. Full rows are loaded only so
     * they can be counted.
     */
    public boolean isExist(long pFormId) {
        boolean isExist = false;
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().
                query(audit_Uri,
                        null,
                        COL_ID + "= " + pFormId,
                        null,
                        null);
        if (cursor.getCount() > 0) {
            isExist = true;
        }
        cursor.close();
        return isExist;
    }

    /**
     * Returns all saved responses of one project, in the order the provider yields them; returns
     * an empty list when there are none.
     */
    public ArrayList<Form> getByProjectId(String pProjectId) {
        ArrayList<Form> mArrayList = new ArrayList<>();
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(audit_Uri, null,
                COL_PROJECT_ID + "=?",new String[]{pProjectId},null);
        while (cursor.moveToNext()) {
            mArrayList.add(getFormFromCursor(cursor));
        }
        cursor.close();
        return mArrayList;
    }

    /**
     * Returns the form stored under a form id, or null when there is none. When several responses
     * share that id, each row overwrites the previous one, so the last row the cursor yields wins.
     */
    public Form getById(long pId) {
        Form form = null;
        Uri form_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().
                query(form_Uri,
                        null,
                        COL_ID + "= " + pId,
                        null,
                        null);
        while (cursor.moveToNext()) {
            form = getFormFromCursor(cursor);
        }
        cursor.close();
        return form;
    }

    /**
     * Maps the current row without moving the cursor. Status is set to 2 for every Form read here,
     * since no stored column holds it.
     */
    private Form getFormFromCursor(Cursor cursor) {
        Form item = new Form();
        item.setId(cursor.getLong(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_ID)));
        item.setResponseId(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_RESPONSE_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_FORM_TITLE)));
        item.setStructId(cursor.getLong(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_STRUCT_ITEM_ID)));
        item.setProjectId(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_PROJECT_ID)));
        item.setScanResult(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_SCAN_RESULT)));
        item.setType(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_TYPE)));
        item.setLogo(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_PHOTO)));
        item.setDescription(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_DESCRIPTION)));
        item.setUserName(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_USER_NAME)));
        item.setStructName(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_STRUCT_NAME)));
        item.setComment(cursor.getString(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_COMMENT)));
        item.setResponseDate(cursor.getLong(cursor.getColumnIndex(AuditFormSaveTableAdapter.COL_RESPONSE_DATE)));
        item.setStatus(2);
        return item;
    }

}
