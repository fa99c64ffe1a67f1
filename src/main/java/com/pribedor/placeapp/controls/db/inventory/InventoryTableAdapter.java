/*
 * Converts Inventory objects to rows of the inventory table and back, reaching the database only
 * through the ContentResolver and a URI made of CONTENT_URI plus the table name. A row is
 * identified by the pair of item code and store code, which every update, lookup and single-row
 * delete uses as its selection. updateQuantity and updateConformity stamp the current time and set
 * is_updated to 1; setSubmitted sets it back to 0. StoreTableAdapter reads that flag to group
 * stores. Callers share one instance bound to the application context.
 */
package com.pribedor.placeapp.controls.db.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.inventory.Inventory;

import java.util.ArrayList;
import java.util.Date;

public class InventoryTableAdapter {

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static InventoryTableAdapter mInstance;
    /**
     * Holds the application context, so the static instance does not keep an activity alive.
     */
    private Context mContext;

    public static final String TABLE_NAME = "inventory";

    /**
     * Item codes are stored in a column named location, and the owning store is in store_code; the
     * store table's location column matches store_code, not this column.
     */
    public static String COL_ITEM_CODE = "location";
    public static String COL_STORE_CODE = "store_code";
    public static String COL_DESCRIPTION = "description";
    public static String COL_PHOTO = "photo";
    public static String COL_DATE = "inventory_date";
    public static String COL_QUANTITY = "quantity";
    public static String COL_IS_CONFORMITY = "is_conformity";
    public static String COL_IS_TOURNANT = "is_tournant";
    public static String COL_BOX = "box";
    public static String COL_UNIT = "unit";
    public static String COL_CRITICITY = "criticity";
    public static String COL_REF_SNCF = "ref_sncf";
    public static String COL_CONSTRUCTOR = "contructor";
    public static String COL_LOT = "lot";
    public static String COL_SERIAL_NUMBER = "serial_number";
    public static String COL_COMMENT = "comment";
    public static String COL_IS_UPDATED = "is_updated";
    public static String COL_SITE_ID = "site_id";
    public static String COL_SET_ID = "set_id";

