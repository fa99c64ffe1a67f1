/*
 * Maps FormQuestionResponse objects to rows of the fx_form_data table and back, reaching the table
 * only through the ContentResolver at ContentProviderDB.CONTENT_URI with the table name appended.
 * getInstance creates one shared instance lazily and keeps it. add writes a whole list in one
 * bulkInsert. The read methods build a selection from numeric ids, run a query, and turn each row
 * into a response through getResponseFromCursor or into plain ids or texts. Each read method
 * closes its cursor before returning.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.pribedor.placeapp.objects.crm.FormQuestionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handle data access for fx_form_data table
 */
public class FXFormDataTableAdapter {
    /**
     * Appended to the provider URI by every method here, and used as the table name in
     * CREATE_TABLE.
     */
    public static final String TABLE_NAME = "fx_form_data";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_RESP_TEXT = "resp_text";
    public static String COL_RESP_DATE = "resp_date";
    public static String COL_RESP_ITEM_ID = "resp_item_id";
    public static String COL_RESP_NUMBER = "resp_number";
    public static String COL_RESP_LATITUDE = "resp_latitude";
    public static String COL_RESP_LONGITUDE = "resp_longitude";
    public static String COL_RESP_BOOLEAN = "resp_boolean";
    public static String COL_GROUP_ID = "group_id";
    public static String COL_RESPONSE_ID = "response_id";
    public static String COL_FX_ID = "fx_id";
    public static String COL_RESPONSE_TITLE = "response_title";

    /**
     * Built once when the class loads, from the values the column fields hold at that moment.
     * Because those fields are not final, assigning one later would change the queries but not
     * this statement. With IF NOT EXISTS, running it again against an existing table does nothing.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ("
            + COL_QUEST_ID + " integer, "
            + COL_RESP_TEXT + " text, "
            + COL_RESP_DATE + " integer, "
            + COL_RESP_ITEM_ID + " integer, "
            + COL_RESP_NUMBER + " real, "
            + COL_RESP_LATITUDE + " real, "
            + COL_RESP_LONGITUDE + " real, "
            + COL_RESP_BOOLEAN + " integer, "
            + COL_GROUP_ID + " integer, "
            + COL_RESPONSE_ID + " integer,"
            + COL_FX_ID + " integer,"
            // Response Title
            + COL_RESPONSE_TITLE + " text)";

    private static FXFormDataTableAdapter mInstance;

    private Context mContext;

    private FXFormDataTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first call decides the stored context, and later calls ignore their argument. Keeping
     * the application context rather than the caller's context means the singleton does not hold
     * on to an Activity.
     */
    public static FXFormDataTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FXFormDataTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * COUNT(*) yields a single row with one column. If the cursor has no first row, the method
     * returns 0.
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
     * Builds one ContentValues per response, in list order, and sends them all in a single
     * bulkInsert. The return value is the row count the provider reports. An empty list sends an
     * empty array.
     */
    public int add(List<FormQuestionResponse> response) {
        int rowInserted;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues contentValues[] = new ContentValues[response.size()];
        for (int i=0; i<response.size(); i++) {
            FormQuestionResponse data = response.get(i);
            ContentValues content = new ContentValues();
            content.put(COL_QUEST_ID, data.getQuestionId());
            content.put(COL_RESP_TEXT, data.getRespText());
            content.put(COL_RESP_DATE, data.getRespDate());
            content.put(COL_RESP_ITEM_ID, data.getRespItemId());
            content.put(COL_RESP_NUMBER, data.getRespNumber());
            content.put(COL_RESP_LATITUDE, data.getRespLatitude());
            content.put(COL_RESP_LONGITUDE, data.getRespLongitude());
            content.put(COL_RESP_BOOLEAN, data.getRespBoolean());
            content.put(COL_GROUP_ID, data.getGroupId());
            content.put(COL_RESPONSE_ID, data.getResponseId());
            content.put(COL_FX_ID, data.getFxId());
            // A null title is stored as an empty string, so rows written here never hold NULL in
            // this column. The grouping in getByResponseId therefore treats a missing title and an
            // empty title as the same value.
            content.put(COL_RESPONSE_TITLE,data.getResponseTitle() == null ? "" : data.getResponseTitle());
            contentValues[i] = content;
        }
        rowInserted = mContext.getContentResolver().bulkInsert(uri, contentValues);

        return rowInserted;
    }

