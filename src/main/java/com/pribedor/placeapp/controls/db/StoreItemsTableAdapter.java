/*
 * Stores and reads store items as rows of one table reached through the app's content provider,
 * addressing the table by appending its name to ContentProviderDB.CONTENT_URI for every insert,
 * query, update and delete. Query results are turned into StoreItem or CartStoreItem objects by
 * two private cursor mappers, and every list query sorts by the order column ascending. Cart state
 * lives in the same rows as a text flag holding "true" or "false" plus an integer count; the
 * addCart, updateCartCount and removeCart methods write it and getCartStoreItems reads it back.
 * Each clear method first removes the matching items' pictures from the image loader's disc cache
 * and empties its memory cache, then deletes the rows.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.CartStoreItem;
import com.pribedor.placeapp.objects.StoreItem;
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Store items table adapter
 */
public class StoreItemsTableAdapter {

    /**
     * Table name
     */
    public static final String TABLE_NAME = "placeapp_pro_store_items";

    /**
     * Create table query
     */
    public static final String CREATE_TABLE =   "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "placeapp_pro_id" + " " + "integer" + ", "
            + "placeapp_pro_title" + " " + "text" + ", "
            + "placeapp_pro_description" + " " + "text" + ", "
            + "placeapp_pro_is_cart" + " " + "text" + " not null default 'false'" + ", "
            + "placeapp_pro_cart_count" + " " + "integer" + " not null default 0" + ", "
            + "placeapp_pro_inventory" + " " + "text" + ", "
            + "placeapp_pro_url" + " " + "text" + ", "
            + "placeapp_pro_price" + " " + "text" + ", "
            + "placeapp_pro_ship_feed" + " " + "text" + ", "
            + "placeapp_pro_vat" + " " + "text" + ", "
            + "placeapp_pro_sound" + " " + "text" + ", "
            + "placeapp_pro_video" + " " + "text" + ", "
            + "placeapp_pro_logo" + " " + "text" + ", "
            + "placeapp_pro_file" + " " + "text" + ", "
            + "placeapp_pro_sub_store_categoty_id" + " " + "integer" + " not null" + ", "
            + "placeapp_pro_store_id" + " " + "integer" + " not null" + ", "
            + "placeapp_pro_order" + " " + "integer" + " not null)";

    /**
     * Context
     */
    private Context mContext;


    /**
     * Constructor
     * @param context Context
     */
    public StoreItemsTableAdapter(Context context) {
        // Every method reaches the provider through this context's content resolver, so it must
        // stay usable for as long as the adapter is.
        mContext = context;
    }


    /**
     * Add store item
     * @param item  Item
     * @return DB entry ID
     */
    public long addStoreItem(StoreItem item) {
        // The value handed back is the item's own ID, read before the insert; the Uri returned by
        // insert is not looked at, so callers get this ID whatever the provider does with the row.
        long id = item.getID();

        // Add new store item
        ContentValues values = new ContentValues();
        values.put("placeapp_pro_id", item.getID());
        values.put("placeapp_pro_store_id", item.getStoreID());
        values.put("placeapp_pro_sub_store_categoty_id", item.getSubCategoryID());
        values.put("placeapp_pro_title", item.getTitle());
        values.put("placeapp_pro_logo", item.getLogo());
        values.put("placeapp_pro_video", item.getVideo());
        values.put("placeapp_pro_order", item.getOrder());
        values.put("placeapp_pro_url", item.getUrl());
        values.put("placeapp_pro_inventory", item.getInventory());
        values.put("placeapp_pro_description", item.getDescription());
        // Price, shipping fee and VAT are written as text by joining them to an empty string, so a
        // price of 12.5 is stored as "12.5"; the cursor mappers read them back with getDouble.
        values.put("placeapp_pro_price", "" + item.getPrice());
        values.put("placeapp_pro_ship_feed", "" + item.getShipFeed());
        values.put("placeapp_pro_vat", "" + item.getVat());
        values.put("placeapp_pro_sound", item.getSound());
        values.put("placeapp_pro_file", item.getFile());

        // The table is addressed by name under the provider's base URI, so the provider must
        // recognise this path.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        mContext.getContentResolver().insert(uri, values);

        return id;
    }

