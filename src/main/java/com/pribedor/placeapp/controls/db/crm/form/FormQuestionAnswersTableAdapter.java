/*
 * Stores answers to form questions in form_question_answers through ContentProviderDB, with each
 * row tying an answer item's id and title to a question id and a form id. Answers are written one
 * at a time. They are removed either per form or per form and question, and read back per question
 * and form. The filter values go in as bound selection arguments rather than being joined into the
 * SQL text.
 */
package com.pribedor.placeapp.controls.db.crm.form;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class FormQuestionAnswersTableAdapter {

    private Context mContext;
    private static FormQuestionAnswersTableAdapter mInstance;

    public final static String TABLE_NAME = "form_question_answers";

    public static String COL_ID = "id";
    public static String COL_VALUE = "value";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_FORM_ID = "form_id";


    /**
     * No key is declared, so adding the same answer twice leaves two identical rows.
     */
    public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +" ("
            + COL_ID + " text, "
            + COL_QUESTION_ID + " text,"
            + COL_FORM_ID + " integer,"
            + COL_VALUE + " text)";

    private FormQuestionAnswersTableAdapter(Context context) {
        this.mContext = context;
    }

    public static FormQuestionAnswersTableAdapter getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new FormQuestionAnswersTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    public void add(FormQuestionItem answer, String questionId, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_ID, answer.getId());
        // The item's title is what gets stored as the answer value.
        values.put(COL_VALUE, answer.getTitle());
        values.put(COL_QUESTION_ID, questionId);
        values.put(COL_FORM_ID, formId);

        mContext.getContentResolver().insert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int count = mContext.getContentResolver().delete(uri, null, null);

        return count > 0;
    }

    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Deletes the form's answers to all of its questions at once.
        int count = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=?", new String[]{String.valueOf(formId)});

        return count > 0;
    }

    public boolean remove(String questionId, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // The arguments follow the placeholder order, with the form id first and the question id
        // second.
        int count = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND "
                + COL_QUESTION_ID + "=?", new String[]{String.valueOf(formId), questionId});

        return count > 0;
    }

    public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId) {
        ArrayList<FormQuestionItem> answers = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String sel = COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?";

        // Here the question id comes first to match the selection, followed by the form id as
        // text; question "q1" in form 7 binds ["q1", "7"].
        Cursor cursor = mContext.getContentResolver().query(uri, null, sel, new String[]{questionId, String.valueOf(formId)}, null);

        while(cursor.moveToNext()) {
            FormQuestionItem answer = new FormQuestionItem();
            // Rebuilt items get only their id and title; no other FormQuestionItem field is set
            // here.
            answer.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            answer.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));

            answers.add(answer);
        }

        cursor.close();

        return answers;
    }
}
