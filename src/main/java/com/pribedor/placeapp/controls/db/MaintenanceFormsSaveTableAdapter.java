/*
 * Records saved forms per user in a provider-backed table whose own autoincrement id is separate
 * from the form's id. add inserts a saved form and returns that generated id, and delete removes
 * one saved copy by it. getAll lists a user's saved forms by date, and clear empties the table.
 * getAll sets the generated id on each Form as its saved id, which is the value delete expects.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;

public class MaintenanceFormsSaveTableAdapter {

    public static final String TABLE_NAME = "placeapp_pro_maintenance_form";

    /**
     * placeapp_pro_id is generated by SQLite, so several saved copies of the same form id can
     * coexist. The user id is kept as text, matching the String parameters.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " ("
            + "placeapp_pro_id" + " integer "+ " primary key autoincrement" + ", "
            + "placeapp_pro_form_id" + " integer"+ ", "
            + "placeapp_pro_user_id" + " text"+ ", "
            + "placeapp_pro_title" + " text"+ ", "
            + "placeapp_pro_date" + " integer"+ ", "
            + "placeapp_pro_scan_result" + " text)";

    private Context mContext;


    public MaintenanceFormsSaveTableAdapter(Context context){
        mContext = context;
    }


    /**
     * Returns the new row id parsed from the last segment of the Uri the provider returns;
     * Long.parseLong throws NumberFormatException if that segment is not a number.
     */
    public long add(Form form, String userId){

        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        ContentValues cv = new ContentValues();
        cv.put( "placeapp_pro_form_id", form.getId() );
        cv.put("placeapp_pro_user_id", userId);
        cv.put("placeapp_pro_title", form.getTitle());
        cv.put("placeapp_pro_date", form.getResponseDate());
        cv.put("placeapp_pro_scan_result", form.getScanResult());
        Uri insertedUri = mContext.getContentResolver().insert(uri, cv);
        return Long.parseLong(insertedUri.getLastPathSegment());

    }


    public boolean clear(){
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        int delete = mContext.getContentResolver().delete( uri, null, null );
        return (delete > 0);
    }
    /**
     * id is the generated placeapp_pro_id, the saved id, not the form id.
     */
    public boolean delete(long id){
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        int delete = mContext.getContentResolver().delete( uri, "placeapp_pro_id="+id, null );
        return (delete > 0);
    }

    /**
     * Sorts by date with SQLite's default ascending direction, so the oldest saved form comes
     * first. Each Form gets both its form id and the saved row id.
     */
    public ArrayList<Form> getAll(String userId){
        ArrayList<Form> forms = new ArrayList<Form>();
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_user_id=?", new String[]{userId}, "placeapp_pro_date");
        while (cursor.moveToNext()) {
            Form form = new Form();
            form.setId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_form_id")));
            form.setSavedId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
            form.setResponseDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_date")));
            form.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
            form.setScanResult(cursor.getString(cursor.getColumnIndex("placeapp_pro_scan_result")));
            forms.add(form);
        }
        cursor.close();

        return forms;
    }
}
