package com.pribedor.placeapp.controls.db.crm.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.SMS;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class SMSTableAdapter.
 */
public class SMSTableAdapter {

	/** The m instance. */
	private static SMSTableAdapter mInstance;

	// All column names
	/** The Constant TABLE_NAME. */
	public static final String TABLE_NAME = "sms";
	
	/** The col id. */
	public static String COL_ID = "id";
	
	/** The col user id. */
	public static String COL_USER_ID = "user_id";
	
	/** The col type. */
	public static String COL_TYPE = "type";
	
	/** The col date. */
	public static String COL_DATE = "sms_date";
	
	/** The col title. */
	public static String COL_TITLE = "title";
	
	/** The col content. */
	public static String COL_CONTENT = "content";
	
	/** The col type id. */
	public static String COL_TYPE_ID = "type_id";
	
	/** The col is activated. */
	public static String COL_IS_ACTIVATED = "is_activated";
	
	/** The col recipient. */
	public static String COL_RECIPIENT = "recipient";

	/** The Constant CREATE_TABLE. */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer primary key,"
			+ COL_USER_ID + " integer default 0," + COL_TYPE + " text,"
			+ COL_DATE + " integer default 0," + COL_TITLE + " text,"
			+ COL_CONTENT + " text," + COL_TYPE_ID + " integer,"
			+ COL_IS_ACTIVATED + " integer default 0," + COL_RECIPIENT
			+ " text)";

	/** The m context. */
	private Context mContext;

	/**
	 * Instantiates a new SMS table adapter.
	 *
	 * @param context the context
	 */
	private SMSTableAdapter(Context context) {
		// The application context is what getInstance passes in, so the singleton does not keep an
		// activity alive.
		mContext = context;
	}

