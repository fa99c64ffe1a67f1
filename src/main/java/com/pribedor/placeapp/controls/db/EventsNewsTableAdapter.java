/*
 * Keeps a local copy of the home screen's news items in a table reached through the app's content
 * provider, with an order value chosen by the caller. addEvent writes one EventNews per row, and
 * getAll reads the rows back sorted by that order value. clear and deleteEvent remove rows only
 * after deleting the file that the image loader's disk cache holds under each row's stored photo
 * value.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.EventNews;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class EventsNewsTableAdapter {
	
	/**
	 * Every method appends this name to the provider's content URI to address this table.
	 */
	public static final String TABLE_NAME = "placeapp_pro_events_news_home";
	
	/**
	 * Unlike the home events table, placeapp_pro_id here is plain text with no primary key, so the
	 * same id can be stored more than once; placeapp_pro_order is the only column declared not
	 * null.
	 */
	public static final String CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			"placeapp_pro_id" + " text, " +
			"placeapp_pro_title" + " text, " +
			"placeapp_pro_description" + " text, " +
			"placeapp_pro_start_date" + " integer, " +
			"placeapp_pro_end_date" + " integer, " +
			"placeapp_pro_photo" + " text, " +			
			"placeapp_pro_hour" + " integer, " +
			"placeapp_pro_minute" + " integer, " +
			"placeapp_pro_video" + " text, " +
			"placeapp_pro_url" + " text, " +
			"placeapp_pro_text" + " text, " +
			"placeapp_pro_type" + " text, " +
			"placeapp_pro_order" + " integer not null)";			
	
	private Context mContext;
	
	public EventsNewsTableAdapter(Context context) {
		super();
		this.mContext = context;
	}
	
	/**
	 * Copies the news fields, plus the given order, into one row and inserts it; the row URI
	 * returned by insert is not used.
	 */
	public void addEvent( EventNews event, int order ) {
		Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );

		ContentValues initialValues = new ContentValues();
		initialValues.put("placeapp_pro_id", event.getId() );
		initialValues.put("placeapp_pro_title", event.getTitle() );
		initialValues.put("placeapp_pro_description", event.getDescription() );
		initialValues.put("placeapp_pro_start_date", event.getDateStart() );		
		initialValues.put("placeapp_pro_end_date", event.getDateEnd());
		initialValues.put("placeapp_pro_photo", event.getPhoto() );
		initialValues.put("placeapp_pro_hour", event.getHour());
		initialValues.put("placeapp_pro_minute", event.getMinute());
		initialValues.put("placeapp_pro_video", event.getVideoUrl());
		initialValues.put("placeapp_pro_url", event.getNewsUrl() );
		initialValues.put("placeapp_pro_text", event.getNewsTextPublish() );
		initialValues.put("placeapp_pro_type", event.getType() );
		initialValues.put("placeapp_pro_order", order);

		mContext.getContentResolver().insert(uri, initialValues);
    }
	
	public boolean clear() {
		Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
		// Here the stored photo value itself is the disk-cache key, with no base address or id
		// added to it.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_photo"},null,null, null);
		
		String photo = "";
		while( cursor.moveToNext() ) {
			photo = cursor.getString(0);
			// Null or empty photo values are skipped, since no cached file can be keyed by them.
			if(photo!=null && photo.length()>0){
				File file = ImageLoader.getInstance().getDiscCache().get(photo);
				if (file!=null && file.exists()) {
					file.delete();
				}
			}
		}
		cursor.close();
		
		// Returns true only if at least one row was removed, so an empty table gives false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * Because ids are not unique in this table, the cached pictures of every matching row are
	 * removed, then all those rows are deleted. Returns true when at least one row was deleted.
	 */
	public boolean deleteEvent( long id ) {
		Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_photo"},"placeapp_pro_id"+"="+id,null, null);
		String photo = "";
		while( cursor.moveToNext() ) {			
			photo = cursor.getString(0);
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
	 * Returns every row in ascending order value as an EventNews, with the id read back as a
	 * string. An empty table yields an empty list.
	 */
	public ArrayList<EventNews> getAll() throws SQLException {
		ArrayList<EventNews> list = new ArrayList<EventNews>();
		Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_order ASC");
		EventNews e;
		if (cursor.moveToFirst()) {
			do {
				e = new EventNews();
				e.setId(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
				e.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")) );
				e.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_pro_description")));
				e.setDateStart(cursor.getLong(cursor.getColumnIndex("placeapp_pro_start_date")));
				e.setDateEnd(cursor.getLong(cursor.getColumnIndex("placeapp_pro_end_date")));
				e.setPhoto(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo")));
				e.setHour(cursor.getInt(cursor.getColumnIndex("placeapp_pro_hour")));
				e.setMinute(cursor.getInt(cursor.getColumnIndex("placeapp_pro_minute")));
				e.setVideoUrl(cursor.getString(cursor.getColumnIndex("placeapp_pro_video")));
				e.setNewsUrl(cursor.getString(cursor.getColumnIndex("placeapp_pro_url")));
				e.setNewsTextPublish(cursor.getString(cursor.getColumnIndex("placeapp_pro_text")));
				e.setType(cursor.getString(cursor.getColumnIndex("placeapp_pro_type")));
				list.add(e);
			} while (cursor.moveToNext());
		}
		// Closed once all rows are copied, before the list is returned.
		cursor.close();
		return list;
    }
	
	
}
