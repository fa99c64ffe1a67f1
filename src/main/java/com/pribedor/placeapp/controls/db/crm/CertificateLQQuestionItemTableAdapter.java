/*
 * Stores per-form question items, each made of four text legal fields, three flags kept as 0/1
 * integers and a further legal7 text. Every row is tied to a question id and to the saved form id
 * given by the caller. Items are added one at a time or in bulk, and edited by their own row id.
 * They are deleted per form or all at once, and read back for one question within one saved form.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.LQQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class CertificateLQQuestionItemTableAdapter {

    public static final String TABLE_NAME = "certificate_lq_question_item";

    public static String COL_ID = "id";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_LEGAL1 = "legal1";
    public static String COL_LEGAL2 = "legal2";
    public static String COL_LEGAL3 = "legal3";
    public static String COL_LEGAL4 = "legal4";
    public static String COL_IS_LEGAL5 = "is_legal5";
    public static String COL_IS_LEGAL6 = "is_legal6";
    public static String COL_IS_LEGAL7 = "is_legal7";
    public static String COL_LEGAL7 = "legal7";

    /**
     * id is the autoincrement key that update matches on. form_id and question_id have no
     * constraints, so one question can have several rows in the same form.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            CertificateLQQuestionItemTableAdapter.TABLE_NAME + " ("
            + CertificateLQQuestionItemTableAdapter.COL_ID + " integer primary key autoincrement, "
            + CertificateLQQuestionItemTableAdapter.COL_QUESTION_ID + " text,"
            + CertificateLQQuestionItemTableAdapter.COL_FORM_ID + " integer,"
            + CertificateLQQuestionItemTableAdapter.COL_LEGAL1 + " text,"
            + CertificateLQQuestionItemTableAdapter.COL_LEGAL2 + " text,"
            + CertificateLQQuestionItemTableAdapter.COL_LEGAL3 + " text,"
            + CertificateLQQuestionItemTableAdapter.COL_LEGAL4 + " text, "
            + CertificateLQQuestionItemTableAdapter.COL_IS_LEGAL5 + " integer default 0, "
            + CertificateLQQuestionItemTableAdapter.COL_IS_LEGAL6 + " integer default 0, "
            + CertificateLQQuestionItemTableAdapter.COL_IS_LEGAL7 + " integer default 0, "
            + CertificateLQQuestionItemTableAdapter.COL_LEGAL7 + " text)";

    private Context mContext;
    private static CertificateLQQuestionItemTableAdapter mInstance = null;

    private CertificateLQQuestionItemTableAdapter(Context context) {
        this.mContext = context;
    }

    public static CertificateLQQuestionItemTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CertificateLQQuestionItemTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * The question id comes from the parameter rather than from the item, unlike the list version.
     * The new row id is neither returned nor set on the item.
     */
    public void add(LQQuestionItem questionItem, String question_id, long saved_form_id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues cv = new ContentValues();
        cv.put(COL_LEGAL1, questionItem.getLegal1());
        cv.put(COL_LEGAL2, questionItem.getLegal2());
        cv.put(COL_LEGAL3, questionItem.getLegal3());
        cv.put(COL_LEGAL4, questionItem.getLegal4());
        cv.put(COL_IS_LEGAL5, questionItem.isLegal5() ? 1 : 0);
        cv.put(COL_IS_LEGAL6, questionItem.isLegal6() ? 1 : 0);
        cv.put(COL_IS_LEGAL7, questionItem.isLegal7() ? 1 : 0);
        cv.put(COL_LEGAL7, questionItem.getLegal7());

        cv.put(COL_QUESTION_ID, question_id);
        cv.put(COL_FORM_ID, saved_form_id);

        mContext.getContentResolver().insert(uri, cv);
    }

    /**
     * Finds the row by the item's id, so the item needs the row id that getByQuestion fills in.
     * The question and form links of the row are left unchanged.
     */
    public void update(LQQuestionItem questionItem) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_LEGAL1, questionItem.getLegal1());
        cv.put(COL_LEGAL2, questionItem.getLegal2());
        cv.put(COL_LEGAL3, questionItem.getLegal3());
        cv.put(COL_LEGAL4, questionItem.getLegal4());
        cv.put(COL_IS_LEGAL5, questionItem.isLegal5() ? 1 : 0);
        cv.put(COL_IS_LEGAL6, questionItem.isLegal6() ? 1 : 0);
        cv.put(COL_IS_LEGAL7, questionItem.isLegal7() ? 1 : 0);
        cv.put(COL_LEGAL7, questionItem.getLegal7());

        mContext.getContentResolver().update(uri, cv, COL_ID + "=" + questionItem.getId(), null);
    }

    /**
     * Each row takes its question id from its own item and shares the single saved_form_id.
     * Returns the count reported by bulkInsert.
     */
    public int add(List<LQQuestionItem> questionItem, long saved_form_id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] cvArray = new ContentValues[questionItem.size()];
        for (int i = 0; i < questionItem.size(); i++) {
            LQQuestionItem question = questionItem.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_LEGAL1, question.getLegal1());
            cv.put(COL_LEGAL2, question.getLegal2());
            cv.put(COL_LEGAL3, question.getLegal3());
            cv.put(COL_LEGAL4, question.getLegal4());
            cv.put(COL_IS_LEGAL5, question.isLegal5() ? 1 : 0);
            cv.put(COL_IS_LEGAL6, question.isLegal6() ? 1 : 0);
            cv.put(COL_IS_LEGAL7, question.isLegal7() ? 1 : 0);
            cv.put(COL_LEGAL7, question.getLegal7());

            cv.put(COL_QUESTION_ID, question.getQuestionId());
            cv.put(COL_FORM_ID, saved_form_id);
            cvArray[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, cvArray);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(uri, null, null) > 0);
    }

    /**
     * Binds the id as a string, while remove writes it into the clause. Both delete the same rows,
     * those whose form_id equals the argument.
     */
    public boolean clearByFormId(long form_id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(uri, COL_FORM_ID + "=?", new String[]{String.valueOf(form_id)}) > 0);
    }

    public boolean remove(long form_id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return (mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + form_id, null) > 0);
    }

    /**
     * The saved form id is bound as its decimal string. Items come back with their row id set, so
     * they can be passed to update.
     */
    public ArrayList<LQQuestionItem> getByQuestion(String question_id, long saved_form_id) {
        ArrayList<LQQuestionItem> arrayList = new ArrayList<LQQuestionItem>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?",
                new String[]{question_id, String.valueOf(saved_form_id)}, null);
        while (cursor.moveToNext()) {
            LQQuestionItem questionItem = new LQQuestionItem();
            questionItem.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
            questionItem.setQuestionId(cursor.getString(cursor.getColumnIndex(COL_QUESTION_ID)));
            questionItem.setLegal1(cursor.getString(cursor.getColumnIndex(COL_LEGAL1)));
            questionItem.setLegal2(cursor.getString(cursor.getColumnIndex(COL_LEGAL2)));
            questionItem.setLegal3(cursor.getString(cursor.getColumnIndex(COL_LEGAL3)));
            questionItem.setLegal4(cursor.getString(cursor.getColumnIndex(COL_LEGAL4)));

            // Each flag turns true only when it is stored as exactly 1, and 0 or any other number
            // reads as false.
            long flag = cursor.getLong(cursor.getColumnIndex(COL_IS_LEGAL5));
            questionItem.setLegal5(flag == 1);

            flag = cursor.getLong(cursor.getColumnIndex(COL_IS_LEGAL6));
            questionItem.setLegal6(flag == 1);

            flag = cursor.getLong(cursor.getColumnIndex(COL_IS_LEGAL7));
            questionItem.setLegal7(flag == 1);

            // The is_legal7 flag and the legal7 text are stored in separate columns and are read
            // into the item separately.
            questionItem.setLegal7(cursor.getString(cursor.getColumnIndex(COL_LEGAL7)));
            arrayList.add(questionItem);
        }
        cursor.close();

        return arrayList;
    }
}
