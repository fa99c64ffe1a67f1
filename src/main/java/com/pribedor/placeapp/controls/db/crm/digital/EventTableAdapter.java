/*
 * Keeps events in a local "event_list" table that is reached through a content provider URI, and
 * converts between Event objects and ContentValues rows. One shared instance holds the application
 * context and serves every call. Each method builds the table URI from
 * ContentProviderDB.CONTENT_URI plus TABLE_NAME, then inserts, deletes, counts or queries through
 * the ContentResolver. The list queries all sort by begin date and pass each row to
 * getEventFromCursor, which also fills in the category's AM/PM flag and the group name from two
 * other adapters.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.DigitalGroup;
import com.pribedor.placeapp.objects.crm.Event;

import java.util.ArrayList;
import java.util.List;

public class EventTableAdapter {
	/**
	 * Created lazily by getInstance; every later call returns this same object.
	 */
	private static EventTableAdapter mInstance; 
    /**
     * Application context taken in getInstance, so the singleton does not keep an Activity alive.
     */
    private Context mContext;
	
	//event information
	public static final String TABLE_NAME = "event_list";
	public static String COL_ID =				"id";//event id
	public static String COL_GROUP_ID = 		"group_id";//group id
	public static String COL_CAT_ID = 			"cat_id";//category id
	public static String COL_CAT_NAME = 		"cat_name";//category name
	public static String COL_CREATOR_ID = 		"creator_id";//creator id
	public static String COL_CREATOR_NAME = 	"creator_name";//creator name
	public static String COL_TITLE = 			"title";//title
	public static String COL_DESCRIPTION = 		"description";//description
	public static String COL_BEGIN_DATE = 		"begin_date";//start date
	public static String COL_BEGIN_HOUR = 		"begin_hour";//start hour
	public static String COL_BEGIN_MINUTE = 	"begin_min";//start minute
	public static String COL_END_DATE = 		"end_date";//end date
	public static String COL_END_HOUR = 		"end_hour";//end hour
	public static String COL_END_MINUTE = 		"end_min";//end minute
	public static String COL_LOCATION = 		"e_location";//location
	public static String COL_DURATION =			"duration";
	public static String COL_INTENSITY = 		"intensity";//intensity
	public static String COL_AMPM =				"ampm";
	public static String COL_RECIPIENT =		"EventCatRecipient";
	/**
	 * Schema for the table. The write and read methods below use these same column names, so
	 * renaming a column means changing both sides and this string.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +" (" + 
					COL_ID				+ 	" integer primary key, " + 
					COL_GROUP_ID		+ 	" integer, " + 
					COL_CAT_ID 			+ 	" integer, " +
					COL_CAT_NAME		+ 	" text, " +
					COL_CREATOR_ID		+ 	" integer, " + 
					COL_CREATOR_NAME	+ 	" text, " + 
					COL_TITLE			+ 	" text, " +
					COL_DESCRIPTION		+ 	" text, " + 
					COL_BEGIN_DATE		+ 	" integer, " +
					COL_BEGIN_HOUR		+ 	" integer, " +
					COL_BEGIN_MINUTE	+ 	" integer, " +
					COL_END_DATE		+ 	" integer, " + 
					COL_END_HOUR		+ 	" integer, " +
					COL_END_MINUTE		+ 	" integer, " +
					COL_LOCATION		+ 	" text," +
					COL_DURATION		+	" integer," +
					COL_INTENSITY		+	" integer," + 
					COL_AMPM			+	" text, " +
					COL_RECIPIENT		+	" text)";

	private EventTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call's context is used. Later arguments are ignored because the instance
	 * already exists.
	 */
	public static EventTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EventTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Asks the provider for the single projection COUNT(*), so the cursor has one row whose first
	 * column is the row count. It returns 0 if no row comes back.
	 */
	public int getCount() {
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(CONTENT_URI, new String[]{"COUNT(*)"}, null, null, null);
		int count = 0;
		if (cur.moveToFirst()) 
			count = cur.getInt(0);
		cur.close();
		
		return count;
	}
	
	/**
	 * Packs each event into its own ContentValues, in list order, and inserts them all with one
	 * bulkInsert call. It returns the count that bulkInsert reports.
	 */
	public int add(List<Event> elist) {
		// An empty list returns 0 without contacting the resolver.
		if (elist.size() > 0) {
			final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
			ContentValues [] vList = new ContentValues[elist.size()];
			for (int i=0; i<elist.size(); i++) {
				Event e = elist.get(i);
				ContentValues values = new ContentValues();
				values.put(COL_ID, e.getId());
				values.put(COL_TITLE, e.getTitle());
				values.put(COL_GROUP_ID, e.getGroupId());
				values.put(COL_CAT_ID, e.getCatId());
				values.put(COL_CAT_NAME, e.getCatName());
				values.put(COL_CREATOR_ID, e.getCreatorId());
				values.put(COL_CREATOR_NAME, e.getCreator());
				values.put(COL_TITLE, e.getTitle());
				values.put(COL_DESCRIPTION, e.getDes());
				values.put(COL_BEGIN_DATE, e.getBeginDate());
				values.put(COL_BEGIN_HOUR, e.getBeginHour());
				values.put(COL_BEGIN_MINUTE, e.getBeginMinute());
				values.put(COL_END_DATE, e.getEndDate());
				values.put(COL_END_HOUR, e.getEndHour());
				values.put(COL_END_MINUTE, e.getEndMinute());
				values.put(COL_LOCATION, e.getLocation());
				values.put(COL_DURATION, e.getDuration());
				values.put(COL_INTENSITY, e.getIntensity());
				values.put(COL_AMPM, e.getAmpm());
				values.put(COL_RECIPIENT, e.getEventCatRecipient());
				vList[i] = values;
			}
			
			return mContext.getContentResolver().bulkInsert(CONTENT_URI, vList);
		} else 
			return 0;
	}
	
	/**
	 * Writes the same column set as the list version, but as a single insert with no result
	 * returned.
	 */
	public void add(Event e) {
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_ID, e.getId());
		values.put(COL_TITLE, e.getTitle());
		values.put(COL_GROUP_ID, e.getGroupId());
		values.put(COL_CAT_ID, e.getCatId());
		values.put(COL_CAT_NAME, e.getCatName());
		values.put(COL_CREATOR_ID, e.getCreatorId());
		values.put(COL_CREATOR_NAME, e.getCreator());
		values.put(COL_TITLE, e.getTitle());
		values.put(COL_DESCRIPTION, e.getDes());
		values.put(COL_BEGIN_DATE, e.getBeginDate());
		values.put(COL_BEGIN_HOUR, e.getBeginHour());
		values.put(COL_BEGIN_MINUTE, e.getBeginMinute());
		values.put(COL_END_DATE, e.getEndDate());
		values.put(COL_END_HOUR, e.getEndHour());
		values.put(COL_END_MINUTE, e.getEndMinute());
		values.put(COL_LOCATION, e.getLocation());
		values.put(COL_DURATION, e.getDuration());
		values.put(COL_INTENSITY, e.getIntensity());
		values.put(COL_AMPM, e.getAmpm());
		values.put(COL_RECIPIENT, e.getEventCatRecipient());
		mContext.getContentResolver().insert(CONTENT_URI, values);
	}
	
	/**
	 * Deletes by primary key. It returns true only when at least one row matched, so an unknown id
	 * gives false.
	 */
	public boolean remove(long eventId) {
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int r = mContext.getContentResolver().delete(CONTENT_URI, COL_ID+"="+eventId, null);
		return (r > 0);
	}
	
	/**
	 * A null selection deletes every row. On an already empty table it returns false, even though
	 * the table is now clear.
	 */
	public boolean clear () {
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int r = mContext.getContentResolver().delete(CONTENT_URI, null, null);
		return (r > 0);
	}
	
	/**
	 * Returns every row sorted by begin date, ascending by SQL default. An empty table gives an
	 * empty list, never null.
	 */
	public ArrayList<Event> getAll() {
		ArrayList<Event> elist = new ArrayList<Event>();
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(CONTENT_URI, null, null, null, COL_BEGIN_DATE);
		Event e = null;
		while (cur.moveToNext()) {
			e = getEventFromCursor(cur);
			elist.add(e);
		}
		cur.close();
		return elist;
	}
	
	/**
	 * Numeric ids are concatenated straight into the selection. For gid 7 it becomes group_id=7,
	 * sorted by begin date.
	 */
	public ArrayList<Event> getByGroupId(long gid) {
		ArrayList<Event> elist = new ArrayList<Event>();
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(CONTENT_URI, null, COL_GROUP_ID+"="+gid, null, COL_BEGIN_DATE);
		Event e = null;
		while (cur.moveToNext()) {
			e = getEventFromCursor(cur);
			elist.add(e);
		}
		cur.close();
		return elist;
	}
	
	/**
	 * Matches both keys. For gid 7 and cid 3 the selection is group_id=7 AND cat_id=3.
	 */
	public ArrayList<Event> getByCategoryId(long gid, long cid) {
		ArrayList<Event> elist = new ArrayList<Event>();
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		String where = COL_GROUP_ID+"="+gid+" AND "+COL_CAT_ID+"="+cid;
		Cursor cur = mContext.getContentResolver().query(CONTENT_URI, null, where, null, COL_BEGIN_DATE);
		Event e = null;
		while (cur.moveToNext()) {
			e = getEventFromCursor(cur);
			elist.add(e);
		}
		cur.close();
		return elist;
	}
	
	/**
	 * Filters on category alone, across all groups.
	 */
	public ArrayList<Event> getByCategoryId(long cid) {
		ArrayList<Event> elist = new ArrayList<Event>();
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		String where = COL_CAT_ID+"="+cid;
		Cursor cur = mContext.getContentResolver().query(CONTENT_URI, null, where, null, COL_BEGIN_DATE);
		Event e = null;
		while (cur.moveToNext()) {
			e = getEventFromCursor(cur);
			elist.add(e);
		}
		cur.close();
		return elist;
	}
	
	/**
	 * Filters by category and, when recipients are given, by any one of them.
	 */
	public ArrayList<Event> getByCategoryId(long cid, String[] recipentList) {
		ArrayList<Event> elist = new ArrayList<Event>();
		String cond = COL_CAT_ID+"="+cid;
		// An empty array leaves the selection as just cat_id=cid, so no recipient filter applies.
		if (recipentList.length > 0) {
			for (int i=0; i<recipentList.length; i++) {
				// escape single quotes so the value stays inside the SQL literal
				String rcp = recipentList[i] == null ? null : recipentList[i].replace("'", "''");
				// The first recipient opens a parenthesised group after AND. Later ones are joined
				// with OR inside it. For cid 5 and recipients a and b the result is cat_id=5
				// AND(EventCatRecipient='a' OR EventCatRecipient='b'), and the parentheses keep
				// the OR from escaping the category filter.
				if (i > 0) {
					cond += " OR "+COL_RECIPIENT+"='"+rcp+"'";
				} else {
					cond += " AND("+COL_RECIPIENT+"='"+rcp+"'";
				}
			}
			// Closes the group opened by the first recipient. It runs only inside the non-empty
			// branch, so the parentheses always balance.
			cond += ")";
		}
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(CONTENT_URI, null, cond, null, COL_BEGIN_DATE);
		Event e = null;
		while (cur.moveToNext()) {
			e = getEventFromCursor(cur);
			elist.add(e);
		}
		cur.close();
		return elist;
	}
	
	/**
	 * Looks up one event by primary key and returns null when no row matches.
	 */
	public Event getById(long eventId) {
		Event e = null;
		final Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(CONTENT_URI, null, COL_ID+"="+eventId, null, null);
		// Only the first row is read; the id is the primary key, so at most one row is expected.
		if (cur.moveToFirst()) {
			e = getEventFromCursor(cur);
		}
		cur.close();
		return e;
	}
	
	/**
	 * Builds an Event from the cursor's current row, finding each column by name, so projection
	 * order does not matter. Callers must pass a cursor already positioned on a row and read with
	 * the full projection, as every query here uses null for the projection.
	 */
	private Event getEventFromCursor(Cursor cur) {
		Event e = new Event();
		e.setId(cur.getLong(cur.getColumnIndex(COL_ID)));
		e.setGroupId(cur.getLong(cur.getColumnIndex(COL_GROUP_ID)));
		e.setCatId(cur.getLong(cur.getColumnIndex(COL_CAT_ID)));
		e.setCatName(cur.getString(cur.getColumnIndex(COL_CAT_NAME)));
		e.setCreatorId(cur.getLong(cur.getColumnIndex(COL_CREATOR_ID)));
		e.setCreator(cur.getString(cur.getColumnIndex(COL_CREATOR_NAME)));
		e.setTitle(cur.getString(cur.getColumnIndex(COL_TITLE)));
		e.setDes(cur.getString(cur.getColumnIndex(COL_DESCRIPTION)));
		e.setBeginDate(cur.getLong(cur.getColumnIndex(COL_BEGIN_DATE)));
		e.setBeginHour(cur.getInt(cur.getColumnIndex(COL_BEGIN_HOUR)));
		e.setBeginMinute(cur.getInt(cur.getColumnIndex(COL_BEGIN_MINUTE)));
		e.setEndDate(cur.getLong(cur.getColumnIndex(COL_END_DATE)));
		e.setEndHour(cur.getInt(cur.getColumnIndex(COL_END_HOUR)));
		e.setEndMinute(cur.getInt(cur.getColumnIndex(COL_END_MINUTE)));
		e.setLocation(cur.getString(cur.getColumnIndex(COL_LOCATION)));
		e.setLocation(cur.getString(cur.getColumnIndex(COL_LOCATION)));
		e.setDuration(cur.getLong(cur.getColumnIndex(COL_DURATION)));
		e.setIntensity(cur.getLong(cur.getColumnIndex(COL_INTENSITY)));
		e.setAmpm(cur.getString(cur.getColumnIndex(COL_AMPM)));
		e.setEventCatRecipient(cur.getString(cur.getColumnIndex(COL_RECIPIENT)));
		// The AM/PM flag is not stored in this table. It is fetched per row from the category
		// adapter by category id, so each row read makes extra adapter calls.
		boolean isAMPM = EventCategoryTableAdapter.getInstance(mContext).isAMPM(e.getCatId());
		e.setIsAmPm(isAMPM);
		// The group name also comes from another adapter. When no group matches, the name is left
		// unset.
		DigitalGroup g = GroupTableAdapter.getInstance(mContext).getById(e.getGroupId());
		if (g != null)
			e.setGroupName(g.getName());
		return e;
	}
}
