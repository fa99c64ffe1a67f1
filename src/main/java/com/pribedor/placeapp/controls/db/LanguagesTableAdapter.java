/*
 * Stores the list of languages in a local table through the app's content provider, each row
 * holding a string ID, a title and an order chosen by the caller. addLanguage inserts one row,
 * getLanguages returns all rows sorted by that order, and the delete methods remove either every
 * row or one by ID. There is no shared instance; each caller builds one with a context.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.Language;

import java.util.ArrayList;

@SuppressWarnings("static-access")
public class LanguagesTableAdapter {

	// Table Name
	public static final String TABLE_NAME = "placeapp_pro_languages";

	// Database Column Name
	public static final String PR_ID = "placeapp_pro_id";
	public static final String PR_TITLE = "placeapp_pro_title";
	/**
	 * Sort key given to addLanguage; declared not null.
	 */
	public static final String PR_ORDER = "placeapp_pro_order";

	// Database creation sql statement
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + PR_ID + " text primary key, " + PR_TITLE
			+ " text, " + PR_ORDER + " integer not null)";

	private Context mContext;

	public LanguagesTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The language ID is a text primary key, so inserting an ID already stored conflicts with the
	 * existing row.
	 */
	public void addLanguage(Language language, int order) {

		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues initialValues = new ContentValues();
		initialValues.put(LanguagesTableAdapter.PR_ID, language.getID());
		initialValues.put(LanguagesTableAdapter.PR_TITLE, language.getTitle());
		initialValues.put(LanguagesTableAdapter.PR_ORDER, order);

		ContentResolver cr = mContext.getContentResolver();
		cr.insert(mUri, initialValues);
	}

	/**
	 * Deletes every language; returns true when any row was removed.
	 */
	public boolean clearLanguages() {
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int numRows = mContext.getContentResolver().delete(mUri, null, null);
		return (numRows > 0);
	}

	/**
	 * Deletes the row with this ID through a bound argument; returns false when no language has
	 * it.
	 */
	public boolean deleteLanguage(String languageID) {
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int numRows = mContext.getContentResolver().delete(
				mUri,
				LanguagesTableAdapter.PR_ID + "=?",
				new String[] { languageID });
		return (numRows > 0);
	}

	/**
	 * Returns languages sorted by order ascending, or an empty list when the table is empty.
	 */
	public ArrayList<Language> getLanguages() throws SQLException {
		ArrayList<Language> lstLanguages = new ArrayList<Language>();

		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(mUri,
				null, null, null, LanguagesTableAdapter.PR_ORDER + " ASC");

		if (cursor.moveToFirst()) {
			do {
				// Only ID and title are passed to Language; the order column is used for sorting
				// and not kept.
				Language language = new Language(
						cursor.getString(cursor
								.getColumnIndex(LanguagesTableAdapter.PR_ID)),
						cursor.getString(cursor
								.getColumnIndex(LanguagesTableAdapter.PR_TITLE)));
				lstLanguages.add(language);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return lstLanguages;
	}

}
