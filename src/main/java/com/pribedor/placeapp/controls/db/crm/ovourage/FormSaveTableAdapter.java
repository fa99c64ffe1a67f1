/*
 * Stores saved form responses in the form_save table through the app's content provider and
 * rebuilds Form objects from them. Writes copy a Form's response fields into ContentValues, either
 * one row carrying the form's own status or a batch where every row gets the status passed in.
 * Reads select rows by project, optional section, type and status, load each form's definition
 * from FormTableAdapter by form id, and overlay the saved columns on it. Each read sets the form's
 * saved id from the row id, and update later uses that saved id to find the row to overwrite.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormSaveTableAdapter {

	/**
	 * Used both in CREATE_TABLE and as the path segment appended to ContentProviderDB.CONTENT_URI
	 * by every method here.
	 */
	public static final String TABLE_NAME = "form_save";
	
	public static String COL_ID = "id";
	public static String COL_OVOURAGE_ID = "ovourage_id";
	public static String COL_FORM_ID = "form_id";
	/**
	 * COL_RESPONSE_ID holds the form's response id, while COL_RESPONSE_ID2 holds the fill form
	 * response id, which getIdAndReponseId also maps for status 7 rows.
	 */
	public static String COL_RESPONSE_ID = "reponse_id";
	public static String COL_RESPONSE_DATE = "response_date";
	public static String COL_CREATOR = "creator";
	public static String COL_STRUCT_NAME = "struct_name";
	public static String COL_STRUCT_ID = "struct_id";
	public static String COL_THEME_ID = "theme_id";
	public static String COL_THEME_NAME = "theme_name";
	public static String COL_IS_STEP = "is_step";
	public static String COL_TYPE = "type";
	public static String COL_STATUS = "status";
	public static String COL_FILLFORM_ID = "fill_form_id";
	public static String COL_RESPONSE_ID2 = "response_id2";
	public static String COL_SECTION_ID = "section_id";
	public static String COL_STEP_TYPE = "step_type";

	/**
	 * Only id is a key, so nothing stops two rows with the same form_id or response id. Columns
	 * declared with a default read back as 0 when an insert leaves them out, and status defaults
	 * to 1, the one value clearForUpdating keeps.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
												COL_ID + " integer primary key autoincrement, " +
												COL_FORM_ID + " integer, " +
												COL_RESPONSE_ID + " integer, " +
												COL_RESPONSE_DATE + " integer default 0, " +
												COL_CREATOR + " text, " +
												COL_STRUCT_ID + " integer default 0, " +
												COL_STRUCT_NAME + " text, " +
												COL_THEME_ID + " integer default 0, " +
												COL_THEME_NAME + " text, " +
												COL_STEP_TYPE + " text," +
												COL_IS_STEP + " integer default 0," +
												COL_OVOURAGE_ID + " integer, " +
												COL_TYPE + " text, " +
												COL_FILLFORM_ID + " integer default 0, " +
												COL_RESPONSE_ID2 + " integer default 0, " +
												COL_SECTION_ID + " integer default 0, " +
												COL_STATUS + " integer default 1)";
	
	/**
	 * Holds the application context taken in getInstance, so the long-lived instance does not keep
	 * an activity alive.
	 */
	private Context mContext;

	private static FormSaveTableAdapter mInstance = null;

	private FormSaveTableAdapter(Context context){
		mContext = context;
	}

	/**
	 * Creates the single instance on the first call only; later calls ignore their context
	 * argument and return the same object.
	 */
	public static FormSaveTableAdapter getInstance(Context context){
		if (mInstance == null){
			mInstance = new FormSaveTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Deletes every row and returns true only if at least one was removed, so an already empty
	 * table gives false.
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, null, null);
		return res > 0;
	}
	
	/**
	 * Keeps only rows whose status is 1 and deletes the rest. Rows with a NULL status also
	 * survive, because a SQL comparison with NULL is never true.
	 */
	public boolean clearForUpdating(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, COL_STATUS + "<>1", null);
		return res > 0;
	}

	/**
	 * The id here is the row id, which reads expose as the form's saved id, not the form id.
	 */
	public boolean remove(long id){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, COL_ID
					+ "=" + id, null);
		return (res > 0);
	}
	
	public boolean removeByStatus(int status){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int res = mContext.getContentResolver().delete(uri, COL_STATUS
					+ "=" + status, null);
		return (res > 0);
	}

	/**
	 * Every row gets the status argument rather than form.getStatus(), and the whole batch goes to
	 * the provider in one bulkInsert call. The returned count is whatever the provider reports. An
	 * empty list sends an empty array.
	 */
	public int add(List<Form> froms, int status){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] valuesArray = new ContentValues[froms.size()];
		for (int i = 0; i < froms.size(); i++) {
			Form form = froms.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_FORM_ID, form.getId());
			values.put(COL_RESPONSE_ID, form.getResponseId());
			values.put(COL_RESPONSE_DATE, form.getResponseDate());
			values.put(COL_STRUCT_ID, form.getStructId());
			values.put(COL_CREATOR, form.getUserName());
			values.put(COL_STRUCT_NAME, form.getStructName());
			values.put(COL_THEME_NAME, form.getThemeName());
			values.put(COL_THEME_ID, form.getThemeId());
			values.put(COL_OVOURAGE_ID, form.getProjectId());
			values.put(COL_TYPE, form.getType());
			values.put(COL_FILLFORM_ID, form.getFillFormId());
			values.put(COL_RESPONSE_ID2, form.getFillFormResponseId());
			values.put(COL_STATUS, status);
			values.put(COL_SECTION_ID, form.getSectionId());
			values.put(COL_STEP_TYPE, form.getStepType());
			// The boolean is stored as 1 or 0, and reads turn it back into true only when the
			// value is exactly 1.
			values.put(COL_IS_STEP, form.isStep()?1:0);
			valuesArray[i] = values;
		}
		int count = mContext.getContentResolver().bulkInsert(uri, valuesArray);
		return count;
	}
	
	/**
	 * Stores the form's own status and returns the new row id, parsed from the last path segment
	 * of the URI that insert returns. That id matches what later reads put in the saved id.
	 * parseLong throws NumberFormatException if the segment is not numeric.
	 */
	public long add(Form form){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_FORM_ID, form.getId());
		values.put(COL_RESPONSE_ID, form.getResponseId());
		values.put(COL_RESPONSE_DATE, form.getResponseDate());
		values.put(COL_STRUCT_ID, form.getStructId());
		values.put(COL_CREATOR, form.getUserName());
		values.put(COL_STRUCT_NAME, form.getStructName());
		values.put(COL_THEME_NAME, form.getThemeName());
		values.put(COL_THEME_ID, form.getThemeId());
		values.put(COL_OVOURAGE_ID, form.getProjectId());
		values.put(COL_TYPE, form.getType());
		values.put(COL_FILLFORM_ID, form.getFillFormId());
		values.put(COL_STATUS, form.getStatus());
		values.put(COL_RESPONSE_ID2, form.getFillFormResponseId());
		values.put(COL_SECTION_ID, form.getSectionId());
		values.put(COL_STEP_TYPE, form.getStepType());
		values.put(COL_IS_STEP, form.isStep()?1:0);
		uri = mContext.getContentResolver().insert(uri, values);
		return Long.parseLong(uri.getLastPathSegment());
	}

	/**
	 * Overwrites every stored column of the row whose id equals form.getSavedId(). The form must
	 * therefore come from one of the reads here, or have its saved id set from the value add(Form)
	 * returned. If no row matches, nothing changes.
	 */
	public void update(Form form) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_FORM_ID, form.getId());
		values.put(COL_RESPONSE_ID, form.getResponseId());
		values.put(COL_RESPONSE_DATE, form.getResponseDate());
		values.put(COL_STRUCT_ID, form.getStructId());
		values.put(COL_CREATOR, form.getUserName());
		values.put(COL_STRUCT_NAME, form.getStructName());
		values.put(COL_THEME_NAME, form.getThemeName());
		values.put(COL_THEME_ID, form.getThemeId());
		values.put(COL_OVOURAGE_ID, form.getProjectId());
		values.put(COL_TYPE, form.getType());
		values.put(COL_FILLFORM_ID, form.getFillFormId());
		values.put(COL_RESPONSE_ID2, form.getFillFormResponseId());
		values.put(COL_STATUS, form.getStatus());
		values.put(COL_SECTION_ID, form.getSectionId());
		values.put(COL_STEP_TYPE, form.getStepType());
		values.put(COL_IS_STEP, form.isStep()?1:0);
		mContext.getContentResolver().update(uri, values, COL_ID + "=" + form.getSavedId(), null);
	}
	
	/**
	 * Returns the saved forms of one project, type and status, oldest response date first. The
	 * type is passed as a bound argument, and the numeric filters are written into the selection
	 * text.
	 */
	public List<Form> getByTypeAndStatus(long projectId, String type, int status){
		List<Form> froms = new ArrayList<Form>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
								null,
								COL_OVOURAGE_ID + "=" + projectId + " AND " +
								COL_STATUS + "=" + status + " AND " +
								COL_TYPE + "=?",
								new String[]{type},
								COL_RESPONSE_DATE + " ASC");
		while (cursor.moveToNext()) {
			long formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID));
			// Each row triggers a separate lookup of the form definition. A saved row whose
			// form_id is not found there is skipped, so the list can be shorter than the number of
			// matching rows.
			Form form = FormTableAdapter.getInstance(mContext).getById(formId);
			if(form!=null){
				form.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
				// The response id is read as a number and turned into text. For example, a stored
				// 42 becomes "42".
				form.setResponseId(String.valueOf(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID))));
				form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_DATE)));
				form.setThemeId(cursor.getLong(cursor.getColumnIndex(COL_THEME_ID)));
				form.setThemeName(cursor.getString(cursor.getColumnIndex(COL_THEME_NAME)));
				form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID)));
				form.setStructName(cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME)));
				form.setUserName(cursor.getString(cursor.getColumnIndex(COL_CREATOR)));
				// Type and project come from the arguments, which the selection guarantees match
				// the row. For example, projectId 12 becomes the string "12".
				form.setType(type);
				form.setProjectId(String.valueOf(projectId));
				form.setFillFormId(cursor.getLong(cursor.getColumnIndex(COL_FILLFORM_ID)));
				form.setFillFormResponseId(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID2)));
				form.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
				form.setSectionId(cursor.getInt(cursor.getColumnIndex(COL_SECTION_ID)));
				form.setStepType(cursor.getString(cursor.getColumnIndex(COL_STEP_TYPE)));
				form.setStep(cursor.getInt(cursor.getColumnIndex(COL_IS_STEP))==1);
				froms.add(form);
			}
		}
		cursor.close();
		return froms;
	}
	
	/**
	 * Same as the overload above, with a further filter on section id. The section is read back
	 * from the row as an int.
	 */
	public List<Form> getByTypeAndStatus(long projectId, long sectionId, 
											String type, int status){
		List<Form> froms = new ArrayList<Form>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
								null,
								COL_OVOURAGE_ID + "=" + projectId + " AND " +
								COL_SECTION_ID + "=" + sectionId + " AND " +
								COL_STATUS + "=" + status + " AND " +
								COL_TYPE + "=?",
								new String[]{type},
								COL_RESPONSE_DATE + " ASC");
		while (cursor.moveToNext()) {
			long formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID));
			Form form = FormTableAdapter.getInstance(mContext).getById(formId);
			if(form!=null){
				form.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
				form.setResponseId(String.valueOf(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID))));
				form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_DATE)));
				form.setThemeId(cursor.getLong(cursor.getColumnIndex(COL_THEME_ID)));
				form.setThemeName(cursor.getString(cursor.getColumnIndex(COL_THEME_NAME)));
				form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID)));
				form.setStructName(cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME)));
				form.setUserName(cursor.getString(cursor.getColumnIndex(COL_CREATOR)));
				form.setType(type);
				form.setProjectId(String.valueOf(projectId));
				form.setFillFormId(cursor.getLong(cursor.getColumnIndex(COL_FILLFORM_ID)));
				form.setFillFormResponseId(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID2)));
				form.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
				form.setSectionId(cursor.getInt(cursor.getColumnIndex(COL_SECTION_ID)));
				form.setStepType(cursor.getString(cursor.getColumnIndex(COL_STEP_TYPE)));
				form.setStep(cursor.getInt(cursor.getColumnIndex(COL_IS_STEP))==1);
				froms.add(form);
			}
		}
		cursor.close();
		return froms;
	}
	
	/**
	 * Collects saved forms with status 2 or 6 across every project and type, oldest response date
	 * first. Unlike getByTypeAndStatus, it reads type and project from each row because no filter
	 * fixes them.
	 */
	public List<Form> getFormToSubmit(){
		List<Form> froms = new ArrayList<Form>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
								null,
								COL_STATUS + "=2" + " OR " + 
								COL_STATUS + "=6",
								null,
								COL_RESPONSE_DATE + " ASC");
		while(cursor.moveToNext()){
			long formId = cursor.getLong(cursor.getColumnIndex(COL_FORM_ID));
			Form form = FormTableAdapter.getInstance(mContext).getById(formId);
			if(form!=null){
				form.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
				form.setResponseId(String.valueOf(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID))));
				form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_DATE)));
				form.setThemeId(cursor.getLong(cursor.getColumnIndex(COL_THEME_ID)));
				form.setThemeName(cursor.getString(cursor.getColumnIndex(COL_THEME_NAME)));
				form.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID)));
				form.setStructName(cursor.getString(cursor.getColumnIndex(COL_STRUCT_NAME)));
				form.setUserName(cursor.getString(cursor.getColumnIndex(COL_CREATOR)));
				form.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
				// The integer project column is read as text, so a stored 12 gives "12", matching
				// the string getByTypeAndStatus builds.
				form.setProjectId(cursor.getString(cursor.getColumnIndex(COL_OVOURAGE_ID)));
				form.setFillFormId(cursor.getLong(cursor.getColumnIndex(COL_FILLFORM_ID)));
				form.setFillFormResponseId(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID2)));
				form.setSectionId(cursor.getInt(cursor.getColumnIndex(COL_SECTION_ID)));
				form.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
				form.setStepType(cursor.getString(cursor.getColumnIndex(COL_STEP_TYPE)));
				form.setStep(cursor.getInt(cursor.getColumnIndex(COL_IS_STEP))==1);
				froms.add(form);
			}
		}
		cursor.close();
		return froms;
	}
	
	/**
	 * Counts a project's rows of one type whose status is 1, 3, 4, 5 or 7. Only ids are fetched
	 * and the cursor's row count is returned. Statuses 2 and 6, which getFormToSubmit returns, are
	 * not counted.
	 */
	public int getNotificationCount(long projectId, String type){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
								new String[]{COL_ID},
								COL_OVOURAGE_ID + "=" + projectId + " AND " +
								COL_STATUS + " IN (1, 3, 4, 5, 7)"
								+ " AND " + COL_TYPE + "=?",
								new String[]{type},
								null);
		int res = cursor.getCount();
		cursor.close();
		return res;
	}
	
	/**
	 * Same count as the overload above, limited to one section.
	 */
	public int getNotificationCount(long projectId, long sectionId, String type){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
								new String[]{COL_ID},
								COL_OVOURAGE_ID + "=" + projectId + " AND " +
								COL_SECTION_ID + "=" + sectionId + " AND " +
								COL_STATUS + " IN (1, 3, 4, 5, 7)"
								+ " AND " + COL_TYPE + "=?",
								new String[]{type},
								null);
		int res = cursor.getCount();
		cursor.close();
		return res;
	}
	
	/**
	 * Builds a lookup from response id text to row id for rows with a status above 2. All keys
	 * share one HashMap, so when two rows yield the same key, the row read later wins. With no
	 * sort order given, which row comes later depends on the provider.
	 */
	public Map<String, Long> getIdAndReponseId(){
		Map<String, Long> map = new HashMap<String, Long>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri,
								new String[]{COL_ID, COL_STATUS, 
											COL_RESPONSE_ID, 
											COL_RESPONSE_ID2},
								COL_STATUS + ">2",
								null,
								null);
		while(cursor.moveToNext()){
			long id = cursor.getLong(cursor.getColumnIndex(COL_ID));
			map.put(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID)),
										id);
			// status 7 rows are also reachable by their second response id
			if(cursor.getInt(cursor.getColumnIndex(COL_STATUS))
					== 7){
				map.put(cursor.getString(cursor.getColumnIndex(COL_RESPONSE_ID2)),
						id);
			}
		}
		cursor.close();
		return map;
	}
	
}
