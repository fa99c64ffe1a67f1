/*
 * Stores and reads tour submission error records through the app's content provider, in one table
 * whose rows hold a tour code, the submitted body, the server response and a submit timestamp.
 * Each operation builds the same table URI from ContentProviderDB.CONTENT_URI and goes through the
 * ContentResolver of a context held by one lazily created shared instance. getAll and getCodes
 * walk a cursor sorted by body, and getTourFromCursor turns each row into a TourError.
 */
package com.pribedor.placeapp.controls.db.tournee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.tournee.TourError;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class TourErrorTableAdapter {
    public static final String TABLE_NAME = "error";

    public static String COL_CODE_TOUR = "code";
    public static String COL_BODY = "body";
    public static String COL_SUBMIT_DATE = "error";
    public static String COL_RESPONSE = "response";

    /**
     * The body, not the tour code, is the primary key, so several errors may share one tour code
     * while two rows with the same body collide; the submit date column defaults to 0 for rows
     * written without it.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COL_BODY + " text primary key, " +
                    COL_CODE_TOUR + " text, " +
                    COL_RESPONSE + " text, " +
                    COL_SUBMIT_DATE + " integer default 0" +
                    ")";

    private Context mContext;

    private static TourErrorTableAdapter mInstance;

    private TourErrorTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context fixes the instance, and only its application context is kept;
     * contexts passed on later calls are ignored.
     */
    public static TourErrorTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TourErrorTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    public void add(String tourCode, String body, String response, long submitDate) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues cv = new ContentValues();
        cv.put(COL_CODE_TOUR, tourCode);
        cv.put(COL_BODY, body);
        cv.put(COL_RESPONSE, response);
        cv.put(COL_SUBMIT_DATE, submitDate);

        mContext.getContentResolver().insert(uri, cv);
    }

    /**
     * Returns true only if at least one row was deleted, so clearing an empty table yields false.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleted = mContext.getContentResolver().delete(uri, null, null);

        return deleted > 0;
    }

    /**
     * Matches on the tour code column, so every error row stored for that tour is deleted at once;
     * returns false when none matched.
     */
    public boolean remove(String errorCode) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String where = COL_CODE_TOUR + "=?";
        String[] whereParams = {errorCode};

        int deleted = mContext.getContentResolver().delete(uri, where, whereParams);

        return deleted > 0;
    }

    public ArrayList<TourError> getAll() {
        ArrayList<TourError> errors = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String sortOrder = COL_BODY;

        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, sortOrder);

        while (cursor.moveToNext()) {
            errors.add(getTourFromCursor(cursor));
        }

        cursor.close();

        return errors;
    }

    /**
     * Collects the body column of each row in ascending body order, and the LinkedHashSet keeps
     * that order.
     */
    public Set<String> getCodes() {
        Set<String> codes = new LinkedHashSet<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String[] projection = {COL_BODY};
        String sortOrder = COL_BODY;

        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, sortOrder);

        while (cursor.moveToNext()) {
            codes.add(cursor.getString(0));
        }

        cursor.close();

        return codes;
    }

    /**
     * Looks columns up by name, so the cursor must carry all four columns, as the unprojected
     * query in getAll does.
     */
    public TourError getTourFromCursor(Cursor cursor) {
        TourError error = new TourError();

        error.setTourCode(cursor.getString(cursor.getColumnIndex(COL_CODE_TOUR)));
        error.setBody(cursor.getString(cursor.getColumnIndex(COL_BODY)));
        error.setDate(cursor.getLong(cursor.getColumnIndex(COL_SUBMIT_DATE)));
        error.setReponse(cursor.getString(cursor.getColumnIndex(COL_RESPONSE)));

        return error;
    }
}