    /**
     * The schema declares no primary key or unique constraint, so the provider's CONFLICT_REPLACE
     * never merges rows here; one row per item code and store code depends on the existence check
     * in addOrUpdate. Dates are stored as integer milliseconds and flags as 0 or 1.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ITEM_CODE + " text, " + COL_STORE_CODE + " text, " + COL_BOX + " text, " + COL_DATE + " integer, " + COL_IS_CONFORMITY
            + " integer default 0, " + COL_IS_TOURNANT + " integer default 0, " + COL_QUANTITY + " double default 0, " + COL_DESCRIPTION + " text, " + COL_PHOTO + " text, " + COL_UNIT + " text, " + COL_CRITICITY
            + " text, " + COL_REF_SNCF + " text, " + COL_CONSTRUCTOR + " text, " + COL_LOT + " text, " + COL_SERIAL_NUMBER + " text, " + COL_COMMENT + " text, " + COL_SITE_ID + " text, " + COL_SET_ID + " text, "
            + COL_IS_UPDATED + " integer default 0)";

    private InventoryTableAdapter(Context _context) {
        mContext = _context;
    }

    public static InventoryTableAdapter getInstance(Context _context) {
        if (mInstance == null)
            mInstance = new InventoryTableAdapter(_context.getApplicationContext());
        return mInstance;
    }

    public void addOrUpdate(Inventory inventory) {

        // The last segment, "inventory", is what makes the provider choose this table.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_ITEM_CODE, inventory.getItemCode());
        values.put(COL_STORE_CODE, inventory.getStoreCode());
        values.put(COL_BOX, inventory.getBox());
        values.put(COL_IS_TOURNANT, inventory.isTournant() ? 1 : 0);
        values.put(COL_DESCRIPTION, inventory.getDescription());
        values.put(COL_PHOTO, inventory.getPhoto());
        values.put(COL_UNIT, inventory.getUnit());
        values.put(COL_CRITICITY, inventory.getCriticity());
        values.put(COL_REF_SNCF, inventory.getRefSNCF());

        values.put(COL_CONSTRUCTOR, inventory.getConstructor());
        values.put(COL_LOT, inventory.getLot());
        values.put(COL_SERIAL_NUMBER, inventory.getSerialNumber());

        values.put(COL_SITE_ID, inventory.getSiteId());
        values.put(COL_SET_ID, inventory.getSetId());

        // Projects only the item code because only whether a row exists matters; both codes
        // together form the lookup key.
        Cursor c = mContext.getContentResolver().query(uri, new String[] { COL_ITEM_CODE }, COL_ITEM_CODE + "=? AND " + COL_STORE_CODE + "=?", new String[] { inventory.getItemCode(), inventory.getStoreCode() }, null);
        if (c.moveToFirst()) {
            // An existing row gets only its descriptive fields overwritten, so the quantity,
            // conformity, comment, date and is_updated already recorded for it are kept.
            mContext.getContentResolver().update(uri, values, COL_ITEM_CODE + "=? AND " + COL_STORE_CODE + "=?", new String[] { inventory.getItemCode(), inventory.getStoreCode() });
        } else {
            // Only a new row takes these values from the object; is_updated is left out, so it
            // starts at the column default 0.
            values.put(COL_IS_CONFORMITY, inventory.isConformity() ? 1 : 0);
            values.put(COL_QUANTITY, inventory.getQuantity());
            values.put(COL_COMMENT, inventory.getComment());
            values.put(COL_DATE, inventory.getDateInventory());

            mContext.getContentResolver().insert(uri, values);
        }

        c.close();

    }

    /**
     * Writes every row that matches the pair; if none match, nothing is written and no row is
     * created.
     */
    public void updateQuantity(String itemCode, String storeCode, double quantity, String comment) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_QUANTITY, quantity);
        // Epoch milliseconds, the same unit getInventoryFromCursor reads back with getLong.
        values.put(COL_DATE, new Date().getTime());
        values.put(COL_COMMENT, comment);
        // Flagging the row makes its store count as changed in getUpdatedStores, getErrorStores
        // and clearNotUpdatedStore.
        values.put(COL_IS_UPDATED, 1);

        mContext.getContentResolver().update(uri, values, COL_ITEM_CODE + "=? AND " + COL_STORE_CODE + "=?", new String[] { itemCode, storeCode });
    }

    public void updateConformity(String itemCode, String storeCode, boolean isConform, String comment) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_IS_CONFORMITY, isConform ? 1 : 0);
        values.put(COL_DATE, new Date().getTime());
        values.put(COL_COMMENT, comment);
        values.put(COL_IS_UPDATED, 1);

        mContext.getContentResolver().update(uri, values, COL_ITEM_CODE + "=? AND " + COL_STORE_CODE + "=?", new String[] { itemCode, storeCode });
    }

    /**
     * Returns true only when at least one row was deleted, so an already empty table gives false.
     */
    public boolean clear() {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int count = mContext.getContentResolver().delete(uri, null, null);
        return count > 0;
    }

    /**
     * The location argument is matched against store_code, which removes every item of that store.
     */
    public boolean clear(String location) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int count = mContext.getContentResolver().delete(uri, COL_STORE_CODE + "=?", new String[] { location });
        return count > 0;
    }

    /**
     * The parameters are ordered store code first, while the selection arguments put the item code
     * first to match the where clause.
     */
    public boolean remove(String storeCode, String itemCode) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int count = mContext.getContentResolver().delete(uri, COL_ITEM_CODE + "=? AND " + COL_STORE_CODE + "=?", new String[] { itemCode, storeCode });
        return count > 0;

    }

    public ArrayList<Inventory> getByLocation(String location) {

        ArrayList<Inventory> result = new ArrayList<Inventory>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null projection returns every column, which getInventoryFromCursor needs.
        Cursor c = mContext.getContentResolver().query(uri, null, COL_STORE_CODE + "=?", new String[] { location }, null);

        // moveToNext starts before the first row, so every row is visited; no match gives an empty
        // list rather than null.
        while (c.moveToNext()) {
            Inventory item = getInventoryFromCursor(c);
            result.add(item);
        }

        c.close();
        return result;
    }

    /**
     * Sets only is_updated to 0, so the row stops counting as changed while its entered values
     * stay.
     */
    public void setSubmitted(String itemCode, String storeCode) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_IS_UPDATED, 0);
        mContext.getContentResolver().update(uri, values, COL_ITEM_CODE + "=? AND " + COL_STORE_CODE + "=?", new String[] { itemCode, storeCode });
    }

    public Inventory getByItemCode(String itemCode, String storeCode) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_ITEM_CODE + "=? AND " + COL_STORE_CODE + "=?", new String[] { itemCode, storeCode }, null);

        Inventory result = null;
        // Only the first match is read; with no match the method returns null.
        if (c.moveToFirst()) {
            result = getInventoryFromCursor(c);
        }

        c.close();
        return result;
    }

    /**
     * Columns are looked up by name, so their order does not matter, but the cursor must contain
     * all of them; an absent column gives getColumnIndex -1.
     */
    public Inventory getInventoryFromCursor(Cursor c) {

        Inventory inventory = new Inventory();
        inventory.setItemCode(c.getString(c.getColumnIndex(COL_ITEM_CODE)));
        inventory.setStoreCode(c.getString(c.getColumnIndex(COL_STORE_CODE)));
        inventory.setBox(c.getString(c.getColumnIndex(COL_BOX)));
        inventory.setDateInventory(c.getLong(c.getColumnIndex(COL_DATE)));
        // Only a stored 1 counts as true; 0 or NULL reads as false.
        inventory.setConformity(c.getInt(c.getColumnIndex(COL_IS_CONFORMITY)) == 1);
        inventory.setTournant(c.getInt(c.getColumnIndex(COL_IS_TOURNANT)) == 1);
        inventory.setQuantity(c.getDouble(c.getColumnIndex(COL_QUANTITY)));
        inventory.setDescription(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
        inventory.setPhoto(c.getString(c.getColumnIndex(COL_PHOTO)));
        inventory.setUnit(c.getString(c.getColumnIndex(COL_UNIT)));
        inventory.setCriticity(c.getString(c.getColumnIndex(COL_CRITICITY)));
        inventory.setRefSNCF(c.getString(c.getColumnIndex(COL_REF_SNCF)));

        inventory.setConstructor(c.getString(c.getColumnIndex(COL_CONSTRUCTOR)));
        inventory.setLot(c.getString(c.getColumnIndex(COL_LOT)));
        inventory.setSerialNumber(c.getString(c.getColumnIndex(COL_SERIAL_NUMBER)));
        inventory.setComment(c.getString(c.getColumnIndex(COL_COMMENT)));

        inventory.setSiteId(c.getString(c.getColumnIndex(COL_SITE_ID)));
        inventory.setSetId(c.getString(c.getColumnIndex(COL_SET_ID)));
        
        inventory.setUpdated(c.getInt(c.getColumnIndex(COL_IS_UPDATED)) == 1);

        return inventory;
    }

}
