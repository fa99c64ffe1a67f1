/*
 * Records saved copies of forms. Each row holds the form's own id, a category id, the title and
 * the response date, plus an autoincrement row id that names the copy. add inserts a row and
 * returns that row id, getAll exposes it as the saved id beside the form id, and delete takes it
 * to remove one copy. The same form can be saved many times, each time under a new row id.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;

public class GroupFormsSaveTableAdapter {
	public final static String TABLE_NAME 									= "placeapp_pro_group_form";
	public final static String CREATE_TABLE 								= "CREATE TABLE IF NOT " +
			"EXISTS " + TABLE_NAME + " (placeapp_pro_id integer " + 
			" primary key autoincrement, placeapp_pro_form_id integer, placeapp_pro_category_id text, " + 
			"placeapp_pro_title text, placeapp_pro_date integer)";
	
	// db columns
	public final static String COL_ID 										= "placeapp_pro_id";
	public final static String COL_FORM_ID 									= "placeapp_pro_form_id";
	public final static String COL_CATEGORY_ID 								= "placeapp_pro_category_id";
	public final static String COL_TITLE 									= "placeapp_pro_title";
	public final static String COL_DATE 						 			= "placeapp_pro_date";
	
	private Context mContext;

	public GroupFormsSaveTableAdapter(Context context) {
		mContext = context;
	}

	public long add(Form form, String categoryId) {
		Uri uri;
		ContentValues values;
		
		uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		values = new ContentValues();
		values.put(COL_FORM_ID, form.getId());
		values.put(COL_TITLE, form.getTitle());
		values.put(COL_DATE, form.getResponseDate());
		values.put(COL_CATEGORY_ID, categoryId);
		
		// The provider's insert returns the new row's URI, and its last path segment is parsed as
		// the autoincrement id; a URI that does not end in a number makes parseLong throw.
		uri = mContext.getContentResolver().insert(uri, values);
		
		return Long.parseLong(uri.getLastPathSegment());
	}
	
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public boolean delete(long savedFormId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// savedFormId is a long, so concatenating it gives a plain numeric comparison such as
		// placeapp_pro_id=42.
		return mContext.getContentResolver().delete(uri, COL_ID + "=" + savedFormId, null) > 0;
	}
	
	public ArrayList<Form> getAll(String categoryId) {
		ArrayList<Form> forms = new ArrayList<Form>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_CATEGORY_ID + "=?", 
				new String[]{String.valueOf(categoryId)}, COL_DATE);
		Form form;
		while(cursor.moveToNext()) {
			form = new Form();
			form.setId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
			form.setSavedId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
			form.setResponseDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
			form.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
			
			forms.add(form);
		}
		
		cursor.close();
		
		return forms;
	}
}
