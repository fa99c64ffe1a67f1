/*
 * Saves answers to form questions through the app's content provider, as rows identified by
 * question id, form id and an optional answer id. add works as insert-or-update: it first queries
 * for a matching row and updates it when one exists, otherwise it inserts. Repeated saves of the
 * same answer therefore replace its value instead of adding rows. getAnswers reads the answers of
 * one question in one form. The remove overloads delete by question and form or by form alone, and
 * clear deletes everything.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class MaintenanceFormQuestionAnswersTableAdapter {

    public static final String TABLE_NAME = "placeapp_pro_maintenace_form_question_answers";

    /**
     * No column is a key, so the only thing keeping answers unique is the lookup done in add.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ("
            + "placeapp_pro_id" + " text"+ ", "
            + "placeapp_pro_question_id" + " text"+ ","
            + "placeapp_pro_form_id" + " integer"+ ","
            + "placeapp_pro_value" + " text)";

    private Context mContext;


    public MaintenanceFormQuestionAnswersTableAdapter(Context context){
        mContext = context;
    }


    /**
     * Stores the item's title as the value. An empty or null item id matches on question and form
     * only, so the update rewrites every row of that pair; question q1 in form 7 then keeps one
     * value. A non-empty id adds placeapp_pro_id to the match, so several answers can sit under
     * one question and each is updated on its own.
     */
    public void add(FormQuestionItem item, String questionId, long formId){

        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        ContentValues cv = new ContentValues();
        cv.put( "placeapp_pro_id", item.getId() );
        cv.put("placeapp_pro_value", item.getTitle());
        cv.put("placeapp_pro_question_id", questionId);
        cv.put("placeapp_pro_form_id", formId);


        if(TextUtils.isEmpty(item.getId())){
            Cursor cursor = mContext.getContentResolver().query(
                    uri,
                    new String[]{"placeapp_pro_id"},
                    "placeapp_pro_question_id=? AND placeapp_pro_form_id=?",
                    new String[]{questionId, String.valueOf(formId)}, null);
            // Only whether a matching row exists matters; the projected id column is never read.
            if (cursor.moveToFirst()) {
                mContext.getContentResolver().update( uri, cv,
                        "placeapp_pro_question_id=? AND placeapp_pro_form_id=?",
                        new String[]{ questionId, String.valueOf(formId)});
            } else {
                mContext.getContentResolver().insert( uri, cv );
            }
            cursor.close();
        }else{
            Cursor cursor = mContext.getContentResolver().query(
                    uri,
                    new String[]{"placeapp_pro_id"},
                    "placeapp_pro_question_id=? AND placeapp_pro_form_id=? AND placeapp_pro_id=?",
                    new String[]{questionId, String.valueOf(formId), item.getId()}, null);
            if (cursor.moveToFirst()) {
                mContext.getContentResolver().update( uri, cv,
                        "placeapp_pro_question_id=? AND placeapp_pro_form_id=? AND placeapp_pro_id=?",
                        new String[]{ questionId, String.valueOf(formId), item.getId()});
            } else {
                mContext.getContentResolver().insert( uri, cv );
            }
            cursor.close();
        }
    }


    /**
     * Deletes the answers of all forms; returns true when anything was removed.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        int delete = mContext.getContentResolver().delete( uri, null, null );
        return (delete > 0);
    }

    /**
     * Removes every answer of one question in one form, whatever its answer id.
     */
    public boolean remove(long formId, String questionId) {
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        int delete = mContext.getContentResolver().delete( uri,
                "placeapp_pro_question_id=? AND placeapp_pro_form_id=?",
                new String[]{ questionId, String.valueOf(formId)});
        return delete>0;
    }

    /**
     * Removes all answers belonging to one form, across all its questions.
     */
    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        int delete = mContext.getContentResolver().delete( uri,
                "placeapp_pro_form_id=?",
                new String[]{String.valueOf(formId)});
        return delete>0;
    }


    /**
     * Fills in only the id and value of each answer. No sort order is passed, so rows come in
     * whatever order the provider returns, and no match yields an empty list.
     */
    public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId){
        ArrayList<FormQuestionItem> items = new ArrayList<FormQuestionItem>();

        Uri uri =
                Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(
                uri,
                null,
                "placeapp_pro_question_id=? AND placeapp_pro_form_id=?",
                new String[]{questionId, String.valueOf(formId)}, null);

        while (cursor.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_value")));
            items.add(item);
        }
            cursor.close();

        return items;
    }
}
