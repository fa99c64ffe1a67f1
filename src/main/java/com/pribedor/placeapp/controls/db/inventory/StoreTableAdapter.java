/*
 * Converts Store objects to rows of the store table, keyed by location, using the same provider
 * and shared-instance pattern as the inventory adapter. The list methods attach each store's
 * inventory rows by calling InventoryTableAdapter.getByLocation with the store's location, so
 * store.location pairs with inventory.store_code. Several methods filter with a subquery on the
 * inventory is_updated flag. That subquery separates stores with at least one changed item,
 * changed stores that also have an error message, and stores with no changed item.
 * clearNotUpdatedStore deletes the last group along with their inventory rows.
 */
package com.pribedor.placeapp.controls.db.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.inventory.Inventory;
import com.pribedor.placeapp.objects.inventory.Store;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class StoreTableAdapter {

    private static StoreTableAdapter mInstance;
    private Context mContext;

    public static final String TABLE_NAME = "store";
    public static String COL_LOCATION = "location";
    public static String COL_DESCRIPTION = "description";
    public static String COL_SITE_ID = "site_id";
    public static String COL_ERROR_MESSAGE = "error";

    /**
     * Because location is the primary key, a duplicate insert through the provider's
     * CONFLICT_REPLACE replaces the existing store row.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_LOCATION + " text primary key, " + COL_DESCRIPTION + " text, " + COL_SITE_ID + " text, " + COL_ERROR_MESSAGE
            + " text)";

    private StoreTableAdapter(Context _context) {
        mContext = _context;
    }

    public static StoreTableAdapter getInstance(Context _context) {
        if (mInstance == null)
            mInstance = new StoreTableAdapter(_context.getApplicationContext());
        return mInstance;
    }

    public void addOrUpdate(Store store) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_LOCATION, store.getLocation());
        values.put(COL_DESCRIPTION, store.getDescription());
        values.put(COL_SITE_ID, store.getSiteId());
        values.put(COL_ERROR_MESSAGE, store.getErrorMessage());

        // Both the update and the insert write all four columns, so a store whose error message is
        // null clears any message already stored.
        Cursor c = mContext.getContentResolver().query(uri, new String[] { COL_LOCATION }, COL_LOCATION + "=?", new String[] { store.getLocation() }, null);
        if (c.moveToFirst()) {
            mContext.getContentResolver().update(uri, values, COL_LOCATION + "=?", new String[] { store.getLocation() });
        } else {
            mContext.getContentResolver().insert(uri, values);
        }

        c.close();

    }

    /**
     * Passing null clears the message, which removes the store from getErrorStores.
     */
    public void updateError(String location, String message) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_ERROR_MESSAGE, message);
        mContext.getContentResolver().update(uri, values, COL_LOCATION + "=?", new String[] { location });
    }

    public boolean isExist(String location) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, new String[] { COL_LOCATION }, COL_LOCATION + "=?", new String[] { location }, null);
        // True when a row with this location exists; no match leaves moveToFirst false.
        boolean result = c.moveToFirst();
        c.close();

        return result;
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int count = mContext.getContentResolver().delete(uri, null, null);
        return count > 0;
    }

    public boolean remove(String location) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int count = mContext.getContentResolver().delete(uri, COL_LOCATION + "=?", new String[] { location });
        return count > 0;

    }

    public ArrayList<Store> getAll() {

        ArrayList<Store> result = new ArrayList<Store>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Sorted by location; each store then costs one more query for its inventory rows.
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, COL_LOCATION);

        while (c.moveToNext()) {
            Store store = getStoreFromCursor(c);
            ArrayList<Inventory> inventories = InventoryTableAdapter.getInstance(mContext).getByLocation(store.getLocation());
            store.setInventories(inventories);
            result.add(store);
        }

        c.close();
        return result;
    }

    public Set<String> getLocations() {

        // LinkedHashSet keeps the ascending order returned by the query.
        Set<String> result = new LinkedHashSet<String>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, new String[] { COL_LOCATION }, null, null, COL_LOCATION);

        while (c.moveToNext()) {
            // Index 0 is valid because the projection contains only the location column.
            String location = c.getString(0);
            result.add(location);
        }

        c.close();
        return result;
    }

    public void clearNotUpdatedStore() {
        // Picks stores with no inventory row where is_updated is 1. Example: store A has items
        // flagged 0 and 1, store B has 0 and 0, so only B matches.
        String where = COL_LOCATION + " NOT IN (SELECT DISTINCT " + InventoryTableAdapter.COL_STORE_CODE + " FROM " + InventoryTableAdapter.TABLE_NAME + " WHERE " + InventoryTableAdapter.COL_IS_UPDATED + "=1)";

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, new String[] { COL_LOCATION }, where, null, COL_LOCATION);
        while (c.moveToNext()) {
            String location = c.getString(0);
            // Each matching store's inventory rows are deleted by store code; the same where
            // clause then deletes the store rows.
            InventoryTableAdapter.getInstance(mContext).clear(location);
        }
        c.close();

        mContext.getContentResolver().delete(uri, where, null);
    }

    public ArrayList<Store> getUpdatedStores() {

        ArrayList<Store> result = new ArrayList<Store>();
        // The inverse of clearNotUpdatedStore's filter: keeps stores with at least one inventory
        // row where is_updated is 1.
        String where = COL_LOCATION + " IN (SELECT DISTINCT " + InventoryTableAdapter.COL_STORE_CODE + " FROM " + InventoryTableAdapter.TABLE_NAME + " WHERE " + InventoryTableAdapter.COL_IS_UPDATED + "=1)";
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, where, null, COL_LOCATION);

        while (c.moveToNext()) {
            Store store = getStoreFromCursor(c);
            ArrayList<Inventory> inventories = InventoryTableAdapter.getInstance(mContext).getByLocation(store.getLocation());
            store.setInventories(inventories);
            result.add(store);
        }

        c.close();
        return result;
    }

    public ArrayList<Store> getErrorStores() {

        ArrayList<Store> result = new ArrayList<Store>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Any non-null error qualifies, including an empty string, but only for stores that also
        // have a changed item.
        String where = COL_ERROR_MESSAGE + " IS NOT NULL AND " + COL_LOCATION + " IN (SELECT DISTINCT " + InventoryTableAdapter.COL_STORE_CODE + " FROM " + InventoryTableAdapter.TABLE_NAME + " WHERE "
                + InventoryTableAdapter.COL_IS_UPDATED + "=1)";
        Cursor c = mContext.getContentResolver().query(uri, null, where, null, COL_LOCATION);

        while (c.moveToNext()) {
            Store store = getStoreFromCursor(c);
            ArrayList<Inventory> inventories = InventoryTableAdapter.getInstance(mContext).getByLocation(store.getLocation());
            store.setInventories(inventories);
            result.add(store);
        }

        c.close();
        return result;
    }

    public Store getStoreFromCursor(Cursor c) {

        Store store = new Store();
        // All four columns must be in the cursor, so the callers query with a null projection.
        store.setLocation(c.getString(c.getColumnIndex(COL_LOCATION)));
        store.setDescription(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
        store.setSiteId(c.getString(c.getColumnIndex(COL_SITE_ID)));
        store.setErrorMessage(c.getString(c.getColumnIndex(COL_ERROR_MESSAGE)));

        return store;
    }

}
