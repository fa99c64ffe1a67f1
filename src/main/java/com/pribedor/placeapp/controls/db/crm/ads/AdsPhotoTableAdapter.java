/*
 * Stores the photos of ads in the ads_photo table through the application's ContentResolver, at
 * CONTENT_URI plus the table name. One instance, created by the first getInstance call, keeps the
 * application context. Rows have no id column of their own. A photo is found by its ads id plus
 * number, and number also sets the order of one ads' photos. The local and updated flags are
 * stored as integers 1 or 0. Both read methods skip rows whose photo column is null or empty.
 */
package com.pribedor.placeapp.controls.db.crm.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AdsPhoto;

import java.util.ArrayList;
import java.util.List;

public class AdsPhotoTableAdapter {

	public static final String TABLE_NAME = "ads_photo";
	public static String COL_ADS_ID = "ads_id";
	public static String COL_PHOTO = "photo";
	public static String COL_MINI_PHOTO = "mini_photo";
	public static String COL_NUMBER = "number";
	public static String COL_IS_LOCAL = "is_local";
	public static String COL_IS_UPDATED = "is_updated";

	/**
	 * No primary key or unique constraint is declared, so adding the same ads_id and number twice
	 * leaves two rows. number falls back to 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+
			TABLE_NAME + " (" + 
			COL_ADS_ID + " integer," + 
			COL_PHOTO + " text, " +
			COL_MINI_PHOTO +  " text, " +
			COL_NUMBER +  " integer default 0," +
			COL_IS_LOCAL +  " integer, " +
			COL_IS_UPDATED + " integer)";

	private static AdsPhotoTableAdapter mInstance;
	private Context mContext;
	
	public static AdsPhotoTableAdapter getInstance(Context context) {
		if (mInstance == null)
			mInstance = new AdsPhotoTableAdapter(context.getApplicationContext());
		
		return mInstance;
	}
	
	private AdsPhotoTableAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Builds one ContentValues per photo and sends them in one bulkInsert. The two booleans are
	 * turned into 1 or 0, and the inserted count is returned.
	 */
	public int add(List<AdsPhoto> ads_photos) {
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] cv_list = new ContentValues[ads_photos.size()];
		
		for (int i=0; i<ads_photos.size(); i++) {
			AdsPhoto ads_photo = ads_photos.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_PHOTO, ads_photo.getPhoto());
			cv.put(COL_MINI_PHOTO, ads_photo.getMiniPhoto());
			cv.put(COL_ADS_ID, ads_photo.getAdsId());
			cv.put(COL_NUMBER, ads_photo.getNumber());
			cv.put(COL_IS_LOCAL, ads_photo.isLocal() ? 1 : 0);
			cv.put(COL_IS_UPDATED, ads_photo.isUpdated() ? 1 : 0);
			cv_list[i] = cv;
		}

		return mContext.getContentResolver().bulkInsert(uri, cv_list);
	}
	
	/**
	 * remove all ads photos
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// A null selection deletes every photo row. The result is true only when at least one row
		// was removed.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	

	/**
	 * Remove all photos of the specified ads
	 * 
	 * @param adsId the id of the ads that its photos you want to remove
	 * 
	 * @return true if deleted one or more, false otherwise
	 */
	public boolean remove(long adsId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_ADS_ID + "=" + adsId, null) > 0;
	}
	
	
	/**
	 * Re-points every photo of oldAdsId to newAdsId, for example ads_id 5 becomes 9 on all
	 * matching rows. No count is returned.
	 */
	public void updateAdsId(long oldAdsId, long newAdsId) {
		
		ContentValues cv = new ContentValues();
		cv.put(COL_ADS_ID, newAdsId);
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().update(uri, cv, COL_ADS_ID + "=" + oldAdsId, null);
	}
	
	/**
	 * Targets rows matching both keys, for example adsId 12 and number 3 give "ads_id=12 AND
	 * number=3". Other photos of the same ads keep their flag.
	 */
	public void setUpdated(long adsId, int number, boolean updated) {
		
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_UPDATED, updated);
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().update(uri, cv, COL_ADS_ID + "=" + adsId + " AND " + COL_NUMBER + "=" + number, null);
	}
	
	
	/**
	 * The argument is matched against ads_id, not a photo id. It returns the first matching row
	 * with a non-empty photo, or null. No sort order is given, so this code does not fix which
	 * photo comes first.
	 */
	public AdsPhoto getById(long adsId) {

		AdsPhoto ads_photo = null;

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ADS_ID + "=? AND " + COL_PHOTO + " IS NOT NULL AND " + COL_PHOTO + "<>''", new String[] { String.valueOf(adsId) }, null);
		if (cursor.moveToFirst()) {
			ads_photo = getPhotoFromCursor(cursor);
		}
		cursor.close();
		
		return ads_photo;
	}
	
	/**
	 * Get all ads photos of the specified ads
	 * 
	 * @param adsId the id of the ads that its photos you want to get
	 * 
	 * @return the list of the ads photo found
	 */
	public ArrayList<AdsPhoto> getByAdsId(long adsId) {

		ArrayList<AdsPhoto> photos = new ArrayList<AdsPhoto>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Rows come back ordered by number. A row whose photo is null or empty is left out even if
		// it has a mini photo. For example, numbers 0, 1 and 2 with photo 1 empty give photos 0
		// and 2.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ADS_ID + "=" + adsId + " AND " + COL_PHOTO + " IS NOT NULL AND " + COL_PHOTO + "<>''", null, COL_NUMBER);
		
		while (cursor.moveToNext()) {
			photos.add(getPhotoFromCursor(cursor));
		}
		cursor.close();
		
		return photos;
	}
	
	/**
	 * A flag reads as true only when its column holds exactly 1, and any other stored value gives
	 * false. The cursor must already sit on a row.
	 */
	private AdsPhoto getPhotoFromCursor(Cursor cursor) {
		
		AdsPhoto ads_photo = new AdsPhoto();
		ads_photo.setAdsId(cursor.getLong(cursor.getColumnIndex(COL_ADS_ID)));
		ads_photo.setPhoto(cursor.getString(cursor.getColumnIndex(COL_PHOTO)));
		ads_photo.setMiniPhoto(cursor.getString(cursor.getColumnIndex(COL_MINI_PHOTO)));
		ads_photo.setNumber(cursor.getInt(cursor.getColumnIndex(COL_NUMBER)));
		ads_photo.setLocal(cursor.getInt(cursor.getColumnIndex(COL_IS_LOCAL)) == 1);
		ads_photo.setUpdated(cursor.getInt(cursor.getColumnIndex(COL_IS_UPDATED)) == 1);
		
		return ads_photo;
	}
}
