package com.pribedor.placeapp.controls.db.crmclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crmclient.Bill;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class BillsTableAdapter.
 */
public class BillsTableAdapter {

	/** The m instance. */
	private static BillsTableAdapter mInstance;

	// All column names
	/** The Constant TABLE_NAME. */
	public static final String TABLE_NAME = "bill";
	
	/** The col id. */
	public static String COL_ID = "id";
	
	/** The col project id. */
	public static String COL_PROJECT_ID = "project_id";
	
	/** The col date. */
	public static String COL_DATE = "created_date";
	
	/** The col title. */
	public static String COL_TITLE = "title";
	
	/** The col status. */
	public static String COL_STATUS = "bill_status";
	
	/** The col url. */
	public static String COL_URL = "url";
	
	/** The col device sigle. */
	public static String COL_DEVICE_SIGLE = "device_sigle";
	
	/** The col total ttc. */
	public static String COL_TOTAL_TTC = "total_ttc";
	
	/** The col reference. */
	public static String COL_REFERENCE = "reference";

	/** The Constant CREATE_TABLE. */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " text primary key, "
			+ COL_PROJECT_ID + " text, " + COL_DATE
			+ " integer default 0, " + COL_TITLE + " text, " + COL_STATUS
			+ " integer default 1, " + COL_URL + " text, " + COL_DEVICE_SIGLE
			+ " text, " + COL_TOTAL_TTC + " text, " + COL_REFERENCE + " text)";

	/** The m context. */
	private Context mContext;

	/**
	 * Instantiates a new bills table adapter.
	 *
	 * @param context the context
	 */
	private BillsTableAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Gets the single instance of BillsTableAdapter.
	 *
	 * @return single instance of BillsTableAdapter
	 */
	public static BillsTableAdapter getInstance() {
		// The check and the assignment are not synchronized, so concurrent first calls may each
		// create an instance.
		if (mInstance == null) {
			mInstance = new BillsTableAdapter(IApplication.getInstance());
		}
		return mInstance;
	}

	/**
	 * Delete.
	 *
	 * @param id the id
	 */
	public void delete(long id) {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The id column is text while the value is a long concatenated into the clause, so it is
		// compared as a number against text ids.
		mContext.getContentResolver().delete(url, COL_ID + "=" + id, null);
	}

	/**
	 * Adds the given bills.
	 *
	 * @param list the list
	 * @return the number of inserted rows
	 */
	public int add(List<Bill> list) {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// An empty list gives an empty array, so nothing is inserted and 0 is returned.
		ContentValues values[] = new ContentValues[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Bill item = list.get(i);
			ContentValues value = new ContentValues();
			// Rows are keyed by the text id, so a bill whose id is already stored replaces that
			// row under the provider's CONFLICT_REPLACE.
			value.put(COL_ID, item.getId());
			value.put(COL_PROJECT_ID, item.getProjectId());
			value.put(COL_DATE, item.getDate());
			value.put(COL_TITLE, item.getTitle());
			value.put(COL_STATUS, item.getStatus());
			value.put(COL_URL, item.getUrl());
			value.put(COL_DEVICE_SIGLE, item.getDeviceSigle());
			value.put(COL_TOTAL_TTC, item.getTotalTtc());
			value.put(COL_REFERENCE, item.getReference());
			values[i] = value;
		}
		return mContext.getContentResolver().bulkInsert(url, values);
	}

	/**
	 * Adds or updates the given bill.
	 *
	 * @param bill the bill
	 * @return the id of the bill
	 */
	public String addOrUpdate(Bill bill) {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues value = new ContentValues();
		value.put(COL_ID, bill.getId());
		value.put(COL_PROJECT_ID, bill.getProjectId());
		value.put(COL_DATE, bill.getDate());
		value.put(COL_TITLE, bill.getTitle());
		value.put(COL_STATUS, bill.getStatus());
		value.put(COL_URL, bill.getUrl());
		value.put(COL_DEVICE_SIGLE, bill.getDeviceSigle());
		value.put(COL_TOTAL_TTC, bill.getTotalTtc());
		value.put(COL_REFERENCE, bill.getReference());
		// String.valueOf turns a null id into the text "null", which then becomes the lookup
		// argument.
		String[] idArgs = new String[] { String.valueOf(bill.getId()) };
		// A lookup first chooses between insert and update; the two steps are not atomic, so a
		// concurrent insert between them can still happen.
		Cursor c = mContext.getContentResolver().query(url, null,
				COL_ID + "=?", idArgs, null);
		// An update keeps the row in place, while insert uses CONFLICT_REPLACE, which deletes the
		// old row and adds a new one.
		if (c.getCount() == 0) {
			mContext.getContentResolver().insert(url, value);
		} else {
			mContext.getContentResolver().update(url, value,
					COL_ID + "=?", idArgs);
		}
		c.close();
		return bill.getId();
	}

	/**
	 * Clear.
	 *
	 * @return true, if successful
	 */
	public boolean clear() {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		return mContext.getContentResolver().delete(url, null, null) > 0;
	}

	/**
	 * Clear.
	 *
	 * @param projectId the project id
	 * @return true, if successful
	 */
	public boolean clear(String projectId) {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The id is bound as an argument, so its text is never parsed as SQL.
		return mContext.getContentResolver().delete(url,
				COL_PROJECT_ID + "=?", new String[] { projectId }) > 0;
	}

	/**
	 * Gets the bills of the given project.
	 *
	 * @param projectId the project id
	 * @return the bills of the project
	 */
	public ArrayList<Bill> getByProjectById(String projectId) {
		ArrayList<Bill> list = new ArrayList<Bill>();
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(url, null,
				COL_PROJECT_ID + "=?", new String[] { projectId },
				COL_DATE + " DESC");
		while (cursor.moveToNext()) {
			Bill item = getBillFromCursor(cursor);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	/**
	 * Gets the bill from cursor.
	 *
	 * @param cursor the cursor
	 * @return the bill from cursor
	 */
	private Bill getBillFromCursor(Cursor cursor) {
		Bill item = new Bill();
		item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
		item.setProjectId(cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
		item.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		item.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		item.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
		// Status is read as an int, and the column defaults to 1 when a row is stored without it.
		item.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
		item.setDeviceSigle(cursor.getString(cursor.getColumnIndex(COL_DEVICE_SIGLE)));
		item.setTotalTtc(cursor.getString(cursor.getColumnIndex(COL_TOTAL_TTC)));
		item.setReference(cursor.getString(cursor.getColumnIndex(COL_REFERENCE)));
		return item;
	}
}
