/*
 * Keeps one row per saved form response in placeapp_pro_form_save, accessed through the content
 * provider. The add overloads upsert on the response id when a non-empty one is given and
 * otherwise insert, returning the local row id. The update methods then change the date, response
 * id, status or exchange flag by that local id. getAll joins each saved row with its form
 * definition from FormsTableAdapter, and remove deletes a row together with its answers through
 * FormQuestionAnswersTableAdapter.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.Form;

import java.util.ArrayList;
import java.util.Date;

public class FormsSaveTableAdapter {

    /**
     * Appended to ContentProviderDB.CONTENT_URI to address this table through the provider.
     */
    public static final String TABLE_NAME = "placeapp_pro_form_save";

    /**
     * The autoincrement placeapp_pro_id is the save id that add returns and that the update and
     * remove methods take. Status, exchange and date default to 0 when an insert omits them; the
     * add overloads other than the last one leave exchange unset, so it is 0 on insert.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
            "(placeapp_pro_id integer " +
            " primary key autoincrement, placeapp_pro_form_id integer," +
            "placeapp_pro_response_id text, placeapp_pro_status integer default 0, " +
            "placeapp_pro_exchange integer default 0, placeapp_pro_date integer default 0, placeapp_pro_scan_result text)";

    /**
     * Used only to reach the ContentResolver.
     */
    private Context mContext;

    public FormsSaveTableAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Counts rows whose response id is null or an empty string. The count(*) projection yields one
     * row with the count in column 0, and moveToFirst guards the read, leaving 0 if no row comes
     * back.
     */
    public int getSavedFormCount(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri
                , new String[]{"count(*)"}
                , "placeapp_pro_response_id IS NULL OR placeapp_pro_response_id=''"
                , null
                , null);

        int count = 0;

        if(cursor.moveToFirst())
            count = cursor.getInt(0);

        cursor.close();

        return count;
    }

    /**
     * Records a save with the current time and status 0. A non-empty responseId that already
     * exists updates that row, overwriting form id, date and status, and returns its id; otherwise
     * a new row is inserted. Example: if responseId "r1" is already stored at row 7, this returns
     * 7. With a null responseId it inserts, and if the returned Uri ends in 12, it returns 12.
     */
    public long add(long formId, String responseId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_form_id", formId);
        values.put("placeapp_pro_response_id", responseId);
        // Date.getTime gives milliseconds since the epoch, the unit stored in placeapp_pro_date
        // and sorted on by getAll.
        values.put("placeapp_pro_date", new Date().getTime());
        values.put("placeapp_pro_status", 0);

        // With a null responseId this selection binds an empty string, and the length check below
        // sends it to insert anyway.
        Cursor cursor = mContext.getContentResolver().query(uri
                , new String[]{"placeapp_pro_id"}
                , "placeapp_pro_response_id=?"
                , new String[]{responseId == null ? "" : responseId}
                , null);

        // The responseId checks run before moveToFirst, so an empty id never reaches the update
        // branch, even when other rows hold an empty response id.
        if(responseId != null && responseId.length() > 0 && cursor.moveToFirst()) {
            mContext.getContentResolver().update(uri, values, "placeapp_pro_response_id=?", new String[]{responseId});
            // The update touches every row with this response id, but only the first matching
            // row's id from the lookup cursor is returned.
            long id = cursor.getLong(0);
            cursor.close();
            return id;
        }
        else{
            // Returns the new row id, parsed from the last path segment of the Uri that insert
            // hands back.
            uri = mContext.getContentResolver().insert(uri, values);
            cursor.close();
            return Long.parseLong(uri.getLastPathSegment());
        }
    }

    /**
     * Same upsert as add(formId, responseId), but it also stores scanResult. A null scanResult is
     * written as null on both insert and update.
     */
    public long add(long formId, String responseId, String scanResult){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_form_id", formId);
        values.put("placeapp_pro_response_id", responseId);
        values.put("placeapp_pro_scan_result", scanResult);
        values.put("placeapp_pro_date", new Date().getTime());
        values.put("placeapp_pro_status", 0);

        Cursor cursor = mContext.getContentResolver().query(uri
                , new String[]{"placeapp_pro_id"}
                , "placeapp_pro_response_id=?"
                , new String[]{responseId == null ? "" : responseId}
                , null);

        if(responseId != null && responseId.length() > 0 && cursor.moveToFirst()) {
            mContext.getContentResolver().update(uri, values, "placeapp_pro_response_id=?", new String[]{responseId});
            long id = cursor.getLong(0);
            cursor.close();
            return id;
        }
        else{
            uri = mContext.getContentResolver().insert(uri, values);
            cursor.close();
            return Long.parseLong(uri.getLastPathSegment());
        }
    }

    /**
     * Same as the three-argument add, but the caller-chosen status replaces 0 on both insert and
     * update.
     */
    public long add(long formId, String responseId, String scanResult, int status){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_form_id", formId);
        values.put("placeapp_pro_response_id", responseId);
        values.put("placeapp_pro_scan_result", scanResult);
        values.put("placeapp_pro_date", new Date().getTime());
        values.put("placeapp_pro_status", status);

        Cursor cursor = mContext.getContentResolver().query(uri
                , new String[]{"placeapp_pro_id"}
                , "placeapp_pro_response_id=?"
                , new String[]{responseId == null ? "" : responseId}
                , null);

        if(responseId != null && responseId.length() > 0 && cursor.moveToFirst()) {
            mContext.getContentResolver().update(uri, values, "placeapp_pro_response_id=?", new String[]{responseId});
            long id = cursor.getLong(0);
            cursor.close();
            return id;
        }
        else{
            uri = mContext.getContentResolver().insert(uri, values);
            cursor.close();
            return Long.parseLong(uri.getLastPathSegment());
        }
    }

    /**
     * Variant that takes the exchange flag and the date from the caller instead of using the
     * current time, so a given date is stored as is on both insert and update.
     */
    public long add(long formId, String responseId, String scanResult, int status, boolean isExchange, long date){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_form_id", formId);
        values.put("placeapp_pro_response_id", responseId);
        values.put("placeapp_pro_scan_result", scanResult);
        values.put("placeapp_pro_status", status);
        // The boolean goes into an integer column; getAll reads a stored 1 as true.
        values.put("placeapp_pro_exchange", isExchange);
        values.put("placeapp_pro_date", date);

        Cursor cursor = mContext.getContentResolver().query(uri
                , new String[]{"placeapp_pro_id"}
                , "placeapp_pro_response_id=?"
                , new String[]{responseId == null ? "" : responseId}
                , null);

        if(responseId != null && responseId.length() > 0 && cursor.moveToFirst()) {
            mContext.getContentResolver().update(uri, values, "placeapp_pro_response_id=?", new String[]{responseId});
            long id = cursor.getLong(0);
            cursor.close();
            return id;
        }
        else{
            uri = mContext.getContentResolver().insert(uri, values);
            cursor.close();
            return Long.parseLong(uri.getLastPathSegment());
        }
    }

    /**
     * Changes only the date of the row with this save id; all other columns keep their values.
     */
    public void updateSubmitDate(long saveId, long time){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_date", time);

        mContext.getContentResolver().update(uri, values, "placeapp_pro_id=?", new String[]{String.valueOf(saveId)});
    }

    /**
     * Setting a response id also sets status to 1. Once responseId is non-empty, the row no longer
     * counts in getSavedFormCount.
     */
    public void updateResponseId(long saveId, String responseId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_response_id", responseId);
        values.put("placeapp_pro_status", 1);

        mContext.getContentResolver().update(uri, values, "placeapp_pro_id=?", new String[]{String.valueOf(saveId)});
    }

    /**
     * Writes any status value as given, with no range check; other columns are unchanged.
     */
    public void updateStatus(long saveId, int status){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_status", status);

        mContext.getContentResolver().update(uri, values, "placeapp_pro_id=?", new String[]{String.valueOf(saveId)});
    }

    /**
     * Deletes every save row and returns false if none were deleted. Answers linked to these saves
     * are not removed here, unlike in remove.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Deletes one save. If that row has a non-empty response id, clear() is first called on a
     * FormExchangesTableAdapter. The row is then deleted, and
     * FormQuestionAnswersTableAdapter.remove(saveId) runs whether or not a row was found. Returns
     * true only when the save row itself was deleted.
     */
    public boolean remove(long saveId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // The response id must be read before the delete below, because the row no longer exists
        // afterwards.
        Cursor responseCursor = mContext.getContentResolver().query(uri, new String[]{"placeapp_pro_response_id"}, "placeapp_pro_id=?"
                , new String[]{String.valueOf(saveId)}, null);
        if(responseCursor.moveToNext()){
            if(!TextUtils.isEmpty(responseCursor.getString(0)))
                new FormExchangesTableAdapter(mContext).clear();
        }
        responseCursor.close();

        int value = mContext.getContentResolver().delete(uri
                , "placeapp_pro_id=?"
                , new String[]{String.valueOf(saveId)});
        FormQuestionAnswersTableAdapter answersTableAdapter = new FormQuestionAnswersTableAdapter(mContext);
        answersTableAdapter.remove(saveId);
        return value > 0;
    }

    /**
     * Lists saves newest first by placeapp_pro_date and copies title, type, description and logo
     * from the stored form definition. A save whose form id is missing from the forms table is
     * skipped, so the list can be shorter than the table.
     */
    public ArrayList<Form> getAll(){

        ArrayList<Form> forms = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_date desc");
        // One forms adapter is reused for all rows, and each row costs one extra getForm query.
        FormsTableAdapter formsTableAdapter = new FormsTableAdapter(mContext);

        while (cursor.moveToNext()){

            Form form = new Form();
            form.setSavedId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
            form.setScanResult(cursor.getString(cursor.getColumnIndex("placeapp_pro_scan_result")));
            form.setResponseId(cursor.getString(cursor.getColumnIndex("placeapp_pro_response_id")));
            form.setId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_form_id")));
            form.setStatus(cursor.getInt(cursor.getColumnIndex("placeapp_pro_status")));
            // The exchange column is an integer, so only the value 1 maps to true.
            form.setEchange(cursor.getInt(cursor.getColumnIndex("placeapp_pro_exchange")) == 1);
            form.setResponseDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_date")));
            form.setStatus(cursor.getInt(cursor.getColumnIndex("placeapp_pro_status")));

            Form formFromDb = formsTableAdapter.getForm(form.getId());

            if(formFromDb != null){
                form.setTitle(formFromDb.getTitle());
                form.setType(formFromDb.getType());
                form.setDescription(formFromDb.getDescription());
                form.setLogo(formFromDb.getLogo());
                forms.add(form);
            }
        }

        cursor.close();
        return forms;
    }

    /**
     * Returns the response id for a save, or null when no row matches or the stored column is
     * null.
     */
    public String getResponseId(long savedId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_pro_id=" + savedId, null, null);
        String responseId = null;
        if(cursor.moveToFirst())
            responseId = cursor.getString(cursor.getColumnIndex("placeapp_pro_response_id"));

        cursor.close();
        return responseId;
    }

    /**
     * Updates the exchange flag and the date together, leaving status and response id unchanged.
     */
    public void updateExchangeAndDate(long saveId, boolean isExchange, long time){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues values = new ContentValues();
        values.put("placeapp_pro_exchange", isExchange);
        values.put("placeapp_pro_date", time);

        mContext.getContentResolver().update(uri, values, "placeapp_pro_id=?", new String[]{String.valueOf(saveId)});
    }
}
