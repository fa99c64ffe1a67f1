/*
 * Stores and reads back the answers given in a form response, going through the app's content
 * provider with the table name appended to ContentProviderDB.CONTENT_URI. Rows are grouped by a
 * response id: add writes a batch under one response id, getAnswers reads back the rows for one
 * question within a response, and remove drops every answer of a response. The value column holds
 * each answer's title.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class CertificateFormResponseQuestionAnswersTableAdapter {

    public static final String TABLE_NAME = "certification_form_response_question_answers";

    public static String COL_ID = "id";
    public static String COL_RESPONSE_ID = "response_id";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_VALUE = "value";

    /**
     * All columns are text and none is a key, so adding the same answer twice stores two rows and
     * getAnswers returns both.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            CertificateFormResponseQuestionAnswersTableAdapter.TABLE_NAME + " ("
            + CertificateFormResponseQuestionAnswersTableAdapter.COL_ID + " text, "
            + CertificateFormResponseQuestionAnswersTableAdapter.COL_QUESTION_ID + " text,"
            + CertificateFormResponseQuestionAnswersTableAdapter.COL_RESPONSE_ID + " text,"
            + CertificateFormResponseQuestionAnswersTableAdapter.COL_VALUE + " text)";

    private Context mContext;
    private static CertificateFormResponseQuestionAnswersTableAdapter mInstance = null;

    private CertificateFormResponseQuestionAnswersTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The instance is created on the first call and reused after that, and the context passed on
     * later calls is ignored. Only the application context is kept, so the singleton does not hold
     * on to the caller's context.
     */
    public static CertificateFormResponseQuestionAnswersTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CertificateFormResponseQuestionAnswersTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Builds one ContentValues per answer, all tagged with the same responseId, and returns the
     * row count that bulkInsert reports. An empty list becomes a zero-length array.
     */
    public int add(List<FormQuestionItem> answers, String responseId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] cvArray = new ContentValues[answers.size()];
        for (int i = 0; i < answers.size(); i++) {
            FormQuestionItem answer = answers.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, answer.getId());
            cv.put(COL_VALUE, answer.getTitle());
            cv.put(COL_QUESTION_ID, answer.getQuestionId());
            cv.put(COL_RESPONSE_ID, responseId);
            cvArray[i] = cv;
        }

        return mContext.getContentResolver().bulkInsert(uri, cvArray);
    }

    /**
     * Returns true only if at least one row was deleted, so clearing an already empty table gives
     * false.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(uri, null, null) > 0);
    }

    public boolean remove(String response_id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(uri, COL_RESPONSE_ID + "=?", new String[]{response_id}) > 0);
    }

    /**
     * Only id and title are set on the returned items, and the question id used as the filter is
     * not copied back. If nothing matches, the list is empty.
     */
    public ArrayList<FormQuestionItem> getAnswers(String question_id, String response_id) {
        ArrayList<FormQuestionItem> arrayList = new ArrayList<FormQuestionItem>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_QUESTION_ID + "=? AND " + COL_RESPONSE_ID + "=?", new String[]{question_id, response_id}, null);
        while (cursor.moveToNext()) {
            FormQuestionItem answer = new FormQuestionItem();
            answer.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            answer.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            arrayList.add(answer);
        }
        cursor.close();

        return arrayList;
    }
}
