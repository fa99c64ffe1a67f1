/*
 * Stores itineraries in a local table through the app's content provider: add inserts one Itinary,
 * getAll reads every row back into Itinary objects, and clear empties the table. Rows are keyed by
 * the itinerary's string ID. The query sets no sort order, so getAll returns rows in the order the
 * provider yields them.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.Itinary;

import java.util.ArrayList;

/**
 * The constructor is private, so the only way to get an adapter is getInstance.
 */
@SuppressWarnings("static-access")
public class ItinaryTableAdapter {

	// Table Name
	public static final String TABLE_NAME = "placeapp_pro_itinary";

	// Database Column Name
	public static final String PR_ID = "placeapp_pro_id";
	public static final String PR_TITLE = "placeapp_pro_title";
	public static final String PR_DESCRIPTION = "placeapp_pro_description";
	public static final String PR_TIME = "placeapp_pro_time";
	public static final String PR_LEVEL = "placeapp_pro_level";
	public static final String PR_VISU1 = "placeapp_pro_visu1";
	public static final String PR_VISU2 = "placeapp_pro_visu2";
	public static final String PR_VISU3 = "placeapp_pro_visu3";

	// Database creation sql statement
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + PR_ID + " text primary key, " + PR_TITLE
			+ " text, " + PR_DESCRIPTION + " text, " + PR_TIME + " text, "
			+ PR_LEVEL + " text, " + PR_VISU1 + " text, " + PR_VISU2
			+ " text, " + PR_VISU3 + " text)";

	private Context mContext;

	/**
	 * Only reached from getInstance, which passes the application context.
	 */
	@SuppressWarnings("unused")
	private ItinaryTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Built on the first getInstance call and returned to every later caller.
	 */
	private static ItinaryTableAdapter mInstance;

	/**
	 * Lazily creates the shared instance; later context arguments are ignored.
	 */
	public static ItinaryTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ItinaryTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * PR_ID is a text primary key, so adding an itinerary whose ID is already stored conflicts
	 * with the existing row.
	 */
	public void add(Itinary itinary) {

		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues initialValues = new ContentValues();
		initialValues.put(ItinaryTableAdapter.PR_ID, itinary.getId());
		initialValues.put(ItinaryTableAdapter.PR_TITLE, itinary.getTitle());
		initialValues.put(ItinaryTableAdapter.PR_DESCRIPTION,
				itinary.getDescription());
		
		// check time
		if(!TextUtils.isEmpty(itinary.getTime())) {
			// A null or empty time is left out, so the column stays null in the new row.
			initialValues.put(ItinaryTableAdapter.PR_TIME,
					itinary.getTime());
		}
		
		// check level
		if(!TextUtils.isEmpty(itinary.getLevel())) {
			// Same rule as time: an empty level is not written and reads back as null.
			initialValues.put(ItinaryTableAdapter.PR_LEVEL,
					itinary.getLevel());
		}

		initialValues.put(ItinaryTableAdapter.PR_VISU1, itinary.getVisu1());
		initialValues.put(ItinaryTableAdapter.PR_VISU2, itinary.getVisu2());
		initialValues.put(ItinaryTableAdapter.PR_VISU3, itinary.getVisu3());

		ContentResolver cr = mContext.getContentResolver();
		cr.insert(mUri, initialValues);
	}

	/**
	 * Deletes every row; returns true when at least one existed.
	 */
	public boolean clear() {
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int result = mContext.getContentResolver().delete(mUri, null, null);
		return (result > 0);
	}

	/**
	 * Returns all itineraries, or an empty list when the table has no rows.
	 */
	public ArrayList<Itinary> getAll() {
		ArrayList<Itinary> lstItems = new ArrayList<Itinary>();

		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(mUri, null, null,
				null, null);

		if (cursor.moveToFirst()) {
			do {
				Itinary itinary = new Itinary();
				itinary.setId(cursor.getString(cursor
						.getColumnIndex(ItinaryTableAdapter.PR_ID)));
				itinary.setTitle(cursor.getString(cursor
						.getColumnIndex(ItinaryTableAdapter.PR_TITLE)));
				itinary.setDescription(cursor.getString(cursor
						.getColumnIndex(ItinaryTableAdapter.PR_DESCRIPTION)));
				// Level and time come back null for rows where add skipped them.
				itinary.setLevel(cursor.getString(cursor
						.getColumnIndex(ItinaryTableAdapter.PR_LEVEL)));
				itinary.setTime(cursor.getString(cursor
						.getColumnIndex(ItinaryTableAdapter.PR_TIME)));
				itinary.setVisu1(cursor.getString(cursor
						.getColumnIndex(ItinaryTableAdapter.PR_VISU1)));
				itinary.setVisu2(cursor.getString(cursor
						.getColumnIndex(ItinaryTableAdapter.PR_VISU2)));
				itinary.setVisu3(cursor.getString(cursor
						.getColumnIndex(ItinaryTableAdapter.PR_VISU3)));
				lstItems.add(itinary);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return lstItems;
	}
}
