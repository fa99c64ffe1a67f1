/*
 * Stores plans that link a contact id to a calendar day, kept as yyyy-MM-dd text, through the
 * content provider. ContactTableAdapter also uses the shared DATE_FORMATTER to build the date it
 * matches against plan_date. Writes and reads must keep the same format, or lookups will find no
 * rows.
 */
package com.pribedor.placeapp.controls.db.oncall;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlaneTableAdapter {

    public static final String TABLE_NAME = "plans";

    public static String COL_CONTACT_ID = "contact_id";
    public static String COL_DATE = "plan_date";

    /**
     * Formats in the device's default time zone, so the day a timestamp maps to depends on that
     * zone.
     */
    public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd");

    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ("
            + COL_CONTACT_ID + " integer, "
            + COL_DATE + " text"
            + ")";

    //******Singleton********

    private Context mContext;

    private static PlaneTableAdapter mInstance;

    private PlaneTableAdapter(Context context) {
        mContext = context;
    }

    public static PlaneTableAdapter getInstance(Context context) { // context = getApplicationContext() to avoid leak
        if (mInstance == null) {
            mInstance = new PlaneTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    public int add(List<Pair<Long, Long>> contactIdDates) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] values = new ContentValues[contactIdDates.size()];
        for (int i = 0; i < contactIdDates.size(); i++) {
            Pair<Long, Long> pair = contactIdDates.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_CONTACT_ID, pair.first);
            // The pair's second value is taken as epoch milliseconds and reduced to its day. Two
            // timestamps on the same local day give identical text.
            String date = DATE_FORMATTER.format(new Date(pair.second));
            cv.put(COL_DATE, date);
            values[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null selection removes every plan row. The result is false when none existed.
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

}
