/*
 * Maps AdsMessage objects to and from rows of the ads_message table. Every read and write goes
 * through the application's ContentResolver, at a URI built by appending the table name to
 * ContentProviderDB.CONTENT_URI. One shared instance, created by the first getInstance call, holds
 * the application context and serves all callers. Writes copy each message field into
 * ContentValues under the column constants. Reads turn each cursor row back into a message through
 * getMessageFromCursor, and deletes and updates pick rows by message id or ads id.
 */
package com.pribedor.placeapp.controls.db.crm.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AdsMessage;

import java.util.ArrayList;
import java.util.List;

public class AdsMessageTableAdapter {

	public static final String TABLE_NAME = "ads_message";
	public static String COL_ID = "id";
	public static String COL_ADS_ID = "ads_id";
	public static String COL_PHOTO = "photo";
	public static String COL_AUTHOR = "author";
	public static String COL_AUTHOR_ID = "author_id";
	public static String COL_DATE = "ms_date";
	public static String COL_MESSAGE = "message";

	/**
	 * The id column is the primary key and is filled with the message's own id on insert. ms_date
	 * falls back to 0 when no date is put. The string is built once at class initialisation, so it
	 * uses the column names held at that moment.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + 
			COL_ID + " integer primary key," + 
			COL_ADS_ID + " integer," + 
			COL_PHOTO + " text, " + 
			COL_AUTHOR +  " text, " +
			COL_AUTHOR_ID +  " text, " +
			COL_DATE +  " integer default 0," +
			COL_MESSAGE + " text)";

	private static AdsMessageTableAdapter mInstance;
	private Context mContext;
	
	/**
	 * Only the application context is kept, so the shared instance does not hold on to the
	 * caller's context. The context of the first call is used, and later context arguments are
	 * ignored.
	 */
	public static AdsMessageTableAdapter getInstance(Context context) {
		if (mInstance == null)
			mInstance = new AdsMessageTableAdapter(context.getApplicationContext());
		
		return mInstance;
	}
	
	private AdsMessageTableAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Builds one ContentValues per message, in list order, and hands the whole array to a single
	 * bulkInsert. It returns the row count that bulkInsert reports. An empty list gives a
	 * zero-length array.
	 */
	public int add(List<AdsMessage> messages) {
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] cv_list = new ContentValues[messages.size()];
		
		for (int i=0; i<messages.size(); i++) {
			AdsMessage message = messages.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_ID, message.getId());
			cv.put(COL_PHOTO, message.getPhoto());
			cv.put(COL_AUTHOR, message.getAuthor());
			cv.put(COL_AUTHOR_ID, message.getAuthorId());
			cv.put(COL_ADS_ID, message.getAdsId());
			cv.put(COL_DATE, message.getDate());
			cv.put(COL_MESSAGE, message.getMessage());
			cv_list[i] = cv;
		}

		return mContext.getContentResolver().bulkInsert(uri, cv_list);
	}

	/**
	 * Inserts one message with the same column mapping as the list version. The insert result is
	 * discarded, so the caller gets no confirmation.
	 */
	public void add(AdsMessage message) {
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put(COL_ID, message.getId());
		cv.put(COL_PHOTO, message.getPhoto());
		cv.put(COL_AUTHOR, message.getAuthor());
		cv.put(COL_AUTHOR_ID, message.getAuthorId());
		cv.put(COL_ADS_ID, message.getAdsId());
		cv.put(COL_DATE, message.getDate());
		cv.put(COL_MESSAGE, message.getMessage());

		mContext.getContentResolver().insert(uri, cv);
	}

	
	/**
	 * Delete all messages
	 * 
	 * @return true if deleted one or more, false otherwise
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// A null selection matches every row. The deleted-row count becomes true only when at
		// least one row went.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	

	/**
	 * Delete all messages of the specified ads
	 * 
	 * @param adsId the id of the ads whose messages you want to remove
	 * 
	 * @return true if deleted one or more, false otherwise
	 */
	public boolean clear(long adsId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The ads id is written into the selection as a number literal, for example adsId 42 gives
		// "ads_id=42".
		return mContext.getContentResolver().delete(uri, COL_ADS_ID + "=" + adsId, null) > 0;
	}
	
	/**
	 * Remove The messages with the specified id if it exist 
	 * 
	 * @param messageId the id of the message you want to remove
	 * 
	 * @return true if deleted one or more, false otherwise
	 */
	public boolean remove(long messageId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_ID + "=" + messageId, null) > 0;
	}
	
	
	/**
	 * Moves messages between ads. For example, updateAdsId(5, 9) rewrites ads_id to 9 on every row
	 * where it was 5 and leaves the other columns unchanged. The number of changed rows is not
	 * returned.
	 */
	public void updateAdsId(long oldAdsId, long newAdsId) {
		
		ContentValues cv = new ContentValues();
		cv.put(COL_ADS_ID, newAdsId);
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().update(uri, cv, COL_ADS_ID + "=" + oldAdsId, null);
	}
	
	public AdsMessage getById(long messageId) {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The id is bound through the "?" placeholder as a string argument. Only the first row is
		// read, and null is returned when no row matches.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=?", new String[] { String.valueOf(messageId) }, null);
		
		AdsMessage message;
		if (cursor.moveToFirst()) {
			message = getMessageFromCursor(cursor);
		} else {
			message = null;
		}
		cursor.close();
		
		return message;
	}
	
	public ArrayList<AdsMessage> getByAdsId(long adsId) {

		ArrayList<AdsMessage> messages = new ArrayList<AdsMessage>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Passes ms_date as the sort order, so the list follows the stored dates. The cursor is
		// walked from before the first row, so an ads with no messages gives an empty list.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ADS_ID + "=" + adsId, null, COL_DATE);
		
		while (cursor.moveToNext()) {
			messages.add(getMessageFromCursor(cursor));
		}
		cursor.close();
		
		return messages;
	}
	
	public ArrayList<AdsMessage> getAll() {

		ArrayList<AdsMessage> messages = new ArrayList<AdsMessage>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Has no selection, so it returns messages of every ads, sorted by the date column.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_DATE);
		
		while (cursor.moveToNext()) {
			messages.add(getMessageFromCursor(cursor));
		}
		cursor.close();
		
		return messages;
	}
	
	/**
	 * Each column index is looked up by name, so the mapping does not depend on column order in
	 * the all-columns projection. The cursor must already be positioned on a row.
	 */
	private AdsMessage getMessageFromCursor(Cursor cursor) {
		
		AdsMessage message = new AdsMessage();
		message.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		message.setAdsId(cursor.getLong(cursor.getColumnIndex(COL_ADS_ID)));
		message.setPhoto(cursor.getString(cursor.getColumnIndex(COL_PHOTO)));
		message.setAuthor(cursor.getString(cursor.getColumnIndex(COL_AUTHOR)));
		message.setAuthorId(cursor.getString(cursor.getColumnIndex(COL_AUTHOR_ID)));
		message.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		message.setMessage(cursor.getString(cursor.getColumnIndex(COL_MESSAGE)));
		message.setMessage(cursor.getString(cursor.getColumnIndex(COL_MESSAGE)));
		
		return message;
	}
}
