/*
 * Maps FormQuestionItem objects to and from the form_question_item table. It always goes through
 * the app's ContentResolver, using a URI built by appending the table name to
 * ContentProviderDB.CONTENT_URI. One process-wide instance, created lazily from the application
 * context, serves every caller. Rows are written in batches, deleted wholesale or per form, and
 * read back either in full or filtered by question id. Both reads build objects through one
 * cursor-mapping helper, and FormQuestionTableAdapter uses the question-id read to attach items to
 * each question it loads.
 */
package com.pribedor.placeapp.controls.db.crm.form;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionItemTableAdapter {
	
	private Context mContext;
	/**
	 * Shared instance, set by the first getInstance call and returned unchanged afterwards.
	 */
	private static FormQuestionItemTableAdapter mInstance;

	private FormQuestionItemTableAdapter(Context context) {
		this.mContext = context;
	}

	public static FormQuestionItemTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept instead of the caller's context so this long-lived
			// instance does not hold on to an Activity; contexts passed on later calls are ignored
			// once the instance exists.
			mInstance = new FormQuestionItemTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	public static final String TABLE_NAME = "form_question_item";
	/**
	 * These are non-final statics, and CREATE_TABLE concatenates their values once, when the class
	 * is initialised.
	 */
	public static String COL_ID = "id", COL_QUEST_ID = "quest_id", COL_VALUE = "value", COL_TEXT = "text", COL_PERE_ID = "pere_id", COL_ITEM_TYPE = "item_type",COL_INACTIVATED = "inactivated", COL_FORM_ID = "form_id", COL_ORDER = "order_quest";
	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" 
			+ COL_ID + " text primary key, " 
			+ COL_QUEST_ID + " text, " 
			+ COL_VALUE + " text, " 
			+ COL_TEXT + " text, "
			+ COL_PERE_ID + " text, "
			+  COL_ITEM_TYPE + " text, "
			+ COL_INACTIVATED + " text, "
			+ COL_FORM_ID + " integer" + ")";
	
	
	/**
	 * Turns each item into one ContentValues row and sends the whole array to bulkInsert in one
	 * call, returning the count the provider reports. The title goes into the value column and
	 * getItemValue into text; getFormFromCursor reads them back the same crossed way, so both
	 * sides must change together. An empty list gives an empty array.
	 */
	public int add(List<FormQuestionItem> formQuestItems) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues[] valuesArray = new ContentValues[formQuestItems.size()];
		for (int i = 0; i < formQuestItems.size(); i++) {
			FormQuestionItem formQuest = formQuestItems.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, formQuest.getId());
			values.put(COL_QUEST_ID, formQuest.getQuestionId());
			values.put(COL_VALUE, formQuest.getTitle());
			values.put(COL_TEXT, formQuest.getItemValue());
			values.put(COL_PERE_ID, formQuest.getItemIdPere());
			values.put(COL_ITEM_TYPE, formQuest.getItemType());
			values.put(COL_INACTIVATED, formQuest.getPictureInactive());
			values.put(COL_FORM_ID, formQuest.getFormId());
			valuesArray[i] = values;
		}
		int inserted = mContext.getContentResolver().bulkInsert(uri, valuesArray);
		return inserted;
	}

	/**
	 * A null selection deletes every row; the result is true only if at least one row went, so an
	 * already empty table returns false.
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int deleted = mContext.getContentResolver().delete(uri, null, null);
		return deleted > 0 ? true : false;
	}

	public boolean remove(long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The selection is built by concatenation, so formId 42 gives the clause form_id=42.
		int deleted = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null);
		return deleted > 0 ? true : false;
	}

	public ArrayList<FormQuestionItem> getAll() {
		ArrayList<FormQuestionItem> formQuestItems = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// No projection, selection or sort order, so every column comes back in whatever row order
		// the provider returns; the cursor is closed once the loop ends.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
		while (c.moveToNext()) {
             FormQuestionItem form = getFormFromCursor(c);
             formQuestItems.add(form);
        }
        c.close();
		return formQuestItems;
	}
	
	public ArrayList<FormQuestionItem> getAnswers(String questionId) {
		ArrayList<FormQuestionItem> formQuestItems = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The question id is bound as a ? argument against the text quest_id column, so it matches
		// by string value; an unknown id yields an empty list.
		Cursor c = mContext.getContentResolver().query(uri, null, COL_QUEST_ID + "=?", new String[] { questionId }, null);
		while (c.moveToNext()) {
             FormQuestionItem form = getFormFromCursor(c);
             formQuestItems.add(form);
        }
        c.close();
		return formQuestItems;
	}

	/**
	 * Looks up each column by name, so the cursor must contain them all. The quest_id and form_id
	 * columns are not read back, so those fields keep whatever FormQuestionItem starts them with.
	 */
	private FormQuestionItem getFormFromCursor(Cursor c) {
		FormQuestionItem formQuest = new FormQuestionItem();
		formQuest.setId(c.getString(c.getColumnIndex(COL_ID)));
		formQuest.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
		formQuest.setItemValue(c.getString(c.getColumnIndex(COL_TEXT)));
		formQuest.setPictureInactive(c.getString(c.getColumnIndex(COL_INACTIVATED)));
		formQuest.setItemIdPere(c.getString(c.getColumnIndex(COL_PERE_ID)));
		formQuest.setItemType(c.getString(c.getColumnIndex(COL_ITEM_TYPE)));
		return formQuest;
	}
}
