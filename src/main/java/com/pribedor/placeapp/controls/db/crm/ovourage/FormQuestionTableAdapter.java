/*
 * Stores form questions in the form_questions table through the app's content provider and
 * rebuilds them as FormQuestion trees. Writes go through add (many rows at once) or addOrUpdate
 * (one row), and removal goes through clear or remove by form id. The three loaders
 * getDocQuestions, getPlanifyQuestions and getQuestions share one pipeline: read a form's rows in
 * q_order, attach each question's items and optionally its answers, move questions whose parent is
 * a section (type "SE") under that section, then, when answers are wanted, clone the section's
 * questions once per stored section instance. They differ only in which answers adapter supplies
 * the answers and the section instance ids. Every row is turned into an object by
 * getFormFromCursor.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Single shared instance; every method builds the table URI by appending TABLE_NAME to
 * ContentProviderDB.CONTENT_URI and calls the content resolver, so no database handle is held
 * here.
 */
public class FormQuestionTableAdapter {
	
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static FormQuestionTableAdapter mInstance;
	
	public static final String TABLE_NAME = "form_questions";
	/**
	 * Application context from getInstance, used only to reach the content resolver and the other
	 * table adapters.
	 */
	private Context	mContext;
	
	/**
	 * Column names shared by CREATE_TABLE, the ContentValues written in add and addOrUpdate, and
	 * the reads in getFormFromCursor; renaming one changes all three.
	 */
	public static String COL_ID = "id";
	public static String COL_FORM_ID = "form_id";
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
	public static String COL_COLOR_FILL = "color_fill";
	public static String COL_COLOR_BACKGROUND = "color_back";
	public static String COL_CATEGORY = "category";
	public static String COL_IS_DATE = "is_date";
	public static String COL_ORDER = "q_order";
	public static String COL_STEP_ID = "step_id";
	public static String COL_CIVILITY = "civility";
	public static String COL_LIMIT = "quest_limit";
	public static String COL_LIMIT_TYPE = "quest_limit_type";
	public static String COL_LIMIT_MESSAGE = "quest_limit_message";
	public static String COL_LIMIT_INF = "quest_limit_inf";
	public static String COL_LIMIT_SUP = "quest_limit_sup";
	
	
	/**
	 * Schema for the table; id is the integer primary key, so each question id maps to at most one
	 * row, which addOrUpdate checks before writing. form_id, child_type, photo_size, is_date and
	 * q_order default to 0 when a row leaves them out.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
		    +COL_ID+" integer primary key, "
		    +COL_FORM_ID+" integer default 0, "
		    +COL_TYPE+" text, "
			+COL_TITLE+" text, "
			+COL_PERE_ID+" text, "
			+COL_CHILD_TYPE+" integer default 0, "
			+COL_FILE+" text, "
			+COL_FILE2+" text, "
			+COL_IS_OBLI+" text, "
			+COL_DISPLAY+" text, "
			+COL_NEXT+" text, "
			+COL_PHOTO_SIZE+" integer default 0, "
			+COL_COLOR_FILL+" text, "
			+COL_COLOR_BACKGROUND+" text, "
			+COL_CATEGORY+" text,"
			+COL_IS_DATE+" integer default 0,"
			+COL_ORDER+" integer default 0,"
			+COL_STEP_ID+"  integer,"
			+COL_CIVILITY+"  integer,"
			+COL_LIMIT+"  text,"
			+COL_LIMIT_TYPE+"  text,"
			+COL_LIMIT_MESSAGE+"  text,"
			+COL_LIMIT_INF+"  text,"
			+COL_LIMIT_SUP+"  text"
			+")";
	
	
	private FormQuestionTableAdapter(Context pContext) {
		this.mContext = pContext;
	}
	
	/**
	 * Only the first call's context matters, and its application context is stored so a passed
	 * Activity is not kept; later calls return the same instance and ignore their argument.
	 */
	public static FormQuestionTableAdapter getInstance(Context pContext) {
		if (mInstance == null) {
			mInstance = new FormQuestionTableAdapter(pContext.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Builds one ContentValues per question, in list order, and hands the whole array to
	 * bulkInsert, returning the row count the provider reports. Each row keeps the question's own
	 * form id and order; an empty list sends an empty array.
	 */
	public int add(List<FormQuestion> pForms) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] t = new ContentValues[pForms.size()];
		
		for (int i = 0; i < pForms.size(); i++) {
			FormQuestion form = pForms.get(i);
			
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
			values.put(COL_DISPLAY, form.getDisplayType());
			values.put(COL_NEXT, form.getNext());
			values.put(COL_PHOTO_SIZE, form.getPhotoSize());
			values.put(COL_CATEGORY, form.getCategoryId());
			values.put(COL_COLOR_FILL, form.getColorFill());
			values.put(COL_COLOR_BACKGROUND, form.getColorBG());
			// Boolean stored as 1 or 0; getFormFromCursor reads it back as true only for 1.
			values.put(COL_IS_DATE, form.isDate() ? 1 : 0);
			values.put(COL_ORDER, form.getOrder());
			values.put(COL_STEP_ID, form.getStepId());
			values.put(COL_CIVILITY, form.getCivility());
			values.put(COL_LIMIT, form.getQuestionLimit());
			values.put(COL_LIMIT_TYPE, form.getQuestionLimitType());
			values.put(COL_LIMIT_MESSAGE, form.getQuestionLimitMessage());
			values.put(COL_LIMIT_INF, form.getQuestionLimitINF());
			values.put(COL_LIMIT_SUP, form.getQuestionLimitSUP());
			t[i] = values;
		}
		
		return mContext.getContentResolver().bulkInsert(uri, t);
	}
	
	/**
	 * Writes one question under the given form id rather than the question's own, updating the row
	 * if its id is already stored and inserting it otherwise. q_order is not written, so an update
	 * keeps the stored order and an insert gets the default 0.
	 */
	public void addOrUpdate(FormQuestion pForm, long pFormId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put(COL_ID, pForm.getId());
		values.put(COL_FORM_ID, pFormId);
		values.put(COL_TYPE, pForm.getType());
		values.put(COL_TITLE, pForm.getTitle());
		values.put(COL_PERE_ID, pForm.getItemIdPere());
		values.put(COL_CHILD_TYPE, pForm.getChildType());
		values.put(COL_FILE, pForm.getFile());
		values.put(COL_FILE2, pForm.getFile2());
		values.put(COL_IS_OBLI, pForm.getIsRequired());
		values.put(COL_DISPLAY, pForm.getDisplayType());
		values.put(COL_NEXT, pForm.getNext());
		values.put(COL_PHOTO_SIZE, pForm.getPhotoSize());
		values.put(COL_CATEGORY, pForm.getCategoryId());
		values.put(COL_COLOR_FILL, pForm.getColorFill());
		values.put(COL_COLOR_BACKGROUND, pForm.getColorBG());
		values.put(COL_IS_DATE, pForm.isDate() ? 1 : 0);
		values.put(COL_STEP_ID, pForm.getStepId());
		values.put(COL_CIVILITY, pForm.getCivility());
		values.put(COL_LIMIT, pForm.getQuestionLimit());
		values.put(COL_LIMIT_TYPE, pForm.getQuestionLimitType());
		values.put(COL_LIMIT_MESSAGE, pForm.getQuestionLimitMessage());
		values.put(COL_LIMIT_INF, pForm.getQuestionLimitINF());
		values.put(COL_LIMIT_SUP, pForm.getQuestionLimitSUP());
		
		// Existence check by id alone; the id is concatenated into the selection rather than
		// passed as a selection argument.
		Cursor cursor = mContext.getContentResolver().query(uri, new String [] { COL_ID }, COL_ID + "=" + pForm.getId(), null, null);
		
		// A non-empty result means a row with this id exists, e.g. id 42 already stored leads to
		// update, otherwise insert; the cursor is closed only after the write.
		if (cursor.moveToFirst()) {
			// Update
			mContext.getContentResolver().update(uri, values, COL_ID + "=" + pForm.getId(), null);
		}
		else {
			mContext.getContentResolver().insert(uri, values);
		}
		
		cursor.close();
	}
	
	/**
	 * Deletes every row of the table; returns true when at least one row was removed, false on an
	 * already empty table.
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return (mContext.getContentResolver().delete(uri, null, null) > 0);
	}
	
	/**
	 * Deletes all questions of one form; returns false when the form had no rows.
	 */
	public boolean remove(long pFormId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		return (mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + pFormId, null) > 0);
	}
	
