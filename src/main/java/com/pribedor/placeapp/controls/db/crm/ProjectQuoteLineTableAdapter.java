/*
 * Stores the lines of project quotes in the project_quote_line table through the app's content
 * provider and rebuilds ProjectQuoteLine objects from it. A single lazily created instance holds
 * the application context, and every method targets the provider's CONTENT_URI with the table name
 * appended. Writes copy the seven fields into ContentValues keyed by the COL_ names. Reads go
 * through getProjectQuoteLineByCursor, which needs every column in the projection. Lines point to
 * their quote through quoteId, which getProjectQuoteLineByQuoteId filters on.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProjectQuoteLine;

import java.util.ArrayList;
import java.util.List;

public class ProjectQuoteLineTableAdapter {
	/**
	 * Created lazily by getInstance and shared by all callers.
	 */
	private static ProjectQuoteLineTableAdapter mInstance;
	private Context mContext;
	
	public static final String TABLE_NAME   = "project_quote_line";
	public static String COL_ID             = "id";
	public static String COL_QUOTE_ID       = "quoteId";
	public static String COL_NAME           = "name";
	public static String COL_PRICE_UNIT     = "priceUnit";
	public static String COL_TAX            = "tax";
	public static String COL_PRICE_FINAL    = "priceFinal";
	public static String COL_QUANTITY       = "quantity";
	
	
	/**
	 * Built once at class load; tax is declared integer while prices and quantity are text, and
	 * all four come back as strings in getProjectQuoteLineByCursor.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
            +COL_ID						    +" integer primary key, "
            +COL_QUOTE_ID			        +" integer, "
            +COL_NAME					    +" text, "
            +COL_PRICE_UNIT     			+" text, "
            +COL_TAX				        +" integer, "
            +COL_PRICE_FINAL 		    	+" text, "
            +COL_QUANTITY				    +" text)";
	
	/**
	 * The first call fixes the instance to the application context; later calls return it
	 * unchanged and ignore their argument.
	 */
	public static ProjectQuoteLineTableAdapter getInstance(Context pContext){
		if(mInstance == null){
			mInstance = new ProjectQuoteLineTableAdapter(pContext.getApplicationContext());
		}
		return mInstance;
	}
	
	private ProjectQuoteLineTableAdapter(Context pContext){
		this.mContext = pContext;
	}
	
	/**
	 * Maps each line to ContentValues in list order and sends the whole array in one bulkInsert,
	 * returning the inserted count the provider reports.
	 */
	public int add(List<ProjectQuoteLine> pListProjectQuoteLine){
		Uri projectQuoteLineUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[pListProjectQuoteLine.size()];
		for (int i = 0; i < pListProjectQuoteLine.size(); i++) {
			ProjectQuoteLine qouteLine = pListProjectQuoteLine.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, qouteLine.getId());
			value.put(COL_QUOTE_ID, qouteLine.getQuoteId());
			value.put(COL_PRICE_UNIT, qouteLine.getPriceUnit());
			value.put(COL_NAME, qouteLine.getName());
			value.put(COL_TAX, qouteLine.getTax());
			value.put(COL_PRICE_FINAL, qouteLine.getPriceFinal());
			value.put(COL_QUANTITY, qouteLine.getQuantity());
			values[i] = value;
		}
		
		return mContext.getContentResolver().bulkInsert(projectQuoteLineUri, values);
	}
	
	/**
	 * Upsert on id: a query projecting only the id column tests whether the line is stored, then
	 * the same id selection drives an update, or an insert when nothing matched. For a line with
	 * id 7 that has no row yet, the query returns an empty cursor, moveToFirst is false and the
	 * row is inserted. Returns the line's own id in both cases.
	 */
	public long addOrUpdate(ProjectQuoteLine pProjectQuoteLine) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues value = new ContentValues();
		value.put(COL_ID, pProjectQuoteLine.getId());
		value.put(COL_QUOTE_ID, pProjectQuoteLine.getQuoteId());
		value.put(COL_PRICE_UNIT, pProjectQuoteLine.getPriceUnit());
		value.put(COL_NAME, pProjectQuoteLine.getName());
		value.put(COL_TAX, pProjectQuoteLine.getTax());
		value.put(COL_PRICE_FINAL, pProjectQuoteLine.getPriceFinal());
		value.put(COL_QUANTITY, pProjectQuoteLine.getQuantity());
		
		
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] {COL_ID}, COL_ID + "=" + pProjectQuoteLine.getId(), null, null);
		
		if(cursor.moveToFirst()){
			mContext.getContentResolver().update(uri, value, COL_ID + "=" + pProjectQuoteLine.getId(), null);
		}else{
			mContext.getContentResolver().insert(uri, value);
		}
		
		cursor.close();
		
		return pProjectQuoteLine.getId();
	}
	
	/**
	 * Removes all lines; true only if at least one row was deleted.
	 */
	public boolean clear(){
		Uri proManagerUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(proManagerUri, null, null) > 0;
	}
	
	/**
	 * Returns the line with the given id, or null when no row matches.
	 */
	public ProjectQuoteLine getById(long pId){
		Uri projectQuoteUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(projectQuoteUri, null, COL_ID + "=" + pId, null, null);
		ProjectQuoteLine quote = null;
		if(cursor.moveToFirst()){
			quote = getProjectQuoteLineByCursor(cursor);
		}
		
		cursor.close();
		return quote;
	}
	
	/**
	 * Runs the query with no selection, so it returns every stored line in provider order whatever
	 * its quote.
	 */
	public ArrayList<ProjectQuoteLine> geByProjectId(){
		ArrayList<ProjectQuoteLine> listQuoteLine = new ArrayList<ProjectQuoteLine>();
		Uri projectQuoteUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(projectQuoteUri, null, null, null, null);
		while(cursor.moveToNext()){
			ProjectQuoteLine line = getProjectQuoteLineByCursor(cursor);
			listQuoteLine.add(line);
		}
		
		cursor.close();
		return listQuoteLine;
	}
	
	/**
	 * Returns the lines whose quoteId equals the argument, in provider order; no match gives an
	 * empty list.
	 */
	public ArrayList<ProjectQuoteLine> getProjectQuoteLineByQuoteId(long pQuoteId){
		ArrayList<ProjectQuoteLine> listQuotes = new ArrayList<ProjectQuoteLine>();
		Uri projectQuoteUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(projectQuoteUri, null, COL_QUOTE_ID + "=" + pQuoteId, null, null);
		while(cursor.moveToNext()){
			ProjectQuoteLine quote = getProjectQuoteLineByCursor(cursor);
			listQuotes.add(quote);
		}
		
		cursor.close();
		return listQuotes;
	}
	
	/**
	 * Relies on its callers' null projection for every column index. Tax is read with getString
	 * although its column is integer, so the setter receives the text form of the stored number,
	 * for example "20" for a stored 20.
	 */
	private ProjectQuoteLine getProjectQuoteLineByCursor(Cursor pCursor){
		ProjectQuoteLine quoteLine = new ProjectQuoteLine();
		quoteLine.setId(pCursor.getLong(pCursor.getColumnIndex(COL_ID)));
		quoteLine.setQuoteId(pCursor.getLong(pCursor.getColumnIndex(COL_QUOTE_ID)));
		quoteLine.setName(pCursor.getString(pCursor.getColumnIndex(COL_NAME)));
		quoteLine.setPriceUnit(pCursor.getString(pCursor.getColumnIndex(COL_PRICE_UNIT)));
		quoteLine.setTax(pCursor.getString(pCursor.getColumnIndex(COL_TAX)));
		quoteLine.setPriceFinal(pCursor.getString(pCursor.getColumnIndex(COL_PRICE_FINAL)));
		quoteLine.setQuantity(pCursor.getString(pCursor.getColumnIndex(COL_QUANTITY)));
		
		return quoteLine;
	}
}
