/*
 * Stores gallery categories in a local table that it reaches by appending TABLE_NAME to
 * ContentProviderDB.CONTENT_URI. add writes one category per call, and getAll reads them back
 * sorted by their order value. clear empties the table and also evicts each category's logo from
 * ImageLoader's disk and memory caches. CREATE_TABLE declares no key, so adding the same id twice
 * yields two rows.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.GalleryCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class GalleryCategoriesTableAdapter {
	public final static String TABLE_NAME 										= "placeapp_pro_gallery_categories";
	public final static String CREATE_TABLE 									= "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + 
			" (placeapp_pro_id integer, placeapp_pro_title text, placeapp_pro_logo text, placeapp_pro_order integer not null)";
	
	// db columns
	public final static String COL_ID 											= "placeapp_pro_id";
	public final static String COL_TITLE 										= "placeapp_pro_title";
	public final static String COL_LOGO 										= "placeapp_pro_logo";
	public final static String COL_ORDER 										= "placeapp_pro_order";
	
	private Context mContext;

	public GalleryCategoriesTableAdapter(Context context) {
		mContext = context;
	}
	
	public void add(GalleryCategory galleryCategory) {
		ContentValues values = new ContentValues();
		
		values.put(COL_ID, galleryCategory.getId());
		values.put(COL_TITLE, galleryCategory.getTitle());
		values.put(COL_LOGO, galleryCategory.getLogo());
		values.put(COL_ORDER, galleryCategory.getOrder());
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(uri, values);
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Logo names are read before the delete at the end, because once the rows are gone nothing
		// is left to build the cache keys from.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_LOGO}, null, null, null);
		
		String locationId;
		locationId = ConfigsDataHelper.getInstance(mContext).getConfig("articleid");
		
		String url;
		while(cursor.moveToNext()) {
			// The cache key joins a fixed upload base, the articleid config value and the stored
			// logo name, and it must equal the address the image was loaded from for the disk
			// cache lookup to find the file.
			url = "http://media-host.example/upload/location/" + locationId + 
					"/" + cursor.getString(0);
			
			if(url == null || url.length() <= 0) continue;

	        File imageFile = ImageLoader.getInstance().getDiscCache().get(url);
			    
			if(imageFile != null && imageFile.exists()) {
				imageFile.delete();
			}
		}

		cursor.close();
		
		// The memory cache is flushed as a whole rather than per image, so unrelated decoded
		// images are dropped as well.
		ImageLoader.getInstance().clearMemoryCache();
		
		// True only when at least one row was deleted, so an already empty table returns false
		// even though the caches were still cleared.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<GalleryCategory> getAll() {
		ArrayList<GalleryCategory> items = new ArrayList<GalleryCategory>();
		
		// get gallery categories from DB
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Rows come back by ascending order value; rows with equal values keep whatever order the
		// database yields.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_ORDER + " ASC");
		
		GalleryCategory item;
		if (cursor.moveToFirst()) {
			do {
				item = new GalleryCategory();
				
				item.setId(cursor.getInt(cursor.getColumnIndex(COL_ID)));
				item.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
				item.setLogo(cursor.getString(cursor.getColumnIndex(COL_LOGO)));
				item.setOrder(cursor.getInt(cursor.getColumnIndex(COL_ORDER)));
				
				items.add(item);
			} 
			while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return items;
	}
}
