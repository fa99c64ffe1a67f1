/*
 * Stores the answers given to form questions, one row per answer, in a table reached only through
 * the app's content provider at CONTENT_URI plus the table name. A single shared instance turns
 * FormQuestionItem lists into ContentValues rows stamped with a form id. It deletes rows by form,
 * question, link and section, or by the status of the form's row in form_save. It reads answers
 * back as items that carry only an id and a title. getSection lists the section numbers used under
 * one link value, and the four-argument getAnswers then fetches the answers of one such section.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionAnswersTableAdapter {

    public static final String TABLE_NAME = "form_question_answers2";

    public static String COL_ID = "id";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_VALUE = "value";
    public static String COL_ID_PERE = "link_question";
    public static String COL_SECTION_ID = "section_id";


    /**
     * The id column has no primary key or unique constraint, so adding the same answer twice keeps
     * two rows. section_id defaults to 0 when an insert leaves it out.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_ID + " text, "
            + COL_QUESTION_ID + " text,"
            + COL_FORM_ID + " integer,"
            + COL_VALUE + " text,"
            + COL_ID_PERE + " text,"
            + COL_SECTION_ID + " integer default 0"
            + ")";

    private static FormQuestionAnswersTableAdapter mInstance;

    private Context mContext;

    private FormQuestionAnswersTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the first call's context is kept, reduced to the application context so the shared
     * instance does not hold an Activity. Later calls ignore their argument. The null check is not
     * synchronized.
     */
    public static FormQuestionAnswersTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new FormQuestionAnswersTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    //region Add
    /**
     * Ajouter une liste
     */
    public int add(List<FormQuestionItem> list, long formId) {
        // Builds one ContentValues per item in list order and sends them all in a single
        // bulkInsert, returning the count the provider reports. Every row gets the formId argument
        // rather than any form id the item carries.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] valuesList = new ContentValues[list.size()];

        for (int index = 0; index < list.size(); index++) {
            FormQuestionItem item = list.get(index);
            ContentValues values = new ContentValues();
            values.put(COL_ID, item.getId());
            values.put(COL_VALUE, item.getTitle());
            values.put(COL_QUESTION_ID, item.getQuestionId());
            values.put(COL_FORM_ID, formId);
            values.put(COL_ID_PERE, item.getLinkedQuestionId());
            values.put(COL_SECTION_ID, item.getSectionId());

            valuesList[index] = values;
        }

        return mContext.getContentResolver().bulkInsert(uri, valuesList);
    }
    /**
     * Ajouter un
     */
    public void add(FormQuestionItem item, String questionId, long formId) {
        // Unlike the list version, the question id comes from the argument, not from the item, and
        // nothing is returned.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

            ContentValues values = new ContentValues();
            values.put(COL_ID, item.getId());
            values.put(COL_VALUE, item.getTitle());
            values.put(COL_QUESTION_ID, questionId);
            values.put(COL_FORM_ID, formId);
        values.put(COL_SECTION_ID, item.getSectionId());
            values.put(COL_ID_PERE, item.getLinkedQuestionId());

        mContext.getContentResolver().insert(uri, values);
    }
    //endregion

    //region Clear
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes every answer row and returns false when the table was already empty.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Deletes the answers of forms whose form_save status is anything but 1, matching form_id
     * against the form_save id column in a subquery. Answers whose form has no form_save row match
     * no id, so they are kept.
     */
    public boolean clearForUpdating() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return mContext.getContentResolver().delete(uri, COL_FORM_ID + " IN (SELECT " + FormSaveTableAdapter.COL_ID
                + " FROM form_save WHERE " +  FormSaveTableAdapter.COL_STATUS + "<>1)", null) > 0;
    }

    /**
     * Uses the same subquery with an equality test, so removeByStatus(1) deletes exactly the
     * answers that clearForUpdating keeps. status is an int, so it is written into the clause as
     * plain digits.
     */
    public boolean removeByStatus(int status) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return mContext.getContentResolver().delete(uri, COL_FORM_ID + " IN (SELECT " + FormSaveTableAdapter.COL_ID
                + " FROM form_save WHERE " +  FormSaveTableAdapter.COL_STATUS + "=" + status + ")", null) > 0;
    }
    //endregion

    //region Remove
    /**
     * suppression de toutes les réponses d'un formulaire
     */
    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Returns true when at least one answer of the form was deleted.
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=?", new String[] {String.valueOf(formId)}) > 0;
    }

    public boolean remove(String questionId, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=?",
                new String[] {String.valueOf(formId), questionId}) > 0;
    }
    /**
     * All four columns must match, so this deletes the answers of one question under one link
     * value within one section. The numbers are bound as strings, so section 2 is passed as "2".
     */
    public boolean remove(String questionId, long formId, String linkedTo, long section) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=? AND " + COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?",
                new String[] {String.valueOf(formId), questionId, linkedTo, String.valueOf(section)}) > 0;
    }
    //endregion

    //region Get



    public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId) {
        // Only id and value are read back, into id and title. The question, form, link and section
        // fields of the returned items stay at their defaults. A question with no answers gives an
        // empty list.
        ArrayList<FormQuestionItem> data = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?",
               new String[] {questionId, String.valueOf(formId)}, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            data.add(item);
        }
        cursor.close();

        return data;
    }


    //endregion

    public ArrayList<FormQuestionItem> getAnswers(String linkedTo, long formId, String value, long section) {
        // The linkedTo argument is matched against question_id and value against link_question,
        // together with form and section. The result items are filled the same way as in the
        // two-argument getAnswers.
        ArrayList<FormQuestionItem> data = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=? AND " + COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?",
                new String[] {linkedTo, String.valueOf(formId), value, String.valueOf(section)}, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            data.add(item);
        }
        cursor.close();

        return data;
    }

    public ArrayList<Long> getSection(String linkedTo, long formId) {
        ArrayList<Long> data = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // DISTINCT collapses repeated section ids, and ordering by abs(section_id) sorts on
        // magnitude, so sections 3, -2 and 1 come back as 1, -2, 3. Column 0 is read because the
        // projection has a single expression.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"DISTINCT(" + COL_SECTION_ID+ ")"},
                COL_FORM_ID + "=? AND " + COL_ID_PERE + "=?",
                new String[] {String.valueOf(formId), linkedTo}, "abs(" + COL_SECTION_ID + ")");
        while (cursor.moveToNext()) {
            data.add(cursor.getLong(0));
        }
        cursor.close();

        return data;
    }
}
