/*
 * Holds the countries listed for each store, one row per country with its store id and display
 * order, written and read through the content provider. Rows are added one at a time, read back
 * per store in ascending order, and removed either per store or all at once.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Country;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StoreCountriesTableAdapter
{
	public static final String TABLE_NAME = "placeapp_pro_store_countries";
	/**
	 * Country id alone is the primary key, not combined with store id, so a given country id can
	 * be stored for only one store at a time.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_store_id"
		+ " integer not null, placeapp_pro_order integer not null)";
	private Context mContext;
	
	public StoreCountriesTableAdapter(Context context)
	{
		mContext = context;
	}
	
	public void addCountry(Country country, long storeID, int order)
	{
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", country.getID());
		values.put("placeapp_pro_store_id", storeID);
		values.put("placeapp_pro_title", country.getTitle());
		values.put("placeapp_pro_order", order);

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(uri, values);
	}
	
	/**
	 * Deletes only that store's rows; unlike the no-argument version it leaves the image memory
	 * cache untouched.
	 */
	public boolean clearStoreCountries(long storeID)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, "placeapp_pro_store_id=" + storeID, null);
		return res > 0 ? true : false;
	}
	
	public boolean clearStoreCountries()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, null, null);
		
		ImageLoader.getInstance().clearMemoryCache();
		return res > 0 ? true : false;
	}

	public ArrayList<Country> getStoreCountries(long storeID)
	{
		ArrayList<Country> countries = new ArrayList<Country>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The store id filters rows, and the order column decides their sequence; a store with no
		// rows gives an empty list.
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_store_id=" + storeID, null, "placeapp_pro_order ASC");
		if(cursor.moveToFirst())
		{
			do
			{
				Country item = getCountryFromCursor(cursor);
				countries.add(item);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return countries;
	}
	
	/**
	 * Only id and title are copied; the store id and order stay in the table and are not set on
	 * the Country.
	 */
	private Country getCountryFromCursor(Cursor cursor)
	{
		Country item = new Country();
		item.setID(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
		item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
		return item;
	}
}
