/*
 * Links questions to items in a two-column table of question id and item id pairs, written and
 * read through the content provider. Pairs are added in bulk and looked up by question to get item
 * ids. They are removed either all at once or for every question of one form, which is resolved
 * through the form_questions table.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionLinkedItemTableAdapter {

    public static final String TABLE_NAME = "form_quest_linked_item";

    public static String COL_QUEST_ID = "quest_id";
    public static String COL_ITEM_ID = "item_id";


    /**
     * There is no key or unique constraint, so the same pair can be stored more than once, and
     * getLinkedItem then returns that item id repeatedly.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_QUEST_ID  + " text, "
            + COL_ITEM_ID  + " text"
            + ")";

    private static FormQuestionLinkedItemTableAdapter mInstance;

    private Context mContext;

    private FormQuestionLinkedItemTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps only the first call's application context; later calls ignore their argument.
     */
    public static FormQuestionLinkedItemTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new FormQuestionLinkedItemTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    //region Add
    /**
     * Ajouter une liste
     */
    public int add(List<Pair<String, String>> list) {
        // Each Pair maps first to quest_id and second to item_id. Returns the count the provider
        // reports.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] valuesList = new ContentValues[list.size()];

        for (int index = 0; index < list.size(); index++) {
            Pair<String, String> item = list.get(index);
            ContentValues values = new ContentValues();
            values.put(COL_QUEST_ID, item.first);
            values.put(COL_ITEM_ID, item.second);

            valuesList[index] = values;
        }

        return mContext.getContentResolver().bulkInsert(uri, valuesList);
    }

    //endregion

    //region Clear
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns false when the table was already empty.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Deletes links whose question id appears in form_questions with the given form id. Links to
     * questions absent from form_questions are kept. formId is concatenated as plain digits.
     */
    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return mContext.getContentResolver().delete(uri, COL_QUEST_ID + " IN (SELECT " + FormQuestionTableAdapter.COL_ID
                + " FROM form_questions WHERE " +  FormQuestionTableAdapter.COL_FORM_ID + "=" + formId + ")", null) > 0;
    }
    //endregion

    //region Get
    public ArrayList<String> getLinkedItem(String questId) {
        // Projects only item_id and returns those ids for the question in provider order. An
        // unknown question gives an empty list.
        ArrayList<String> data = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[] {COL_ITEM_ID}, COL_QUEST_ID + "=?", new String[] {questId}, null);

        while (cursor.moveToNext()) {
            data.add(cursor.getString(cursor.getColumnIndex(COL_ITEM_ID)));
        }

        cursor.close();

        return data;
    }


    //endregion
}
