/*
 * Caches the selectable items of certificate form questions, each tied to a question by quest_id
 * and to a form by form_id, through the app's content provider. add turns a list of
 * FormQuestionItem objects into one bulk insert. getAll and getAnswers read rows back through the
 * shared getFormFromCursor mapper. remove and clear delete by form or delete everything. The
 * shared instance keeps only the application context.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;

import java.util.ArrayList;
import java.util.List;

public class CertificateFormQuestionItemTableAdapter {
    public static final String TABLE_NAME = "certificate_form_question_item";
    public static String COL_ID = "id";
    public static String COL_QUEST_ID = "quest_id";
    public static String COL_VALUE = "value";
    public static String COL_TEXT = "text";
    public static String COL_PERE_ID = "pere_id";
    public static String COL_ITEM_TYPE = "item_type";
    public static String COL_ORDER = "order_quest";
    public static String COL_FORM_ID = "form_id";

    /**
     * The text id is the primary key, so a non-null item id can appear only once in the table,
     * across all questions and forms.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + CertificateFormQuestionItemTableAdapter.TABLE_NAME + " (" +
            CertificateFormQuestionItemTableAdapter.COL_ID + " text primary key, " +
            CertificateFormQuestionItemTableAdapter.COL_QUEST_ID + " text, " +
            CertificateFormQuestionItemTableAdapter.COL_VALUE + " text, " +
            CertificateFormQuestionItemTableAdapter.COL_TEXT + " text, " +
            CertificateFormQuestionItemTableAdapter.COL_PERE_ID + " text, " +
            CertificateFormQuestionItemTableAdapter.COL_ITEM_TYPE + " text, " +
            CertificateFormQuestionItemTableAdapter.COL_FORM_ID + " integer)";

    private Context mContext;
    private static CertificateFormQuestionItemTableAdapter mInstance;

    private CertificateFormQuestionItemTableAdapter(Context context) {
        this.mContext = context;
    }

    public static CertificateFormQuestionItemTableAdapter getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new CertificateFormQuestionItemTableAdapter(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Builds one ContentValues per item, in list order, and sends the whole array in a single
     * bulkInsert; the count returned is whatever the provider reports, and an empty list gives an
     * empty array.
     */
    public int add(List<FormQuestionItem> data) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] tables = new ContentValues[data.size()];
        for (int i = 0; i < data.size(); i++) {
            FormQuestionItem cr = data.get(i);
            ContentValues values = new ContentValues();
            values.put(COL_ID, cr.getId());
            values.put(COL_QUEST_ID, cr.getQuestionId());
            values.put(COL_VALUE, cr.getTitle());
            // getTitle fills the value column and getItemValue fills the text column;
            // getFormFromCursor maps them back the same way.
            values.put(COL_TEXT, cr.getItemValue());
            values.put(COL_PERE_ID, cr.getItemIdPere());
            values.put(COL_ITEM_TYPE, cr.getItemType());
            values.put(COL_FORM_ID, cr.getFormId());
            tables[i] = values;
        }

        return mContext.getContentResolver().bulkInsert(uri, tables);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nb = mContext.getContentResolver().delete(uri, null, null);
        return nb > 0;
    }

    public boolean remove(long formId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Because the form id is a long, it is concatenated straight into the selection with no
        // arguments, e.g. 12 gives "form_id=12".
        int nb = mContext.getContentResolver().delete(uri, COL_FORM_ID + "=" + formId, null);
        return nb > 0;
    }

    public ArrayList<FormQuestionItem> getAll() {
        ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        while (c.moveToNext()) {
            formQuestionItems.add(getFormFromCursor(c));
        }
        c.close();
        return formQuestionItems;
    }

    /**
     * Matches on quest_id only, so items sharing a question id come back whatever their form_id.
     * String.valueOf turns a null quest_id into the text "null", which never matches a NULL
     * column.
     */
    public ArrayList<FormQuestionItem> getAnswers(String quest_id) {
        ArrayList<FormQuestionItem> formQuestionItems = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_QUEST_ID + "=?",
                new String[]{String.valueOf(quest_id)}, null);
        while (c.moveToNext()) {
            formQuestionItems.add(getFormFromCursor(c));
        }
        c.close();
        return formQuestionItems;
    }

    /**
     * Reads back only id, value, text, pere_id and item_type. quest_id and form_id stay unset on
     * the returned item even though add stores them. Columns are found by name, so their order in
     * the result does not matter.
     */
    private FormQuestionItem getFormFromCursor(Cursor c) {
        FormQuestionItem cr = new FormQuestionItem();
        cr.setId(c.getString(c.getColumnIndex(COL_ID)));
        cr.setTitle(c.getString(c.getColumnIndex(COL_VALUE)));
        cr.setItemValue(c.getString(c.getColumnIndex(COL_TEXT)));
        cr.setItemIdPere(c.getString(c.getColumnIndex(COL_PERE_ID)));
        cr.setItemType(c.getString(c.getColumnIndex(COL_ITEM_TYPE)));
        return cr;
    }
}
