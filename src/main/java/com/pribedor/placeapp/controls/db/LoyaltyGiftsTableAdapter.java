/*
 * Caches the gifts of loyalty programs in a local table through the app's content provider, each
 * row tied to a loyalty ID and placed by an order chosen by the caller. add inserts one gift,
 * getItems returns one program's gifts sorted by order, and the two clear methods delete either
 * one program's gifts or all gifts. Before deleting, both clear methods read the logo of each
 * affected row, delete the image loader's disk-cache file for that logo, and then clear the
 * loader's memory cache.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.LoyaltyGift;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("static-access")
public class LoyaltyGiftsTableAdapter {

	// Table Name
	public static final String TABLE_NAME = "placeapp_pro_loyalty_gifts";

	// Database Column Name
	public static final String PR_ID = "placeapp_pro_id";
	/**
	 * Groups gifts by program; declared not null, so every gift must be given one.
	 */
	public static final String PR_LOYALTY_ID = "placeapp_pro_loyalty_id";
	public static final String PR_TITLE = "placeapp_pro_title";
	/**
	 * Point count, read back with getInt.
	 */
	public static final String PR_POINTS = "placeapp_pro_point";
	public static final String PR_LOCATION = "placeapp_pro_location";
	public static final String PR_DESCRIPTION = "placeapp_pro_description";
	public static final String PR_LOGO = "placeapp_pro_logo";
	public static final String PR_ORDER = "placeapp_pro_order";

	// Database creation sql statement
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + PR_ID + " integer primary key, "
			+ PR_LOYALTY_ID + " integer not null, " + PR_TITLE + " text, "
			+ PR_POINTS + " integer, " + PR_LOCATION + " text, "
			+ PR_DESCRIPTION + " text, " + PR_LOGO + " text, " + PR_ORDER
			+ " integer not null)";

	private Context mContext;

	/**
	 * Keeps the caller's context for all resolver calls.
	 */
	public LoyaltyGiftsTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * PR_ID is an integer primary key taken from the gift itself, so the same gift ID inserted
	 * twice conflicts even under a different loyalty ID.
	 */
	public void add(LoyaltyGift item, long loyaltyID, int order) {
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues initialValues = new ContentValues();
		initialValues.put(LoyaltyGiftsTableAdapter.PR_ID, item.getID());
		initialValues.put(LoyaltyGiftsTableAdapter.PR_LOYALTY_ID, loyaltyID);
		initialValues.put(LoyaltyGiftsTableAdapter.PR_TITLE, item.getTitle());
		initialValues.put(LoyaltyGiftsTableAdapter.PR_POINTS, item.getPoint());
		initialValues
				.put(LoyaltyGiftsTableAdapter.PR_LOCATION, item.getLocation());
		initialValues.put(LoyaltyGiftsTableAdapter.PR_DESCRIPTION,
				item.getDescription());
		initialValues.put(LoyaltyGiftsTableAdapter.PR_LOGO, item.getLogo());
		initialValues.put(LoyaltyGiftsTableAdapter.PR_ORDER, order);
		ContentResolver cr = mContext.getContentResolver();
		cr.insert(mUri, initialValues);
	}

	/**
	 * Deletes one program's gifts and their cached logos; returns true when at least one row was
	 * removed.
	 */
	public boolean clear(long loyaltyID) {

		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		// The selection is built from the number, so loyaltyID 7 gives
		// "placeapp_pro_loyalty_id=7". Only the logo column is asked for, so it sits at index 0.
		Cursor cursor = mContext.getContentResolver().query(
				mUri,
				new String[] { LoyaltyGiftsTableAdapter.PR_LOGO },
				LoyaltyGiftsTableAdapter.PR_LOYALTY_ID + "=" + loyaltyID, null,
				null);

		// loop through all rows and delete image data
		while (cursor.moveToNext()) {

			String logo = cursor.getString(0);

			// start purging images
			if (logo != null && logo.length() > 0) {
				// The logo string itself is the disk-cache key, with no base URL added.
				File cahed = ImageLoader.getInstance().getDiscCache().get(logo);
				if (cahed.exists()) {
					cahed.delete();
				}
			}
		}
		cursor.close();

		// Empties the whole memory cache, not only these logos.
		ImageLoader.getInstance().clearMemoryCache();

		int numRows = mContext.getContentResolver().delete(
				mUri,
				LoyaltyGiftsTableAdapter.PR_LOYALTY_ID + "=" + loyaltyID, null);
		return (numRows > 0);
	}

	/**
	 * Same as clear(long) but across all programs; returns true when any row was deleted.
	 */
	public boolean clear() {

		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(mUri,
				new String[] { LoyaltyGiftsTableAdapter.PR_LOGO }, null, null,
				null);

		// loop through all rows and delete image data
		while (cursor.moveToNext()) {

			String logo = cursor.getString(0);

			// start purging images
			if (logo != null && logo.length() > 0) {
				File cahed = ImageLoader.getInstance().getDiscCache().get(logo);
				if (cahed.exists()) {
					cahed.delete();
				}
			}
		}
		cursor.close();

		ImageLoader.getInstance().clearMemoryCache();

		int numRows = mContext.getContentResolver().delete(mUri, null, null);
		return (numRows > 0);
	}

	/**
	 * Returns one program's gifts sorted by order ascending, or an empty list when none exist;
	 * loyalty ID and order are not copied into LoyaltyGift.
	 */
	public ArrayList<LoyaltyGift> getItems(long loyaltyID)
			throws SQLException {
		ArrayList<LoyaltyGift> lstItems = new ArrayList<LoyaltyGift>();

		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(
				mUri,
				null,
				LoyaltyGiftsTableAdapter.PR_LOYALTY_ID + "=" + loyaltyID, null,
				LoyaltyGiftsTableAdapter.PR_ORDER + " ASC");

		if (cursor.moveToFirst()) {
			do {

				LoyaltyGift item = new LoyaltyGift();
				item.setID(cursor.getLong(cursor
						.getColumnIndex(LoyaltyGiftsTableAdapter.PR_ID)));
				item.setTitle(cursor.getString(cursor
						.getColumnIndex(LoyaltyGiftsTableAdapter.PR_TITLE)));
				item.setDescription(cursor.getString(cursor
						.getColumnIndex(LoyaltyGiftsTableAdapter.PR_DESCRIPTION)));
				item.setLocation(cursor.getString(cursor
						.getColumnIndex(LoyaltyGiftsTableAdapter.PR_LOCATION)));
				item.setPoint(cursor.getInt(cursor
						.getColumnIndex(LoyaltyGiftsTableAdapter.PR_POINTS)));
				item.setLogo(cursor.getString(cursor
						.getColumnIndex(LoyaltyGiftsTableAdapter.PR_LOGO)));

				lstItems.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return lstItems;
	}

}
