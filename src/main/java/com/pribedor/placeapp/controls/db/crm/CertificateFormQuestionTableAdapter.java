/*
 * Stores certificate form questions and assembles them into FormQuestion objects together with
 * their items, answers and related records. Writes happen either as a bulk add of a list or as
 * addOrUpdate of one question under a given form id. Reads go through getFormFromCursor, which
 * fills the question's columns and, depending on child type and type, pulls linked item ids and CD
 * date data from other adapters. getQuestions goes further: for each question it attaches the
 * items, optionally the saved answers, and the LQ and CD records of a chosen answer form. All
 * adapters are reached through their shared getInstance singletons using this adapter's
 * application context.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.FormQuestion;

import java.util.ArrayList;
import java.util.List;

public class CertificateFormQuestionTableAdapter {
    public static final String TABLE_NAME = "certificate_form_questions";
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
     * id is an integer primary key, so a numeric text id such as "42" is stored as the integer 42
     * and getString reads it back as "42". form_id, child_type and photo_size default to 0 when no
     * value is given.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            CertificateFormQuestionTableAdapter.TABLE_NAME + " (" +
            CertificateFormQuestionTableAdapter.COL_ID + " integer primary key, " +
            CertificateFormQuestionTableAdapter.COL_FORM_ID + " integer default 0, " +
            CertificateFormQuestionTableAdapter.COL_TYPE + " text, " +
            CertificateFormQuestionTableAdapter.COL_TITLE + " text, " +
            CertificateFormQuestionTableAdapter.COL_PERE_ID + " text, " +
            CertificateFormQuestionTableAdapter.COL_CHILD_TYPE + " integer default 0, " +
            CertificateFormQuestionTableAdapter.COL_FILE + " text, " +
            CertificateFormQuestionTableAdapter.COL_IS_OBLI + " text, " +
            CertificateFormQuestionTableAdapter.COL_DISPLAY + " text, " +
            CertificateFormQuestionTableAdapter.COL_NEXT + " text, "+
            CertificateFormQuestionTableAdapter.COL_PHOTO_SIZE + " integer default 0, "+
            CertificateFormQuestionTableAdapter.COL_CATEGORY + " text)";

    private Context mContext;
    private static CertificateFormQuestionTableAdapter mInstance;

    private CertificateFormQuestionTableAdapter(Context context) {
        this.mContext = context;
    }

    public static CertificateFormQuestionTableAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new CertificateFormQuestionTableAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Each question keeps its own getFormId here, unlike addOrUpdate, which takes the form id from
     * its parameter.
     */
    public int add(List<FormQuestion> data) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] tables = new ContentValues[data.size()];
        for (int i = 0; i < data.size(); i++) {
            FormQuestion cr = data.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_ID, cr.getId());
            values.put(COL_FORM_ID, cr.getFormId());
            values.put(COL_TYPE, cr.getType());
            values.put(COL_TITLE, cr.getTitle());
            values.put(COL_PERE_ID, cr.getItemIdPere());
            values.put(COL_CHILD_TYPE, cr.getChildType());
            values.put(COL_FILE, cr.getFile());
            values.put(COL_IS_OBLI, cr.getIsRequired());
            values.put(COL_DISPLAY, cr.getDisplayType());
            values.put(COL_NEXT, cr.getNext());
            values.put(COL_PHOTO_SIZE, cr.getPhotoSize());
            values.put(COL_CATEGORY, cr.getCategoryId());
            tables[i] = values;
        }

        return mContext.getContentResolver().bulkInsert(uri, tables);
    }

    /**
     * Looks for a row with the same id first and updates it if found, otherwise inserts, so a
     * question already stored is overwritten instead of clashing on the primary key. Every column
     * is rewritten, and form_id is set to the formId argument rather than cr.getFormId().
     */
    public void addOrUpdate(FormQuestion cr, long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put(COL_ID, cr.getId());
        values.put(COL_FORM_ID, formId);
        values.put(COL_TYPE, cr.getType());
        values.put(COL_TITLE, cr.getTitle());
        values.put(COL_PERE_ID, cr.getItemIdPere());
        values.put(COL_CHILD_TYPE, cr.getChildType());
        values.put(COL_FILE, cr.getFile());
        values.put(COL_IS_OBLI, cr.getIsRequired());
        values.put(COL_DISPLAY, cr.getDisplayType());
        values.put(COL_NEXT, cr.getNext());
        values.put(COL_PHOTO_SIZE, cr.getPhotoSize());
        values.put(COL_CATEGORY, cr.getCategoryId());

        // The same one-element argument array serves both the lookup and the update, so both
        // target the same row.
        String[] idArgs = new String[]{String.valueOf(cr.getId())};
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ID},
                COL_ID + "=?", idArgs, null);
        if (c.moveToFirst()) {
            mContext.getContentResolver().update(uri, values, COL_ID + "=?", idArgs);
        } else {
            mContext.getContentResolver().insert(uri, values);
        }
        c.close();
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nb = mContext.getContentResolver().delete(uri, null, null);
        return nb > 0;
    }

    /**
     * Deletes rows of this table only; the item, answer and link tables keep their rows for that
     * form.
     */
    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nb = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null);
        return nb > 0;
    }


    /**
     * Each row goes through getFormFromCursor, which may query the linked-item and CD tables while
     * this cursor is still open, so one call can issue an extra query per row.
     */
    public ArrayList<FormQuestion> getAll() {
        ArrayList<FormQuestion> formItems = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        while (c.moveToNext()) {
            formItems.add(getFormFromCursor(c));
        }
        c.close();
        return formItems;
    }

    public ArrayList<FormQuestion> getByFormId(long formId) {
        ArrayList<FormQuestion> formItems = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId, null, null);
        while (c.moveToNext()) {
            formItems.add(getFormFromCursor(c));
        }
        c.close();
        return formItems;
    }

    /**
     * formId selects which questions load, while answerFormId selects the stored answers, LQ items
     * and CD item that go with them. The two can differ: for example, the questions of form 3 with
     * the answers filled in under form 57. When loadAnswers is false the answers table is not
     * read, and the answer list keeps whatever a new FormQuestion starts with.
     */
    public ArrayList<FormQuestion> getQuestions(long formId, long answerFormId, boolean loadAnswers) {
        ArrayList<FormQuestion> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + formId, null, null);
        while (c.moveToNext()) {
            FormQuestion question = getFormFromCursor(c);
            // Items are matched by question id only, so this picks up that question's items from
            // every form.
            question.getQuestions().addAll(CertificateFormQuestionItemTableAdapter.getInstance(mContext).getAnswers(question.getId()));
            if (loadAnswers)
                question.getAnswers().addAll(CertificateFormQuestionAnswersTableAdapter.getInstance(mContext).getAnswers(question.getId(), answerFormId));

            // LQ items and the CD item load whether or not loadAnswers is set, and both are
            // filtered by answerFormId.
            question.getLqQuestions().addAll(CertificateLQQuestionItemTableAdapter.getInstance(mContext)
                    .getByQuestion(question.getId(), answerFormId));
            question.setCdQuestionItem(CertificateCDQuestionItemTableAdapter.getInstance(mContext).getByQuestion(question.getId(), answerFormId));

            result.add(question);
        }
        c.close();

        return result;
    }

    /**
     * Columns are found by name, so this needs a projection that includes all twelve columns;
     * getAll, getByFormId and getQuestions pass a null projection, which returns every column.
     */
    private FormQuestion getFormFromCursor(Cursor c) {
        FormQuestion cr = new FormQuestion();
        cr.setId(c.getString(c.getColumnIndex(COL_ID)));
        cr.setFormId(c.getLong(c.getColumnIndex(COL_FORM_ID)));
        cr.setType(c.getString(c.getColumnIndex(COL_TYPE)));
        cr.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
        cr.setItemIdPere(c.getString(c.getColumnIndex(COL_PERE_ID)));
        cr.setChildType(c.getInt(c.getColumnIndex(COL_CHILD_TYPE)));
        cr.setFile(c.getString(c.getColumnIndex(COL_FILE)));
        cr.setIsRequired(c.getString(c.getColumnIndex(COL_IS_OBLI)));
        cr.setDisplayType(c.getString(c.getColumnIndex(COL_DISPLAY)));
        cr.setNext(c.getString(c.getColumnIndex(COL_NEXT)));
        cr.setPhotoSize(c.getInt(c.getColumnIndex(COL_PHOTO_SIZE)));
        cr.setCategoryId(c.getString(c.getColumnIndex(COL_CATEGORY)));

        // Child type 1 questions carry their linked item ids, joined with ';'
        if (cr.getChildType() == 1) {
            // With linked ids "a" and "b" the question gets "a;b"; a duplicated link row repeats
            // its id, and an empty list leaves childQuestionItemId unset.
            ArrayList<String> items = CertificateFormQuestionLinkedItemTableAdapter.getInstance(mContext).getLinkedItem(cr.getId());
            if (items.size() > 0)
                cr.setChildQuestionItemId(TextUtils.join(";", items));
        }
        // type_id has no default, so type may be null. The literal is compared on the left
        // side.
        if ("CD".equals(cr.getType()))
            CertificateCDDateListTableAdapter.getInstance(mContext).loadData(cr);
        return cr;
    }
}
