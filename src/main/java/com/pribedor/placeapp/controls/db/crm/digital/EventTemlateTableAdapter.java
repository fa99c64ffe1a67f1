/*
 * Maps Event objects to and from rows of the event_template table, always through the content
 * resolver at ContentProviderDB.CONTENT_URI with the table name appended, never through a direct
 * database handle. One lazily created instance, built from the application context, serves all
 * callers. Each public method builds that URI, makes one resolver call, and closes any cursor it
 * opened before returning. Every read converts rows in getEventFromCursor, which also asks the
 * category and group adapters for the AM/PM flag and the group name, so each returned row costs
 * two extra lookups.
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

public class EventTemlateTableAdapter {
	private Context mContext;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static EventTemlateTableAdapter mInstance;

	/**
	 * Used both in CREATE_TABLE and as the path segment appended to the provider URI in every
	 * method here.
	 */
	public static final String TABLE_NAME = "event_template";

	/**
	 * These names are shared by CREATE_TABLE, the ContentValues keys in both add methods and the
	 * column lookups in getEventFromCursor, so renaming one changes all three at once.
	 */
	public static String COL_ID = "id";
	public static String COL_GROUP_ID = "group_id";
	public static String COL_CAT_NAME = "cat_name";
	public static String COL_CAT_ID = "cat_id";
	public static String COL_CREATOR_ID = "creator_id";
	public static String COL_CREATOR_NAME = "creator_name";
	public static String COL_TITLE = "title";
	public static String COL_DESCRIPTION = "description";
	public static String COL_BEGIN_DATE = "begin_date";
	public static String COL_BEGIN_HOUR = "begin_hour";
	public static String COL_BEGIN_MINUTE = "begin_min";
	public static String COL_END_DATE = "end_date";
	public static String COL_END_HOUR = "end_hour";
	public static String COL_END_MINUTE = "end_min";
	public static String COL_LOCATION = "e_location";
	public static String COL_DURATION = "duration";
	public static String COL_INTENSITY = "intensity";
	public static String COL_AMPM = "ampm";
	/**
	 * Holds the role text that getByCategoryId(long, String[]) matches against.
	 */
	public static String COL_RECIPIENT = "EventCatRecipient";

	/**
	 * id is declared integer primary key, which in SQLite makes it the rowid, so no two rows can
	 * share an id; add stores each event's own id in it. IF NOT EXISTS makes a repeated run a
	 * no-op.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer primary key, " + COL_GROUP_ID + " integer, "
			+ COL_CAT_ID + " integer, " + COL_CAT_NAME + " text, " + COL_CREATOR_ID + " integer, "
			+ COL_CREATOR_NAME + " text, " + COL_TITLE + " text, " + COL_DESCRIPTION + " text, "
			+ COL_BEGIN_DATE + " integer, " + COL_BEGIN_HOUR + " integer, " + COL_BEGIN_MINUTE
			+ " integer, " + COL_END_DATE + " integer, " + COL_END_HOUR + " integer, "
			+ COL_END_MINUTE + " integer, " + COL_LOCATION + " text," + COL_DURATION + " integer,"
			+ COL_INTENSITY + " integer," + COL_AMPM + " text, " + COL_RECIPIENT + " text)";

	/**
	 * Keeps the application context rather than the caller's, so the shared instance does not hold
	 * on to an activity.
	 */
	public static EventTemlateTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EventTemlateTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	private EventTemlateTableAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The COUNT(*) projection yields one row with one column, read at index 0; if the cursor has
	 * no first row the method returns 0.
	 */
	public int getCount() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] { "COUNT(*)" }, null,
				null, null);
		int count = 0;
		if (cursor.moveToFirst())
			count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Builds one ContentValues per event and sends them all in a single bulkInsert, returning the
	 * count that bulkInsert reports. An empty list skips the resolver entirely and returns 0. For
	 * example, three events give an array of three value sets in list order.
	 */
	public int add(List<Event> events) {
		int count = 0;
		if (events.size() > 0) {
			Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

			ContentValues values[] = new ContentValues[events.size()];
			for (int i = 0; i < events.size(); i++) {
				Event event = events.get(i);
				ContentValues contentValues = new ContentValues();
				contentValues.put(COL_ID, event.getId());
				contentValues.put(COL_TITLE, event.getTitle());
				contentValues.put(COL_GROUP_ID, event.getGroupId());
				contentValues.put(COL_CAT_ID, event.getCatId());
				contentValues.put(COL_CAT_NAME, event.getCatName());
				contentValues.put(COL_CREATOR_ID, event.getCreatorId());
				contentValues.put(COL_CREATOR_NAME, event.getCreator());
				contentValues.put(COL_TITLE, event.getTitle());
				contentValues.put(COL_DESCRIPTION, event.getDes());
				contentValues.put(COL_BEGIN_DATE, event.getBeginDate());
				contentValues.put(COL_BEGIN_HOUR, event.getBeginHour());
				contentValues.put(COL_BEGIN_MINUTE, event.getBeginMinute());
				contentValues.put(COL_END_DATE, event.getEndDate());
				contentValues.put(COL_END_HOUR, event.getEndHour());
				contentValues.put(COL_END_MINUTE, event.getEndMinute());
				contentValues.put(COL_LOCATION, event.getLocation());
				contentValues.put(COL_DURATION, event.getDuration());
				contentValues.put(COL_INTENSITY, event.getIntensity());
				contentValues.put(COL_AMPM, event.getAmpm());
				contentValues.put(COL_RECIPIENT, event.getEventCatRecipient());
				values[i] = contentValues;
			}
			count = mContext.getContentResolver().bulkInsert(uri, values);
		}
		return count;
	}

	/**
	 * Writes the same columns as the list version, but through insert, and returns nothing, so
	 * callers get neither a row URI nor a count.
	 */
	public void add(Event event) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_ID, event.getId());
		contentValues.put(COL_TITLE, event.getTitle());
		contentValues.put(COL_GROUP_ID, event.getGroupId());
		contentValues.put(COL_CAT_ID, event.getCatId());
		contentValues.put(COL_CAT_NAME, event.getCatName());
		contentValues.put(COL_CREATOR_ID, event.getCreatorId());
		contentValues.put(COL_CREATOR_NAME, event.getCreator());
		contentValues.put(COL_TITLE, event.getTitle());
		contentValues.put(COL_DESCRIPTION, event.getDes());
		contentValues.put(COL_BEGIN_DATE, event.getBeginDate());
		contentValues.put(COL_BEGIN_HOUR, event.getBeginHour());
		contentValues.put(COL_BEGIN_MINUTE, event.getBeginMinute());
		contentValues.put(COL_END_DATE, event.getEndDate());
		contentValues.put(COL_END_HOUR, event.getEndHour());
		contentValues.put(COL_END_MINUTE, event.getEndMinute());
		contentValues.put(COL_LOCATION, event.getLocation());
		contentValues.put(COL_DURATION, event.getDuration());
		contentValues.put(COL_INTENSITY, event.getIntensity());
		contentValues.put(COL_AMPM, event.getAmpm());
		contentValues.put(COL_RECIPIENT, event.getEventCatRecipient());
		mContext.getContentResolver().insert(uri, contentValues);
	}

	/**
	 * The id is written into the selection as a number, e.g. "id=42". Returns true when at least
	 * one row went, false for an id not present.
	 */
	public boolean remove(long eventId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		long rowsDeleted = mContext.getContentResolver().delete(uri, COL_ID + "=" + eventId, null);
		return (rowsDeleted > 0) ? true : false;
	}

	/**
	 * A null selection deletes every row; on an already empty table it returns false.
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		long rowsDeleted = mContext.getContentResolver().delete(uri, null, null);
		return (rowsDeleted > 0) ? true : false;
	}

	/**
	 * Passing null as the projection returns every column, which getEventFromCursor needs. Rows
	 * come back in ascending begin_date order, and an empty table gives an empty list, not null.
	 */
	public ArrayList<Event> getAll() {
		ArrayList<Event> events = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_BEGIN_DATE);
		while (cursor.moveToNext()) {
			Event event = getEventFromCursor(cursor);
			events.add(event);
		}
		cursor.close();

		return events;
	}

	/**
	 * Only rows whose group_id equals groupId, in ascending begin_date order.
	 */
	public ArrayList<Event> getByGroupId(long groupId) {
		ArrayList<Event> events = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GROUP_ID + "=" + groupId, null,
				COL_BEGIN_DATE);
		while (cursor.moveToNext()) {
			Event event = getEventFromCursor(cursor);
			events.add(event);
		}
		cursor.close();

		return events;
	}

	/**
	 * Both group_id and cat_id must match; the one-argument overload below ignores the group.
	 */
	public ArrayList<Event> getByCategoryId(long groupId, long categoryId) {
		ArrayList<Event> events = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_GROUP_ID + "=" + groupId + " AND " + COL_CAT_ID + "=" + categoryId, null,
				COL_BEGIN_DATE);
		while (cursor.moveToNext()) {
			Event event = getEventFromCursor(cursor);
			events.add(event);
		}
		cursor.close();

		return events;
	}

	/**
	 * Matches cat_id alone, so events of that category from every group are returned.
	 */
	public ArrayList<Event> getByCategoryId(long categoryId) {
		ArrayList<Event> events = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_CAT_ID + "=" + categoryId, null,
				COL_BEGIN_DATE);
		while (cursor.moveToNext()) {
			Event event = getEventFromCursor(cursor);
			events.add(event);
		}
		cursor.close();

		return events;
	}

	/**
	 * Narrows a category to rows whose recipient equals any one of the given roles. With
	 * categoryId 5 and roles {"a","b"} the selection becomes "cat_id=5 AND(EventCatRecipient=? OR
	 * EventCatRecipient=?)" with arguments {"a","b"}. An empty array leaves just "cat_id=5" and
	 * null arguments, so no recipient filter applies.
	 */
	public ArrayList<Event> getByCategoryId(long categoryId, String[] roles) {
		ArrayList<Event> events = new ArrayList<Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		String selection = COL_CAT_ID + "=" + categoryId;
		// roles are passed as bound arguments
		String[] selectionArgs = null;
		if (roles.length > 0) {
			selectionArgs = new String[roles.length];
			for (int i = 0; i < roles.length; i++) {
				String role = roles[i];
				// String.valueOf turns a null role into the text "null", which is then matched
				// literally.
				selectionArgs[i] = String.valueOf(role);
				// The first role opens the parenthesised group; without the parentheses AND would
				// bind tighter than OR and later roles would match events of other categories.
				if (i > 0)
					selection += " OR " + COL_RECIPIENT + "=?";
				else
					selection += " AND(" + COL_RECIPIENT + "=?";
			}
			// Closes the group only inside the if, where it was opened.
			selection += ")";
		}

		Cursor cursor = mContext.getContentResolver().query(uri, null, selection, selectionArgs,
				COL_BEGIN_DATE);
		while (cursor.moveToNext()) {
			Event event = getEventFromCursor(cursor);
			events.add(event);
		}
		cursor.close();

		return events;
	}

	/**
	 * Returns null when no row matches; otherwise only the first row is converted.
	 */
	public Event getById(long eventId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + eventId, null,
				null);
		Event event = null;
		if (cursor.moveToFirst())
			event = getEventFromCursor(cursor);
		cursor.close();
		return event;
	}

	/**
	 * Looks each column up by name, so it depends on callers querying with a null projection that
	 * includes every column, not on column order. The stored ampm text is copied as is, while the
	 * isAmPm flag is set separately from the event's category.
	 */
	private Event getEventFromCursor(Cursor cursor) {
		Event event = new Event();
		event.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		event.setGroupId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
		event.setCatId(cursor.getLong(cursor.getColumnIndex(COL_CAT_ID)));
		event.setCatName(cursor.getString(cursor.getColumnIndex(COL_CAT_NAME)));
		event.setCreatorId(cursor.getLong(cursor.getColumnIndex(COL_CREATOR_ID)));
		event.setCreator(cursor.getString(cursor.getColumnIndex(COL_CREATOR_NAME)));
		event.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		event.setDes(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
		event.setBeginDate(cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE)));
		event.setBeginHour(cursor.getInt(cursor.getColumnIndex(COL_BEGIN_HOUR)));
		event.setBeginMinute(cursor.getInt(cursor.getColumnIndex(COL_BEGIN_MINUTE)));
		event.setEndDate(cursor.getLong(cursor.getColumnIndex(COL_END_DATE)));
		event.setEndHour(cursor.getInt(cursor.getColumnIndex(COL_END_HOUR)));
		event.setEndMinute(cursor.getInt(cursor.getColumnIndex(COL_END_MINUTE)));
		event.setLocation(cursor.getString(cursor.getColumnIndex(COL_LOCATION)));
		event.setLocation(cursor.getString(cursor.getColumnIndex(COL_LOCATION)));
		event.setDuration(cursor.getLong(cursor.getColumnIndex(COL_DURATION)));
		event.setIntensity(cursor.getLong(cursor.getColumnIndex(COL_INTENSITY)));
		event.setAmpm(cursor.getString(cursor.getColumnIndex(COL_AMPM)));
		event.setEventCatRecipient(cursor.getString(cursor.getColumnIndex(COL_RECIPIENT)));

		// Must run after setCatId, since it reads the category id back from the event.
		boolean isAmpm = EventCategoryTableAdapter.getInstance(mContext).isAMPM(event.getCatId());
		event.setIsAmPm(isAmpm);

		DigitalGroup digitalGroup = GroupTableAdapter.getInstance(mContext).getById(
				event.getGroupId());
		// When the group is not found locally the group name is left at the Event's default.
		if (digitalGroup != null)
			event.setGroupName(digitalGroup.getName());

		return event;
	}
}
