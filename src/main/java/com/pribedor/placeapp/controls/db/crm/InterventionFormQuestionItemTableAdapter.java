/*
 * Stores the answer choices (items) of form questions and reads them back, going through the app's
 * content provider rather than opening the database directly. Every method reaches the table by
 * appending TABLE_NAME to ContentProviderDB.CONTENT_URI. Items are written in bulk for one form
 * and tagged with that form id, so remove(formId) can drop a single form's items. They are read
 * back either all together or per question through getAnswers, which
 * InterventionFormQuestionTableAdapter.getQuestions calls while it assembles a form. One shared
 * instance is created lazily.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class InterventionFormQuestionItemTableAdapter {
    private Context mContext;

    public static String COL_ID = "id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_ORDER = "order_quest";
    public static String COL_VALUE = "value";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_ITEM_TYPE = "item_type";
    public static String COL_TEXT = "text";

    public static final String TABLE_NAME = "intervention_form_question_item";
    /**
     * The id column is the text primary key, so inserting an item whose id is already stored
     * conflicts with the existing row. form_id is the only integer column.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COL_ID + " text primary key, "
                    + COL_QUEST_ID + " text, "
                    + COL_VALUE + " text, "
                    + COL_TEXT + " text, "
                    + COL_PERE_ID + " text, "
                    + COL_ITEM_TYPE + " text, "
                    + COL_FORM_ID + " integer)";

    private static InterventionFormQuestionItemTableAdapter mInstance;

    public static InterventionFormQuestionItemTableAdapter getInstance(Context context) {
        // Only the application context is kept, so this long-lived singleton never holds a
        // shorter-lived context such as an activity.
        if (mInstance == null) mInstance = new InterventionFormQuestionItemTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    private InterventionFormQuestionItemTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Builds one ContentValues per item in list order and passes the whole array to bulkInsert in
     * a single call. It returns the row count the provider reports. An empty list sends a
     * zero-length array. The item title goes into the value column and the item value into the
     * text column, and getFormFromCursor reverses exactly that mapping.
     */
    public int add(List<FormQuestionItem> items, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] dataToInsert = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            FormQuestionItem item = items.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, item.getId());
            cv.put(COL_QUEST_ID, item.getQuestionId());
            cv.put(COL_VALUE, item.getTitle());
            cv.put(COL_TEXT, item.getItemValue());
            cv.put(COL_PERE_ID, item.getItemIdPere());
            cv.put(COL_ITEM_TYPE, item.getItemType());
            cv.put(COL_FORM_ID, formId);
            dataToInsert[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, dataToInsert);
    }

    /**
     * Deletes every row. It returns true only if at least one row was removed, so it returns false
     * on a table that is already empty.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // formId is a long, so concatenating it gives a numeric clause; for example 12 gives
        // form_id=12.
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null) > 0;
    }

    public ArrayList<FormQuestionItem> getAll() {
        ArrayList<FormQuestionItem> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = getFormFromCursor(cursor);
            result.add(item);
        }
        cursor.close();
        return result;
    }

    public ArrayList<FormQuestionItem> getAnswers(String questionId) {
        ArrayList<FormQuestionItem> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // questionId is placed into the clause exactly as given, so "42" becomes quest_id=42.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUEST_ID + "=" + questionId, null, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = getFormFromCursor(cursor);
            result.add(item);
        }
        cursor.close();
        return result;
    }

    /**
     * Restores only id, title, item value, parent id and item type. The question id and form id
     * columns are not read back onto the item.
     */
    private FormQuestionItem getFormFromCursor(Cursor cursor) {
        FormQuestionItem item = new FormQuestionItem();
        item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
        item.setItemValue(cursor.getString(cursor.getColumnIndex(COL_TEXT)));
        item.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_PERE_ID)));
        item.setItemType(cursor.getString(cursor.getColumnIndex(COL_ITEM_TYPE)));
        return item;
    }
}
