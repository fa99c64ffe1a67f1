/*
 * Stores and reads form response rows in the crm_form_response table through the app's content
 * provider, which it reaches by appending the table name to ContentProviderDB.CONTENT_URI. One
 * shared instance is created on first use from the application context. Forms are written by
 * copying their response fields into ContentValues, one set per row. getData reads them back by
 * filling an existing Form from the newest matching row. update relies on the saved id that
 * getData put on the form to find the row it rewrites.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.List;

public class FormResponseTableAdapter {

	public static final String TABLE_NAME = "crm_form_response";

	public static String COL_RESPONSE_ID = "id";
	public static String COL_USER_ID = "user_id";
	public static String COL_FORM_ID = "form_id";
	public static String COL_DATE = "response_date";
	public static String COL_GROUP_ID = "group_id";
	public static String COL_USER_NAME = "username";
	public static String COL_THEME_TITLE = "theme_title";

	/**
	 * Only response_date has a default (0); any other field left out of the ContentValues is
	 * stored as NULL, and the text id column is what remove, update and getData use to tell
	 * responses apart.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_RESPONSE_ID + " text, "
			+ COL_USER_ID + " integer, "
			+ COL_USER_NAME + " text, "
			+ COL_FORM_ID + " integer, "
			+ COL_DATE + " integer default 0, "
			+ COL_THEME_TITLE + " text, "
			+ COL_GROUP_ID + " text)";

	private static FormResponseTableAdapter mInstance;
	private Context mContext;

	/**
	 * Creates the shared instance lazily and keeps the application context, so the instance does
	 * not hold on to the caller's shorter-lived context.
	 */
	public static FormResponseTableAdapter getInstance(Context context)
	{
		if(mInstance == null)
			mInstance = new FormResponseTableAdapter(context.getApplicationContext());

		return mInstance;
	}

	private FormResponseTableAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Deletes every row and returns true only if at least one was removed, so an already empty
	 * table gives false.
	 */
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int delCont = mContext.getContentResolver().delete(uri, null, null);
		if(delCont > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * The id is concatenated into the selection, e.g. 42 gives "id=42"; returns false when no row
	 * matched.
	 */
	public boolean remove(long responseId)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int delCont = mContext.getContentResolver().delete(
				uri, COL_RESPONSE_ID + "=" + responseId, null);
		if(delCont > 0)
			return true;
		else
			return false;
	}

	/**
	 * Builds one ContentValues per form in list order and hands them to bulkInsert in a single
	 * call; the result is the count the provider reports as inserted, 0 for an empty list.
	 */
	public int add(List<Form> formList)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] cvArr = new ContentValues[formList.size()];
		Form form;
		ContentValues cv;
		for(int i=0; i<formList.size(); i++)
		{
			form = formList.get(i);
			cv = new ContentValues();
			cv.put(COL_FORM_ID, form.getId());
			cv.put(COL_USER_ID, form.getUserId());
			cv.put(COL_USER_NAME, form.getUserName());
			cv.put(COL_DATE, form.getResponseDate());
			cv.put(COL_GROUP_ID, form.getProjectId());
			cv.put(COL_RESPONSE_ID, form.getResponseId());
			cv.put(COL_THEME_TITLE, form.getThemeName());

			cvArr[i] = cv;
		}
		return mContext.getContentResolver().bulkInsert(uri, cvArr);
	}

	public long add(Form form)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put(COL_FORM_ID, form.getId());
		cv.put(COL_USER_ID, form.getUserId());
		cv.put(COL_USER_NAME, form.getUserName());
		cv.put(COL_DATE, form.getResponseDate());
		cv.put(COL_GROUP_ID, form.getProjectId());
		cv.put(COL_RESPONSE_ID, form.getResponseId());
		cv.put(COL_THEME_TITLE, form.getThemeName());
		// The provider returns the Uri of the new row, and its last path segment is parsed as the
		// returned id, so a non-numeric segment throws NumberFormatException.
		uri = mContext.getContentResolver().insert(uri, cv);
		return Long.parseLong(uri.getLastPathSegment());
	}

	public long add(Form form, boolean isMyForm)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put(COL_FORM_ID, form.getId());
		cv.put(COL_USER_ID, form.getUserId());
		cv.put(COL_USER_NAME, form.getUserName());
		cv.put(COL_DATE, form.getResponseDate());
		cv.put(COL_GROUP_ID, form.getProjectId());
		cv.put(COL_RESPONSE_ID, form.getResponseId());
		cv.put(COL_THEME_TITLE, form.getThemeName());
		uri = mContext.getContentResolver().insert(uri, cv);
		return Long.parseLong(uri.getLastPathSegment());
	}

	public void update(Form form) 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put(COL_FORM_ID, form.getId());
		cv.put(COL_USER_ID, form.getUserId());
		cv.put(COL_USER_NAME, form.getUserName());
		cv.put(COL_DATE, form.getResponseDate());
		cv.put(COL_GROUP_ID, form.getProjectId());
		cv.put(COL_RESPONSE_ID, form.getResponseId());
		cv.put(COL_THEME_TITLE, form.getThemeName());

		// Rows are matched by comparing the response id column with the form's saved id, which
		// getData fills from that same column; every listed column, the response id included, is
		// overwritten with the form's current values.
		mContext.getContentResolver().update(uri, cv, COL_RESPONSE_ID + "=" + form.getSavedId(), null);
	}

	
	/**
	 * Fills the given form from its latest stored response in one group and returns the same
	 * object. For form id 12 and group 5 the selection is "form_id=12 AND group_id=5", and sorting
	 * by response_date descending makes the first row the newest. With no match the form comes
	 * back unchanged.
	 */
	public Form getData(Form form, long groupId)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + form.getId() + " AND " + COL_GROUP_ID + "=" + groupId, null, COL_DATE +" DESC");
		if(c.moveToFirst())
		{
			// The text response id is also read as a long into the saved id, which update later
			// uses to find this row.
			form.setSavedId(c.getLong(c.getColumnIndex(COL_RESPONSE_ID)));
			form.setResponseId(c.getString(c.getColumnIndex(COL_RESPONSE_ID)));
			form.setId(c.getLong(c.getColumnIndex(COL_FORM_ID)));
			form.setResponseDate(c.getLong(c.getColumnIndex(COL_DATE)));
			form.setProjectId(c.getString(c.getColumnIndex(COL_GROUP_ID)));
			form.setResponseId(c.getString(c.getColumnIndex(COL_RESPONSE_ID)));
			form.setUserId(c.getLong(c.getColumnIndex(COL_USER_ID)));
			form.setUserName(c.getString(c.getColumnIndex(COL_USER_NAME)));
			form.setThemeName(c.getString(c.getColumnIndex(COL_THEME_TITLE)));

			// Status is set to 3 only when a matching row exists; otherwise the form keeps the
			// status it already had.
			form.setStatus(3);
		}

		c.close();
		return form;
	}

	private Form getFormFromCursor(Cursor c)
	{
		Form form = new Form();
		form.setSavedId(c.getLong(c.getColumnIndex(COL_RESPONSE_ID)));
		form.setId(c.getLong(c.getColumnIndex(COL_FORM_ID)));
		form.setResponseDate(c.getLong(c.getColumnIndex(COL_DATE)));
		form.setProjectId(c.getString(c.getColumnIndex(COL_GROUP_ID)));
		form.setResponseId(c.getString(c.getColumnIndex(COL_RESPONSE_ID)));
		form.setUserId(c.getLong(c.getColumnIndex(COL_USER_ID)));
		form.setUserName(c.getString(c.getColumnIndex(COL_USER_NAME)));
		form.setThemeName(c.getString(c.getColumnIndex(COL_THEME_TITLE)));

		return form;
	}
}