	/**
	 * Every stored question, in the provider's default order, without items, answers or section
	 * nesting.
	 */
	public ArrayList<FormQuestion> getAll() {
		ArrayList<FormQuestion> res = new ArrayList<FormQuestion>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		
		while(cursor.moveToNext()) {
			FormQuestion s = getFormFromCursor(cursor);
			res.add(s);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Questions of one form sorted by q_order, as flat rows without items or answers.
	 */
	public ArrayList<FormQuestion> getByFormId(long pFormId) {
		ArrayList<FormQuestion> res = new ArrayList<FormQuestion>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + pFormId, null, COL_ORDER);
		
		while(cursor.moveToNext()) {
			FormQuestion s = getFormFromCursor(cursor);
			res.add(s);
		}
		cursor.close();
		return res;
	}
	
	/**
	 * Returns the top-level questions of one form in q_order, with sections holding their own
	 * questions. pDocId selects which document's answers are loaded; with pIncludeAnswers false,
	 * answers and per-instance section copies are skipped, leaving only linked questions under
	 * each section.
	 */
	public ArrayList<FormQuestion> getDocQuestions(long pFormId, long pDocId, boolean pIncludeAnswers) {
		ArrayList<FormQuestion> res = new ArrayList<FormQuestion>();
		// Section questions keyed by their string id, so the nesting pass can find a parent by the
		// child's pere_id.
		Map<String, FormQuestion> sections = new TreeMap<String, FormQuestion>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + pFormId, null, COL_ORDER);
		
		while(cursor.moveToNext()) {
			FormQuestion s = getFormFromCursor(cursor);
			// Items stored for this question in the item table are attached to every row, whatever
			// pIncludeAnswers is.
			s.getQuestions().addAll(FormQuestionItemTableAdapter.getInstance(mContext).getAnswers(s.getId()));
			if (pIncludeAnswers) {
				s.getAnswers().addAll(DocFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(s.getId(), pDocId));
			}
			// Only type "SE" marks a section; every row needs a non-null type since equals is
			// called on it.
			if (s.getType().equals("SE")) {
				sections.put(s.getId(), s);
			}
			// Sections are added here too, so they stay in the top-level list unless they
			// themselves have a section parent.
			res.add(s);
		}
		
		// Move questions belonging to a section into that section's linked questions
		for (int i = 0; i < res.size(); i++) {
			FormQuestion q = res.get(i);
			// Questions with no parent, parent "0", or a parent that is not a section stay at top
			// level. Because the list is already in q_order, each section's linked questions keep
			// that order.
			if (q.getItemIdPere() != null && !q.getItemIdPere().equals("0") && sections.containsKey(q.getItemIdPere())) {
				// Removing shifts later entries left, so i is stepped back to revisit the same
				// index; e.g. removing index 3 moves the old index 4 to 3, which is checked next.
				res.remove(q);
				FormQuestion parent = sections.get(q.getItemIdPere());
				parent.getLinkedQuestions().add(q);
				i = i - 1;
			}
		}
		
		// Build one copy of the linked questions per stored section instance, with its answers
		if (pIncludeAnswers) {
			// Each section is handled on its own, so the TreeMap's key order does not change the
			// result.
			for (String section : sections.keySet()) {
				FormQuestion questionSection = sections.get(section);
				if (questionSection.getLinkedQuestions().size() > 0) {
					// Instance ids under which this section was answered for the document, fetched
					// through the adapter obtained with the application instance rather than
					// mContext.
					ArrayList<Long> ids = DocFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).getSection(questionSection.getId(), pDocId);
					// childQuestions is filled instance by instance: for ids [5, 9] and linked
					// questions A and B it becomes A@5, B@5, A@9, B@9. An empty id list adds no
					// copies.
					for (Long id : ids) {
						for (FormQuestion childQuestion : questionSection.getLinkedQuestions()) {
							FormQuestion child;
							child = childQuestion.clone();
							child.setSectionId(id);
							// Answers are looked up by question, document, section and instance
							// id, so each copy receives only its own instance's answers.
							child.getAnswers().addAll(DocFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(child.getId(), pDocId, questionSection.getId(), id));
							questionSection.getChildQuestions().add(child);
						}
					}
				}
			}
		}
		
