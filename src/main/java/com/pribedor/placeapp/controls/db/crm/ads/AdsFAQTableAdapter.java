/*
 * Keeps FAQ entries (an id, a question and a response) in the ads_faq table through the content
 * provider at ContentProviderDB.CONTENT_URI plus TABLE_NAME. add bulk-inserts entries, clear
 * deletes every row, and getAll reads them all back, converting each row through
 * getAdsFAQFromCursor. All calls use the one lazily created instance and the application context
 * it holds.
 */
package com.pribedor.placeapp.controls.db.crm.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.AdsFAQ;

import java.util.ArrayList;
import java.util.List;

public class AdsFAQTableAdapter {
	private static AdsFAQTableAdapter mInstance;
	private Context mContext;

	private AdsFAQTableAdapter(Context aContext) {
		mContext = aContext;
	}

	/**
	 * The first call stores the application context in a new instance. Later calls ignore their
	 * argument and return that instance.
	 */
	public static AdsFAQTableAdapter getInstance(Context aContext) {
		if (mInstance == null)
			mInstance = new AdsFAQTableAdapter(
					aContext.getApplicationContext());
		return mInstance;
	}

	/*** Create Table *****/
	public static final String TABLE_NAME = "ads_faq";

	public static String COL_ID = "id";
	public static String COL_QUESTION = "question";
	public static String COL_RESPONSE = "response";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer primary key," + COL_QUESTION
			+ " text, " + COL_RESPONSE + " text)";

	/**
	 * @category Operation on database
	 */

	public int add(List<AdsFAQ> aList) {
		// One ContentValues per entry, in list order. This only inserts; the result is the count
		// that bulkInsert reports.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] insertValues = new ContentValues[aList.size()];
		for (int i = 0; i < aList.size(); i++) {
			AdsFAQ g = aList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_QUESTION, g.getQuestion());
			values.put(COL_ID, g.getId());
			values.put(COL_RESPONSE, g.getResponse());
			insertValues[i] = values;
		}
		return mContext.getContentResolver().bulkInsert(uri, insertValues);
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// An unfiltered delete empties the table. It returns false if no rows were removed.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	public ArrayList<AdsFAQ> getAll() {
		ArrayList<AdsFAQ> listResult = new ArrayList<AdsFAQ>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// No sort order is given, so entries come back in whatever order the provider returns
		// them.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, null		);
		while (c.moveToNext()) {
			listResult.add(getAdsFAQFromCursor(c));
		}
		c.close();
		return listResult;
	}


	/**
	 * Maps the current row by column name, which needs the query's null projection so that all
	 * three columns are present.
	 */
	private AdsFAQ getAdsFAQFromCursor(Cursor aC) {
		AdsFAQ rs = new AdsFAQ();
		rs.setId(aC.getLong(aC.getColumnIndex(COL_ID)));
		rs.setQuestion(aC.getString(aC.getColumnIndex(COL_QUESTION)));
		rs.setResponse(aC.getString(aC.getColumnIndex(COL_RESPONSE)));
		return rs;
	}
}
