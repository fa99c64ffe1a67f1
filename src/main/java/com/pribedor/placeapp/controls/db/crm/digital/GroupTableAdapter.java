/*
 * Caches DigitalGroup records in the group_list table through the content provider, with the group
 * id as primary key. Each data method builds the table URI from ContentProviderDB.CONTENT_URI and
 * TABLE_NAME, makes one resolver call, and closes its cursor. Each group that is read back also
 * gets a graphic synchronize date, fetched by group id from GraphicSynchronizeTableAdapter, so
 * every read touches two tables.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.DigitalGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupTableAdapter {

    private static GroupTableAdapter mInstance;

    private Context mContext;

    public static final String TABLE_NAME = "group_list";
    public static String COL_ID = "id";
    public static String COL_NAME = "name";
    public static String COL_OWNER = "owner";
    public static String COL_OWNER_ID = "owner_id";
    public static String COL_PHOTO = "photo";
    public static String COL_PROFILE = "profile";

    /**
     * id is the integer primary key, so adding a group whose id is already stored conflicts with
     * an existing row; how bulkInsert handles that is up to the provider.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key, "
            + COL_NAME + " text, "
            + COL_OWNER + " text, "
            + COL_OWNER_ID + " integer, "
            + COL_PHOTO + " text, "
            + COL_PROFILE + " text)";

    private GroupTableAdapter(Context context) {
        mContext = context;
    }

    public static GroupTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new GroupTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Reads the single COUNT(*) row by index; 0 if the cursor has no first row.
     */
    public int getCount() {
        int count = 0;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, new String[] {
                "COUNT(*)" }, null, null, null);

        if (c.moveToFirst())
            count = c.getInt(0);

        c.close();

        return count;
    }

    /**
     * Builds one ContentValues per group and inserts them all with a single bulkInsert, returning
     * the provider's inserted count.
     */
    public int add(List<DigitalGroup> groupList) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] list = new ContentValues[groupList.size()];

        for (int i = 0; i < groupList.size(); i++) {
            DigitalGroup group = groupList.get(i);

            ContentValues value = new ContentValues();
            value.put(COL_ID, group.getId());
            value.put(COL_NAME, group.getName());
            value.put(COL_OWNER, group.getOwner());
            value.put(COL_OWNER_ID, group.getOwnerId());
            value.put(COL_PHOTO, group.getPhoto());
            value.put(COL_PROFILE, group.getProfile());

            list[i] = value;
        }

        int count = mContext.getContentResolver().bulkInsert(uri, list);

        return count;
    }

    /**
     * Deletes all groups; false just means the table was already empty.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int affectedRows = mContext.getContentResolver().delete(uri, null, null);

        return affectedRows > 0;
    }

    // *********************** //
    // **** GET FUNCTIONS **** //
    // *********************** //

    public ArrayList<DigitalGroup> getAll() {
        // Sorts by name; each returned row costs one extra synchronize-date lookup in the mapper.
        ArrayList<DigitalGroup> groupList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null, null, null, COL_NAME);

        while (c.moveToNext()) {
            DigitalGroup group = getGroupFromCursor(c);

            groupList.add(group);
        }

        c.close();

        return groupList;
    }

    /**
     * Selects by primary key, so at most one row matches; returns null when the id is not stored.
     */
    public DigitalGroup getById(long groupId) {
        DigitalGroup group = null;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=" + groupId, null, null);

        if (c.moveToFirst()) {
            group = getGroupFromCursor(c);
        }

        c.close();

        return group;
    }

    /**
     * Copies the six stored columns by name and then adds the synchronize date for this group's
     * id, so that date comes from the other adapter, not from group_list.
     */
    private DigitalGroup getGroupFromCursor(Cursor c) {
        DigitalGroup group = new DigitalGroup();
        group.setId(c.getLong(c.getColumnIndex(COL_ID)));
        group.setName(c.getString(c.getColumnIndex(COL_NAME)));
        group.setOwner(c.getString(c.getColumnIndex(COL_OWNER)));
        group.setOwnerId(c.getLong(c.getColumnIndex(COL_OWNER_ID)));
        group.setPhoto(c.getString(c.getColumnIndex(COL_PHOTO)));
        group.setProfile(c.getString(c.getColumnIndex(COL_PROFILE)));

        // get last synchronize date
        group.setGraphicSynchronizeDate(GraphicSynchronizeTableAdapter.getInstance(mContext)
                .getSynchronizeDate(group.getId()));

        return group;
    }

}
