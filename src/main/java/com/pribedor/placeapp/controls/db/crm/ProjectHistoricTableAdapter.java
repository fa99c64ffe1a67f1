/*
 * Stores project history entries in the project_historic table through the app's content provider
 * and reads them back as ProjectHistoric objects. Every method addresses the provider's
 * CONTENT_URI with the table name appended, through the content resolver of the application
 * context held by the single shared instance. Writes copy each object into ContentValues keyed by
 * the COL_ names, and reads map cursor rows back through the same names. The column constants,
 * CREATE_TABLE and both mapping directions must therefore stay in step.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProjectHistoric;

import java.util.ArrayList;
import java.util.List;

public class ProjectHistoricTableAdapter {
	/**
	 * Created lazily by getInstance and reused for the life of the process.
	 */
	private static ProjectHistoricTableAdapter mInstance;
	private Context mContext;
	
	public static final String TABLE_NAME          = "project_historic";
	public static String COL_ID                    = "id";
	public static String COL_NAME                  = "name";
	public static String COL_USER_NAME             = "username";
	public static String COL_DATE                  = "date";
	public static String COL_DESCRIPTION           = "description";
	public static String COL_PROJECT_SERVER_ID     = "project_id";
	
	/**
	 * Composed once at class load from the COL_ names; the date column is integer, matching the
	 * long track date that is read back with getLong.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
			+COL_ID						+" integer primary key, "
			+COL_NAME				    +" text, "
			+COL_USER_NAME				+" text, "
			+COL_DATE					+" integer, "
			+COL_DESCRIPTION			+" text, "
			+COL_PROJECT_SERVER_ID		+" integer)";
	
	/**
	 * The first call builds the instance with the application context, so no activity is kept
	 * alive by it; later calls ignore their argument and return that same instance.
	 */
	public static ProjectHistoricTableAdapter getInstance(Context pContext){
		if(mInstance == null){
			mInstance = new ProjectHistoricTableAdapter(pContext.getApplicationContext());
		}
		return mInstance;
	}
	
	private ProjectHistoricTableAdapter(Context pContext){
		this.mContext = pContext;
	}
	
	/**
	 * Converts the list into one ContentValues per entry, in list order, and hands them all to the
	 * provider in a single bulkInsert. The returned count is whatever the provider reports, and an
	 * empty list sends an empty array.
	 */
	public int add(List<ProjectHistoric> pListProjectMonitoring){
		Uri projectMonitoringUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[pListProjectMonitoring.size()];
		for (int i = 0; i < pListProjectMonitoring.size(); i++) {
			ProjectHistoric projectMonitoring = pListProjectMonitoring.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, projectMonitoring.getId());
			value.put(COL_NAME, projectMonitoring.getName());
			value.put(COL_USER_NAME, projectMonitoring.getUserName());
			value.put(COL_DATE, projectMonitoring.getTrackDate());
			value.put(COL_DESCRIPTION, projectMonitoring.getDescription());
			value.put(COL_PROJECT_SERVER_ID, projectMonitoring.getProjectServerId());
			values[i] = value;
		}
		
		return mContext.getContentResolver().bulkInsert(projectMonitoringUri, values);
	}
	
	/**
	 * Upsert keyed on the id: it looks for a row with the entry's id, updates that row if one is
	 * found and otherwise inserts. For an entry with id 42 the selection is "id=42"; an existing
	 * row is overwritten with all six columns, otherwise a new row with id 42 is added. The return
	 * value is the entry's own id in both cases, not a result from the provider.
	 */
	public long addOrUpdate(ProjectHistoric pProjectMonitoring) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues value = new ContentValues();
		value.put(COL_ID, pProjectMonitoring.getId());
		value.put(COL_NAME, pProjectMonitoring.getName());
		value.put(COL_USER_NAME, pProjectMonitoring.getUserName());
		value.put(COL_DATE, pProjectMonitoring.getTrackDate());
		value.put(COL_DESCRIPTION, pProjectMonitoring.getDescription());
		value.put(COL_PROJECT_SERVER_ID, pProjectMonitoring.getProjectServerId());
		
		// Only the id column is projected because the cursor just tests whether the row exists.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] {COL_ID}, COL_ID + "=" + pProjectMonitoring.getId(), null, null);
		if(cursor.moveToFirst()){
			mContext.getContentResolver().update(uri, value, COL_ID + "=" + pProjectMonitoring.getId(), null);
		}else{
			mContext.getContentResolver().insert(uri, value);
		}
		
		cursor.close();
		
		return pProjectMonitoring.getId();
	}
	
	/**
	 * Deletes every row; returns false when the table was already empty, since the provider then
	 * reports zero deleted rows.
	 */
	public boolean clear(){
		Uri proManagerUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(proManagerUri, null, null) > 0;
	}
	
	/**
	 * Returns all stored entries sorted by name ascending; an empty table yields an empty list,
	 * never null.
	 */
	public ArrayList<ProjectHistoric> getAll(){
		ArrayList<ProjectHistoric> listHistoric = new ArrayList<ProjectHistoric>();
		Uri projectMonitoringUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(projectMonitoringUri, null, null, null,  COL_NAME);
		while(cursor.moveToNext()){
			ProjectHistoric historic = getProjectHistoricByCursor(cursor);
			listHistoric.add(historic);
		}
		cursor.close();
		return listHistoric;
	}
	
	
	
	/**
	 * Reads each field by column name, so the cursor's projection must include all six columns, as
	 * the null projection in getAll provides.
	 */
	private ProjectHistoric getProjectHistoricByCursor(Cursor pCursor){
		ProjectHistoric historic = new ProjectHistoric();
		historic.setId(pCursor.getLong(pCursor.getColumnIndex(COL_ID)));
		historic.setName(pCursor.getString(pCursor.getColumnIndex(COL_NAME)));
		historic.setDescription(pCursor.getString(pCursor.getColumnIndex(COL_DESCRIPTION)));
		historic.setUserName(pCursor.getString(pCursor.getColumnIndex(COL_USER_NAME)));
		historic.setTrackDate(pCursor.getLong(pCursor.getColumnIndex(COL_DATE)));
		historic.setProjectServerId(pCursor.getLong(pCursor.getColumnIndex(COL_PROJECT_SERVER_ID)));
		
		return historic;
	}
	
	
	/**
	 * Returns the entries whose project_id equals the given id, in provider order. Rows are mapped
	 * inline rather than through getProjectHistoricByCursor. The project server id is set from the
	 * argument instead of being read, which gives the same value because the selection matched on
	 * it.
	 */
	public ArrayList<ProjectHistoric> getByProjectId(long pProjectId){
		ArrayList<ProjectHistoric> listMonitoring = new ArrayList<ProjectHistoric>();
		Uri projectMonitoringUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(projectMonitoringUri, null, COL_PROJECT_SERVER_ID + "=" + pProjectId, null, null);
		
		while(cursor.moveToNext()){
			ProjectHistoric monitoring = new ProjectHistoric();
			monitoring.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
			monitoring.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
			monitoring.setUserName(cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));
			monitoring.setTrackDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
			monitoring.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
			monitoring.setProjectServerId(pProjectId);
			listMonitoring.add(monitoring);
		}
		
		cursor.close();
		
		return listMonitoring;
	}

}
