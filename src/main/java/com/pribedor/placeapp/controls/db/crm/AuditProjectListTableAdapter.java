/*
 * Keeps the list of audit projects, each an id and a name, in audit_project_list through
 * ContentProviderDB. Whole lists go in with one bulkInsert, a single project is upserted by first
 * looking up its id, and getAll reads every row back as AuditProject objects. One shared instance
 * holds the application context.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AuditProject;

import java.util.ArrayList;
import java.util.List;

public class AuditProjectListTableAdapter
{
	public final static String TABLE_NAME = "audit_project_list";
	public static String COL_PROJECT_ID   = "project_id";
	public static String COL_PROJECT_NAME = "project_name";
	
	/**
	 * No key is declared, so only the single-project add keeps one row per id; the list add can
	 * create duplicates.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +  TABLE_NAME + " (" +
                                                                              COL_PROJECT_ID   + " integer, " +
                                                                              COL_PROJECT_NAME + " text)";
	
	private static AuditProjectListTableAdapter mInstance = null;
  	private Context mContext;
  	
  	private AuditProjectListTableAdapter(Context context)
  	{
  		this.mContext     = context;
  		
  	}
  	
  	public static AuditProjectListTableAdapter getInstance(Context context)
  	{		
  		if (mInstance == null)
  			mInstance = new AuditProjectListTableAdapter(context.getApplicationContext());
  				
  		return mInstance;
  	}
  	/**
  	 * Appends one row per project without checking for ids already stored, and returns the count
  	 * bulkInsert reports.
  	 */
  	public int add( List<AuditProject> projects)
  	{
  	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  		ContentValues recordToInsert[] = new ContentValues[projects.size()];  
        for (int i = 0; i < projects.size(); i++)
        {
        	AuditProject ap = projects.get(i);
        	ContentValues values = new ContentValues();
  	        values.put(COL_PROJECT_ID     , ap.getId());
  	        values.put(COL_PROJECT_NAME   , ap.getName());
  	         
  	        recordToInsert[i] = values;
        }
  	    
        return mContext.getContentResolver().bulkInsert(uri, recordToInsert);
    }
  	
  	// Inserts the project, or updates it if a row with the same id already exists
  	public String add(AuditProject project)
  	{
  	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  		ContentValues values = new ContentValues();
  		values.put(COL_PROJECT_ID     , project.getId());
	    values.put(COL_PROJECT_NAME   , project.getName());
	    
	    // Only the id column is fetched, because the cursor is used only to test whether a
	    // matching row exists.
	    Cursor cursor =  mContext.getContentResolver().query(uri, new String[]{COL_PROJECT_ID}, COL_PROJECT_ID + "=?", new String[]{String.valueOf(project.getId())}, null);
		if(!cursor.moveToFirst()){
			mContext.getContentResolver().insert(uri, values);
		}else{
			// The update matches every row with this id, so any duplicates left by the list add
			// all receive the new name.
			mContext.getContentResolver().update(uri, values, COL_PROJECT_ID + "=?", new String[]{String.valueOf(project.getId())});
		}
		cursor.close();
        // Returns the caller's id exactly as given, not a value read from the table.
        return project.getId();
  		
        
    }
  	
  	public boolean clear()
	{
  	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	    return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
  	
  	public  ArrayList<AuditProject> getAll()
  	{
  		ArrayList<AuditProject> listProject = new ArrayList<AuditProject>();
  		Uri uri  = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		while (cursor.moveToNext()) 
		{
			AuditProject ap = new AuditProject();
			// Ids are read with getString, matching the String id that the single-project add
			// returns.
			ap.setId(cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
			ap.setName(cursor.getString(cursor.getColumnIndex(COL_PROJECT_NAME)));
			
			listProject.add(ap);
    	}
		cursor.close();
  		return listProject;
  	}

}
