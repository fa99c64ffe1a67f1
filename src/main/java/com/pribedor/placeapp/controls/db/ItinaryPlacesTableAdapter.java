/*
 * Keeps the places of an itinerary in a local table reached through the app's content provider,
 * and maps them to and from Place objects. Each method builds the table URI by appending the table
 * name to ContentProviderDB.CONTENT_URI, then inserts, queries or deletes through the context's
 * ContentResolver. Rows are grouped by a category string supplied by the caller and read back in
 * the order value given on insert. Deleting all rows or one row by ID first reads each affected
 * row's article ID and photo, deletes the matching file from the image loader's disk cache, and
 * clears the loader's memory cache, before the rows are removed.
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

/**
 * Callers may use the shared instance from getInstance or build one with the public constructor;
 * either way the stored Context is what reaches the content resolver.
 */
@SuppressWarnings("static-access")
public class ItinaryPlacesTableAdapter {

	// Table Name
	public static final String TABLE_NAME = "placeapp_pro_itinary_places";

	// Database Column Name
	public static final String PR_ID = "placeapp_pro_id";
	public static final String PR_ARTICLE_ID = "placeapp_pro_article_id";
	/**
	 * Category string passed to addPlace and used by getPlaces and clearPlace(String) to select
	 * rows; it is separate from PR_PLACE_CATEGORY_ID, which comes from the Place itself.
	 */
	public static final String PR_CATEGORY_ID = "placeapp_pro_category_id";
	public static final String PR_TITLE = "placeapp_pro_title";
	public static final String PR_INTRODUCE = "placeapp_pro_introduce";
	/**
	 * Latitude and longitude are declared as text but read back with getDouble in
	 * getPlaceForCursor.
	 */
	public static final String PR_LATITUDE = "placeapp_pro_latitude";
	public static final String PR_LONGITUDE = "placeapp_pro_longitude";
	public static final String PR_PHONE = "placeapp_pro_phone";
	public static final String PR_EMAIL = "placeapp_pro_email";
	public static final String PR_ADDRESS = "placeapp_pro_address";
	public static final String PR_PHOTO = "placeapp_pro_photo";
	public static final String PR_GROUP_ID = "placeapp_pro_p_group_id";
	public static final String PR_GROUP_TITLE = "placeapp_pro_p_group_title";
	public static final String PR_GROUP_LOGO = "placeapp_pro_p_group_logo";
	public static final String PR_PLACE_CATEGORY_ID = "place_category_id";
	public static final String PR_VERSION = "placeapp_pro_version";
	public static final String PR_CITY_NAME = "placeapp_pro_city";
	public static final String PR_CITY_CP = "placeapp_pro_city_cp";
	/**
	 * Position given by the caller of addPlace; getPlaces sorts ascending on it.
	 */
	public static final String PR_ORDER = "placeapp_pro_order";

	// Database creation sql statement
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + PR_ID
			+ " integer primary key autoincrement, " + PR_ARTICLE_ID
			+ " integer, " + PR_CATEGORY_ID + " integer, " + PR_TITLE
			+ " text, " + PR_INTRODUCE + " text, " + PR_LATITUDE + " text, "
			+ PR_LONGITUDE + " text, " + PR_PHONE + " text, " + PR_EMAIL
			+ " text, " + PR_ADDRESS + " text, " + PR_PHOTO + " text, "
			+ PR_GROUP_ID + " integer not null, " + PR_GROUP_TITLE + " text, "
			+ PR_GROUP_LOGO + " text, " + PR_PLACE_CATEGORY_ID + " integer not null, "
			+ PR_VERSION + " integer not null, " + PR_CITY_NAME + " text, "
			+ PR_CITY_CP + " text, " + PR_ORDER + " integer not null)";

	/**
	 * Context whose content resolver runs every query and change; getInstance passes the
	 * application context here.
	 */
	private Context mContext;

	/**
	 * Created on the first getInstance call and reused for every later call, whatever context
	 * those calls pass.
	 */
	private static ItinaryPlacesTableAdapter mInstance;

