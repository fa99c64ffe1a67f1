/*
 * Stores EventCategory objects as rows of the category table and reads them back, with every call
 * going through ContentProviderDB via a URI formed by appending the table name to CONTENT_URI. A
 * single lazily created instance holds the application context. Each boolean field is written as 1
 * or 0 and read back as true only when the stored value equals 1. Writes go through bulkInsert, so
 * a category whose id already exists replaces the old row. All readers build objects with the
 * shared getCategoryFromCursor.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.EventCategory;

import java.util.ArrayList;
import java.util.List;

public class EventCategoryTableAdapter {
	/**
	 * This is the application context passed in by getInstance, so the singleton does not keep an
	 * Activity alive.
	 */
	private Context mContext;

	public static final String TABLE_NAME = "category";

	private static EventCategoryTableAdapter mInstance;

	/**
	 * These names are not final, but CREATE_TABLE is built from them once when the class loads;
	 * reassigning one later would make queries name a column the table does not have.
	 */
	public static String COL_ID = "id";
	public static String COL_NAME = "name";
	public static String COL_PICTURE = "picture";
	public static String COL_IS_AMPM = "is_ampm";
	public static String COL_IS_TITLE = "is_title";
	public static String COL_IS_BEGIN_DATE = "is_begin_date";
	public static String COL_IS_END_DATE = "is_end_date";
	public static String COL_IS_DURATION = "is_duration";
	public static String COL_IS_SHOWPAST = "is_showpast";
	public static String COL_IS_DESC = "is_desc";
	public static String COL_IS_INTENSITE = "is_intensite";
	public static String COL_IS_MODIFY_PAST = "is_modify_past";
	public static String COL_RECIPIENT = "recipient";
	public static String COL_CAT_RECIPIENT = "EventCatRecipient";
	public static String COL_IS_LOCATION = "is_location";

	/**
	 * id is an integer primary key, so the provider's replace-on-conflict insert overwrites the
	 * stored category that has the same id.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID
			+ " integer primary key, " + COL_NAME + " text, " + COL_PICTURE + " text, " + COL_IS_AMPM + " integer, "
			+ COL_IS_TITLE + " integer, " + COL_IS_BEGIN_DATE + " integer, " + COL_IS_END_DATE + " integer, "
			+ COL_IS_DURATION + " integer, " + COL_IS_SHOWPAST + " integer, " + COL_IS_DESC + " integer, "
			+ COL_IS_INTENSITE + " integer, " + COL_IS_MODIFY_PAST + " integer, " + COL_RECIPIENT + " text, "
			+ COL_CAT_RECIPIENT + " text, " + COL_IS_LOCATION + " integer)";

	private EventCategoryTableAdapter(Context context) {
		this.mContext = context;
	}

	public static EventCategoryTableAdapter getInstance(Context context) {
		// The lazy creation is not synchronized, and only the first caller's context is kept;
		// contexts passed on later calls are ignored.
		if (mInstance == null)
			mInstance = new EventCategoryTableAdapter(context.getApplicationContext());

		return mInstance;
	}

	public int getCount() {
		Uri table = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// The projection asks for COUNT(*), so the cursor holds one row with the count in column
		// 0; an empty table gives 0.
		Cursor cursor = mContext.getContentResolver().query(table, new String[] { "COUNT(*)" }, null, null, null);
		int count = 0;

		if (cursor.moveToFirst())
			count = cursor.getInt(0);

		cursor.close();

		return count;
	}

	/**
	 * Builds one ContentValues per category in list order and sends them as one batch; the result
	 * is the provider's count of inserted rows, which is 0 for an empty list or when a failure
	 * rolls the batch back.
	 */
	public int add(List<EventCategory> categoryList) {

		Uri table = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[categoryList.size()];
		for (int i = 0; i < categoryList.size(); i++) {
			EventCategory category = categoryList.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_ID, category.getId());
			cv.put(COL_NAME, category.getName());
			cv.put(COL_PICTURE, category.getLogo());
			// SQLite has no boolean type, so each flag is stored as 1 or 0, and
			// getCategoryFromCursor turns it back with == 1.
			cv.put(COL_IS_AMPM, category.isAMPM() ? 1 : 0);
			cv.put(COL_IS_TITLE, category.isTitle() ? 1 : 0);
			cv.put(COL_IS_BEGIN_DATE, category.isBeginDate() ? 1 : 0);
			cv.put(COL_IS_END_DATE, category.isEndDate() ? 1 : 0);
			cv.put(COL_IS_DURATION, category.isDuration() ? 1 : 0);
			cv.put(COL_IS_SHOWPAST, category.isShowPast() ? 1 : 0);
			cv.put(COL_IS_DESC, category.isDescription() ? 1 : 0);
			cv.put(COL_IS_INTENSITE, category.isIntensite() ? 1 : 0);
			cv.put(COL_IS_MODIFY_PAST, category.isModifyPast() ? 1 : 0);

			cv.put(COL_RECIPIENT, category.getRecipient());
			cv.put(COL_CAT_RECIPIENT, category.getEventCatRecipient());
			cv.put(COL_IS_LOCATION, category.isLocation() ? 1 : 0);
			contentValues[i] = cv;

		}
		return mContext.getContentResolver().bulkInsert(table, contentValues);
	}

	public boolean clear() {
		Uri table = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// A null selection deletes every row; the result is true only if at least one row was
		// removed, so clearing an empty table returns false.
		return mContext.getContentResolver().delete(table, null, null) > 0;
	}

	public ArrayList<EventCategory> getAll() {
		ArrayList<EventCategory> categoryList = new ArrayList<EventCategory>();

		Uri table = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// A null projection returns every column, which getCategoryFromCursor needs; rows come
		// back sorted by name in ascending order.
		Cursor cursor = mContext.getContentResolver().query(table, null, null, null, COL_NAME);

		while (cursor.moveToNext()) {
			EventCategory category = getCategoryFromCursor(cursor);

			categoryList.add(category);
		}

		cursor.close();

		return categoryList;
	}
	
	public ArrayList<EventCategory> getAllProfileCategory() {
		ArrayList<EventCategory> categoryList = new ArrayList<EventCategory>();

		Uri table = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// Only rows whose EventCatRecipient equals one of the two literal codes are kept; rows
		// with any other value, or with null, are left out.
		Cursor cursor = mContext.getContentResolver().query(table, null, COL_CAT_RECIPIENT + "='COL' OR "+COL_CAT_RECIPIENT +"='MC2'", null, COL_NAME);

		while (cursor.moveToNext()) {
			EventCategory category = getCategoryFromCursor(cursor);

			categoryList.add(category);
		}

		cursor.close();

		return categoryList;
	}

	public boolean isAMPM(long id) {
		boolean isAMPM = false;
		Uri table = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// The id is a long, so concatenating it into the selection yields only digits and an
		// optional minus sign; with no matching row, false is returned.
		Cursor cursor = mContext.getContentResolver().query(table, null, COL_ID + "=" + id, null, null);

		if (cursor.moveToFirst()) {
			isAMPM = cursor.getInt(cursor.getColumnIndex(COL_IS_AMPM)) == 1;
		}

		cursor.close();

		return isAMPM;
	}

	public EventCategory getById(long id) {
		EventCategory category = null;
		Uri table = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(table, null, COL_ID + "=" + id, null, null);

		// Returns null when no category has this id.
		if (cursor.moveToFirst()) {
			category = getCategoryFromCursor(cursor);
		}

		cursor.close();

		return category;
	}

	/**
	 * Reads only the cursor's current row and does not move it. The cursor must contain every
	 * column, since getColumnIndex returns -1 for a missing name.
	 */
	private EventCategory getCategoryFromCursor(Cursor cursor) {
		EventCategory category = new EventCategory();
		category.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		category.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		category.setLogo(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
		category.setAMPM(cursor.getInt(cursor.getColumnIndex(COL_IS_AMPM)) == 1);
		category.setTitle(cursor.getInt(cursor.getColumnIndex(COL_IS_TITLE)) == 1);
		category.setBeginDate(cursor.getInt(cursor.getColumnIndex(COL_IS_BEGIN_DATE)) == 1);
		category.setEndDate(cursor.getInt(cursor.getColumnIndex(COL_IS_END_DATE)) == 1);
		category.setDuration(cursor.getInt(cursor.getColumnIndex(COL_IS_DURATION)) == 1);
		category.setShowPast(cursor.getInt(cursor.getColumnIndex(COL_IS_SHOWPAST)) == 1);
		category.setDescription(cursor.getInt(cursor.getColumnIndex(COL_IS_DESC)) == 1);
		category.setIntensite(cursor.getInt(cursor.getColumnIndex(COL_IS_INTENSITE)) == 1);
		category.setModifyPast(cursor.getInt(cursor.getColumnIndex(COL_IS_MODIFY_PAST)) == 1);
		category.setRecipient(cursor.getString(cursor.getColumnIndex(COL_RECIPIENT)));
		category.setEventCatRecipient(cursor.getString(cursor.getColumnIndex(COL_CAT_RECIPIENT)));
		category.setLocation(cursor.getInt(cursor.getColumnIndex(COL_IS_LOCATION)) == 1);
		return category;
	}
}
