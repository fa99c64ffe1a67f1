/*
 * Caches events in a table reached through the content provider, with the event id as primary key.
 * addEvent inserts one row with an order supplied by the caller. getEvents returns every row
 * sorted by that order, building each Event through getEventFrocursor. clearEvents and deleteEvent
 * first read the two photo columns of the rows they will remove and delete the disc-cache file for
 * each non-empty value. They then clear the memory cache, delete the rows and return whether any
 * row went away.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.Event;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PlaceEventsTableAdapter {

	public static final String TABLE_NAME = "placeapp_pro_place_events";
	/**
	 * Ids are unique here as the primary key; dates are integers while latitude and longitude are
	 * stored as text.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+
			" ("+
			"placeapp_pro_id integer primary key, "+
			"placeapp_pro_title text, "+
			"placeapp_pro_description text, "+
			"placeapp_pro_start_date integer, "+
			"placeapp_pro_end_date integer, "+
			"placeapp_pro_photo text, "+
			"placeapp_pro_photo_url text, "+
			"placeapp_pro_address text, "+
			"placeapp_pro_address_type integer, "+
			"placeapp_pro_city text, "+
			"placeapp_pro_zip text, "+
			"placeapp_pro_location text, "+
			"placeapp_pro_location_billet text, "+
			"placeapp_pro_latitude text, "+
			"placeapp_pro_longitude text, "+
			"placeapp_pro_sound text, "+
			"placeapp_pro_url text, "+
			"placeapp_pro_video text, "+
			"placeapp_pro_order integer not null"+
			")";
	
	private Context mContext;
	
	public PlaceEventsTableAdapter(Context c) {
		mContext = c;
	}
	
	/**
	 * The order comes from the caller, not from the Event; events added with orders 2, 0 and 1
	 * come back from getEvents as 0, 1, 2.
	 */
	public void addEvent(Event e, int order) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		// Because the id is the primary key, a second event with the same id cannot be stored
		// alongside the first.
		values.put("placeapp_pro_id", e.getID());
		values.put("placeapp_pro_title", e.getTitle());
		values.put("placeapp_pro_description", e.getDescription());
		values.put("placeapp_pro_start_date", e.getStartDate());
		values.put("placeapp_pro_end_date", e.getEndDate());
		values.put("placeapp_pro_photo", e.getPhoto());
		values.put("placeapp_pro_photo_url", e.getPhotoUrl());
		values.put("placeapp_pro_address", e.getAddress());
		values.put("placeapp_pro_address_type", e.getAddressType());
		values.put("placeapp_pro_city", e.getCity());
		values.put("placeapp_pro_zip", e.getZip());
		values.put("placeapp_pro_location", e.getLocation());
		values.put("placeapp_pro_location_billet", e.getLocationBillet());
		values.put("placeapp_pro_latitude", e.getLatitude());
		values.put("placeapp_pro_longitude", e.getLongitude());
		values.put("placeapp_pro_sound", e.getSound());
		values.put("placeapp_pro_url", e.getUrl());
		values.put("placeapp_pro_video", e.getVideo());
		values.put("placeapp_pro_order", order);
		mContext.getContentResolver().insert(uri, values);
	}
	
	
	/**
	 * Unlike the picture table, both photo columns are used directly as disc-cache keys, with no
	 * URL built around them.
	 */
	public boolean clearEvents() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "placeapp_pro_photo",
						"placeapp_pro_photo_url" }, null, null,
				null);
		// remove the cached photo files of every event before deleting the rows
		while (cursor.moveToNext()) {
			// A null or empty photo value is skipped, so no cache lookup is made for it.
			String urlString = cursor.getString(0);
			if (urlString != null && urlString.length() > 0) {
				File imgFile = ImageLoader.getInstance().getDiscCache()
						.get(urlString);
				if (imgFile.exists()) {
					imgFile.delete();
				}
			}
			// The URL column is checked on its own, so a row with only one of the two values still
			// has that one file removed.
			urlString = cursor.getString(1);
			if (urlString != null && urlString.length() > 0) {
				File imgFile = ImageLoader.getInstance().getDiscCache()
						.get(urlString);
				if (imgFile.exists()) {
					imgFile.delete();
				}
			}
		}
		cursor.close();
		ImageLoader.getInstance().clearMemoryCache();
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * Since the id is the primary key, at most one row matches; false means no event had this id.
	 */
	public boolean deleteEvent(long eventId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "placeapp_pro_photo",
						"placeapp_pro_photo_url" }, "placeapp_pro_id=" + eventId,
				null, null);
		while (cursor.moveToNext()) {
			String urlString = cursor.getString(0);
			if (urlString != null && urlString.length() > 0) {
				File imgFile = ImageLoader.getInstance().getDiscCache()
						.get(urlString);
				if (imgFile.exists()) {
					imgFile.delete();
				}
			}
			urlString = cursor.getString(1);
			if (urlString != null && urlString.length() > 0) {
				File imgFile = ImageLoader.getInstance().getDiscCache()
						.get(urlString);
				if (imgFile.exists()) {
					imgFile.delete();
				}
			}
		}
		cursor.close();
		ImageLoader.getInstance().clearMemoryCache();
		return mContext.getContentResolver().delete(uri, "placeapp_pro_id=" + eventId, null) > 0;
	}
	
	/**
	 * Returns an empty list when no events are stored.
	 */
	public ArrayList<Event> getEvents() throws SQLException {
		ArrayList<Event> list = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null,
				"placeapp_pro_order ASC");
		if (cursor.moveToFirst()) {
			do {
				Event e = getEventFrocursor(cursor);
				list.add(e);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Reads only the row the cursor is on and never moves it; the caller's loop does the
	 * positioning.
	 */
	private Event getEventFrocursor(Cursor cursor) {
		Event event = new Event();

		event.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
		event.setTitle(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_title")));
		event.setDescription(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_description")));
		// Start and end dates are read as long to match their integer columns.
		event.setStartDate(cursor.getLong(cursor
				.getColumnIndex("placeapp_pro_start_date")));
		event.setEndDate(cursor.getLong(cursor
				.getColumnIndex("placeapp_pro_end_date")));
		event.setPhoto(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_photo")));
		event.setPhotoUrl(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_photo_url")));
		event.setAddress(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_address")));
		event.setAddressType(cursor.getInt(cursor
				.getColumnIndex("placeapp_pro_address_type")));
		event.setCity(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_city")));
		event.setZip(cursor
				.getString(cursor.getColumnIndex("placeapp_pro_zip")));
		event.setLocation(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_location")));
		event.setLocationBillet(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_location_billet")));
		// The text coordinate is read with getDouble, so SQLite converts the stored text to a
		// number.
		event.setLatitude(cursor.getDouble(cursor
				.getColumnIndex("placeapp_pro_latitude")));
		event.setLongitude(cursor.getDouble(cursor
				.getColumnIndex("placeapp_pro_longitude")));
		event.setSound(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_sound")));
		event.setUrl(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_url")));
		event.setVideo(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_video")));

		return event;
	}
}
