/*
 * Keeps the profile's list of cities in their own table through the content provider. The add
 * method writes one row per city with a caller-given position, getCities reads them back sorted by
 * that position, and clear deletes every row and also empties the image loader's memory cache.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.City;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProfileCitiesTableAdapter
{
	public static final String TABLE_NAME = "placeapp_pro_profile_cities";
	/**
	 * The id is a text primary key, so adding a city whose id is already stored conflicts with the
	 * key instead of creating a second row.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (placeapp_pro_id text primary key, placeapp_pro_title text, placeapp_pro_order integer)";
	private Context mContext;
	
	public ProfileCitiesTableAdapter(Context context)
	{
		mContext = context;
	}
	
	public void add(City city, int order)
	{
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", city.getID());
		values.put("placeapp_pro_title", city.getTitle());
		values.put("placeapp_pro_order", order);

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(uri, values);
	}
	
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, null, null);
		
		ImageLoader.getInstance().clearMemoryCache();
		// Returns true only when at least one row was removed; clearing an empty table returns
		// false.
		return res > 0 ? true : false;
	}
	
	/**
	 * Returns City rows in stored order.
	 */
	public ArrayList<City> getCities()
	{
		ArrayList<City> cities = new ArrayList<City>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_order ASC");
		if(cursor.moveToFirst())
		{
			do
			{
				City item = getCityFromCursor(cursor);
				cities.add(item);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return cities;
	}
	
	/**
	 * Only id and title are read back; the order column is used for sorting but never copied onto
	 * the City.
	 */
	private City getCityFromCursor(Cursor cursor)
	{
		City item = new City();
		item.setID(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
		item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
		return item;
	}
}
