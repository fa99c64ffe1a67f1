/*
 * Keeps favourite pictures per app code in a local table through the app's content provider.
 * addPicture upserts a picture keyed by its id and app code, and deletePicture removes that pair.
 * getPictures returns every picture of one app code sorted by title, building each Picture inline
 * from the cursor.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.Picture;

import java.util.ArrayList;

public class PicturesFavTableAdapter {
	public static final String TABLE_NAME = "placeapp_pro_fav_pictures";
	private Context mContext;

	/**
	 * No primary key is declared, so the id and app code pair stays unique only because addPicture
	 * updates instead of inserting when the pair already exists. placeapp_pro_category_id falls
	 * back to 0 when no value is given.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (placeapp_pro_id integer, "
			+ "placeapp_pro_title text, "

			+ "placeapp_pro_article_id integer not null, "

			+ "placeapp_pro_url text, "

			+ "placeapp_pro_city text, "

			+ "placeapp_pro_city_cp text, "

			+ "placeapp_pro_category_id integer default 0, "

			+ "placeapp_pro_app_code text, "

			+ "placeapp_pro_order integer not null)";

	public PicturesFavTableAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void addPicture(Picture picture, String appCode) {
		Uri picturesUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values = new ContentValues();

		values.put("placeapp_pro_id", picture.getID());
		values.put("placeapp_pro_category_id", picture.getCatId());

		// Title, city and city_cp are put only when present. On update, an absent value leaves the
		// stored one unchanged; on insert, it leaves the column null.
		if (picture.getTitle() != null)
			values.put("placeapp_pro_title", picture.getTitle());
		values.put("placeapp_pro_article_id", picture.getArticleID());
		values.put("placeapp_pro_url", picture.getUrl());

		if (picture.getCity() != null)
			values.put("placeapp_pro_city", picture.getCity());

		if (picture.getCityCP() != null)
			values.put("placeapp_pro_city_cp", picture.getCityCP());
		// The order is stored, but getPictures neither sorts by it nor reads it back.
		values.put("placeapp_pro_order", picture.getOrder());
		values.put("placeapp_pro_app_code", appCode);

		// Only the id column is fetched because the cursor serves only as an existence test.
		Cursor cursor = mContext
				.getContentResolver()
				.query(picturesUri, new String[] { "placeapp_pro_id" },
						"placeapp_pro_id=? AND placeapp_pro_app_code=?",
						new String[] { String.valueOf(picture.getID()), appCode },
						null);
		// Updates when the pair exists, otherwise inserts. The same id under another app code
		// counts as a separate favourite.
		if (cursor.moveToFirst())
			mContext.getContentResolver().update(
					picturesUri,
					values,
					"placeapp_pro_id=? AND placeapp_pro_app_code=?",
					new String[] { String.valueOf(picture.getID()), appCode });
		else
			mContext.getContentResolver().insert(picturesUri, values);

		cursor.close();
	}

	/**
	 * Returns false when no favourite with this id exists for the app code. No image cache is
	 * touched here, unlike the news adapters.
	 */
	public boolean deletePicture(long pictureId, String appCode) {
		Uri pictrureUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int rows = mContext.getContentResolver().delete(
				pictrureUri,
				"placeapp_pro_id=? AND placeapp_pro_app_code=?",
				new String[] { String.valueOf(pictureId), appCode });
		return (rows > 0);
	}

	public ArrayList<Picture> getPictures(String appCode) throws SQLException {
		ArrayList<Picture> pictures = new ArrayList<Picture>();

		Uri pictureUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor pictureCursor = mContext.getContentResolver().query(pictureUri,
				null,
				"placeapp_pro_app_code=?", new String[] { appCode },
				"placeapp_pro_title ASC");
		// The do-while runs only after moveToFirst succeeds, so no rows give an empty list. The
		// order and app code are not copied onto the Picture.
		if (pictureCursor.moveToFirst()) {
			do {
				Picture picture = new Picture();
				picture.setID(pictureCursor.getLong(pictureCursor
						.getColumnIndex("placeapp_pro_id")));
				picture.setCatId(pictureCursor.getInt(pictureCursor
						.getColumnIndex("placeapp_pro_category_id")));
				picture.setTitle(pictureCursor.getString(pictureCursor
						.getColumnIndex("placeapp_pro_title")));
				picture.setArticleID(pictureCursor.getInt(pictureCursor
						.getColumnIndex("placeapp_pro_article_id")));
				picture.setUrl(pictureCursor.getString(pictureCursor
						.getColumnIndex("placeapp_pro_url")));
				picture.setCity(pictureCursor.getString(pictureCursor
						.getColumnIndex("placeapp_pro_city")));
				picture.setCityCP(pictureCursor.getString(pictureCursor
						.getColumnIndex("placeapp_pro_city_cp")));
				pictures.add(picture);
			} while (pictureCursor.moveToNext());
		}
		pictureCursor.close();
		return pictures;
	}
}
