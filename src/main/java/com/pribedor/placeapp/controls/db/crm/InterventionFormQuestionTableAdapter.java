/*
 * Persists form questions and rebuilds them, together with their answer items, their linked item
 * ids and optionally their stored answers, through the app's content provider. add and addOrUpdate
 * write questions tagged with a form id; getAll, getByFormId and getQuestions read them back.
 * getQuestions is the assembly point: for each question row it pulls the items from
 * InterventionFormQuestionItemTableAdapter and, when asked, the answers from
 * InterventionFormQuestionAnswersTableAdapter. getFormFromCursor adds the linked item ids from
 * InterventionFormQuestionLinkedItemTableAdapter for questions with child type 1. The tables
 * declare no foreign keys, so these joins happen only here, by matching question ids.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;
import java.util.List;

public class InterventionFormQuestionTableAdapter {
    private Context mContext;

    public static String COL_ID = "id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_TYPE ="type_id";
    public static String COL_TITLE = "title";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_CHILD_TYPE = "child_type";
    public static String COL_FILE = "file";
    public static String COL_IS_OBLI = "is_obli";
    public static String COL_DISPLAY = "display";
    public static String COL_NEXT = "next";
    public static String COL_PHOTO_SIZE = "photo_size";
    public static String COL_CATEGORY = "category";

    public static final String TABLE_NAME = "intervention_form_questions";
    /**
     * id is an integer primary key. form_id, child_type and photo_size default to 0 when no value
     * is inserted for them.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COL_ID + " integer primary key, "
                    + COL_FORM_ID + " integer default 0, "
                    + COL_TYPE + " text, "
                    + COL_TITLE + " text, "
                    + COL_PERE_ID + " text, "
                    + COL_CHILD_TYPE + " integer default 0, "
                    + COL_FILE + " text, "
                    + COL_IS_OBLI + " text, "
                    + COL_DISPLAY + " text, "
                    + COL_NEXT + " text, "
                    + COL_PHOTO_SIZE + " integer default 0, "
                    + COL_CATEGORY + " text)";

    private static InterventionFormQuestionTableAdapter mInstance;

    public static InterventionFormQuestionTableAdapter getInstance(Context context) {
        if (mInstance == null) mInstance = new InterventionFormQuestionTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    private InterventionFormQuestionTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Inserts all questions in one bulkInsert call and returns the reported count. A question
     * whose id is already stored conflicts with the existing primary key row.
     */
    public int add(List<FormQuestion> questions, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] dataToInsert = new ContentValues[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            FormQuestion question = questions.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, question.getId());
            cv.put(COL_FORM_ID, formId);
            cv.put(COL_TYPE, question.getType());
            cv.put(COL_TITLE, question.getTitle());
            cv.put(COL_PERE_ID, question.getItemIdPere());
            cv.put(COL_CHILD_TYPE, question.getChildType());
            cv.put(COL_FILE, question.getFile());
            cv.put(COL_IS_OBLI, question.getIsRequired());
            cv.put(COL_DISPLAY, question.getDisplayType());
            cv.put(COL_NEXT, question.getNext());
            cv.put(COL_PHOTO_SIZE, question.getPhotoSize());
            cv.put(COL_CATEGORY, question.getCategoryId());
            dataToInsert[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, dataToInsert);
    }

    /**
     * Writes a single question as an upsert. It first queries for a row with the same id, then
     * updates that row if one is found, or inserts a new row otherwise. For example, id 7 is
     * looked up with id=7; if found, every column including form_id is overwritten. The lookup and
     * the write are separate provider calls, not one transaction. The cursor is closed only after
     * the write.
     */
    public void addOrUpdate(FormQuestion question, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, question.getId());
        cv.put(COL_FORM_ID, formId);
        cv.put(COL_TYPE, question.getType());
        cv.put(COL_TITLE, question.getTitle());
        cv.put(COL_PERE_ID, question.getItemIdPere());
        cv.put(COL_CHILD_TYPE, question.getChildType());
        cv.put(COL_FILE, question.getFile());
        cv.put(COL_IS_OBLI, question.getIsRequired());
        cv.put(COL_DISPLAY, question.getDisplayType());
        cv.put(COL_NEXT, question.getNext());
        cv.put(COL_PHOTO_SIZE, question.getPhotoSize());
        cv.put(COL_CATEGORY, question.getCategoryId());

        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_ID + "=" + question.getId(), null, null);
        if (cursor.moveToFirst()) {
            mContext.getContentResolver().update(uri, cv, COL_ID + "=" + question.getId(), null);
        } else {
            mContext.getContentResolver().insert(uri, cv);
        }
        cursor.close();
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null) > 0;
    }

    /**
     * Returns the questions of every form. Their item and answer lists are left as the
     * FormQuestion constructor creates them.
     */
    public ArrayList<FormQuestion> getAll() {
        ArrayList<FormQuestion> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            FormQuestion question = getFormFromCursor(cursor);
            result.add(question);
        }
        cursor.close();
        return result;
    }

    /**
     * Like getQuestions without filling items or answers. Linked item ids are still attached,
     * because getFormFromCursor adds them.
     */
    public ArrayList<FormQuestion> getByFormId(long formId) {
        ArrayList<FormQuestion> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId, null, null);
        while (cursor.moveToNext()) {
            FormQuestion question = getFormFromCursor(cursor);
            result.add(question);
        }
        cursor.close();
        return result;
    }

    /**
     * Reads one form's questions and fills each question's item list. When addAnswer is true it
     * also fills the answers stored for responseId; when it is false, responseId is not used.
     */
    public ArrayList<FormQuestion> getQuestions(long formId, long responseId, boolean addAnswer) {
        ArrayList<FormQuestion> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId, null, null);
        while (cursor.moveToNext()) {
            FormQuestion question = getFormFromCursor(cursor);
            // Each question triggers its own item query, so a form with N questions issues N extra
            // queries, or 2N when answers are added, plus one link query for each child-type-1
            // question.
            question.getQuestions().addAll(InterventionFormQuestionItemTableAdapter.getInstance(mContext).getAnswers(question.getId()));
            if (addAnswer) question.getAnswers().addAll(InterventionFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(question.getId(), responseId));
            result.add(question);
        }
        cursor.close();
        return result;
    }

    /**
     * form_id is not read back onto the question. child_type and photo_size are read as ints, so a
     * NULL in either comes back as 0.
     */
    private FormQuestion getFormFromCursor(Cursor cursor) {
        FormQuestion question = new FormQuestion();
        question.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
        question.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
        question.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        question.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_PERE_ID)));
        question.setChildType(cursor.getInt(cursor.getColumnIndex(COL_CHILD_TYPE)));
        question.setFile(cursor.getString(cursor.getColumnIndex(COL_FILE)));
        question.setIsRequired(cursor.getString(cursor.getColumnIndex(COL_IS_OBLI)));
        question.setDisplayType(cursor.getString(cursor.getColumnIndex(COL_DISPLAY)));
        question.setNext(cursor.getString(cursor.getColumnIndex(COL_NEXT)));
        question.setPhotoSize(cursor.getInt(cursor.getColumnIndex(COL_PHOTO_SIZE)));
        question.setCategoryId(cursor.getString(cursor.getColumnIndex(COL_CATEGORY)));

        // Only questions with child type 1 get linked ids. For example, links ["a","b"] become
        // "a;b". With no links the value is left unset rather than set to an empty string.
        if (question.getChildType() == 1) {
            ArrayList<String> linked = InterventionFormQuestionLinkedItemTableAdapter.getInstance(mContext).getLinkedItem(question.getId());
            if (linked.size() > 0) question.setChildQuestionItemId(TextUtils.join(";", linked));
        }
        return question;
    }
}
