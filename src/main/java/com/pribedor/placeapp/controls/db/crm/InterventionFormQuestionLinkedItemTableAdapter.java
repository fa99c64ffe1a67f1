/*
 * Records which item ids are linked to a question, with one row per question/item pair, tagged
 * with the form id it was saved under. Pairs are written in bulk for a form, removed per form or
 * all at once, and read back per question as a plain list of item ids.
 * InterventionFormQuestionTableAdapter reads that list only for questions whose child type is 1,
 * and joins it with semicolons. A lazily created shared instance reaches the table through the
 * content provider URI.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class InterventionFormQuestionLinkedItemTableAdapter {
    private Context mContext;

    public static String COL_QUEST_ID = "quest_id";
    public static String COL_ITEM_ID = "item_id";
    public static String COL_FORM_ID = "fomr_id";

    public static final String TABLE_NAME = "intervention_form_ques_linked";
    /**
     * The table has no primary key or unique constraint, so storing the same pair twice keeps two
     * rows, and getLinkedItem then returns the item id twice.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COL_QUEST_ID + " text, "
                    + COL_ITEM_ID + " text,"
                    + COL_FORM_ID + " integer)";

    private static InterventionFormQuestionLinkedItemTableAdapter mInstance;

    public static InterventionFormQuestionLinkedItemTableAdapter getInstance(Context context) {
        if (mInstance == null) mInstance = new InterventionFormQuestionLinkedItemTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    private InterventionFormQuestionLinkedItemTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Pair.first is stored as the question id and Pair.second as the item id. Every row gets the
     * same formId.
     */
    public int add(List<Pair<String,String>> items, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] dataToInsert = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            Pair<String, String> item = items.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_QUEST_ID, item.first);
            cv.put(COL_ITEM_ID, item.second);
            cv.put(COL_FORM_ID, formId);
            dataToInsert[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, dataToInsert);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null) > 0;
    }

    public ArrayList<String> getLinkedItem(String questionId) {
        ArrayList<String> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Only the item_id column is projected, and questionId is bound as a selection argument
        // rather than concatenated into the clause.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[] {COL_ITEM_ID}, COL_QUEST_ID + "=?", new String[] {questionId}, null);
        while (cursor.moveToNext()) {
            String item = cursor.getString(cursor.getColumnIndex(COL_ITEM_ID));
            result.add(item);
        }
        cursor.close();
        return result;
    }
}
