/*
 * Stores task teams (an id and a name) in the task_team table through the app's content provider.
 * The table is addressed by appending TABLE_NAME to ContentProviderDB.CONTENT_URI, and
 * CREATE_TABLE supplies its schema. add bulk-inserts a list, addOrUpdate writes a single row,
 * clear empties the table, and getAll reads every row back as TaskTeam objects. All calls share
 * one instance and the application context it holds.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.TaskTeam;

import java.util.ArrayList;
import java.util.List;

public class TaskTeamTableAdapter {
	
	private static TaskTeamTableAdapter mInstance;
	private Context mContext;
	
	private TaskTeamTableAdapter(Context aContext) {
		mContext = aContext;
	}
	
	/**
	 * The instance is created lazily on the first call and built from the application context
	 * rather than the context passed in. Later calls return that same object and ignore their
	 * argument.
	 */
	public static TaskTeamTableAdapter getInstance(Context aContext) {
		if(mInstance == null)
			mInstance = new TaskTeamTableAdapter(aContext.getApplicationContext());
		return mInstance;
	}
	
	/************* Create Table **************/
	public static final String TABLE_NAME = "task_team";
	public static String COL_ID = "id"; 
	public static String COL_NAME = "name";
	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
			  COL_ID+" integer primary key, "+
			  COL_NAME+" text)";
	
	/**
	 * Only inserts and never updates. Each list element becomes one ContentValues at the same
	 * index. An empty list sends an empty array, and the result is the row count that bulkInsert
	 * reports.
	 */
	public int add(List<TaskTeam> aList) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] insertValues = new ContentValues[aList.size()];
		for(int i=0;i<aList.size(); i++){
			TaskTeam g = aList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, g.getId());
			values.put(COL_NAME, g.getName());
			insertValues[i] = values;
		}
		return mContext.getContentResolver().bulkInsert(uri, insertValues);
	}
	
	public long addOrUpdate(TaskTeam aTaskTeam) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_ID, aTaskTeam.getId());
		values.put(COL_NAME, aTaskTeam.getName());
		// A row with this id is looked up first. If one exists, the update overwrites its name;
		// otherwise a new row is inserted. The method returns the id it was given, not a value
		// from the provider.
		Cursor c = mContext.getContentResolver().query(uri,
				new String[]{COL_ID}, COL_ID+"="+aTaskTeam.getId(), null, null);
		if (c.moveToFirst()) {
			mContext.getContentResolver().update(uri, values, 
					COL_ID+"="+aTaskTeam.getId(), null);
		}else {
			mContext.getContentResolver().insert(uri, values);						
		}
		c.close();
		return aTaskTeam.getId();
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// A delete with no selection removes every row. It returns false when nothing was deleted,
		// which includes a table that was already empty.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<TaskTeam> getAll() {
		ArrayList<TaskTeam> listResult = new ArrayList<TaskTeam>();
		TaskTeam aRS = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Sorting on UPPER(name) ignores case, so "beta" and "Alpha" come back as "Alpha", then
		// "beta".
		Cursor c = mContext.getContentResolver().query(uri, null, null, null,
				"UPPER("+COL_NAME+") ASC");
		while (c.moveToNext()) {
			aRS = new TaskTeam();
			// Columns are found by name, which works because the query passed a null projection
			// and so returns all columns.
			aRS.setId(c.getLong(c.getColumnIndex(COL_ID)));
			aRS.setName(c.getString(c.getColumnIndex(COL_NAME)));
			listResult.add(aRS);			
		}
		c.close();
		return listResult;
	}

}