    /**
     * Clear store item
     * @param storeID       Store ID
     * @param subCategoryID Store sub category ID
     * @return              True on success, false otherwise
     */
    public boolean clearStoreItem(long storeID, long subCategoryID) {
        // Clear old store items
        boolean isSuccess;
        // Only store ID and logo are fetched, because together with the configured picture base
        // URL they are enough to rebuild each cached image's key.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Delete images from cache as well
        Cursor cur = mContext.getContentResolver().query(uri, new String[] {"placeapp_pro_store_id",
                "placeapp_pro_logo"}, "placeapp_pro_store_id=" + storeID + " AND " +
                "placeapp_pro_sub_store_categoty_id=" + subCategoryID, null, null);
        while(cur.moveToNext()) {
            // The picture base URL comes from the "urlpicture" config and is looked up again for
            // each row.
            String imagePath = ConfigsDataHelper.getInstance(IApplication.getInstance())
                    .getConfig("urlpicture");
            // For example, store ID 7 and logo "a.png" give the key urlpicture value +
            // "/upload/itemstore/7/a.png", which must match the URL the image was loaded with for
            // the cache lookup to find it.
            imagePath += "/upload/itemstore/" + cur.getLong(0) + "/" + cur.getString(1);
            if (imagePath != null && imagePath.length() > 0) {
                // The disc cache maps an image URL to a file; the file is deleted only if one
                // exists on disk.
                File cache = ImageLoader.getInstance().getDiscCache().get(imagePath);
                if (cache != null && cache.exists()) {
                    cache.delete();
                }
            }
        }
        // The cursor is closed before the delete so it does not stay open over rows that are about
        // to go.
        cur.close();

        // This empties the whole memory cache, not just these items' bitmaps, so images of other
        // items are loaded again afterwards.
        ImageLoader.getInstance().clearMemoryCache();

        // The delete uses the same selection as the cache query above, so the images evicted and
        // the rows removed are the same set; the IDs are numbers and are joined in without quotes.
        int count = mContext.getContentResolver().delete(uri,
                "placeapp_pro_store_id=" + storeID + " AND " +
                        "placeapp_pro_sub_store_categoty_id=" + subCategoryID, null);
        // False means no row matched, which includes a sub category that simply had no items, not
        // only a failure.
        isSuccess = (count > 0);

        return isSuccess;
    }

    /**
     * Clear store item
     * @param storeID Store ID
     * @return        True on success, false otherwise
     */
    public boolean clearStoreItem(long storeID) {
        // Clear old store items
        boolean isSuccess;
        // Same steps as the two-ID version, but the selection covers every sub category of the
        // store.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Delete images from cache as well
        Cursor cur = mContext.getContentResolver().query(uri, new String[] {"placeapp_pro_store_id",
                "placeapp_pro_logo"}, "placeapp_pro_store_id=" + storeID, null, null);
        // Builds each image key from store ID and logo and deletes its disc-cache file when one is
        // present.
        while(cur.moveToNext()) {
            String imagePath = ConfigsDataHelper.getInstance(IApplication.getInstance())
                    .getConfig("urlpicture");
            imagePath += "/upload/itemstore/" + cur.getLong(0) + "/" + cur.getString(1);
            if (imagePath != null && imagePath.length() > 0) {
                File cache = ImageLoader.getInstance().getDiscCache().get(imagePath);
                if (cache != null && cache.exists()) {
                    cache.delete();
                }
            }
        }
        cur.close();

        ImageLoader.getInstance().clearMemoryCache();

        // Removes all rows of the store, matching the rows whose images were evicted above.
        int count = mContext.getContentResolver().delete(uri, "placeapp_pro_store_id=" +
                storeID, null);
        isSuccess = (count > 0);

        return isSuccess;
    }

