/*
 * Stores links between a question id and item ids as plain two-column rows through the app's
 * content provider. add bulk-inserts pairs, getLinkedItem lists the item ids linked to one
 * question, and clear empties the table.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class CertificateFormQuestionLinkedItemTableAdapter {
    public static final String TABLE_NAME = "certificate_form_ques_linked";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_ITEM_ID = "item_id";

    /**
     * Neither column is a key, so inserting the same pair twice keeps both rows, and getLinkedItem
     * then returns that item id twice.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + CertificateFormQuestionLinkedItemTableAdapter.TABLE_NAME + " (" +
            CertificateFormQuestionLinkedItemTableAdapter.COL_QUEST_ID + " text, " +
            CertificateFormQuestionLinkedItemTableAdapter.COL_ITEM_ID + " text)";

    private Context mContext;
    private static CertificateFormQuestionLinkedItemTableAdapter mInstance;

    private CertificateFormQuestionLinkedItemTableAdapter(Context context) {
        this.mContext = context;
    }

    public static CertificateFormQuestionLinkedItemTableAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new CertificateFormQuestionLinkedItemTableAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<Pair<String, String>> data) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] values = new ContentValues[data.size()];
        for (int i = 0; i < data.size(); i++) {
            Pair<String, String> pair = data.get(i);

            ContentValues value = new ContentValues();
            // pair.first goes to quest_id and pair.second to item_id, so the pair ("q1", "i9")
            // links item "i9" to question "q1".
            value.put(COL_QUEST_ID, pair.first);
            value.put(COL_ITEM_ID, pair.second);

            values[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nb = mContext.getContentResolver().delete(uri, null, null);
        return nb > 0;
    }

    public ArrayList<String> getLinkedItem(String qId) {
        ArrayList<String> ids = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Only item_id is projected, and no sort order is passed, so the ids come back in whatever
        // order the provider returns them.
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ITEM_ID},
                COL_QUEST_ID + "=?", new String[]{qId}, null);
        while (c.moveToNext()) {
            ids.add(c.getString(c.getColumnIndex(COL_ITEM_ID)));
        }
        c.close();

        return ids;
    }
}
