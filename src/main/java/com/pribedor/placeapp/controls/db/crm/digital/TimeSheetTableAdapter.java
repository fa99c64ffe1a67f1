/*
 * Stores TimeSheet records in the "time_sheet_list" table through ContentProviderDB's content URI,
 * turning TimeSheet objects into ContentValues for writes and Cursor rows back into TimeSheet
 * objects for reads. getInstance hands out one shared adapter built on the application context,
 * and that adapter runs every count, insert, upsert, delete and query. The sign of the id marks
 * two kinds of rows: add(TimeSheet) gives new local entries negative ids, getTimeSheetToSubmit
 * returns only those, and clearForUpdate deletes only rows with positive ids, so local rows
 * survive. Every read goes through getTimeSheetFromCursor, and each method closes its cursor
 * before returning.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.TimeSheet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeSheetTableAdapter
{
	/**
	 * Created on the first getInstance call; every later call returns this same object whatever
	 * context it is given.
	 */
	private static TimeSheetTableAdapter mInstance = null;
	public static final String TABLE_NAME = "time_sheet_list";
	
	/**
	 * These names are used in CREATE_TABLE, as ContentValues keys and in every selection string,
	 * so a change here applies to all of them.
	 */
	public static String COL_ID = "id";
	public static String COL_DATE = "project_date";
	public static String COL_DURATION = "project_duration";
	public static String COL_COMMENT = "project_comment";
	public static String COL_USER_ID = "user_id";
	public static String COL_USERNAME = "user_name";
	public static String COL_CAT_ID = "cat_id";
	public static String COL_CAT_NAME = "cat_name";
	public static String COL_PROJECT_ID = "project_id";
	public static String COL_PROJECT_NAME = "project_name";
	public static String COL_GROUP_ID = "group_id";
	public static String COL_GROUP_NAME = "group_name";
	public static String COL_COMPANY_NAME = "company_name";
	public static String COL_FORM_ID = "form_id";
	public static String COL_RESPONSE_ID = "response_id";
	
	/**
	 * Column order here differs from the declaration order, which does no harm because rows are
	 * always read by name through getColumnIndex.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + 
								TABLE_NAME + " (" + 
								COL_ID + " integer primary key, " + 
								COL_DATE + " integer, " + 
								COL_DURATION + " real, " +
								COL_COMMENT + " text, " +
								COL_USER_ID + " integer, " +
								COL_USERNAME + " text, " +
								COL_CAT_ID + " integer, " +
								COL_CAT_NAME + " text," +
								COL_PROJECT_ID + " integer, " +
								COL_PROJECT_NAME + " text," +
								COL_FORM_ID + " integer, " +
								COL_RESPONSE_ID + " integer, " +
								COL_GROUP_ID + " integer, " +
								COL_GROUP_NAME + " text," +
								COL_COMPANY_NAME + " text)";
	
	/**
	 * Holds the application context, so the shared adapter does not keep an activity alive.
	 */
	private Context mContext;
	
	private TimeSheetTableAdapter(Context context)
	{
		mContext = context;
	}
	
	public static TimeSheetTableAdapter getInstance(Context context)
	{
		if (mInstance == null)
			mInstance = new TimeSheetTableAdapter(context.getApplicationContext());
		
		return mInstance;
	}
	
	/**
	 * The COUNT(*) projection yields a single row whose first column is the row count; count stays
	 * 0 if no row comes back.
	 */
	public int getCount()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
		int count = 0;
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		
		cursor.close();
		return count;
	}
	
	/**
	 * Copies each sheet's own time id into COL_ID as it is, with no negative-id assignment, and
	 * returns the number of rows bulkInsert reports. An empty list sends an empty array.
	 */
	public int add(List<TimeSheet> sheets)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[sheets.size()];
		for (int i=0; i<sheets.size(); i++)
		{
			TimeSheet sheet = sheets.get(i);
			ContentValues val = new ContentValues();
			val.put(COL_ID, sheet.getTimeId());
			val.put(COL_DATE, sheet.getProjectDate());
			val.put(COL_DURATION, sheet.getDuration());
			val.put(COL_COMMENT, sheet.getComment());
			val.put(COL_USER_ID, sheet.getUserId());
			val.put(COL_USERNAME, sheet.getUserName());
			val.put(COL_CAT_ID, sheet.getCatId());
			val.put(COL_CAT_NAME, sheet.getCatName());
			val.put(COL_PROJECT_ID, sheet.getProjectId());
			val.put(COL_PROJECT_NAME, sheet.getProjectName());
			val.put(COL_GROUP_ID, sheet.getGroupId());
			val.put(COL_GROUP_NAME, sheet.getGroupName());
			val.put(COL_COMPANY_NAME, sheet.getCompanyName());
			val.put(COL_FORM_ID, sheet.getFormId());
			val.put(COL_RESPONSE_ID, sheet.getResponseId());
			values[i] = val;
		}
		
		return mContext.getContentResolver().bulkInsert(uri, values);		
	}
	
	/**
	 * Works as an upsert: an id of 0 means a new local row, and any other id is updated if present
	 * or inserted if not. The sheet passed in is changed in place when it gets a new id.
	 */
	public void add(TimeSheet sheet)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_DATE, sheet.getProjectDate());
		values.put(COL_DURATION, sheet.getDuration());
		values.put(COL_COMMENT, sheet.getComment());
		values.put(COL_USER_ID, sheet.getUserId());
		values.put(COL_USERNAME, sheet.getUserName());
		values.put(COL_CAT_ID, sheet.getCatId());
		values.put(COL_CAT_NAME, sheet.getCatName());
		values.put(COL_PROJECT_ID, sheet.getProjectId());
		values.put(COL_PROJECT_NAME, sheet.getProjectName());
		values.put(COL_GROUP_ID, sheet.getGroupId());
		values.put(COL_GROUP_NAME, sheet.getGroupName());
		values.put(COL_COMPANY_NAME, sheet.getCompanyName());
		values.put(COL_FORM_ID, sheet.getFormId());
		values.put(COL_RESPONSE_ID, sheet.getResponseId());
		
		// Traced cases: if the smallest id is -3, minId becomes -4 and is used. If the smallest id
		// is 5, minId is 4, which is not below zero, so id stays -1. In that case no negative row
		// exists yet, so -1 is free.
		if (sheet.getTimeId() == 0)
		{
			// New local entries get a negative id below the current minimum
			String[] projection = {"min(" + COL_ID + ")"};
			Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
			long id = -1;
			if (cursor.moveToFirst())
			{
				long minId = cursor.getLong(0);
				minId--;
				if (minId < 0)
					id = minId;
			}
			
			// Writing the id back lets the caller see the id the row was stored under, and the
			// response id is set to the same negative value.
			sheet.setTimeId(id);
			sheet.setResponseId(id);
			
			values.put(COL_ID, id);
			values.put(COL_RESPONSE_ID, id);
			
			mContext.getContentResolver().insert(uri, values);
			
			cursor.close();
		}
		else
		{
			// Looks up the id first so an existing row is updated rather than inserted a second
			// time.
			values.put(COL_ID, sheet.getTimeId());
			values.put(COL_RESPONSE_ID, sheet.getResponseId());
			Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID}, 
					COL_ID + "=" + sheet.getTimeId(), null, null);
			if (cursor.moveToFirst())
				mContext.getContentResolver().update(uri, values, COL_ID + "=" + sheet.getTimeId(), null);
			else
				mContext.getContentResolver().insert(uri, values);
			
			cursor.close();
		}
	}
	
	/**
	 * Returns true only if at least one row was deleted, so clearing an empty table returns false.
	 */
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;		
	}
	
	/**
	 * Rows with an id of 0 or below, including the locally created negative ones, are kept.
	 */
	public boolean clearForUpdate()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_ID + ">0", null) > 0;		
	}
	
	/**
	 * Returns false when no row has that id.
	 */
	public boolean remove(long time_id)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_ID + "=" + time_id, null) > 0;
	}
	
	/**
	 * Rows are ordered by COL_DATE in ascending order.
	 */
	public ArrayList<TimeSheet> getAll()
	{
		ArrayList<TimeSheet> list = new ArrayList<TimeSheet>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_DATE);
		while(cursor.moveToNext())
		{
			TimeSheet sheet = getTimeSheetFromCursor(cursor);
			list.add(sheet);
		}		
		
		cursor.close();
		return list;
	}
	
	/**
	 * Each filter id is added to the SQL only when it is above 0. For example, project 7, category
	 * 0 and group 3 give "project_id=7 AND group_id=3". If all three are 0 or less, the selection
	 * is empty and every row is scanned.
	 */
	public ArrayList<TimeSheet> getByDate(int day, int month, int year, long project, long category, long group)
	{
		Calendar cal = Calendar.getInstance();
		StringBuilder where = new StringBuilder();
		if (project > 0)
			where.append(COL_PROJECT_ID + "=" + project);
		
		if (category > 0)
		{
			if (where.length() > 0)
				where.append(" AND ");
			
			where.append(COL_CAT_ID + "=" + category);
		}
		
		if (group > 0)
		{
			if (where.length() > 0)
				where.append(" AND ");
			
			where.append(COL_GROUP_ID + "=" + group);
		}
		
		ArrayList<TimeSheet> list = new ArrayList<TimeSheet>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, where.toString(), null, COL_DATE);
		while(cursor.moveToNext())
		{
			// The date is matched in Java, not SQL, by reading COL_DATE as epoch milliseconds in
			// the default time zone. Calendar.MONTH counts from 0, so callers must pass 2 for
			// March.
			cal.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
			if (cal.get(Calendar.DAY_OF_MONTH) == day && cal.get(Calendar.MONTH) == month && cal.get(Calendar.YEAR) == year)
			{
				TimeSheet sheet = getTimeSheetFromCursor(cursor);
				list.add(sheet);
			}
		}		
		
		cursor.close();
		return list;
	}
	
	public ArrayList<TimeSheet> getByGroupId(long groupId)
	{
		ArrayList<TimeSheet> list = new ArrayList<TimeSheet>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, 
				COL_GROUP_ID + "=" + groupId, null, COL_DATE);
		while(cursor.moveToNext())
		{
			TimeSheet sheet = getTimeSheetFromCursor(cursor);
			list.add(sheet);
		}
		
		cursor.close();
		return list;
	}
	
	/**
	 * Negative ids are the ones add(TimeSheet) gives to locally created entries.
	 */
	public ArrayList<TimeSheet> getTimeSheetToSubmit()
	{
		ArrayList<TimeSheet> list = new ArrayList<TimeSheet>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, 
				COL_ID + "<0", null, COL_DATE);
		while(cursor.moveToNext())
		{
			TimeSheet sheet = getTimeSheetFromCursor(cursor);
			list.add(sheet);
		}
		
		cursor.close();
		return list;
	}
	
	/**
	 * Returns null when no row has that id.
	 */
	public TimeSheet getById(long time_id)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, 
				COL_ID + "=" + time_id, null, null);
		TimeSheet sheet = null;
		if(cursor.moveToFirst())
			sheet = getTimeSheetFromCursor(cursor);	
		
		cursor.close();
		return sheet;
	}

	/**
	 * Looks up every column by name, so the cursor must come from a query with a null projection,
	 * as every caller here uses.
	 */
	private TimeSheet getTimeSheetFromCursor(Cursor cursor)
	{
		TimeSheet sheet = new TimeSheet();
		sheet.setTimeId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		sheet.setProjectDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		sheet.setDuration(cursor.getFloat(cursor.getColumnIndex(COL_DURATION)));
		sheet.setComment(cursor.getString(cursor.getColumnIndex(COL_COMMENT)));
		sheet.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
		sheet.setUserName(cursor.getString(cursor.getColumnIndex(COL_USERNAME)));
		sheet.setCatId(cursor.getLong(cursor.getColumnIndex(COL_CAT_ID)));
		sheet.setCatName(cursor.getString(cursor.getColumnIndex(COL_CAT_NAME)));
		sheet.setProjectId(cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID)));
		sheet.setProjectName(cursor.getString(cursor.getColumnIndex(COL_PROJECT_NAME)));
		sheet.setGroupId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
		sheet.setGroupName(cursor.getString(cursor.getColumnIndex(COL_GROUP_NAME)));
		sheet.setCompanyName(cursor.getString(cursor.getColumnIndex(COL_COMPANY_NAME)));
		sheet.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
		sheet.setResponseId(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID)));
		return sheet;
	}
}