	/**
	 * Gets the single instance of SMSTableAdapter.
	 *
	 * @param context the context
	 * @return single instance of SMSTableAdapter
	 */
	public static SMSTableAdapter getInstance(Context context) {
		// The check and the assignment are not synchronized, so two threads calling this at once
		// can each build an instance; only the last one assigned is kept.
		if (mInstance == null) {
			// Only the first caller's context is used; later calls ignore their argument.
			mInstance = new SMSTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Adds the given messages.
	 *
	 * @param list the list
	 * @return the number of inserted rows
	 */
	public int add(List<SMS> list) {
		// The last path segment is the table name, which the provider reads back through
		// getTableName.
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// An empty list gives an empty array, and bulkInsert then inserts nothing and returns 0.
		ContentValues values[] = new ContentValues[list.size()];
		for (int i = 0; i < list.size(); i++) {
			SMS item = list.get(i);
			values[i] = new ContentValues();
			// The id is written explicitly, so a row with an existing id replaces it under the
			// provider's CONFLICT_REPLACE rather than adding a duplicate.
			values[i].put(COL_ID, item.getId());
			values[i].put(COL_USER_ID, item.getUserId());
			values[i].put(COL_TYPE, item.getType());
			values[i].put(COL_DATE, item.getCreatedDate());
			values[i].put(COL_TITLE, item.getTitle());
			values[i].put(COL_CONTENT, item.getText());
			values[i].put(COL_TYPE_ID, item.getTypeId());
			// The flag is stored as 0 or 1, matching the == 1 test in getSMSFromCursor and the
			// filter in getByType.
			values[i].put(COL_IS_ACTIVATED, item.isActived() ? 1 : 0);
			values[i].put(COL_RECIPIENT, item.getRecipient());
		}
		return mContext.getContentResolver().bulkInsert(url, values);
	}

	/**
	 * Adds the given message. A message without id gets a new negative
	 * local id.
	 *
	 * @param sms the sms
	 * @return the id of the message
	 */
	public long add(SMS sms) {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// An id of 0 marks a message not yet known to the server; it gets a local id one below the
		// smallest stored id, so local ids are always negative.
		if (sms.getId() == 0) {
			Cursor cursor = mContext.getContentResolver().query(url,
					new String[] { "min(" + COL_ID + ")" }, null, null, null);
			long id = -1;
			// min() over an empty table still yields one row, holding NULL, which getLong reads as
			// 0; 0 - 1 gives -1.
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
				id--;
				// If every stored id is positive, say a minimum of 5, then 5 - 1 = 4 would clash
				// with server ids, so the first local id is forced to -1 instead.
				if (id >= 0) {
					id = -1;
				}
			}
			cursor.close();
			// The object is changed in place, so the caller sees the new id as well as getting it
			// back as the return value.
			sms.setId(id);
		}

		ContentValues values = new ContentValues();
		values.put(COL_ID, sms.getId());
		values.put(COL_USER_ID, sms.getUserId());
		values.put(COL_TYPE, sms.getType());
		values.put(COL_DATE, sms.getCreatedDate());
		values.put(COL_TITLE, sms.getTitle());
		values.put(COL_CONTENT, sms.getText());
		values.put(COL_TYPE_ID, sms.getTypeId());
		values.put(COL_IS_ACTIVATED, sms.isActived() ? 1 : 0);
		values.put(COL_RECIPIENT, sms.getRecipient());

		mContext.getContentResolver().insert(url, values);
		return sms.getId();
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
	 * Removes the message with the given id.
	 *
	 * @param id the id
	 * @return true, if successful
	 */
	public boolean remove(long id) {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// The id is concatenated into the clause; it is a long, so the clause holds only digits
		// and a sign.
		return mContext.getContentResolver().delete(url, COL_ID + "=" + id,
				null) > 0;
	}

	/**
	 * Gets the message with the given id.
	 *
	 * @param id the id
	 * @return the message, or null if none
	 */
	public SMS getById(long id) {
		SMS sms = null;
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(url, null,
				COL_ID + "=?", new String[] { String.valueOf(id) }, null);
		if (cursor.moveToFirst()) {
			sms = getSMSFromCursor(cursor);
		}
		cursor.close();
		return sms;
	}

	/**
	 * Gets the messages by activation state.
	 *
	 * @param isActived the is actived
	 * @return the matching messages
	 */
	public ArrayList<SMS> getByType(boolean isActived) {
		ArrayList<SMS> list = new ArrayList<SMS>();
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Only rows whose flag is exactly 1 or exactly 0 match, oldest date first.
		Cursor cursor = mContext.getContentResolver().query(url, null,
				COL_IS_ACTIVATED + "=" + (isActived ? 1 : 0), null,
				COL_DATE + " ASC");
		while (cursor.moveToNext()) {
			list.add(getSMSFromCursor(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * Gets the locally created messages (negative ids) to submit.
	 *
	 * @return the SMS to submit
	 */
	public ArrayList<SMS> getSMSToSubmit() {
		ArrayList<SMS> list = new ArrayList<SMS>();
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// A negative id marks a locally created message that has not yet been sent, as assigned by
		// add(SMS).
		Cursor cursor = mContext.getContentResolver().query(url, null,
				COL_ID + "<0", null, COL_DATE + " ASC");
		while (cursor.moveToNext()) {
			list.add(getSMSFromCursor(cursor));
		}
		cursor.close();
		return list;
	}

	/**
	 * Gets the SMS from cursor.
	 *
	 * @param cursor the cursor
	 * @return the SMS from cursor
	 */
	private SMS getSMSFromCursor(Cursor cursor) {
		SMS sms = new SMS();
		sms.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		sms.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
		sms.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
		sms.setCreatedDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		sms.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		sms.setText(cursor.getString(cursor.getColumnIndex(COL_CONTENT)));
		sms.setTypeId(cursor.getLong(cursor.getColumnIndex(COL_TYPE_ID)));
		sms.setRecipient(cursor.getString(cursor.getColumnIndex(COL_RECIPIENT)));
		// Any stored value other than 1 reads back as not activated.
		sms.setActived(cursor.getInt(cursor.getColumnIndex(COL_IS_ACTIVATED)) == 1);
		return sms;
	}
}
