/*
 * Keeps favourite places per app code in a table reached through the content provider. addPlace
 * works as an upsert: it looks for a row with the same article id and app code and updates it if
 * one exists, otherwise it inserts. Writing only through addPlace therefore leaves at most one row
 * per pair. getPlaces returns the favourites of one app code, built row by row by
 * getPlaceForCursor, and deletePlace removes one pair. clearPlace wipes the favourites of all app
 * codes, first deleting cached photo files whose URLs it rebuilds from the configured picture
 * base.
 */
package com.pribedor.placeapp.controls.db;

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

public class PlacesFavTableAdapter {

	public static final String TABLE_NAME = "placeapp_pro_places_favourite";
	/**
	 * There is no primary key, so the one-row-per-pair rule depends on addPlace; group id,
	 * category id and version are not null and must always be supplied.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+
			" ("+
			"placeapp_pro_article_id integer, "+
			"placeapp_pro_title text, "+
			"placeapp_pro_introduce text, "+
			"placeapp_pro_latitude text, "+
			"placeapp_pro_longitude text, "+
			"placeapp_pro_phone text, "+
			"placeapp_pro_email text, "+
			"placeapp_pro_address text, "+
			"placeapp_pro_photo text, "+
			"placeapp_pro_p_group_id integer not null, "+
			"placeapp_pro_p_group_title text, "+
			"placeapp_pro_p_group_logo text, "+
			"place_category_id integer not null, "+
			"placeapp_pro_version integer not null, "+
			"placeapp_pro_city text, "+
			"placeapp_pro_city_cp text, "+
			"placeapp_pro_app_code text"+
			")";
	
	private Context mContext;
	
	public PlacesFavTableAdapter(Context c) {
		mContext = c;
	}
	
	/**
	 * Bound ? arguments carry the article id, turned into a string, and the app code, for both the
	 * lookup and the update.
	 */
	public void addPlace(Place p, String appCode) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_article_id", p.getArticleID());
		values.put("placeapp_pro_title", p.getTitle());
		values.put("placeapp_pro_introduce", p.getIntroduce());
		values.put("placeapp_pro_latitude", p.getLatitude());
		values.put("placeapp_pro_longitude", p.getLongitude());
		values.put("placeapp_pro_phone", p.getPhone());
		values.put("placeapp_pro_email", p.getEmail());
		values.put("placeapp_pro_address", p.getAddress());
		values.put("placeapp_pro_photo", p.getImage());
		values.put("placeapp_pro_p_group_id", p.getGroupID());
		values.put("placeapp_pro_p_group_title", p.getGroupTitle());
		values.put("placeapp_pro_p_group_logo", p.getGroupLogo());
		values.put("place_category_id", p.getPlaceCatelogyID());
		values.put("placeapp_pro_version", p.getVersion());
		values.put("placeapp_pro_city", p.getCityName());
		values.put("placeapp_pro_city_cp", p.getCityCP());
		values.put("placeapp_pro_app_code", appCode);
		// update the existing favourite for this app code, otherwise insert a new one
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_article_id"}, "placeapp_pro_article_id=? AND placeapp_pro_app_code=?", new String[]{String.valueOf(p.getArticleID()), appCode}, null);
		// A first row means the pair is already stored; the update then rewrites every row
		// matching it.
		if(cursor.moveToFirst())
			mContext.getContentResolver().update(uri, values, "placeapp_pro_article_id=? AND placeapp_pro_app_code=?", new String[]{String.valueOf(p.getArticleID()), appCode});
		else {
			mContext.getContentResolver().insert(uri, values);
		}
		cursor.close();
	}
	
	/**
	 * No selection is given, so the favourites of every app code are removed.
	 */
	public boolean clearPlace() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "placeapp_pro_article_id",
						"placeapp_pro_photo" }, null, null,
				null);
		while (cursor.moveToNext()) {
			// With configured base B, article 7 and photo "p.png", the key is
			// "B/upload/location/7/p.png".
			String urlString = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/location/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if (urlString != null && urlString.length() > 0) {
				File imgFile = ImageLoader.getInstance().getDiscCache().get(urlString);
				if (imgFile != null && imgFile.exists()) {
					imgFile.delete();
				}
			}
		}
		cursor.close();
		// Here the rows go before the memory cache is cleared; the count is kept so it can be
		// returned afterwards.
		int delete = mContext.getContentResolver().delete(uri, null, null);
		ImageLoader.getInstance().clearMemoryCache();
		return delete>0;
	}
	
	/**
	 * Removes only the row for this article and app code and touches no cached files; returns
	 * false when no such favourite exists.
	 */
	public boolean deletePlace(long articleId, String appId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, "placeapp_pro_article_id=? AND placeapp_pro_app_code=?", new String[]{String.valueOf(articleId), appId})>0;
	}
	
	/**
	 * No sort order is passed, so rows come back in whatever order the provider returns; an
	 * unknown app code yields an empty list.
	 */
	public ArrayList<Place> getPlaces(String appCode) throws SQLException {
		ArrayList<Place> list = new ArrayList<Place>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_app_code=?", new String[]{appCode}, null);
		if (cursor.moveToFirst()) {
			do {
				Place place = getPlaceForCursor(cursor);
				list.add(place);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * The app code column is not copied into the Place, and the text latitude and longitude are
	 * converted by getDouble.
	 */
	private Place getPlaceForCursor(Cursor cursor) throws SQLException {
		Place place = new Place();
		place.setArticleID(cursor.getLong(cursor
				.getColumnIndex("placeapp_pro_article_id")));
		place.setTitle(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_title")));
		place.setIntroduce(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_introduce")));
		place.setImage(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_photo")));
		place.setLatitude(cursor.getDouble(cursor
				.getColumnIndex("placeapp_pro_latitude")));
		place.setLongitude(cursor.getDouble(cursor
				.getColumnIndex("placeapp_pro_longitude")));
		place.setPhone(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_phone")));
		place.setEmail(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_email")));
		place.setAddress(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_address")));
		place.setGroupID(cursor.getLong(cursor
				.getColumnIndex("placeapp_pro_p_group_id")));
		place.setGroupTitle(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_p_group_title")));
		place.setGroupLogo(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_p_group_logo")));
		place.setPlaceCatelogyID(cursor.getLong(cursor
				.getColumnIndex("place_category_id")));
		place.setVersion(cursor.getLong(cursor
				.getColumnIndex("placeapp_pro_version")));
		place.setCityName(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_city")));
		place.setCityCP(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_city_cp")));

		return place;
	}
}
