/*
 * Maps Form objects to and from rows of a local SQLite table reached through the app's content
 * provider, at a URI built by appending TABLE_NAME to ContentProviderDB.CONTENT_URI. Writes turn
 * each Form into ContentValues keyed by the column constants, and reads rebuild Forms in
 * getFormFromCursor, so CREATE_TABLE, the puts in both add methods and the reads there must stay
 * in step when a column is added or renamed. getInstance hands out one cached instance. Status
 * values pick subsets: getFormToSubmit takes status 1 with is_filled set, getNewForm takes status
 * -1, and getByStatus splits rows further by whether response_id is filled.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class InterventionFormsTableAdapter {
	/**
	 * The same string names the table in CREATE_TABLE and is the path segment every method appends
	 * to CONTENT_URI.
	 */
	public static final String TABLE_NAME = "intervention_my_form_list";
	public static String COL_LOCAL_ID = "local_id";
	public static String COL_ID = "form_id";
	public static String COL_FORM_TITLE = "form_title";
	public static String COL_TYPE = "type";
	public static String COL_STRUCT_ITEM_ID = "struct_item_id";
	public static String COL_SELECTED_STRUCT_ID = "selected_struct_item_id";
	public static String COL_PROJECT_ID = "project_id";
	public static String COL_PHOTO = "photo";
	public static String COL_DESCRIPTION = "desciption";
	public static String COL_STATUS = "status";
	public static String COL_LATITUDE = "latitude";
	public static String COL_LONGITUDE = "longitude";
	public static String COL_THEME_ID = "theme_id";
	public static String COL_THEME_NAME = "theme_name";
	public static String COL_STRUCT_NAME = "struct_name";
	public static String COL_RESPONSE_ID = "response_id";
	public static String COL_USER_NAME = "user_name";
	public static String COL_FILL_FORM_ID = "fill_form_id";
	public static String COL_FILL_FORM_RESPONSE_ID = "fill_form_response_id";
	public static String COL_VALIDATOR = "validator";
	public static String COL_VALIDATION_DATE = "validation_date";
	public static String COL_RESPONSE_DATE = "response_date";
	/**
	 * The Java name differs from the stored column name "is_new"; it holds Form.isUnique() as 1 or
	 * 0.
	 */
	public static String COL_IS_UNIQUE = "is_new";
	public static String COL_IS_FILLED = "is_filled";
	
	/**
	 * local_id is the database-assigned key that becomes a Form's saved id, while form_id carries
	 * Form.getId() with no unique constraint, so one form id can occupy several rows. Integer
	 * columns with default 0 read back as 0 when an insert omits them; selected_struct_item_id,
	 * for one, is never put by either add and is written only by update. IF NOT EXISTS makes
	 * re-running harmless but leaves an existing table's columns unchanged.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
	COL_LOCAL_ID + " integer primary key autoincrement, "+
	COL_ID + " integer, "+
	COL_FORM_TITLE + " text, "+ 
	COL_TYPE + " text, "+
	COL_STRUCT_ITEM_ID + " integer default 0, "+
	COL_SELECTED_STRUCT_ID + " integer default 0, "+
	COL_PROJECT_ID + " text, "+ 
	COL_PHOTO + " text,"+
	COL_DESCRIPTION + " text,"+
	COL_STATUS + " integer default 0,"+
	COL_LATITUDE + " real, "+
	COL_LONGITUDE + " real, "+
	COL_THEME_ID + " integer default 0, "+
	COL_THEME_NAME + " text, "+
	COL_STRUCT_NAME + " text, "+
	COL_RESPONSE_ID + " text, "+
	COL_USER_NAME + " text, "+
	COL_FILL_FORM_ID + " integer default 0, "+
	COL_FILL_FORM_RESPONSE_ID + " text, "+
	COL_RESPONSE_DATE + " integer default 0, "+
	COL_VALIDATOR + " text, "+
	COL_VALIDATION_DATE + " integer default 0, "+
	COL_IS_UNIQUE + " integer default 0, "+
	COL_IS_FILLED + " integer default 0"+
	")";
	
	/**
	 * Holds the application context passed in by getInstance, so the long-lived singleton does not
	 * keep an Activity alive.
	 */
	private Context mContext;
	private static InterventionFormsTableAdapter mInstance = null;
	private InterventionFormsTableAdapter(Context context){
		mContext = context;
	}
	/**
	 * The first call creates the instance; later calls return it and ignore their context
	 * argument.
	 */
	public static InterventionFormsTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new InterventionFormsTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	/**
	 * Builds one ContentValues per form in list order and sends them all in a single bulkInsert,
	 * returning the count the provider reports (0 for an empty list). local_id is left for the
	 * database to assign, and unlike the single-form add, the saved ids are not written back onto
	 * the Form objects.
	 */
	public int add(List<Form> forms){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] cvs = new ContentValues[forms.size()];
		for (int i = 0; i < forms.size(); i++) {
			Form form = forms.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_ID, form.getId());
			cv.put(COL_FORM_TITLE, form.getTitle());
			cv.put(COL_STRUCT_ITEM_ID, form.getStructId());
			cv.put(COL_PROJECT_ID, form.getProjectId());
			cv.put(COL_TYPE, form.getType());
			cv.put(COL_PHOTO, form.getLogo());
			cv.put(COL_DESCRIPTION, form.getDescription());
			cv.put(COL_STATUS, form.getStatus());
			cv.put(COL_LATITUDE, form.getLatitude());
			cv.put(COL_LONGITUDE, form.getLongitude());
			cv.put(COL_THEME_ID, form.getThemeId());
			cv.put(COL_THEME_NAME, form.getThemeName());
			cv.put(COL_STRUCT_NAME, form.getStructName());
			cv.put(COL_RESPONSE_ID, form.getResponseId());
			cv.put(COL_USER_NAME, form.getUserName());
			cv.put(COL_FILL_FORM_ID, form.getFillFormId());
			cv.put(COL_RESPONSE_DATE, form.getResponseDate());
			cv.put(COL_FILL_FORM_RESPONSE_ID, form.getFillFormResponseId());
			cv.put(COL_VALIDATOR, form.getValidator());
			cv.put(COL_VALIDATION_DATE, form.getValidationDate());
			// Booleans are stored as 1 or 0; getFormFromCursor treats only exactly 1 as true.
			cv.put(COL_IS_UNIQUE, form.isUnique() ? 1 : 0);
			cv.put(COL_IS_FILLED, form.isFilled() ? 1 : 0);
			cvs[i] = cv;
		}
		return mContext.getContentResolver().bulkInsert(dataUri, cvs);
	}
	
	/**
	 * Inserts one row, then parses the new local id from the last path segment of the returned
	 * URI, for example ".../intervention_my_form_list/42" yields 42. It stores that id on the form
	 * and returns it. A non-numeric last segment makes Long.parseLong throw NumberFormatException.
	 */
	public long add(Form form){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put(COL_ID, form.getId());
		cv.put(COL_FORM_TITLE, form.getTitle());
		cv.put(COL_STRUCT_ITEM_ID, form.getStructId());
		cv.put(COL_PROJECT_ID, form.getProjectId());
		cv.put(COL_TYPE, form.getType());
		cv.put(COL_PHOTO, form.getLogo());
		cv.put(COL_DESCRIPTION, form.getDescription());
		cv.put(COL_STATUS, form.getStatus());
		cv.put(COL_LATITUDE, form.getLatitude());
		cv.put(COL_LONGITUDE, form.getLongitude());
		cv.put(COL_THEME_ID, form.getThemeId());
		cv.put(COL_THEME_NAME, form.getThemeName());
		cv.put(COL_STRUCT_NAME, form.getStructName());
		cv.put(COL_RESPONSE_ID, form.getResponseId());
		cv.put(COL_USER_NAME, form.getUserName());
		cv.put(COL_FILL_FORM_ID, form.getFillFormId());
		cv.put(COL_FILL_FORM_RESPONSE_ID, form.getFillFormResponseId());
		cv.put(COL_RESPONSE_DATE, form.getResponseDate());
		cv.put(COL_VALIDATOR, form.getValidator());
		cv.put(COL_VALIDATION_DATE, form.getValidationDate());
		cv.put(COL_IS_UNIQUE, form.isUnique() ? 1 : 0);
		cv.put(COL_IS_FILLED, form.isFilled() ? 1 : 0);
		Uri insertUri = mContext.getContentResolver().insert(dataUri, cv);
		form.setSavedId(Long.parseLong(insertUri.getLastPathSegment()));
		return form.getSavedId();
	}
	
	/**
	 * Deletes every row; returns true only if at least one row was removed, so it returns false on
	 * an already empty table.
	 */
	public boolean clear(){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(dataUri, null, null) > 0;
	}
	
	public boolean clearByStatus(int status){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The status is inlined as a number, e.g. status -1 gives the selection "status=-1".
		return mContext.getContentResolver().delete(dataUri, COL_STATUS+"="+status, null) > 0;
	}
	
	public boolean isExist(long id){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Matches on form_id, not local_id, so any number of duplicate rows for the same form id
		// counts as existing.
		Cursor c = mContext.getContentResolver().query(dataUri, null, COL_ID+"="+id, null, null);
		boolean isExist = c.getCount() > 0;
		c.close();
		return isExist;
	}
	
	public boolean remove(long localId){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// local_id is the primary key, so this removes at most one row.
		return mContext.getContentResolver().delete(dataUri, COL_LOCAL_ID+"="+localId, null) > 0;
	}

	/**
	 * Writes only these five columns on the row with the given local_id and leaves the rest
	 * untouched. The row count returned by update is discarded, so a local id that matches nothing
	 * passes silently.
	 */
	public void update(long localId,int status, long structItemId, long selectedStructItemId,
                       long themeId , boolean unique){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues cv = new ContentValues();
		cv.put(COL_STATUS, status);
		cv.put(COL_STRUCT_ITEM_ID,structItemId);
		cv.put(COL_SELECTED_STRUCT_ID,selectedStructItemId);
		cv.put(COL_THEME_ID,themeId);
		cv.put(COL_IS_FILLED,unique);
		mContext.getContentResolver().update(dataUri, cv, COL_LOCAL_ID+"="+localId, null);
	}
	
	/**
	 * Returns every row in the provider's default order, each converted by getFormFromCursor; the
	 * list is empty, not null, when the table is empty.
	 */
	public ArrayList<Form> getAll(){
		ArrayList<Form> list = new ArrayList<Form>();
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(dataUri, null, null, null, null);
		while(c.moveToNext()){
			Form form = getFormFromCursor(c);
			list.add(form);
		}
		c.close();
		return list;
	}

	public int getProjectFormCount(String projectId){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Projects a single COUNT(*) column over rows with that project id, passed as a bound text
		// argument; if the cursor has no row the count stays 0.
		Cursor c = mContext.getContentResolver().query(dataUri, 
				new String[]{"COUNT(*)"}, 
				COL_PROJECT_ID+"=?", new String[]{String.valueOf(projectId)}, null);
		int count = 0;
		if(c.moveToFirst())
			count = c.getInt(0);
		c.close();
		return count;
	}
	
	public int getCount(){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(dataUri, 
				new String[]{"COUNT(*)"}, 
				null, null, null);
		int count = 0;
		if(c.moveToFirst())
			count = c.getInt(0);
		c.close();
		return count;
	}
	
	public ArrayList<Form> getFormToSubmit(){
		ArrayList<Form> list = new ArrayList<Form>();
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Both conditions must hold, so a status-1 form whose is_filled is 0 is not returned.
		Cursor c = mContext.getContentResolver().query(dataUri, null, COL_STATUS+"=1 AND "+COL_IS_FILLED+"=1", null, null);
		while(c.moveToNext()){
			Form form = getFormFromCursor(c);
			list.add(form);
		}
		c.close();
		return list;
	}
	
	public ArrayList<Form> getByStatus(String projectId, int status, boolean isSelected){
		// With isSelected true only rows whose response_id is neither null nor empty are kept;
		// with false only null or empty ones, so the two calls split a project's rows of one
		// status without overlap. E.g. status 2, project "7", false gives "status=? AND
		// project_id=? AND (response_id IS NULL OR response_id='')" with arguments ["2","7"].
		String selectionIsSelected = isSelected ? "("+COL_RESPONSE_ID+" IS NOT NULL AND "+COL_RESPONSE_ID+"<>'')" : "("+COL_RESPONSE_ID+" IS NULL OR "+COL_RESPONSE_ID+"='')"; 
		ArrayList<Form> list = new ArrayList<Form>();
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(dataUri, null, 
				COL_STATUS+"=? AND "+COL_PROJECT_ID+"=? AND "+selectionIsSelected, 
				new String[]{String.valueOf(status), projectId}, null);
		while(c.moveToNext()){
			Form form = getFormFromCursor(c);
			list.add(form);
		}
		c.close();
		return list;
	}
	
	public ArrayList<Form> getNewForm(String projectId){
		ArrayList<Form> list = new ArrayList<Form>();
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Status -1 is the value this method selects; it is inlined, while the project id is bound
		// as an argument.
		Cursor c = mContext.getContentResolver().query(dataUri, null, 
				COL_STATUS+"=-1 AND "+COL_PROJECT_ID+"=?", new String[]{projectId}, null);
		while(c.moveToNext()){
			Form form = getFormFromCursor(c);
			list.add(form);
		}
		c.close();
		return list;
	}
	
	/**
	 * Looks up each column by name, so it works on any cursor that includes all these columns,
	 * such as the full-row queries in this class. NULL numeric columns such as latitude or
	 * longitude, which have no default, read back as 0.
	 */
	private Form getFormFromCursor(Cursor c){
		Form form = new Form();
		form.setSavedId(c.getLong(c.getColumnIndex(COL_LOCAL_ID)));
		form.setId(c.getLong(c.getColumnIndex(COL_ID)));
		form.setTitle(c.getString(c.getColumnIndex(COL_FORM_TITLE)));
		form.setStructId(c.getLong(c.getColumnIndex(COL_STRUCT_ITEM_ID)));
		form.setSelectedStructId(c.getLong(c.getColumnIndex(COL_SELECTED_STRUCT_ID)));
		form.setProjectId(c.getString(c.getColumnIndex(COL_PROJECT_ID)));
		form.setType(c.getString(c.getColumnIndex(COL_TYPE)));
		form.setLogo(c.getString(c.getColumnIndex(COL_PHOTO)));
		form.setDescription(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
		form.setStatus(c.getInt(c.getColumnIndex(COL_STATUS)));
		form.setLatitude(c.getDouble(c.getColumnIndex(COL_LATITUDE)));
		form.setLongitude(c.getDouble(c.getColumnIndex(COL_LONGITUDE)));
		form.setThemeId(c.getLong(c.getColumnIndex(COL_THEME_ID)));
		form.setThemeName(c.getString(c.getColumnIndex(COL_THEME_NAME)));
		form.setStructName(c.getString(c.getColumnIndex(COL_STRUCT_NAME)));
		form.setResponseId(c.getString(c.getColumnIndex(COL_RESPONSE_ID)));
		form.setUserName(c.getString(c.getColumnIndex(COL_USER_NAME)));
		form.setFillFormId(c.getLong(c.getColumnIndex(COL_FILL_FORM_ID)));
		form.setFillFormResponseId(c.getString(c.getColumnIndex(COL_FILL_FORM_RESPONSE_ID)));
		form.setValidator(c.getString(c.getColumnIndex(COL_VALIDATOR)));
		form.setValidationDate(c.getLong(c.getColumnIndex(COL_VALIDATION_DATE)));
		form.setUnique(c.getInt(c.getColumnIndex(COL_IS_UNIQUE)) == 1 ? true : false);
		form.setFilled(c.getInt(c.getColumnIndex(COL_IS_FILLED)) == 1 ? true : false);
		form.setResponseDate(c.getLong(c.getColumnIndex(COL_RESPONSE_DATE)));
		return form;
	}
}
