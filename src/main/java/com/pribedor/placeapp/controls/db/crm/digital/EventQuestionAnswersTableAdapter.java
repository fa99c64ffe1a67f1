/*
 * Stores answers to form questions through the content provider, at the table name appended to
 * ContentProviderDB.CONTENT_URI, with rows holding an id, a question id, a form id and a value.
 * Answers are added one at a time, removed in bulk, per form, or per question within a form, and
 * read back per question and form as FormQuestionItem objects. A single static instance wraps the
 * application context and is shared by all callers.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class EventQuestionAnswersTableAdapter {
    private Context mContext;
    public static final String TABLE_NAME = "events_form_question_answers";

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
     * Created lazily by getInstance; the Context passed on later calls is not used.
     */
    private static EventQuestionAnswersTableAdapter mInstance = null;

    public static EventQuestionAnswersTableAdapter getInstance(Context ctx){
        if (mInstance == null){
            mInstance = new EventQuestionAnswersTableAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }

    private EventQuestionAnswersTableAdapter(Context ctx){
        mContext= ctx;
    }

    /**
     * The item supplies only id and title; questionId and formId say where the answer belongs, and
     * a null title is stored as null.
     */
    public void add(FormQuestionItem item, String questionId, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();

        values.put(EventQuestionAnswersTableAdapter.COL_ID, item.getId());
        values.put(EventQuestionAnswersTableAdapter.COL_VALUE, item.getTitle());
        values.put(EventQuestionAnswersTableAdapter.COL_QUESTION_ID, questionId);

        values.put(EventQuestionAnswersTableAdapter.COL_FORM_ID, formId);


        mContext.getContentResolver().insert(uri, values);


    }
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // True only if at least one row was deleted.
        return  mContext.getContentResolver().delete(uri, null, null) > 0;

    }
    public boolean remove(long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return  mContext.getContentResolver().delete(uri, COL_FORM_ID+"=?", new String[]{String.valueOf(formId)}) > 0;

    }
    public boolean remove(String questionId, long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Placeholders are filled in order, so the form id comes first and then the question id.
        return  mContext.getContentResolver().delete(uri, COL_FORM_ID+"=? "+"AND "+COL_QUESTION_ID+"=?",
                new String[]{String.valueOf(formId), questionId}) > 0;

    }

    public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId){
        ArrayList<FormQuestionItem> items= new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // There is no grouping here, so if the same id and value were added twice, the list holds
        // two equal items.
        Cursor c = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND "+COL_FORM_ID+"=?",
                new String[]{questionId, String.valueOf(formId)}, null);
        while (c.moveToNext()){
            FormQuestionItem item = new FormQuestionItem() ;
            // Columns are looked up by name, so their order in the table does not matter; only id
            // and value reach the item.
            item.setId(c.getString(c.getColumnIndex(EventQuestionAnswersTableAdapter.COL_ID)));
            item.setTitle(c.getString(c.getColumnIndex(EventQuestionAnswersTableAdapter.COL_VALUE)));
            items.add(item);
        }
        c.close();

        return items;
    }



}
