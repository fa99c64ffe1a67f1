/*
 * Stores form questions in the form_questions table through the ContentResolver and rebuilds them
 * as FormQuestion objects, with the sibling form adapters supplying related rows. Writes go either
 * in bulk through add or one question at a time through addOrUpdate, which probes for the id
 * before choosing insert or update. Every read orders rows by q_order and passes through
 * getFormFromCursor, which also fetches linked item ids for child type 1. getQuestions
 * additionally attaches each question's items and, on request, its saved answers for one answer
 * set.
 */
package com.pribedor.placeapp.controls.db.crm.form;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class FormQuestionTableAdapter {

	private Context mContext;
	private static FormQuestionTableAdapter mInstance;

	private FormQuestionTableAdapter(Context context) {
		this.mContext = context;
	}

	public static FormQuestionTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new FormQuestionTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	public static final String TABLE_NAME = "form_questions";
	public static String COL_ID = "id", 
			COL_FORM_ID = "form_id",
			COL_TYPE = "type_id", 
			COL_TITLE = "title", 
			COL_PERE_ID = "pere_id",
			COL_CHILD_TYPE = "child_type",
			COL_FILE = "file",
			COL_FILE2 = "file2",
			COL_IS_OBLI = "is_obli",
			COL_DISPLAY = "display",
			COL_NEXT = "next",
			COL_PHOTO_SIZE = "photo_size",
			COL_CATEGORY = "category",
			COL_COLOR_FILL = "color_fill",
			COL_COLOR_BACKGROUND = "color_back",
			COL_ORDER = "q_order";


	/**
	 * id is an integer primary key and q_order an integer, so ids are stored as SQLite integers
	 * even though the mapper reads them back as strings.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_ID + " integer primary key, " 
			+ COL_FORM_ID + " integer default 0, " 
			+ COL_TYPE + " text, " 
			+ COL_TITLE + " text, "
			+ COL_PERE_ID + " text, "
			+ COL_CHILD_TYPE + " integer default 0, "
			+ COL_FILE + " text, "
			+ COL_FILE2 + " text, "
			+ COL_IS_OBLI + " text, "
			+ COL_DISPLAY + " text, "
			+ COL_NEXT + " text, "
			+ COL_PHOTO_SIZE + " integer default 0, "
			+ COL_COLOR_FILL + " text, "
			+ COL_COLOR_BACKGROUND + " text, "
			+ COL_CATEGORY + " text,"
			+ COL_ORDER + " integer)";

	/**
	 * Uses the same column mapping as addOrUpdate, except that form_id comes from each question
	 * itself; returns the provider's bulkInsert count.
	 */
	public int add(List<FormQuestion> formQuest) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues[] valuesArray = new ContentValues[formQuest.size()];
		for (int i = 0; i < formQuest.size(); i++) {
			FormQuestion form = formQuest.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, form.getId());
			values.put(COL_FORM_ID, form.getFormId());
			values.put(COL_TYPE, form.getType());
			values.put(COL_TITLE, form.getTitle());
			values.put(COL_PERE_ID, form.getItemIdPere());
			values.put(COL_CHILD_TYPE, form.getChildType());
			values.put(COL_FILE, form.getFile());
			values.put(COL_FILE2, form.getFile2());
			values.put(COL_IS_OBLI, form.getIsRequired());
			values.put(COL_DISPLAY,form.getDisplayType());
			values.put(COL_NEXT,form.getNext());
			values.put(COL_PHOTO_SIZE,form.getPhotoSize());
			values.put(COL_CATEGORY,form.getCategoryId());
			values.put(COL_COLOR_FILL,form.getColorFill());
			values.put(COL_COLOR_BACKGROUND,form.getColorBG());
			values.put(COL_ORDER, form.getOrder());
			valuesArray[i] = values;
		}
		int inserted = mContext.getContentResolver().bulkInsert(uri, valuesArray);
		return inserted;
	}

	/**
	 * The formId argument is written to form_id in place of any form id the question carries,
	 * unlike add.
	 */
	public void addOrUpdate(FormQuestion question, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues values = new ContentValues();
		values.put(COL_ID, question.getId());
		values.put(COL_FORM_ID, formId);
		values.put(COL_TYPE, question.getType());
		values.put(COL_TITLE, question.getTitle());
		values.put(COL_PERE_ID, question.getItemIdPere());
		values.put(COL_CHILD_TYPE, question.getChildType());
		values.put(COL_FILE, question.getFile());
		values.put(COL_FILE2, question.getFile2());
		values.put(COL_IS_OBLI, question.getIsRequired());
		values.put(COL_DISPLAY,question.getDisplayType());
		values.put(COL_NEXT,question.getNext());
		values.put(COL_PHOTO_SIZE,question.getPhotoSize());
		values.put(COL_CATEGORY,question.getCategoryId());
		values.put(COL_COLOR_FILL,question.getColorFill());
		values.put(COL_COLOR_BACKGROUND,question.getColorBG());
		values.put(COL_ORDER, question.getOrder());
		
		// Existence probe that projects only id. The id is concatenated without quotes, so it is
		// compared as a numeric literal; for example, id "17" gives id=17.
		Cursor c = mContext.getContentResolver().query(uri, 
				new String[] { COL_ID }, 
				COL_ID + "=" + question.getId(), 
				null, null);

		// An empty cursor means no row has this id, so the row is inserted; otherwise every column
		// of the matching row is overwritten with the same values.
		if (!c.moveToFirst()) {
			// NOUVELLE QUESTION A INSERER
			mContext.getContentResolver().insert(uri, values);
		} else {
			// QUESTION DEJA EXISTANTE
			mContext.getContentResolver().update(uri, values, 
					COL_ID + "=" + question.getId(), null);
		}
		c.close();
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int deleted = mContext.getContentResolver().delete(uri, null, null);
		return deleted > 0 ? true : false;
	}
	
	/**
	 * Deletes only the questions of one form and returns true if any row went; form_id is an
	 * integer column, so a long such as 3 gives form_id=3.
	 */
	public boolean remove(long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int deleted = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" +formId, null);
		return deleted > 0 ? true : false;
	}
	
	public ArrayList<FormQuestion> getAll() {
		ArrayList<FormQuestion> form = new ArrayList<FormQuestion>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Sorting by the integer q_order column gives numeric order, so 2 comes before 10.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, COL_ORDER);
		while (c.moveToNext()) {
			FormQuestion question = getFormFromCursor(c);
			form.add(question);
		}
		c.close();
		return form;
	}

	public ArrayList<FormQuestion> getByFormId(long formId) {
		ArrayList<FormQuestion> form = new ArrayList<FormQuestion>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" +formId, null, COL_ORDER);
		while (c.moveToNext()) {
			FormQuestion question = getFormFromCursor(c);
			form.add(question);
		}
		c.close();
		return form;
	}
	
	/**
	 * For each question row of the form, queries FormQuestionItemTableAdapter.getAnswers by
	 * question id and appends those items to getQuestions(). Only when isLoadFormAnswers is true
	 * does it also append answers from FormQuestionAnswersTableAdapter for answersId; otherwise
	 * answersId is unused. Each question costs one or two extra queries, plus the linked-item
	 * query in getFormFromCursor for child type 1.
	 */
	public ArrayList<FormQuestion> getQuestions(long formId,long answersId, boolean isLoadFormAnswers) {
		ArrayList<FormQuestion> items = new ArrayList<FormQuestion>();
		Cursor rs = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		rs = mContext.getContentResolver().query(uri, null, COL_FORM_ID  + "=" +formId, null, COL_ORDER);
		
		while (rs.moveToNext()) {
			FormQuestion question = getFormFromCursor(rs);
			ArrayList<FormQuestionItem> questions = FormQuestionItemTableAdapter.getInstance(mContext).getAnswers(question.getId());
			question.getQuestions().addAll(questions);
			
			if(isLoadFormAnswers){
				question.getAnswers().addAll(FormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(question.getId(),answersId));
			}
			items.add(question);
		}
		rs.close();
		return items;
	}

	/**
	 * Maps one row; form_id is not read back, and the description is filled from the same file
	 * column as the file field. When child_type is 1, it joins the linked item ids with ";", so
	 * ["5","9"] becomes "5;9"; with no links, childQuestionItemId stays unset.
	 */
	private FormQuestion getFormFromCursor(Cursor c) {
		FormQuestion question = new FormQuestion();
		question.setId(c.getString(c.getColumnIndex(COL_ID)));
		question.setType(c.getString(c.getColumnIndex(COL_TYPE)));
		question.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
		question.setItemIdPere(c.getString(c.getColumnIndex(COL_PERE_ID)));
		question.setChildType(c.getInt(c.getColumnIndex(COL_CHILD_TYPE)));
		question.setFile(c.getString(c.getColumnIndex(COL_FILE)));
		question.setFile2(c.getString(c.getColumnIndex(COL_FILE2)));
		question.setDescription(c.getString(c.getColumnIndex(COL_FILE)));
		question.setIsRequired(c.getString(c.getColumnIndex(COL_IS_OBLI)));
		question.setDisplayType(c.getString(c.getColumnIndex(COL_DISPLAY)));
		question.setNext(c.getString(c.getColumnIndex(COL_NEXT)));
		question.setPhotoSize(c.getInt(c.getColumnIndex(COL_PHOTO_SIZE)));
		question.setCategoryId(c.getString(c.getColumnIndex(COL_CATEGORY)));
		question.setColorFill(c.getString(c.getColumnIndex(COL_COLOR_FILL)));
		question.setColorBG(c.getString(c.getColumnIndex(COL_COLOR_BACKGROUND)));
		question.setOrder(c.getString(c.getColumnIndex(COL_ORDER)));
		
		if(question.getChildType() == 1){
			ArrayList<String> list = FormQuestionLinkedItemTableAdapter.getInstance(mContext).getLinkedItem(question.getId());
			if(list.size()>0){
				question.setChildQuestionItemId(TextUtils.join(";", list));
			}			
		}
		return question;
	}
}
