/*
 * Records which items are linked to which form question, as rows holding two text columns, through
 * the content provider at the table name appended to ContentProviderDB.CONTENT_URI. Links are
 * inserted as a batch of pairs, wiped in one delete, and looked up by question id to get the
 * linked item ids. A single static instance wraps the application context.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class EventQuestionLinkedItemTableAdapter {
    private Context mContext;
    public static final String TABLE_NAME = "events_form_quest_linked_item";


    public static String COL_QUEST_ID = "quest_id";
    public static String COL_ITEM_ID = "item_id";


    /**
     * No key or constraint, so the same question and item pair can be stored more than once.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_QUEST_ID + " text, "
            + COL_ITEM_ID + " text)";

    /**
     * Set on the first getInstance call and returned unchanged afterwards.
     */
    private static EventQuestionLinkedItemTableAdapter mInstance = null;

    public static EventQuestionLinkedItemTableAdapter getInstance(Context ctx){
        if (mInstance == null){
            mInstance = new EventQuestionLinkedItemTableAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }
    private EventQuestionLinkedItemTableAdapter(Context ctx){
        mContext= ctx;
    }

    /**
     * In each pair, first is the question id and second is the item id; a list of n pairs becomes
     * n rows in one bulkInsert, and the inserted count is returned.
     */
    public int add(List<Pair<String, String>> items) {
        final Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] valuesArray = new ContentValues[items.size()];

        for (int i = 0; i < items.size(); i++) {
            Pair<String, String> item = items.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_QUEST_ID, item.first);
            values.put(COL_ITEM_ID, item.second);
            valuesArray[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, valuesArray);

    }
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Removes every link, for every question; the result is true only when something was
        // deleted.
        return  mContext.getContentResolver().delete(uri, null, null) > 0;

    }

    public ArrayList<String> getLinkedItem(String questionId){
        ArrayList<String> items= new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Projects only the item_id column, so the cursor carries just what the loop reads.
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ITEM_ID}, COL_QUEST_ID + "=?", new String[]{questionId}, null);
        while (c.moveToNext()){
            String item = c.getString(c.getColumnIndex(EventQuestionLinkedItemTableAdapter.COL_ITEM_ID));
            // Ids are added in cursor order with no deduplication, so a pair stored twice yields
            // the item id twice.
            items.add(item);
        }
        c.close();

        return items;
    }



}
