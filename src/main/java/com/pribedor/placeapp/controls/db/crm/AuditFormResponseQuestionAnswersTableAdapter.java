/*
 * Keeps the answer values entered for form questions in the form_response_question_answers table,
 * reached through the app's content provider, with one row per answer keyed by question id and
 * response id. add writes a batch for one response, getAnswers reads back one question's answers
 * within a response, and remove drops all answers of a response.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class AuditFormResponseQuestionAnswersTableAdapter {

    public final static String TABLE_NAME = "form_response_question_answers";
    public static String COL_ID = "id";
    public static String COL_VALUE = "value";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_RESPONSE_ID = "response_id";

    /**
     * Every column is text and none is a primary key, so adding the same answer twice stores two
     * rows, and getAnswers returns both.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COL_ID + " text, " + COL_QUESTION_ID + " text,"
                    + COL_RESPONSE_ID + " text,"
                    + COL_VALUE + " text)";

    private static AuditFormResponseQuestionAnswersTableAdapter mInstance;
    private Context mContext;

    private AuditFormResponseQuestionAnswersTableAdapter(Context pContext) {
        mContext = pContext;
    }

    /**
     * Lazily creates one shared instance holding the application context; later calls ignore their
     * argument.
     */
    public static AuditFormResponseQuestionAnswersTableAdapter getInstance(Context pContext) {
        if (mInstance == null) {
            mInstance = new AuditFormResponseQuestionAnswersTableAdapter(pContext.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Bulk-inserts the answers of one response, storing each item's title as the answer value
     * along with its question id. Returns the inserted row count reported by the resolver.
     */
    public int add(List<FormQuestionItem> pFormQuestionItemList, String pResponseId) {
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[pFormQuestionItemList.size()];
        for (int i = 0; i < pFormQuestionItemList.size(); i++) {
            FormQuestionItem item = pFormQuestionItemList.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_ID, item.getId());
            values.put(COL_VALUE, item.getTitle());
            values.put(COL_QUESTION_ID, item.getQuestionId());
            values.put(COL_RESPONSE_ID, pResponseId);
            contentValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(audit_Uri, contentValues);
    }

    public boolean clear() {
        Uri path_Uri;
        path_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleteResult = 
                mContext.getContentResolver().delete(path_Uri, null, null);
        return (deleteResult > 0);
    }

    /**
     * Removes all answers of one response, whichever question they belong to; returns false when
     * no row matched.
     */
    public boolean remove(String pResponseId) {
        Uri path_Uri;
        path_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleteResult = mContext.getContentResolver().delete(path_Uri,
                COL_RESPONSE_ID + "=?",new String[] {pResponseId});
        return (deleteResult > 0);
    }

    /**
     * Returns a question's answers within one response as FormQuestionItem objects. Only id and
     * title (the stored value) are filled in; the question id is not set back, and the list is
     * empty when nothing matches.
     */
    public ArrayList<FormQuestionItem> getAnswers(String pQuestionId, String pResponseId) {
        ArrayList<FormQuestionItem> mArrayList = new ArrayList<>();
        Uri form_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().
                query(form_Uri,
                        null,
                        COL_QUESTION_ID + "=?"+" AND "+COL_RESPONSE_ID + "=?",
                        new String[]{pQuestionId,pResponseId},
                        null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(cursor.getString(cursor.getColumnIndex(
                    AuditFormResponseQuestionAnswersTableAdapter.COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(
                    AuditFormResponseQuestionAnswersTableAdapter.COL_VALUE)));
            mArrayList.add(item);
        }
        cursor.close();
        return mArrayList;
    }

}
