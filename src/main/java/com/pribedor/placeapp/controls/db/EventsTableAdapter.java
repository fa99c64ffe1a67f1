/*
 * Maps event objects to and from rows of one SQLite table, reached through the app's content
 * provider at CONTENT_URI plus the table name. Writes flatten an Event into ContentValues; reads
 * query rows ordered by start date and rebuild each Event through getEventFromCursor. The three
 * delete methods share one pattern: first read the id, photo and photo URL of each matching row
 * and remove the related image files from the image loader's disk cache, then delete the rows,
 * then empty the loader's memory cache.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentResolver;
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

/**
 * Classe gerant les evenements dans la base de donnees
 * 
 */
public class EventsTableAdapter {
	/**
	 * Used both in CREATE_TABLE and as the path segment appended to the provider URI, so the
	 * provider resolves table access by this name.
	 */
	public static final String TABLE_NAME = "placeapp_pro_events";

	/**
	 * placeapp_pro_id is the integer primary key and is filled from the Event itself rather than
	 * generated. placeapp_pro_order is NOT NULL, which is why addEvent always puts an order value.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
			TABLE_NAME + " (" + "placeapp_pro_id" + " integer primary key, " + "placeapp_pro_title" + " text, "
			+ "placeapp_pro_description" + " text, "
			+ "placeapp_pro_category_id" + " integer, "
			+ "placeapp_pro_start_date" + " integer, "
			+ "placeapp_pro_end_date" + " integer, "
			+ "placeapp_pro_photo" + " text, "
			+ "placeapp_pro_photo_url" + " text, "
			+ "placeapp_pro_address" + " text, "
			+ "placeapp_pro_address_type" + " integer, "
			+ "placeapp_pro_city" + " text, "
			+ "placeapp_pro_zip" + " text, "
			+ "placeapp_pro_location" + " text, "
			+ "placeapp_pro_location_billet" + " text, "
			+ "placeapp_pro_latitude" + " text, "
			+ "placeapp_pro_longitude" + " text, "
			+ "placeapp_pro_sound" + " text, "
			+ "placeapp_pro_url" + " text, "
			+ "placeapp_pro_video" + " text, "
			+ "placeapp_pro_hour" + " integer, "
			+ "placeapp_pro_minute" + " integer, "
			+ "placeapp_pro_hour_end" + " integer, "
			+ "placeapp_pro_minute_end" + " integer, "
			+ "placeapp_pro_order" + " integer not null" +
			")";
	
	/**
	 * Only used to reach the ContentResolver; every query, insert and delete goes through it.
	 */
	private Context mContext;
	
	public EventsTableAdapter(Context context){
		mContext = context;
	}

	/**
	 * Ajouter un evenement
	 * @param event l'evenement
	 * @param categoryId l'id de la categorie
	 * @param order l'ordre
	 */
	public void addEvent(Event event, long categoryId, int order){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", event.getID());
		values.put("placeapp_pro_title", event.getTitle());
		values.put("placeapp_pro_description", event.getDescription());
		values.put("placeapp_pro_start_date", event.getStartDate());
		values.put("placeapp_pro_end_date", event.getEndDate());
		// The category comes from the caller, not from the Event, so one Event can be filed under
		// whichever category id is passed.
		values.put("placeapp_pro_category_id", categoryId);
		values.put("placeapp_pro_photo", event.getPhoto());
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
		values.put("placeapp_pro_order", order);
		
		// The return value is discarded, so the caller gets no sign of whether the row was stored.
		mContext.getContentResolver().insert(uri, values);
	}

