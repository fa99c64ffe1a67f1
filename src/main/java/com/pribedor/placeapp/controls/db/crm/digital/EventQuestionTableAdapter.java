/*
 * Stores and reads form questions for events in the events_form_questions table, always going
 * through the app's content provider at CONTENT_URI with the table name appended. A single shared
 * adapter writes questions either in bulk or one at a time as an upsert keyed on the question id.
 * On the read path, each cursor row becomes a FormQuestion, and rows come back sorted by q_order.
 * The getQuestions variants also fill each question with its items and, if asked, with its answers
 * for one event. Each variant reads those answers from a different answers adapter. Questions
 * whose child type is 1 also get their linked item ids from a separate linked-item adapter.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;
import java.util.List;

public class EventQuestionTableAdapter {
    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    private static EventQuestionTableAdapter mInstance = null;
    final public static String TABLE_NAME = "events_form_questions";
    private Context mContext;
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
    public static String COL_ORDER = "q_order";

    /**
     * The id is the integer primary key, so addOrUpdate's lookup by id finds at most one row.
     * Several flag-like values, such as is_obli and display, are stored as text.
     */
    final public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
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
            + COL_ORDER + "  integer"
            + ")";

    private EventQuestionTableAdapter(Context context) {
        mContext = context;
    }
    /**
     * Keeps the application context rather than the caller's, so the shared instance does not hold
     * on to an activity. After the first call, the context argument is ignored.
     */
    public static EventQuestionTableAdapter getInstance(Context context) {
        if ( mInstance == null ) {
            mInstance = new EventQuestionTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }
    /**
     * Builds one ContentValues per question in list order and hands the whole array to bulkInsert
     * in a single call. The return value is the number of rows the provider reports inserted, so
     * an empty list gives a zero-length array. Each row's form id comes from the question itself
     * here, unlike addOrUpdate, which takes it from its argument.
     */
    public int add(List<FormQuestion> questions) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] formValues = new ContentValues[questions.size()];
        for( int i = 0; i < questions.size(); i++) {
            FormQuestion question = questions.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_ID, question.getId());
            values.put(COL_FORM_ID, question.getFormId());
            values.put(COL_TYPE, question.getType());
            values.put(COL_TITLE, question.getTitle());
            values.put(COL_PERE_ID, question.getItemIdPere());
            values.put(COL_CHILD_TYPE, question.getChildType());
            values.put(COL_FILE, question.getFile());
            values.put(COL_FILE2, question.getFile2());
            values.put(COL_IS_OBLI, question.getIsRequired());
            values.put(COL_DISPLAY, question.getDisplayType());
            values.put(COL_NEXT, question.getNext());
            values.put(COL_PHOTO_SIZE, question.getPhotoSize());
            values.put(COL_CATEGORY, question.getCategoryId());
            values.put(COL_COLOR_FILL, question.getColorFill());
            values.put(COL_COLOR_BACKGROUND, question.getColorBG());
            values.put(COL_ORDER, question.getOrder());
            formValues[i] = values;
        }
        return mContext.getContentResolver().bulkInsert(uri, formValues);
    }

    /**
     * Upsert for a single question. It first queries for a row with the same id and updates that
     * row if found; otherwise it inserts. For example, a question with id 12 that is already
     * stored is updated in place, and its form_id is set to the given id whatever the question
     * holds.
     */
    public void addOrUpdate(FormQuestion form, long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_ID, form.getId());
        values.put(COL_FORM_ID, id);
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
        values.put(COL_ORDER, form.getOrder());
        // The id is passed as a selection argument, and the same array serves both the existence
        // query and the update.
        String[] idArgs = new String[]{String.valueOf(form.getId())};
        Cursor formCurs = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_ID + "=?", idArgs, null);
        if (formCurs.moveToFirst()) {
            mContext.getContentResolver().update(uri, values, COL_ID + "=?", idArgs);
        } else {
            mContext.getContentResolver().insert(uri, values);
        }
        // The cursor is only needed to decide between update and insert, so it is closed after
        // either branch.
        formCurs.close();
    }
    /**
     * Deletes every row in the table. It returns true only if at least one row was removed, so an
     * already empty table gives false.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int i = mContext.getContentResolver().delete(uri, null, null);
        return i > 0;
    }
    /**
     * Deletes all questions belonging to one form. It returns false when that form had no stored
     * questions.
     */
    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int i = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null);
        return i > 0;
    }
    /**
     * Returns the form's questions sorted by q_order, without items or answers. The list is empty
     * if the form has none.
     */
    public ArrayList<FormQuestion> getByFormId(long id) {
        ArrayList<FormQuestion> questionList = new ArrayList<FormQuestion>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor curs = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + id, null, COL_ORDER);
        while (curs.moveToNext()) {
            FormQuestion q = getFormFromCursor(curs);
            questionList.add(q);
        }
        curs.close();
        return questionList;
    }

    /**
     * Same query and order as getByFormId, but each question is also filled with its items from
     * EventQuestionItemTableAdapter. When isAnswers is true, it also gets its answers for event
     * eId from EventQuestionAnswersTableAdapter; otherwise eId is not used. This makes one extra
     * lookup per question, or two with answers.
     */
    public ArrayList<FormQuestion> getQuestions(long fId,long eId, boolean isAnswers) {
        ArrayList<FormQuestion> questionList = new ArrayList<FormQuestion>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor curs = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + fId, null, COL_ORDER);
        while (curs.moveToNext()) {
            FormQuestion q = getFormFromCursor(curs);
            q.getQuestions().addAll(EventQuestionItemTableAdapter.getInstance(mContext).getAnswers(q.getId()));
            if ( isAnswers )
                q.getAnswers().addAll(EventQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(q.getId(), eId));
            questionList.add(q);
        }
        curs.close();
        return questionList;
    }


    /**
     * Identical to getQuestions except that answers come from EventQuestionAnswers2TableAdapter.
     */
    public ArrayList<FormQuestion> getQuestions2(long fId,long eId, boolean isAnswers) {
        ArrayList<FormQuestion> questionList = new ArrayList<FormQuestion>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor curs = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + fId, null, COL_ORDER);
        while (curs.moveToNext()) {
            FormQuestion q = getFormFromCursor(curs);
            q.getQuestions().addAll(EventQuestionItemTableAdapter.getInstance(mContext).getAnswers(q.getId()));
            if ( isAnswers )
                q.getAnswers().addAll(EventQuestionAnswers2TableAdapter.getInstance(mContext).getAnswers(q.getId(), eId));
            questionList.add(q);
        }
        curs.close();
        return questionList;
    }

    /**
     * Identical to getQuestions except that answers come from
     * EventTemplateQuestionAnswersTableAdapter.
     */
    public ArrayList<FormQuestion> getQuestions3(long fId,long eId, boolean isAnswers) {
        ArrayList<FormQuestion> questionList = new ArrayList<FormQuestion>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor curs = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + fId, null, COL_ORDER);
        while (curs.moveToNext()) {
            FormQuestion q = getFormFromCursor(curs);
            q.getQuestions().addAll(EventQuestionItemTableAdapter.getInstance(mContext).getAnswers(q.getId()));
            if ( isAnswers )
                q.getAnswers().addAll(EventTemplateQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(q.getId(), eId));
            questionList.add(q);
        }
        curs.close();
        return questionList;
    }

    /**
     * Looks up every column by name, so the cursor must include all of them; the callers pass a
     * null projection, which returns every column. form_id is not copied into the question.
     */
    private FormQuestion getFormFromCursor(Cursor curs) {
        FormQuestion q = new FormQuestion();
        q.setId(curs.getString(curs.getColumnIndex(COL_ID)));
        q.setType(curs.getString(curs.getColumnIndex(COL_TYPE)));
        q.setTitle(curs.getString(curs.getColumnIndex(COL_TITLE)));
        q.setItemIdPere(curs.getString(curs.getColumnIndex(COL_PERE_ID)));
        q.setChildType(curs.getInt(curs.getColumnIndex(COL_CHILD_TYPE)));
        q.setFile(curs.getString(curs.getColumnIndex(COL_FILE)));
        q.setFile2(curs.getString(curs.getColumnIndex(COL_FILE2)));
        q.setDescription(curs.getString(curs.getColumnIndex(COL_FILE)));
        q.setIsRequired(curs.getString(curs.getColumnIndex(COL_IS_OBLI)));
        q.setDisplayType(curs.getString(curs.getColumnIndex(COL_DISPLAY)));
        q.setNext(curs.getString(curs.getColumnIndex(COL_NEXT)));
        // Photo size and child type are read as ints to match their integer columns with default
        // 0.
        q.setPhotoSize(curs.getInt(curs.getColumnIndex(COL_PHOTO_SIZE)));
        q.setCategoryId(curs.getString(curs.getColumnIndex(COL_CATEGORY)));
        q.setColorFill(curs.getString(curs.getColumnIndex(COL_COLOR_FILL)));
        q.setColorBG(curs.getString(curs.getColumnIndex(COL_COLOR_BACKGROUND)));
        q.setOrder(curs.getString(curs.getColumnIndex(COL_ORDER)));
        // Only child type 1 has linked items. Their ids are joined with semicolons, so ["4", "7"]
        // becomes "4;7". If no linked items are found, the child question item id is left unset.
        if ( q.getChildType() == 1) {
            ArrayList<String> linkedItems = EventQuestionLinkedItemTableAdapter.getInstance(mContext).getLinkedItem(q.getId());
            if (linkedItems.size() > 0) {
                q.setChildQuestionItemId(TextUtils.join(";", linkedItems));
            }
        }
        return q;
    }
}
