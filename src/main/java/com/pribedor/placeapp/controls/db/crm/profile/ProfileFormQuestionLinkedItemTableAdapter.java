/*
 * Keeps a many-to-many link between question ids and item ids, one row per pair with no key
 * column. Pairs are written in bulk by add and read per question by getLinkedItem. Calls go
 * through the ContentResolver at this table's path under ContentProviderDB.CONTENT_URI, using a
 * lazily created singleton that holds the application context.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ProfileFormQuestionLinkedItemTableAdapter {
    public static final String TABLE_NAME = "prf_form_quest_linked_item";

    public static String COL_QUEST_ID = "quest_id";
    public static String COL_ITEM_ID = "item_id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            " (" +
            COL_QUEST_ID + " text, " +
            COL_ITEM_ID + " text" +
            ")";

    private static ProfileFormQuestionLinkedItemTableAdapter mInstance;
    private Context mContext;

    private ProfileFormQuestionLinkedItemTableAdapter(Context context) {
        mContext = context;
    }

    public static ProfileFormQuestionLinkedItemTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProfileFormQuestionLinkedItemTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Each pair's first value becomes the question id and its second the item id, so ("q1","i5")
     * stores quest_id q1 and item_id i5. Because no column is unique, a repeated pair is inserted
     * again. Returns the insert count the provider reports.
     */
    public int add(List<Pair<String,String>> pList) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] values = new ContentValues[pList.size()];
        for (int i = 0; i < pList.size(); i++) {
            Pair<String,String> data = pList.get(i);
            ContentValues value = new ContentValues();
            value.put(COL_QUEST_ID, data.first);
            value.put(COL_ITEM_ID, data.second);
            values[i] = value;
        }
        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Only item_id is queried; the result lists the item ids for that question in cursor order,
     * repeats any duplicated pair, and is empty when none are linked.
     */
    public ArrayList<String> getLinkedItem(String pQuestId) {
        ArrayList<String> datas = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ITEM_ID},COL_QUEST_ID + "=?",
                new String[]{pQuestId}, null);
        while (cursor.moveToNext()) {
            datas.add(cursor.getString(cursor.getColumnIndex(COL_ITEM_ID)));
        }
        cursor.close();
        return datas;
    }
}
