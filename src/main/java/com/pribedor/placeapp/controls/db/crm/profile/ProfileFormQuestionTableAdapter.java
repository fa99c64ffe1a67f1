/*
 * Keeps form questions in the prf_form_questions table behind the app's content provider and
 * rebuilds them into a question tree for one response. Writes go through add, a bulk insert, or
 * addOrUpdate, an upsert on the question id. getQuestions reads every row and attaches items and
 * answers from the item and answer adapters. It then groups questions under their "SE" section
 * parents and copies each grouped question once per stored section instance. One instance is
 * shared and keeps the application context.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ProfileFormQuestionTableAdapter {

	public static String COL_ID = "id";
	public static String COL_FORM_ID = "form_id";
	public static String COL_STEP_ID = "step_id";
	public static String COL_TYPE = "type_id";
	public static String COL_TITLE = "title";
	public static String COL_PERE_ID = "pere_id";
	public static String COL_CHILD_TYPE = "child_type";
	public static String COL_FILE = "file";
	public static String COL_FILE2 = "file2";
	public static String COL_IS_OBLI = "is_obli";
	public static String COL_DISPLAY = "display";
	public static String COL_NEXT = "next";
	public static String COL_PHOTO_SIZE = "photo_size";
	public static String COL_CATEGORY = "category";
	public static String COL_COLOR_FILL = "color_fill";
	public static String COL_COLOR_BACKGROUND = "color_back";
	public static String COL_QFORMAT = "q_format";
	public static String COL_QTYPE = "q_type";
	public static String COL_ORDER = "q_order";
	public static String COL_IS_DATE = "is_date";
	public static String COL_EVENT_LINKED_QID = "event_linked_qid";

	public static final String TABLE_NAME = "prf_form_questions";
	/**
	 * The id column is the integer primary key, so there is one row per question id, and
	 * addOrUpdate relies on that to pick between update and insert. is_date, photo_size and
	 * child_type default to 0 when a row omits them.
	 */
	public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer primary key, "
			+ COL_FORM_ID + " integer default 0, " + COL_TYPE + " text, " + COL_TITLE + " text, " + COL_PERE_ID + " text, " + COL_CHILD_TYPE
			+ " integer default 0, " + COL_FILE + " text, "+ COL_FILE2 + " text, " + COL_IS_OBLI + " text, " + COL_DISPLAY + " text, " + COL_NEXT + " text, " + COL_PHOTO_SIZE + " integer default 0, "
			+ COL_IS_DATE + " integer default 0, " + COL_COLOR_FILL + " text, " + COL_COLOR_BACKGROUND + " text, "
			+ COL_CATEGORY + " text"+ "," + COL_ORDER + "  integer"+"," + COL_QFORMAT + "  text"+"," + COL_QTYPE + "  text"+"," + COL_EVENT_LINKED_QID + "  integer"+"," + COL_STEP_ID + "  integer)";
	
	private static ProfileFormQuestionTableAdapter mInstance = null;
	private Context mContext;

	private ProfileFormQuestionTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Wraps the caller's context in getApplicationContext, so the single instance does not keep an
	 * activity alive. Later calls ignore their context argument.
	 */
	public static ProfileFormQuestionTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ProfileFormQuestionTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Builds one ContentValues per question in list order and sends them in a single bulkInsert.
	 * The return value is the count that the provider reports. An empty list produces an empty
	 * array.
	 */
	public int add(List<FormQuestion> items) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[items.size()];
		for (int i = 0; i < items.size(); i++) {
			FormQuestion question = items.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, question.getId());
			value.put(COL_FORM_ID, question.getFormId());
			value.put(COL_TYPE, question.getType());
			value.put(COL_TITLE, question.getTitle());
			value.put(COL_PERE_ID, question.getItemIdPere());
			value.put(COL_CHILD_TYPE, question.getChildType());
			value.put(COL_FILE, question.getFile());
			value.put(COL_FILE2, question.getFile2());
			value.put(COL_IS_OBLI, question.getIsRequired());
			value.put(COL_DISPLAY, question.getDisplayType());
			value.put(COL_NEXT, question.getNext());
			value.put(COL_PHOTO_SIZE, question.getPhotoSize());
			value.put(COL_CATEGORY, question.getCategoryId());
			value.put(COL_COLOR_FILL, question.getColorFill());
			value.put(COL_COLOR_BACKGROUND, question.getColorBG());
			value.put(COL_ORDER, question.getOrder());
			value.put(COL_QFORMAT, question.getQuestionFormat());
			value.put(COL_QTYPE, question.getQuestionType());
			value.put(COL_EVENT_LINKED_QID, question.getEventLinkedQuestionId());
			value.put(COL_STEP_ID, question.getStepId());
			// The boolean is stored as 1 or 0 because getFormFromCursor reads it back with "== 1".
			value.put(COL_IS_DATE, question.isDate() ? 1 : 0);
			contentValues[i] = value;
		}
		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}

	/**
	 * The form id is taken from the parameter, not from the question object. If a row with the
	 * question's id exists, all columns are overwritten; otherwise a new row is inserted.
	 */
	public void addOrUpdate(FormQuestion question, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues value = new ContentValues();
		value.put(COL_ID, question.getId());
		value.put(COL_FORM_ID, formId);
		value.put(COL_TYPE, question.getType());
		value.put(COL_TITLE, question.getTitle());
		value.put(COL_PERE_ID, question.getItemIdPere());
		value.put(COL_CHILD_TYPE, question.getChildType());
		value.put(COL_FILE, question.getFile());
		value.put(COL_FILE2, question.getFile2());
		value.put(COL_IS_OBLI, question.getIsRequired());
		value.put(COL_DISPLAY, question.getDisplayType());
		value.put(COL_NEXT, question.getNext());
		value.put(COL_PHOTO_SIZE, question.getPhotoSize());
		value.put(COL_CATEGORY, question.getCategoryId());
		value.put(COL_COLOR_FILL, question.getColorFill());
		value.put(COL_COLOR_BACKGROUND, question.getColorBG());
		value.put(COL_IS_DATE, question.isDate() ? 1 : 0);
		value.put(COL_ORDER, question.getOrder());
		value.put(COL_QFORMAT, question.getQuestionFormat());
		value.put(COL_QTYPE, question.getQuestionType());
		value.put(COL_STEP_ID, question.getStepId());
		value.put(COL_EVENT_LINKED_QID, question.getEventLinkedQuestionId());

		// Only the id column is fetched, because the cursor is used only to test whether the row
		// exists.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[] { COL_ID }, COL_ID + "=?", new String[] { question.getId() }, null);
		if (cursor.moveToFirst()) {
			mContext.getContentResolver().update(uri, value, COL_ID + "=?", new String[] { question.getId() });
		} else {
			mContext.getContentResolver().insert(uri, value);
		}
		cursor.close();
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count = mContext.getContentResolver().delete(uri, null, null);
		return count > 0;
	}

	/**
	 * Rows come back ordered by q_order, and that order holds at the top level and inside each
	 * section. The responseId only filters the answers that get attached, not which questions are
	 * read.
	 */
	public ArrayList<FormQuestion> getQuestions(String responseId) {
		ArrayList<FormQuestion> questions = new ArrayList<FormQuestion>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_ORDER);
		// Section questions (type "SE") are indexed by id, so later steps can find a child's
		// parent without scanning the list.
		Map<String, FormQuestion> sectionsMap = new TreeMap<String, FormQuestion>();
		while (cursor.moveToNext()) {
			FormQuestion question = getFormFromCursor(cursor);
			// Both lists are filled in place on the new question, so every question, sections
			// included, carries its items and its response answers before regrouping.
			question.getQuestions().addAll(((ProfileFormQuestionItemTableAdapter.getInstance(mContext)).getAnswers(question.getId())));
			question.getAnswers().addAll(((ProfileFormQuestionAnswersTableAdapter.getInstance(mContext)).getAnswers(question.getId(), responseId)));
			if(question.getType().equals("SE")){
				sectionsMap.put(question.getId(), question);
			}
			questions.add(question);
		}
		// A question whose pere_id names a section moves from the top-level list into that
		// section's linked questions. A null or "0" pere_id, or a parent that is not a section,
		// leaves the question at the top level.
		for(int i=0;i<questions.size();i++){
			FormQuestion question = questions.get(i);
			if(question.getItemIdPere()!=null&&!question.getItemIdPere().equals("0")){
				if(sectionsMap.containsKey(question.getItemIdPere())){
					questions.remove(question);
					sectionsMap.get(question.getItemIdPere()).getLinkedQuestions().add(question);
					// After the removal, the next element shifts into index i, so i is stepped
					// back to avoid skipping it.
					i--;
				}
			}
		}
		// For each section that has linked questions, getSection returns the stored instance ids
		// for this response. Each instance gets its own copy of every linked question. For
		// example, 2 linked questions and 3 instances add 6 child questions, in instance-major
		// order.
		Iterator<String> iterator = sectionsMap.keySet().iterator();
		while(iterator.hasNext()){
			FormQuestion key = sectionsMap.get(iterator.next());
			if(key.getLinkedQuestions().size()>0){
				List<Long> sections = ProfileFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).getSection(key.getId(),responseId);
				Iterator<Long> sectionsIterator = sections.iterator();
				while(sectionsIterator.hasNext()){
					long section = sectionsIterator.next();
					for(int i=0;i<key.getLinkedQuestions().size();i++){
						// The copy is stamped with the instance id. Its answers are then replaced
						// with the ones stored for that question, section and instance, so
						// instances do not share answers.
						FormQuestion q = key.getLinkedQuestions().get(i).clone();
						q.setSectionId(section);
						q.getAnswers().clear();
						q.getAnswers().addAll(((ProfileFormQuestionAnswersTableAdapter.getInstance(mContext)).getAnswers(q.getId(), responseId, key.getId(),section)));
						key.getChildQuestions().add(q);
					}
				}
			}
		}
		cursor.close();
		return questions;
	}

	/**
	 * Maps one cursor row to a FormQuestion by column name, so projection order does not matter.
	 * getQuestions passes a null projection, so every column is present.
	 */
	private FormQuestion getFormFromCursor(Cursor cursor) {
		FormQuestion question = new FormQuestion();
		question.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
		question.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
		question.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		question.setItemIdPere(cursor.getString(cursor.getColumnIndex(COL_PERE_ID)));
		question.setChildType(cursor.getInt(cursor.getColumnIndex(COL_CHILD_TYPE)));
		question.setFile(cursor.getString(cursor.getColumnIndex(COL_FILE)));
		question.setFile2(cursor.getString(cursor.getColumnIndex(COL_FILE2)));
		question.setDescription(cursor.getString(cursor.getColumnIndex(COL_FILE)));
		question.setIsRequired(cursor.getString(cursor.getColumnIndex(COL_IS_OBLI)));
		question.setDisplayType(cursor.getString(cursor.getColumnIndex(COL_DISPLAY)));
		question.setNext(cursor.getString(cursor.getColumnIndex(COL_NEXT)));
		question.setPhotoSize(cursor.getInt(cursor.getColumnIndex(COL_PHOTO_SIZE)));
		question.setCategoryId(cursor.getString((cursor.getColumnIndex(COL_CATEGORY))));
		question.setColorFill(cursor.getString((cursor.getColumnIndex(COL_COLOR_FILL))));
		question.setColorBG(cursor.getString((cursor.getColumnIndex(COL_COLOR_BACKGROUND))));
		question.setOrder(cursor.getString((cursor.getColumnIndex(COL_ORDER))));
		question.setQuestionType(cursor.getString(cursor.getColumnIndex(COL_QTYPE)));
		question.setQuestionFormat(cursor.getString(cursor.getColumnIndex(COL_QFORMAT)));
		question.setEventLinkedQuestionId(cursor.getLong(cursor.getColumnIndex(COL_EVENT_LINKED_QID)));
		question.setIsDate(cursor.getInt(cursor.getColumnIndex(COL_IS_DATE)) == 1);
		question.setStepId(cursor.getLong(cursor.getColumnIndex(COL_STEP_ID)));
		// For child type 1, the linked item ids are joined with ";". For example, ["4","9"]
		// becomes "4;9". When no items are linked, the field is left unset.
		if (question.getChildType() == 1) {
			ArrayList<String> items = (ProfileFormQuestionLinkedItemTableAdapter.getInstance(mContext)).getLinkedItem(question.getId());
			if (items.size() > 0) {
				question.setChildQuestionItemId(TextUtils.join(";", items));
			}
		}
		return question;
	}

}
