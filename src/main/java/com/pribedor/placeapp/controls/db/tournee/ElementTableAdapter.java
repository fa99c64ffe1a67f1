/*
 * Keeps tour elements in the element table through the content provider, matched in practice by
 * tour code, report code and element code. addOrUpdate first tries an update on that triple and
 * inserts only when no row matched, so a second save of the same element overwrites its row. Reads
 * return the elements of one tour report, sorted either by parent code or by code. Deletion works
 * per tour or on the whole table. Each row holds four levels of code and description pairs besides
 * its begin and end PK values.
 */
package com.pribedor.placeapp.controls.db.tournee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.tournee.Element;

import java.util.ArrayList;

public class ElementTableAdapter
{
	private Context 						mContext;
	
	public static final String 				TABLE_NAME = "element";
	
	public static String 					COL_TOUR_CODE = "tour_code";
	public static String 					COL_REPORT_CODE = "report_code";
	public static String 					COL_CODE = "code";
	public static String 					COL_PARENT_CODE = "parent_code";
	public static String 					COL_BEGIN_PK = "beginPK";
	public static String 					COL_END_PK = "endPK";
	public static String 					COL_CODE_N1 = "codeN1";
	public static String 					COL_DES_N1 = "descriptionN1";
	public static String 					COL_CODE_N2 = "codeN2";
	public static String 					COL_DES_N2 = "descriptionN2";
	public static String 					COL_CODE_N3 = "codeN3";
	public static String 					COL_DES_N3 = "descriptionN3";
	public static String 					COL_CODE_N4 = "codeN4";
	public static String 					COL_DES_N4 = "descriptionN4";
	public static String 					COL_SERIAL_NUMBER = "serialNumber";
	public static String 					COL_MANUFACTURE = "manufacture";
	public static String 					COL_VOICE_CODE = "voiceCode";

	
	/**
	 * No key or unique constraint exists, so the uniqueness of tour, report and code depends only
	 * on the update-then-insert step in addOrUpdate.
	 */
	public static final String CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + 
					COL_TOUR_CODE + " text, " +
					COL_REPORT_CODE + " text, " +										
					COL_CODE + " text, " +
					COL_PARENT_CODE + " text, " +
					COL_BEGIN_PK + " float default 0," +
					COL_END_PK + " float default 0," +
					COL_CODE_N1 + " text, " +
					COL_DES_N1 + " text, " +					
					COL_CODE_N2 + " text, " +
					COL_DES_N2 + " text, " +
					COL_CODE_N3 + " text, " +
					COL_DES_N3 + " text, " +
					COL_CODE_N4 + " text, " +
					COL_DES_N4 + " text, " +
					COL_SERIAL_NUMBER + " text," +
					COL_MANUFACTURE + " text, " + 
					COL_VOICE_CODE + " text" +											
					")";
	
	/**
	 * Singleton created lazily by getInstance and bound to the application context.
	 */
	private static ElementTableAdapter mInstance = null;
	
	private ElementTableAdapter(Context context)
	{
		mContext = context;
	}
	
	public static ElementTableAdapter getInstance(Context context)
	{
		// Later calls ignore their context argument and return the first instance.
		if (mInstance == null)
			mInstance = new ElementTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	public void addOrUpdate(Element element)
	{
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// COL_CODE is put into the values so that an inserted element keeps its code and
		// later lookups on code can match it.
		ContentValues values = new ContentValues();
		values.put(COL_TOUR_CODE, element.getTourCode());
		values.put(COL_REPORT_CODE, element.getReportCode());
		values.put(COL_CODE, element.getCode());
		values.put(COL_PARENT_CODE, element.getParentCode());
		values.put(COL_BEGIN_PK, element.getBeginPK());
		values.put(COL_END_PK, element.getEndPK());
		values.put(COL_CODE_N1, element.getCodeN1());
		values.put(COL_DES_N1, element.getDescriptionN1());
		values.put(COL_CODE_N2, element.getCodeN2());
		values.put(COL_DES_N2, element.getDescriptionN2());
		values.put(COL_CODE_N3, element.getCodeN3());
		values.put(COL_DES_N3, element.getDescriptionN3());
		values.put(COL_CODE_N4, element.getCodeN4());
		values.put(COL_DES_N4, element.getDescriptionN4());
		values.put(COL_SERIAL_NUMBER, element.getSerialNumber());
		values.put(COL_MANUFACTURE, element.getManufacture());
		values.put(COL_VOICE_CODE, element.getVoiceCode());
			
		//If no data was updated then insert new one
		if (mContext.getContentResolver().update(url, values, COL_TOUR_CODE + "=? AND " + COL_REPORT_CODE + 
				"=? AND " + COL_CODE + "=?", new String[]{element.getTourCode(), element.getReportCode(), element.getCode()}) == 0)
		{
			// Reached when zero rows matched, for example on the first save of code E1 in tour T1,
			// report R1. A second save of the same triple updates that row, and if several rows
			// share the triple, all of them are updated.
			mContext.getContentResolver().insert(url, values);
		}
	}
	
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public boolean remove(String tourCode)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Removes the elements of every report of the given tour; returns true only if at least
		// one row was deleted.
		return mContext.getContentResolver().delete(uri, COL_TOUR_CODE + "=?", new String[]{tourCode}) > 0;
	}
	
