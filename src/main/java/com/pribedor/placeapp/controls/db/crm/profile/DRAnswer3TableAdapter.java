/*
 * Stores and reads answer rows in the dr_answer3 table through the app's content provider rather
 * than opening a database directly. One shared instance keeps the application context. Each method
 * builds the table URI by appending TABLE_NAME to ContentProviderDB.CONTENT_URI and passes it to
 * the content resolver. Lists are written with one bulk insert. Rows are deleted by form id, or by
 * form and question id, and read back as a map keyed by column name.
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

public class DRAnswer3TableAdapter {

    public static final String TABLE_NAME = "dr_answer3";

    /**
     * Column names are used in three places: CREATE_TABLE, the ContentValues keys in add, and the
     * cursor lookups in getDRAnswerFromCursor. A rename must stay consistent across all three.
     */
    public static String COL_RESPONSE_QUEST_ID = "response_quest_id";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_COLUMN_NAME = "column_name";
    public static String COL_COLUMN_DISPLAY_NAME = "display_name";
    public static String COL_VALUE = "data_value";
    public static String COL_DEFAULT_VALUE = "default_value";

    private static DRAnswer3TableAdapter mInstance;

    /**
     * No primary key or unique constraint is declared, so adding the same answers twice stores
     * duplicate rows.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_RESPONSE_QUEST_ID + " integer, " +
            COL_QUEST_ID + " integer, " +
            COL_FORM_ID + " integer, " +
            COL_COLUMN_NAME + " text, " +
            COL_COLUMN_DISPLAY_NAME + " text, " +
            COL_VALUE + " text, " +
            COL_DEFAULT_VALUE + " text)";

    private Context mContext;

    private DRAnswer3TableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on first use from the application context, so the singleton does not
     * hold on to an activity. Later calls ignore their argument.
     */
    public static DRAnswer3TableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DRAnswer3TableAdapter((context.getApplicationContext()));
        }
        return mInstance;
    }

    /**
     * Builds one row per DRAnswer, storing its saved form id in form_id, and sends the whole array
     * in a single bulkInsert. It returns the number of rows the provider reports as inserted. An
     * empty list sends an empty array.
     */
    public int add(List<DRAnswer> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            DRAnswer answer = list.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_RESPONSE_QUEST_ID, answer.getResponseQuestId());
            values.put(COL_QUEST_ID, answer.getQuestId());
            values.put(COL_FORM_ID, answer.getSavedFormId());
            values.put(COL_COLUMN_NAME, answer.getColumnName());
            values.put(COL_COLUMN_DISPLAY_NAME, answer.getColumnDisplayName());
            values.put(COL_VALUE, answer.getValue());
            values.put(COL_DEFAULT_VALUE, answer.getDefaultValue());
            contentValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns true only if at least one row was deleted, so an already empty table gives
        // false.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public boolean remove(String formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // formId is joined into the WHERE text as given, so "12" yields form_id=12.
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null) > 0;
    }

    public boolean remove(long formId, long questId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId + " AND " + COL_QUEST_ID + "=" + questId, null) > 0;
    }

    /**
     * Returns an empty map when no row matches form_id and quest_id. Rows with the same column
     * name overwrite each other, and the last one read from the cursor wins.
     */
    public Map<String, DRAnswer> getByResponseId(String formId, String questId) {
        Map<String, DRAnswer> map = new HashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId + " AND " + COL_QUEST_ID + "=" + questId, null, null);
        while (cursor.moveToNext()) {
            DRAnswer answer = getDRAnswerFromCursor(cursor);
            map.put(answer.getColumnName(), answer);
        }
        // Closes the cursor once every row has been copied into the map.
        cursor.close();
        return map;
    }

    /**
     * form_id is not read back, so the returned answer's saved form id is left as a new DRAnswer
     * has it.
     */
    private DRAnswer getDRAnswerFromCursor(Cursor cursor) {
        DRAnswer answer = new DRAnswer();
        answer.setQuestId(cursor.getLong(cursor.getColumnIndex(COL_QUEST_ID)));
        answer.setResponseQuestId(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_QUEST_ID)));
        answer.setColumnName(cursor.getString(cursor.getColumnIndex(COL_COLUMN_NAME)));
        answer.setColumnDisplayName(cursor.getString(cursor.getColumnIndex(COL_COLUMN_DISPLAY_NAME)));
        answer.setValue(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
        answer.setDefaultValue(cursor.getString(cursor.getColumnIndex(COL_DEFAULT_VALUE)));
        return answer;
    }
}
