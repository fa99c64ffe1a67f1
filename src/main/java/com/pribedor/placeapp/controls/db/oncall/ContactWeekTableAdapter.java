/*
 * Maps week numbers to contacts and turns a week into a contact or a display text. Rows are
 * written in bulk as (contact id, week) pairs and cleared all at once. The readers take the first
 * row stored for a week and look up its contact through ContactTableAdapter. A week therefore
 * resolves only if that contact also exists in the contacts table.
 */
package com.pribedor.placeapp.controls.db.oncall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.pribedor.placeapp.objects.crm.Contact;

import java.util.List;

public class ContactWeekTableAdapter {

    public static final String TABLE_NAME = "contact_week";

    public static String COL_CONTACT_ID = "contact_id";
    public static String COL_WEEK = "week";

    /**
     * Neither column is unique, so several contacts can share a week. Both readers use only the
     * first row the query returns, in no set order.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_CONTACT_ID + " integer, "
            + COL_WEEK + " integer default 0"
            + ")";

    //******Singleton********

    private Context mContext;

    private static ContactWeekTableAdapter mInstance;

    private ContactWeekTableAdapter(Context context) {
        mContext = context;
    }

    public static ContactWeekTableAdapter getInstance(Context context) { // context = getApplicationContext() to avoid leak
        if (mInstance == null) {
            mInstance = new ContactWeekTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<Pair<Long, Long>> contactIdWeeks) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] values = new ContentValues[contactIdWeeks.size()];
        for (int i = 0; i < contactIdWeeks.size(); i++) {
            Pair<Long, Long> pair = contactIdWeeks.get(i);
            ContentValues cv = new ContentValues();
            // The pair's first value is the contact id and its second is the week number.
            cv.put(COL_CONTACT_ID, pair.first);
            cv.put(COL_WEEK, pair.second);
            values[i] = cv;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Returns the contact's first name, or falls back to the week number as text. For example,
     * week 7 with no row, or with a contact id missing from the contacts table, returns "7".
     */
    public String getTextForWeek(int week) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_WEEK + "=" + week, null, null);

        if (cursor.moveToFirst()) {
            long contactId = cursor.getLong(cursor.getColumnIndex(COL_CONTACT_ID));
            Contact contact = ContactTableAdapter.getInstance(mContext).getContactById(contactId);
            if (contact != null) {
                // The cursor must be closed here because this path returns early.
                cursor.close();
                return contact.getFirstName();
            }
        }
        cursor.close();
        return String.valueOf(week);
    }

    /**
     * Returns null when the week has no row or its contact id is not in the contacts table.
     */
    public Contact getContact(int week) {
        Contact contact = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_WEEK + "=" + week, null, null);

        if (cursor.moveToFirst()) {
            long contactId = cursor.getLong(cursor.getColumnIndex(COL_CONTACT_ID));
            contact = ContactTableAdapter.getInstance(mContext).getContactById(contactId);
        }

        cursor.close();
        return contact;
    }


}
