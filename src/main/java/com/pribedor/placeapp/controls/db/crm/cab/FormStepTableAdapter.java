/*
 * Caches form steps in the crm_form_steps table through the app's content provider, using the
 * table name appended to ContentProviderDB.CONTENT_URI. Steps are written in bulk from a list.
 * They are read back either all at once for one form, sorted by their order column, or singly by
 * step id. getFormStepFromCursor maps each row to a new FormStep. One shared instance is built
 * from the application context on first use.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.FormStep;

import java.util.ArrayList;
import java.util.List;

public class FormStepTableAdapter {

	public static final String TABLE_NAME = "crm_form_steps";

	public static String COL_ID = "id";
	public static String COL_TITLE = "title";
	public static String COL_ORDER = "s_order";
	public static String COL_FORM_ID = "form_id";

	/**
	 * The step id column carries no key constraint, so inserting the same steps again adds
	 * duplicate rows unless clear has emptied the table first.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_ID + " integer, "
			+ COL_TITLE + " text, "
			+ COL_ORDER + " integer, "
			+ COL_FORM_ID + " integer default 0)";


	private static FormStepTableAdapter mInstance;
	private Context mContext;

	public static FormStepTableAdapter getInstance(Context context)
	{
		if(mInstance == null)
			mInstance = new FormStepTableAdapter(context.getApplicationContext());

		return mInstance;
	}

	private FormStepTableAdapter(Context context)
	{
		mContext = context;
	}

	public int getCount()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Asks the provider for a single COUNT(*) column; an empty cursor leaves the count at 0.
		Cursor c = mContext.getContentResolver().query(uri, new String[] {"COUNT(*)"}, null, null, null);
		int count = 0;
		if (c.moveToFirst())
			count = c.getInt(0);

		c.close();

		return count;
	}

	/**
	 * Passes one ContentValues per step, in list order, to bulkInsert in a single call and returns
	 * the provider's inserted count, which is 0 for an empty list.
	 */
	public int add(List<FormStep> formStepList)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] cvArr = new ContentValues[formStepList.size()];
		FormStep formStep;
		ContentValues cv;
		for(int i=0; i<formStepList.size(); i++)
		{
			formStep = formStepList.get(i);
			cv = new ContentValues();
			cv.put(COL_ID, formStep.getStepId());
			cv.put(COL_TITLE, formStep.getName());
			cv.put(COL_ORDER, formStep.getOrder());
			cv.put(COL_FORM_ID, formStep.getFormId());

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
	 * Returns the steps of one form sorted ascending by s_order, e.g. orders 2, 0, 1 come back as
	 * 0, 1, 2; an unknown form id gives an empty list, not null.
	 */
	public ArrayList<FormStep> getByFormId(long formId)
	{
		ArrayList<FormStep> formStepList = new ArrayList<FormStep>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "="+formId, null, COL_ORDER);
		while(c.moveToNext()){
			formStepList.add(getFormStepFromCursor(c));
		}
		c.close();

		return formStepList;
	}

	/**
	 * Returns the first row with the given step id, or null when none exists.
	 */
	public FormStep getById(long id)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
		FormStep formStepNew = null;
		if(c.moveToFirst())
			formStepNew = getFormStepFromCursor(c);

		c.close();

		return formStepNew;
	}
	
	/**
	 * Reads the cursor's current row by column name, so the cursor must already sit on a row and
	 * the query must include all four columns.
	 */
	private FormStep getFormStepFromCursor(Cursor c)
	{
		FormStep formStep = new FormStep();
		formStep.setStepId(c.getLong(c.getColumnIndex(COL_ID)));
		formStep.setName(c.getString(c.getColumnIndex(COL_TITLE)));
		formStep.setOrder(c.getLong(c.getColumnIndex(COL_ORDER)));
		formStep.setFormId(c.getLong(c.getColumnIndex(COL_FORM_ID)));

		return formStep;
	}

}
