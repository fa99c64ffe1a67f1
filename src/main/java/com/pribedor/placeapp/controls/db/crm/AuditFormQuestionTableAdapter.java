/*
 * Stores audit form questions in the audit_form_question table through the app's content provider
 * and rebuilds FormQuestion objects from it. Every call builds its Uri by appending TABLE_NAME to
 * ContentProviderDB.CONTENT_URI. All readers share getFormFromCursor, which maps one row and, for
 * child type 1, pulls linked item ids from AuditFormQuestionLinkedItemTableAdapter. getQuestions
 * goes further: it fills each question with its items from AuditFormQuestionItemTableAdapter and,
 * when filling a form, with the saved answers of one response from
 * AuditFormQuestionAnswersTableAdapter. Writes come in either as a bulk insert for one form or as
 * a single insert-or-update keyed on the question id.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestion;
import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class AuditFormQuestionTableAdapter {

    public final static String TABLE_NAME = "audit_form_question";
    public static String COL_ID = "id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_TYPE = "type_id";
    public static String COL_TITLE = "title";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_CHILD_TYPE = "child_type";
    public static String COL_FILE = "file";
    public static String COL_IS_OBLI = "is_obli";
    public static String COL_DISPLAY = "display";
    public static String COL_NEXT = "next";
    public static String COL_PHOTO_SIZE = "photo_size";
    public static String COL_CATEGORY = "category";

    /**
     * CREATE_TABLE is built from the column names when the class is initialized. child_type and
     * photo_size are integers defaulting to 0 and are read back with getInt, while the integer
     * primary key id is read back as a string.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COL_ID + " integer primary key, " +
                    COL_FORM_ID + " integer default 0, " +
                    COL_TYPE + " text, " +
                    COL_TITLE + " text, " +
                    COL_PERE_ID + " text, " +
                    COL_CHILD_TYPE + " integer default 0, " +
                    COL_FILE + " text, " +
                    COL_IS_OBLI + " text, " +
                    COL_DISPLAY + " text, " +
                    COL_NEXT + " text, " +
                    COL_PHOTO_SIZE + " integer default 0, " +
                    COL_CATEGORY + " text)";

    private static AuditFormQuestionTableAdapter mInstance;
    private Context mContext;

    private AuditFormQuestionTableAdapter(Context pContext) {
        mContext = pContext;
    }

    /**
     * Lazily creates one shared instance holding the application context, so the static field
     * keeps no caller's Activity alive; later calls ignore their argument.
     */
    public static AuditFormQuestionTableAdapter getInstance(Context pContext) {
        if (mInstance == null) {
            mInstance = new AuditFormQuestionTableAdapter(pContext.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Writes the questions of one form in a single bulkInsert and returns the row count the
     * resolver reports. Each row's form id comes only from pFormId. There is no existence check,
     * so every question goes to the provider as a plain insert, and an empty list yields an empty
     * array.
     */
    public int add(List<FormQuestion> pFormQuestionItemList, long pFormId) {
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[pFormQuestionItemList.size()];
        for (int i = 0; i < pFormQuestionItemList.size(); i++) {
            FormQuestion item = pFormQuestionItemList.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_ID, item.getId());
            values.put(COL_FORM_ID, pFormId);
            values.put(COL_TYPE, item.getType());
            values.put(COL_TITLE, item.getTitle());
            values.put(COL_PERE_ID, item.getItemIdPere());
            values.put(COL_CHILD_TYPE, item.getChildType());
            values.put(COL_FILE, item.getFile());
            values.put(COL_IS_OBLI, item.getIsRequired());
            values.put(COL_DISPLAY, item.getDisplayType());
            values.put(COL_NEXT, item.getNext());
            values.put(COL_PHOTO_SIZE, item.getPhotoSize());
            values.put(COL_CATEGORY, item.getCategoryId());
            contentValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(audit_Uri, contentValues);
    }

    /**
     * Upserts one question keyed only on its id. A row with that id is overwritten, including its
     * form id, even if it was stored under another form; otherwise a new row is inserted.
     */
    public void addOrUpdate(FormQuestion pFormQuestion, long pFormId) {
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_ID, pFormQuestion.getId());
        values.put(COL_FORM_ID, pFormId);
        values.put(COL_TYPE, pFormQuestion.getType());
        values.put(COL_TITLE, pFormQuestion.getTitle());
        values.put(COL_PERE_ID, pFormQuestion.getItemIdPere());
        values.put(COL_CHILD_TYPE, pFormQuestion.getChildType());
        values.put(COL_FILE, pFormQuestion.getFile());
        values.put(COL_IS_OBLI, pFormQuestion.getIsRequired());
        values.put(COL_DISPLAY, pFormQuestion.getDisplayType());
        values.put(COL_NEXT, pFormQuestion.getNext());
        values.put(COL_PHOTO_SIZE, pFormQuestion.getPhotoSize());
        values.put(COL_CATEGORY, pFormQuestion.getCategoryId());

        // Only the id column is fetched because this query only tests whether a row exists.
        Cursor cursor = mContext.getContentResolver().
                query(audit_Uri,
                        new String[]{COL_ID},
                        COL_ID + "=?",
                        new String[]{String.valueOf(pFormQuestion.getId())},
                        null);
        if (cursor.moveToFirst()) {
            mContext.getContentResolver().
                    update(audit_Uri,
                            values,
                            COL_ID + "=?",
                            new String[]{String.valueOf(pFormQuestion.getId())});
        } else {
            mContext.getContentResolver().insert(audit_Uri,values);
        }
        cursor.close();
    }

    /**
     * Deletes the questions of every form. Returns false when the table was already empty, since
     * nothing was deleted.
     */
    public boolean clear() {
        Uri path_Uri;
        path_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleteResult =
                mContext.getContentResolver().delete(path_Uri, null, null);
        return (deleteResult > 0);
    }

    /**
     * Deletes all questions of one form and returns true only if at least one row matched pFormId.
     */
    public boolean remove(long pFormId) {
        Uri path_Uri;
        path_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
        int deleteResult = mContext.getContentResolver().delete(path_Uri,
                COL_FORM_ID + "=" + pFormId,null);
        return (deleteResult > 0);
    }


    /**
     * Returns every stored question across all forms, in whatever order the provider yields them.
     * Items and answers are not loaded, although linked ids are still joined by getFormFromCursor.
     */
    public ArrayList<FormQuestion> getAll() {
        ArrayList<FormQuestion> mArrayList = new ArrayList<>();
        Uri path_Uri;
        path_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(
                path_Uri, null, null, null, null);
        while (cursor.moveToNext()) {
            mArrayList.add(getFormFromCursor(cursor));
        }
        cursor.close();
        return mArrayList;
    }

    /**
     * Works like getAll restricted to one form id; returns an empty list when the form has no
     * questions.
     */
    public ArrayList<FormQuestion> getByFormId(long pFormId) {
        ArrayList<FormQuestion> mArrayList = new ArrayList<>();
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(audit_Uri,null,
                COL_FORM_ID + "=" + pFormId,null,null);
        while (cursor.moveToNext()) {
            mArrayList.add(getFormFromCursor(cursor));
        }
        cursor.close();
        return mArrayList;
    }

    /**
     * Builds the questions of one form ready for display. Each question gets its items appended,
     * and with pIsFillForm also the answers saved for pResponseId, so a response's earlier answers
     * come back with the form. This costs one or two extra queries per question row.
     */
    public ArrayList<FormQuestion> getQuestions(long pFormId, long pResponseId, boolean pIsFillForm) {
        ArrayList<FormQuestion> mArrayList = new ArrayList<>();
        Uri audit_Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(audit_Uri,null,
                COL_FORM_ID + "=" + pFormId,null,null);
        ArrayList<FormQuestionItem> mArrayListAnswer;
        while (cursor.moveToNext()) {
            FormQuestion formQuestion = getFormFromCursor(cursor);
            mArrayListAnswer = AuditFormQuestionItemTableAdapter.getInstance(mContext)
                    .getAnswers(formQuestion.getId());
            // addAll appends to the lists the new FormQuestion already holds rather than replacing
            // them.
            formQuestion.getQuestions().addAll(mArrayListAnswer);
            if (pIsFillForm) {
                mArrayListAnswer = AuditFormQuestionAnswersTableAdapter.getInstance(mContext)
                        .getAnswers(formQuestion.getId(), pResponseId);
                formQuestion.getAnswers().addAll(mArrayListAnswer);
            }
            mArrayList.add(formQuestion);
        }
        cursor.close();
        return mArrayList;
    }

    /**
     * Maps the current row to a FormQuestion without moving the cursor; form_id is not copied into
     * the object. For child type 1 the linked item ids are joined with semicolons, so ["12","15"]
     * becomes "12;15". With no linked items, or any other child type, the child question item id
     * is left unset.
     */
    private FormQuestion getFormFromCursor(Cursor cursor) {
        FormQuestion item = new FormQuestion();
        item.setId(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_ID)));
        item.setType(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_TYPE)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_TITLE)));
        item.setItemIdPere(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_PERE_ID)));
        item.setChildType(cursor.getInt(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_CHILD_TYPE)));
        item.setFile(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_FILE)));
        item.setIsRequired(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_IS_OBLI)));
        item.setDisplayType(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_DISPLAY)));
        item.setNext(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_NEXT)));
        item.setPhotoSize(cursor.getInt(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_PHOTO_SIZE)));
        item.setCategoryId(cursor.getString(cursor.getColumnIndex(AuditFormQuestionTableAdapter.COL_CATEGORY)));
        if (item.getChildType() == 1) {
            ArrayList<String> txtList = AuditFormQuestionLinkedItemTableAdapter
                    .getInstance(mContext).getLinkedItem(item.getId());
            if (txtList.size() > 0)
                item.setChildQuestionItemId(TextUtils.join(";",txtList));
        }
        return item;
    }
}