		cursor.close();
		return res;
	}
	
	/**
	 * Same pipeline as getDocQuestions, with answers and section instance ids taken from
	 * PlanifyFormQuestionAnswersTableAdapter for the given pDocId.
	 */
	public ArrayList<FormQuestion> getPlanifyQuestions(long pFormId, long pDocId, boolean pIncludeAnswers) {
		ArrayList<FormQuestion> res = new ArrayList<FormQuestion>();
		Map<String, FormQuestion> sections = new TreeMap<String, FormQuestion>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + pFormId, null, COL_ORDER);
		
		while(cursor.moveToNext()) {
			FormQuestion s = getFormFromCursor(cursor);
			s.getQuestions().addAll(FormQuestionItemTableAdapter.getInstance(mContext).getAnswers(s.getId()));
			if (pIncludeAnswers) {
				s.getAnswers().addAll(PlanifyFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(s.getId(), pDocId));
			}
			if (s.getType().equals("SE")) {
				sections.put(s.getId(), s);
			}
			res.add(s);
		}
		
		// Move questions belonging to a section into that section's linked questions
		for (int i = 0; i < res.size(); i++) {
			FormQuestion q = res.get(i);
			if (q.getItemIdPere() != null && !q.getItemIdPere().equals("0") && sections.containsKey(q.getItemIdPere())) {
				res.remove(q);
				FormQuestion parent = sections.get(q.getItemIdPere());
				parent.getLinkedQuestions().add(q);
				i = i - 1;
			}
		}
		
		// Build one copy of the linked questions per stored section instance, with its answers
		if (pIncludeAnswers) {
			for (String section : sections.keySet()) {
				FormQuestion questionSection = sections.get(section);
				if (questionSection.getLinkedQuestions().size() > 0) {
					ArrayList<Long> ids = PlanifyFormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).getSection(questionSection.getId(), pDocId);
					for (Long id : ids) {
						for (FormQuestion childQuestion : questionSection.getLinkedQuestions()) {
							FormQuestion child;
							child = childQuestion.clone();
							child.setSectionId(id);
							child.getAnswers().addAll(PlanifyFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(child.getId(), pDocId, questionSection.getId(), id));
							questionSection.getChildQuestions().add(child);
						}
					}
				}
			}
		}
		
		cursor.close();
		return res;
	}
	
	/**
	 * Same pipeline as getDocQuestions, with answers and section instance ids taken from
	 * FormQuestionAnswersTableAdapter for the given pDocId.
	 */
	public ArrayList<FormQuestion> getQuestions(long pFormId, long pDocId, boolean pIncludeAnswers) {
		ArrayList<FormQuestion> res = new ArrayList<FormQuestion>();
		Map<String, FormQuestion> sections = new TreeMap<String, FormQuestion>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + pFormId, null, COL_ORDER);
		
		while(cursor.moveToNext()) {
			FormQuestion s = getFormFromCursor(cursor);
			s.getQuestions().addAll(FormQuestionItemTableAdapter.getInstance(mContext).getAnswers(s.getId()));
			if (pIncludeAnswers) {
				s.getAnswers().addAll(FormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(s.getId(), pDocId));
			}
			if (s.getType().equals("SE")) {
				sections.put(s.getId(), s);
			}
			res.add(s);
		}
		
		// Move questions belonging to a section into that section's linked questions
		for (int i = 0; i < res.size(); i++) {
			FormQuestion q = res.get(i);
			if (q.getItemIdPere() != null && !q.getItemIdPere().equals("0") && sections.containsKey(q.getItemIdPere())) {
				res.remove(q);
				FormQuestion parent = sections.get(q.getItemIdPere());
				parent.getLinkedQuestions().add(q);
				i = i - 1;
			}
		}
		
		// Build one copy of the linked questions per stored section instance, with its answers
		if (pIncludeAnswers) {
			for (String section : sections.keySet()) {
				FormQuestion questionSection = sections.get(section);
				if (questionSection.getLinkedQuestions().size() > 0) {
					ArrayList<Long> ids = FormQuestionAnswersTableAdapter.getInstance(IApplication.getInstance()).getSection(questionSection.getId(), pDocId);
					for (Long id : ids) {
						for (FormQuestion childQuestion : questionSection.getLinkedQuestions()) {
							FormQuestion child;
							child = childQuestion.clone();
							child.setSectionId(id);
							child.getAnswers().addAll(FormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(child.getId(), pDocId, questionSection.getId(), id));
							questionSection.getChildQuestions().add(child);
						}
					}
				}
			}
		}
		
		cursor.close();
		return res;
	}
	
	/**
	 * Maps the current cursor row to a FormQuestion by column name; form_id and q_order are not
	 * read, so the returned object carries neither. The id is read as a string, matching the
	 * String keys used for sections.
	 */
	private FormQuestion getFormFromCursor(Cursor pCursor) {
		FormQuestion form = new FormQuestion();
		form.setId(pCursor.getString(pCursor.getColumnIndex(COL_ID)));
		form.setType(pCursor.getString(pCursor.getColumnIndex(COL_TYPE)));
		form.setTitle(pCursor.getString(pCursor.getColumnIndex(COL_TITLE)));
		form.setItemIdPere(pCursor.getString(pCursor.getColumnIndex(COL_PERE_ID)));
		form.setChildType(pCursor.getInt(pCursor.getColumnIndex(COL_CHILD_TYPE)));
		form.setFile(pCursor.getString(pCursor.getColumnIndex(COL_FILE)));
		form.setFile2(pCursor.getString(pCursor.getColumnIndex(COL_FILE2)));
		// Description is filled from the file column, the same value given to setFile.
		form.setDescription(pCursor.getString(pCursor.getColumnIndex(COL_FILE)));
		form.setIsRequired(pCursor.getString(pCursor.getColumnIndex(COL_IS_OBLI)));
		form.setDisplayType(pCursor.getString(pCursor.getColumnIndex(COL_DISPLAY)));
		form.setNext(pCursor.getString(pCursor.getColumnIndex(COL_NEXT)));
		form.setPhotoSize(pCursor.getInt(pCursor.getColumnIndex(COL_PHOTO_SIZE)));
		form.setCategoryId(pCursor.getString(pCursor.getColumnIndex(COL_CATEGORY)));
		form.setColorFill(pCursor.getString(pCursor.getColumnIndex(COL_COLOR_FILL)));
		form.setColorBG(pCursor.getString(pCursor.getColumnIndex(COL_COLOR_BACKGROUND)));
		// Any stored value other than 1, including the default 0, reads as false.
		form.setIsDate(pCursor.getInt(pCursor.getColumnIndex(COL_IS_DATE)) == 1);
		form.setStepId(pCursor.getLong(pCursor.getColumnIndex(COL_STEP_ID)));
		form.setCivility(pCursor.getInt(pCursor.getColumnIndex(COL_CIVILITY)));
		form.setQuestionLimit(pCursor.getString(pCursor.getColumnIndex(COL_LIMIT)));
		form.setQuestionLimitType(pCursor.getString(pCursor.getColumnIndex(COL_LIMIT_TYPE)));
		form.setQuestionLimitMessage(pCursor.getString(pCursor.getColumnIndex(COL_LIMIT_MESSAGE)));
		form.setQuestionLimitINF(pCursor.getString(pCursor.getColumnIndex(COL_LIMIT_INF)));
		form.setQuestionLimitSUP(pCursor.getString(pCursor.getColumnIndex(COL_LIMIT_SUP)));
		
		// child_type 1 pulls the linked item ids for this question and joins them with ";", e.g.
		// ["12", "15"] gives "12;15"; with no linked items the field is left unset. Any other
		// child_type skips this lookup.
		if (form.getChildType() == 1) {
			// ----- Linked items
			ArrayList<String> linked = FormQuestionLinkedItemTableAdapter.getInstance(mContext).getLinkedItem(form.getId());
			if (linked.size() > 0)
				form.setChildQuestionItemId(TextUtils.join(";", linked));
		}
		
		return form;
	}
}
