/*
 * Keeps ticket categories, each just an id and a name, in the ticket_category table, reached
 * through the content provider with TABLE_NAME appended to ContentProviderDB.CONTENT_URI. A single
 * instance created on first use holds the application context. Categories are written in bulk or
 * upserted one by one, and read back as a full list.
 */
package com.pribedor.placeapp.controls.db.crmclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crmclient.TicketCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO access class of TicketCategory table
 */
public class TicketCategoryTableAdapter {

	public static       String    COL_ID = "id";
	public static       String    COL_NAME = "name";
	
	private static TicketCategoryTableAdapter mInstance;
	public static final String TABLE_NAME = "ticket_category";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_ID + " text primary key, " 
			+ COL_NAME + " text)";

	private Context mContext;

	private TicketCategoryTableAdapter(Context context) {
		mContext = context;
	}

	public static TicketCategoryTableAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new TicketCategoryTableAdapter(IApplication.getInstance());
		}
		return mInstance;
	}

	public void delete(long id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null);
	}

	/**
	 * All categories go to the provider in one bulkInsert call, in list order. The return value is
	 * the row count the provider reports.
	 */
	public int add(List<TicketCategory> categories) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[categories.size()];

		for (int i = 0; i < categories.size(); i++) {
			TicketCategory category = categories.get(i);
			
			ContentValues values = new ContentValues();
			values.put(COL_ID, category.getId());
			values.put(COL_NAME, category.getName());

			contentValues[i] = values;
		}

		int number = mContext.getContentResolver().bulkInsert(uri,
				contentValues);
		
		return number;
	}

	
	/**
	 * Queries by id first, then inserts when no row exists and otherwise overwrites the name of
	 * the existing row. The id is returned unchanged.
	 */
	public String addOrUpdate(TicketCategory category) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values = new ContentValues();
		values.put(COL_ID, category.getId());
		values.put(COL_NAME, category.getName());

		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_ID + "=?", new String[]{String.valueOf(category.getId())}, null);

		if (cursor.getCount() == 0) {
			mContext.getContentResolver().insert(uri, values);
		} else {
			mContext.getContentResolver().update(uri, values,
					COL_ID + "=?", new String[]{String.valueOf(category.getId())});
		}
		cursor.close();

		return category.getId();
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int rowCount = mContext.getContentResolver().delete(uri, null, null);
		return rowCount > 0;
	}

	/**
	 * Returns every category sorted by the name column, and an empty table gives an empty list.
	 */
	public ArrayList<TicketCategory> getAll(String orderBy) {
		ArrayList<TicketCategory> list = new ArrayList<TicketCategory>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null,
				COL_NAME);

		while (cursor.moveToNext()) {
			list.add(getCategoryFromCursor(cursor));
		}
		cursor.close();

		return list;
	}
	
	/**
	 * Maps the current cursor row to a TicketCategory by column name, while the caller moves and
	 * closes the cursor.
	 */
	private TicketCategory getCategoryFromCursor(Cursor cursor) {
		TicketCategory category = new TicketCategory();

		category.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
		category.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		
		return category;
	}
}
