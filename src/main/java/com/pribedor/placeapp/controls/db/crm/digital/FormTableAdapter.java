/*
 * Stores Form objects in the crm_form_list table and reads them back through the ContentResolver
 * at ContentProviderDB.CONTENT_URI with the table name appended. getInstance creates one shared
 * instance lazily. add bulk-inserts a list of forms. The remove overloads delete rows by form id,
 * by form id and group, by parent response id, or by type. The getters return forms sorted by
 * f_order, each built by getFormFromCursor. Boolean flags are written as 1 or 0 and read back as
 * true only when the stored value equals 1.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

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
    public static String COL_TYPE = "type";
    /**
     * Declared as text. When it is compared with an integer literal, as in getByGroupAndType and
     * getByGroupId, SQLite converts the literal to text first, so group id 5 matches a stored "5".
     */
    public static String COL_GROUP_ID = "group_id";
    public static String COL_GROUP_NAME = "group_name";
    public static String COL_FORM_TITLE = "form_title";
    /**
     * Holds the form's unique flag as 1 or 0. add writes it from isUnique, and getFormFromCursor
     * reads it back into setUnique.
     */
    public static String COL_PERE_ID = "pere_id";
    public static String COL_FORM_SIZE = "form_size";
    public static String COL_FORM_DUREE_SIZE = "form_duree_size";
    public static String COL_IS_SHOW_BEGIN_DATE = "is_show_begin_date";
    public static String COL_EVENT_CAT_ID = "event_cat_id";
    public static String COL_ORDER = "f_order";
    public static String COL_SIZE_END = "size_end";
    public static String COL_STEP_TYPE = "step_type";
    public static String COL_IS_STEP = "is_step";
    public static String COL_REPONSE_PERE_ID = "reponse_pere_id";
    /**
     * add always writes 0 here. getFormFromCursor reads this column into the form's response date.
     */
    public static String COL_SEIZED_DATE = "seized_date";

    /**
     * The column defaults of 0 apply only to inserts that leave a column out. add supplies every
     * column listed here.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ("
            + COL_ID + " integer, "
            + COL_FORM_TITLE + " text, "
            + COL_TYPE + " text, "
            + COL_GROUP_ID + " text, "
            + COL_GROUP_NAME + " text, "
            + COL_PERE_ID +" integer default 0,"
            + COL_ORDER +" integer,"
            + COL_IS_SHOW_BEGIN_DATE +" integer,"
            + COL_FORM_SIZE +" text,"
            + COL_STEP_TYPE +" text,"
            + COL_IS_STEP +" integer default 0,"
            + COL_EVENT_CAT_ID+" integer,"
            + COL_FORM_DUREE_SIZE+" integer default 0,"
            + COL_SIZE_END+" integer default 0,"
            + COL_REPONSE_PERE_ID+" integer default 0,"
            + COL_SEIZED_DATE+" integer default 0)";

    private static FormTableAdapter mInstance;

    private Context mContext;

    private FormTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first call decides the stored context, and later calls ignore their argument. Only the
     * application context is kept.
     */
    public static FormTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FormTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Returns the single COUNT(*) value, or 0 if the cursor has no first row.
     */
    public int getCount() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[] { "COUNT(*)" }, null, null, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    /**
     * Each form becomes one ContentValues in list order, and all are inserted in one bulkInsert.
     * The return value is the row count the provider reports.
     */
    public int add(List<Form> forms) {
        int rowInserted;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues contentValues[] = new ContentValues[forms.size()];
        for (int i=0; i<forms.size(); i++) {
            Form form = forms.get(i);
            ContentValues content = new ContentValues();
            content.put(COL_ID, form.getId());
            content.put(COL_FORM_TITLE, form.getTitle());
            content.put(COL_TYPE, form.getType());
            // The unique flag goes into the pere_id column as 1 or 0.
            content.put(COL_PERE_ID, (form.isUnique()?1:0));
            content.put(COL_GROUP_ID, form.getProjectId());
            content.put(COL_GROUP_NAME, form.getProjectName());
            content.put(COL_ORDER, form.getOrder());
            content.put(COL_IS_SHOW_BEGIN_DATE, form.isShowBeginDate()?1:0);
            content.put(COL_FORM_SIZE, form.getFormSize());
            content.put(COL_ORDER, form.getOrder());
            content.put(COL_FORM_DUREE_SIZE, form.getFormDureeSize());
            content.put(COL_EVENT_CAT_ID, form.getEventCatId());
            content.put(COL_SIZE_END, form.isSizeEnd()?1:0);
            content.put(COL_STEP_TYPE, form.getStepType());
            content.put(COL_REPONSE_PERE_ID,form.getResponsePereId());
            content.put(COL_IS_STEP, form.isStep()?1:0);
            // Every inserted row starts with a seized date of 0, whatever the Form holds.
            content.put(COL_SEIZED_DATE, 0);
            contentValues[i] = content;
        }
        rowInserted = mContext.getContentResolver().bulkInsert(uri, contentValues);

        return rowInserted;
    }

    /**
     * Returns true only when at least one row was deleted, so an empty table gives false.
     */
    public boolean clear() {
        boolean success;
        int rowDeleted;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        rowDeleted = mContext.getContentResolver().delete(uri, null, null);
        success = rowDeleted > 0;

        return success;
    }

    /**
     * Deletes every row with this form id, whatever its group.
     */
    public boolean remove(long formId) {
        boolean success;
        int rowDeleted;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        rowDeleted = mContext.getContentResolver().delete(uri, COL_ID + "=" + formId, null);
        success = rowDeleted > 0;

        return success;
    }

    public boolean remove(long formId, String groupId) {
        boolean success;
        int rowDeleted;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // group id is bound as an argument; a null id matches no row
        String selection = COL_ID + "=" + formId+" AND "+COL_GROUP_ID + (groupId == null ? "=NULL" : "=?");
        String[] selectionArgs = groupId == null ? null : new String[]{groupId};
        rowDeleted = mContext.getContentResolver().delete(uri, selection, selectionArgs);
        success = rowDeleted > 0;

        return success;
    }

    /**
     * Deletes all forms whose reponse_pere_id equals the argument. It returns false when no row
     * matched.
     */
    public boolean removeByResponseIdPere(long responseIdPere) {
        boolean success;
        int rowDeleted;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        rowDeleted = mContext.getContentResolver().delete(uri, COL_REPONSE_PERE_ID + "=" + responseIdPere, null);
        success = rowDeleted > 0;

        return success;
    }
    /**
     * The type is bound as an argument, and every form of that type is removed.
     */
    public boolean remove(String type) {
        boolean success;
        int rowDeleted;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        rowDeleted = mContext.getContentResolver().delete(uri, COL_TYPE+"=?",new String[]{type});
        success = rowDeleted > 0;

        return success;
    }

    /**
     * Returns every row as a Form, sorted ascending by f_order.
     */
    public ArrayList<Form> getAll() {
        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null,COL_ORDER);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            forms.add(form);
        }
        cursor.close();

        return forms;
    }

    /**
     * The type is bound as an argument. Results are sorted by f_order.
     */
    public ArrayList<Form> getByType(String formType) {
        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_TYPE+"=?",new String[]{formType},COL_ORDER);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            forms.add(form);
        }
        cursor.close();

        return forms;
    }
    /**
     * typeId is compared with the group_id column and inlined as a number, while formType is bound
     * against the type column.
     */
    public ArrayList<Form> getByGroupAndType(long typeId, String formType) {
        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_TYPE+"=? AND "+COL_GROUP_ID+"="+typeId,new String[]{formType},COL_ORDER);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            forms.add(form);
        }
        cursor.close();

        return forms;
    }
    /**
     * Filters on the type column with the given value, which is the same query getByType runs.
     */
    public ArrayList<Form> getBySection( String formSection) {
        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_TYPE+"=?",new String[]{formSection},COL_ORDER);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            forms.add(form);
        }
        cursor.close();

        return forms;
    }

    /**
     * GROUP BY form_id collapses rows that repeat a form id into a single Form. SQLite chooses
     * which row fills the other fields. Results are sorted by f_order.
     */
    public ArrayList<Form> getByGroupId(long typeId) {
        ArrayList<Form> forms = new ArrayList<>();
        // 0 selects the forms of every group
        String clause = typeId != 0 ? COL_GROUP_ID+"="+typeId+" GROUP BY "+COL_ID : COL_ID+">0 GROUP BY "+COL_ID;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, clause, null,COL_ORDER);
        while (cursor.moveToNext()) {
            Form form = getFormFromCursor(cursor);
            forms.add(form);
        }
        cursor.close();
        return forms;
    }
    /**
     * Returns the Form from the first matching row, or null when none matches. With no sort order,
     * if several groups share the id, which row comes first is not fixed.
     */
    public Form getById(long formId) {
        Form form = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID+"="+formId, null, null);
        if (cursor.moveToFirst()) {
            form = getFormFromCursor(cursor);
        }
        cursor.close();
        return form;
    }

    /**
     * Returns the first row matching both the form id and the group, or null when none matches.
     */
    public Form getById(long formId, String groupId) {
        Form form = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // group id is bound as an argument; a null id matches no row
        String selection = COL_ID+"="+formId+" AND "+COL_GROUP_ID+(groupId == null ? "=NULL" : "=?");
        String[] selectionArgs = groupId == null ? null : new String[]{groupId};
        Cursor cursor = mContext.getContentResolver().query(uri, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            form = getFormFromCursor(cursor);
        }
        cursor.close();
        return form;
    }

    public void updateSeizedDate(long formId,long date){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues content = new ContentValues();
        content.put(COL_ID, formId);
        content.put(COL_SEIZED_DATE, date);
    }



    /**
     * Requires a cursor that contains every column, as the null projections in the getters
     * provide. A flag column holding any value other than 1 reads as false. group_id is read as a
     * string into the project id.
     */
    private Form getFormFromCursor(Cursor cursor) {
        Form form = new Form();
        form.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        form.setTitle(cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
        form.setUnique(cursor.getInt(cursor.getColumnIndex(COL_PERE_ID))==1);
        form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_GROUP_ID)));
        form.setProjectName(cursor.getString(cursor.getColumnIndex(COL_GROUP_NAME)));
        form.setShowBeginDate(cursor.getInt(cursor.getColumnIndex(COL_IS_SHOW_BEGIN_DATE))==1);
        form.setFormDureeSize(cursor.getInt(cursor.getColumnIndex(COL_FORM_DUREE_SIZE)));
        form.setFormSize(cursor.getString(cursor.getColumnIndex(COL_FORM_SIZE)));
        form.setEventCatId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_CAT_ID)));
        form.setSizeEnd(cursor.getInt(cursor.getColumnIndex(COL_SIZE_END))==1);
        form.setFormDureeSize(cursor.getInt(cursor.getColumnIndex(COL_FORM_DUREE_SIZE)));
        form.setStepType(cursor.getString(cursor.getColumnIndex(COL_STEP_TYPE)));
        form.setStep(cursor.getInt(cursor.getColumnIndex(COL_IS_STEP))==1);
        form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_SEIZED_DATE)));
        form.setResponsePereId(cursor.getLong(cursor.getColumnIndex(COL_REPONSE_PERE_ID)));
        return form;
    }
}
