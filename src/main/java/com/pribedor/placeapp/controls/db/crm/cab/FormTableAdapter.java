/*
 * Caches the form catalogue in the crm_form_list table through the app's content provider and
 * turns its rows into Form objects. Forms are written in bulk and read back all at once, by type,
 * or by id, with getFormFromCursor mapping each row. getByType also adds each form's latest
 * response for a group by passing the form to FormResponseTableAdapter.getData, so it depends on
 * that table too. One shared instance is built from the application context.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.List;

public class FormTableAdapter {
	
	public static final String TABLE_NAME = "crm_form_list";

	public static String COL_ID = "form_id";
	public static String COL_FORM_TITLE = "form_title";
	public static String COL_SECTION = "type";
	public static String COL_SIZE_END = "size_end";
	public static String COL_TYPE_ID = "type_id";
	public static String COL_FORM_SIZE = "form_size";
	public static String COL_FORM_DUREE_SIZE = "form_duree_size";
	public static String COL_EVENT_CAT_ID = "event_cat_id";
	public static String COL_PERE_ID = "pere_id";
	public static String COL_IS_PERE_ID = "is_pere_id";

	/**
	 * add writes 1 or 0 into size_end and is_pere_id; those two columns, plus pere_id and
	 * form_duree_size, default to 0 when no value is given.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_ID + " integer, "
			+ COL_FORM_TITLE + " text, "
			+ COL_SECTION + " text, "
			+ COL_PERE_ID + " integer default 0,"
			+ COL_IS_PERE_ID +" integer default 0,"
			+ COL_EVENT_CAT_ID + " integer,"
			+ COL_FORM_SIZE + " text," 
			+ COL_FORM_DUREE_SIZE + " integer default 0,"
			+ COL_SIZE_END + " integer default 0,"
			+ COL_TYPE_ID + " text)";


	private static FormTableAdapter mInstance;
	private Context mContext;

	public static FormTableAdapter getInstance(Context context)
	{
		if(mInstance == null)
			mInstance = new FormTableAdapter(context.getApplicationContext());

		return mInstance;
	}

	private FormTableAdapter(Context context)
	{
		mContext = context;
	}

	/**
	 * Queries a single COUNT(*) column; the count stays 0 when the cursor has no row.
	 */
	public int getCount()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, new String[] {"COUNT(*)"}, null, null, null);
		int count = 0;
		if (c.moveToFirst())
			count = c.getInt(0);

		c.close();

		return count;
	} 

	/**
	 * Builds one ContentValues per form in list order for a single bulkInsert and returns the
	 * provider's inserted count; booleans are stored as 1 or 0, and the step flag goes into
	 * is_pere_id.
	 */
	public int add(List<Form> formList)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] cvArr = new ContentValues[formList.size()];
		Form form;
		ContentValues cv;
		for(int i=0; i<formList.size(); i++)
		{
			form = formList.get(i);
			cv = new ContentValues();
			cv.put(COL_ID, form.getId());
			cv.put(COL_FORM_TITLE, form.getTitle());
			cv.put(COL_SECTION, form.getType());
			cv.put(COL_PERE_ID, form.getPereID());
			cv.put(COL_TYPE_ID, form.getTypeId());
			cv.put(COL_FORM_SIZE, form.getFormSize());
			cv.put(COL_FORM_DUREE_SIZE, form.getFormDureeSize());
			cv.put(COL_EVENT_CAT_ID, form.getEventCatId());
			cv.put(COL_SIZE_END, form.isSizeEnd()?1:0);
			cv.put(COL_IS_PERE_ID, form.isStep()?1:0);

			cvArr[i] = cv;
		}
		return mContext.getContentResolver().bulkInsert(uri, cvArr);
	}

	/**
	 * Returns true only when at least one row was deleted.
	 */
	public boolean clear()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int delCont = mContext.getContentResolver().delete(uri, null, null);
		if(delCont > 0)
			return true;
		else
			return false;
	}


	/**
	 * Returns every form sorted by title, or an empty list when the table is empty.
	 */
	public ArrayList<Form> getAll()
	{
		ArrayList<Form> formList = new ArrayList<Form>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, COL_FORM_TITLE);
		while(c.moveToNext()){
			formList.add(getFormFromCursor(c));
		}
		c.close();

		return formList;
	}

	/**
	 * Lists the forms of one type sorted by title and overlays each with its newest response in
	 * the group; for typeId 4 the selection is "type_id=4". Forms with no stored response keep the
	 * values read from this table.
	 */
	public ArrayList<Form> getByType(long typeId, long groupId)
	{
		ArrayList<Form> formList = new ArrayList<Form>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_TYPE_ID + "=" + typeId, null, COL_FORM_TITLE);
		while(c.moveToNext()){
			Form f = getFormFromCursor(c);

			// getData fills and returns the same Form, so after the reassignment f still refers to
			// the object that has been filled in.
			f = FormResponseTableAdapter.getInstance(IApplication.getInstance()).getData(f, groupId);

			formList.add(f);
		}
		c.close();

		return formList;
	}

	/**
	 * Returns the first row with the given form id, or null when none exists.
	 */
	public Form getById(long id)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
		Form formNew = null;
		if(c.moveToFirst())
			formNew = getFormFromCursor(c);

		c.close();
		return formNew;
	}

	/**
	 * Maps the current cursor row. pere_id equal to 1 sets the unique flag, is_pere_id equal to 1
	 * sets the step flag, and size_end equal to 1 sets size end. type_id is declared as text but
	 * read as a long.
	 */
	private Form getFormFromCursor(Cursor c)
	{
		Form form = new Form();
		form.setId(c.getLong(c.getColumnIndex(COL_ID)));
		form.setTitle(c.getString(c.getColumnIndex(COL_FORM_TITLE)));
		form.setUnique(c.getInt(c.getColumnIndex(COL_PERE_ID))==1?true:false);
		form.setType(c.getString(c.getColumnIndex(COL_SECTION)));
		form.setTypeId(c.getLong(c.getColumnIndex(COL_TYPE_ID)));
		form.setFormDureeSize(c.getInt(c.getColumnIndex(COL_FORM_DUREE_SIZE)));
		form.setFormSize(c.getString(c.getColumnIndex(COL_FORM_SIZE)));
		form.setEventCatId(c.getLong(c.getColumnIndex(COL_EVENT_CAT_ID)));
		form.setSizeEnd(c.getInt(c.getColumnIndex(COL_SIZE_END))==1);
		form.setFormDureeSize(c.getInt(c.getColumnIndex(COL_FORM_DUREE_SIZE)));
		form.setStep(c.getInt(c.getColumnIndex(COL_IS_PERE_ID))==1);
		return form;
	}
}
