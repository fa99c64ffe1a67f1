/*
 * Keeps a local copy of audit forms in audit_form_list through ContentProviderDB, giving each row
 * its own autoincrement local_id beside the form_id it arrived with. Lists of forms are written
 * with bulkInsert, and progress is then tracked by update, which rewrites the status and the two
 * structure-item ids of one row chosen by local_id. Reads go through getFormFromCursor, which
 * fills both the saved id and the form id, so a Form read back carries both keys. remove and
 * update take the local key, while isExist checks form_id.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class AuditFormTableAdapter
{
	public final static String TABLE_NAME = "audit_form_list";
	public static String COL_LOCAL_ID         = "local_id";
	public static String COL_ID                = "form_id";
	public static String COL_FORM_TITLE       = "form_title";
	public static String COL_STRUCT_ITEM_ID   = "struct_item_id";
	public static String COL_SELECTED_STRUCT_ID   = "selected_struct_item_id";
	public static String COL_PROJECT_ID       = "project_id";
	public static String COL_TYPE             = "type";
	public static String COL_PHOTO            = "photo";
	public static String COL_DESCRIPTION      = "desciption";
	public static String COL_STATUS           = "status";
	
	/**
	 * local_id is the only key; form_id is not unique, so the same form can occupy several rows.
	 * The structure ids and status default to 0 whenever an insert leaves them out.
	 */
	public final static String CREATE_TABLE   = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
													COL_LOCAL_ID                + " integer primary key autoincrement, " +
													COL_ID                      + " integer, " +
													COL_FORM_TITLE              + " text, " + 
													COL_TYPE                    + " text, " +
		                                            COL_STRUCT_ITEM_ID          + " integer default 0, " +
		                                            COL_SELECTED_STRUCT_ID      + " integer default 0, " +
													COL_PROJECT_ID              + " text, " +
													COL_PHOTO                   + " text,"+
													COL_DESCRIPTION             + " text,"+
													COL_STATUS                  + " integer default 0)";
	
	private static AuditFormTableAdapter mInstance = null;
  	private Context mContext;
  	
  	private AuditFormTableAdapter(Context context)
  	{
  		this.mContext     = context;
  		
  	}
  	
  	public static AuditFormTableAdapter getInstance(Context context)
  	{		
  		if (mInstance == null)
  			mInstance = new AuditFormTableAdapter(context.getApplicationContext());
  				
  		return mInstance;
  	}
  	
  	/**
  	 * Asks the provider for a single COUNT(*) column filtered by project; if the cursor has no
  	 * row, the count stays 0.
  	 */
  	public int getProjectFormCount(String projectId)
  	{
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, COL_PROJECT_ID + "=?", new String[]{String.valueOf(projectId)}, null);
        int count = 0;
        if(cursor.moveToFirst()){
            count = cursor.getInt(0);
        }
        
        cursor.close();
        
        return count;
  	}
  	
  	/**
  	 * Runs the same COUNT(*) query with no filter, so it counts every stored form across all
  	 * projects.
  	 */
  	public int getCount()
  	{
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = 0;
        if(cursor.moveToFirst()){
            count = cursor.getInt(0);
        }
        
        cursor.close();
        
        return count;
  	}
  	
  	/**
  	 * Each Form becomes one row. selected_struct_item_id is not put, so new rows start with it at
  	 * 0 and only update changes it. Returns the row count that bulkInsert reports.
  	 */
  	public int add( List<Form> forms)
  	{
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  		ContentValues recordToInsert[] = new ContentValues[forms.size()];  
        for (int i = 0; i < forms.size(); i++)
        {
        	Form fs = forms.get(i);
        	ContentValues values = new ContentValues();
  	        values.put(COL_ID                     , fs.getId());
  	        values.put(COL_FORM_TITLE             , fs.getTitle());
  	        values.put(COL_STRUCT_ITEM_ID         , fs.getStructId());
  	        values.put(COL_PROJECT_ID             , fs.getProjectId());
  	        values.put(COL_TYPE                   , fs.getType());
  	        values.put(COL_PHOTO                  , fs.getLogo());
  	        values.put(COL_DESCRIPTION            , fs.getDescription());
  	        values.put(COL_STATUS                 , fs.getStatus());
  	         
  	        recordToInsert[i] = values;
        }
  	    
        return mContext.getContentResolver().bulkInsert(uri, recordToInsert);
    }
  	
  	public boolean clear()
	{
  	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	    return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
  
  	
  	/**
  	 * Matches on form_id rather than local_id and returns true when at least one row carries that
  	 * id.
  	 */
  	public boolean isExist(long formId)
  	{
  	  Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  	  Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "="+formId, null, null);
  	  boolean existe = cursor.getCount() > 0;
  	  cursor.close();
  	  
  	  return existe;
  		
  		
  	}
  	
    /**
     * Deletes by local_id; pass the saved id from getFormFromCursor, not the form id.
     */
    public boolean remove(long local_id)
    {
  	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, COL_LOCAL_ID + "=" + local_id, null) > 0;
    }
	
    /**
     * Rewrites status and both structure-item ids of the row with this local_id. The provider's
     * update result is dropped, so an id that matches no row changes nothing and the caller is not
     * told.
     */
    public void update(long local_id, int status, long structId, long selectedStructId)
	{
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, status);
        values.put(COL_STRUCT_ITEM_ID, structId);
        values.put(COL_SELECTED_STRUCT_ID, selectedStructId);
        mContext.getContentResolver().update(uri, values, COL_LOCAL_ID + "="+local_id, null);
	}
    
    /**
     * Returns every row in the order the provider yields them, or an empty list when the table is
     * empty.
     */
    public ArrayList<Form> getAll()
    {
		ArrayList<Form> formList = new ArrayList<Form>();
  		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		while (cursor.moveToNext()) 
		{
			formList.add(getFormFromCursor(cursor));
		}
		cursor.close();
    	return formList;
    }
    
    public  ArrayList<Form> getByStatus(int status)
  	{
  		ArrayList<Form> formList = new ArrayList<Form>();
  		Uri uri  = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_STATUS + "="+status, null, null);
  		
		while (cursor.moveToNext()) 
		{
			formList.add(getFormFromCursor(cursor));
    	}
		cursor.close();
  		return formList;
  	}
    
    /**
     * Both the status and the project id are bound as strings; a form of project "12" with status
     * 1 is returned only when both values match.
     */
    public  ArrayList<Form> getByStatus(String projectId, int status)
  	{
  		ArrayList<Form> formList = new ArrayList<Form>();
  		Uri uri  = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_STATUS + "=? AND " + COL_PROJECT_ID + "=?", new String[]{String.valueOf(status), projectId}, null);
		while (cursor.moveToNext()) 
		{
			formList.add(getFormFromCursor(cursor));
    	}
		cursor.close();
  		return formList;
  	}
    
    
    /**
     * Reads each column by name from the cursor's current row, so column order in CREATE_TABLE
     * does not matter. The caller must already have moved the cursor onto a row.
     */
    private Form getFormFromCursor(Cursor cursor)
    {
    	Form form = new Form();
    	
    	// The saved id is the row's local_id, which is the value remove and update expect.
    	form.setSavedId (cursor.getLong(cursor.getColumnIndex(COL_LOCAL_ID)));
    	form.setId (cursor.getLong(cursor.getColumnIndex(COL_ID)));
		form.setTitle   (cursor.getString(cursor.getColumnIndex(COL_FORM_TITLE)));
		form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID)));
		form.setSelectedStructId(cursor.getLong(cursor.getColumnIndex(COL_SELECTED_STRUCT_ID)));
		form.setProjectId     (cursor.getString(cursor.getColumnIndex(COL_PROJECT_ID)));
		form.setType          (cursor.getString(cursor.getColumnIndex(COL_TYPE)));
		form.setLogo          (cursor.getString(cursor.getColumnIndex(COL_PHOTO)));
		form.setDescription   (cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
		form.setStatus        (cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
    	
    	return form;
    	
    }
}
