/*
 * Stores answers to form questions through the app's content provider, using a URI made by
 * appending the table name to ContentProviderDB.CONTENT_URI, where each row holds an id, a
 * question id, a form id and a text value. Answers are written either as a batch of
 * FormQuestionItem objects or one at a time. They are removed for all forms, for one form, or for
 * one question within a form. getAnswers turns matching rows back into FormQuestionItem objects.
 * One shared instance holds the application context, so every method reaches the same resolver no
 * matter which screen first called getInstance.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class EventQuestionAnswers2TableAdapter {
    private Context mContext;
    /**
     * Table created by CREATE_TABLE, with no key or uniqueness, so inserting the same answer twice
     * stores two rows.
     */
    public static final String TABLE_NAME = "events_form_question_answers2";

    public static String COL_ID = "id";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_VALUE = "value";



    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " text, "
            + COL_QUESTION_ID + " text,"
            + COL_FORM_ID + " integer,"
            + COL_VALUE + " text)";

    /**
     * Built on the first getInstance call and reused afterwards; later calls ignore the Context
     * they pass.
     */
    private static EventQuestionAnswers2TableAdapter mInstance = null;

    public static EventQuestionAnswers2TableAdapter getInstance(Context ctx){
        if (mInstance == null){
            // Only the application context is kept, so the instance does not hold on to the
            // caller's Context.
            mInstance = new EventQuestionAnswers2TableAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }

    private EventQuestionAnswers2TableAdapter(Context ctx){
        mContext= ctx;
    }

    /**
     * Builds one ContentValues per item, in list order, and sends them in a single bulkInsert;
     * three items give an array of three and a return of the inserted-row count, and an empty list
     * sends an empty array.
     */
    public int add(List<FormQuestionItem> items) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        final ContentValues[] valuesArray = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            FormQuestionItem item = items.get(i);
            ContentValues values = new ContentValues();

            values.put(EventQuestionAnswers2TableAdapter.COL_ID, item.getId());
            // A null title is stored as an empty string here, whereas the single-item add below
            // passes the title through unchanged.
            values.put(EventQuestionAnswers2TableAdapter.COL_VALUE, item.getTitle() == null? "" : item.getTitle());
            values.put(EventQuestionAnswers2TableAdapter.COL_QUESTION_ID, item.getQuestionId());

            // Question id and form id come from each item, so one batch may span several questions
            // and forms.
            values.put(EventQuestionAnswers2TableAdapter.COL_FORM_ID, item.getFormId());

            valuesArray[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, valuesArray);
    }
    /**
     * Only the id and title are read from the item; the question and form it belongs to come from
     * the parameters, not from the item.
     */
    public void add(FormQuestionItem item, String questionId, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();

        values.put(EventQuestionAnswers2TableAdapter.COL_ID, item.getId());
        values.put(EventQuestionAnswers2TableAdapter.COL_VALUE, item.getTitle());
        values.put(EventQuestionAnswers2TableAdapter.COL_QUESTION_ID, questionId);

        values.put(EventQuestionAnswers2TableAdapter.COL_FORM_ID, formId);
        mContext.getContentResolver().insert(uri, values);


    }
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // delete returns the number of rows removed, so this is false when the table was already
        // empty.
        return  mContext.getContentResolver().delete(uri, null, null) > 0;

    }
    public boolean remove(long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return  mContext.getContentResolver().delete(uri, COL_FORM_ID+"=?", new String[]{String.valueOf(formId)}) > 0;

    }
    public boolean remove(String questionId, long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // The argument array follows the placeholder order, form id first and question id second;
        // swapping them would match no rows.
        return  mContext.getContentResolver().delete(uri, COL_FORM_ID+"=? "+"AND "+COL_QUESTION_ID+"=?",
                new String[]{String.valueOf(formId), questionId}) > 0;

    }

    public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId){
        ArrayList<FormQuestionItem> items= new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // the GROUP BY in the selection collapses duplicate answers
        Cursor c = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND "+COL_FORM_ID+"=? "+
                        "GROUP BY "+EventQuestionAnswers2TableAdapter.COL_ID+","+EventQuestionAnswers2TableAdapter.COL_VALUE ,
                new String[]{questionId, String.valueOf(formId)}, null);
        while (c.moveToNext()){
            FormQuestionItem item = new FormQuestionItem() ;
            // Only id and value are copied back, so the returned items carry no question id or
            // form id.
            item.setId(c.getString(c.getColumnIndex(EventQuestionAnswers2TableAdapter.COL_ID)));
            item.setTitle(c.getString(c.getColumnIndex(EventQuestionAnswers2TableAdapter.COL_VALUE)));
            items.add(item);
        }
        c.close();

        return items;
    }



}