	/**
	 * Uses the same filter as getByTourAndReportCode but orders by parent code, which places
	 * elements with the same parent next to each other.
	 */
	public ArrayList<Element> getAll(String tourCode, String reportCode)
	{
		ArrayList<Element> elements = new ArrayList<Element>();
		
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor c = mContext.getContentResolver().query(url, null, COL_TOUR_CODE + "=? AND " + 
				COL_REPORT_CODE + "=?", new String[]{tourCode, reportCode}, COL_PARENT_CODE);
		
		while (c.moveToNext())
		{
			Element element = getElementFromCursor(c);
			elements.add(element);
		}
		c.close();
		
		return elements;
	}
	
	/**
	 * Get all elements of a tour report, ordered by code
	 */
	public ArrayList<Element> getByTourAndReportCode(String tourCode, String reportCode)
	{
		ArrayList<Element> elements = new ArrayList<Element>();
		
		Uri url = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Ordering by code is the only difference from getAll; an empty list is returned when the
		// tour report has no elements.
		Cursor c = mContext.getContentResolver().query(url, null, COL_TOUR_CODE + "=? AND " + 
				COL_REPORT_CODE + "=?", new String[]{tourCode, reportCode}, COL_CODE);
		
		while (c.moveToNext())
		{
			Element element = getElementFromCursor(c);
			elements.add(element);
		}
		c.close();
		
		return elements;
	}
	

	/**
	 * Reads the cursor's current row by column name; begin and end PK are read as float, and the
	 * other columns as strings that come back null where the column holds NULL.
	 */
	public Element getElementFromCursor(Cursor c)
	{
		Element element = new Element();
		element.setTourCode(c.getString(c.getColumnIndex(COL_TOUR_CODE)));
		element.setReportCode(c.getString(c.getColumnIndex(COL_REPORT_CODE)));
		element.setCode(c.getString(c.getColumnIndex(COL_CODE)));
		element.setParentCode(c.getString(c.getColumnIndex(COL_PARENT_CODE)));
		element.setBeginPK(c.getFloat(c.getColumnIndex(COL_BEGIN_PK)));
		element.setEndPK(c.getFloat(c.getColumnIndex(COL_END_PK)));
		element.setCodeN1(c.getString(c.getColumnIndex(COL_CODE_N1)));
		element.setDescriptionN1(c.getString(c.getColumnIndex(COL_DES_N1)));
		element.setCodeN2(c.getString(c.getColumnIndex(COL_CODE_N2)));
		element.setDescriptionN2(c.getString(c.getColumnIndex(COL_DES_N2)));
		element.setCodeN3(c.getString(c.getColumnIndex(COL_CODE_N3)));
		element.setDescriptionN3(c.getString(c.getColumnIndex(COL_DES_N3)));
		element.setCodeN4(c.getString(c.getColumnIndex(COL_CODE_N4)));
		element.setDescriptionN4(c.getString(c.getColumnIndex(COL_DES_N4)));
		element.setSerialNumber(c.getString(c.getColumnIndex(COL_SERIAL_NUMBER)));
		element.setManufacture(c.getString(c.getColumnIndex(COL_MANUFACTURE)));
		element.setVoiceCode(c.getString(c.getColumnIndex(COL_VOICE_CODE)));
		
		return element;
	}
}
