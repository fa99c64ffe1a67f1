/*
 * Caches teams (an id and a name) in the member_list table, reached through the content provider
 * at ContentProviderDB.CONTENT_URI with the table name appended. A list of OvourageTeam objects is
 * bulk-inserted by add, counted with a COUNT(*) projection, emptied by clear and read back by
 * getAll or getById. Each team read back is enriched from two other adapters, so every row decoded
 * costs further queries.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.controls.db.crm.digital.AlertTableAdapter;
import com.pribedor.placeapp.controls.db.crm.digital.ContentProviderDB;
import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import java.util.ArrayList;
import java.util.List;

public class MemberTableAdapter {

	/**
	 * Built lazily on the first getInstance call and shared afterwards.
	 */
	private static MemberTableAdapter mInstance = null;
	
	public static final String TABLE_NAME = "member_list";
	public static String COL_ID = "id";
	public static String COL_NAME = "name";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ID + " integer, "
			+ COL_NAME + " text)";
	
	private Context mContext;
	
	private MemberTableAdapter(Context context){
		mContext = context;
	}
	
	public static MemberTableAdapter getInstance(Context context){
		// Only the application context is kept, so no activity is held; a context passed on later
		// calls is ignored.
		if(mInstance == null)
			mInstance = new MemberTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	public int getCount(){
		int nb = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
		// Stays 0 if the count query returns no row.
		if(cursor.moveToFirst())
			nb = cursor.getInt(0);
		cursor.close();
		return nb;
	}
	
	public int add(List<OvourageTeam> teams){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[teams.size()];
		for(int i = 0; i < teams.size(); i++){
			OvourageTeam team = teams.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, team.getId());
			value.put(COL_NAME, team.getName());
			values[i] = value;
		}
		// Returns the row count the provider reports as inserted.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// True only when at least one row was deleted, so clearing an empty table gives false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<OvourageTeam> getAll(){
		ArrayList<OvourageTeam> teams = new ArrayList<OvourageTeam>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Rows come back sorted by name.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_NAME);
		while(cursor.moveToNext()){
			OvourageTeam team = getTeamFromCursor(cursor);
			teams.add(team);
		}
		cursor.close();
		return teams;
	}
	
	public OvourageTeam getById(long id){
		OvourageTeam team = null;
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The table has no primary key, so several rows may share an id; only the first is used,
		// and null is returned when none matches.
		Cursor cursor = mContext.getContentResolver().query(uri, 
				null, 
				COL_ID +"="+ id, 
				null, 
				null);
		if(cursor.moveToFirst()){
			team = getTeamFromCursor(cursor);
		}
		
		cursor.close();
		
		return team;
	}
	
	private OvourageTeam getTeamFromCursor(Cursor cursor){
		OvourageTeam team = new OvourageTeam();
		team.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		team.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		// Notify state is looked up with 0 as the first argument and the team id as the second.
		team.setHasNotify(FormSaveTableAdapter.getInstance(mContext).hasNotify(0L, team.getId()));
		// The level is the highest one among alerts whose user_id equals this team id, e.g. alerts
		// at levels 1 and 3 give 3.
		team.setAlertLevel(AlertTableAdapter.getInstance(mContext).getAlertLevel(team.getId()));
		return team;
	}
}
