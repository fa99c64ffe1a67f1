/*
 * Stores project team members in the project_team table through the same content-provider URI
 * scheme as the project adapter. Members are written in bulk or one at a time, matched by id, and
 * read back per project sorted by UPPER(name). A single shared instance holds the application
 * context.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProjectTeam;

import java.util.ArrayList;
import java.util.List;

public class ProjectTeamTableAdapter {

	private static ProjectTeamTableAdapter mInstance;
	
	public final static String TABLE_NAME = "project_team";
		
	public static String COL_ID = "id";
	public static String COL_PROJECT_ID = "project_id";
	public static String COL_NAME = "name";
	public static String COL_TEL = "tel";
	public static String COL_EMAIL = "email";
	
	/**
	 * Unlike the project table, id has no primary key or uniqueness constraint here. As a result,
	 * add can store several rows with the same id, and addOrUpdate then updates all of them.
	 */
	public static final String CREATE_TABLE = 
		    "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME
		+ " ("
		+ COL_ID +" integer, "
		+ COL_PROJECT_ID +" integer, "
		+ COL_NAME +" text, "
		+ COL_TEL +" text, "
		+ COL_EMAIL +" text)";
	
	private Context mContext;
	
	//Constructor
	private ProjectTeamTableAdapter(Context context){
		mContext = context;
	}
	
	public static ProjectTeamTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new ProjectTeamTableAdapter(context.getApplicationContext());
		
		return mInstance;			
	}
	
	/**
	 * Inserts every member as given in one bulkInsert call without checking for existing rows, and
	 * returns the count the resolver reports.
	 */
	public int add(List<ProjectTeam>	projectTeam){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] tempValues = new ContentValues[projectTeam.size()];
		for (int i=0; i< projectTeam.size(); i++){
			final ProjectTeam mProjectTeam = projectTeam.get(i);
			ContentValues mValues = new ContentValues();
			
			mValues.put(COL_ID, mProjectTeam.getId());
			mValues.put(COL_PROJECT_ID, mProjectTeam.getProjectId());	
			mValues.put(COL_NAME, mProjectTeam.getName());	
			mValues.put(COL_TEL, mProjectTeam.getTel());
			mValues.put(COL_EMAIL, mProjectTeam.getEmail());			
			
			tempValues[i] =  mValues;
		}
		return mContext.getContentResolver().bulkInsert(uri, tempValues);
	}
	
	/**
	 * Updates every row carrying this member's id if one exists, otherwise inserts a new row. The
	 * id is returned unchanged, since no local id is assigned here as in the project adapter.
	 */
	public long addOrUpdate(ProjectTeam mProjectTeam){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues mValues = new ContentValues();
			
		mValues.put(COL_ID, mProjectTeam.getId());
		mValues.put(COL_PROJECT_ID, mProjectTeam.getProjectId());	
		mValues.put(COL_NAME, mProjectTeam.getName());		
		mValues.put(COL_TEL, mProjectTeam.getTel());	
		mValues.put(COL_EMAIL, mProjectTeam.getEmail());				
		
		Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_ID+"="+mProjectTeam.getId(), null, null);
		if(c.moveToFirst()){
			mContext.getContentResolver().update(uri, mValues, COL_ID+"="+mProjectTeam.getId(), null);
		}else{
			mContext.getContentResolver().insert(uri, mValues);
		}
		c.close();			
		return mProjectTeam.getId();
	}
	
	/**
	 * Deletes all team rows and returns true only if at least one row was removed.
	 */
	public boolean clear(){
	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null)>0;
    }
	
	public ArrayList<ProjectTeam> getByProjectId(long projectId){
		ArrayList<ProjectTeam> mProjectTeams = new ArrayList<ProjectTeam>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_PROJECT_ID+"="+projectId, null, "UPPER("+COL_NAME+") ASC");
		while(c.moveToNext()){
			ProjectTeam mProjectTeams1 = new ProjectTeam();
			mProjectTeams1.setId(c.getLong(c.getColumnIndex(COL_ID)));
			// The project id comes from the argument rather than the cursor; the two match because
			// the query filters on that column.
			mProjectTeams1.setProjectId(projectId);
			mProjectTeams1.setName(c.getString(c.getColumnIndex(COL_NAME)));
			mProjectTeams1.setTel(c.getString(c.getColumnIndex(COL_TEL)));
			mProjectTeams1.setEmail(c.getString(c.getColumnIndex(COL_EMAIL)));			

			mProjectTeams.add(mProjectTeams1);
		}
		c.close();
		return mProjectTeams;
	}
}
