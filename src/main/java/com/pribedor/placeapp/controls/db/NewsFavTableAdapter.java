/*
 * Keeps a local list of favourite news items per app code, reached through the app's content
 * provider at CONTENT_URI plus the table name. addNew writes or overwrites one row keyed by news
 * id and app code. getAll reads those rows back sorted by title and rebuilds News objects through
 * getNewsFromCursor. Both delete methods first evict each matching row's photo from the image
 * loader's disk cache, then clear its memory cache, and only then remove the rows.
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

public class NewsFavTableAdapter {
	public static final String TABLE_NAME = "placeapp_pro_news_fav";
	private Context mContext;

	/**
	 * A favourite is identified by placeapp_pro_id together with placeapp_pro_app_code.
	 * placeapp_pro_local_id is only the SQLite row key, and the date is kept as an integer.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("

			+ "placeapp_pro_local_id integer primary key autoincrement, "

			+ "placeapp_pro_id integer not null, "

			+ "placeapp_pro_title text, "

			+ "placeapp_pro_date integer, "

			+ "placeapp_pro_description text, "

			+ "placeapp_pro_url text, "

			+ "placeapp_pro_photo text, "

			+ "placeapp_pro_video text, "

			+ "placeapp_pro_news_text_publish text, "

			+ "placeapp_pro_app_code text" + ")";

	public NewsFavTableAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Upserts: it looks for a row with the same news id and app code and updates every column if
	 * one exists, otherwise it inserts. Repeated calls for one item leave a single row per app
	 * code, while the same id under two app codes gives two rows.
	 */
	public void addNew(News news, String appCode) {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", news.getID());
		values.put("placeapp_pro_title", news.getTitle());
		values.put("placeapp_pro_date", news.getDate());
		values.put("placeapp_pro_description", news.getDescription());
		values.put("placeapp_pro_url", news.getUrl());
		values.put("placeapp_pro_photo", news.getPhoto());
		values.put("placeapp_pro_video", news.getVideo());
		values.put("placeapp_pro_news_text_publish", news.getNewsTextPublish());
		values.put("placeapp_pro_app_code", appCode);
		Cursor cursor = mContext.getContentResolver().query(
				newsUri,
				null,
				"placeapp_pro_id=? AND placeapp_pro_app_code=?",
				new String[] { String.valueOf(news.getID()), appCode }, null);
		if (cursor.moveToFirst())
			mContext.getContentResolver().update(
					newsUri,
					values,
					"placeapp_pro_id=? AND placeapp_pro_app_code=?",
					new String[] { String.valueOf(news.getID()), appCode });
		else
			mContext.getContentResolver().insert(newsUri, values);

		// The cursor is used only to test for a match, and it is closed after the write on both
		// branches.
		cursor.close();
	}

	/**
	 * Deletes every favourite regardless of app code and returns true only if at least one row
	 * went. Photo cache entries are evicted first because the query needs the very rows that the
	 * delete then removes.
	 */
	public boolean clearNews() {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(newsUri,
				new String[] { "placeapp_pro_id", "placeapp_pro_photo" }, null,
				null, null);
		while (cursor.moveToNext()) {
			// The disk cache key is built from the urlpicture config value, the news id and the
			// stored photo name. For id 42 and photo a.jpg it is the urlpicture value followed by
			// /upload/news/42/a.jpg, and only a file cached under exactly this string is found and
			// deleted.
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
		// Clears the entire in-memory image cache, so unrelated images are also reloaded the next
		// time they are shown.
		ImageLoader.getInstance().clearMemoryCache();
		int rows = mContext.getContentResolver().delete(newsUri, null, null);
		return (rows > 0);
	}

	/**
	 * Same clean-up as clearNews, but limited to one news id under one app code; returns false
	 * when no such favourite existed.
	 */
	public boolean deleteNew(long newId, String appCode) {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(
				newsUri,
				new String[] { "placeapp_pro_id", "placeapp_pro_photo" },
				"placeapp_pro_id=? AND placeapp_pro_app_code=?",
				new String[] { String.valueOf(newId), appCode }, null);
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
				"placeapp_pro_id=? AND placeapp_pro_app_code=?",
				new String[] { String.valueOf(newId), appCode });
		return (rows > 0);
	}

	/**
	 * Returns an empty list when the app code has no favourites. Rows come sorted by title, not by
	 * date.
	 */
	public ArrayList<News> getAll(String appCode) throws SQLException {
		ArrayList<News> newsList = new ArrayList<News>();
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(newsUri, null,
				"placeapp_pro_app_code=?", new String[] { appCode },
				"placeapp_pro_title ASC");
		while (c.moveToNext()) {
			newsList.add(getNewsFromCursor(c));
		}
		c.close();
		return newsList;
	}

	/**
	 * Reads columns by name, so the cursor must carry all eight mapped columns, as the null
	 * projection in getAll gives. The app code and local id are not copied into the News.
	 */
	public News getNewsFromCursor(Cursor c) {
		News n = new News();
		n.setDate(c.getLong(c.getColumnIndex("placeapp_pro_date")));
		n.setID(c.getLong(c.getColumnIndex("placeapp_pro_id")));
		n.setTitle(c.getString(c.getColumnIndex("placeapp_pro_title")));
		n.setUrl(c.getString(c.getColumnIndex("placeapp_pro_url")));
		n.setPhoto(c.getString(c.getColumnIndex("placeapp_pro_photo")));
		n.setDescription(c.getString(c.getColumnIndex("placeapp_pro_description")));
		n.setVideo(c.getString(c.getColumnIndex("placeapp_pro_video")));
		n.setNewsTextPublish(c.getString(c
				.getColumnIndex("placeapp_pro_news_text_publish")));
		return n;
	}
}