	public ItinaryPlacesTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Lazily builds the single shared instance from the application context of the first caller.
	 */
	public static ItinaryPlacesTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ItinaryPlacesTableAdapter(
					context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Inserts one row. The autoincrement id is not set, so each call adds a new row even for a
	 * place already stored. Category and order come from the arguments, not from the Place.
	 */
	public void addPlace(Place place, int order, String categoryID) {
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues initialValues = new ContentValues();
		initialValues.put(ItinaryPlacesTableAdapter.PR_ARTICLE_ID,
				place.getArticleID());
		initialValues.put(ItinaryPlacesTableAdapter.PR_CATEGORY_ID, categoryID);
		initialValues.put(ItinaryPlacesTableAdapter.PR_TITLE, place.getTitle());
		initialValues.put(ItinaryPlacesTableAdapter.PR_INTRODUCE,
				place.getIntroduce());
		initialValues.put(ItinaryPlacesTableAdapter.PR_LATITUDE,
				place.getLatitude());
		initialValues.put(ItinaryPlacesTableAdapter.PR_LONGITUDE,
				place.getLongitude());
		initialValues.put(ItinaryPlacesTableAdapter.PR_PHONE, place.getPhone());
		initialValues.put(ItinaryPlacesTableAdapter.PR_EMAIL, place.getEmail());
		initialValues.put(ItinaryPlacesTableAdapter.PR_ADDRESS,
				place.getAddress());
		initialValues.put(ItinaryPlacesTableAdapter.PR_PHOTO, place.getImage());
		// The table declares group ID, place category ID, version and order as not null.
		initialValues.put(ItinaryPlacesTableAdapter.PR_GROUP_ID,
				place.getGroupID());
		initialValues.put(ItinaryPlacesTableAdapter.PR_GROUP_TITLE,
				place.getGroupTitle());
		initialValues.put(ItinaryPlacesTableAdapter.PR_GROUP_LOGO,
				place.getGroupLogo());
		initialValues.put(ItinaryPlacesTableAdapter.PR_PLACE_CATEGORY_ID,
				place.getPlaceCatelogyID());
		initialValues.put(ItinaryPlacesTableAdapter.PR_VERSION,
				place.getVersion());
		initialValues.put(ItinaryPlacesTableAdapter.PR_CITY_NAME,
				place.getCityName());
		initialValues.put(ItinaryPlacesTableAdapter.PR_CITY_CP, place.getCityCP());
		initialValues.put(ItinaryPlacesTableAdapter.PR_ORDER, order);
		ContentResolver cr = mContext.getContentResolver();
		// The URI returned by insert is not used.
		cr.insert(mUri, initialValues);
	}

	/**
	 * Removes every row and its cached photo; returns true when at least one row was deleted,
	 * false when the table was already empty.
	 */
	public boolean clearPlace() {
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		// Only two columns are asked for, so indexes 0 and 1 below mean article ID and photo in
		// that order.
		Cursor cursor = mContext.getContentResolver().query(
				mUri,
				new String[] {
						ItinaryPlacesTableAdapter.PR_ARTICLE_ID,
						ItinaryPlacesTableAdapter.PR_PHOTO }, null, null, null);

		// loop through all rows and delete image data
		while (cursor.moveToNext()) {

			long articleID = cursor.getLong(0);
			String photo = cursor.getString(1);

			// start purging images
			String photoURL = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture");
			// The cache key is the configured picture base, then "/upload/location/", the article
			// ID and the photo name; article 42 with photo "a.jpg" gives base +
			// "/upload/location/42/a.jpg". A cached file is found only if the loader stored it
			// under exactly this key.
			photoURL = photoURL + "/upload/location/" + articleID + "/" + photo;
			if (photoURL != null && photoURL.length() > 0) {
				// The disk cache maps the URL to a file; it is deleted only when it exists.
				File cahed = ImageLoader.getInstance().getDiscCache()
						.get(photoURL);
				if (cahed != null) {
					if (cahed.exists()) {
						cahed.delete();
					}
				}
			}
		}

		cursor.close();

		// A null selection deletes all rows, after the photo paths have been read.
		int numRows = mContext.getContentResolver().delete(mUri, null, null);
		// This empties the whole memory cache, not just the images of these places.
		ImageLoader.getInstance().clearMemoryCache();
		return (numRows > 0);
	}

	/**
	 * Deletes only the rows of one category, using a bound argument; unlike the other deletes it
	 * leaves cached photos alone. Returns true when any row matched.
	 */
	public boolean clearPlace(String categoryID) {
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int numRows = mContext.getContentResolver().delete(
				mUri,
				ItinaryPlacesTableAdapter.PR_CATEGORY_ID + "=?",
				new String[] { categoryID });
		return (numRows > 0);
	}

	/**
	 * rowId is matched against the autoincrement primary key, so at most one row is affected; with
	 * no match the loop does nothing and false is returned.
	 */
	public boolean deletePlace(long rowId) {
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(
				mUri,
				new String[] {
						ItinaryPlacesTableAdapter.PR_ARTICLE_ID,
						ItinaryPlacesTableAdapter.PR_PHOTO },
				ItinaryPlacesTableAdapter.PR_ID + "=" + rowId, null, null);

		// loop through all rows and delete image data
		while (cursor.moveToNext()) {

			long articleID = cursor.getLong(0);
			String photo = cursor.getString(1);

			// start purging images
			String photoURL = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture");
			photoURL = photoURL + "/upload/location/" + articleID + "/" + photo;
			if (photoURL != null && photoURL.length() > 0) {
				File cahed = ImageLoader.getInstance().getDiscCache()
						.get(photoURL);
				if (cahed != null) {
					if (cahed.exists()) {
						cahed.delete();
					}
				}
			}
		}
		cursor.close();

		// Here the memory cache is cleared before the row is deleted, whereas clearPlace() clears
		// it afterwards.
		ImageLoader.getInstance().clearMemoryCache();

		int numRows = mContext.getContentResolver().delete(
				mUri,
				ItinaryPlacesTableAdapter.PR_ID + "=" + rowId,
				null);
		return (numRows > 0);
	}

	/**
	 * Returns the rows of one category sorted by order ascending; an empty list when none match.
	 */
	public ArrayList<Place> getPlaces(String categoryID) throws SQLException {
		ArrayList<Place> lstPlaces = new ArrayList<Place>();

		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// get all records of the category
		Cursor cursor = mContext.getContentResolver().query(
				mUri,
				null,
				ItinaryPlacesTableAdapter.PR_CATEGORY_ID + "=?",
				new String[] { categoryID },
				ItinaryPlacesTableAdapter.PR_ORDER + " ASC");

		// loop through all rows and add to list
		if (cursor.moveToFirst()) {
			// moveToFirst already positioned the cursor, so the do-while reads the first row
			// before advancing.
			do {
				lstPlaces.add(getPlaceForCursor(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return lstPlaces;
	}

	/**
	 * Looks up each column by name in the full projection used by getPlaces. The category and
	 * order columns are not copied into the Place.
	 */
	private Place getPlaceForCursor(Cursor cursor) throws SQLException {
		Place place = new Place();
		place.setID(cursor.getLong(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_ID)));
		place.setArticleID(cursor.getLong(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_ARTICLE_ID)));
		place.setTitle(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_TITLE)));
		place.setIntroduce(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_INTRODUCE)));
		place.setImage(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_PHOTO)));
		place.setLatitude(cursor.getDouble(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_LATITUDE)));
		place.setLongitude(cursor.getDouble(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_LONGITUDE)));
		place.setPhone(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_PHONE)));
		place.setEmail(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_EMAIL)));
		place.setAddress(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_ADDRESS)));
		place.setGroupID(cursor.getLong(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_GROUP_ID)));
		place.setGroupTitle(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_GROUP_TITLE)));
		place.setGroupLogo(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_GROUP_LOGO)));
		place.setPlaceCatelogyID(cursor.getLong(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_PLACE_CATEGORY_ID)));
		place.setVersion(cursor.getLong(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_VERSION)));
		place.setCityName(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_CITY_NAME)));
		place.setCityCP(cursor.getString(cursor
				.getColumnIndex(ItinaryPlacesTableAdapter.PR_CITY_CP)));

		return place;
	}
}
