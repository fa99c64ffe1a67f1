/*
 * Saves and reads answers to certificate form questions, one row per answer, keyed by question id
 * and form id, through the app's content provider. add writes one FormQuestionItem. getAnswers
 * reads back the answers for one question of one form. The remove and clear methods delete by
 * form, by question within a form, or everything. One instance is shared through getInstance.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class CertificateFormQuestionAnswersTableAdapter {
    public static final String TABLE_NAME = "certificate_form_question_answers";
    public static String COL_ID = "id";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_VALUE = "value";
    public static String COL_FORM_ID = "form_id";

    /**
     * The table has no key or unique column, so two add calls for the same item and form store two
     * rows, and getAnswers then returns both.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            CertificateFormQuestionAnswersTableAdapter.TABLE_NAME + " (" +
            CertificateFormQuestionAnswersTableAdapter.COL_ID + " text, " +
            CertificateFormQuestionAnswersTableAdapter.COL_QUESTION_ID + " text," +
            CertificateFormQuestionAnswersTableAdapter.COL_FORM_ID + " integer," +
            CertificateFormQuestionAnswersTableAdapter.COL_VALUE + " text)";

    private Context mContext;
    private static CertificateFormQuestionAnswersTableAdapter mInstance;

    private CertificateFormQuestionAnswersTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the application context rather than the caller's, so the static instance does not
     * keep an activity alive.
     */
    public static CertificateFormQuestionAnswersTableAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new CertificateFormQuestionAnswersTableAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public void add(FormQuestionItem data, String qId, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        // The item's id goes to the id column and its title to the value column; getAnswers maps
        // them back the same way, so the two must change together.
        values.put(COL_ID, data.getId());
        values.put(COL_VALUE, data.getTitle());
        values.put(COL_QUESTION_ID, qId);
        values.put(COL_FORM_ID, formId);

        mContext.getContentResolver().insert(uri, values);
    }

    /**
     * Returns true only when at least one row was deleted, so clearing an empty table gives false.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nb = mContext.getContentResolver().delete(uri, null, null);
        return nb > 0;
    }

    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nb = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=?", new String[]{String.valueOf(formId)});
        return nb > 0;
    }

    public boolean remove(String qId, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Arguments follow the placeholder order, form id first: remove("q1", 7) deletes rows with
        // form_id 7 and question_id "q1".
        int nb = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=?",
                new String[]{String.valueOf(formId), qId});
        return nb > 0;
    }

    public ArrayList<FormQuestionItem> getAnswers(String qId, long formId) {
        ArrayList<FormQuestionItem> answers = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The form id is passed as text, e.g. 7 becomes "7", and SQLite's integer affinity on
        // form_id lets it match the stored number.
        Cursor c = mContext.getContentResolver().query(uri, null,
                COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?", new String[]{qId, String.valueOf(formId)}, null);
        while (c.moveToNext()) {
            FormQuestionItem anwser = new FormQuestionItem();
            anwser.setId(c.getString(c.getColumnIndex(CertificateFormQuestionAnswersTableAdapter.COL_ID)));
            anwser.setTitle(c.getString(c.getColumnIndex(CertificateFormQuestionAnswersTableAdapter.COL_VALUE)));
            answers.add(anwser);
        }
        c.close();
        return answers;
    }


}
