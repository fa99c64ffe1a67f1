package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.StoreItem;

import java.util.ArrayList;

/**
 * Store linked items table adapter
 */
public class StoreLinkedItemTableAdapter {

    /**
     * Table name
     */
    public static final String TABLE_NAME = "placeapp_pro_store_linked_items";

    /**
     * Create table query
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "placeapp_pro_sub_theme_id" + " " + "integer" + ", "
            + "placeapp_pro_store_item_id" + " " + "integer" + ", "
            + "placeapp_pro_linked_item" + " " + "integer" + ")";


    /**
     * Context
     */
    private Context mContext;


    /**
     * Constructor
     * @param context   Context
     */
    public StoreLinkedItemTableAdapter(Context context) {
        mContext = context;
    }


    /**
     * Adds link
     * @param subThemeID        Sub theme ID
     * @param storeItemID       Store item id
     * @param linkedStoreItemID Linked store item id
     */
    public void add(long subThemeID, long storeItemID, long linkedStoreItemID) {
        // No uniqueness is enforced, so adding the same link twice stores two rows, and
        // getLinkedItems then returns that item twice.
        ContentValues values = new ContentValues();
        values.put("placeapp_pro_sub_theme_id", subThemeID);
        values.put("placeapp_pro_store_item_id", storeItemID);
        values.put("placeapp_pro_linked_item", linkedStoreItemID);

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        mContext.getContentResolver().insert(uri, values);
    }

    /**
     * Clear subtheme links
     * @param subThemeID    Subtheme ID
     * @return              True on success, otherwise false
     */
    public boolean clear(long subThemeID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // This removes every link under the sub theme, for all store items.
        int count = mContext.getContentResolver().delete(uri, "placeapp_pro_sub_theme_id=?",
                new String[]{String.valueOf(subThemeID)});
        return (count > 0);
    }

    /**
     * Get linked items
     * @param subThemeID    Sub theme ID
     * @param storeItemID   Store item ID
     * @return  Linked items
     */
    public ArrayList<StoreItem> getLinkedItems(long subThemeID, long storeItemID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cur = mContext.getContentResolver().query(uri, new String[] {
                "placeapp_pro_linked_item"}, "placeapp_pro_sub_theme_id=? AND " +
                "placeapp_pro_store_item_id=?", new String[] {String.valueOf(subThemeID),
                String.valueOf(storeItemID)}, null);

        StoreItemsTableAdapter storeTableAdapter = new StoreItemsTableAdapter(mContext);
        ArrayList<StoreItem> items = new ArrayList<StoreItem>();

        while (cur.moveToNext()) {
            // Each link does its own item lookup, so N links means N extra queries. Links whose
            // item is not in the items table are skipped silently.
            StoreItem storeItem = storeTableAdapter.getStoreItem(cur.getLong(0));
            if (storeItem != null) {
                items.add(storeItem);
            }
        }

        cur.close();

        return items;
    }
}
