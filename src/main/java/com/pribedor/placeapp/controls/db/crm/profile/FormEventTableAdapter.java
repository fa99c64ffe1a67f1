/*
 * Stores form-event links in the form_event table through the content provider and rebuilds them
 * as FormEvent objects. Each row ties an event id to a form, a category and a group, with an event
 * title and begin date. Reads go through getFormEventFromCursor, which makes two more lookups for
 * every row, one through EventCategoryTableAdapter and one through EventTableAdapter, so a read of
 * n rows costs 1 + 2n provider queries. getEventIds then keeps only the rows where both lookups
 * found something.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.controls.db.crm.digital.EventCategoryTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.EventTableAdapter;
import com.pribedor.placeapp.objects.crm.FormEvent;

import java.util.ArrayList;
import java.util.List;

public class FormEventTableAdapter {
    // Unique instance
    private static FormEventTableAdapter mInstance = null;
    // execution context
    private Context mContext;

    public static final String TABLE_NAME = "form_event";
    /**
     * Within this adapter, add writes begin_date and getEventIds uses it only as its sort key.
     */
    public static String COL_EVENT_ID = "event_id", COL_GROUP_ID = "group_id",
            COL_CAT_ID = "cat_id",
            COL_EVENT_TITLE = "event_title",
            COL_BEGIN_DATE = "begin_date",
            COL_FORM_ID = "form_id";

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (" + COL_EVENT_ID + " integer, " + COL_GROUP_ID
            + " integer, " + COL_FORM_ID + " integer, " + COL_EVENT_TITLE
            + " text, " + COL_CAT_ID + " integer, " + COL_BEGIN_DATE
            + " integer)";

    private FormEventTableAdapter(Context pContext) {
        mContext = pContext;
    }

    public static FormEventTableAdapter getInstance(Context pContext) {
        if (mInstance == null) {
            mInstance = new FormEventTableAdapter(pContext.getApplicationContext());
        }
        return mInstance;
    }

    public int getCount() {
        int n = 0;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // The projection is the single expression COUNT(*), so the cursor has one row whose column
        // 0 holds the total; n stays 0 if no row comes back.
        Cursor c = mContext.getContentResolver().query(uri,
                new String[]{"COUNT(*)"}, null, null, null);
        if (c.moveToFirst()) {
            n = c.getInt(0);
        }
        c.close();
        return n;
    }

    public int add(List<FormEvent> pList) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        int numberInserted = 0;
        ContentValues[] valueArray = new ContentValues[pList.size()];
        for (int i = 0; i < pList.size(); i++) {
            FormEvent item = pList.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_EVENT_ID, item.getEventId());
            values.put(COL_GROUP_ID, item.getGroupId());
            values.put(COL_FORM_ID, item.getFormId());
            values.put(COL_EVENT_TITLE, item.getEventTitle());
            values.put(COL_CAT_ID, item.getCatId());
            values.put(COL_BEGIN_DATE, item.getBeginDate());
            valueArray[i] = values;
        }
        numberInserted = mContext.getContentResolver().bulkInsert(uri,
                valueArray);
        return numberInserted;
    }

    public boolean clear() {
        boolean success = false;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        int res = mContext.getContentResolver().delete(uri, null, null);
        // True when at least one row was deleted; an empty table gives false.
        if (res > 0)
            success = true;
        return success;
    }

    public boolean remove(long formid, long catId, long eventId) {
        boolean success = false;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // A row is removed only when all three ids match; the long values are written straight
        // into the clause text.
        String where = COL_EVENT_ID + "=" + eventId + " AND " + COL_FORM_ID
                + "=" + formid + " AND " + COL_CAT_ID + "=" + catId;
        int res = mContext.getContentResolver().delete(uri, where, null);
        if (res > 0)
            success = true;
        return success;
    }

    public ArrayList<FormEvent> getEventIds(long formid, long catId, long newId) {
        ArrayList<FormEvent> list = new ArrayList<FormEvent>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        String where = COL_CAT_ID + "=" + catId + " AND " + COL_FORM_ID + "="
                + formid + " AND " + COL_GROUP_ID + "=" + newId;
        // Newest first: begin dates 300, 100 and 200 come back in the order 300, 200, 100.
        Cursor c = mContext.getContentResolver().query(uri, null, where, null,
                COL_BEGIN_DATE + " DESC");
        while (c.moveToNext()) {
            FormEvent item = getFormEventFromCursor(c);
            // Drops links whose category or event did not resolve, so the list can be shorter than
            // the number of matched rows.
            if (item.getCategory() != null && item.getEvent() != null)
                list.add(item);
        }
        c.close();
        return list;
    }

    private FormEvent getFormEventFromCursor(Cursor c) {
        FormEvent item = new FormEvent();
        item.setEventId(c.getLong(c.getColumnIndex(COL_EVENT_ID)));
        item.setGroupId(c.getLong(c.getColumnIndex(COL_GROUP_ID)));
        item.setEventTitle(c.getString(c.getColumnIndex(COL_EVENT_TITLE)));
        item.setFormId(c.getLong(c.getColumnIndex(COL_FORM_ID)));
        item.setCatId(c.getLong(c.getColumnIndex(COL_CAT_ID)));
        // Category and event are loaded from their own tables using the ids just read, so cat_id
        // and event_id must be set before these two calls.
        item.setCategory(EventCategoryTableAdapter.getInstance(mContext)
                .getById(item.getCatId()));
        item.setEvent(EventTableAdapter.getInstance(mContext).getById(
                item.getEventId()));
        return item;
    }
}
