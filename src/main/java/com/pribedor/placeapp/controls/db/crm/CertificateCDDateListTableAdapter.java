/*
 * Records, for each question of a form, a year count and a starting year in
 * certificate_cq_datelist through ContentProviderDB, and copies them back into a FormQuestion.
 * Rows are identified by the pair of form id and question id, which add, remove and loadData all
 * use. add only inserts, so keeping one row per pair depends on removing the old row first. clear
 * drops the rows of every form.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestion;

public class CertificateCDDateListTableAdapter
{
	public static final String TABLE_NAME   = "certificate_cq_datelist";
	public static String  COL_NB_YEAR       = "nb_year";
	public static String  COL_YEAR_BEGIN    = "year_begin";
	public static String  COL_QUESTION_ID   = "question_id";
	public static String  COL_FORM_ID       = "form_id";
	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
	                                            							      COL_QUESTION_ID + " text,"+
	                                                                          COL_FORM_ID + " integer,"+
	                                                                          COL_NB_YEAR + " integer," +
                                                                              COL_YEAR_BEGIN + " text" +
                                                                          ")";
	
	private static CertificateCDDateListTableAdapter mInstance = null;
	private Context mContext;
	
	private CertificateCDDateListTableAdapter(Context context)
	{
		this.mContext     = context;
	}
	
	public static CertificateCDDateListTableAdapter getInstance(Context context)
	{
		if (mInstance == null)
			mInstance = new CertificateCDDateListTableAdapter(context.getApplicationContext());
				
		return mInstance;
	}
	
	 /**
	  * Inserts a new row unconditionally. Calling it twice for form 5 and question "q1" leaves two
	  * rows, and loadData then keeps whichever the cursor yields last.
	  */
	 public void add(long formId, String questionId, int nbyear, String yearBegin)
	  {
		    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, CertificateCDDateListTableAdapter.TABLE_NAME);
	        ContentValues values = new ContentValues();
	        values.put(CertificateCDDateListTableAdapter.COL_NB_YEAR, nbyear);
	        values.put(CertificateCDDateListTableAdapter.COL_YEAR_BEGIN,yearBegin);
	        values.put(CertificateCDDateListTableAdapter.COL_QUESTION_ID, questionId);
	        values.put(CertificateCDDateListTableAdapter.COL_FORM_ID, formId);
	        
	        mContext.getContentResolver().insert(uri, values);
	  }
	
	  public boolean clear()
	    {
		    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, CertificateCDDateListTableAdapter.TABLE_NAME);
		    return mContext.getContentResolver().delete(uri, null, null) > 0;
	    }
 
      /**
       * Deletes the dates of every question in one form, and returns true when at least one row
       * was removed.
       */
      public boolean remove(long formId)
      {
      	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
      	return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=?", new String[]{String.valueOf(formId)}) > 0;
      }

      /**
       * A narrower delete that removes only the rows for this question within the given form.
       */
      public boolean remove(String questionId, long formId)
      {
      	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
      	return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " +
      												  COL_QUESTION_ID + "=?", new String[]{String.valueOf(formId), questionId}) > 0;
      }

      
      /**
       * Looks up rows by the question's own id and form id, and writes the values into the same
       * object it returns. With no matching row the question comes back unchanged. With several
       * rows each pass overwrites the previous one, so the final row wins; nb_year 3 followed by 5
       * leaves 5.
       */
      public FormQuestion loadData(FormQuestion que)
      {
    	  Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, CertificateCDDateListTableAdapter.TABLE_NAME);
			Cursor cursor = mContext.getContentResolver().query(uri, null,  COL_QUESTION_ID + "=? AND " + 
    						COL_FORM_ID + "=?", new String[]{que.getId(), String.valueOf( que.getFormId())}, null);
			while(cursor.moveToNext())
			{
				que.setNbyear(cursor.getInt(cursor.getColumnIndex(COL_NB_YEAR)));
				que.setYearBegin(cursor.getString(cursor.getColumnIndex(COL_YEAR_BEGIN)));
			}
			cursor.close();
			return que;
      }
      
}
