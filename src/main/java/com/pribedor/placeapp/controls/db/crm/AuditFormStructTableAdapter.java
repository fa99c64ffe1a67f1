/*
 * Stores and reads the named structure items of audit forms in the audit_form_struct table, going
 * through the ContentProviderDB URI rather than a database handle. One shared instance, built from
 * the application context, serves every caller. add writes a whole list in a single bulkInsert,
 * getByFormId rebuilds the items belonging to one form, and clear empties the table for all forms.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AuditFormStructure;

import java.util.ArrayList;
import java.util.List;

public class AuditFormStructTableAdapter
{
	public final static String TABLE_NAME = "audit_form_struct";
	public static String COL_NAME = "name";
	public static String COL_STRUCT_ITEM_ID = "item_id";
	public static String COL_FORM_ID= "form_id";
	
	/**
	 * The columns carry no key or uniqueness constraint, so adding the same list twice leaves two
	 * rows per item, and getByFormId then returns both copies.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                                                                                                COL_NAME             + " text, " + 
                                                                                                COL_STRUCT_ITEM_ID   + " integer," +
                                                                                                COL_FORM_ID          + " integer)";
	
	private static AuditFormStructTableAdapter mInstance = null;
  	private Context mContext;
  	
  	private AuditFormStructTableAdapter(Context context)
  	{
  		this.mContext     = context;
  		
  	}
  	
  	/**
  	 * Creates the instance on the first call only; later calls ignore their context argument and
  	 * return the same object. Keeping the application context means the instance does not hold on
  	 * to an activity.
  	 */
  	public static AuditFormStructTableAdapter getInstance(Context context)
  	{		
  		if (mInstance == null)
  			mInstance = new AuditFormStructTableAdapter(context.getApplicationContext());
  				
  		return mInstance;
  	}
  	
  	/**
  	 * Builds one ContentValues per structure in list order and hands the array to a single
  	 * bulkInsert; the result is the row count that call reports. An empty list passes an empty
  	 * array.
  	 */
  	public int add( List<AuditFormStructure> formStructs)
  	{
  	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  		ContentValues recordToInsert[] = new ContentValues[formStructs.size()];  
        for (int i = 0; i < formStructs.size(); i++)
        {
        	AuditFormStructure fs = formStructs.get(i);
        	ContentValues values = new ContentValues();
  	        values.put(COL_NAME            , fs.getName());
  	        values.put(COL_STRUCT_ITEM_ID  , fs.getId());
  	        values.put(COL_FORM_ID         , fs.getFormId());
  	         
  	      recordToInsert[i] = values;
        }
  	    
        return mContext.getContentResolver().bulkInsert(uri, recordToInsert);
    }
  	
  	public boolean clear()
	{
  	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	    return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
  	
  	public  ArrayList<AuditFormStructure> getByFormId(long formId)
  	{
  		ArrayList<AuditFormStructure> structlist = new ArrayList<AuditFormStructure>();
  		Uri uri  = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
  		// The form id is bound as a string argument, so passing 7 matches rows whose form_id is 7.
  		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=?", new String[]{String.valueOf(formId)}, null);
		while (cursor.moveToNext()) {
			
			AuditFormStructure fs = new AuditFormStructure();
			// form_id is not read back from the cursor because the filter already fixes it.
			fs.setFormId(formId);
			fs.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
			fs.setId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID)));
			
			structlist.add(fs);
    	}
		cursor.close();
  		return structlist;
  	}
}
