/*
 * Keeps user categories (an id and a name) in the user_category_team table, reached through the
 * content provider at ContentProviderDB.CONTENT_URI plus TABLE_NAME. add bulk-inserts a list,
 * addOrUpdate inserts or replaces one row by id, clear deletes every row, and getAll returns them
 * all as UserCategory objects. A single lazily built instance holds the application context used
 * for every resolver call.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.UserCategory;

import java.util.ArrayList;
import java.util.List;

public class UserCategoryTableAdapter {
	private static UserCategoryTableAdapter mInstance;
	private Context mContext;
	
	private UserCategoryTableAdapter(Context aContext) {
		mContext = aContext;
	}
	
	/**
	 * The first call creates the instance from the application context. Every later call returns
	 * the same instance, whatever context it is given.
	 */
	public static UserCategoryTableAdapter getInstance(Context aContext) {
		if(mInstance == null)
			mInstance = new UserCategoryTableAdapter(aContext.getApplicationContext());
		return mInstance;
	}
	
	/************* Create Table **************/
	public static final String TABLE_NAME = "user_category_team";
	public static String COL_ID = "id"; 
	public static String COL_NAME = "name";
	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
			  COL_ID+" integer primary key, "+
			  COL_NAME+" text)";
	
	/**
	 * Builds one ContentValues per list element, in list order, and hands the whole array to
	 * bulkInsert. An existing id is not updated here. The returned int is the count the resolver
	 * reports.
	 */
	public int add(List<UserCategory> aList) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] insertValues = new ContentValues[aList.size()];
		for(int i=0;i<aList.size(); i++){
			UserCategory g = aList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, g.getId());
			values.put(COL_NAME, g.getName());
			insertValues[i] = values;
		}
		return mContext.getContentResolver().bulkInsert(uri, insertValues);
	}
	
	public long addOrUpdate(UserCategory aTaskTeam) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_ID, aTaskTeam.getId());
		values.put(COL_NAME, aTaskTeam.getName());
		// Checks whether the id already has a row. If it does, that row is updated; if the cursor
		// is empty, the values are inserted. The given id is returned in both cases.
		Cursor c = mContext.getContentResolver().query(uri,
				new String[]{COL_ID}, COL_ID+"="+aTaskTeam.getId(), null, null);
		if (c.moveToFirst())
			mContext.getContentResolver().update(uri, values, 
					COL_ID+"="+aTaskTeam.getId(), null);
		else
			mContext.getContentResolver().insert(uri, values);
		c.close();
		return aTaskTeam.getId();
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// An unfiltered delete clears the whole table. The result is true only if at least one row
		// was removed.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<UserCategory> getAll() {
		ArrayList<UserCategory> listResult = new ArrayList<UserCategory>();
		UserCategory aRS = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Ordering by UPPER(name) makes the sort case-insensitive, so "delta" and "Charlie" are
		// returned as "Charlie", "delta".
		Cursor c = mContext.getContentResolver().query(uri, null, null, null,
				"UPPER("+COL_NAME+") ASC");
		while (c.moveToNext()) {
			aRS = new UserCategory();
			aRS.setId(c.getLong(c.getColumnIndex(COL_ID)));
			aRS.setName(c.getString(c.getColumnIndex(COL_NAME)));
			listResult.add(aRS);			
		}
		c.close();
		return listResult;
	}
}
