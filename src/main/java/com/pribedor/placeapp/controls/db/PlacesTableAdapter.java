/*
 * Reads and writes place rows in one table through the app's content provider, with each method
 * building the table URI by appending the table name to the provider's base URI. Inserts map a
 * Place's fields to columns plus an order value supplied by the caller, and every read sorts by
 * that order column and builds Place objects through one shared cursor mapper. The two delete
 * methods first read each row's article id and photo name, rebuild the picture URL from the
 * configured base and delete that file from the image loader's disk cache. Only then do they drop
 * the rows, and they also clear the loader's memory cache.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Place;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PlacesTableAdapter
{
	public static final String TABLE_NAME = "placeapp_pro_places";
	/**
	 * The group id, category id, version and order columns are declared not null, so a row missing
	 * any of them is refused by SQLite. Latitude and longitude are stored as text and read back
	 * with getDouble in the mapper.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (placeapp_pro_id integer primary key autoincrement, placeapp_pro_article_id integer, "
		+ "placeapp_pro_title text, placeapp_pro_introduce text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_phone text, " +
			"placeapp_pro_email text, placeapp_pro_address text, placeapp_pro_photo text, placeapp_pro_p_group_id integer not null, placeapp_pro_p_group_title text, " + 
				"placeapp_pro_p_group_logo text, place_category_id integer not null, placeapp_pro_version integer not null, placeapp_pro_city text, "
					 + "placeapp_pro_city_cp text, placeapp_pro_order integer not null)";
	private Context mContext;

	public PlacesTableAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * The order argument, not a field of the place, fills the column that every read sorts by:
	 * inserting places with orders 0, 1 and 2 returns them in that sequence. The row's own id is
	 * left to autoincrement.
	 */
	public void addPlace(Place place, int order)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_article_id", place.getArticleID());
		values.put("placeapp_pro_title", place.getTitle());
		values.put("placeapp_pro_introduce", place.getIntroduce());
		values.put("placeapp_pro_latitude", place.getLatitude());
		values.put("placeapp_pro_longitude", place.getLongitude());
		values.put("placeapp_pro_phone", place.getPhone());
		values.put("placeapp_pro_email", place.getEmail());
		values.put("placeapp_pro_address", place.getAddress());
		values.put("placeapp_pro_photo", place.getImage());
		values.put("placeapp_pro_p_group_id", place.getGroupID());
		values.put("placeapp_pro_p_group_title", place.getGroupTitle());
		values.put("placeapp_pro_p_group_logo", place.getGroupLogo());
		values.put("place_category_id", place.getPlaceCatelogyID());
		values.put("placeapp_pro_version", place.getVersion());
		values.put("placeapp_pro_city", place.getCityName());
		values.put("placeapp_pro_city_cp", place.getCityCP());
		values.put("placeapp_pro_order", order);
		mContext.getContentResolver().insert(uri, values);
	}

	public boolean clearPlace()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentResolver contentResolver = mContext.getContentResolver();
		// Only the article id and photo name are projected, since those two values are all that is
		// needed to rebuild each cached picture URL.
		Cursor cursor = contentResolver.query(uri, new String[] {"placeapp_pro_article_id", "placeapp_pro_photo"}, null, null, null);
		while(cursor.moveToNext())
		{
			String pictureUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture");
			// The URL is the configured "urlpicture" base followed by /upload/location/<article
			// id>/<photo>. For example, article 42 with photo a.jpg gives base +
			// "/upload/location/42/a.jpg". The disk cache is looked up by this exact string, so
			// only a file cached under the same URL is found.
			pictureUrl += "/upload/location/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(pictureUrl != null && pictureUrl.length() > 0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(pictureUrl);
				// The cache hands back a File for the key whether or not it was ever written, so
				// the file is deleted only if it exists on disk.
				if(file != null && file.exists())
					file.delete();
			}
		}
		cursor.close();

		// No selection means every row is removed; the count is used for the result, so clearing
		// an already empty table returns false.
		int res = mContext.getContentResolver().delete(uri, null, null);
		// Clearing the memory cache as well keeps decoded bitmaps of the removed places from being
		// served after their disk files are gone.
		ImageLoader.getInstance().clearMemoryCache();
		
		return res > 0 ? true : false;
	}
	
	/**
	 * Matches the argument against the table's own placeapp_pro_id column, removing that row's
	 * cached picture and then the row; returns true only if a row was deleted.
	 */
	public boolean deletePlace(long articleID)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentResolver contentResolver = mContext.getContentResolver();
		Cursor cursor = contentResolver.query(uri, new String[] {"placeapp_pro_article_id", "placeapp_pro_photo"}, "placeapp_pro_id=" + articleID, null, null);
		while(cursor.moveToNext())
		{
			String pictureUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture");
			pictureUrl += "/upload/location/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(pictureUrl != null && pictureUrl.length() > 0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(pictureUrl);
				if(file != null && file.exists())
					file.delete();
			}
		}
		cursor.close();
		
		// Here the whole memory cache is cleared before the row is deleted, not just this place's
		// image.
		ImageLoader.getInstance().clearMemoryCache();
		
		int res = mContext.getContentResolver().delete(uri, "placeapp_pro_id=" + articleID, null);
		return res > 0 ? true : false;
	}

	/**
	 * Returns every stored place in ascending order value; an empty table yields an empty list,
	 * not null.
	 */
	public ArrayList<Place> getPlaces() throws SQLException
	{
		ArrayList<Place> places = new ArrayList<Place>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_order ASC");
		if(cursor.moveToFirst())
		{
			do
			{
				Place item = getPlaceForCursor(cursor);
				places.add(item);
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return places;
	}

	/**
	 * Keeps only the first place, by order, of each distinct group id. For example, rows at orders
	 * 0 to 3 with group ids 5, 5, 7, 5 yield the places at order 0 and order 2.
	 */
	public ArrayList<Place> getGroupPlaces() throws SQLException
	{
		ArrayList<Place> places = new ArrayList<Place>();
		ArrayList<Long> groupIDs = new ArrayList<Long>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_order ASC");
		if(cursor.moveToFirst())
		{
			do
			{
				int columnIndex = cursor.getColumnIndex("placeapp_pro_p_group_id");
				long groupID = cursor.getLong(columnIndex);
				// The group id is boxed to Long and contains compares with equals, so ids are
				// matched by value.
				if(groupIDs.contains(groupID) == false)
				{
					Place item = getPlaceForCursor(cursor);
					places.add(item);
					groupIDs.add(groupID);
				}
			}
			while(cursor.moveToNext());
		}
		cursor.close();
		return places;
	}

	public ArrayList<Place> getPlacesByGroupID(long groupID) throws SQLException
	{
		ArrayList<Place> places = new ArrayList<Place>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The group id is concatenated straight into the selection and used to filter before
		// sorting by order.
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_p_group_id=" + groupID, null, "placeapp_pro_order ASC");

		if(cursor.moveToFirst())
		{
			do
			{
				Place item = getPlaceForCursor(cursor);
				places.add(item);

			}
			while(cursor.moveToNext());
		}

		cursor.close();
		return places;
	}

	/**
	 * Looks up one row by its primary key; when no row matches, the cursor is empty and null is
	 * returned, so callers must check the result.
	 */
	public Place getPlace(long ID) throws SQLException
	{
		Place item = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_id=" + ID, null, "placeapp_pro_order ASC");
		if(cursor.moveToFirst())
			item = getPlaceForCursor(cursor);
		cursor.close();
		return item;
	}

	/**
	 * Columns are looked up by name, so the cursor must carry all of them, which the null
	 * projection used by every caller guarantees. The order column is not copied onto the Place.
	 */
	private Place getPlaceForCursor(Cursor cursor) throws SQLException
	{
		Place item = new Place();
		item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
		item.setArticleID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_article_id")));
		item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
		item.setIntroduce(cursor.getString(cursor.getColumnIndex("placeapp_pro_introduce")));
		item.setImage(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo")));
		item.setLatitude(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_latitude")));
		item.setLongitude(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_longitude")));
		item.setPhone(cursor.getString(cursor.getColumnIndex("placeapp_pro_phone")));
		item.setEmail(cursor.getString(cursor.getColumnIndex("placeapp_pro_email")));
		item.setAddress(cursor.getString(cursor.getColumnIndex("placeapp_pro_address")));
		item.setGroupID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_p_group_id")));
		item.setGroupTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_p_group_title")));
		item.setGroupLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_p_group_logo")));
		item.setPlaceCatelogyID(cursor.getLong(cursor.getColumnIndex("place_category_id")));
		item.setVersion(cursor.getLong(cursor.getColumnIndex("placeapp_pro_version")));
		item.setCityName(cursor.getString(cursor.getColumnIndex("placeapp_pro_city")));
		item.setCityCP(cursor.getString(cursor.getColumnIndex("placeapp_pro_city_cp")));

		return item;
	}
}
