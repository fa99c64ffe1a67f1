/*
 * Stores CRM tickets in the local "ticket" table and loads them back, doing all access through the
 * app's content resolver at ContentProviderDB.CONTENT_URI with the table name appended. A single
 * lazily created instance is bound to the application object. Tickets can be written in bulk or
 * one at a time as an insert-or-update, and cleared per project or entirely. Reading a project's
 * tickets also fills each ticket's exchange list through TicketExchangeTableAdapter, so that
 * table's rows must share the ticket's project id to be attached.
 */
package com.pribedor.placeapp.controls.db.crmclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crmclient.Ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe TicketTableAdapter
 * 
 *
 * Cette classe permet de gerer la table ticket de CRM
 *
 */


public class TicketTableAdapter {
	public static final String TABLE_NAME = "ticket";
	private static TicketTableAdapter mInstance = null;
	private Context mContext;

	public static String COL_ID = "id";
	public static String COL_PROJECT_ID = "project_id";
	public static String COL_CATEGORY_NAME = "category_name";
	public static String COL_DATE = "created_date";
	/**
	 * Holds the ticket's isBlouquant flag as an integer, 1 for true and 0 for false.
	 */
	public static String COL_IS_BLOUQUANT = "is_bloquant";
	public static String COL_TITLE = "title";
	public static String COL_DESCRIPTION = "description";
	public static String COL_FILE = "file_name";
	public static String COL_FILE1 = "file1_name";
	public static String COL_CLOSE_DATE = "close_date";
	public static String COL_CODE = "ticket_code";
	public static String COL_STATUS = "ticket_status";

