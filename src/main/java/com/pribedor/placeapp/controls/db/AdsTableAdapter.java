/*
 * Saves the ad items of each sub-theme in a provider table and reads them back sorted by their
 * stored order. add flattens an AdsItem into a row together with its parent sub-theme id and
 * order, and get and getAll rebuild items through getAdsFromCursor. The clear methods delete each
 * ad photo's disc-cache file, empty the memory cache, then delete the rows. The sub-theme id and
 * order columns are not copied back into the AdsItem.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.AdsItem;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class AdsTableAdapter {
	public static final String TABLE_NAME = "placeapp_pro_ads_item";

	/**
	 * The show-contact flag defaults to 0, and the sub-theme id and order must be present on every
	 * insert because they are not null.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +

							"placeapp_pro_id" + " integer, " +
							"placeapp_pro_type" + " text, " +
							"placeapp_pro_date" + " integer, " +
							"placeapp_pro_price" + " text, " +
							"placeapp_pro_title" + " text, " +
							"placeapp_pro_email" + " text, " +
							"placeapp_pro_phone" + " text, " +
							"placeapp_pro_description" + " text, " +
							"placeapp_pro_video" + " text, " +
							"placeapp_pro_file" + " text, " +
							"placeapp_pro_sound" + " text, " +
							"placeapp_pro_creator_name" + " text, " +
							"placeapp_pro_photo" + " text, " +

							"placeapp_pro_is_show_contact" + " integer default 0, " +
							"placeapp_pro_name_contact" + " text, " +
	
							"placeapp_pro_sub_theme_id" + " integer not null, " +
							"placeapp_pro_order" + " integer not null" + ")";

	private Context mContext;

	public AdsTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The value returned is the item's own id, not the provider's row id. The Uri returned by
	 * insert is discarded, so the caller gets the same value whatever insert produced.
	 */
	public long add(AdsItem ai, long idSubTheme, int order) {
		long ads_id = ai.getId();

		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", ai.getId());
		values.put("placeapp_pro_type", ai.getType());
		values.put("placeapp_pro_date", ai.getDateCreated());
		values.put("placeapp_pro_price", ai.getPrice());
		values.put("placeapp_pro_title", ai.getTitle());
		values.put("placeapp_pro_email", ai.getEmailContact());
		values.put("placeapp_pro_phone", ai.getTelContact());
		values.put("placeapp_pro_description", ai.getDescription());
		values.put("placeapp_pro_video", ai.getVideo());
		values.put("placeapp_pro_file", ai.getFile());
		values.put("placeapp_pro_sound", ai.getSound());
		values.put("placeapp_pro_creator_name", ai.getCreatorName());
		values.put("placeapp_pro_photo", ai.getImage());

		// The boolean is stored as 1 or 0; reading treats only 1 as true.
		values.put("placeapp_pro_is_show_contact", (ai.isShowContact()? 1 : 0));
		values.put("placeapp_pro_name_contact", ai.getNameContact());


		// The parent and position come from the parameters, so the same AdsItem can be filed under
		// any sub-theme.
		values.put("placeapp_pro_sub_theme_id", idSubTheme);
		values.put("placeapp_pro_order", order);

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(uri, values);
		
		return ads_id;
	}
	
	/**
	 * Clears only the ads of one sub-theme. Rows in the image table that belong to those ads are
	 * not touched here.
	 */
	public boolean clear(long idSubTheme) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_id", "placeapp_pro_photo"}, "placeapp_pro_sub_theme_id=" + idSubTheme, null, null);
		
		while (cursor.moveToNext()) {
			// The key comes from the ad id and photo name, for example ad 12 with photo p.jpg
			// gives <urlpicture>/upload/annonce/12/p.jpg, the same path pattern the image table
			// uses for that ad's gallery images.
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
		
		return mContext.getContentResolver().delete(uri, "placeapp_pro_sub_theme_id=" + idSubTheme, null) > 0;
	}
	
	/**
	 * Same cache cleanup as clear(long), applied to every ad; returns false when the table was
	 * already empty.
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_id", "placeapp_pro_photo"}, null, null, null);
		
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
		
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<AdsItem> get(long idSubTheme) {
		ArrayList<AdsItem> ads = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The sort applies within one sub-theme, so orders 1, 0 come back as 0, 1.
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_sub_theme_id=" + idSubTheme, null, "placeapp_pro_order ASC");
		
		while (cursor.moveToNext()) {
			AdsItem ai = getAdsFromCursor(cursor);
			
			ads.add(ai);
		}
		cursor.close();
		return ads;
	}
	
	public ArrayList<AdsItem> getAll() {
		ArrayList<AdsItem> ads = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The sort runs across all sub-themes, so ads from different sub-themes with the same
		// order sit next to each other, and SQL leaves their order among themselves unspecified.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_order ASC");
		
		while (cursor.moveToNext()) {
			AdsItem ai = getAdsFromCursor(cursor);
			
			ads.add(ai);
		}
		cursor.close();
		return ads;
	}
	
	/**
	 * Looks each column up by name, so it works with any projection that includes these columns.
	 * Both get methods query with a null projection, which returns them all.
	 */
	private AdsItem getAdsFromCursor(Cursor cursor) {
		AdsItem ai = new AdsItem();
		ai.setId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
		ai.setType(cursor.getString(cursor.getColumnIndex("placeapp_pro_type")));
		ai.setDateCreated(cursor.getLong(cursor.getColumnIndex("placeapp_pro_date")));
		ai.setPrice(cursor.getString(cursor.getColumnIndex("placeapp_pro_price")));
		ai.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
		ai.setEmailContact(cursor.getString(cursor.getColumnIndex("placeapp_pro_email")));
		ai.setTelContact(cursor.getString(cursor.getColumnIndex("placeapp_pro_phone")));
		ai.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_pro_description")));
		ai.setVideo(cursor.getString(cursor.getColumnIndex("placeapp_pro_video")));
		ai.setFile(cursor.getString(cursor.getColumnIndex("placeapp_pro_file")));
		ai.setSound(cursor.getString(cursor.getColumnIndex("placeapp_pro_sound")));
		ai.setCreatorName(cursor.getString(cursor.getColumnIndex("placeapp_pro_creator_name")));
		ai.setImage(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo")));

		ai.setShowContact(cursor.getInt(cursor.getColumnIndex("placeapp_pro_is_show_contact")) == 1);
		ai.setNameContact(cursor.getString(cursor.getColumnIndex("placeapp_pro_name_contact")));
		
		return ai;
	}
}
