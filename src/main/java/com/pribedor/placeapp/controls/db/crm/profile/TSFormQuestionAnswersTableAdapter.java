/*
 * Stores and reads answers to form questions in the ts_form_question_answers table through the
 * app's ContentResolver, with the table name appended to ContentProviderDB.CONTENT_URI as the last
 * path segment. Callers get the single instance from getInstance, write answers with one of the
 * add overloads, and read them back per question with getAnswers or list linked sections with
 * getSection. Deletes work by form, by question, by link and section, or by the status of forms in
 * crm_form_save. Each row is found by form_id and question_id, and the narrower calls also match
 * link_question and section_id.
 */
package com.pribedor.placeapp.controls.db.crm.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class TSFormQuestionAnswersTableAdapter {

	public static final String TABLE_NAME = "ts_form_question_answers";
	public static String COL_ID = "id";
	public static String COL_VALUE = "value";
	public static String COL_QUESTION_ID = "question_id";
	public static String COL_FORM_ID = "form_id";
	public static String COL_SECTION_ID = "section_id";
	/**
	 * Holds the id of the linking question; the Java name and the column name differ, so use
	 * COL_ID_PERE in queries.
	 */
	public static String COL_ID_PERE = "link_question";
	/**
	 * The table has no primary key or unique column, so nothing in the schema stops two rows with
	 * the same id, question and form.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " text, "
			+ COL_QUESTION_ID + " text," + COL_FORM_ID + " integer," + COL_VALUE + " text," + COL_ID_PERE
			+ " text," + COL_SECTION_ID + " integer)";

	private Context mContext;

	private static TSFormQuestionAnswersTableAdapter mInstance = null;
	

	/**
	 * @param context
	 *            used to interact with the database
	 */
	private TSFormQuestionAnswersTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The first call creates the instance; later calls ignore their context argument and return
	 * the same object, which keeps the application context rather than the caller's.
	 */
	public static TSFormQuestionAnswersTableAdapter getInstance(Context context) {
		if (mInstance == null)
			mInstance = new TSFormQuestionAnswersTableAdapter(context.getApplicationContext());
		return mInstance;
	}

	/**
	 * Builds one ContentValues per item and sends them all in a single bulkInsert, returning the
	 * count the provider reports. The item's title goes into the value column, and every row gets
	 * the given form_id whatever the items carry. An empty list sends a zero-length array.
	 */
	public int add(List<FormQuestionItem> answersList, long form_id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues[] contentValues = new ContentValues[answersList.size()];

		for (int i = 0; i < answersList.size(); i++) {
			FormQuestionItem qi = answersList.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_ID, qi.getId());
			values.put(COL_VALUE, qi.getTitle());
			values.put(COL_QUESTION_ID, qi.getQuestionId());
			values.put(COL_FORM_ID, form_id);
			values.put(COL_ID_PERE, qi.getLinkedQuestionId());
			values.put(COL_SECTION_ID, qi.getSectionId());
			contentValues[i] = values;
		}

		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}
	
	/**
	 * Unlike the three-argument overload, question, section and link all come from the arguments,
	 * so an item can be filed under a parent question other than its own linked one.
	 */
	public void add(FormQuestionItem formQuestionItem, String idQuestion, long formId, String idQuestionPere, long sectionId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_ID, formQuestionItem.getId());
		values.put(COL_VALUE, formQuestionItem.getTitle());
		values.put(COL_QUESTION_ID, idQuestion);
		values.put(COL_FORM_ID, formId);
		values.put(COL_SECTION_ID, sectionId);
		values.put(COL_ID_PERE, idQuestionPere);
		mContext.getContentResolver().insert(uri, values);
	}
	
	/**
	 * Takes the question and form from the arguments but the section and link from the item
	 * itself.
	 */
	public void add(FormQuestionItem formQuestionItem, String idQuestion, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_ID, formQuestionItem.getId());
		values.put(COL_VALUE, formQuestionItem.getTitle());
		values.put(COL_QUESTION_ID, idQuestion);
		values.put(COL_FORM_ID, formId);
		values.put(COL_SECTION_ID, formQuestionItem.getSectionId());
		values.put(COL_ID_PERE, formQuestionItem.getLinkedQuestionId());
		mContext.getContentResolver().insert(uri, values);
	}

	// Supprimer toutes les valeurs
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;

	}

	// Supprimer les valeurs des formulaires dont le status n'est pas 1
	public boolean clearForUpdating() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Deletes the answers of every form whose crm_form_save row has a status other than 1;
		// e.g. with form 5 at status 1 and form 7 at status 0, only form 7's answers go. Answers
		// whose form_id has no crm_form_save row are kept, and so are those of forms whose status
		// is NULL, since NULL<>1 is not true in SQL.
		String selection = COL_FORM_ID + " IN (SELECT " + FormSaveTableAdapter.COL_ID + " FROM "
				+ "crm_form_save" + " WHERE " + FormSaveTableAdapter.COL_STATUS + "<>"
				+ 1 + ")";
		return mContext.getContentResolver().delete(uri, selection, null) > 0;

	}

	// supprimer toutes les valeurs qui correspondent à un status donné
	public boolean removeByStatus(int status) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The integer status is written straight into the subquery; true means at least one answer
		// row was removed.
		String where = COL_FORM_ID + " IN (SELECT " + FormSaveTableAdapter.COL_ID + " FROM "
				+ "crm_form_save" + " WHERE " + FormSaveTableAdapter.COL_STATUS + "=" + status + ")";
		return mContext.getContentResolver().delete(uri, where, null) > 0;
	}
	
	public boolean remove(long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=?", new String[] { String.valueOf(formId) }) > 0;
	}
	
	/**
	 * All four columns must match. A null idPere matches no row, so nothing is deleted for rows
	 * whose link is null.
	 */
	public boolean remove(String questionId, long formId, String idPere, long sectionId) {
		// Returns before the query, so no null is placed into the selection arguments.
		if (idPere == null)
			return false;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=? AND " + COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?", new String[] { String.valueOf(formId), questionId, idPere, String.valueOf(sectionId)}) > 0;
	}
	
	public boolean remove(String questionId, long formId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Removes the question's answers for that form in every section and under every link.
		return mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " + COL_QUESTION_ID + "=?", new String[] { String.valueOf(formId), questionId}) > 0;
	}
	
	/**
	 * Only id and value are read back, into the item's id and title; question, section and link
	 * stay at whatever FormQuestionItem's constructor sets. No sort order is given, so rows come
	 * in the order the provider returns them.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId) {
		ArrayList<FormQuestionItem> forms = new ArrayList<FormQuestionItem>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=?", new String[] {questionId, String.valueOf(formId) }, null);
		while (cur.moveToNext()) {
			FormQuestionItem form = new FormQuestionItem();
			form.setId(cur.getString(cur.getColumnIndex(COL_ID)));
			form.setTitle(cur.getString(cur.getColumnIndex(COL_VALUE)));
			forms.add(form);
		}
		cur.close();
		return forms;
	}

	/**
	 * Matches all four columns, with placeholders and arguments in the same order (question, form,
	 * link, section); a null link returns an empty list without querying.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String questionId, long formId, String idPere, long sectionId) {
		ArrayList<FormQuestionItem> forms = new ArrayList<FormQuestionItem>();
		if (idPere == null)
			return forms;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND " + COL_FORM_ID + "=? AND " 
		+ COL_ID_PERE + "=? AND " + COL_SECTION_ID + "=?",new String[] {questionId, String.valueOf(formId), idPere, String.valueOf(sectionId) }, null);
		while (cur.moveToNext()) {
			FormQuestionItem form = new FormQuestionItem();
			form.setId(cur.getString(cur.getColumnIndex(COL_ID)));
			form.setTitle(cur.getString(cur.getColumnIndex(COL_VALUE)));
			forms.add(form);
		}
		cur.close();
		return forms;
	}
	
	public ArrayList<Long> getSection(String idQuestionPere, long formId) {
		ArrayList<Long> sectionId = new ArrayList<Long>();
		if (idQuestionPere == null)
			return sectionId;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Asks for each distinct section_id under the given link in this form, sorted by absolute
		// value: sections -3, 1 and 2 come back as 1, 2, -3. The single projected column is read
		// by index 0 because its name is the DISTINCT expression.
		Cursor cur = mContext.getContentResolver().query(uri, new String[]{"DISTINCT(" + COL_SECTION_ID + ")"}, COL_FORM_ID + "=? AND " + COL_ID_PERE + "=?", new String[]{String.valueOf(formId) , idQuestionPere}, "abs(" + COL_SECTION_ID + ")");
		while(cur.moveToNext()) {
			sectionId.add(cur.getLong((0)));
		}
		cur.close();
		return sectionId;
	}
}
