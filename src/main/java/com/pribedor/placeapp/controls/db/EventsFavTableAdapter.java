/*
 * Keeps favourite events, scoped by an app code, in a content-provider table, and rebuilds Event
 * objects from it. addEvent copies the event's fields and takes its category from the events
 * table. It then updates the existing row for the same event ID and app code, or inserts a new
 * one. Each delete path first removes up to two cached images per row, one keyed by the stored
 * photo URL and one rebuilt from the picture base, event ID and photo name. It then deletes the
 * rows and clears the image loader's memory cache. getAll reads one app code's favourites through
 * getEventFromCursor.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Event;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class EventsFavTableAdapter
{
	public static final String TABLE_NAME = "placeapp_pro_events_fav";
	
	/**
	 * The event ID alone is the primary key. Latitude and longitude are stored as text, and
	 * getEventFromCursor reads them back with getDouble.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_description text, placeapp_pro_category_id integer, placeapp_pro_start_date integer, placeapp_pro_end_date integer, placeapp_pro_photo text, placeapp_pro_photo_url text, placeapp_pro_address text, placeapp_pro_address_type integer, placeapp_pro_city text, placeapp_pro_zip text, placeapp_pro_location text, placeapp_pro_location_billet text, placeapp_pro_latitude text, placeapp_pro_longitude text, placeapp_pro_sound text, placeapp_pro_url text, placeapp_pro_video text, placeapp_pro_hour integer, placeapp_pro_minute integer, placeapp_pro_hour_end integer, placeapp_pro_minute_end integer, placeapp_pro_app_code text)";
    
    private Context mContext;
    
    public EventsFavTableAdapter(Context context)
    {
    	mContext = context;
    }
      
	/**
	 * Writes or refreshes the favourite for this event under the given app code. The category
	 * lookup and the existence check are two separate queries made before the single write.
	 */
	public void addEvent(Event event, String appCode) 
	{
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", event.getID());
		values.put("placeapp_pro_title", event.getTitle());
		values.put("placeapp_pro_description", event.getDescription());
		values.put("placeapp_pro_start_date", event.getStartDate());
		values.put("placeapp_pro_end_date", event.getEndDate());
		values.put("placeapp_pro_photo", event.getPhoto());
		values.put("placeapp_pro_app_code", appCode);
		// The category is taken from the event's row in the events table, so that
		// clearEvents(categoryId) finds the favourite.
		Cursor mCategory = mContext.getContentResolver().query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, EventsTableAdapter.TABLE_NAME), new String[]{"placeapp_pro_category_id"}, "placeapp_pro_id=?", new String[]{String.valueOf(event.getID())}, null);
		// If the event has no row in the events table, no category value is written. An update
		// then keeps the category already stored, while an insert leaves it NULL, and
		// clearEvents(categoryId) never matches a NULL category.
		if(mCategory.moveToFirst())
			values.put("placeapp_pro_category_id", mCategory.getLong(0));
		mCategory.close();
		// For home events only the core fields, the app code and the category are written.
		if(!event.isHome())
		{
			// The photo URL is stored exactly as given. The clear and delete methods later use it
			// directly as a disk-cache key.
			values.put("placeapp_pro_photo_url", event.getPhotoUrl());
			values.put("placeapp_pro_address", event.getAddress());
			values.put("placeapp_pro_address_type", event.getAddressType());
			values.put("placeapp_pro_city", event.getCity());
			values.put("placeapp_pro_zip", event.getZip());
			values.put("placeapp_pro_location", event.getLocation());
			values.put("placeapp_pro_location_billet", event.getLocationBillet());
			values.put("placeapp_pro_latitude", event.getLatitude());
			values.put("placeapp_pro_longitude", event.getLongitude());
			values.put("placeapp_pro_sound", event.getSound());
			values.put("placeapp_pro_url", event.getUrl());
			values.put("placeapp_pro_video", event.getVideo());
			values.put("placeapp_pro_hour", event.getHour());
			values.put("placeapp_pro_minute", event.getMinute());
			values.put("placeapp_pro_hour_end", event.getEndhour());
			values.put("placeapp_pro_minute_end", event.getEndmin());
			values.put("placeapp_pro_app_code", appCode);
		}
		
		// Update the stored favourite if it already exists, otherwise insert it
		Cursor mCursor = mContext.getContentResolver().query(mUri, null, "placeapp_pro_id=? AND placeapp_pro_app_code=?", new String[]{String.valueOf(event.getID()), appCode}, null);
		// A match on both event ID and app code means a favourite already exists. The update then
		// overwrites only the columns present in values.
		if(mCursor.moveToFirst())
			mContext.getContentResolver().update(mUri, values, "placeapp_pro_id=? AND placeapp_pro_app_code=?", new String[]{String.valueOf(event.getID()), appCode});
		else
			mContext.getContentResolver().insert(mUri, values);
		mCursor.close();
	}
    
    /**
     * Clears the favourites of every app code, not just one, together with both cached images of
     * each row.
     */
    public boolean clearEvents()
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	// Each favourite can have two cached images: photo_url holds a full cache key, while photo
    	// is only a name joined onto the picture base.
    	Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_id", "placeapp_pro_photo", "placeapp_pro_photo_url"}, null, null, null);
		while (mCursor.moveToNext())
		{
			// The photo URL value is used as the cache key exactly as stored; empty or null values
			// are skipped.
			String photo = mCursor.getString(2);
			if(photo!=null && photo.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(photo);
            	if(file.exists())
            		file.delete();
			}
			
			// The second key uses the "/upload/EventGroup/" path. For example, event 12 with photo
			// "p.png" gives "<base>/upload/EventGroup/12/p.png".
			String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/EventGroup/"+mCursor.getLong(0)+"/"+mCursor.getString(1);
			if(imgUrl!=null && imgUrl.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
	        	if(file!=null && file.exists())
	        		file.delete();
			}
		}
		mCursor.close();
		
		// Rows are deleted only after both cache lookups, because those lookups read the ID, photo
		// and photo URL from the rows.
		int count = mContext.getContentResolver().delete(mUri, null, null);
		
		ImageLoader.getInstance().clearMemoryCache();
		
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Deletes the favourites whose stored category equals categoryId, across all app codes, along
     * with their cached images. The category is passed as a bound argument rather than joined into
     * the SQL.
     */
    public boolean clearEvents(long categoryId)
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_id", "placeapp_pro_photo", "placeapp_pro_photo_url"}, "placeapp_pro_category_id=?", new String[]{String.valueOf(categoryId)}, null);
		while (mCursor.moveToNext())
		{
			String photo = mCursor.getString(2);
			if(photo!=null && photo.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(photo);
		    	if(file!=null && file.exists())
		    		file.delete();
			}
			
			// This is the same rebuilt EventGroup key used in clearEvents(), here built only for
			// the rows in this category.
			String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/EventGroup/"+mCursor.getLong(0)+"/"+mCursor.getString(1);
			if(imgUrl!=null && imgUrl.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
		    	if(file.exists())
		    		file.delete();
			}
		}
		mCursor.close();
		
		int count = mContext.getContentResolver().delete(mUri, "placeapp_pro_category_id=?", new String[]{String.valueOf(categoryId)});
		
		ImageLoader.getInstance().clearMemoryCache();
		
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Removes the favourite for one event under one app code, with its cached images. It returns
     * false if that pair is not stored.
     */
    public boolean deleteEvent(long eventID, String appCode)
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	// The event ID is joined into the selection as a number, while the app code is bound as an
    	// argument.
    	Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_id", "placeapp_pro_photo", "placeapp_pro_photo_url"}, "placeapp_pro_id="+eventID+" AND placeapp_pro_app_code=?", new String[]{appCode}, null);
		while (mCursor.moveToNext())
		{
			String photo = mCursor.getString(2);
			if(photo!=null && photo.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(photo);
            	if(file.exists())
            		file.delete();
			}
			
			String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/EventGroup/"+mCursor.getLong(0)+"/"+mCursor.getString(1);
			if(imgUrl!=null && imgUrl.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
	        	if(file!=null && file.exists())
	        		file.delete();
			}
		}
		mCursor.close();
		
		// The row delete matches on event ID and app code, so only that app code's favourite is removed.
		int count = mContext.getContentResolver().delete(mUri, "placeapp_pro_id="+eventID+" AND placeapp_pro_app_code=?", new String[]{appCode});
		
		ImageLoader.getInstance().clearMemoryCache();
		
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Returns the favourites for one app code, sorted by title ascending, or an empty list when
     * there are none.
     */
    public ArrayList<Event> getAll(String appCode) throws SQLException
    {
    	ArrayList<Event> listEvents = new ArrayList<Event>();
    	
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	// The projection is null, so every column is returned, which getEventFromCursor needs for
    	// its name lookups.
    	Cursor mCursor = mContext.getContentResolver().query(mUri, null, "placeapp_pro_app_code=?", new String[]{appCode}, "placeapp_pro_title ASC");
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				listEvents.add(getEventFromCursor(mCursor));
			} 
			while (mCursor.moveToNext());
		}
		mCursor.close();
		
    	return listEvents;
    }
    
    /**
     * Maps the cursor's current row to a new Event without moving the cursor. The category and app
     * code are not set on the result. Columns that addEvent leaves unset for home events come back
     * NULL, which the numeric getters read as 0 and getString reads as null.
     */
    private Event getEventFromCursor(Cursor mCursor) {
		Event mEvent = new Event();
		
		mEvent.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_pro_id")));
		mEvent.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_title")));
		mEvent.setDescription(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_description")));
		mEvent.setStartDate(mCursor.getLong(mCursor.getColumnIndex("placeapp_pro_start_date")));
		mEvent.setEndDate(mCursor.getLong(mCursor.getColumnIndex("placeapp_pro_end_date")));
		mEvent.setPhoto(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_photo")));
		mEvent.setPhotoUrl(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_photo_url")));
		mEvent.setAddress(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_address")));
		mEvent.setAddressType(mCursor.getInt(mCursor.getColumnIndex("placeapp_pro_address_type")));
		mEvent.setCity(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_city")));
		mEvent.setZip(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_zip")));
		mEvent.setLocation(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_location")));
		mEvent.setLocationBillet(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_location_billet")));
		// The coordinates are stored as text and converted to doubles when read.
		mEvent.setLatitude(mCursor.getDouble(mCursor.getColumnIndex("placeapp_pro_latitude")));
		mEvent.setLongitude(mCursor.getDouble(mCursor.getColumnIndex("placeapp_pro_longitude")));
		mEvent.setSound(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_sound")));
		mEvent.setUrl(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_url")));
		mEvent.setHour(mCursor.getInt(mCursor.getColumnIndex("placeapp_pro_hour")));
		mEvent.setMinute(mCursor.getInt(mCursor.getColumnIndex("placeapp_pro_minute")));
		mEvent.setEndhour(mCursor.getInt(mCursor.getColumnIndex("placeapp_pro_hour_end")));
		mEvent.setEndmin(mCursor.getInt(mCursor.getColumnIndex("placeapp_pro_minute_end")));
		mEvent.setVideo(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_video")));
		
		return mEvent;
	}
}
