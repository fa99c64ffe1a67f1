/*
 * Caches form definitions (id, title, description, logo, version, type) in placeapp_pro_form
 * through the content provider. add upserts by form id, getAll lists every stored form, and
 * getForm fetches one. FormsSaveTableAdapter.getAll relies on getForm to label saved responses and
 * skips saves whose form is not found here.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;

public class FormsTableAdapter {

    public static final String TABLE_NAME = "placeapp_pro_form";

    /**
     * placeapp_pro_id has no primary key or unique constraint, so the lookup in add is what keeps
     * one row per form id. The version column is declared as text and read back with getInt.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (placeapp_pro_id integer, " +
            "placeapp_pro_title text, " +
            "placeapp_pro_description text, " +
            "placeapp_pro_logo text, " +
            "placeapp_pro_version text, " +
            "placeapp_pro_type text)";

    /**
     * Used only to reach the ContentResolver.
     */
    private Context mContext;

    public FormsTableAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Updates the row with this form id if one exists and inserts otherwise. Type is put only when
     * it is non-null, so updating with a null type keeps the stored type instead of clearing it,
     * and an insert leaves that column null.
     */
    public void add(Form form){

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_id", form.getId());
        values.put("placeapp_pro_title", form.getTitle());
        values.put("placeapp_pro_description", form.getDescription());
        values.put("placeapp_pro_logo", form.getLogo());
        values.put("placeapp_pro_version", form.getFormVersion());
        if(form.getType() != null)
            values.put("placeapp_pro_type", form.getType());

        // The projection is only the id because the cursor is used just to decide between update
        // and insert.
        Cursor cursor = mContext.getContentResolver().query(uri
                , new String[]{"placeapp_pro_id"}
                , "placeapp_pro_id=" + form.getId()
                , null
                , null);
        if(cursor.moveToFirst()){
            mContext.getContentResolver().update(uri, values, "placeapp_pro_id=" + form.getId(), null);
        }
        else {
            mContext.getContentResolver().insert(uri, values);
        }

        cursor.close();
    }

    /**
     * Deletes every form row and returns false when nothing was deleted.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Returns every stored form in the provider's order, since no sort order is passed; an empty
     * table gives an empty list.
     */
    public ArrayList<Form> getAll(){

        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        while (cursor.moveToNext()){

            Form form = new Form();
            form.setId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
            form.setType(cursor.getString(cursor.getColumnIndex("placeapp_pro_type")));
            form.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
            form.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_pro_description")));
            form.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_logo")));
            // The version is read with getInt from a column declared as text.
            form.setFormVersion(cursor.getInt(cursor.getColumnIndex("placeapp_pro_version")));
            forms.add(form);
        }

        cursor.close();
        return forms;
    }

    /**
     * Returns the first row matching formId, or null if there is none. Callers such as
     * FormsSaveTableAdapter.getAll check for null.
     */
    public Form getForm(long formId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_id=?", new String[]{String.valueOf(formId)}, null);
        Form form = null;
        if(cursor.moveToFirst()){

            form = new Form();
            form.setId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
            form.setType(cursor.getString(cursor.getColumnIndex("placeapp_pro_type")));
            form.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
            form.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_pro_description")));
            form.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_pro_logo")));
            form.setFormVersion(cursor.getInt(cursor.getColumnIndex("placeapp_pro_version")));
        }

        cursor.close();
        return form;
    }
}
