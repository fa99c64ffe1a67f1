/*
 * Stores and reads answer rows for intervention form questions through the content provider, in
 * the table that the provider's onCreate and upgrade create. Every method builds the table URI
 * under ContentProviderDB.CONTENT_URI; the provider resolves that URI back to this table, and rows
 * are selected by form id and question id.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;

public class InterventionFormQuestionAnswersTableAdapter {
    /**
     * Created once from the application context by getInstance, so the adapter does not keep any
     * shorter-lived context passed in.
     */
    private static InterventionFormQuestionAnswersTableAdapter mInstance = null;
    private Context mContext;

    public final static String TABLE_NAME="intervention_form_question_answers";

    public static String COL_ID = "id";
    public static String COL_VALUE = "value";
    public static String COL_QUESTION_ID = "question_id";
    public static String COL_FORM_ID = "form_id";

    /**
     * The table has no primary key or unique column, so the provider's replace-on-conflict insert
     * never replaces anything, and calling add twice with the same values stores two rows.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
                    + COL_ID + " text, "
                    + COL_QUESTION_ID + " text,"
                    + COL_FORM_ID + " integer,"
                    + COL_VALUE + " text)";

    private InterventionFormQuestionAnswersTableAdapter(Context context) {
        mContext = context;
    }

    public static InterventionFormQuestionAnswersTableAdapter getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new InterventionFormQuestionAnswersTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * The item's id goes into id and its title into value; getAnswers reads them back in the same
     * way.
     */
    public void add(FormQuestionItem item, String questionID, long formID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_ID, item.getId());
        values.put(COL_VALUE, item.getTitle());
        values.put(COL_QUESTION_ID, questionID);
        values.put(COL_FORM_ID, formID);

        mContext.getContentResolver().insert(uri, values);
    }

    /**
     * Deletes every answer for every form; it returns false when the table was already empty.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return (mContext.getContentResolver().delete(uri, null, null) > 0);
    }

    /**
     * Removes all answers for one form; it returns true only if at least one row matched.
     */
    public boolean remove(long formID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return (mContext.getContentResolver().delete(uri, COL_FORM_ID +"=?", new String[]{String.valueOf(formID)}) > 0);
    }

    /**
     * Deletes only the answers of one question within one form, so the answers to other questions
     * in that form are kept.
     */
    public boolean remove(String questionID, long formID) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return (mContext.getContentResolver().delete(uri, COL_FORM_ID + "=? AND " +COL_QUESTION_ID+"=?",
                new String[]{String.valueOf(formID), questionID}) > 0);
    }

    /**
     * Returns an empty list when nothing matches; the cursor is closed after the loop.
     */
    public ArrayList<FormQuestionItem> getAnswers(String questionID, long formID) {
        ArrayList<FormQuestionItem> list = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null, COL_QUESTION_ID +"=? AND "+COL_FORM_ID+"=?", new String[]{questionID, String.valueOf(formID)}, null);
        while (c.moveToNext()) {
            FormQuestionItem item = new FormQuestionItem();
            item.setId(c.getString(c.getColumnIndex(COL_ID)));
            item.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));

            list.add(item);
        }
        c.close();

        return list;
    }
}
