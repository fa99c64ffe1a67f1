/*
 * Maps Message objects to and from rows of the message table through the app's ContentResolver, so
 * every read and write goes to the content provider at ContentProviderDB.CONTENT_URI with
 * TABLE_NAME appended rather than to SQLite directly. One lazily created instance holds the
 * application context, and callers reach it through getInstance. Writes either bulk-insert a list
 * or upsert one message after looking up its id. Reads turn each cursor row back into a Message,
 * ordered by creation date.
 */
package com.pribedor.placeapp.controls.db.crmclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crmclient.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO access class of Message table
 */
public class MessageTableAdapter {

	public static       String    COL_ID = "id";
	public static       String    COL_PROJECT_ID = "project_id";
	public static       String    COL_DATE = "created_date";
	public static       String    COL_MESSAGE = "message_content";
	public static       String    COL_CREATOR = "creator";
	public static       String    COL_FILE = "file_name";
	
	private static MessageTableAdapter mInstance;
	public static final String TABLE_NAME = "message";

	/**
	 * CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a column added here does
	 * not reach a database where the table was already created. Rows inserted without a date get 0
	 * in created_date.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_ID + " text primary key, " 
			+ COL_PROJECT_ID + " text, " 
			+ COL_DATE + " integer default 0, " 
			+ COL_MESSAGE + " text, "
			+ COL_CREATOR + " text, "
			+ COL_FILE + " text)";

	private Context mContext;

	private MessageTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Creates the adapter on the first call with the application context from IApplication and
	 * returns that same object afterwards.
	 */
	public static MessageTableAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new MessageTableAdapter(IApplication.getInstance());
		}
		return mInstance;
	}

	public void delete(long id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null);
	}

	/**
	 * Builds one ContentValues per message in list order and hands the whole array to bulkInsert
	 * in a single call. The result is the row count the provider reports, and an empty list sends
	 * an empty array.
	 */
	public int add(List<Message> messages) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[messages.size()];

		for (int i = 0; i < messages.size(); i++) {
			Message message = messages.get(i);
			
			ContentValues values = new ContentValues();
			values.put(COL_ID, message.getId());
			values.put(COL_PROJECT_ID, message.getProjectId());
			values.put(COL_DATE, message.getDate());
			values.put(COL_CREATOR, message.getCreator());
			values.put(COL_FILE, message.getFile());
			values.put(COL_MESSAGE, message.getMessage());
			contentValues[i] = values;
		}

		int number = mContext.getContentResolver().bulkInsert(uri,
				contentValues);
		
		return number;
	}

	public String addOrUpdate(Message message) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values = new ContentValues();
		values.put(COL_ID, message.getId());
		values.put(COL_PROJECT_ID, message.getProjectId());
		values.put(COL_DATE, message.getDate());
		values.put(COL_CREATOR, message.getCreator());
		values.put(COL_FILE, message.getFile());
		values.put(COL_MESSAGE, message.getMessage());

		// A lookup by id decides between inserting a new row and updating the existing one with
		// the same values. The cursor is closed only after that write.
		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_ID + "=?", new String[]{String.valueOf(message.getId())}, null);

		if (cursor.getCount() == 0) {
			mContext.getContentResolver().insert(uri, values);
		} else {
			mContext.getContentResolver().update(uri, values,
					COL_ID + "=?", new String[]{String.valueOf(message.getId())});
		}
		cursor.close();

		return message.getId();
	}

	/**
	 * Returns true only when at least one row was deleted, so clearing an already empty table
	 * gives false.
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int rowCount = mContext.getContentResolver().delete(uri, null, null);
		return rowCount > 0;
	}

	public boolean clear(String projectId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int rowCount = mContext.getContentResolver().delete(uri,
				COL_PROJECT_ID + "=?", new String[]{projectId});
		
		return rowCount > 0;
	}

	public ArrayList<Message> getByProjectById(String projectId) {
		ArrayList<Message> list = new ArrayList<Message>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Only messages of the given project are returned, oldest first because created_date is
		// sorted ascending. No match gives an empty list, never null.
		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_PROJECT_ID + "=?", new String[]{projectId}, COL_DATE + " ASC");

		while (cursor.moveToNext()) {
			list.add(getMessageFromCursor(cursor));
		}
		cursor.close();

		return list;
	}

	/**
	 * Reads each field by column name rather than position, which works because the queries pass a
	 * null projection and so return every column.
	 */
	private Message getMessageFromCursor(Cursor cursor) {
		Message message = new Message();

		message.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
		message.setProjectId(cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
		message.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		message.setCreator(cursor.getString(cursor.getColumnIndex(COL_CREATOR)));
		message.setFile(cursor.getString(cursor.getColumnIndex(COL_FILE)));
		message.setMessage(cursor.getString(cursor.getColumnIndex(COL_MESSAGE)));
		
		return message;
	}
}
