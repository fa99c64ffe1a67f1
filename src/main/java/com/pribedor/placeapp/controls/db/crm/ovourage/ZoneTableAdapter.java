/*
 * Stores ovourage zones locally through the content resolver, turning each zone's fields into a
 * row and back, with the boolean flags kept as 1 or 0. Zones created on the device get negative
 * ids from add(OvourageZone), which is how getZoneToSubmit later tells them apart from rows that
 * came with an id, since it selects only ids below 0. Reads go through getOvourageZoneFromCursor,
 * which also fetches the zone's structure from OvourageStructTableAdapter to fill in its structure
 * name. Other methods change a single row's status, delete one or all rows, or query by id or
 * ovourage.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.OvourageStructure;
import com.pribedor.placeapp.objects.crm.OvourageZone;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Adapter class used to access 'ovourage zone' local BD
 *
 */
public class ZoneTableAdapter {

	/**
	 * Shared instance; created on the first getInstance call from the application context, then
	 * reused whatever context later callers pass.
	 */
	private static ZoneTableAdapter mInstance = null;

	private Context mContext;
	
	private ZoneTableAdapter(Context context)
	{
		mContext = context;
	}
	
	public static ZoneTableAdapter getInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new ZoneTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	//TABLE
	public static final String TABLE_NAME = "zone_list";
	//Columns names
	public static String COL_ID = "id";
	public static String COL_OVOURAGE_ID = "ovourage_id";
	public static String COL_STRUCT_ID = "struct_id";
	public static String COL_IS_ASK = "is_ask";
	public static String COL_IS_VALIDATE = "is_validate";
	public static String COL_IS_VIEW = "is_view";
	public static String COL_IS_CLOSE = "is_close";
	public static String COL_NAME = "name";
	public static String COL_COMMENT = "comment";
	public static String COL_PICTURE = "picture";
	public static String COL_BEGIN_DATE = "begin_date";
	public static String COL_END_DATE = "end_date";
	public static String COL_STATUS = "status";
	
	/**
	 * SQL query to create 'ovourage zone' table 
	 */
	public static final String CREATE_TABLE =
	"CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
	COL_ID+" integer primary key, "+
	COL_OVOURAGE_ID+" integer default 0, "+
	COL_STRUCT_ID+" integer default 0, "+
	COL_IS_ASK+" integer default 0, "+
	COL_IS_VALIDATE+" integer default 0,"+
	COL_IS_VIEW+" integer default 0,"+
	COL_IS_CLOSE+" integer default 0,"+
	COL_NAME+" text, "+
	COL_COMMENT+" text, "+
	COL_PICTURE+" text,"+
	COL_BEGIN_DATE+" integer default 0,"+
	COL_END_DATE+" integer default 0,"+
	COL_STATUS+" integer default 0)";
	
	/**
	 * Bulk-inserts the zones with their ids as given, unlike the single add, and returns the count
	 * the resolver reports.
	 */
	public int add(List<OvourageZone> items)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues[] values = new ContentValues[items.size()];
		
		for (int i = 0; i<items.size(); i++)
		{
			OvourageZone item = items.get(i);
			
			ContentValues value = new ContentValues();
			value.put(COL_ID, item.getId());
			value.put(COL_OVOURAGE_ID, item.getOvourageId());
			value.put(COL_STRUCT_ID, item.getStructItemId());
			// Booleans are written as 1 or 0 because getOvourageZoneFromCursor reads a flag as
			// true only when it equals 1.
			value.put(COL_IS_ASK, item.isAsk() ? 1 : 0);
			value.put(COL_IS_VALIDATE, item.isValidate() ? 1 : 0);
			value.put(COL_IS_VIEW, item.isView() ? 1 : 0);
			value.put(COL_IS_CLOSE, item.isClose() ? 1 : 0);
			value.put(COL_NAME, item.getName());
			value.put(COL_COMMENT, item.getComment());
			value.put(COL_PICTURE, item.getPicture());
			value.put(COL_BEGIN_DATE, item.getBeginDate());
			value.put(COL_END_DATE, item.getEndDate());
			value.put(COL_STATUS, item.getStatus());
			
			values[i] = value;
		}
		
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	/**
	 * Add ovourage zone to BD (if ovourage zone Id is 0, new Id is generated & returned)
	 * @param zone, item to add
	 * @return id, item Id 
	 */
	public long add(OvourageZone zone)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		//Generate new id if needed
		if ((zone.getId() == 0))
		{
			// Takes the smallest existing id and goes one below it, so each new local id is
			// negative and lower than any earlier one.
			Cursor c = mContext.getContentResolver().query(uri, new String[]{"min("+COL_ID+")"}, null, null, null);
			long newId = -1;
			if (c.moveToFirst())
			{
				// For example a minimum of -3 gives -4, while a minimum of 5 gives 4, which is not
				// negative and is replaced by -1; a minimum read as 0 also gives -1.
				newId = c.getLong(0) - 1;
				if (newId >= 0)
					newId = -1;
			}
			c.close();
			// Writes the generated id back into the caller's zone object, so the caller sees it
			// even before the insert.
			zone.setId(newId);
		}
		
