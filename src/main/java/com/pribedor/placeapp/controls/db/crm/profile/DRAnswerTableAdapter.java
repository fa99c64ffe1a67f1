/*
 * Persists DRAnswer values in the dr_answer table through the content provider, tagging each row
 * with a form id and a ref id passed in by the caller. One application-context instance is shared.
 * Two add overloads accept either a list or a map and write every answer in one bulk insert. Rows
 * are deleted or read back as a group by the (form id, ref id) pair, and reads return a map keyed
 * by column name. Booleans are stored as integers and percentages as reals.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.DRAnswer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DRAnswerTableAdapter {

    public static final String TABLE_NAME = "dr_answer";

    public static String COL_FORM_ID = "form_id";
    public static String COL_REF_ID = "ref_id";
    public static String COL_COLUMN_NAME = "column_name";
    public static String COL_COLUMN_DISPLAY_NAME = "display_name";
    public static String COL_VALUE = "data_value";
    public static String COL_DEFAULT_VALUE = "default_value";
    public static String COL_PERCENT = "percentage";
    public static String COL_TRIGGER = "is_trigger";

    private static DRAnswerTableAdapter mInstance;

    /**
     * is_trigger defaults to 0, so a row inserted without it reads back as not a trigger.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_REF_ID + " integer, " +
            COL_FORM_ID + " integer, " +
            COL_COLUMN_NAME + " text, " +
            COL_COLUMN_DISPLAY_NAME + " text, " +
            COL_VALUE + " text, " +
            COL_DEFAULT_VALUE + " text, " +
            COL_PERCENT + " real, " +
            COL_TRIGGER + " integer default 0)";

    private Context mContext;

    private DRAnswerTableAdapter(Context context) {
        mContext = context;
    }

    public static DRAnswerTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DRAnswerTableAdapter((context.getApplicationContext()));
        }
        return mInstance;
    }

    /**
     * Overwrites each answer's ref id with refId before building its row, so the caller's objects
     * change as a side effect. form_id and ref_id come from the arguments, not from the answers.
     * The trigger flag is stored as 1 or 0.
     */
    public int add(List<DRAnswer> list, long formId, long refId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            DRAnswer answer = list.get(i);
            answer.setRefId(refId);
            ContentValues values = new ContentValues();
            values.put(COL_REF_ID, refId);
            values.put(COL_FORM_ID, formId);
            values.put(COL_COLUMN_NAME, answer.getColumnName());
            values.put(COL_COLUMN_DISPLAY_NAME, answer.getColumnDisplayName());
            values.put(COL_VALUE, answer.getValue());
            values.put(COL_DEFAULT_VALUE, answer.getDefaultValue());
            values.put(COL_PERCENT, answer.getPercent());
            values.put(COL_TRIGGER, answer.isTrigger() ? 1 : 0);
            contentValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    /**
     * Unlike the list overload, this one also sets each answer's saved form id. It stores the
     * answer's own column name, not the map key. The index i fills the array in keySet iteration
     * order, so row order follows the map's order. An empty map sends an empty array.
     */
    public int add(Map<String, DRAnswer> answerMap, long formId, long refId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[answerMap.size()];
        int i = 0;
        for (String key : answerMap.keySet()) {
            DRAnswer answer = answerMap.get(key);
            answer.setRefId(refId);
            answer.setSavedFormId(formId);
            ContentValues values = new ContentValues();
            values.put(COL_REF_ID, refId);
            values.put(COL_FORM_ID, formId);
            values.put(COL_COLUMN_NAME, answer.getColumnName());
            values.put(COL_COLUMN_DISPLAY_NAME, answer.getColumnDisplayName());
            values.put(COL_VALUE, answer.getValue());
            values.put(COL_DEFAULT_VALUE, answer.getDefaultValue());
            values.put(COL_PERCENT, answer.getPercent());
            values.put(COL_TRIGGER, answer.isTrigger() ? 1 : 0);
            contentValues[i++] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns true only if at least one row was deleted.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public boolean remove(long formId, long refId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes only rows that match both formId and refId; returns false when none matched.
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId + " AND " + COL_REF_ID + "=" + refId, null) > 0;
    }

    /**
     * Returns the rows for one form id and ref id, keyed by column_name. If two rows share a name,
     * the one read later replaces the earlier. The map is empty when nothing matches.
     */
    public Map<String, DRAnswer> getByRefId(long formId, long refId) {
        Map<String, DRAnswer> map = new HashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId + " AND " + COL_REF_ID + "=" + refId, null, null);
        while (cursor.moveToNext()) {
            DRAnswer answer = getDRAnswerFromCursor(cursor);
            map.put(answer.getColumnName(), answer);
        }
        cursor.close();
        return map;
    }

    /**
     * form_id is not copied back into the answer. is_trigger becomes true only when the stored
     * value is exactly 1.
     */
    private DRAnswer getDRAnswerFromCursor(Cursor cursor) {
        DRAnswer answer = new DRAnswer();
        answer.setRefId(cursor.getLong(cursor.getColumnIndex(COL_REF_ID)));
        answer.setColumnName(cursor.getString(cursor.getColumnIndex(COL_COLUMN_NAME)));
        answer.setColumnDisplayName(cursor.getString(cursor.getColumnIndex(COL_COLUMN_DISPLAY_NAME)));
        answer.setValue(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
        answer.setDefaultValue(cursor.getString(cursor.getColumnIndex(COL_DEFAULT_VALUE)));
        answer.setPercent(cursor.getDouble(cursor.getColumnIndex(COL_PERCENT)));
        answer.setTrigger(cursor.getInt(cursor.getColumnIndex(COL_TRIGGER)) == 1);
        return answer;
    }
}