    /**
     * Clear store item
     * @return True on success, false otherwise
     */
    public boolean clearStoreItem() {
        // Clear old store items
        boolean isSuccess;
        // With no selection this walks every row in the table, so every item image known to the
        // table is evicted.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Delete images from cache as well
        Cursor cur = mContext.getContentResolver().query(uri, new String[] {"placeapp_pro_store_id",
                "placeapp_pro_logo"}, null, null, null);
        while(cur.moveToNext()) {
            String imagePath = ConfigsDataHelper.getInstance(IApplication.getInstance())
                    .getConfig("urlpicture");
            imagePath += "/upload/itemstore/" + cur.getLong(0) + "/" + cur.getString(1);
            if (imagePath != null && imagePath.length() > 0) {
                File cache = ImageLoader.getInstance().getDiscCache().get(imagePath);
                if (cache != null && cache.exists()) {
                    cache.delete();
                }
            }
        }
        cur.close();

        ImageLoader.getInstance().clearMemoryCache();

        // A null selection deletes every row; the result is false when the table was already
        // empty.
        int count = mContext.getContentResolver().delete(uri, null, null);
        isSuccess = (count > 0);

        return isSuccess;
    }

    /**
     * Get store items
     * @param storeID StoreID
     * @param subCategoryID SubCategoryID
     * @return Items
     */
    public ArrayList<StoreItem> getStoreItems(long storeID, long subCategoryID) {
        ArrayList<StoreItem> storeItems = new ArrayList<StoreItem>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Rows must match both store and sub category and come back in ascending order value.
        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_store_id="
                + storeID + " AND placeapp_pro_sub_store_categoty_id=" + subCategoryID, null,
                "placeapp_pro_order ASC");

        // An empty cursor makes moveToFirst return false, so the method returns an empty list
        // rather than null.
        if (cursor.moveToFirst()) {
            do {
                StoreItem item = getStoreItemFromCursor(cursor);
                storeItems.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return storeItems;
    }

    /**
     * Get store item
     * @param ID    ID
     * @return Item
     */
    public StoreItem getStoreItem(long ID) {
        // When several rows share the ID, the one with the lowest order value is used; when none
        // does, the method returns null.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_id="
                + ID, null, "placeapp_pro_order ASC");
        StoreItem item = null;

        // Only the first row is mapped; any further rows are ignored.
        if (cursor.moveToFirst()) {
            item = getStoreItemFromCursor(cursor);
        }

        cursor.close();

        return item;
    }

