/*
 * Stores favourite store items per app code through the app's content provider, where a favourite
 * is identified by the combination of item id, store id, subcategory id and app code rather than
 * by a primary key. addStoreItem looks that combination up and then updates or inserts, remove
 * deletes by the same combination, and getAll reads back one store's favourites for one app code,
 * rebuilding StoreItem objects through getStoreItemFromCursor. Every call shares one table URI
 * built from ContentProviderDB.CONTENT_URI and the context passed to the constructor. Price,
 * shipping fee and VAT are kept as text and turned back into doubles on read.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.StoreItem;

import java.util.ArrayList;

public class StoreItemsFavTableAdapter {
    private Context mContext;
    public static final String TABLE_NAME =
            "placeapp_pro_fav_store_items";
    private static final String C_ID = "placeapp_pro_id";
    private static final String C_TITLE = "placeapp_pro_title";
    private static final String C_DESCRIPTION = "placeapp_pro_description";
    private static final String C_CART_COUNT = "placeapp_pro_cart_count";
    private static final String INVENTORY = "placeapp_pro_inventory";
    private static final String C_URL = "placeapp_pro_url";
    private static final String C_PRICE = "placeapp_pro_price";
    private static final String C_SHIP_FEED = "placeapp_pro_ship_feed";
    private static final String C_VAT = "placeapp_pro_vat";
    private static final String C_SOUND = "placeapp_pro_sound";
    private static final String C_VIDEO = "placeapp_pro_video";
    private static final String C_LOGO = "placeapp_pro_logo";
    private static final String C_FILE = "placeapp_pro_file";
    private static final String C_SUB_STORE_CATEGORY_ID = "placeapp_pro_sub_store_categoty_id";
    private static final String C_STORE_ID = "placeapp_pro_store_id";
    private static final String C_APP_CODE = "placeapp_pro_app_code";
    private static final String C_ORDER = "placeapp_pro_order";

    /**
     * The id column has no key or unique constraint, so duplicate favourites are avoided only by
     * the lookup in addStoreItem; the cart count is never written here, so inserted rows keep its
     * default of 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "
            + "IF NOT EXISTS " + TABLE_NAME + " (" + C_ID
            + " integer, " + C_TITLE + " text, " + C_DESCRIPTION + " text, "
            + C_CART_COUNT + " integer not null default 0, " + INVENTORY + " text, "
            + C_URL + " text, " + C_PRICE + " text, " + C_SHIP_FEED + " text, "
            + C_VAT + " text, " + C_SOUND + " text, " + C_VIDEO + " text, "
            + C_LOGO + " text, " + C_FILE + " text, "
            + C_SUB_STORE_CATEGORY_ID + " integer not null, " + C_STORE_ID + " integer not null, "
            + C_APP_CODE + " text, "
            + C_ORDER
            + " integer not null"
            + ")";

    public StoreItemsFavTableAdapter(Context context) {
        this.mContext = context;
    }

    // Updates the favourite if it already exists for this app code, otherwise inserts it
    public long addStoreItem(StoreItem storeItem, String appCode) {

        ContentValues vals = new ContentValues();

        // The item's own id is returned in both the update and insert branches, not a row id from
        // the provider.
        long storeItemId = storeItem.getID();
        vals.put(C_ID, storeItem.getID());
        vals.put(C_STORE_ID, storeItem.getStoreID());
        vals.put(C_SUB_STORE_CATEGORY_ID, storeItem.getSubCategoryID());
        vals.put(C_TITLE, storeItem.getTitle());
        vals.put(C_LOGO, storeItem.getLogo());
        vals.put(C_VIDEO, storeItem.getVideo());
        vals.put(C_ORDER, storeItem.getOrder());
        vals.put(C_URL, storeItem.getUrl());
        vals.put(INVENTORY, storeItem.getInventory());
        vals.put(C_DESCRIPTION, storeItem.getDescription());
        // Doubles become text through string concatenation, e.g. a price of 12.5 is stored as
        // "12.5".
        vals.put(C_PRICE, "" + storeItem.getPrice());
        vals.put(C_SHIP_FEED, "" + storeItem.getShipFeed());
        vals.put(C_VAT, "" + storeItem.getVat());
        vals.put(C_SOUND, storeItem.getSound());
        vals.put(C_FILE, storeItem.getFile());
        // Storing the app code lets the same item be a favourite separately under different app
        // codes.
        vals.put(C_APP_CODE, appCode);

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // The query only tests whether the four-column combination exists, so no projection is
        // requested and no values are read.
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                C_ID + "=? AND " + C_STORE_ID + "=? AND " + C_SUB_STORE_CATEGORY_ID + "=? AND " + C_APP_CODE + "=?",
                new String[]{String.valueOf(storeItem.getID()), String.valueOf(storeItem.getStoreID()),
                        String.valueOf(storeItem.getSubCategoryID()), appCode}, null);

        boolean exists = cursor.moveToFirst();
        // The cursor is closed before writing so it is not left open across the update or insert.
        cursor.close();

        if (exists){
            // The update rewrites every column, the key columns with their unchanged values; if
            // duplicates exist, all matching rows are updated.
            mContext.getContentResolver().update(uri, vals,
                    C_ID + "=? AND " + C_STORE_ID + "=? AND " + C_SUB_STORE_CATEGORY_ID + "=? AND " + C_APP_CODE + "=?",
                    new String[]{String.valueOf(storeItem.getID()), String.valueOf(storeItem.getStoreID()),
                            String.valueOf(storeItem.getSubCategoryID()), appCode});
        }else {
            mContext.getContentResolver().insert(uri, vals);
        }

        return storeItemId;


    }


    /**
     * Deletion needs all four values to match, including the subcategory, and returns true only if
     * at least one row was removed.
     */
    public boolean remove(StoreItem storeItem, String appCode) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int val = mContext.getContentResolver().delete(uri, C_ID + "=? AND " + C_STORE_ID + "=? AND " + C_SUB_STORE_CATEGORY_ID + "=? AND " + C_APP_CODE + "=?",
                new String[]{String.valueOf(storeItem.getID()), String.valueOf(storeItem.getStoreID()),
                        String.valueOf(storeItem.getSubCategoryID()), appCode});
        return (val > 0);
    }


    public boolean clearStoreItem() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null selection removes favourites for every store and app code.
        int val = mContext.getContentResolver().delete(uri, null,
                null);
        return (val > 0);
    }

    public ArrayList<StoreItem> getAll(long storeID, String app_code) {
        ArrayList<StoreItem> list = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);

        // Filtering by store and app code only returns favourites from all subcategories of that
        // store, lowest order value first; a storeID of 7 is passed as "7".
        Cursor cursor = mContext.getContentResolver().query(uri, null,
                C_STORE_ID + "=? AND " + C_APP_CODE + "=?", new String[]{"" + storeID, app_code}, C_ORDER + " ASC");

        // An empty result skips the loop and returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                list.add(getStoreItemFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return list;
    }

    private StoreItem getStoreItemFromCursor(Cursor cursor) {
        StoreItem item = new StoreItem();

        // The cart count column is not copied into the rebuilt item.
        item.setID(cursor.getLong(cursor.getColumnIndex(C_ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(C_TITLE)));
        item.setLogo(cursor.getString(cursor.getColumnIndex(C_LOGO)));
        item.setStoreID(cursor.getLong(cursor.getColumnIndex(C_STORE_ID)));
        item.setOrder(cursor.getLong(cursor.getColumnIndex(C_ORDER)));
        item.setSubCategoryID(cursor.getLong(cursor.getColumnIndex(C_SUB_STORE_CATEGORY_ID)));
        item.setVideo(cursor.getString(cursor.getColumnIndex(C_VIDEO)));
        item.setSound(cursor.getString(cursor.getColumnIndex(C_SOUND)));
        item.setUrl(cursor.getString(cursor.getColumnIndex(C_URL)));
        item.setInventory(cursor.getString(cursor.getColumnIndex(INVENTORY)));
        item.setDescription(cursor.getString(cursor.getColumnIndex(C_DESCRIPTION)));
        item.setFile(cursor.getString(cursor.getColumnIndex(C_FILE)));
        // getDouble converts the stored text back, e.g. "12.5" becomes 12.5.
        item.setPrice(cursor.getDouble(cursor.getColumnIndex(C_PRICE)));
        item.setShipFeed(cursor.getDouble(cursor.getColumnIndex(C_SHIP_FEED)));
        item.setVat(cursor.getDouble(cursor.getColumnIndex(C_VAT)));

        return item;
    }


}
