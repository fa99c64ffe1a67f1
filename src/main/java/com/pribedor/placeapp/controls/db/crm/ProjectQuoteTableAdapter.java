/*
 * Persists project quotes in the project_quote table through the app's content provider and
 * rebuilds ProjectQuote objects from its rows. A single shared instance, created with the
 * application context, routes every call to the provider's CONTENT_URI with the table name
 * appended. The fifteen COL_ names are the contract shared by CREATE_TABLE, the two write paths
 * that fill ContentValues, and getProjectQuoteByCursor on the read side, so a column added to one
 * must be added to all. Quotes link to a project through projectId, which getAll filters on while
 * ordering by send date.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProjectQuote;

import java.util.ArrayList;
import java.util.List;

public class ProjectQuoteTableAdapter {
	/**
	 * Created lazily by getInstance and reused for every later call.
	 */
	private static ProjectQuoteTableAdapter mInstance;
	private Context mContext;
	
	public static final String TABLE_NAME     = "project_quote";
	public static String COL_ID               = "id";
	public static String COL_REF              = "ref";
	public static String COL_STATUS           = "status";
	public static String COL_CREATOR          = "creator";
	public static String COL_MONEY_UNIT       = "moneyUnit";
	public static String COL_CAT_NAME         = "categoryName";
	public static String COL_CONDITION        = "condition";
	public static String COL_TOTAL_HT         = "totalHT";
	public static String COL_TOTAL_TTC        = "totalTTC";
	public static String COL_LANGUAGE_NAME    = "languageName";
	public static String COL_PAY_CONDITION    = "payCondition";
	public static String COL_SEND_DATE        = "sendDate";
	public static String COL_VALIDATE_DATE    = "validateDate";
	public static String COL_PROJECT_ID       = "projectId";
	public static String COL_CONTACT          = "contactName";
	
	/**
	 * Status, the two dates and the project id are integer columns; the reference, totals,
	 * conditions and names are text and are read back as strings.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
            +COL_ID						       +" integer primary key, "
            +COL_REF                           +" text, "
            +COL_STATUS				           +" integer, "
            +COL_CREATOR				       +" text, "
            +COL_MONEY_UNIT					   +" text, "
            +COL_CAT_NAME    		           +" text, "
            +COL_CONDITION 		    	       +" text, "
            +COL_TOTAL_HT				       +" text, "
            +COL_TOTAL_TTC                     +" text, "
            +COL_LANGUAGE_NAME                 +" text, "
            +COL_PAY_CONDITION                 +" text, "
            +COL_SEND_DATE                     +" integer, "
            +COL_VALIDATE_DATE                 +" integer, "
            +COL_PROJECT_ID                    +" integer, "
            +COL_CONTACT                       +" text)";
	
	/**
	 * The first call fixes the instance to the application context; later calls ignore their
	 * argument and return that same instance.
	 */
	public static ProjectQuoteTableAdapter getInstance(Context pContext){
		if(mInstance == null){
			mInstance = new ProjectQuoteTableAdapter(pContext.getApplicationContext());
		}
		return mInstance;
	}
	
	private ProjectQuoteTableAdapter(Context pContext){
		this.mContext = pContext;
	}
	
	/**
	 * Copies every quote into its fifteen columns in list order and inserts them with one
	 * bulkInsert; the result is the count the provider reports, zero work for an empty list.
	 */
	public int add(List<ProjectQuote> pListProjectQuote){
		Uri projectQuoteUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[pListProjectQuote.size()];
		for (int i = 0; i < pListProjectQuote.size(); i++) {
			ProjectQuote quote = pListProjectQuote.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, quote.getId());
			value.put(COL_REF, quote.getReference());
			value.put(COL_STATUS, quote.getStatus());
			value.put(COL_CREATOR, quote.getCreatorName());
			value.put(COL_MONEY_UNIT, quote.getMoneyUnit());
			value.put(COL_CAT_NAME, quote.getCategoryName());
			value.put(COL_CONDITION, quote.getCondition());
			value.put(COL_TOTAL_HT, quote.getTotalHT());
			value.put(COL_TOTAL_TTC, quote.getTotalTTC());
			value.put(COL_LANGUAGE_NAME, quote.getLanguageName());
			value.put(COL_PAY_CONDITION, quote.getPayCondition());
			value.put(COL_SEND_DATE, quote.getSendDate());
			value.put(COL_VALIDATE_DATE, quote.getValidateDate());
			value.put(COL_PROJECT_ID, quote.getProjectId());
			value.put(COL_CONTACT, quote.getContactName());
			values[i] = value;
		}
		
		return mContext.getContentResolver().bulkInsert(projectQuoteUri, values);
	}
	
	/**
	 * Upsert on id: the existence check projects only the id column, a matching row is overwritten
	 * with all fifteen values, and no match leads to an insert. For a quote with id 5 already
	 * stored, the update selection is "id=5". The method then returns 5, the quote's own id,
	 * whichever branch ran.
	 */
	public long addOrUpdate(ProjectQuote pProjectQuote) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues value = new ContentValues();
		value.put(COL_ID, pProjectQuote.getId());
		value.put(COL_REF, pProjectQuote.getReference());
		value.put(COL_STATUS, pProjectQuote.getStatus());
		value.put(COL_CREATOR, pProjectQuote.getCreatorName());
		value.put(COL_MONEY_UNIT, pProjectQuote.getMoneyUnit());
		value.put(COL_CAT_NAME, pProjectQuote.getCategoryName());
		value.put(COL_CONDITION, pProjectQuote.getCondition());
		value.put(COL_TOTAL_HT, pProjectQuote.getTotalHT());
		value.put(COL_TOTAL_TTC, pProjectQuote.getTotalTTC());
		value.put(COL_LANGUAGE_NAME, pProjectQuote.getLanguageName());
		value.put(COL_PAY_CONDITION, pProjectQuote.getPayCondition());
		value.put(COL_SEND_DATE, pProjectQuote.getSendDate());
		value.put(COL_VALIDATE_DATE,pProjectQuote.getValidateDate());
		value.put(COL_PROJECT_ID, pProjectQuote.getProjectId());
		value.put(COL_CONTACT, pProjectQuote.getContactName());
		
		// The cursor is only tested for a first row and closed after the write, so its contents
		// are never read.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] {COL_ID}, COL_ID + "=" + pProjectQuote.getId(), null, null);
		
		if(cursor.moveToFirst()){
			mContext.getContentResolver().update(uri, value, COL_ID + "=" + pProjectQuote.getId(), null);
		}else{
			mContext.getContentResolver().insert(uri, value);
		}
		
		cursor.close();
		
		return pProjectQuote.getId();
	}
	
	/**
	 * Deletes every stored quote; returns true only when the provider reports at least one deleted
	 * row.
	 */
	public boolean clear(){
		Uri proManagerUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(proManagerUri, null, null) > 0;
	}
	
	/**
	 * Returns the quote with the given id mapped through getProjectQuoteByCursor, or null when no
	 * row matches.
	 */
	public ProjectQuote getById(long pId){
		Uri projectQuoteUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(projectQuoteUri, null, COL_ID + "=" + pId, null, null);
		ProjectQuote quote = null;
		if(cursor.moveToFirst()){
			quote = getProjectQuoteByCursor(cursor);
		}
		
		cursor.close();
		return quote;
	}
	
	/**
	 * Returns the quotes of one project ordered by send date ascending. The id is appended to the
	 * selection as text, so a project id of 12 gives "projectId=12". A project with no quotes
	 * yields an empty list, never null.
	 */
	public ArrayList<ProjectQuote> getAll(Long pProjectId){
		ArrayList<ProjectQuote> listQuotes = new ArrayList<ProjectQuote>();
		Uri projectQuoteUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(projectQuoteUri, null, COL_PROJECT_ID + "=" + pProjectId, null, COL_SEND_DATE);
		while(cursor.moveToNext()){
			ProjectQuote quote = getProjectQuoteByCursor(cursor);
			listQuotes.add(quote);
		}
		
		cursor.close();
		return listQuotes;
	}
	
	/**
	 * Builds a ProjectQuote from every stored column of the cursor's current row.
	 */
	private ProjectQuote getProjectQuoteByCursor(Cursor pCursor){
		ProjectQuote quote = new ProjectQuote();
		quote.setId(pCursor.getLong(pCursor.getColumnIndex(COL_ID)));
		quote.setReference(pCursor.getString(pCursor.getColumnIndex(COL_REF)));
		// Status is read with getInt, matching its integer column.
		quote.setStatus(pCursor.getInt(pCursor.getColumnIndex(COL_STATUS)));
		quote.setCreatorName(pCursor.getString(pCursor.getColumnIndex(COL_CREATOR)));
		quote.setMoneyUnit(pCursor.getString(pCursor.getColumnIndex(COL_MONEY_UNIT)));
		quote.setCategoryName(pCursor.getString(pCursor.getColumnIndex(COL_CAT_NAME)));
		quote.setCondition(pCursor.getString(pCursor.getColumnIndex(COL_CONDITION)));
		quote.setTotalHT(pCursor.getString(pCursor.getColumnIndex(COL_TOTAL_HT)));
		quote.setTotalTTC(pCursor.getString(pCursor.getColumnIndex(COL_TOTAL_TTC)));
		quote.setLanguageName(pCursor.getString(pCursor.getColumnIndex(COL_LANGUAGE_NAME)));
		quote.setPayCondition(pCursor.getString(pCursor.getColumnIndex(COL_PAY_CONDITION)));
		// Both dates are read with getLong from their integer columns, keeping the full long range
		// of the stored values.
		quote.setSendDate(pCursor.getLong(pCursor.getColumnIndex(COL_SEND_DATE)));
		quote.setValidateDate(pCursor.getLong(pCursor.getColumnIndex(COL_VALIDATE_DATE)));
		// The project id is read with getInt, so the value handed to setProjectId is limited to
		// the int range.
		quote.setProjectId(pCursor.getInt(pCursor.getColumnIndex(COL_PROJECT_ID)));
		quote.setContactName(pCursor.getString(pCursor.getColumnIndex(COL_CONTACT)));
		return quote;
	}
}
