/*
 * Keeps the exchanges attached to CRM tickets in the local "ticket_exchange" table and reads them
 * back, doing all access through the app's content resolver at ContentProviderDB.CONTENT_URI with
 * the table name appended as a path segment. Callers get a single lazily created instance that is
 * bound to the application object. Exchanges are written with a project id supplied by the caller,
 * either in bulk or one at a time as an insert-or-update. They are read back per project and
 * ticket, oldest first, and the project or whole table can be cleared.
 */
package com.pribedor.placeapp.controls.db.crmclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crmclient.TicketExchange;

import java.util.ArrayList;
import java.util.List;

public class TicketExchangeTableAdapter {
	public static final String TABLE_NAME = "ticket_exchange";
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static TicketExchangeTableAdapter mInstance = null;
	private Context mContext;

	/**
	 * CREATE_TABLE is built once, when the class is initialised, from these values. The schema and
	 * the selection strings below only agree while these names keep their initial values.
	 */
	public static String COL_ID = "id";
	public static String COL_TICKET_ID = "ticket_id";
	public static String COL_PROJECT_ID = "project_id";
	public static String COL_TYPE = "type";
	public static String COL_DATE = "created_date";
	public static String COL_CONTENT = "message_content";
	public static String COL_CREATOR = "creator";
	public static String COL_FILE = "file_name";

	/**
	 * The id is the text primary key, and created_date defaults to 0, so rows stored without a
	 * date sort first in the ascending read.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ID + " text primary key, "
			+ COL_TICKET_ID + " text, "
			+ COL_PROJECT_ID + " text, "
			+ COL_TYPE + " text, "
			+ COL_DATE + " integer default 0, "
			+ COL_CONTENT + " text, "
			+ COL_CREATOR + " text, "
			+ COL_FILE + " text)";


	private TicketExchangeTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The first call creates the instance with the object returned by IApplication.getInstance()
	 * as its Context; later calls return that same object.
	 */
	public static TicketExchangeTableAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new TicketExchangeTableAdapter(IApplication.getInstance());
		}
		return mInstance;
	}

	public void delete(long key) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The numeric key is concatenated straight into the selection, with no selection
		// arguments.
		mContext.getContentResolver().delete(uri, COL_ID + "=" + key, null);
	}
	/******************************************************************************
	 * FUNCTION: add
	 ********************************************************************************
	 * DESCRIPTION: add ticket exchanges of a project in the database
	 ******************************************************************************/
	public int add(List<TicketExchange> ticketExchanges, String projectId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// Builds one ContentValues per exchange in list order. An empty list yields an empty array
		// for bulkInsert.
		ContentValues[] datas = new ContentValues[ticketExchanges.size()];
		for(int i = 0 ; i < ticketExchanges.size() ; i++)
		{
			TicketExchange exchange = ticketExchanges.get(i);
			ContentValues data = new ContentValues();
			data.put(COL_ID, exchange.getId());
			data.put(COL_TICKET_ID, exchange.getTicketId());
			data.put(COL_DATE, exchange.getDate());
			data.put(COL_TYPE, exchange.getType());
			data.put(COL_CREATOR, exchange.getCreator());
			data.put(COL_FILE, exchange.getFile());
			data.put(COL_CONTENT, exchange.getContent());
			// The project id comes from the parameter, not from the exchange, so every row in this
			// batch gets the same project.
			data.put(COL_PROJECT_ID, projectId);
			datas[i] = data;
		}

		// Returns the row count that bulkInsert reports.
		return mContext.getContentResolver().bulkInsert(uri, datas);
	}

	/******************************************************************************
	 * FUNCTION: addOrUpdate
	 ********************************************************************************
	 * DESCRIPTION: add or update the ticket exchange in the database
	 ******************************************************************************/
	public String addOrUpdate(TicketExchange exchange, String projectId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues data = new ContentValues();
		data.put(COL_ID, exchange.getId());
		data.put(COL_TICKET_ID, exchange.getTicketId());
		data.put(COL_TYPE, exchange.getType());
		data.put(COL_DATE, exchange.getDate());
		data.put(COL_CREATOR, exchange.getCreator());
		data.put(COL_FILE, exchange.getFile());
		data.put(COL_CONTENT, exchange.getContent());
		data.put(COL_PROJECT_ID, projectId);

		String[] idArgs = new String[] { String.valueOf(exchange.getId()) };
		// An existence check by id picks the branch: no matching row means insert, otherwise the
		// row is updated in place with the same values.
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=?", idArgs, null);

		if (c.getCount() == 0)
		{	
			mContext.getContentResolver().insert(uri, data);

		}else
		{
			mContext.getContentResolver().update(uri, data, COL_ID + "=?", idArgs);
		}
		c.close();

		// Returns the exchange's own id whichever branch ran.
		return exchange.getId();
	}
	
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Returns true only when at least one row was removed, so clearing an already empty table
		// gives false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	/******************************************************************************
	 * FUNCTION: clear
	 ********************************************************************************
	 * DESCRIPTION: clear table by project ID
	 ******************************************************************************/
	public boolean clear(String projectId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_PROJECT_ID + "=?", new String[] {projectId}) > 0;
	}


	/******************************************************************************
	 * FUNCTION: getByProjectById
	 ******************************************************************************
	 * DESCRIPTION: get the exchanges of a ticket in a project, ordered by date
	 ******************************************************************************/
	public ArrayList<TicketExchange> getByProjectById(String projectId, String ticketId) {
		ArrayList<TicketExchange> tickets = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Matches both project and ticket, ordered by created_date ascending so the oldest
		// exchange comes first.
		Cursor c = mContext.getContentResolver().query(uri,
				null,
				COL_PROJECT_ID + "=? AND " + COL_TICKET_ID + "=?",
				new String[] { projectId, ticketId },
				COL_DATE + " ASC");

		while (c.moveToNext()) {
			TicketExchange ticketExchange = getExchangeFromCursor(c);
			tickets.add(ticketExchange);
		}

		c.close();
		return tickets;
	}

	/**
	 * Maps the current cursor row into a new TicketExchange. The project_id column is not read, so
	 * returned exchanges carry no project id.
	 */
	private TicketExchange getExchangeFromCursor(Cursor c) {
		TicketExchange exchange = new TicketExchange();
		exchange.setId(c.getString(c.getColumnIndex(COL_ID)));
		exchange.setTicketId(c.getString(c.getColumnIndex(COL_TICKET_ID)));
		exchange.setDate(c.getLong(c.getColumnIndex(COL_DATE)));
		exchange.setCreator(c.getString(c.getColumnIndex(COL_CREATOR)));
		exchange.setFile(c.getString(c.getColumnIndex(COL_FILE)));
		exchange.setContent(c.getString(c.getColumnIndex(COL_CONTENT)));
		exchange.setType(c.getString(c.getColumnIndex(COL_TYPE)));
		return exchange;
	}
}
