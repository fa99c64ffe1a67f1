/*
 * Stores notification themes, each an id, title and email, in a table reached through the app's
 * content provider. addTheme inserts one theme, getAll reads them all back, and clear empties the
 * table.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.NotifyTheme;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NotifyThemesTableAdapter {
	public static final String TABLE_NAME = "placeapp_pro_notify_themes";
	private Context mContext;

	/**
	 * The theme id is a text primary key, so ids are unique within the table.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + "placeapp_pro_id text primary key, "
			+ "placeapp_pro_title text, "

			+ "placeapp_pro_email text" + ")";

	public NotifyThemesTableAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void addTheme(NotifyTheme theme) {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", theme.getId());
		values.put("placeapp_pro_title", theme.getTitle());
		values.put("placeapp_pro_email", theme.getEmail());
		// Inserts without first looking for an existing id, unlike the upsert in the favourite
		// adapters.
		mContext.getContentResolver().insert(newsUri, values);
	}

	public boolean clear() {
		Uri newsUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int rows = mContext.getContentResolver().delete(newsUri, null, null);
		// The image loader's memory cache is cleared as well, after the rows are deleted.
		ImageLoader.getInstance().clearMemoryCache();
		return (rows > 0);
	}

	public ArrayList<NotifyTheme> getAll() throws SQLException {
		ArrayList<NotifyTheme> themes = new ArrayList<NotifyTheme>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// No sort order is given, so rows come back in whatever order the provider returns them.
		Cursor cursor = mContext.getContentResolver()
				.query(uri, null, null, null, null);

		// moveToFirst guards the do-while loop, so an empty table yields an empty list.
		if (cursor.moveToFirst()) {
			do {
				themes.add(getThemeFrocursor(cursor));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return themes;
	}

	private NotifyTheme getThemeFrocursor(Cursor cursor) {
		NotifyTheme theme = new NotifyTheme();
		theme.setId(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_id")));
		theme.setTitle(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_title")));
		theme.setEmail(cursor.getString(cursor
				.getColumnIndex("placeapp_pro_email")));
		return theme;
	}
}
