package com.pribedor.placeapp.controls.db.crmclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crmclient.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DocumentTableAdapter.
 */
public class DocumentTableAdapter {

	/** The m instance. */
	private static DocumentTableAdapter mInstance;

	// All column names
	/** The Constant TABLE_NAME. */
	public static final String TABLE_NAME = "document";
	
	/** The col id. */
	public static String COL_ID = "id";
	
	/** The col project id. */
	public static String COL_PROJECT_ID = "project_id";
	
	/** The col date. */
	public static String COL_DATE = "created_date";
	
	/** The col title. */
	public static String COL_TITLE = "title";
	
	/** The col file. */
	public static String COL_FILE = "file_name";

	/** The Constant CREATE_TABLE. */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " text primary key, "
			+ COL_PROJECT_ID + " text, " + COL_DATE + " integer default 0, "
			+ COL_TITLE + " text, " + COL_FILE + " text)";

	/** The m context. */
	private Context mContext;

	/**
	 * Instantiates a new document table adapter.
	 *
	 * @param context the context
	 */
	private DocumentTableAdapter(Context context) {
		// Callers reach this only through getInstance, which passes the application instance.
		super();
		mContext = context;
	}

	/**
	 * Gets the single instance of DocumentTableAdapter.
	 *
	 * @return single instance of DocumentTableAdapter
	 */
	public static DocumentTableAdapter getInstance() {
		// The check is not synchronized; concurrent first calls may each build an instance.
		if (mInstance == null) {
			mInstance = new DocumentTableAdapter(IApplication.getInstance());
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
		// The long id is concatenated into the clause and compared against the text id column.
		mContext.getContentResolver().delete(url, COL_ID + "=" + id, null);
	}

	/**
	 * Adds the given documents.
	 *
	 * @param list the list
	 * @return the number of inserted rows
	 */
	public int add(List<Document> list) {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// An empty list gives an empty array, so nothing is inserted and 0 is returned.
		ContentValues values[] = new ContentValues[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Document item = list.get(i);
			ContentValues value = new ContentValues();
			// The text id is the primary key, so an existing document is replaced under the
			// provider's CONFLICT_REPLACE.
			value.put(COL_ID, item.getId());
			value.put(COL_PROJECT_ID, item.getProjectId());
			value.put(COL_DATE, item.getDate());
			value.put(COL_FILE, item.getFile());
			value.put(COL_TITLE, item.getTitle());
			values[i] = value;
		}
		return mContext.getContentResolver().bulkInsert(url, values);
	}

	/**
	 * Adds or updates the given document.
	 *
	 * @param document the document
	 * @return the id of the document
	 */
	public String addOrUpdate(Document document) {
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues value = new ContentValues();
		value.put(COL_ID, document.getId());
		value.put(COL_PROJECT_ID, document.getProjectId());
		value.put(COL_DATE, document.getDate());
		value.put(COL_FILE, document.getFile());
		value.put(COL_TITLE, document.getTitle());
		// A null id becomes the text "null" as the lookup argument.
		String[] idArgs = new String[] { String.valueOf(document.getId()) };
		Cursor c = mContext.getContentResolver().query(url, null,
				COL_ID + "=?", idArgs, null);
		// An empty result means no document has this id, so it is inserted; otherwise the existing
		// row is updated in place.
		if (c.getCount() == 0) {
			mContext.getContentResolver().insert(url, value);
		} else {
			mContext.getContentResolver().update(url, value,
					COL_ID + "=?", idArgs);
		}
		c.close();
		return document.getId();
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
		// The project id is bound as an argument; a null projectId matches no rows.
		return mContext.getContentResolver().delete(url,
				COL_PROJECT_ID + "=?", new String[] { projectId }) > 0;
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
	 * Gets the documents of the given project.
	 *
	 * @param projectId the project id
	 * @return the documents of the project
	 */
	public ArrayList<Document> getByProjectById(String projectId) {
		ArrayList<Document> list = new ArrayList<Document>();
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(url, null,
				COL_PROJECT_ID + "=?", new String[] { projectId },
				COL_DATE + " ASC");
		while (cursor.moveToNext()) {
			Document item = getDocumentFromCursor(cursor);
			list.add(item);
		}
		cursor.close();
		return list;
	}

	/**
	 * Gets the document from cursor.
	 *
	 * @param cursor the cursor
	 * @return the document from cursor
	 */
	private Document getDocumentFromCursor(Cursor cursor) {
		Document item = new Document();
		item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
		item.setProjectId(cursor
				.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
		item.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		item.setFile(cursor.getString(cursor.getColumnIndex(COL_FILE)));
		item.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		return item;
	}
}
