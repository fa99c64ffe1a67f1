/*
 * Keeps picture rows in a table reached through the app's content provider, with every URI built
 * by appending the table name to ContentProviderDB.CONTENT_URI. addPicture writes one row, and
 * getPictures reads rows back in ascending order of the order column, for all categories or for
 * one. Each clear or delete method first queries the article id and file name of the rows it will
 * remove. From these it rebuilds each image URL on a fixed base address and deletes the matching
 * file from the image loader's disc cache. It then clears the memory cache, deletes the rows and
 * reports whether any were removed.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.Picture;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PicturesTableAdapter {

	public static final String TABLE_NAME = "placeapp_pro_pictures";
	/**
	 * IF NOT EXISTS makes running this again a no-op that keeps existing rows; placeapp_pro_id is
	 * not a key, so the same id may appear in several rows, and every insert must supply article
	 * id and order.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+
			" ("+
			"placeapp_pro_id integer, "+
			"placeapp_pro_title text, "+
			"placeapp_pro_article_id integer not null, "+
			"placeapp_pro_url text, "+
			"placeapp_pro_city text, "+
			"placeapp_pro_city_cp text, "+ "placeapp_pro_category_id integer default 0,"+
			"placeapp_pro_order integer not null"+
			")";
	
	private Context mContext;
	
	public PicturesTableAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Always inserts and never checks for an existing row, so adding the same picture twice stores
	 * two rows.
	 */
	public void addPicture(Picture picture) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", picture.getID());
		values.put("placeapp_pro_category_id", picture.getCatId());
		// Title, city and city code are put only when non-null; leaving a key out lets the column
		// take its NULL default.
		if(picture.getTitle()!=null)
			values.put("placeapp_pro_title", picture.getTitle());
		values.put("placeapp_pro_article_id", picture.getArticleID());
		values.put("placeapp_pro_url", picture.getUrl());
		if(picture.getCity()!=null)
			values.put("placeapp_pro_city", picture.getCity());
		if(picture.getCityCP()!=null)
			values.put("placeapp_pro_city_cp", picture.getCityCP());
		values.put("placeapp_pro_order", picture.getOrder());
		mContext.getContentResolver().insert(uri, values);
	}
	
	/**
	 * Returns false when the table was already empty, because the result is true only if the
	 * delete removed at least one row.
	 */
	public boolean clearPictures() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "placeapp_pro_article_id",
						"placeapp_pro_url" }, null, null,
				null);
		// remove the cached image files of every picture before deleting the rows
		while (cursor.moveToNext()) {
			// For article id 12 and file name "a.jpg" the key is the base address followed by
			// "12/a.jpg"; the disc cache is looked up by this exact string.
			String urlString = "http://pictures.example/upload/location/"
					+ cursor.getLong(0) + "/" + cursor.getString(1);
			if (urlString != null && urlString.length() > 0) {
				File imgFile = ImageLoader.getInstance().getDiscCache()
						.get(urlString);
				if (imgFile != null && imgFile.exists()) {
					imgFile.delete();
				}
			}
		}
		cursor.close();
		// Clears the whole memory cache, not only the entries of the removed pictures.
		ImageLoader.getInstance().clearMemoryCache();
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * The same category filter is used for the query and the delete, so the cached files removed
	 * belong to exactly the rows deleted.
	 */
	public boolean clearPictures(int catId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "placeapp_pro_article_id",
						"placeapp_pro_url" }, "placeapp_pro_category_id=" +catId, null,
				null);
		while (cursor.moveToNext()) {
			String urlString = "http://pictures.example/upload/location/"
					+ cursor.getLong(0) + "/" + cursor.getString(1);
			if (urlString != null && urlString.length() > 0) {
				File imgFile = ImageLoader.getInstance().getDiscCache()
						.get(urlString);
				if (imgFile != null && imgFile.exists()) {
					imgFile.delete();
				}
			}
		}
		cursor.close();
		ImageLoader.getInstance().clearMemoryCache();
		return mContext.getContentResolver().delete(uri, "placeapp_pro_category_id=" + catId, null) > 0;
	}
	
	/**
	 * Because picture ids are not unique, every row with this id is deleted, and so is the cached
	 * file of each.
	 */
	public boolean deletePicture(long pictureId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
				new String[] { "placeapp_pro_article_id",
						"placeapp_pro_url" }, "placeapp_pro_id=" + pictureId,
				null, null);
		while (cursor.moveToNext()) {
			String urlString = "http://pictures.example/upload/location/"
					+ cursor.getLong(0) + "/" + cursor.getString(1);
			if (urlString != null && urlString.length() > 0) {
				File imgFile = ImageLoader.getInstance().getDiscCache()
						.get(urlString);
				if (imgFile != null && imgFile.exists()) {
					imgFile.delete();
				}
			}
		}
		cursor.close();
		ImageLoader.getInstance().clearMemoryCache();
		return mContext.getContentResolver().delete(uri,
				"placeapp_pro_id=" + pictureId, null) > 0;
	}
	
	/**
	 * Returns an empty list when the table has no rows, since moveToFirst is then false; the order
	 * column sorts the result but is not copied into any Picture.
	 */
	public ArrayList<Picture> getPictures() throws SQLException {
		ArrayList<Picture> list = new ArrayList<Picture>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null,
				"placeapp_pro_order ASC");
		if (cursor.moveToFirst()) {
			do {
				Picture p = new Picture();
				// Columns are found by name because a null projection returns all of them in table
				// order.
				p.setID(cursor.getLong(cursor
						.getColumnIndex("placeapp_pro_id")));
				p.setCatId(cursor.getInt(cursor.getColumnIndex("placeapp_pro_category_id")));
				p.setTitle(cursor.getString(cursor
						.getColumnIndex("placeapp_pro_title")));
				p.setArticleID(cursor.getInt(cursor
						.getColumnIndex("placeapp_pro_article_id")));
				p.setUrl(cursor.getString(cursor
						.getColumnIndex("placeapp_pro_url")));
				p.setCity(cursor.getString(cursor
						.getColumnIndex("placeapp_pro_city")));
				p.setCityCP(cursor.getString(cursor
						.getColumnIndex("placeapp_pro_city_cp")));

				list.add(p);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Category 0 also matches rows inserted without a category, since that column defaults to 0.
	 */
	public ArrayList<Picture> getPictures(int catId) throws SQLException {
		ArrayList<Picture> list = new ArrayList<Picture>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_category_id=" + catId, null,
				"placeapp_pro_order ASC");
		if (cursor.moveToFirst()) {
			do {
				Picture p = new Picture();
				p.setID(cursor.getLong(cursor
						.getColumnIndex("placeapp_pro_id")));
				p.setCatId(cursor.getInt(cursor.getColumnIndex("placeapp_pro_category_id")));
				p.setTitle(cursor.getString(cursor
						.getColumnIndex("placeapp_pro_title")));
				p.setArticleID(cursor.getInt(cursor
						.getColumnIndex("placeapp_pro_article_id")));
				p.setUrl(cursor.getString(cursor
						.getColumnIndex("placeapp_pro_url")));
				p.setCity(cursor.getString(cursor
						.getColumnIndex("placeapp_pro_city")));
				p.setCityCP(cursor.getString(cursor
						.getColumnIndex("placeapp_pro_city_cp")));

				list.add(p);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
}
