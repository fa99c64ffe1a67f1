/*
 * Stores Project rows in the project table through the content provider at
 * ContentProviderDB.CONTENT_URI, using one lazily created instance bound to the application
 * context. Each project carries current message, ticket, document and bill version counters, an
 * old_ counterpart for each, and five feature flags kept as 0/1 integers. addOrUpdate writes the
 * current versions and the flags but never the old_ columns. Those change only through the
 * updateOld*Version methods, updateContactId and updateCompanyId, so they survive a resync of the
 * same project. Reads sort all projects by name or fetch one by id.
 */
package com.pribedor.placeapp.controls.db.crmclient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crmclient.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO access class of Project table
 */
public class ProjectTableAdapter {

	public static       String    COL_ID = "id";
	public static       String    COL_NAME = "name";
	public static       String    COL_DATE_BEGIN = "date_begin";
	public static       String    COL_MESSAGE_VERSION = "message_version";
	public static       String    COL_TICKET_VERSION = "ticket_version";
	public static       String    COL_DOCUMENT_VERSION = "document_version";
	public static       String    COL_BILL_VERSION = "bill_version";
	public static       String    COL_OLD_MESSAGE_VERSION = "old_message_version";
	public static       String    COL_OLD_BILL_VERSION = "old_bill_version";
	public static       String    COL_OLD_TICKET_VERSION = "old_ticket_version";
	public static       String    COL_OLD_DOCUMENT_VERSION = "old_document_version";
	public static       String    COL_IS_QUOTE = "is_quote";
	public static       String    COL_IS_BILL = "is_bill";
	public static       String    COL_IS_TICKET = "is_ticket";
	public static       String    COL_IS_DOC = "is_doc";
	public static       String    COL_IS_MESSAGE = "is_message";
	
	private static ProjectTableAdapter mInstance;
	public static final String TABLE_NAME = "project";

