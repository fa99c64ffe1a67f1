/*
 * Stores contacts and reads them back by id, by category, or by plan date, all through the content
 * provider. The category and date lookups filter the contacts table with a subquery on the
 * category_contact or plans table. A contact therefore appears only when it exists here and is
 * also linked there. Date lookups format the Date with PlaneTableAdapter's yyyy-MM-dd formatter,
 * matching the text the plans table stores, so only the calendar day matters. CategoryTableAdapter
 * and ContactWeekTableAdapter call into this class to turn stored ids into Contact objects.
 */
package com.pribedor.placeapp.controls.db.oncall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Contact;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ContactTableAdapter {

    public static final String TABLE_NAME = "contacts";

    public static String COL_ID = "id";
    public static String COL_NAME = "name";
    public static String COL_TEL = "tel";
    public static String COL_TEL2 = "tel2";
    public static String COL_EMAIL = "email";
    public static String COL_DESCRIPTION = "description";

    /**
     * The id is the primary key, and the provider inserts with replace-on-conflict. Adding a
     * contact whose id already exists therefore overwrites that row instead of duplicating it.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_ID + " integer primary key, "
            + COL_NAME + " text, "
            + COL_TEL + " text, "
            + COL_TEL2 + " text, "
            + COL_EMAIL + " text, "
            + COL_DESCRIPTION + " text"
            + ")";

    //******Singleton********

    private Context mContext;

    private static ContactTableAdapter mInstance;

    private ContactTableAdapter(Context context) {
        mContext = context;
    }

    public static ContactTableAdapter getInstance(Context context) { // context = getApplicationContext() to avoid leak
        if (mInstance == null) {
            mInstance = new ContactTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<Contact> contacts) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] values = new ContentValues[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            Contact contact = contacts.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, contact.getId());
            // The name column holds the first name only, and getContactFromCursor reads it back
            // into the same field.
            cv.put(COL_NAME, contact.getFirstName());
            cv.put(COL_EMAIL, contact.getEmail());
            cv.put(COL_TEL, contact.getTel());
            cv.put(COL_TEL2, contact.getTel2());
            cv.put(COL_DESCRIPTION, contact.getDescription());
            values[i] = cv;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public Contact getContactById(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns null when no row has this id. Because id is the primary key, at most one row can
        // match.
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_ID + "=" + id, null, null);
        Contact contact = null;
        if (cursor.moveToFirst()) {
            contact = getContactFromCursor(cursor);
        }
        cursor.close();
        return contact;
    }

     public ArrayList<Contact> getByCategoryId(long categoryId) {
        ArrayList<Contact> contacts = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Selects contacts whose id appears among the contact ids linked to this category, sorted
        // by name. IN only tests membership, so duplicate link rows still yield each contact once.
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_ID +   " IN (SELECT " +
                CategoryContactTableAdapter.COL_CONTACT_ID +   " FROM " + CategoryContactTableAdapter.TABLE_NAME +
                    " WHERE " + CategoryContactTableAdapter.COL_CATEGORY_ID + "=" + categoryId + ")"
                , null, COL_NAME + " ASC");

         while (cursor.moveToNext()) {
             Contact contact = getContactFromCursor(cursor);
             contacts.add(contact);
         }
         cursor.close();
         return contacts;
     }

    public ArrayList<Contact> getByDate(Date date) {
        // Any time of day formats to the same yyyy-MM-dd text, so every plan on that calendar day
        // matches.
        String sDate = PlaneTableAdapter.DATE_FORMATTER.format(date);
        ArrayList<Contact> contacts = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The date is bound as an argument and compared by plain text equality against plan_date.
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                COL_ID +   " IN (SELECT " +
                        PlaneTableAdapter.COL_CONTACT_ID +   " FROM " + PlaneTableAdapter.TABLE_NAME +
                        " WHERE " + PlaneTableAdapter.COL_DATE + "=?)"
                , new String[] {sDate}, COL_NAME + " ASC");

        while (cursor.moveToNext()) {
            Contact contact = getContactFromCursor(cursor);
            contacts.add(contact);
        }
        cursor.close();
        return contacts;
    }

    /**
     * Uses the same filter as getByDate but reads only ids. The LinkedHashSet keeps the query's
     * name order and drops repeated ids.
     */
    public Set<Long> getContactIds(Date date) {
        String sDate = PlaneTableAdapter.DATE_FORMATTER.format(date);
        Set<Long> ids = new LinkedHashSet<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[] {COL_ID},
                COL_ID +   " IN (SELECT " +
                        PlaneTableAdapter.COL_CONTACT_ID +   " FROM " + PlaneTableAdapter.TABLE_NAME +
                        " WHERE " + PlaneTableAdapter.COL_DATE + "=?)"
                , new String[] {sDate}, COL_NAME + " ASC");

        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        }
        cursor.close();
        return ids;
    }

    //*********Helpers*****

    private Contact getContactFromCursor(Cursor cursor) {
        // Shared by every full-row read in this class. It needs all six columns in the cursor,
        // which the null projections supply.
        Contact contact = new Contact();
        contact.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        contact.setFirstName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        contact.setEmail(cursor.getString(cursor.getColumnIndex(COL_EMAIL)));
        contact.setTel(cursor.getString(cursor.getColumnIndex(COL_TEL)));
        contact.setTel2(cursor.getString(cursor.getColumnIndex(COL_TEL2)));
        contact.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
        return contact;
    }

}
