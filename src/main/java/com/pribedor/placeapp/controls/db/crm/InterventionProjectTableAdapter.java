/*
 * Stores InterventionProject records in a local table through the same content provider, with bulk
 * insert, a single-project insert-or-update, clearing, and reads that rebuild the objects. The
 * table has no key, so the bulk add can create duplicate project ids, while the single add first
 * queries for the id and updates the matching rows if any exist. getInstance hands out one cached
 * instance bound to the application context.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.InterventionProject;

import java.util.ArrayList;
import java.util.List;

public class InterventionProjectTableAdapter {
	public static final String TABLE_NAME = "intervention_project_list";
	public static String COL_PROJECT_ID = "project_id";
	public static String COL_PROJECT_NAME = "project_name";
	public static String COL_CATEGORY = "category";
	public static String COL_IS_MAP = "is_map";
	/**
	 * There is no primary key or unique constraint, so nothing in the schema stops two rows with
	 * the same project_id. The id is declared integer, but the code writes and queries it as text
	 * and reads it back with getString.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
	COL_PROJECT_ID + " integer, "+
	COL_PROJECT_NAME + " text,"+
	COL_CATEGORY + " text,"+
	COL_IS_MAP + " interger default 0"+
	")";
	
	private Context mContext;
	private static InterventionProjectTableAdapter mInstance = null;
	private InterventionProjectTableAdapter(Context context){
		mContext = context;
	}
	/**
	 * The first call creates the instance; later calls return it and ignore their context
	 * argument.
	 */
	public static InterventionProjectTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new InterventionProjectTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	/**
	 * Inserts every project without checking for existing rows, so adding a project already stored
	 * leaves a second row with the same id. Returns the count the provider reports.
	 */
	public int add(List<InterventionProject> projects){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] cvs = new ContentValues[projects.size()];
		for (int i = 0; i < projects.size(); i++) {
			InterventionProject project = projects.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_PROJECT_ID, project.getId());
			cv.put(COL_PROJECT_NAME, project.getName());
			cv.put(COL_CATEGORY, project.getCategory());
			cv.put(COL_IS_MAP, project.isMap() ? 1 : 0);
			cvs[i] = cv;
		}
		return mContext.getContentResolver().bulkInsert(dataUri, cvs);
	}
	
	/**
	 * Inserts the project, or updates the stored row with the same project id.
	 * 
	 * @param project
	 * @return project id
	 */
	public String add(InterventionProject project){
		// The values are built before the existence check, so the insert and the update write the
		// same four columns.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put(COL_PROJECT_ID, project.getId());
		cv.put(COL_PROJECT_NAME, project.getName());
		cv.put(COL_CATEGORY, project.getCategory());
		cv.put(COL_IS_MAP, project.isMap() ? 1 : 0);
		// Only asks whether any row has this project id. When one does, the update rewrites every
		// row with that id, including duplicates left by the bulk add.
		Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_PROJECT_ID}, COL_PROJECT_ID+"=?", new String[]{String.valueOf(project.getId())}, null);
		if(!c.moveToFirst()){
			mContext.getContentResolver().insert(uri, cv);
		}else{
			mContext.getContentResolver().update(uri, cv, COL_PROJECT_ID+"=?", new String[]{String.valueOf(project.getId())});
		}
		c.close();
		return project.getId();
	}
	
	/**
	 * Returns true only if at least one row was deleted.
	 */
	public boolean clear(){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(dataUri, null, null) > 0;
	}
	
	public ArrayList<InterventionProject> getAll(){
		ArrayList<InterventionProject> list = new ArrayList<InterventionProject>();
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(dataUri, null, null, null, null);
		while(c.moveToNext()){
			InterventionProject interventionProject = new InterventionProject();
			interventionProject.setId(c.getString(c.getColumnIndex(COL_PROJECT_ID)));
			interventionProject.setName(c.getString(c.getColumnIndex(COL_PROJECT_NAME)));
			interventionProject.setCategory(c.getString(c.getColumnIndex(COL_CATEGORY)));
			// Only a stored value of exactly 1 becomes true.
			interventionProject.setMap(c.getInt(c.getColumnIndex(COL_IS_MAP)) == 1 ? true : false);
			list.add(interventionProject);
		}
		c.close();
		return list;
	}
	
	/**
	 * Loops over all matches and keeps the last one built, so it returns null when nothing
	 * matches, and with duplicate rows the last row the cursor yields wins.
	 */
	public InterventionProject getByProjectId(String projectId){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(dataUri, null, 
				COL_PROJECT_ID+"=?", new String[]{String.valueOf(projectId)}, null);
		InterventionProject interventionProject = null;
		while(c.moveToNext()){
			interventionProject = new InterventionProject();
			interventionProject.setId(c.getString(c.getColumnIndex(COL_PROJECT_ID)));
			interventionProject.setName(c.getString(c.getColumnIndex(COL_PROJECT_NAME)));
			interventionProject.setCategory(c.getString(c.getColumnIndex(COL_CATEGORY)));
			interventionProject.setMap(c.getInt(c.getColumnIndex(COL_IS_MAP)) == 1 ? true : false);
		}
		c.close();
		return interventionProject;
	}
}
