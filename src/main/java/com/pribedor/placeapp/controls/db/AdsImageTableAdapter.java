/*
 * Stores and reads the image rows of ads in one table, reached through
 * ContentProviderDB.CONTENT_URI with the table name appended. Each row points to its ad through
 * placeapp_pro_ads_id. The clear methods first query the affected rows to delete each photo's file
 * from the image loader's disc cache. They then empty the memory cache and delete the rows. The
 * query has to come before the delete, because the photo names are gone once the rows are removed.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.AdsImage;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class AdsImageTableAdapter {
	public static final String TABLE_NAME = "placeapp_pro_ads_images";

	/**
	 * The schema has no primary key or unique constraint, so adding the same image twice stores
	 * two rows and both are returned later.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +

												"placeapp_pro_id" + " integer, " +
												"placeapp_pro_title" + " text, " +
												"placeapp_pro_photo" + " text, " +
												"placeapp_pro_ads_id" + " integer not null, " +
												"placeapp_pro_order" + " integer not null" + ")";

	
	private Context mContext;
	
	public AdsImageTableAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * The owning ad comes from the id parameter, not from the AdsImage, so the caller decides
	 * which ad the row is filed under.
	 */
	public void add(AdsImage adsImage, long id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", adsImage.getId());
		values.put("placeapp_pro_title", adsImage.getTitle());
		values.put("placeapp_pro_photo", adsImage.getName());
		values.put("placeapp_pro_ads_id", id);
		values.put("placeapp_pro_order", adsImage.getOrder());
		
		mContext.getContentResolver().insert(uri, values);
	}
	
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_ads_id", "placeapp_pro_photo"}, null, null, null);
		
		while (cursor.moveToNext()) {
			
			// The cache key is built from the ad id column and the photo name, for example ad 12
			// with photo a.jpg gives <urlpicture>/upload/annonce/12/a.jpg. Only a cache entry
			// stored under exactly that URL is removed.
			String urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/annonce/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(urlImage != null && urlImage.length() > 0) {
				File cacheFile = ImageLoader.getInstance().getDiscCache().get(urlImage);
				if(cacheFile != null &&  cacheFile.exists()) {
					cacheFile.delete();
				}
			}
			
		}
		cursor.close();
		
		// This empties the whole memory cache, not just the entries for these images, so every
		// image is decoded again on its next display.
		ImageLoader.getInstance().clearMemoryCache();
		
		// Returns true only when at least one row was deleted, so an already empty table gives
		// false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * Same sequence as clear(), limited to one ad; adsId is written straight into the selection
	 * string rather than passed as an argument.
	 */
	public boolean clear(long adsId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_ads_id", "placeapp_pro_photo"}, "placeapp_pro_ads_id=" + adsId, null, null);
		
		while (cursor.moveToNext()) {
			String urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/annonce/" + cursor.getLong(0) + "/" + cursor.getString(1);
			if(urlImage != null && urlImage.length() > 0) {
				File cacheFile = ImageLoader.getInstance().getDiscCache().get(urlImage);
				if(cacheFile != null &&  cacheFile.exists()) {
					cacheFile.delete();
				}
			}
		}
		cursor.close();
		
		ImageLoader.getInstance().clearMemoryCache();
		
		return mContext.getContentResolver().delete(uri, "placeapp_pro_ads_id=" + adsId, null) > 0;
	}
	
	/**
	 * Rows come back in provider order with no sort clause, and the list is empty when the ad has
	 * no images.
	 */
	public ArrayList<AdsImage> get(long adsId) {
		ArrayList<AdsImage> adsImages = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_ads_id=" + adsId, null, null);
		
		while (cursor.moveToNext()) {
			AdsImage ai = new AdsImage();
			ai.setId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
			ai.setName(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo")));
			ai.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
			ai.setOrder(cursor.getInt(cursor.getColumnIndex("placeapp_pro_order")));
			ai.setAdsId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_ads_id")));
			
			adsImages.add(ai);
		}
		cursor.close();
		return adsImages;
	}
	
	/**
	 * Reads every image of every ad through the same column mapping as get, also without sorting.
	 */
	public ArrayList<AdsImage> getAll() {
		ArrayList<AdsImage> adsImages = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		
		while (cursor.moveToNext()) {
			AdsImage ai = new AdsImage();
			ai.setId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
			ai.setName(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo")));
			ai.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
			ai.setOrder(cursor.getInt(cursor.getColumnIndex("placeapp_pro_order")));
			ai.setAdsId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_ads_id")));
			
			adsImages.add(ai);
		}
		cursor.close();
		return adsImages;
	}
}
