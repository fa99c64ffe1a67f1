/*
 * Keeps a local table of store subcategories, read and written only through the app's content
 * provider at ContentProviderDB.CONTENT_URI with the table name appended to the path. Objects are
 * saved one at a time by an upsert keyed on store, subcategory and store category IDs. They are
 * read back as lists sorted by the order column through one shared cursor-to-object mapper. Each
 * clear method first walks the matching rows and deletes each logo's file from the image loader's
 * disk cache, then clears the loader's memory cache, and only then deletes the rows, since the
 * logo column is needed to find the files.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.StoreSubCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class StoreSubCategoriesTableAdapter {
	
	public static final String TABLE_NAME = "placeapp_pro_store_sub_categories";
	
	/**
	 * Not a primary key in the schema below: the same ID can appear under several stores or store
	 * categories, which is why lookups pair it with the other IDs.
	 */
	public static final String COL_ID 				= "placeapp_pro_id";
	private static final String COL_TITLE 			= "placeapp_pro_title";
	private static final String COL_LOGO_URL 		= "placeapp_pro_logo";
	private static final String COL_ORDER 			= "placeapp_pro_order";
	private static final String COL_STORE_ID 		= "placeapp_pro_store_id";
	private static final String COL_STORE_CATEGORY_ID = "placeapp_pro_store_category_id";
	private static final String COL_IS_PRINCIPAL 	= "placeapp_pro_is_principal";
	
	/**
	 * The principal flag defaults to 0, which the mapper reads back as false; store ID, store
	 * category ID and order are declared not null.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME 
			+ " ("
			+ COL_ID + " integer, "
			+ COL_TITLE + " text, "
			+ COL_LOGO_URL + " text, "
			+ COL_STORE_CATEGORY_ID + " integer not null, "
			+ COL_STORE_ID + " integer not null, "
			+ COL_IS_PRINCIPAL + " integer default 0, "
			+ COL_ORDER + " integer not null"
			+ ")";
	
	/**
	 * Used only to reach its ContentResolver; every read and write goes through the provider, not
	 * a direct database handle.
	 */
	private Context mContext;

	public StoreSubCategoriesTableAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Synchronized on this adapter instance, so two threads sharing one adapter cannot both find
	 * no row and both insert; separate adapter instances are not serialized against each other.
	 */
	public synchronized void addStoreSubCategory(StoreSubCategory cat) {

        ContentValues values = new ContentValues();

        values.put(COL_ID, cat.getID());
        values.put(COL_STORE_ID, cat.getStoreID());
        values.put(COL_STORE_CATEGORY_ID, cat.getStoreCategoryID());

        values.put(COL_TITLE, cat.getTitle());
        values.put(COL_LOGO_URL, cat.getLogo());
        // Stored as 1 or 0 because SQLite has no boolean type; the mapper turns it back by
        // comparing with 1.
        values.put(COL_IS_PRINCIPAL, cat.isPrincipal() ? 1 : 0);
        values.put(COL_ORDER, cat.getOrder());

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The three IDs are written into the selection as numbers; for store 5, subcategory 12 and
        // store category 3 it reads placeapp_pro_store_id=5 AND placeapp_pro_id=12 AND
        // placeapp_pro_store_category_id=3.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_STORE_ID + "=" + cat.getStoreID() + " AND " + COL_ID + "=" + cat.getID() + " AND " + COL_STORE_CATEGORY_ID + "=" + cat.getStoreCategoryID(), null, null);
        // The body runs at most once: on the first matching row it updates every row with the same
        // three IDs, closes the cursor and returns, so the insert below runs only when nothing
        // matched.
        while (cursor.moveToNext()) {
            mContext.getContentResolver().update(uri, values, COL_STORE_ID + "=" + cat.getStoreID() + " AND " + COL_ID + "=" + cat.getID() + " AND " + COL_STORE_CATEGORY_ID + "=" + cat.getStoreCategoryID(), null);
            cursor.close();
            return;
        }
        cursor.close();

        mContext.getContentResolver().insert(uri, values);
    }

	/**
	 * Removes all subcategories of one store and their cached logos; returns true only if at least
	 * one row was deleted, so a store with no rows gives false.
	 */
	public boolean clearStoreSubCategory(long storeID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_STORE_ID, COL_LOGO_URL}, COL_STORE_ID + "=" + storeID, null, null);
        while (cursor.moveToNext()){
            // Rebuilds the logo URL from the "urlpicture" config, the store ID and the logo
            // column; store 5 with logo a.png gives <urlpicture>/upload/itemstore/5/a.png, and the
            // disk cache finds a file only if the image was loaded under that same URL.
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/" + cursor.getLong(0) + "/" + cursor.getString(1);
            if(url != null && url.length() > 0) {
                File file = ImageLoader.getInstance().getDiscCache().get(url);
                // A cache entry that was never written or was already evicted is simply skipped.
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
        cursor.close();
        // Clears the loader's whole memory cache, not just these logos, so every image held in
        // memory must be decoded again on next display.
        ImageLoader.getInstance().clearMemoryCache();
        return mContext.getContentResolver().delete(uri, COL_STORE_ID+"="+storeID, null) > 0;
    }

    /**
     * Same cleanup as the store-wide version, narrowed to one store category; the query and the
     * delete use the same selection so the files removed belong to the rows removed.
     */
    public boolean clearStoreSubCategory(long storeID, long storeCategoryID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_STORE_ID, COL_LOGO_URL}, COL_STORE_ID + "=" + storeID + " AND " + COL_STORE_CATEGORY_ID + "=" + storeCategoryID, null, null);
        while (cursor.moveToNext()){
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/" + cursor.getLong(0) + "/" + cursor.getString(1);
            if(url != null && url.length() > 0) {
                File file = ImageLoader.getInstance().getDiscCache().get(url);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
        cursor.close();
        ImageLoader.getInstance().clearMemoryCache();
        return mContext.getContentResolver().delete(uri, COL_STORE_ID+"="+storeID + " AND " + COL_STORE_CATEGORY_ID + "=" + storeCategoryID, null) > 0;
	}

	/**
	 * Empties the whole table: the null selection in both query and delete covers every row, so
	 * every store's cached logos are removed first.
	 */
	public boolean clearStoreSubCategory() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_STORE_ID, COL_LOGO_URL}, null, null, null);
        while (cursor.moveToNext()){
            String url = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/itemstore/" + cursor.getLong(0) + "/" + cursor.getString(1);
            if(url != null && url.length() > 0) {
                File file = ImageLoader.getInstance().getDiscCache().get(url);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
        }
        cursor.close();
        ImageLoader.getInstance().clearMemoryCache();
        return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	/**
	 * Returns the subcategories of one store category in one store, ascending by order; an empty
	 * list, never null, when there are none.
	 */
	public ArrayList<StoreSubCategory> getStoreSubCategories(long storeID, long storeCategoryID) {
		ArrayList<StoreSubCategory> sub = new ArrayList<StoreSubCategory>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		String whereClause = COL_STORE_ID + "=" + storeID + " AND " + COL_STORE_CATEGORY_ID + "=" + storeCategoryID;
		String sortOrder = COL_ORDER + " ASC";
		Cursor cursor = mContext.getContentResolver().query(uri, null, whereClause, null, sortOrder);
		
		// moveToFirst is false on an empty cursor, so the do-while only runs when there is at
		// least one row.
		if (cursor.moveToFirst()) {
			do {
				sub.add(getStoreSubCategoryFromCursor(cursor));
			} while (cursor.moveToNext());
		}
		
		cursor.close();

		return sub;
	}

	/**
	 * Reads every column by name, so the cursor must come from a query with a null projection; a
	 * column left out would give index -1.
	 */
	private StoreSubCategory getStoreSubCategoryFromCursor(Cursor cursor) {

		StoreSubCategory cat = new StoreSubCategory();

		cat.setID(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		cat.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        cat.setLogo(cursor.getString(cursor.getColumnIndex(COL_LOGO_URL)));
        cat.setStoreID(cursor.getLong(cursor.getColumnIndex(COL_STORE_ID)));
		cat.setOrder(cursor.getLong(cursor.getColumnIndex(COL_ORDER)));
        cat.setStoreCategoryID(cursor.getLong(cursor.getColumnIndex(COL_STORE_CATEGORY_ID)));
        // Any value other than 1 reads as not principal.
        cat.setPrincipal(cursor.getInt(cursor.getColumnIndex(COL_IS_PRINCIPAL)) == 1);
		
		return cat;
	}

	/**
	 * Same as the two-ID version but spans every store category of the store, still ascending by
	 * order.
	 */
	public ArrayList<StoreSubCategory> getStoreSubCategories(long storeID) {
        ArrayList<StoreSubCategory> sub = new ArrayList<StoreSubCategory>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String whereClause = COL_STORE_ID + "=" + storeID;
        String sortOrder = COL_ORDER + " ASC";
        Cursor cursor = mContext.getContentResolver().query(uri, null, whereClause, null, sortOrder);

        if (cursor.moveToFirst()) {
            do {
                sub.add(getStoreSubCategoryFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return sub;
	}

    /**
     * Every row of every store, ascending by order; empty list when the table is empty.
     */
    public ArrayList<StoreSubCategory> getAllStoreSubCategories() {
        ArrayList<StoreSubCategory> sub = new ArrayList<StoreSubCategory>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_ORDER + " ASC");

        if (cursor.moveToFirst()) {
            do {
                sub.add(getStoreSubCategoryFromCursor(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();

        return sub;
    }

    /**
     * Matches on store and subcategory ID only, not store category, so when the same ID exists
     * under several categories the one with the lowest order is returned; null when nothing
     * matches.
     */
    public StoreSubCategory getStoreSubCategory(long storeID, long subCategoryID) {
        StoreSubCategory subCategory = null;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String whereClause = COL_STORE_ID + "=" + storeID + " AND " + COL_ID + "=" + subCategoryID;
        String sortOrder = COL_ORDER + " ASC";

        Cursor cursor = mContext.getContentResolver().query(uri, null, whereClause, null, sortOrder);
        if (cursor.moveToFirst()) {
            subCategory = getStoreSubCategoryFromCursor(cursor);
        }
        cursor.close();

        return subCategory;
    }
}
