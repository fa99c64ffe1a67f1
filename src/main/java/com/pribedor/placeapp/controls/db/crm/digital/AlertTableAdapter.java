/*
 * Stores alerts in the alert table behind the content provider, each with group, user, username,
 * picture, level and a date kept as an integer. add bulk-inserts alerts, clear and remove delete
 * rows, and the getters rebuild Alert objects. Every rebuilt alert is filled with its signals by a
 * further AlertSignalTableAdapter query, so reading n alerts costs n+1 queries. getAlertLevel
 * reduces a user's alerts to their highest level, which MemberTableAdapter reads for each team.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Alert;

import java.util.ArrayList;
import java.util.List;

public class AlertTableAdapter {

	private static AlertTableAdapter mInstance = null;

	public static final String TABLE_NAME = "alert";
	public static String COL_ID = "id";
	public static String COL_USERNAME = "username";
	public static String COL_PICTURE = "picture";
	public static String COL_GROUP_ID = "group_id";
	public static String COL_USER_ID = "user_id";
	public static String COL_ALERT_LEVEL = "level";
	public static String COL_DATE = "rep_date";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ID + " integer primary key, "
			+ COL_GROUP_ID + " integer, "
			+ COL_USER_ID + " integer, "
			+ COL_USERNAME + " text, "
			+ COL_PICTURE + " text, "
			+ COL_ALERT_LEVEL + " integer, "
			+ COL_DATE + " integer)";
	
	private Context mContext;

	private AlertTableAdapter(Context context){
		mContext = context;
	}

	/**
	 * Built lazily on the first call and kept afterwards; only the first caller's application
	 * context is held.
	 */
	public static AlertTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new AlertTableAdapter(context.getApplicationContext());
		return mInstance;
	}

	public int getCount(){
		int nb = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
		// Stays 0 unless the COUNT(*) query returns a row.
		if(cursor.moveToFirst())
			nb = cursor.getInt(0);
		cursor.close();
		return nb;
	}

	public int add(List<Alert> alertes){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[alertes.size()];
		for(int i = 0; i < alertes.size(); i++){
			Alert alert = alertes.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, alert.getId());
			value.put(COL_USERNAME, alert.getUsername());
			value.put(COL_PICTURE, alert.getPhoto());
			value.put(COL_GROUP_ID, alert.getGroupId());
			value.put(COL_USER_ID, alert.getUserId());
			value.put(COL_ALERT_LEVEL, alert.getAlertLevel());
			// Only the alert's own fields are written; its signals are not saved here, they live
			// in the alert_signal table.
			value.put(COL_DATE, alert.getDate());
			values[i] = value;
		}
		// Returns the inserted-row count the provider reports; an id already present conflicts
		// with the primary key.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}

	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// True only if at least one row was deleted.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public boolean remove(long id){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// id is the primary key, so at most one row is removed; true only if one was.
		return mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null) > 0;
	}

	public ArrayList<Alert> getByGroupId(long groupId, long userId){
		ArrayList<Alert> alertes = new ArrayList<Alert>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// A userId of 0 drops the user filter: groupId 5 with userId 0 selects group_id=5, with
		// userId 9 it selects group_id=5 AND user_id=9. Rows are ordered by rep_date ascending.
		Cursor cursor = mContext.getContentResolver().query(uri, 
				null, 
				COL_GROUP_ID +"="+ groupId 
				+(userId == 0 ? "" : " AND " + COL_USER_ID + "=" + userId), 
				null, 
				COL_DATE);
		while(cursor.moveToNext()){
			Alert alert = getAlertFromCursor(cursor);
			alertes.add(alert);
		}
		cursor.close();

		return alertes;
	}
	
	public ArrayList<Alert> getByGroupId(long groupId){
		ArrayList<Alert> alertes = new ArrayList<Alert>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Gives the same rows as the two-argument form with userId 0: every alert of the group,
		// oldest rep_date first.
		Cursor cursor = mContext.getContentResolver().query(uri, 
				null, 
				COL_GROUP_ID +"="+ groupId, 
				null, 
				COL_DATE);
		while(cursor.moveToNext()){
			Alert alert = getAlertFromCursor(cursor);
			alertes.add(alert);
		}
		cursor.close();

		return alertes;
	}

	public Alert getById(long id){
		Alert alert = null;

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, 
				null, 
				COL_ID +"="+ id, 
				null, 
				null);
		// At most one row matches the primary key; null is returned when the id is absent.
		if(cursor.moveToFirst()){
			alert = getAlertFromCursor(cursor);
		}

		cursor.close();

		return alert;
	}

	public int getAlertLevel(long userId){
		int maxLevel = 0;

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Asks for the largest level among the user's alerts, aliased back to the level column
		// name so it can be read by name below; e.g. levels 1, 3 and 2 for user 7 give 3.
		Cursor cursor = mContext.getContentResolver().query(uri, 
				new String[]{"MAX(" + COL_ALERT_LEVEL + ") AS " + COL_ALERT_LEVEL}, 
				COL_USER_ID +"="+ userId, 
				null, 
				null);
		// An aggregate query returns one row even when no alert matches, its value then being
		// NULL.
		if(cursor.moveToFirst()){
			maxLevel = cursor.getInt(cursor.getColumnIndex(COL_ALERT_LEVEL));
		}

		cursor.close();

		return maxLevel;
	}

	private Alert getAlertFromCursor(Cursor cursor){
		Alert alert = new Alert();
		alert.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		alert.setUsername(cursor.getString(cursor.getColumnIndex(COL_USERNAME)));
		alert.setPhoto(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
		alert.setGroupId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
		alert.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
		alert.setAlertLevel(cursor.getInt(cursor.getColumnIndex(COL_ALERT_LEVEL)));
		alert.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		// One extra query per alert: the signals stored under this alert's id are appended to the
		// list the Alert already holds.
		alert.getSignals().addAll(AlertSignalTableAdapter.getInstance(mContext).getByAlertId(alert.getId()));
		return alert;
	}
}