    /**
     * Method to search in store item
     * @param storeID        Store id
     * @param subCategories  Sub categories to search in
     * @param searchTerm     Search term
     * @return Items
     */
    public ArrayList<StoreItem> searchStoreItem(long storeID, List<StoreSubCategory> subCategories
            , String searchTerm) {
        ArrayList<StoreItem> items = new ArrayList<StoreItem>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The title and description tests are grouped in parentheses so the store condition
        // applies to both; the search term is bound as arguments rather than joined into the SQL.
        String query = "placeapp_pro_store_id=" + storeID + " AND "
                + "( placeapp_pro_title" + " LIKE ? OR "
                +  "placeapp_pro_description" + " LIKE ?)";
        // A term such as "cake" becomes "%cake%", so it matches anywhere in the text; a % or _
        // typed by the user also acts as a wildcard because the term is not escaped.
        String pattern = "%" + searchTerm + "%";

        // An empty list adds no category filter, so the search then covers the whole store.
        if (subCategories.size() > 0) {
            query += " AND placeapp_pro_sub_store_categoty_id IN (";
            // Sub categories with IDs 3, 5 and 9 produce " AND placeapp_pro_sub_store_categoty_id
            // IN (3,5,9)"; a comma is written before each ID except the first.
            for (int i = 0; i < subCategories.size(); i++) {
                if (i == 0) {
                    query += subCategories.get(i).getID();
                } else {
                    query += "," + subCategories.get(i).getID();
                }

            }
            query += ")";
        }

        // The two pattern copies fill the two placeholders, for title and for description, in that
        // order.
        Cursor cursor = mContext.getContentResolver().query(uri, null, query,
                new String[] {pattern, pattern}, "placeapp_pro_order ASC");

        if (cursor.moveToFirst()) {
            do {
                StoreItem item = getStoreItemFromCursor(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return items;
    }

    /**
     * Method to search in store item
     * @param storeID        Store id
     * @param searchTerm     Search term
     * @return Items
     */
    public ArrayList<StoreItem> searchStoreItem(long storeID, String searchTerm) {
        ArrayList<StoreItem> items = new ArrayList<StoreItem>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Same filter as the version taking sub categories, without the category restriction.
        String query = "placeapp_pro_store_id=" + storeID + " AND "
                + "( placeapp_pro_title" + " LIKE ? OR "
                +  "placeapp_pro_description" + " LIKE ?)";
        String pattern = "%" + searchTerm + "%";

        Cursor cursor = mContext.getContentResolver().query(uri, null, query,
                new String[] {pattern, pattern}, "placeapp_pro_order ASC");

        if (cursor.moveToFirst()) {
            do {
                StoreItem item = getStoreItemFromCursor(cursor);
                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return items;
    }

    /**
     * Get store items
     * @param storeID Store ID
     * @return Items
     */
    public ArrayList<StoreItem> getStoreItems(long storeID) {
        ArrayList<StoreItem> storeItems = new ArrayList<StoreItem>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null projection returns all columns, which the cursor mapper needs.
        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_store_id="
                + storeID, null, "placeapp_pro_order ASC");

        if (cursor.moveToFirst()) {
            do {
                StoreItem item = getStoreItemFromCursor(cursor);
                storeItems.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return storeItems;
    }

    /**
     * Get store items
     * @return Items
     */
    public ArrayList<StoreItem> getAllStoreItems() {
        ArrayList<StoreItem> storeItems = new ArrayList<StoreItem>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // With no selection every row of every store is returned, sorted only by order value, so
        // items of different stores can interleave.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null,
                "placeapp_pro_order ASC");

        if (cursor.moveToFirst()) {
            do {
                StoreItem item = getStoreItemFromCursor(cursor);
                storeItems.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return storeItems;
    }

    /**
     * Gets store items that are added to cart
     * @return  Items
     */
    public ArrayList<CartStoreItem> getCartStoreItems() {
        ArrayList<CartStoreItem> storeItems = new ArrayList<CartStoreItem>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The flag is compared as the text "true", the value the addCart methods write; rows never
        // added keep the default 'false'.
        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_is_cart=?",
                new String[] {"true"}, "placeapp_pro_order ASC");

        if (cursor.moveToFirst()) {
            do {
                // The cart mapper is used here so each result also carries its cart count.
                CartStoreItem item = getCartStoreItemFromCursor(cursor);
                storeItems.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return storeItems;
    }

    /**
     * Add store item to cart
     * @param id    Store item ID
     * @return      True on success, otherwise false
     */
    public boolean addCart(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // Get current count in cart
        Cursor cur = mContext.getContentResolver().query(uri, new String[] {
                        "placeapp_pro_cart_count"}, "placeapp_pro_id=?", new String[] {String.valueOf(id)}, null);
        // The count starts at 1 for the case where no row is found; a stored count of 2 becomes 3,
        // and a fresh row with the default 0 becomes 1.
        int count = 1;
        if (cur.moveToFirst()) {
            count = cur.getInt(0) + 1;
        }
        cur.close();

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_is_cart", "true");
        values.put("placeapp_pro_cart_count", count);

        // Sets the flag and writes the new count; the result is true only if at least one row with
        // this ID was updated.
        int updates = mContext.getContentResolver().update(uri, values,  "placeapp_pro_id" + "=" + id,
                null);
        return (updates > 0);
    }

    /**
     * Add store item to cart with count
     * @param id    Store item ID
     * @param count Store item count
     * @return      True on success, otherwise false
     */
    public boolean addCart(long id, int count) {
        // Unlike the one-argument version, this overwrites the stored count with the given value
        // instead of adding to it.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_is_cart", "true");
        values.put("placeapp_pro_cart_count", count);

        int updates = mContext.getContentResolver().update(uri, values,  "placeapp_pro_id" + "=" + id,
                null);
        return (updates > 0);
    }

    /**
     * Update store item count in  cart
     * @param id    Store item ID
     * @param count Store item count
     * @return      True on success, otherwise false
     */
    public boolean updateCartCount(long id, int count) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        // Only the count changes; the cart flag is left as it is, so an item not in the cart still
        // does not appear in getCartStoreItems.
        values.put("placeapp_pro_cart_count", count);
        int updates = mContext.getContentResolver().update(uri, values,  "placeapp_pro_id" + "=" + id,
                null);
        return (updates > 0);
    }

    /**
     * Remove store item from cart
     * @param id    Store item ID
     * @return      True on success, otherwise false
     */
    public boolean removeCart(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        // Only the flag is reset and the count stays, so an item with count 3 that is removed and
        // then passed to addCart(id) comes back with count 4.
        values.put("placeapp_pro_is_cart", "false");

        int updates = mContext.getContentResolver().update(uri, values,  "placeapp_pro_id" + "=" + id,
                null);
        return (updates > 0);
    }

    /**
     * Clear store items cart status
     * @return True on success, otherwise false
     */
    public boolean removeCart() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_is_cart", "false");

        // Every row flagged "true" is reset in one update; the result is false when the cart was
        // already empty.
        int updates = mContext.getContentResolver().update(uri, values,  "placeapp_pro_is_cart=?",
                new String[]{"true"});
        return (updates > 0);
    }


    /**
     * Columns are looked up by name, so the cursor must carry all of them; every caller passes a
     * null projection for that reason. The three money columns are stored as text and converted
     * here by getDouble.
     */
    private StoreItem getStoreItemFromCursor(Cursor cursor) {
        StoreItem item = new StoreItem();
        item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
        item.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_logo")));
        item.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_store_id")));
        item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_pro_order")));
        item.setSubCategoryID(cursor.getLong(cursor
                .getColumnIndex("placeapp_pro_sub_store_categoty_id")));
        item.setVideo(cursor.getString(cursor.getColumnIndex("placeapp_pro_video")));
        item.setSound(cursor.getString(cursor.getColumnIndex("placeapp_pro_sound")));
        item.setUrl(cursor.getString(cursor.getColumnIndex("placeapp_pro_url")));
        item.setInventory(cursor.getString(cursor.getColumnIndex(
                "placeapp_pro_inventory")));
        item.setDescription(cursor.getString(cursor.getColumnIndex(
                "placeapp_pro_description")));
        item.setFile(cursor.getString(cursor.getColumnIndex(
                "placeapp_pro_file")));
        item.setPrice(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_price")));
        item.setShipFeed(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_ship_feed")));
        item.setVat(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_vat")));

        return item;
    }

    /**
     * Same mapping as getStoreItemFromCursor plus the cart count; getCartStoreItems is its only
     * caller.
     */
    private CartStoreItem getCartStoreItemFromCursor(Cursor cursor) {
        CartStoreItem item = new CartStoreItem();
        item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
        item.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_logo")));
        item.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_store_id")));
        item.setCount(cursor.getInt(cursor.getColumnIndex("placeapp_pro_cart_count")));
        item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_pro_order")));
        item.setSubCategoryID(cursor.getLong(cursor
                .getColumnIndex("placeapp_pro_sub_store_categoty_id")));
        item.setVideo(cursor.getString(cursor.getColumnIndex("placeapp_pro_video")));
        item.setSound(cursor.getString(cursor.getColumnIndex("placeapp_pro_sound")));
        item.setUrl(cursor.getString(cursor.getColumnIndex("placeapp_pro_url")));
        item.setInventory(cursor.getString(cursor.getColumnIndex(
                "placeapp_pro_inventory")));
        item.setDescription(cursor.getString(cursor.getColumnIndex(
                "placeapp_pro_description")));
        item.setFile(cursor.getString(cursor.getColumnIndex(
                "placeapp_pro_file")));
        item.setPrice(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_price")));
        item.setShipFeed(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_ship_feed")));
        item.setVat(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_vat")));

        return item;
    }

}
