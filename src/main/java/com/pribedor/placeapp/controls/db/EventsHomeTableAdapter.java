/*
 * Keeps the events shown on the home screen in a local table that is reached through the app's
 * content provider, one row per event, with an order value chosen by the caller. addEvent writes
 * one Event per row, and getEvents reads all rows back sorted by that order value, rebuilding each
 * as an Event marked as a home event. clearEvents and deleteEvent first walk the affected rows.
 * For each row they build the remote picture address from the configured picture base, the event
 * id and the stored photo name, and delete the file the image loader's disk cache holds under that
 * address. Only then are the rows themselves deleted.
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

public class EventsHomeTableAdapter {
	/**
	 * Every method appends this name to the provider's content URI to address this table.
	 */
	public static final String TABLE_NAME = "placeapp_pro_events_home";

	/**
	 * placeapp_pro_id is the integer primary key, so each event id can be stored only once.
	 * placeapp_pro_order is the column that getEvents sorts on.
	 */
	public static final String CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			"placeapp_pro_id" + " integer primary key, " +
			"placeapp_pro_title" + " text, " +
			"placeapp_pro_description" + " text, " +
			"placeapp_pro_start_date" + " integer, " +
			"placeapp_pro_end_date" + " integer, " +
			"placeapp_pro_photo" + " text, " +
			"placeapp_pro_photo_url" + " text, " +
			"placeapp_pro_address" + " text, " +
			"placeapp_pro_address_type" + " integer, " +
			"placeapp_pro_city" + " text, " +
			"placeapp_pro_zip" + " text, " +
			"placeapp_pro_location" + " text, " +
			"placeapp_pro_location_billet" + " text, " +
			"placeapp_pro_latitude" + " text, " +
			"placeapp_pro_longitude" + " text, " +
			"placeapp_pro_sound" + " text, " +
			"placeapp_pro_url" + " text, " +
			"placeapp_pro_video" + " text, " +
			"placeapp_pro_hour" + " integer, " +
			"placeapp_pro_minute" + " integer, " +
			"placeapp_pro_hour_end" + " integer, " +
			"placeapp_pro_minute_end" + " integer, " +
			"placeapp_pro_order" + " integer not null)";			
	
    /**
     * Used only to reach the ContentResolver, for the whole life of the adapter.
     */
    private Context mContext;
    
    public EventsHomeTableAdapter(Context context) {
		super();
		this.mContext = context;
	}

    /**
     * Copies every Event field, plus the given order, into one ContentValues row and inserts it
     * through the content resolver; the row URI returned by insert is not used. The caller sets
     * the display order: adding events with order 0, 1 and 2 makes getEvents return them in that
     * sequence.
     */
    public void addEvent( Event event, int order ) {
    	Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );

		ContentValues initialValues = new ContentValues();
		initialValues.put("placeapp_pro_id", event.getID() );
		initialValues.put("placeapp_pro_title", event.getTitle() );
		initialValues.put("placeapp_pro_description", event.getDescription() );
		initialValues.put("placeapp_pro_start_date", event.getStartDate() );		
		initialValues.put("placeapp_pro_end_date", event.getEndDate());
		initialValues.put("placeapp_pro_photo", event.getPhoto() );
		initialValues.put("placeapp_pro_photo_url", event.getPhotoUrl() );
		initialValues.put("placeapp_pro_address", event.getAddress() );
		initialValues.put("placeapp_pro_address_type", event.getAddressType() );
		initialValues.put("placeapp_pro_city", event.getCity() );
		initialValues.put("placeapp_pro_zip", event.getZip() );
		initialValues.put("placeapp_pro_location", event.getLocation() );
		initialValues.put("placeapp_pro_location_billet", event.getLocationBillet() );
		initialValues.put("placeapp_pro_latitude", event.getLatitude() );
		initialValues.put("placeapp_pro_longitude", event.getLongitude() );		
		initialValues.put("placeapp_pro_sound", event.getSound() );
		initialValues.put("placeapp_pro_url", event.getUrl() );
		initialValues.put("placeapp_pro_video", event.getVideo());		
		initialValues.put("placeapp_pro_hour", event.getHour());
		initialValues.put("placeapp_pro_minute", event.getMinute());
		initialValues.put("placeapp_pro_hour_end", event.getEndhour());
		initialValues.put("placeapp_pro_minute_end", event.getEndmin());
		initialValues.put("placeapp_pro_order", order);

		mContext.getContentResolver().insert(uri, initialValues);
    }

    public boolean clearEvents() {
		Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
		// Only the id and the photo name are fetched, because those two values are all that is
		// needed to rebuild each cached picture address.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_id", "placeapp_pro_photo"},null,null, null);
		
		String photo = "";
		while( cursor.moveToNext() ) {			
			// For example, id 42 and photo a.jpg give the key
			// <urlpicture>/upload/EventGroup/42/a.jpg, which is then looked up in the disk cache.
			photo = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/EventGroup/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(photo!=null && photo.length()>0){
				// The disk cache maps an image address to its local file, so deleting that file
				// drops the picture along with its row.
				File file = ImageLoader.getInstance().getDiscCache().get(photo);
				if (file!=null && file.exists()) {
					file.delete();
				}
			}
		}
		// Closed before the delete so the cursor is released whatever the delete returns.
		cursor.close();
		
		// Deletes every row. Returns true only if at least one row was removed, so an already
		// empty table gives false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
    
    /**
     * Does the same cache cleanup as clearEvents, limited to the row whose id matches, and then
     * deletes that row. Returns false when no row had that id.
     */
    public boolean deleteEvent( long id ) {
		Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_id","placeapp_pro_photo"},"placeapp_pro_id"+"="+id,null, null);
		
		String photo = "";
		while( cursor.moveToNext() ) {			
			photo = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/EventGroup/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(photo!=null && photo.length()>0){
				File file = ImageLoader.getInstance().getDiscCache().get(photo);
				if (file!=null && file.exists()) {
					file.delete();
				}
			}
		}
		cursor.close();
		
		return mContext.getContentResolver().delete(uri, "placeapp_pro_id"+"="+id, null) > 0;
	}
    
    /**
     * Reads every column in ascending order value and builds one Event per row, finding each
     * column's index by its name. An empty table yields an empty list.
     */
    public ArrayList<Event> getEvents() throws SQLException {
    	ArrayList<Event> list = new ArrayList<Event>();
    	Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_order ASC");
		
		Event event;		
		// moveToFirst returns false on an empty cursor, so the do-while never runs on a row that
		// does not exist.
		if (cursor.moveToFirst()) {
			do {
				event = new Event();

				event.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")) );
				event.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")) );
				event.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_pro_description")) );
				event.setStartDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_start_date")) );		
				event.setEndDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_end_date")));
				event.setPhoto(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo")) );
				event.setPhotoUrl(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo_url")) );
				event.setAddress(cursor.getString(cursor.getColumnIndex("placeapp_pro_address")) );
				event.setAddressType(cursor.getInt(cursor.getColumnIndex("placeapp_pro_address_type")) );
				event.setCity(cursor.getString(cursor.getColumnIndex("placeapp_pro_city")) );
				event.setZip(cursor.getString(cursor.getColumnIndex("placeapp_pro_zip")) );
				event.setLocation(cursor.getString(cursor.getColumnIndex("placeapp_pro_location")) );
				event.setLocationBillet(cursor.getString(cursor.getColumnIndex("placeapp_pro_location_billet")) );
				event.setLatitude(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_latitude")) );
				event.setLongitude(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_longitude")) );		
				event.setSound(cursor.getString(cursor.getColumnIndex("placeapp_pro_sound")) );
				event.setUrl(cursor.getString(cursor.getColumnIndex("placeapp_pro_url")) );
				event.setHour(cursor.getInt(cursor.getColumnIndex("placeapp_pro_hour")) );
				event.setMinute(cursor.getInt(cursor.getColumnIndex("placeapp_pro_minute")) );
				event.setEndhour(cursor.getInt(cursor.getColumnIndex("placeapp_pro_hour_end")) );
				event.setEndmin(cursor.getInt(cursor.getColumnIndex("placeapp_pro_minute_end")) );
				event.setVideo(cursor.getString(cursor.getColumnIndex("placeapp_pro_video")));
				// Marks every event returned from this table as a home-screen event.
				event.setHome(true);
				
				list.add(event);
			} while (cursor.moveToNext());
		}
		
		// Closed after the last row is read so the cursor is released before the list is handed
		// back.
		cursor.close();
		
		return list;
    }
}
