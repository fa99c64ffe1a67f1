/*
 * Records the answers given in a form response. Each row ties an answer id and its value to a
 * question id and a response id, and all four columns are text. Answers are saved in bulk for one
 * response, deleted per response or all together, and read back for one question within one
 * response. Unlike the question adapters, the response filters here are bound as selection
 * arguments instead of being concatenated into the clause.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class InterventionFormResponseQuestionAnswersTableAdapter {
    private Context mContext;

    public static String COL_ID = "id";
    public static String COL_VALUE = "value";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_RESPONSE_ID = "response_id";

    public static final String TABLE_NAME = "intervention_form_response_question_answers";
    /**
     * There is no key or unique constraint, so adding the same items again for a response stores
     * duplicate rows unless remove(responseId) runs first.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COL_ID + " text, "
                    + COL_QUESTION_ID + " text,"
                    + COL_RESPONSE_ID + " text,"
                    + COL_VALUE + " text)";

    private static InterventionFormResponseQuestionAnswersTableAdapter mInstance;

    public static InterventionFormResponseQuestionAnswersTableAdapter getInstance(Context context) {
        if (mInstance == null) mInstance = new InterventionFormResponseQuestionAnswersTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    private InterventionFormResponseQuestionAnswersTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the item id, title and question id come from each item; every row gets the same
     * responseId. The title is saved in the value column.
     */
    public int add(List<FormQuestionItem> items, String responseId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] dataToInsert = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            FormQuestionItem item = items.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, item.getId());
            cv.put(COL_VALUE, item.getTitle());
            cv.put(COL_QUESTION_ID, item.getQuestionId());
            cv.put(COL_RESPONSE_ID, responseId);
            dataToInsert[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, dataToInsert);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Deletes only the given response's rows. It returns true if at least one row matched.
     */
    public boolean remove(String responseId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_RESPONSE_ID + "=?", new String[] {responseId}) > 0;
    }

    /**
     * Both ids must match. The returned items carry only id and title, with title read from the
     * value column as add wrote it; their question id and other fields stay unset.
     */
    public ArrayList<FormQuestionItem> getAnswers(String questionId, String responseId) {
        ArrayList<FormQuestionItem> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(
                uri, null, COL_QUESTION_ID + "=? AND " + COL_RESPONSE_ID + "=?", new String[]{questionId, responseId}, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            result.add(item);
        }
        cursor.close();
        return result;
    }
}
