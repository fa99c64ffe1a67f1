/*
 * Keeps the sub-themes of each theme in a table reached through the content provider. Each row
 * references its parent theme through placeapp_pro_theme_id and carries a display order. The three
 * delete paths (all rows, one theme's rows, one sub-theme by id) first read the theme id and logo
 * of the affected rows. They remove the cached logo files and then delete the rows. Both read
 * methods rebuild objects through getThemeFrormCursor.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.SubTheme;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class AdsSubThemesTableAdapter  {
	public static final String TABLE_NAME = "placeapp_pro_ads_sub_theme";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +

							"placeapp_pro_id" + " integer, " +
							"placeapp_pro_title" + " text, " +
							"placeapp_pro_theme_id" + " integer not null, " +
							"placeapp_pro_logo" + " text, " +
							"placeapp_pro_order" + " integer not null" + ")";
	
	
	private Context mContext;
	
	public AdsSubThemesTableAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * The order comes from the caller, not from the SubTheme. getSubThemes later sorts on it.
	 */
	public void addSubTheme(SubTheme subTheme, long idTheme, int order) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", subTheme.getID());
		values.put("placeapp_pro_title", subTheme.getTitle());
		values.put("placeapp_pro_theme_id", idTheme);
		values.put("placeapp_pro_logo", subTheme.getLogo());
		values.put("placeapp_pro_order", order);
		values.put("placeapp_pro_logo", subTheme.getLogo());
		
		mContext.getContentResolver().insert(uri, values);
	}
	
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_theme_id", "placeapp_pro_logo"}, null, null, null);
		
		while (cursor.moveToNext()) {
			// The key uses the parent theme id, not the sub-theme id, for example theme 3 with
			// logo x.png gives <urlpicture>/upload/typeannonce/3/x.png, so sub-themes of one theme
			// share a folder path.
			String urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/typeannonce/" + cursor.getLong(0) + "/" + cursor.getString(1);
			File cacheFile = ImageLoader.getInstance().getDiscCache().get(urlImage);
			if(cacheFile !=null &&  cacheFile.exists()) {
				cacheFile.delete();
			}
		}
		cursor.close();
		
		// Unlike the image adapter, this deletes the rows before emptying the memory cache; the
		// count is kept for the return value, which is false when nothing was stored.
		int deletedRows = mContext.getContentResolver().delete(uri, null, null);
		
		ImageLoader.getInstance().clearMemoryCache();
		
		return deletedRows > 0;
	}
	
	/**
	 * Removes only the sub-themes of one theme; the theme id is concatenated into the selection.
	 */
	public boolean clear(long idTheme) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_theme_id", "placeapp_pro_logo"}, "placeapp_pro_theme_id=" + idTheme, null, null);
		
		while (cursor.moveToNext()) {
			String urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/typeannonce/" + cursor.getLong(0) + "/" + cursor.getString(1);
			File cacheFile = ImageLoader.getInstance().getDiscCache().get(urlImage);
			if(cacheFile !=null &&  cacheFile.exists()) {
				cacheFile.delete();
			}
		}
		cursor.close();
		
		int deletedRows = mContext.getContentResolver().delete(uri, "placeapp_pro_theme_id=" + idTheme, null);
		
		ImageLoader.getInstance().clearMemoryCache();
		
		return deletedRows > 0;
	}
	
	/**
	 * Matches on the sub-theme's own id, so every row with that id is removed. This path deletes
	 * the disc-cache logo but leaves the memory cache as it is.
	 */
	public boolean deleteSubTheme(long id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_theme_id", "placeapp_pro_logo"}, "placeapp_pro_id=" + id, null, null);
		
		while (cursor.moveToNext()) {
			String urlImage = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/typeannonce/" +  cursor.getLong(0) + "/" + cursor.getString(1);
			File cacheFile = ImageLoader.getInstance().getDiscCache().get(urlImage);
			if(cacheFile !=null &&  cacheFile.exists()) {
				cacheFile.delete();
			}
		}
		cursor.close();
		
		return mContext.getContentResolver().delete(uri, "placeapp_pro_id=" + id, null) > 0;
	}
	
	/**
	 * No sort order is given here, unlike getSubThemes.
	 */
	public ArrayList<SubTheme> getAll() throws SQLException {
		ArrayList<SubTheme> subThemes = new ArrayList<SubTheme>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		
		while(cursor.moveToNext()) {
			subThemes.add(getThemeFrormCursor(cursor));
		}
	    cursor.close();
	    
	    return subThemes;
	}
	
	public ArrayList<SubTheme> getSubThemes(long idTheme) throws SQLException {
		ArrayList<SubTheme> subThemes = new ArrayList<SubTheme>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Sorting by placeapp_pro_order ascending means stored orders 2, 0, 1 come back as 0, 1,
		// 2.
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_theme_id=" + idTheme, null, "placeapp_pro_order ASC");
		
		while(cursor.moveToNext()) {
			subThemes.add(getThemeFrormCursor(cursor));
		}
	    cursor.close();
	    
	    return subThemes;
	}
	
	/**
	 * The stored order is not copied into the SubTheme, and the id is read as an int even though
	 * the column accepts any integer.
	 */
	private SubTheme getThemeFrormCursor(Cursor c) {
		SubTheme stf = new SubTheme();
		stf.setID(c.getInt(c.getColumnIndex("placeapp_pro_id")));
		stf.setTitle(c.getString(c.getColumnIndex("placeapp_pro_title")));
		stf.setLogo(c.getString(c.getColumnIndex("placeapp_pro_logo")));
		stf.setThemeID(c.getLong(c.getColumnIndex("placeapp_pro_theme_id")));
		
		return stf;
	}
}
