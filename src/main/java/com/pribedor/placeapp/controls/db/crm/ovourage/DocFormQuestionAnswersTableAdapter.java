/*
 * Stores the answers given to form questions as rows of the form_question_answers table. Each row
 * is keyed by answer id, question id and form id, and optionally by a link_question value and a
 * section number. Every operation builds the same table URI on ContentProviderDB.CONTENT_URI and
 * goes through the application's ContentResolver, so the class keeps no rows in memory. A single
 * shared instance holds the application context. Answers are written by the add overloads, read
 * back as FormQuestionItem objects filled from the id and value columns, and deleted with growing
 * sets of filters.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class DocFormQuestionAnswersTableAdapter {




	public static final String TABLE_NAME = "form_question_answers";

	public static String COL_ID = "id";
	public static String COL_QUESTION_ID = "question_id";

	public static String COL_FORM_ID="form_id";
	public static String COL_VALUE = "value";
	public static String COL_ID_PERE = "link_question";

	public static String COL_SECTION_ID = "section_id";



	private Context mContext;



	private static DocFormQuestionAnswersTableAdapter mInstance;
	private DocFormQuestionAnswersTableAdapter(Context context) {
		mContext = context;
	}
	/**
	 * Creates the instance on the first call only, from the application context. Later calls
	 * ignore their argument, and the adapter never keeps a shorter-lived context alive.
	 */
	public static DocFormQuestionAnswersTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DocFormQuestionAnswersTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}


	/**
	 * The table has no primary key, so adding the same answer twice stores two rows and both come
	 * back from getAnswers. When an insert omits them, section_id defaults to 0 and link_question
	 * is left NULL.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ("
            + COL_ID + " text, "
            + COL_QUESTION_ID + " text,"
			+ COL_FORM_ID + " integer,"
            + COL_VALUE + " text,"
            + COL_ID_PERE + " text,"
            + COL_SECTION_ID+" integer default 0)";


	/**
	 * Rows from this overload get section_id 0 and no link_question. The two-argument getAnswers
	 * finds them, and so does the section overload with section 0. Filters on link_question never
	 * match them, because a NULL column equals no bound value.
	 */
	public void add(FormQuestionItem answer, String questionId,long formId) {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_ID, answer.getId());
        values.put(COL_VALUE, answer.getTitle());
        values.put(COL_QUESTION_ID, questionId);
		values.put(COL_FORM_ID,formId);
       mContext.getContentResolver().insert(uri, values);
	}

	/**
	 * The answer's title goes into the value column and is read back into the title by getAnswers.
	 * Rows from this overload are the ones getSection and the four-argument getAnswers and remove
	 * can match.
	 */
	public void add(FormQuestionItem answer, String questionId,long formId,String question_pere,long section) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_ID, answer.getId());
        values.put(COL_VALUE, answer.getTitle());
        values.put(COL_QUESTION_ID, questionId);
		values.put(COL_FORM_ID,formId);
		values.put(COL_SECTION_ID,section);
		values.put(COL_ID_PERE,question_pere);
        mContext.getContentResolver().insert(uri, values);
	}




	public boolean clear() {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		return mContext.getContentResolver().delete(uri, null, null)>0;
	}

	/**
	 * Returns true when the provider reports at least one deleted row, and false when nothing
	 * matched, for example a form with no stored answers.
	 */
	public boolean remove(long formId) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri,COL_FORM_ID+"=?",new String[]{String.valueOf(formId)})>0;
	}

	public boolean remove(String questionId,long formId) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		return mContext.getContentResolver().delete(uri,COL_FORM_ID+"=? AND "+
                COL_QUESTION_ID+"=?",new String[]{String.valueOf(formId),questionId})>0;
	}

	/**
	 * A row is deleted only when all four columns match. formId and section are turned into
	 * strings because selection arguments are passed as text.
	 */
	public boolean remove(String questionId,long formId,String id_pere,long section) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri,COL_FORM_ID+"=? AND "+
                COL_QUESTION_ID+"=? AND "+COL_ID_PERE+"=? AND "+COL_SECTION_ID+"=?",
                new String[]{String.valueOf(formId),questionId,id_pere, String.valueOf(section)})>0;
	}



	/**
	 * No sort order is passed, so the list follows whatever order the provider returns, and an
	 * empty list means no match. Only the answer id and value are copied into each
	 * FormQuestionItem; this method sets no other field.
	 */
	public ArrayList<FormQuestionItem> getAnswers(String id,long formId) {

        ArrayList<FormQuestionItem> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor =  mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND "+
                COL_FORM_ID+"=?", new String[] { id,String.valueOf(formId) }, null);
		FormQuestionItem question;
		// The cursor starts before the first row, so moveToNext visits each row once and the loop
		// ends at once on an empty cursor.
		while (cursor.moveToNext()) {
			question = new FormQuestionItem();
			question.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			question.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
			result.add(question);
		}
		cursor.close();
		return result;
	}
	public ArrayList<FormQuestionItem> getAnswers(String id,long formId,long section) {

        ArrayList<FormQuestionItem> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor =  mContext.getContentResolver().query(uri, null,
                COL_QUESTION_ID + "=? AND "+ COL_FORM_ID+"=? AND "+COL_SECTION_ID+"=?", new String[] { id,String.valueOf(formId),String.valueOf(section) }, null);
		FormQuestionItem question;
		while (cursor.moveToNext()) {
			question = new FormQuestionItem();
			question.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			question.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
			result.add(question);
		}
		cursor.close();
		return result;
	}
    public ArrayList<FormQuestionItem> getAnswers(String id,long formId,String question_pere, long section) {

        ArrayList<FormQuestionItem> result = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor =  mContext.getContentResolver().query(uri, null, COL_QUESTION_ID + "=? AND "+
                COL_FORM_ID+"=? AND "+COL_ID_PERE+"=? AND "+COL_SECTION_ID+"=?",
                new String[] { id,String.valueOf(formId),question_pere,String.valueOf
                        (section) }, null);
        FormQuestionItem question;
        while (cursor.moveToNext()) {
            question = new FormQuestionItem();
            question.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
            question.setTitle(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
            result.add(question);
        }
        cursor.close();
        return result;
    }

	/**
	 * Returns each distinct section number used by answers linked to the given question in one
	 * form, ordered by absolute value. For example, sections -2, 1 and 3 come back as 1, -2, 3.
	 * The DISTINCT(section_id) projection yields a single column, which is read by index 0.
	 */
	public ArrayList<Long> getSection(String question,long formId) {

		ArrayList<Long> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor =  mContext.getContentResolver().query(uri, new String[]{"DISTINCT("+
                        COL_SECTION_ID+")"}, COL_FORM_ID+"=? AND "+COL_ID_PERE+"=?",
			new String[]{String.valueOf(formId),question} ,
                "abs("+COL_SECTION_ID+")");
		long section;
		while (cursor.moveToNext()) {
			section = cursor.getLong(0);
			result.add(section);
		}
		cursor.close();
		return result;
	}

}
