/*
 * Stores the list of form responses in the profile_form_response table through the content
 * provider, one shared instance on the application context. add syncs the table with a server
 * list: it inserts responses not yet stored, keeps stored ones untouched, and deletes stored ones
 * absent from the list. getAvailableForm supplies the stored ids for that diff. updateStatus flips
 * the loaded flag. getByStatus reads the responses of one group, form and user, newest first.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileFormResponseTableAdapter {

	public static String COL_RESPONSE_ID = "response_id";
	public static String COL_FORM_ID = "form_id";
	public static String COL_USER_NAME = "username";
	public static String COL_USER_ID = "user_id";
	public static String COL_GROUP_ID = "group_id";
	public static String COL_STRUCT_ID = "structure_id";
	public static String COL_STRUCT_NAME = "structure_name";
	public static String COL_DATE = "response_date";
	public static String COL_LOADED = "is_loaded";

	public static final String TABLE_NAME = "profile_form_response";
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_RESPONSE_ID + " text, " + COL_USER_ID + " integer, "
			+ COL_USER_NAME + " text, " + COL_FORM_ID + " integer, " + COL_GROUP_ID + " integer," + COL_DATE + " integer default 0, " + COL_LOADED + " integer default 0,"+COL_STRUCT_ID + " integer default 0,"+COL_STRUCT_NAME + " text)";

	private static ProfileFormResponseTableAdapter mInstance = null;
	private Context mContext;

	private ProfileFormResponseTableAdapter(Context context) {
		mContext = context;
	}

	public static ProfileFormResponseTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ProfileFormResponseTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count = mContext.getContentResolver().delete(uri, null, null);
		return count > 0;
	}

	/**
	 * The numeric id is placed directly into the WHERE clause. The return value is true only if at
	 * least one row was deleted.
	 */
	public boolean remove(long responseId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count = mContext.getContentResolver().delete(uri, COL_RESPONSE_ID + "=" + responseId, null);
		return count > 0;
	}

	/**
	 * Returns the count of newly inserted rows. Rows already stored are not rewritten, so their
	 * is_loaded flag survives the sync.
	 */
	public int add(List<Form> items) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ArrayList<ContentValues> contentValues = new ArrayList<>();
		Map<String,Boolean> responsesIds = this.getAvailableForm();
		for (int i = 0; i < items.size(); i++) {
			Form item = items.get(i);
			// A matched id is removed from the map, so that after the loop the map holds only
			// stored responses that the incoming list no longer contains.
			if (responsesIds.containsKey(item.getResponseId())) {
				responsesIds.remove(item.getResponseId());
				continue;
			} else {
				ContentValues value = new ContentValues();
				value.put(COL_FORM_ID, item.getId());
				value.put(COL_USER_ID, item.getUserId());
				value.put(COL_USER_NAME, item.getUserName());
				value.put(COL_DATE, item.getResponseDate());
				value.put(COL_GROUP_ID, item.getProjectId());
				value.put(COL_RESPONSE_ID, item.getResponseId());
				value.put(COL_STRUCT_ID, item.getStructId());
				value.put(COL_STRUCT_NAME, item.getStructName());
				value.put(COL_LOADED, item.isLoaded() ? 1 : 0);
				contentValues.add(value);
			}
		}
		// Builds one "?" per leftover id, for example "?,?,?" for three ids, and deletes all of
		// them in one statement with the ids bound as arguments. This step is skipped when nothing
		// is left over.
		if (responsesIds.size() > 0) {
			String[] idArgs = responsesIds.keySet().toArray(new String[0]);
			String[] marks = new String[idArgs.length];
			for (int j = 0; j < marks.length; j++) {
				marks[j] = "?";
			}
			String ids =  TextUtils.join(",", marks);
			mContext.getContentResolver().delete(uri, COL_RESPONSE_ID + " IN ("+ids+")", idArgs);
		}
		ContentValues[] array= new ContentValues[contentValues.size()];
		contentValues.toArray(array);
		return mContext.getContentResolver().bulkInsert(uri, array);
	}

	/**
	 * Returns every stored response id mapped to whether its is_loaded column is 1. The map is a
	 * HashMap, so the DESC sort does not carry into it.
	 */
	public Map<String,Boolean> getAvailableForm() {
		Map<String,Boolean> responsesIds = new HashMap<String,Boolean>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues contentValues = new ContentValues();
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] { COL_RESPONSE_ID,COL_LOADED }, null, null, COL_DATE + " DESC");
		while (cursor.moveToNext()) {
			responsesIds.put(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID)),cursor.getInt(cursor.getColumnIndex(COL_LOADED)) == 1);
		}
		cursor.close();
		return responsesIds;
	}
	
	/**
	 * Only the is_loaded column of rows matching the response id changes. An unknown id updates
	 * nothing.
	 */
	public void updateStatus(String responseId, boolean loaded) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues value = new ContentValues();
		value.put(COL_LOADED, loaded?1:0);
		mContext.getContentResolver().update(uri, value, COL_RESPONSE_ID + "=?", new String[] { responseId });
	}

	/**
	 * Filters on group, form and user ids, not on the loaded flag. Loaded and unloaded responses
	 * are both returned, newest response_date first.
	 */
	public List<Form> getByStatus(long groupId, long formId, long userId) {
		List<Form> forms = new ArrayList<Form>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The GROUP BY is appended to the selection string, which collapses rows that share a
		// response id into one result each.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GROUP_ID + "=" + groupId + " AND " + COL_FORM_ID + "=" + formId + " AND "
				+ COL_USER_ID + "=" + userId + " GROUP BY "+COL_RESPONSE_ID, null, COL_DATE + " DESC");
		while (cursor.moveToNext()) {
			forms.add(getFormFromCursor(cursor));
		}
		cursor.close();
		return forms;
	}

	private Form getFormFromCursor(Cursor cursor) {
		Form form = new Form();
		form.setId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
		form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_GROUP_ID)));
		form.setResponseId(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID)));
		form.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
		form.setUserName(cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));
		form.setStructName(cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME)));
		form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID)));
		form.setLoaded(cursor.getInt(cursor.getColumnIndex(COL_LOADED)) == 1);
		return form;
	}

}
