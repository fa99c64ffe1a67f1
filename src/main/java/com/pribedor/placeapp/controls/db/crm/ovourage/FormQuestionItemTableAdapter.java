/*
 * Keeps the selectable items of form questions, each row tied to a question by quest_id and to a
 * form by form_id, and stores them through the same content provider as the other form tables. A
 * shared instance writes FormQuestionItem lists in one bulk insert and deletes either all rows or
 * those of one form. It rebuilds full items from rows through getFormFromCursor, so add and that
 * method must map the same fields to the same columns.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionItemTableAdapter {

    public static final String TABLE_NAME = "form_question_item";

    public static String COL_ID = "id";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_VALUE = "value";
    public static String COL_TEXT = "text";
    public static String COL_ITEM_TYPE = "item_type";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_INACTIVATED = "inactivated";
    public static String COL_FORM_ID = "form_id";
    public static String COL_LABEL = "label";
    public static String COL_PROFILE_ITEM_ID = "profile_item_id";
    public static String COL_ORDER = "order_quest";


    /**
     * id is the primary key, so each item id can occur only once in this table.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_ID + " text primary key, "
            + COL_QUEST_ID + " text, "
            + COL_VALUE + " text, "
            + COL_TEXT + " text, "
            + COL_PERE_ID + " text, "
            + COL_ITEM_TYPE + " text, "
            + COL_INACTIVATED + " text, "
            + COL_FORM_ID + " integer,"
            + COL_PROFILE_ITEM_ID + " integer,"
            + COL_LABEL + " text"
            + ")";

    private static FormQuestionItemTableAdapter mInstance;

    private Context mContext;

    private FormQuestionItemTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps only the first call's application context; later calls ignore their argument.
     */
    public static FormQuestionItemTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new FormQuestionItemTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    //region Add
    /**
     * Ajouter une liste
     */
    public int add(List<FormQuestionItem> list) {
        // Item fields land in differently named columns: title goes to value, itemValue to text,
        // and pictureInactive to inactivated. Unlike the answers table, the form id is taken from
        // each item. Returns the provider's insert count.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] valuesList = new ContentValues[list.size()];

        for (int index = 0; index < list.size(); index++) {
            FormQuestionItem item = list.get(index);
            ContentValues values = new ContentValues();
            values.put(COL_ID, item.getId());
            values.put(COL_QUEST_ID, item.getQuestionId());
            values.put(COL_VALUE, item.getTitle());
            values.put(COL_TEXT, item.getItemValue());
            values.put(COL_PERE_ID, item.getItemIdPere());
            values.put(COL_ITEM_TYPE, item.getItemType());
            values.put(COL_FORM_ID, item.getFormId());
            values.put(COL_INACTIVATED, item.getPictureInactive());
            values.put(COL_LABEL, item.getItemLabel());
            values.put(COL_PROFILE_ITEM_ID, item.getProfileItemId());

            valuesList[index] = values;
        }

        return mContext.getContentResolver().bulkInsert(uri, valuesList);
    }
    //endregion

    //region Clear
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns false when there was nothing to delete.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }
    //endregion

    //region Remove
    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // formId is a long, so concatenating it yields plain digits, such as form_id=42.
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null) > 0;
    }
    //endregion

    //region Get

    public ArrayList<FormQuestionItem> getAll() {
        // A null projection returns every column, which getFormFromCursor needs because it looks
        // each column up by name.
        ArrayList<FormQuestionItem> data = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            data.add(getFormFromCursor(cursor));
        }
        cursor.close();

        return data;
    }

    /**
     * Returns the full items whose quest_id equals questionId, in provider order. A question with
     * no rows gives an empty list.
     */
    public ArrayList<FormQuestionItem> getAnswers(String questionId) {
        ArrayList<FormQuestionItem> data = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUEST_ID + "=?", new String[] {questionId}, null);
        while (cursor.moveToNext()) {
            data.add(getFormFromCursor(cursor));
        }
        cursor.close();

        return data;
    }

    /**
     * Reads the row the cursor currently points at without moving it. The column-to-field mapping
     * is the inverse of add. quest_id is not copied back, so the returned items keep a default
     * question id.
     */
    private FormQuestionItem getFormFromCursor(Cursor cursor) {
        FormQuestionItem item = new FormQuestionItem();

        item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
        item.setItemValue(cursor.getString(cursor.getColumnIndex(COL_TEXT)));
        item.setPictureInactive(cursor.getString(cursor.getColumnIndex(COL_INACTIVATED)));
        item.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_PERE_ID)));
        item.setItemType(cursor.getString(cursor.getColumnIndex(COL_ITEM_TYPE)));
        item.setItemLabel(cursor.getString(cursor.getColumnIndex(COL_LABEL)));
        item.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
        item.setProfileItemId(cursor.getLong(cursor.getColumnIndex(COL_PROFILE_ITEM_ID)));

        return item;
    }

    //endregion
}
