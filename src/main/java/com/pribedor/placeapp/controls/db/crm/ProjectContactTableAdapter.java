/*
 * Keeps a link table of project and contact local ids, written and read through the app's content
 * provider. getInstance returns one shared instance that holds the application context. Links are
 * added one at a time with a duplicate check, or in bulk without one. They are rewritten when a
 * project or contact id changes, and resolved into Contact objects by looking each linked id up
 * through ContactTableAdapter.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.pribedor.placeapp.objects.crm.Contact;

import java.util.ArrayList;
import java.util.List;

public class ProjectContactTableAdapter {
    public static final String TABLE_NAME = "project_contact";
    public static String COL_PROJECT_ID = "local_project_id",
            COL_CONTACT_ID = "local_contact_id";


    /**
     * The table has no key or unique constraint, so it accepts repeated pairs; only the
     * single-pair add checks for one before inserting.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_PROJECT_ID + " integer, "
            + COL_CONTACT_ID + " integer"
            + ")";

    private static ProjectContactTableAdapter mInstance = null;
    private Context mContext;


    private ProjectContactTableAdapter(Context context) {
        mContext = context;
    }

    public static ProjectContactTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProjectContactTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Moves every link of the old project id to the new one: with old 5 and new 12, all rows where
     * local_project_id=5 now hold 12, and other projects' rows are untouched. updateContactId does
     * the same on the contact column.
     */
    public void updateProjectId(long oldProjectId, long newProjectId){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_PROJECT_ID, newProjectId);
        mContext.getContentResolver().update(CONTENT_URI, values, COL_PROJECT_ID + "=" + oldProjectId, null);
    }

    public void updateContactId(long oldContactId, long newContactId){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_CONTACT_ID, newContactId);
        mContext.getContentResolver().update(CONTENT_URI, values, COL_CONTACT_ID + "=" + oldContactId, null);
    }

    /**
     * Each pair holds the project id (first) and the contact id (second). The whole list goes in
     * one bulkInsert with no existence check, so a pair already stored is stored again. Returns
     * the provider's count.
     */
    public int add(List<Pair<Long,Long>> list){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValuesList = new ContentValues[list.size()];
        Pair<Long,Long> pair;
        ContentValues values;
        for (int i = 0 ; i < list.size();i++){
            pair = list.get(i);
            values = new ContentValues();
            values.put(COL_PROJECT_ID, pair.first);
            values.put(COL_CONTACT_ID, pair.second);
            contentValuesList[i] = values;
        }
        int count = mContext.getContentResolver().bulkInsert(CONTENT_URI,contentValuesList);
        return count;
    }

    /**
     * Inserts only when a query on both ids finds no row, so calling this twice with 4 and 9
     * leaves a single row. Returns the project id passed in, whether or not a row was inserted.
     */
    public long add(long localProjectId, long localContactId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_PROJECT_ID, localProjectId);
        values.put(COL_CONTACT_ID, localContactId);
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_PROJECT_ID},
                COL_PROJECT_ID+"="+localProjectId+" AND "+COL_CONTACT_ID+"="+localContactId,null,null);
        if (!c.moveToFirst()){
            mContext.getContentResolver().insert(uri, values);
        }
        c.close();
        return localProjectId;
    }

    /**
     * Deletes every link; returns false when there were none.
     */
    public boolean clear(){
        int i;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        i = mContext.getContentResolver().delete(uri, null, null);
        return i > 0;
    }

    /**
     * The projection holds only the contact id, hence column index 0. Each id is resolved through
     * ContactTableAdapter, and ids with no contact are dropped, so the list can be shorter than
     * the number of links. No sort order is requested.
     */
    public List<Contact> getContactByProjectId(long localProjectId){
        List<Contact> contacts = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_CONTACT_ID}, COL_PROJECT_ID + "=" + localProjectId,
                null, null);
        while (c.moveToNext()){
            long contactId = c.getLong(0);
            Contact contact = ContactTableAdapter.getInstance(mContext).getContactById(contactId);
            if (contact != null){
                contacts.add(contact);
            }
        }
        c.close();
        return contacts;
    }
}
