/*
 * Keeps per-store category rows through the content provider, identified by the pair of store id
 * and category id, since the table declares no key. addStoreCategory performs an upsert: it
 * queries that pair, then updates or inserts. It is synchronized, so two calls on the same adapter
 * cannot both see no row and insert twice. The clear methods delete cached logo files from the
 * image loader's disk cache before deleting rows, and the three readers build StoreCategory
 * objects in ascending order value.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.StoreCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class StoreCategoriesTableAdapter
{
	public static final String TABLE_NAME = "placeapp_pro_store_categories";
	/**
	 * There is no primary key or unique constraint, so keeping one row per (store id, id) pair
	 * rests entirely on the check-then-write in addStoreCategory.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_logo text, " +
		"placeapp_pro_store_id integer not null, placeapp_pro_order integer not null)";
	private Context mContext;

	public StoreCategoriesTableAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Unlike the other tables, the order value comes from the category itself rather than a
	 * separate argument.
	 */
	public synchronized void addStoreCategory(StoreCategory category)
	{
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", category.getID());
		values.put("placeapp_pro_store_id", category.getStoreID());
		values.put("placeapp_pro_title", category.getTitle());
		values.put("placeapp_pro_logo", category.getLogo());
		values.put("placeapp_pro_order", category.getOrder());

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] {"placeapp_pro_id"}, "placeapp_pro_store_id=" + category.getStoreID() + " AND placeapp_pro_id=" + category.getID(), 
			null, null);

		// On a fresh cursor moveToNext moves to the first row, so it is true exactly when a row
		// with this pair exists. The update then rewrites every matching row with all five values.
		if(cursor.moveToNext())
			mContext.getContentResolver().update(uri, values, "placeapp_pro_store_id=" + category.getStoreID() + " AND placeapp_pro_id=" + category.getID(), null);
		else
			mContext.getContentResolver().insert(uri, values);

		cursor.close();
	}

	public boolean clearStoreCategory(long storeID)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentResolver contentResolver = mContext.getContentResolver();
		// The first projected column is the store id, so logo URLs take the form base +
		// "/upload/itemstore/<store id>/<logo>". For example, store 3 with logo c.png gives base +
		// "/upload/itemstore/3/c.png".
		Cursor cursor = contentResolver.query(uri, new String[] {"placeapp_pro_store_id", "placeapp_pro_logo"}, "placeapp_pro_store_id=" + storeID, null, null);
		while(cursor.moveToNext())
		{
			String pictureUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture");
			pictureUrl += "/upload/itemstore/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(pictureUrl != null && pictureUrl.length() > 0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(pictureUrl);
				if(file != null && file.exists())
					file.delete();
			}
		}
		cursor.close();
		
		ImageLoader.getInstance().clearMemoryCache();
		// Only the given store's rows are deleted, though the memory cache was just cleared in
		// full; returns false when that store had no rows.
		int res = mContext.getContentResolver().delete(uri, "placeapp_pro_store_id=" + storeID, null);
		return res > 0 ? true : false;
	}
	
	/**
	 * Works like the store variant but across all stores: every logo file found is removed from
	 * the disk cache, then every row is deleted.
	 */
	public boolean clearStoreCategory()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentResolver contentResolver = mContext.getContentResolver();
		Cursor cursor = contentResolver.query(uri, new String[] {"placeapp_pro_store_id", "placeapp_pro_logo"}, null, null, null);
		while(cursor.moveToNext())
		{
			String pictureUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture");
			pictureUrl += "/upload/itemstore/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(pictureUrl != null && pictureUrl.length() > 0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(pictureUrl);
				if(file != null && file.exists())
					file.delete();
			}
		}
		cursor.close();
		
		ImageLoader.getInstance().clearMemoryCache();
		int res = mContext.getContentResolver().delete(uri, null, null);
		return res > 0 ? true : false;
	}

	public ArrayList<StoreCategory> searchStoreItem(long storeID, String query)
	{
		ArrayList<StoreCategory> storeCategories = new ArrayList<StoreCategory>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The store id is concatenated, while the search term is passed as a bound argument to the
		// LIKE placeholder.
		String condition = "placeapp_pro_store_id=" + storeID + " AND placeapp_pro_title LIKE ?";
		// Wrapping the term in % matches titles containing it anywhere; for example, "ca" matches
		// "Cables", since SQLite LIKE ignores ASCII case. Any % or _ inside the term still act as
		// wildcards.
		Cursor cursor = mContext.getContentResolver().query(uri, null, condition, new String[] {"%" + query + "%"}, "placeapp_pro_order ASC");
		if(cursor.moveToFirst())
		{
			do
			{
				StoreCategory category = new StoreCategory();
				category.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
				category.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
				category.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_logo")));
				category.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_store_id")));
				category.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_pro_order")));
				storeCategories.add(category);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return storeCategories;
	}

	/**
	 * Returns one store's categories, sorted by order; an unknown store gives an empty list.
	 */
	public ArrayList<StoreCategory> getStoreCategory(long storeID)
	{
		ArrayList<StoreCategory> storeCategories = new ArrayList<StoreCategory>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_store_id=" + storeID, null, "placeapp_pro_order ASC");
		if(cursor.moveToFirst())
		{
			do
			{
				StoreCategory category = new StoreCategory();
				category.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
				category.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
				category.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_logo")));
				category.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_store_id")));
				category.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_pro_order")));
				storeCategories.add(category);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return storeCategories;
	}
	
	/**
	 * Returns categories of every store together, sorted only by order, so entries of different
	 * stores that share an order value sit next to each other.
	 */
	public ArrayList<StoreCategory> getAllStoreCategory()
	{
		ArrayList<StoreCategory> storeCategories = new ArrayList<StoreCategory>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_order ASC");
		if(cursor.moveToFirst())
		{
			do
			{
				StoreCategory category = new StoreCategory();
				category.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
				category.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
				category.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_logo")));
				category.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_store_id")));
				category.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_pro_order")));
				storeCategories.add(category);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return storeCategories;
	}
}