    /**
     * Returns true only when at least one row was deleted, so clearing an already empty table
     * gives false.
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
     * The GROUP BY is appended to the selection text, so it only takes effect if the provider
     * places the selection directly into its SQL. Rows that share question id, text and title
     * collapse into one row, and SQLite picks which row supplies the other columns. The results
     * are keyed by question id. For example, rows (q5,"A"), (q5,"A"), (q5,"B") and (q7,"A") give
     * {5: [A, B], 7: [A]}.
     */
    public Map<Long,ArrayList<FormQuestionResponse>> getByResponseId(long responseId) {
        Map<Long,ArrayList<FormQuestionResponse>> responses = new HashMap<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_RESPONSE_ID + "="
                + responseId + " GROUP BY " + COL_QUEST_ID + ", " + COL_RESP_TEXT + "," +
                COL_RESPONSE_TITLE, null, null);
        while (cursor.moveToNext()) {
            FormQuestionResponse data = getResponseFromCursor(cursor);
            ArrayList<FormQuestionResponse> responseDatas;
            if (responses.containsKey(data.getQuestionId())) {
                responseDatas = responses.get(data.getQuestionId());
            } else {
                responseDatas = new ArrayList<>();
                responses.put(data.getQuestionId(),responseDatas);
            }
            responseDatas.add(data);
        }
        cursor.close();

        return responses;
    }

    /**
     * Returns the distinct response texts given to one question within one group. The query sets
     * no sort order.
     */
    public List<String> getFilter(long questionId, long groupId) {
        List<String> filter = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String[] projection = new String[] { "DISTINCT(" + COL_RESP_TEXT + ") AS " + COL_RESP_TEXT };
        Cursor cursor = mContext.getContentResolver().query(uri, projection, COL_QUEST_ID + "="
                + questionId + " AND " + COL_GROUP_ID + "=" + groupId, null, null);
        while (cursor.moveToNext()) {
            String respText = cursor.getString(cursor.getColumnIndex(COL_RESP_TEXT));
            // DISTINCT can return a NULL text as one of its values, and this check keeps it out of
            // the list.
            if (respText != null) {
                filter.add(respText);
            }
        }
        cursor.close();

        return filter;
    }

    /**
     * Returns each response id once for the given group and fx id, sorted ascending by
     * response_id.
     */
    public ArrayList<Long> getResponseId(long groupId, int fxId) {
        ArrayList<Long> ids = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String[] projection = new String[] { "DISTINCT(" + COL_RESPONSE_ID + ") AS " + COL_RESPONSE_ID };
        Cursor cursor = mContext.getContentResolver().query(uri, projection, COL_GROUP_ID + "=" + groupId + " AND " + COL_FX_ID + "=" + fxId, null, COL_RESPONSE_ID);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID));
            ids.add(id);
        }
        cursor.close();

        return ids;
    }

    /**
     * Returns each distinct (response id, group id) pair once, and only for response ids above 0.
     * For example, rows (3,1), (3,1), (3,2) and (0,1) give (3,1) and (3,2). The query sets no sort
     * order.
     */
    public ArrayList<Pair<Long,Long>> getResponseId() {
        ArrayList<Pair<Long,Long>> ids = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String[] projection = new String[] {COL_RESPONSE_ID,COL_GROUP_ID};
        Cursor cursor = mContext.getContentResolver().query(uri, projection, COL_RESPONSE_ID + ">0 GROUP BY " + COL_RESPONSE_ID + "," + COL_GROUP_ID, null, null);
        while (cursor.moveToNext()) {
            Pair<Long,Long> pair = new Pair<>(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID)),cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
            ids.add(pair);
        }
        cursor.close();

        return ids;
    }

    /**
     * Looks up every column by name, so the cursor must contain all of them. The null projection
     * in getByResponseId provides that.
     */
    private FormQuestionResponse getResponseFromCursor(Cursor cursor) {
        FormQuestionResponse response = new FormQuestionResponse();
        response.setQuestionId(cursor.getLong(cursor.getColumnIndex(COL_QUEST_ID)));
        response.setRespText(cursor.getString(cursor.getColumnIndex(COL_RESP_TEXT)));
        response.setRespDate(cursor.getLong(cursor.getColumnIndex(COL_RESP_DATE)));
        response.setRespItemId(cursor.getLong(cursor.getColumnIndex(COL_RESP_ITEM_ID)));
        response.setRespNumber(cursor.getDouble(cursor.getColumnIndex(COL_RESP_NUMBER)));
        response.setRespLatitude(cursor.getDouble(cursor.getColumnIndex(COL_RESP_LATITUDE)));
        response.setRespLongitude(cursor.getDouble(cursor.getColumnIndex(COL_RESP_LONGITUDE)));
        response.setRespBoolean(cursor.getInt(cursor.getColumnIndex(COL_RESP_BOOLEAN)));
        response.setGroupId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
        response.setResponseId(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID)));
        response.setFxId(cursor.getInt(cursor.getColumnIndex(COL_FX_ID)));
        response.setResponseTitle(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_TITLE)));


        return response;
    }
}
