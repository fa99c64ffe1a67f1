/*
 * Caches the catalogue of selectable items for profile form questions. Each row describes one
 * item: its id, the question it belongs to, a parent item id, type, label, two display texts, an
 * inactive-picture value and the form it comes from. Lists of FormQuestionItem are bulk-inserted
 * by add and read back either all at once by getAll or per question by getAnswers, both mapping
 * rows through getFormFromCursor. remove drops one form's items and clear empties the table, all
 * through a lazily created singleton holding the application context and the ContentResolver path
 * built from ContentProviderDB.CONTENT_URI.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class ProfileFormQuestionItemTableAdapter {
    public static final String TABLE_NAME = "prf_form_question_item";

    public static String COL_QUEST_ID = "quest_id";
    public static String COL_ID = "id";
    public static String COL_VALUE = "value";
    public static String COL_ITEM_TYPE = "item_type";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_LABEL = "label";
    public static String COL_ORDER = "order_quest";
    public static String COL_INACTIVATED = "inactivated";
    public static String COL_FORM_ID = "form_id";
    public static String COL_TEXT = "text";

    /**
     * id is the primary key, so the table holds at most one row per item id; form_id is the only
     * integer column.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            COL_ID + " text primary key, " +
            COL_QUEST_ID + " text, " +
            COL_VALUE + " text, " +
            COL_TEXT + " text, " +
            COL_PERE_ID + " text, " +
            COL_ITEM_TYPE + " text, " +
            COL_INACTIVATED + " text, " +
            COL_FORM_ID + " integer," +
            COL_LABEL + " text" +
            ")";

    private static ProfileFormQuestionItemTableAdapter mInstance;
    private Context mContext;

    private ProfileFormQuestionItemTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first call fixes the context; later calls return the cached instance whatever context
     * they pass.
     */
    public static ProfileFormQuestionItemTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProfileFormQuestionItemTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Builds one row per list item, in list order, and inserts them together, returning the count
     * the provider reports; an empty list sends a zero-length array.
     */
    public int add(List<FormQuestionItem> pList) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] values = new ContentValues[pList.size()];
        for (int i = 0; i < pList.size(); i++) {
            FormQuestionItem data = pList.get(i);
            ContentValues value = new ContentValues();
            value.put(COL_ID, data.getId());
            value.put(COL_QUEST_ID, data.getQuestionId());
            // The item's title goes to the value column and its item value to the text column;
            // getFormFromCursor reverses exactly this mapping.
            value.put(COL_VALUE, data.getTitle());
            value.put(COL_TEXT, data.getItemValue());
            value.put(COL_PERE_ID, data.getItemIdPere());
            value.put(COL_ITEM_TYPE, data.getItemType());
            value.put(COL_FORM_ID, data.getFormId());
            value.put(COL_INACTIVATED, data.getPictureInactive());
            value.put(COL_LABEL, data.getItemLabel());
            values[i] = value;
        }
        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Deletes every item tagged with the given form id and reports whether any row went.
     */
    public boolean remove(long pFormId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + pFormId, null) > 0;
    }

    public ArrayList<FormQuestionItem> getAll() {
        ArrayList<FormQuestionItem> datas = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = getFormFromCursor(cursor);
            datas.add(item);
        }
        cursor.close();
        return datas;
    }

    /**
     * Returns the items whose quest_id matches, in cursor order, or an empty list.
     */
    public ArrayList<FormQuestionItem> getAnswers(String pQuestionId) {
        ArrayList<FormQuestionItem> datas = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUEST_ID + "=?", new String[]{pQuestionId}, null);
        while (cursor.moveToNext()) {
            FormQuestionItem item = getFormFromCursor(cursor);
            datas.add(item);
        }
        cursor.close();
        return datas;
    }

    /**
     * Reads every stored column by name except quest_id, which stays unset on the returned item;
     * form_id is read back as a long.
     */
    private FormQuestionItem getFormFromCursor(Cursor pCursor) {
        FormQuestionItem item = new FormQuestionItem();
        item.setId(pCursor.getString(pCursor.getColumnIndex(COL_ID)));
        item.setTitle(pCursor.getString(pCursor.getColumnIndex(COL_VALUE)));
        item.setItemValue(pCursor.getString(pCursor.getColumnIndex(COL_TEXT)));
        item.setItemIdPere(pCursor.getString(pCursor.getColumnIndex(COL_PERE_ID)));
        item.setItemType(pCursor.getString(pCursor.getColumnIndex(COL_ITEM_TYPE)));
        item.setItemLabel(pCursor.getString(pCursor.getColumnIndex(COL_LABEL)));
        item.setPictureInactive(pCursor.getString(pCursor.getColumnIndex(COL_INACTIVATED)));
        item.setFormId(pCursor.getLong(pCursor.getColumnIndex(COL_FORM_ID)));
        return item;
    }
}
