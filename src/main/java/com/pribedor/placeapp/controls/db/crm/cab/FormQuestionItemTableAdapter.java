/*
 * Stores the selectable items of form questions in form_question_item, one row per item id, and
 * reads them back as FormQuestionItem objects. Rows are written in bulk through the content
 * provider and read either in full or for a single question. getFormFromCursor is the shared
 * mapping from a cursor row to an item, used by both readers. Each item carries its question,
 * parent item, type, form, label, profile item and inactive flag.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionItemTableAdapter {

	public static final String TABLE_NAME = "form_question_item";
	public static String COL_ID = "id";
	public static String COL_QUEST_ID = "quest_id";
	public static String COL_VALUE = "value";
	public static String COL_TEXT = "text";
	public static String COL_ITEM_TYPE = "item_type";
	public static String COL_PERE_ID = "pere_id";
	public static String COL_FORM_ID = "form_id";
	public static String COL_LABEL = "label";
	public static String COL_PROFILE_ITEM_ID = "profile_item_id";
	public static String COL_INACTIVATED = "inactivated";

	/**
	 * order_quest is not part of CREATE_TABLE, so nothing in this class reads or writes it.
	 */
	public static String COL_ORDER = "order_quest";

	/**
	 * id is the primary key, so two items in one table can't share an id.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " text primary key, "
			+ COL_QUEST_ID + " text, " + COL_VALUE + " text, " + COL_TEXT
			+ " text, " + COL_PERE_ID + " text, " + COL_ITEM_TYPE + " text, "
			+ COL_FORM_ID + " integer," + COL_INACTIVATED + " text,"
			+ COL_PROFILE_ITEM_ID + " integer," + COL_LABEL + " text)";

	private static FormQuestionItemTableAdapter mInstance;

	private Context mContext;

	private FormQuestionItemTableAdapter(Context pContext) {
		mContext = pContext;
	}

	public static FormQuestionItemTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FormQuestionItemTableAdapter(
					context.getApplicationContext());
		}

		return mInstance;
	}

	/**
	 * Maps each item's ten fields to columns, keeping list order, and returns the count the
	 * provider's bulkInsert reports.
	 */
	public int add(List<FormQuestionItem> pItems) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		ContentValues[] lValuesA = new ContentValues[pItems.size()];

		for (int lCount = 0; lCount < pItems.size(); lCount++) {
			FormQuestionItem pItem = pItems.get(lCount);

			ContentValues lValues = new ContentValues();

			lValues.put(COL_ID, pItem.getId());
			lValues.put(COL_QUEST_ID, pItem.getQuestionId());
			lValues.put(COL_VALUE, pItem.getTitle());
			lValues.put(COL_TEXT, pItem.getItemValue());
			lValues.put(COL_PERE_ID, pItem.getItemIdPere());
			lValues.put(COL_ITEM_TYPE, pItem.getItemType());
			lValues.put(COL_FORM_ID, pItem.getFormId());
			lValues.put(COL_LABEL, pItem.getItemLabel());
			lValues.put(COL_PROFILE_ITEM_ID, pItem.getProfileItemId());
			// The inactivated column is filled from the item's picture-inactive value.
			lValues.put(COL_INACTIVATED, pItem.getPictureInactive());

			lValuesA[lCount] = lValues;
		}

		return mContext.getContentResolver().bulkInsert(lUri, lValuesA);
	}

	public boolean clear() {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int lCount = mContext.getContentResolver().delete(lUri, null, null);
		return lCount > 0;
	}

	/**
	 * The selection is built by joining the text form of the long, so form 12 gives "form_id=12",
	 * and no arguments are passed.
	 */
	public boolean remove(long pFormId) {
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		int lCount = mContext.getContentResolver().delete(lUri,
				COL_FORM_ID + "=" + pFormId, null);
		return lCount > 0;
	}

	/**
	 * Reads every row with no filter or sort, so the order is whatever the provider returns.
	 */
	public ArrayList<FormQuestionItem> getAll() {
		ArrayList<FormQuestionItem> lItems = new ArrayList<FormQuestionItem>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor lCursor = mContext.getContentResolver().query(lUri, null, null,
				null, null);

		while (lCursor.moveToNext()) {
			lItems.add(getFormFromCursor(lCursor));
		}

		lCursor.close();
		return lItems;
	}

	/**
	 * Returns every item whose quest_id matches, fully filled by getFormFromCursor.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String pQuestionId) {
		ArrayList<FormQuestionItem> lItems = new ArrayList<FormQuestionItem>();
		Uri lUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);

		Cursor lCursor = mContext.getContentResolver().query(lUri,
				null,
				COL_QUEST_ID + "=?",
				new String[] { pQuestionId }, null);

		while (lCursor.moveToNext()) {
			lItems.add(getFormFromCursor(lCursor));
		}

		lCursor.close();
		return lItems;
	}

	/**
	 * Looks up each column by name, so it works with any projection that includes all ten columns;
	 * the readers here pass a null projection. The form and profile item ids are read as longs,
	 * and the rest as strings.
	 */
	private FormQuestionItem getFormFromCursor(Cursor pCursor) {

		FormQuestionItem lItem = new FormQuestionItem();
		lItem.setId(pCursor.getString(pCursor.getColumnIndex(COL_ID)));
		lItem.setQuestionId(pCursor.getString(pCursor.getColumnIndex(COL_QUEST_ID)));
		lItem.setTitle(pCursor.getString(pCursor.getColumnIndex(COL_VALUE)));
		lItem.setItemValue(pCursor.getString(pCursor.getColumnIndex(COL_TEXT)));
		lItem.setItemIdPere(pCursor.getString(pCursor
				.getColumnIndex(COL_PERE_ID)));
		lItem.setItemType(pCursor.getString(pCursor.getColumnIndex(COL_ITEM_TYPE)));
		lItem.setItemLabel(pCursor.getString(pCursor.getColumnIndex(COL_LABEL)));
		lItem.setFormId(pCursor.getLong(pCursor.getColumnIndex(COL_FORM_ID)));
		lItem.setProfileItemId(pCursor.getLong(pCursor.getColumnIndex(COL_PROFILE_ITEM_ID)));
		lItem.setPictureInactive(pCursor.getString(pCursor.getColumnIndex(COL_INACTIVATED)));

		return lItem;
	
	}

}
