/*
 * Stores one answer per question of a form in certificate_cq_question_item: three response-date
 * integers and an origin integer, identified by question id and form id. add replaces any earlier
 * answer for the same pair by deleting before it inserts. getByQuestion reads the answer back into
 * a new CDQuestionItem, and the remove overloads and clear delete by form, by pair, or everything.
 * All access goes through ContentProviderDB via the single instance built from the application
 * context.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.CDQuestionItem;

public class CertificateCDQuestionItemTableAdapter
{
	
	public static final String TABLE_NAME = "certificate_cq_question_item";
	public static String COL_RESPONSE_DATE1   = "responseDate1";
	public static String COL_RESPONSE_DATE2   = "responseDate2";
	public static String COL_RESPONSE_DATE3   = "responseDate3";
	public static String COL_RESPONSE_ORIGIN  = "responseOrigine";
	public static String  COL_QUESTION_ID     = "question_id";
	public static String COL_FORM_ID        = "form_id";
	
	/**
	 * The table declares no key, so the question and form pair stays unique only because add
	 * deletes before inserting.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                                                                                          COL_QUESTION_ID + " text,"+
                                                                                          COL_FORM_ID + " integer,"+
                                                                                          COL_RESPONSE_DATE1 + " integer," + 
                                                                                          COL_RESPONSE_DATE2 + " integer," + 
                                                                                          COL_RESPONSE_DATE3 + " integer," + 
                                                                                          COL_RESPONSE_ORIGIN + " integer)";
 
	private static CertificateCDQuestionItemTableAdapter mInstance = null;
  	private Context mContext;
  	
  	private CertificateCDQuestionItemTableAdapter(Context context)
  	{
  		this.mContext     = context;
  		
  	}
  	
  	public static CertificateCDQuestionItemTableAdapter getInstance(Context context)
  	{		
  		if (mInstance == null)
  			mInstance = new CertificateCDQuestionItemTableAdapter(context.getApplicationContext());
  				
  		return mInstance;
  	}
  	
  	 /**
  	  * Takes the question and form ids separately from the item, so the same CDQuestionItem can be
  	  * stored under any pair the caller chooses.
  	  */
  	 public void add(CDQuestionItem item, String questionId, long formId)
	  {
  		    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	        ContentValues values = new ContentValues();
	        values.put(CertificateCDQuestionItemTableAdapter.COL_RESPONSE_DATE1, item.getResponseDate1());
	        values.put(CertificateCDQuestionItemTableAdapter.COL_RESPONSE_DATE2, item.getResponseDate2());
	        values.put(CertificateCDQuestionItemTableAdapter.COL_RESPONSE_DATE3, item.getResponseDate3());
	        values.put(CertificateCDQuestionItemTableAdapter.COL_RESPONSE_ORIGIN,item.getResponseOrigine());
	        values.put(CertificateCDQuestionItemTableAdapter.COL_QUESTION_ID, questionId);
	        values.put(CertificateCDQuestionItemTableAdapter.COL_FORM_ID, formId);
	       
	        // Replace any previous answer stored for this question
	        mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " +
					COL_QUESTION_ID + "=?", new String[]{String.valueOf(formId), String.valueOf(questionId)});
	        // The insert must follow the delete. In the other order the fresh row would also match
	        // the delete's filter and be removed together with the old one.
	        mContext.getContentResolver().insert(uri, values);
	  }
	
	  public boolean clear()
	    {
		    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		    return mContext.getContentResolver().delete(uri, null, null) > 0;
	    }
  
      /**
       * Deletes the answers to all questions of one form, and returns true when at least one row
       * was removed.
       */
      public boolean remove(long formId)
      {
      	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
      	return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=?", new String[]{String.valueOf(formId)}) > 0;
      }

      /**
       * Deletes only the answer for this question within the form; the argument order of
       * questionId and formId is the reverse of the order they are bound in.
       */
      public boolean remove(String questionId, long formId)
      {
      	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
      	return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " +
  				COL_QUESTION_ID + "=?", new String[]{String.valueOf(formId), questionId}) > 0;
      }

      /**
       * Starts from a fresh CDQuestionItem, so when no answer is stored the caller gets an item
       * holding its default field values rather than null. When more than one row matches, the
       * loop leaves the last row's values, since each pass sets all four fields.
       */
      public CDQuestionItem getByQuestion(String qid, long formId)
      {
    			CDQuestionItem item  = new CDQuestionItem(); 
    			Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    			Cursor cursor = mContext.getContentResolver().query(uri, null,  COL_QUESTION_ID + "=? AND " + 
    						COL_FORM_ID + "=?", new String[]{qid, String.valueOf(formId)}, null);
				while(cursor.moveToNext())
				{
					// The date columns are read with getInt, so each comes back as the integer
					// form that add stored.
					item.setResponseDate1(cursor.getInt(cursor.getColumnIndex(COL_RESPONSE_DATE1)));
					item.setResponseDate2(cursor.getInt(cursor.getColumnIndex(COL_RESPONSE_DATE2)));
					item.setResponseDate3(cursor.getInt(cursor.getColumnIndex(COL_RESPONSE_DATE3)));
					item.setResponseOrigine(cursor.getInt(cursor.getColumnIndex(COL_RESPONSE_ORIGIN)));
				}
				cursor.close();
				return item;
      }

}
