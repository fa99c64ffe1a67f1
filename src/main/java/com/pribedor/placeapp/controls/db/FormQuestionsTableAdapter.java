/*
 * Stores form questions in the placeapp_pro_form_questions table through the app's content
 * provider and rebuilds FormQuestion objects from it. Writes go through add, which upserts by
 * question id. Both getQuestions overloads read every row of one form and, for each question, fill
 * its items from FormQuestionItemsTableAdapter; the overload that takes a save id also attaches
 * the answers recorded for that save. Each call opens and closes its own cursor, and the only
 * state kept is the Context used to reach the ContentResolver.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;

public class FormQuestionsTableAdapter {

    /**
     * Appended to ContentProviderDB.CONTENT_URI by every method to address this table through the
     * provider.
     */
    public static final String TABLE_NAME = "placeapp_pro_form_questions";

    /**
     * The question id is a text primary key, so there is one row per id across all forms. The form
     * id is a plain column, which lets add reassign an existing question to another form by
     * overwriting it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
            "(placeapp_pro_id text " +
            " primary key, placeapp_pro_form_id integer, placeapp_pro_title text, placeapp_pro_description text, " +
            "placeapp_pro_type text,placeapp_pro_child_type integer,placeapp_pro_itme_id_pere text,placeapp_pro_question_item_id text, " +
            "is_required text, display_type text, next_type text, photo_size integer, " +
            "placeapp_pro_color_bg text, placeapp_pro_color_fill text)";

    /**
     * Column names shared by add and both getQuestions overloads, so writes and reads use the same
     * keys.
     */
    public static final String COL_IS_REQUIRED = "is_required";
    public static final String COL_DISPLAY_TYPE = "display_type";
    public static final String COL_NEXT = "next_type";
    public static final String COL_PHOTO_SIZE = "photo_size";

    /**
     * Used only to reach the ContentResolver and held for the adapter's lifetime.
     */
    private Context mContext;

    public FormQuestionsTableAdapter(Context context){
        mContext = context;
    }

    /**
     * Upserts one question. It looks up the question id, updates that row if it is found, and
     * inserts otherwise. The formId argument, not a value on the question, fills the form column,
     * so re-adding the same id with another formId moves the question to that form. Nested items
     * and answers are not written here.
     */
    public void add(FormQuestion question, long formId){

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put("placeapp_pro_id", question.getId());
        values.put("placeapp_pro_title", question.getTitle());
        values.put("placeapp_pro_description", question.getDescription());
        values.put("placeapp_pro_form_id", formId);
        values.put("placeapp_pro_type", question.getType());
        values.put("placeapp_pro_child_type", question.getChildType());
        values.put("placeapp_pro_itme_id_pere", question.getItemIdPere());
        values.put("placeapp_pro_question_item_id", question.getChildQuestionItemId());
        values.put(COL_IS_REQUIRED, question.getIsRequired());
        values.put(COL_DISPLAY_TYPE, question.getDisplayType());
        values.put(COL_NEXT, question.getNext());
        values.put(COL_PHOTO_SIZE, question.getPhotoSize());
        values.put("placeapp_pro_color_bg", question.getColorBG());
        values.put("placeapp_pro_color_fill", question.getColorFill());

        // The projection is only the id column because this cursor is used just to test whether
        // the row exists.
        Cursor cursor = mContext.getContentResolver().query(uri
                , new String[]{"placeapp_pro_id"}
                , "placeapp_pro_id=?"
                , new String[]{question.getId()}
                , null);
        if(cursor.moveToFirst())
            mContext.getContentResolver().update(uri, values, "placeapp_pro_id=?", new String[]{question.getId()});
        else {
            mContext.getContentResolver().insert(uri, values);
        }
        // Closed after the write, so the cursor is released on both the update and the insert
        // branch.
        cursor.close();
    }

    public void updateQuestion(FormQuestion question, long formId){

    }

    /**
     * Deletes every question row and returns false when the provider reports zero rows deleted,
     * for example on an already empty table.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Deletes only the rows of the given form. The id is placed into the selection as a number,
     * and a form with no questions returns false.
     */
    public boolean clearQuestionByFormId(long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, "placeapp_pro_form_id=" + formId, null) > 0;
    }

    /**
     * Returns the questions of one form in the provider's row order, since no sort order is
     * passed. Each question's getQuestions() list is filled by a separate items query keyed on its
     * id. An unknown formId yields an empty list.
     */
    public ArrayList<FormQuestion> getQuestions(long formId){

        ArrayList<FormQuestion> questions = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_form_id=" + formId, null, null);
        // One items adapter is created per call and reused for every row.
        FormQuestionItemsTableAdapter tableAdapter = new FormQuestionItemsTableAdapter(mContext);

        while (cursor.moveToNext()){
            FormQuestion question = new FormQuestion();
            question.setId(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
            question.setType(cursor.getString(cursor.getColumnIndex("placeapp_pro_type")));
            question.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_pro_description")));
            question.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
            question.setChildType(cursor.getInt(cursor.getColumnIndex("placeapp_pro_child_type")));
            question.setItemIdPere(cursor.getString(cursor.getColumnIndex("placeapp_pro_itme_id_pere")));
            question.setChildQuestionItemId(cursor.getString(cursor.getColumnIndex("placeapp_pro_question_item_id")));
            question.setIsRequired(cursor.getString(cursor.getColumnIndex(COL_IS_REQUIRED)));
            question.setDisplayType(cursor.getString(cursor.getColumnIndex(COL_DISPLAY_TYPE)));
            question.setNext(cursor.getString(cursor.getColumnIndex(COL_NEXT)));
            question.setPhotoSize(cursor.getInt(cursor.getColumnIndex(COL_PHOTO_SIZE)));
            // The items lookup uses the id already set on the question, so setId must run before
            // this line.
            question.getQuestions().addAll(tableAdapter.getAnswers(question.getId()));
            question.setColorBG(cursor.getString(cursor.getColumnIndex("placeapp_pro_color_bg")));
            question.setColorFill(cursor.getString(cursor.getColumnIndex("placeapp_pro_color_fill")));
            questions.add(question);
        }

        cursor.close();
        return questions;
    }

    /**
     * Same as getQuestions(formId), plus the answers stored for one save: saveId is passed with
     * each question id to the answers adapter, and the result fills getAnswers(). For a form with
     * 3 questions, this issues 1 question query, 3 item queries and 3 answer queries.
     */
    public ArrayList<FormQuestion> getQuestions(long formId, long saveId){

        ArrayList<FormQuestion> questions = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_form_id=" + formId, null, null);
        FormQuestionItemsTableAdapter tableAdapter = new FormQuestionItemsTableAdapter(mContext);
        FormQuestionAnswersTableAdapter formQuestionAnswersTableAdapter = new FormQuestionAnswersTableAdapter(mContext);

        while (cursor.moveToNext()){
            FormQuestion question = new FormQuestion();
            question.setId(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
            question.setType(cursor.getString(cursor.getColumnIndex("placeapp_pro_type")));
            question.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_pro_description")));
            question.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
            question.setChildType(cursor.getInt(cursor.getColumnIndex("placeapp_pro_child_type")));
            question.setItemIdPere(cursor.getString(cursor.getColumnIndex("placeapp_pro_itme_id_pere")));
            question.setChildQuestionItemId(cursor.getString(cursor.getColumnIndex("placeapp_pro_question_item_id")));
            question.setIsRequired(cursor.getString(cursor.getColumnIndex(COL_IS_REQUIRED)));
            // Both this lookup and the answers lookup below depend on setId having run earlier in
            // the loop.
            question.getQuestions().addAll(tableAdapter.getAnswers(question.getId()));
            question.getAnswers().addAll(formQuestionAnswersTableAdapter.getAnswers(question.getId(), saveId));
            question.setDisplayType(cursor.getString(cursor.getColumnIndex(COL_DISPLAY_TYPE)));

            question.setNext(cursor.getString(cursor.getColumnIndex(COL_NEXT)));
            question.setDisplayType(cursor.getString(cursor.getColumnIndex(COL_DISPLAY_TYPE)));
            question.setColorBG(cursor.getString(cursor.getColumnIndex("placeapp_pro_color_bg")));
            question.setColorFill(cursor.getString(cursor.getColumnIndex("placeapp_pro_color_fill")));
            question.setPhotoSize(cursor.getInt(cursor.getColumnIndex(COL_PHOTO_SIZE)));
            questions.add(question);
        }

        cursor.close();
        return questions;
    }
}
