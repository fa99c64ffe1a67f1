/*
 * Caches the news feed in a local table through the app's content provider, split into home and
 * non-home rows by a text flag and ordered by a position the caller supplies. Callers fill it row
 * by row with addNew and read it with getNews, getAll or searchNews, all of which map rows through
 * getNewsFromCursor. They empty it with one of the clear or delete methods. Each removal first
 * evicts the matching photos from the image loader's disk cache and then clears its memory cache,
 * so the query for photo names runs before the rows are deleted.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.News;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class NewsTableAdapter {
	public static final String TABLE_NAME = "placeapp_pro_news";
	private Context mContext;

	/**
	 * placeapp_pro_is_home holds the strings 'true' or 'false', not a number, and every filter
	 * compares against those strings. placeapp_pro_order is required and drives the sort of every
	 * read.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("

			+ "placeapp_pro_local_id integer primary key autoincrement, "

			+ "placeapp_pro_id integer not null, "

			+ "placeapp_pro_title text, "

			+ "placeapp_pro_date integer, "

			+ "placeapp_pro_is_home text not null default 'false', "

			+ "placeapp_pro_description text, "

			+ "placeapp_pro_url text, "

			+ "placeapp_pro_photo text, "

			+ "placeapp_pro_video text, "

			+ "placeapp_pro_news_text_publish text, "

			+ "placeapp_pro_order integer not null" + ")";

	public NewsTableAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Always inserts a new row without checking for an existing id, so only the local id is
	 * unique. order sets the position used by every sorted read: rows added with orders 0, 1 and 2
	 * come back in that sequence.
	 */
	public void addNew(News news, int order, boolean isHome) {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", news.getID());
		values.put("placeapp_pro_title", news.getTitle());
		values.put("placeapp_pro_date", news.getDate());
		values.put("placeapp_pro_description", news.getDescription());
		// Stored as text so it matches the string parameters bound by clearNews(boolean), getNews
		// and searchNews.
		values.put("placeapp_pro_is_home", (isHome) ? "true" : "false");
		values.put("placeapp_pro_url", news.getUrl());
		values.put("placeapp_pro_photo", news.getPhoto());
		values.put("placeapp_pro_video", news.getVideo());
		values.put("placeapp_pro_news_text_publish", news.getNewsTextPublish());
		values.put("placeapp_pro_order", order);
		mContext.getContentResolver().insert(newsUri, values);
	}

	/**
	 * Removes all rows, home and non-home, and reports whether any existed.
	 */
	public boolean clearNews() {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(newsUri,
				new String[] { "placeapp_pro_id", "placeapp_pro_photo" }, null,
				null, null);
		while (cursor.moveToNext()) {
			// The cache key is the urlpicture config value followed by /upload/news/, the server
			// news id and the photo name. For example, id 7 with photo b.png gives the urlpicture
			// value plus /upload/news/7/b.png.
			String photoPath = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "/upload/news/"
					+ cursor.getLong(0)
					+ "/"
					+ cursor.getString(1);
			if (photoPath != null && photoPath.length() > 0) {
				File f = ImageLoader.getInstance().getDiscCache()
						.get(photoPath);
				if (f != null && f.exists())
					f.delete();
			}
		}
		cursor.close();
		// Clears the whole in-memory image cache, not only the photos of the removed rows.
		ImageLoader.getInstance().clearMemoryCache();
		int rows = mContext.getContentResolver().delete(newsUri, null, null);
		return (rows > 0);
	}

	/**
	 * Removes only the home rows or only the non-home rows. The same flag string filters both the
	 * photo query and the delete, so both touch the same set of rows.
	 */
	public boolean clearNews(boolean isHome) {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String where = (isHome) ? "true" : "false";
		Cursor cursor = mContext.getContentResolver().query(
				newsUri,
				new String[] { "placeapp_pro_id", "placeapp_pro_photo" },
				"placeapp_pro_is_home=?", new String[] { where }, null);
		while (cursor.moveToNext()) {
			String photoPath = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "/upload/news/"
					+ cursor.getLong(0)
					+ "/"
					+ cursor.getString(1);
			if (photoPath != null && photoPath.length() > 0) {
				File f = ImageLoader.getInstance().getDiscCache()
						.get(photoPath);
				if (f != null && f.exists())
					f.delete();
			}
		}
		cursor.close();
		ImageLoader.getInstance().clearMemoryCache();
		int rows = mContext.getContentResolver().delete(newsUri,
				"placeapp_pro_is_home=?", new String[] { where });
		return (rows > 0);
	}

	/**
	 * Removes every row with this server id, which can be more than one because addNew never
	 * checks for duplicates. The id goes straight into the selection as a number.
	 */
	public boolean deleteNew(long newId) {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(
				newsUri,
				new String[] { "placeapp_pro_id", "placeapp_pro_photo" },
				"placeapp_pro_id=" + newId, null, null);
		while (cursor.moveToNext()) {
			String photoPath = ConfigsDataHelper.getInstance(
					IApplication.getInstance()).getConfig("urlpicture")
					+ "/upload/news/"
					+ cursor.getLong(0)
					+ "/"
					+ cursor.getString(1);
			if (photoPath != null && photoPath.length() > 0) {
				File f = ImageLoader.getInstance().getDiscCache()
						.get(photoPath);
				if (f != null && f.exists())
					f.delete();
			}
		}
		cursor.close();
		ImageLoader.getInstance().clearMemoryCache();
		int rows = mContext.getContentResolver().delete(newsUri,
				"placeapp_pro_id=" + newId, null);
		return (rows > 0);
	}

	/**
	 * Returns the rows of one kind sorted by the order column, or an empty list when none match.
	 */
	public ArrayList<News> getNews(boolean isHome) throws SQLException {
		ArrayList<News> newsList = new ArrayList<News>();
		String where = (isHome) ? "true" : "false";
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(newsUri, null,
				"placeapp_pro_is_home=?", new String[] { where },
				"placeapp_pro_order ASC");
		while (c.moveToNext()) {
			newsList.add(getNewsFromCursor(c));
		}
		c.close();
		return newsList;
	}

	/**
	 * Returns both kinds together, sorted by order only. Home and non-home rows that share an
	 * order value come back in no defined relative order.
	 */
	public ArrayList<News> getAll() throws SQLException {
		ArrayList<News> newsList = new ArrayList<News>();
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(newsUri, null, null,
				null, "placeapp_pro_order ASC");
		while (c.moveToNext()) {
			newsList.add(getNewsFromCursor(c));
		}
		c.close();
		return newsList;
	}

	/**
	 * The cursor must hold every mapped column, which the null projections in this class provide.
	 * The home flag and order are not copied back into News.
	 */
	public News getNewsFromCursor(Cursor c) {
		News n = new News();
		n.setDate(c.getLong(c.getColumnIndex("placeapp_pro_date")));
		n.setID(c.getLong(c.getColumnIndex("placeapp_pro_id")));
		n.setTitle(c.getString(c.getColumnIndex("placeapp_pro_title")));
		n.setUrl(c.getString(c.getColumnIndex("placeapp_pro_url")));
		n.setPhoto(c.getString(c.getColumnIndex("placeapp_pro_photo")));
		n.setDescription(c.getString(c
				.getColumnIndex("placeapp_pro_description")));
		n.setVideo(c.getString(c.getColumnIndex("placeapp_pro_video")));
		n.setNewsTextPublish(c.getString(c
				.getColumnIndex("placeapp_pro_news_text_publish")));
		return n;
	}

	/**
	 * Searches only non-home rows, matching the text anywhere in the title or description;
	 * searching for park binds %park% to both placeholders. SQLite LIKE ignores ASCII case, and
	 * any percent or underscore signs in the search text act as wildcards.
	 */
	public ArrayList<News> searchNews(String search) throws SQLException {
		ArrayList<News> newsList = new ArrayList<News>();
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		String pattern = "%" + search + "%";
		Cursor c = mContext.getContentResolver().query(
				newsUri,
				null,
				"placeapp_pro_is_home='false' AND (placeapp_pro_title LIKE ?"
						+ " OR placeapp_pro_description LIKE ?)",
				new String[] { pattern, pattern }, "placeapp_pro_order ASC");
		while (c.moveToNext()) {
			newsList.add(getNewsFromCursor(c));
		}
		c.close();
		return newsList;
	}
}
