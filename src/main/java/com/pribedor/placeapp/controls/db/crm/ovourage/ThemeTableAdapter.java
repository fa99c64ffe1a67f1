/*
 * Reads and writes theme rows, each with only an id and a name, through the app's content
 * resolver, mapping them to and from Fournisseur objects. Every method builds the same table URI
 * by appending the table name to ContentProviderDB.CONTENT_URI, and every read funnels its cursor
 * rows through getFournisseurFromCursor. getByType narrows the themes by joining against the
 * theme-to-ovourage link table with a subquery.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Fournisseur;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Adapter class used to access 'theme' local BD
 *
 */
public class ThemeTableAdapter {

	/**
	 * Shared instance; the first getInstance call creates it, and later calls return it and ignore
	 * their context argument.
	 */
	private static ThemeTableAdapter mInstance = null;

	private Context mContext;
	
	private ThemeTableAdapter(Context context)
	{
		mContext = context;
	}
	
	public static ThemeTableAdapter getInstance(Context context)
	{
		if (mInstance == null)
		{
			// Keeps the application context rather than the caller's, so the singleton does not
			// hold on to a short-lived component such as an activity.
			mInstance = new ThemeTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	//TABLE
	public static final String TABLE_NAME = "theme_list";
	//Columns names
	public static String COL_ID = "id";
	public static String COL_NAME = "name";
	
	/**
	 * SQL query to create 'theme' table 
	 */
	public static final String CREATE_TABLE =
	"CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
	COL_ID+" integer primary key, "+
	COL_NAME+" text)";
	
	/**
	 * Get number of items stored
	 */
	public int getCount()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Asks only for the row count; result stays 0 if the cursor has no first row.
		Cursor c = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
		
		int result = 0;
		if (c.moveToFirst())
		{
			result = c.getInt(0);
		}
		c.close();
		return result;
	}
	
	public int add(List<Fournisseur> items)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// One ContentValues per item, in list order; an empty list gives an empty array.
		ContentValues[] values = new ContentValues[items.size()];
		
		for (int i = 0; i<items.size(); i++)
		{
			Fournisseur item = items.get(i);
			
			ContentValues value = new ContentValues();
			value.put(COL_ID, item.getId());
			value.put(COL_NAME, item.getName());
			
			values[i] = value;
		}
		
		// Returns the number of rows the resolver reports as inserted.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// True only when at least one row was deleted, so clearing an empty table returns false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	/**
	 * Get all themes
	 */
	public ArrayList<Fournisseur> getAll()
	{
		ArrayList<Fournisseur> items = new ArrayList<Fournisseur>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
		
		while (c.moveToNext())
		{
			items.add(getFournisseurFromCursor(c));
		}
		c.close();
		
		return items;
	}

	/**
	 * Get themes by ovourage and type
	 * @param ovourageId, ovourage id
	 * @param type, ovourage type
	 */
	public ArrayList<Fournisseur> getByType(long ovourageId, String type)
	{
		ArrayList<Fournisseur> items = new ArrayList<Fournisseur>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// The id is concatenated as a number while the type string is bound through the '?'
		// placeholder, so only rows whose id appears in the link table for that ovourage and type
		// are returned.
		Cursor c = mContext.getContentResolver().query(uri, null, 
				COL_ID+" IN (SELECT "+ThemeOvourageTableAdapter.COL_THEM_ID+
				" FROM theme_ovourage_list WHERE "+ThemeOvourageTableAdapter.COL_OVOURAGE_ID+"="+ovourageId+
				" AND "+ThemeOvourageTableAdapter.COL_TYPE+"=?)",
			new String[]{type}, null);
		
		while (c.moveToNext())
		{
			items.add(getFournisseurFromCursor(c));
		}
		c.close();
		
		return items;
	}
	
	/**
	 * Get theme by Id
	 * @param id, theme Id
	 */
	public Fournisseur getById(long id)
	{
		Fournisseur item = null;
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Returns null when no row matches the id.
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID+"="+id, null, null);
		
		if(c.moveToFirst())
		{
			item = getFournisseurFromCursor(c);
		}
		c.close();
		
		return item;
	}
	
	/**
	 * Read cursor and get theme object
	 */
	private Fournisseur getFournisseurFromCursor(Cursor c)
	{
		Fournisseur item = new Fournisseur();
		// Columns are looked up by name, so the cursor must include both id and name.
		item.setId(c.getLong(c.getColumnIndex(COL_ID)));
		item.setName(c.getString(c.getColumnIndex(COL_NAME)));
		return item;
	}
}