	/**
	 * New rows default to status 1 and to 0 for both the creation and close dates when those
	 * columns are not supplied.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ID + " text primary key, "
			+ COL_PROJECT_ID + " text, "
			+ COL_CATEGORY_NAME + " text, "
			+ COL_DATE + " integer default 0, "
			+ COL_IS_BLOUQUANT + " integer default 0, "
			+ COL_TITLE + " text, "
			+ COL_DESCRIPTION + " text, "
			+ COL_CLOSE_DATE + " integer default 0, "
			+ COL_CODE + " text, "
			+ COL_STATUS + " integer default 1, "
			+ COL_FILE + " text, "
			+ COL_FILE1 + " text)";

	private TicketTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The first call creates the instance with IApplication.getInstance() as its Context; every
	 * later call returns it.
	 */
	public static TicketTableAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new TicketTableAdapter(IApplication.getInstance());
		}
		return mInstance;
	}

	public void delete(long key) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Builds the selection by concatenating the numeric key, without selection arguments.
		mContext.getContentResolver().delete(uri, COL_ID + "=" + key, null);
	}
	/******************************************************************************
	 * FUNCTION: add
	 ********************************************************************************
	 * DESCRIPTION: add tickets in the database
	 ******************************************************************************/
	public int add(List<Ticket> tickets) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		// Builds one ContentValues per ticket in list order and returns the count that bulkInsert
		// reports. An empty list passes an empty array.
		ContentValues[] datas = new ContentValues[tickets.size()];
		for(int i = 0 ; i < tickets.size() ; i++)
		{
			Ticket ticket = tickets.get(i);
			ContentValues data = new ContentValues();
			data.put(COL_ID, ticket.getId());
			data.put(COL_PROJECT_ID, ticket.getProjectId());
			data.put(COL_CATEGORY_NAME, ticket.getCategoryName());
			data.put(COL_DATE, ticket.getDate());
			// The boolean is stored as 1 or 0 because the column is an integer.
			// getTicketFromCursor turns it back with a comparison to 1.
			data.put(COL_IS_BLOUQUANT, ticket.isBlouquant() ? 1 : 0);
			data.put(COL_TITLE, ticket.getTitle());
			data.put(COL_DESCRIPTION, ticket.getDescription());
			data.put(COL_FILE, ticket.getFile());
			data.put(COL_CLOSE_DATE, ticket.getCloseDate());
			data.put(COL_CODE, ticket.getCode());
			data.put(COL_STATUS, ticket.getStatus());
			data.put(COL_FILE1, ticket.getFile1());
			datas[i] = data;
		}

		return mContext.getContentResolver().bulkInsert(uri, datas);
	}

	/******************************************************************************
	 * FUNCTION: addOrUpdate
	 ********************************************************************************
	 * DESCRIPTION: add or update the ticket in the database
	 ******************************************************************************/
	public String addOrUpdate(Ticket ticket) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues data = new ContentValues();
		data.put(COL_ID, ticket.getId());
		data.put(COL_PROJECT_ID, ticket.getProjectId());
		data.put(COL_CATEGORY_NAME, ticket.getCategoryName());
		data.put(COL_DATE, ticket.getDate());
		data.put(COL_IS_BLOUQUANT, ticket.isBlouquant() ? 1 : 0);
		data.put(COL_TITLE, ticket.getTitle());
		data.put(COL_DESCRIPTION, ticket.getDescription());
		data.put(COL_FILE, ticket.getFile());
		data.put(COL_CLOSE_DATE, ticket.getCloseDate());
		data.put(COL_CODE, ticket.getCode());
		data.put(COL_STATUS, ticket.getStatus());
		data.put(COL_FILE1, ticket.getFile1());

		// Looks the ticket up by id first, then inserts it when no row matches and otherwise
		// overwrites every listed column of the existing row.
		String[] idArgs = new String[] { String.valueOf(ticket.getId()) };
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=?", idArgs, null);

		if (c.getCount() == 0)
		{	
			mContext.getContentResolver().insert(uri, data);

		}else
		{
			mContext.getContentResolver().update(uri, data, COL_ID + "=?", idArgs);
		}
		c.close();

		// Returns the ticket's id whether it was inserted or updated.
		return ticket.getId();
	}
	
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	/******************************************************************************
	 * FUNCTION: clear
	 ********************************************************************************
	 * DESCRIPTION: clear table by project ID
	 ******************************************************************************/
	public boolean clear(String projectId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Deletes only the rows of the given project and returns true if at least one was removed.
		return mContext.getContentResolver().delete(uri, COL_PROJECT_ID + "=?", new String[] {projectId}) > 0;
	}


	/******************************************************************************
	 * FUNCTION: getByProjectById
	 ******************************************************************************
	 * DESCRIPTION: get the tickets of a project with their exchanges, newest first
	 ******************************************************************************/
	public ArrayList<Ticket> getByProjectById(String projectId) {
		ArrayList<Ticket> tickets = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Loads the project's tickets newest first by created_date.
		Cursor c = mContext.getContentResolver().query(uri,
				null,
				COL_PROJECT_ID + "=?",
				new String[] { projectId },
				COL_DATE + " DESC");

		while (c.moveToNext()) {
			Ticket ticket = getTicketFromCursor(c);
			// Each ticket row triggers one more query for its exchanges, matched on the same
			// project id and the ticket's id. For example, a project with 3 tickets costs 4
			// queries in all: 1 for the tickets and 3 for exchanges.
			ticket.setTicketExchanges(TicketExchangeTableAdapter.getInstance().getByProjectById(projectId, ticket.getId()));
			tickets.add(ticket);
		}

		c.close();
		return tickets;
	}

	/**
	 * Copies every ticket column of the current row into a new Ticket; exchanges are attached
	 * separately by the caller.
	 */
	private Ticket getTicketFromCursor(Cursor c) {
		Ticket ticket = new Ticket();
		ticket.setId(c.getString(c.getColumnIndex(COL_ID)));
		ticket.setProjectId(c.getString(c.getColumnIndex(COL_PROJECT_ID)));
		ticket.setCategoryName(c.getString(c.getColumnIndex(COL_CATEGORY_NAME)));
		ticket.setDate(c.getLong(c.getColumnIndex(COL_DATE)));
		// Any stored value other than 1 reads back as false.
		ticket.setBlouquant(c.getInt(c.getColumnIndex(COL_IS_BLOUQUANT)) == 1);
		ticket.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
		ticket.setDescription(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
		ticket.setFile(c.getString(c.getColumnIndex(COL_FILE)));
		ticket.setCloseDate(c.getLong(c.getColumnIndex(COL_CLOSE_DATE)));
		ticket.setCode(c.getString(c.getColumnIndex(COL_CODE)));
		ticket.setStatus(c.getInt(c.getColumnIndex(COL_STATUS)));
		ticket.setFile1(c.getString(c.getColumnIndex(COL_FILE1)));
		return ticket;
	}
}
