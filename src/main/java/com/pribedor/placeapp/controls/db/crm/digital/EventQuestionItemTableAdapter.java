/*
 * Keeps the selectable items that belong to form questions through the content provider, at the
 * table name appended to ContentProviderDB.CONTENT_URI. Each row stores an item's id, its question
 * id, a value, a text, a parent id, an item type and a form id. Items are written in batches from
 * FormQuestionItem lists and deleted all at once or per form. They are read back, either all or
 * for one question, through getFormFromCursor, which fills the same fields for both reads. One
 * static instance holds the application context and is shared by every caller.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class EventQuestionItemTableAdapter {
    private Context mContext;
    public static final String TABLE_NAME = "events_form_question_item";
    public static String COL_ID = "id";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_VALUE = "value";
    public static String COL_TEXT = "text";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_ITEM_TYPE = "item_type";
    public static String COL_FORM_ID = "form_id";
    public static String COL_ORDER = "order_quest";

    /**
     * id is the primary key, so each stored item must have a distinct id across all forms and
     * questions.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " text primary key, "
            + COL_QUEST_ID + " text, "
            + COL_VALUE + " text, "
            + COL_TEXT + " text, "
            + COL_PERE_ID + " text, "
            + COL_ITEM_TYPE + " text, "
            + COL_FORM_ID + " integer)";
    private static EventQuestionItemTableAdapter mInstance = null;

    public static EventQuestionItemTableAdapter getInstance(Context ctx){
        if (mInstance == null){
            // Only the first call creates the instance, using the application context rather than
            // the caller's Context.
            mInstance = new EventQuestionItemTableAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }
    private EventQuestionItemTableAdapter(Context ctx){
        mContext= ctx;
    }

    /**
     * Maps each item to one row in list order and inserts them with one bulkInsert call, returning
     * the count the resolver reports; an empty list sends an empty array.
     */
    public int add(List<FormQuestionItem> items) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        final ContentValues[] valuesArray = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            FormQuestionItem item = items.get(i);
            ContentValues values = new ContentValues();
            values.put(EventQuestionItemTableAdapter.COL_ID, item.getId());
            values.put(EventQuestionItemTableAdapter.COL_QUEST_ID, item.getQuestionId());
            // The item's title goes to the value column and its item value to the text column;
            // getFormFromCursor reverses this mapping.
            values.put(EventQuestionItemTableAdapter.COL_VALUE, item.getTitle());
            values.put(EventQuestionItemTableAdapter.COL_TEXT, item.getItemValue());
            values.put(EventQuestionItemTableAdapter.COL_PERE_ID, item.getItemIdPere());
            values.put(EventQuestionItemTableAdapter.COL_ITEM_TYPE, item.getItemType());
            values.put(EventQuestionItemTableAdapter.COL_FORM_ID, item.getFormId());
            valuesArray[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, valuesArray);
    }

    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return  mContext.getContentResolver().delete(uri, null, null) > 0;

    }
    public boolean remove(long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The form id is placed directly into the selection without arguments; for example 42
        // gives the selection form_id=42.
        return  mContext.getContentResolver().delete(uri, COL_FORM_ID+"="+formId, null) > 0;

    }

    /**
     * Returns every stored item in whatever order the provider's cursor yields, with no filter.
     */
    public ArrayList<FormQuestionItem> getAll(){
        ArrayList<FormQuestionItem> items= new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        while (c.moveToNext()){
            FormQuestionItem item = getFormFromCursor(c);
            items.add(item);
        }
        c.close();

        return items;
    }
    public ArrayList<FormQuestionItem> getAnswers(String questionId){
        ArrayList<FormQuestionItem> items= new ArrayList<>();
        // a null id matches no row
        if (questionId == null){
            return items;
        }
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Matches on quest_id only, so items of the same question from different forms are all
        // returned.
        Cursor c = mContext.getContentResolver().query(uri, null, COL_QUEST_ID + "=?", new String[]{questionId}, null);
        while (c.moveToNext()){
            FormQuestionItem item = getFormFromCursor(c);
            items.add(item);
        }
        c.close();

        return items;
    }

    /**
     * Reads columns by name and copies id, title, text, parent id and type; quest_id and form_id
     * are not set on the returned item.
     */
    private  FormQuestionItem getFormFromCursor(Cursor cursor){
        FormQuestionItem item = new FormQuestionItem() ;
        item.setId(cursor.getString(cursor.getColumnIndex(EventQuestionItemTableAdapter.COL_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(EventQuestionItemTableAdapter.COL_VALUE)));
        item.setItemValue(cursor.getString(cursor.getColumnIndex(EventQuestionItemTableAdapter.COL_TEXT)));
        item.setItemIdPere(cursor.getString(cursor.getColumnIndex(EventQuestionItemTableAdapter.COL_PERE_ID)));
        item.setItemType(cursor.getString(cursor.getColumnIndex(EventQuestionItemTableAdapter.COL_ITEM_TYPE)));

        return item;
    }


}