	/**
	 * Fresh rows start with current versions at 0, old_ versions at -1 and every flag at 1.
	 * Because addOrUpdate never writes the old_ columns, an inserted project keeps -1 there until
	 * an updateOld*Version call. IF NOT EXISTS means changes here do not alter a table that
	 * already exists.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_ID + " text primary key, " 
			+ COL_NAME + " text, " 
			+ COL_DATE_BEGIN + " integer default 0, " 
			+ COL_MESSAGE_VERSION + " integer default 0, "
			+ COL_TICKET_VERSION + " integer default 0, "
			+ COL_DOCUMENT_VERSION + " integer default 0, "
			+ COL_BILL_VERSION + " integer default 0, "
			+ COL_OLD_MESSAGE_VERSION + " integer default -1, "
			+ COL_OLD_BILL_VERSION + " integer default -1, "
			+ COL_OLD_TICKET_VERSION + " integer default -1, "
			+ COL_OLD_DOCUMENT_VERSION + " integer default -1, "
			+ COL_IS_QUOTE + " integer default 1, "
			+ COL_IS_BILL + " integer default 1, "
			+ COL_IS_TICKET + " integer default 1, "
			+ COL_IS_DOC + " integer default 1, "
			+ COL_IS_MESSAGE + " integer default 1)";

	private Context mContext;

	private ProjectTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Lazily builds the one shared adapter on the first call and returns it afterwards.
	 */
	public static ProjectTableAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new ProjectTableAdapter(IApplication.getInstance());
		}
		return mInstance;
	}
	
	public void delete(long id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null);
	}
	
	/**
	 * Rewrites old_ticket_version from id to contactId on every row whose old_ticket_version
	 * currently equals id. For example, id 5 and contactId 9 turn each stored 5 into 9, and rows
	 * holding other values are left untouched.
	 */
	public void updateContactId(long id, long contactId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_OLD_TICKET_VERSION, contactId);
		
		mContext.getContentResolver().update(uri, values, COL_OLD_TICKET_VERSION + "=" + id, null);
	}
	
	/**
	 * Does the same rewrite on old_message_version: every row holding id there gets companyId
	 * instead.
	 */
	public void updateCompanyId(long id, long companyId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_OLD_MESSAGE_VERSION, companyId);
		
		mContext.getContentResolver().update(uri, values, COL_OLD_MESSAGE_VERSION + "=" + id, null);
	}

	/**
	 * Upserts each project one at a time through addOrUpdate, so each one costs a query plus an
	 * insert or update. It returns 1 whatever the list size, including for an empty list.
	 */
	public int add(List<Project> projects) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[projects.size()];

		for (int i = 0; i < projects.size(); i++) {
			addOrUpdate(projects.get(i));
		}

		return 1;
	}

	/**
	 * Writes the id, name, begin date, the four current versions and the flags as 1 or 0. A lookup
	 * on id then chooses insert or update, and on update the omitted old_ columns keep their
	 * stored values.
	 */
	public String addOrUpdate(Project project) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues values = new ContentValues();
		values.put(COL_ID, project.getId());
		values.put(COL_NAME, project.getName());
		values.put(COL_DATE_BEGIN, project.getBeginDate());
		values.put(COL_MESSAGE_VERSION, project.getMessageVersion());
		values.put(COL_TICKET_VERSION, project.getTicketVersion());
		values.put(COL_DOCUMENT_VERSION, project.getDocumentVersion());
		values.put(COL_BILL_VERSION, project.getBillVersion());
		values.put(COL_IS_QUOTE, project.isQuote() ? 1 : 0);
		values.put(COL_IS_BILL, project.isBill() ? 1 : 0);
		values.put(COL_IS_TICKET, project.isTicket() ? 1 : 0);
		values.put(COL_IS_DOC, project.isDoc() ? 1 : 0);
		values.put(COL_IS_MESSAGE, project.isMessage() ? 1 : 0);

		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_ID + "=?", new String[]{String.valueOf(project.getId())}, null);

		if (cursor.getCount() == 0) {
			mContext.getContentResolver().insert(uri, values);
		} else {
			mContext.getContentResolver().update(uri, values,
					COL_ID + "=?", new String[]{String.valueOf(project.getId())});
		}
		cursor.close();

		return project.getId();
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int rowCount = mContext.getContentResolver().delete(uri, null, null);
		return rowCount > 0;
	}

	public ArrayList<Project> getAll() {
		ArrayList<Project> list = new ArrayList<Project>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// UPPER on the name gives a case-insensitive order. With plain ASC, 'Beta' would sort
		// before 'alpha' because uppercase letters compare lower, but compared as 'BETA' and
		// 'ALPHA', alpha comes first.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null,
				"UPPER(" + COL_NAME + ") ASC");

		while (cursor.moveToNext()) {
			list.add(getProjectByCursor(cursor));
		}

		cursor.close();

		return list;
	}
	
	/**
	 * Sets old_message_version for the project whose id matches, and nothing changes when no row
	 * matches. The three methods below do the same for the document, ticket and bill columns.
	 */
	public void updateOldMessageVersion(String id, long version) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_OLD_MESSAGE_VERSION, version);
		
		mContext.getContentResolver().update(uri, values, COL_ID + "=?", new String[]{String.valueOf(id)});
	}
	
	public void updateOldDocumentVersion(String id, long version) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_OLD_DOCUMENT_VERSION, version);
		
		mContext.getContentResolver().update(uri, values, COL_ID + "=?", new String[]{String.valueOf(id)});
	}
	
	public void updateOldTicketVersion(String id, long version) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_OLD_TICKET_VERSION, version);
		
		mContext.getContentResolver().update(uri, values, COL_ID + "=?", new String[]{String.valueOf(id)});
	}
	
	public void updateOldBillVersion(String id, long version) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_OLD_BILL_VERSION, version);
		
		mContext.getContentResolver().update(uri, values, COL_ID + "=?", new String[]{String.valueOf(id)});
	}
	
	/**
	 * Returns the first matching row as a Project, or null when no project has this id.
	 */
	public Project getProjectById(long id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_ID + "=" + id, null, null);
		
		Project project = null;
		
		if (cursor.moveToFirst()) {
			project = getProjectByCursor(cursor);
		}
		cursor.close();
		
		return project;
	}

	/**
	 * A flag counts as set only when it is stored as exactly 1, so 0 or any other integer reads as
	 * false. The old_ versions come back as stored, which is -1 for a row where they were never
	 * set.
	 */
	private Project getProjectByCursor(Cursor cursor) {
		Project project = new Project();
		project.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
		project.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		project.setBeginDate(cursor.getLong(cursor.getColumnIndex(COL_DATE_BEGIN)));
		project.setMessageVersion(cursor.getLong(cursor.getColumnIndex(COL_MESSAGE_VERSION)));
		project.setTicketVersion(cursor.getLong(cursor.getColumnIndex(COL_TICKET_VERSION)));
		project.setDocumentVersion(cursor.getLong(cursor.getColumnIndex(COL_DOCUMENT_VERSION)));
		project.setBillVersion(cursor.getLong(cursor.getColumnIndex(COL_BILL_VERSION)));
		project.setOldBillVersion(cursor.getLong(cursor.getColumnIndex(COL_OLD_BILL_VERSION)));
		project.setOldDocumentVersion(cursor.getLong(cursor.getColumnIndex(COL_OLD_DOCUMENT_VERSION)));
		project.setOldMessageVersion(cursor.getLong(cursor.getColumnIndex(COL_OLD_MESSAGE_VERSION)));
		project.setOldTicketVersion(cursor.getLong(cursor.getColumnIndex(COL_OLD_TICKET_VERSION)));
		project.setQuote(cursor.getInt(cursor.getColumnIndex(COL_IS_QUOTE)) == 1);
		project.setBill(cursor.getInt(cursor.getColumnIndex(COL_IS_BILL)) == 1);
		project.setTicket(cursor.getInt(cursor.getColumnIndex(COL_IS_TICKET)) == 1);
		project.setMessage(cursor.getInt(cursor.getColumnIndex(COL_IS_MESSAGE)) == 1);
		project.setDoc(cursor.getInt(cursor.getColumnIndex(COL_IS_DOC)) == 1);
		
		return project;
	}
}
