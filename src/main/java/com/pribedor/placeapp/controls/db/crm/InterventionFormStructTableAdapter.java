/*
 * Saves and loads the named structure entries of forms. Each row holds an entry's name, its item
 * id and the form it belongs to. add writes a list in bulk, clear empties the table, and
 * getByFormId rebuilds the entries of one form. Like the other adapters in this package, it goes
 * through the content provider and uses a lazily created shared instance.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AuditFormStructure;

import java.util.ArrayList;
import java.util.List;

public class InterventionFormStructTableAdapter {
    private Context mContext;

    public static String COL_NAME = "name";
    public static String COL_FORM_ID = "form_id";
    public static String COL_STRUCT_ITEM_ID = "item_id";

    public static final String TABLE_NAME = "intervention_form_struct";
    /**
     * There is no primary key, so adding the same structures twice keeps duplicate rows.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COL_NAME + " text, "
                    + COL_STRUCT_ITEM_ID + " integer,"
                    + COL_FORM_ID + " integer)";

    private static InterventionFormStructTableAdapter mInstance;

    public static InterventionFormStructTableAdapter getInstance(Context context) {
        if (mInstance == null) mInstance = new InterventionFormStructTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    private InterventionFormStructTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Unlike the other adapters, the form id comes from each structure rather than from a
     * parameter, so one call can store entries of several forms.
     */
    public int add(List<AuditFormStructure> structures) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] dataToInsert = new ContentValues[structures.size()];
        for (int i = 0; i < structures.size(); i++) {
            AuditFormStructure structure = structures.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_NAME, structure.getName());
            cv.put(COL_STRUCT_ITEM_ID, structure.getId());
            cv.put(COL_FORM_ID, structure.getFormId());
            dataToInsert[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, dataToInsert);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<AuditFormStructure> getByFormId(long formId) {
        ArrayList<AuditFormStructure> result = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // formId is bound as a string. Because form_id is an integer column, SQLite converts "12"
        // to 12 before comparing, so the match is numeric.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=?", new String[] {String.valueOf(formId)}, null);
        while (cursor.moveToNext()) {
            AuditFormStructure structure = new AuditFormStructure();
            // The form id is set from the argument, since every returned row matched it. The item
            // id is read as a long to match the integer column.
            structure.setFormId(formId);
            structure.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
            structure.setId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID)));
            result.add(structure);
        }
        cursor.close();
        return result;
    }
}