	/**
	 * Clears every event row and returns true only if at least one row was deleted, so an empty
	 * table gives false.
	 */
	public boolean clearEvents(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, EventsTableAdapter.TABLE_NAME);
		ContentResolver contentResolver = mContext.getContentResolver();
		// The column order in this projection fixes the indexes used below: 0 is the id, 1 the
		// photo name and 2 the photo URL.
		Cursor cursor = contentResolver.query(uri, new String[]{"placeapp_pro_id", "placeapp_pro_photo", "placeapp_pro_photo_url"}, null, null, null);
		// A fresh cursor sits before the first row, so moveToNext visits every row, and an empty
		// result skips the loop.
		while(cursor.moveToNext()){
			String imageUri = cursor.getString(2);
			if(imageUri != null && imageUri.length() > 0){
				// Maps the stored photo URL to the file the image loader cached for it, so the
				// cached image goes with the row.
				File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
				if(file.exists())
					file.delete();
			}
			// Rebuilds the second URL the image may have been cached under. For example, id 42 and
			// photo "a.jpg" give the configured "urlpicture" value followed by
			// "/upload/EventGroup/42/a.jpg".
			imageUri = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/EventGroup/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(imageUri != null && imageUri.length() > 0){
				File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
				if(file != null && file.exists())
					file.delete();
			}
		}
		cursor.close();
		// The cache cleanup has to run before this delete, because the ids and photo names come
		// from the rows being removed.
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, null, null);
		// Deleting disk files does not drop bitmaps already decoded in memory, so the whole memory
		// cache is emptied as well.
		ImageLoader.getInstance().clearMemoryCache();
		return nbRowsDeleted > 0;
	}

	/**
	 * Same cleanup as clearEvents(), limited to rows whose category id equals categoryId. It
	 * returns false when that category has no rows.
	 */
	public boolean clearEvents(long categoryId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, EventsTableAdapter.TABLE_NAME);
		ContentResolver contentResolver = mContext.getContentResolver();
		// The category id goes in as a bound argument, and the same clause and argument are reused
		// in the delete below so both steps match the same rows.
		Cursor cursor = contentResolver.query(uri, new String[]{"placeapp_pro_id", "placeapp_pro_photo", "placeapp_pro_photo_url"}, "placeapp_pro_category_id" + "=?", new String[]{String.valueOf(categoryId)}, null);
		while(cursor.moveToNext()){
			String imageUri = cursor.getString(2);
			if(imageUri != null && imageUri.length() > 0){
				File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
				if(file != null && file.exists())
					file.delete();
			}
			imageUri = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/EventGroup/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(imageUri != null && imageUri.length() > 0){
				File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
				if(file.exists())
					file.delete();
			}
		}
		cursor.close();
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, "placeapp_pro_category_id" + "=?", new String[]{String.valueOf(categoryId)});
		ImageLoader.getInstance().clearMemoryCache();
		return nbRowsDeleted > 0;
	}

	/**
	 * Supprimer un evenement
	 * @param eventId l'id de l'evenement
	 * @return true si l'evenement est supprime, false autrement
	 */
	public boolean deleteEvent(long eventId){
		// Removes one event by id with the same cache cleanup as the clear methods. It returns
		// true only if a row was deleted.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentResolver contentResolver = mContext.getContentResolver();
		// eventId is a long, so the concatenated clause holds only digits. Because the id is the
		// primary key, this query and the delete match at most one row.
		Cursor cursor = contentResolver.query(uri,new String[]{"placeapp_pro_id","placeapp_pro_photo","placeapp_pro_photo_url"}, "placeapp_pro_id" + "=" + eventId, null, null);
		while(cursor.moveToNext()){
			String imageUri = cursor.getString(2);
			if(imageUri != null && imageUri.length() > 0){
				File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
				if(file.exists())
					file.delete();
			}
			imageUri = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/EventGroup/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(imageUri != null && imageUri.length() > 0){
				File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
				if(file != null && file.exists())
					file.delete();
			}
		}
		cursor.close();
		
		int nbRowsDeleted = mContext.getContentResolver().delete(uri, "placeapp_pro_id" + "=" + eventId, null);
		ImageLoader.getInstance().clearMemoryCache();
		return nbRowsDeleted > 0;
	}

	/**
	 * Avoir les evenements d'un categorie
	 * @param categoryId l'id de la categorie
	 * @return la liste des evenements
	 * @throws SQLException de requete bad formee
	 */
	public ArrayList<Event> getEvents(long categoryId) throws SQLException{
		// Returns an empty list, never null, when the category has no events. Rows come back
		// oldest start date first.
		ArrayList<Event> events = null;
		
		events = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// A null projection returns every column, which getEventFromCursor needs because it looks
		// up columns by name.
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_category_id" + "=?", new String[]{String.valueOf(categoryId)}, "placeapp_pro_start_date" + " ASC");
		// moveToFirst is false on an empty result, so the do-while body never runs on zero rows.
		if (cursor.moveToFirst()) {
			do {
				events.add(getEventFromCursor(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();
		
		return events;
	}

	/**
	 * Avoir tous les evenements
	 * @return la liste des evenements
	 * @throws SQLException de requete bad formee
	 */
	public ArrayList<Event> getAllEvents() throws SQLException{
		ArrayList<Event> events = null;
		
		events = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// Returns all events across categories, sorted by start date ascending.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_start_date" + " ASC");
		if (cursor.moveToFirst()) {
			do {
				events.add(getEventFromCursor(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();
		
		return events;
	}

	/**
	 * Rechercher un evenement
	 * @param keyword le mot clef
	 * @return la liste des evenenements correspondant a la recherche
	 * @throws SQLException de requete bad formee
	 */
	public ArrayList<Event> searchEvent(String keyword) throws SQLException{
		// Matches the keyword anywhere in the title or the description. For example, "jazz"
		// becomes "%jazz%" for both placeholders. An empty keyword gives "%%", which matches every
		// row whose title or description is not null.
		ArrayList<Event> events = null;

		events = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// le mot clef est passe en argument pour ne pas casser la requete
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_title" + " LIKE ? OR " + "placeapp_pro_description" + " LIKE ?", new String[]{"%" + keyword + "%", "%" + keyword + "%"}, "placeapp_pro_start_date" + " ASC");
		if (cursor.moveToFirst()) {
			do {
				events.add(getEventFromCursor(cursor));
			} while (cursor.moveToNext());
		}

		cursor.close();
		
		return events;
	}
	
	/**
	 * Avoir l'evenement a partir du curseur
	 * @param cursor le curseur
	 * @return l'evenement
	 */
	private Event getEventFromCursor(Cursor cursor){
		// Reads columns by name, so it works with any projection that includes them. The category
		// id and order columns are not copied into the Event.
		Event eevent = new Event();
		eevent.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
		eevent.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
		eevent.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_pro_description")));
		eevent.setStartDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_start_date")));
		eevent.setEndDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_end_date")));
		eevent.setPhoto(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo")));
		eevent.setPhotoUrl(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo_url")));
		eevent.setAddress(cursor.getString(cursor.getColumnIndex("placeapp_pro_address")));
		eevent.setAddressType(cursor.getInt(cursor.getColumnIndex("placeapp_pro_address_type")));
		eevent.setCity(cursor.getString(cursor.getColumnIndex("placeapp_pro_city")));
		eevent.setZip(cursor.getString(cursor.getColumnIndex("placeapp_pro_zip")));
		eevent.setLocation(cursor.getString(cursor.getColumnIndex("placeapp_pro_location")));
		eevent.setLocationBillet(cursor.getString(cursor.getColumnIndex("placeapp_pro_location_billet")));
		// Latitude and longitude are declared text but read with getDouble, which relies on SQLite
		// converting the stored value to a number.
		eevent.setLatitude(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_latitude")));
		eevent.setLongitude(cursor.getDouble(cursor.getColumnIndex("placeapp_pro_longitude")));
		eevent.setSound(cursor.getString(cursor.getColumnIndex("placeapp_pro_sound")));
		eevent.setUrl(cursor.getString(cursor.getColumnIndex("placeapp_pro_url")));

		// Start and end times are kept as separate hour and minute integers beside the start and
		// end dates.
		eevent.setHour(cursor.getInt(cursor.getColumnIndex("placeapp_pro_hour")));
		eevent.setMinute(cursor.getInt(cursor.getColumnIndex("placeapp_pro_minute")));
		eevent.setEndhour(cursor.getInt(cursor.getColumnIndex("placeapp_pro_hour_end")));
		eevent.setEndmin(cursor.getInt(cursor.getColumnIndex("placeapp_pro_minute_end")));
		
		eevent.setVideo(cursor.getString(cursor.getColumnIndex("placeapp_pro_video")));
		return eevent;
	}					
}