		ContentValues value = new ContentValues();
		value.put(COL_ID, zone.getId());
		value.put(COL_OVOURAGE_ID, zone.getOvourageId());
		value.put(COL_STRUCT_ID, zone.getStructItemId());
		value.put(COL_IS_ASK, zone.isAsk() ? 1 : 0);
		value.put(COL_IS_VALIDATE, zone.isValidate() ? 1 : 0);
		value.put(COL_IS_VIEW, zone.isView() ? 1 : 0);
		value.put(COL_IS_CLOSE, zone.isClose() ? 1 : 0);
		value.put(COL_NAME, zone.getName());
		value.put(COL_COMMENT, zone.getComment());
		value.put(COL_PICTURE, zone.getPicture());
		value.put(COL_BEGIN_DATE, zone.getBeginDate());
		value.put(COL_END_DATE, zone.getEndDate());
		value.put(COL_STATUS, zone.getStatus());
		
		// The URI returned by insert is not used; the method returns the zone's id, generated or
		// given.
		mContext.getContentResolver().insert(uri, value);
		
		return zone.getId();
	}
	
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * Remove ovourage zone from DB
	 * @param id, zone id to remove
	 */
	public boolean remove(long id)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// True only if a row with that id was deleted.
		return mContext.getContentResolver().delete(uri, COL_ID+"="+id, null) > 0;
	}
	
	
	/**
	 * Update ovourage zone status
	 */
	public void updateStatus(long zoneId, int status)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues value = new ContentValues();
		value.put(COL_STATUS, status);
		
		// Changes only the status column of the row whose id matches; nothing happens if no row
		// has that id.
		mContext.getContentResolver().update(uri, value, COL_ID+"="+zoneId, null);
	}
	
	/**
	 * Get zones by ovourage id (status below 4)
	 */
	public ArrayList<OvourageZone> getByOvourageId(long id)
	{
		ArrayList<OvourageZone> items = new ArrayList<OvourageZone>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Zones whose status is 4 or higher are left out, so status values from 4 up hide a zone
		// from this list.
		Cursor c = mContext.getContentResolver().query(uri, null, 
			COL_OVOURAGE_ID+"="+id+" AND "+COL_STATUS+"<4", 
			null, null);
		
		while (c.moveToNext())
		{
			items.add(getOvourageZoneFromCursor(c));
		}
		c.close();
		
		return items;
	}
	
	/**
	 * Get locally created zones (negative id)
	 */
	public ArrayList<OvourageZone> getZoneToSubmit()
	{
		ArrayList<OvourageZone> items = new ArrayList<OvourageZone>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Negative ids are the ones add(OvourageZone) generates, so this returns the zones created
		// locally.
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID+"<0", null, null);
		
		while (c.moveToNext())
		{
			items.add(getOvourageZoneFromCursor(c));
		}
		c.close();
		
		return items;
	}
	
	/**
	 * Get ovourage zone by id
	 * @param id zone id
	 */
	public OvourageZone getById(long id)
	{
		OvourageZone item = null;
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor c = mContext.getContentResolver().query(uri, null, 
			COL_ID+"="+id, null, null);
		
		// Returns null if no zone has that id.
		if(c.moveToFirst())
		{
			item = getOvourageZoneFromCursor(c);
		}
		c.close();
		
		return item;
	}
	
	/**
	 * Read cursor and get ovourage zone object
	 * @param c cursor
	 * @return ovourage zone object
	 */
	private OvourageZone getOvourageZoneFromCursor(Cursor c)
	{
		OvourageZone item = new OvourageZone();
		item.setId(c.getLong(c.getColumnIndex(COL_ID)));
		item.setOvourageId(c.getLong(c.getColumnIndex(COL_OVOURAGE_ID)));
		item.setStructItemId(c.getLong(c.getColumnIndex(COL_STRUCT_ID)));
		// Any stored value other than 1 reads as false.
		item.setAsk(c.getInt(c.getColumnIndex(COL_IS_ASK)) == 1);
		item.setValidate(c.getInt(c.getColumnIndex(COL_IS_VALIDATE)) == 1);
		item.setView(c.getInt(c.getColumnIndex(COL_IS_VIEW)) == 1);
		item.setClose(c.getInt(c.getColumnIndex(COL_IS_CLOSE)) == 1);
		item.setName(c.getString(c.getColumnIndex(COL_NAME)));
		item.setComment(c.getString(c.getColumnIndex(COL_COMMENT)));
		item.setPicture(c.getString(c.getColumnIndex(COL_PICTURE)));
		item.setBeginDate(c.getLong(c.getColumnIndex(COL_BEGIN_DATE)));
		item.setEndDate(c.getLong(c.getColumnIndex(COL_END_DATE)));
		item.setStatus(c.getInt(c.getColumnIndex(COL_STATUS)));
		
		// Runs one extra query per zone read, so reading n zones costs n structure lookups; the
		// structure name stays unset when no structure has that id.
		OvourageStructure struct = OvourageStructTableAdapter.getInstance(mContext).getById(item.getStructItemId());
		if (struct != null)
			item.setStructName(struct.getName());

		return item;
	}
}
