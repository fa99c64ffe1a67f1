/*
 * Persists tours through the app's content provider and reads them back as Tour objects, with
 * every call going through a shared instance that holds the application context and a table URI
 * built from ContentProviderDB.CONTENT_URI. Writers upsert whole tours or patch single columns,
 * the updated flag or the error message, by tour code. Readers filter by error, by the updated
 * flag or by open state, and all of them map rows with getTourFromCursor. clearNotUpdatedTour and
 * getUpdatedTour share one subquery over the report and cardLife tables that ties a tour to
 * flagged or uncoded reports and card-life entries.
 */
package com.pribedor.placeapp.controls.db.tournee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.tournee.Tour;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class TourTableAdapter  {

    public static final String TABLE_NAME = "tour";

    public static String COL_CODE = "code";
    public static String COL_DESCRIPTION = "description";
    public static String COL_BEGIN_DATE = "beginDate";
    public static String COL_END_DATE = "endDate";
    public static String COL_BEGIN_PK = "beginPK";
    public static String COL_END_PK = "endPK";
    public static String COL_WOCLASS = "woclass";
    public static String COL_WAYCODE = "wayCode";
    public static String COL_WAY_DESCRIPTION = "wayDescription";
    public static String COL_LINE_CODE = "lineCode";
    public static String COL_LINE_DESCRIPTION = "lineDescription";
    public static String COL_SITE_ID = "site_id";
    public static String COL_IS_UPDATED = "is_updated";
    public static String COL_IS_END = "is_end";
    public static String COL_ERROR = "error_message";
    public static String COL_DOMAIN = "domain";

    /**
     * The code is the primary key, so there is at most one row per tour; dates, PKs and both flags
     * default to 0, and getNotEndedTour uses a begin date of 0 to leave a tour out.
     */
    public static final String CREATE_TABLE =
                    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COL_CODE + " text primary key, " +
                    COL_DESCRIPTION + " text, " +
                    COL_BEGIN_DATE + " integer default 0," +
                    COL_END_DATE + " integer default 0," +
                    COL_BEGIN_PK + " float default 0," +
                    COL_END_PK + " float default 0," +
                    COL_WOCLASS + " text," +
                    COL_LINE_CODE + " text," +
                    COL_LINE_DESCRIPTION + " text," +
                    COL_WAYCODE + " text," +
                    COL_WAY_DESCRIPTION + " text," +
                    COL_SITE_ID + " text, " +
                    COL_IS_UPDATED + " integer default 0, " +
                    COL_IS_END + " integer default 0, " +
                    COL_ERROR + " text," +
                    COL_DOMAIN + " text)";

    private Context mContext;

    private static TourTableAdapter mInstance;

    private TourTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first caller's context fixes the instance; later contexts are ignored.
     */
    public static TourTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TourTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Upserts by code: an update keyed on the code runs first, and only when it changes no row are
     * the values inserted as a new row.
     */
    public void addOrUpdate(Tour tour) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String where = COL_CODE + "=?";
        String[] whereParams = {tour.getCode()};

        ContentValues cv = new ContentValues();
        cv.put(COL_CODE, tour.getCode());
        cv.put(COL_DESCRIPTION, tour.getDescription());
        cv.put(COL_BEGIN_DATE, tour.getBeginDate());
        cv.put(COL_END_DATE, tour.getEndDate());
        cv.put(COL_BEGIN_PK, tour.getBeginPK());
        cv.put(COL_END_PK, tour.getEndPK());
        cv.put(COL_WOCLASS, tour.getWoclass());
        cv.put(COL_LINE_CODE, tour.getLineCode());
        cv.put(COL_LINE_DESCRIPTION, tour.getLineDescription());
        cv.put(COL_WAYCODE, tour.getWayCode());
        cv.put(COL_WAY_DESCRIPTION, tour.getWayDescription());
        cv.put(COL_SITE_ID, tour.getSiteId());
        cv.put(COL_ERROR, tour.getError());
        cv.put(COL_IS_END, tour.isEnd());
        cv.put(COL_DOMAIN, tour.getDomainCode());

        // The flag is written only when set, so this method never turns a stored 1 back to 0. For
        // example, stored 1 and isUpdated() false leaves 1; a new row with a false flag gets the
        // column default 0. Only setUpdated can clear it.
        if (tour.isUpdated()) {
            cv.put(COL_IS_UPDATED, 1);
        }

        if (mContext.getContentResolver().update(uri, cv, where, whereParams) == 0) {
            mContext.getContentResolver().insert(uri, cv);
        } else {
            mContext.getContentResolver().update(uri, cv, where, whereParams);
        }
    }

    /**
     * Writes the flag both ways, 1 or 0; an unknown code updates nothing and inserts nothing.
     */
    public void setUpdated(String code, boolean isUpdated) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String where = COL_CODE + "=?";
        String[] whereParams = {code};

        ContentValues cv = new ContentValues();

        cv.put(COL_IS_UPDATED, isUpdated ? 1:0);

        mContext.getContentResolver().update(uri, cv, where, whereParams);
    }

    /**
     * Passing null stores NULL, which drops the tour out of getErrorTours; any non-null string
     * keeps it there.
     */
    public void updateError(String code, String error) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String where = COL_CODE + "=?";
        String[] whereParams = {code};

        ContentValues cv = new ContentValues();

        cv.put(COL_ERROR, error);

        mContext.getContentResolver().update(uri, cv, where, whereParams);
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int deleted = mContext.getContentResolver().delete(uri, null, null);

        return deleted > 0;
    }

    /**
     * Deletes only the row with that code and returns true when it existed.
     */
    public boolean remove(String tourCode) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String where = COL_CODE + "=?";
        String[] whereParams = {tourCode};

        int deleted = mContext.getContentResolver().delete(uri, where, whereParams);

        return deleted > 0;
    }

    /**
     * Sorted by the code as text, so for example T10 comes before T2.
     */
    public ArrayList<Tour> getAll() {
        ArrayList<Tour> tours = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String sortOrder = COL_CODE;

        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, sortOrder);

        while (cursor.moveToNext()) {
            tours.add(getTourFromCursor(cursor));
        }

        cursor.close();

        return tours;
    }

    /**
     * Returns only the code column in ascending order; as the primary key it holds no duplicates,
     * and the LinkedHashSet keeps the cursor order.
     */
    public Set<String> getCodes() {
        Set<String> codes = new LinkedHashSet<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String[] projection = {COL_CODE};
        String sortOrder = COL_CODE;

        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, sortOrder);

        while (cursor.moveToNext()) {
            codes.add(cursor.getString(0));
        }

        cursor.close();

        return codes;
    }

    /**
     * Selects tours whose error column holds a value, as written by addOrUpdate or updateError.
     */
    public ArrayList<Tour> getErrorTours() {
        ArrayList<Tour> tours = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String where = COL_ERROR + " IS NOT NULL";
        String sortOrder = COL_CODE;

        Cursor cursor = mContext.getContentResolver().query(uri, null, where, null, sortOrder);

        while (cursor.moveToNext()) {
            tours.add(getTourFromCursor(cursor));
        }

        cursor.close();

        return tours;
    }


    /**
     * Deletes tours whose updated flag is 0, unless their code is among the tour codes of reports
     * that are flagged updated, have no code, or have an id referenced by a card-life entry that
     * is flagged updated or has no code. The table names report and cardLife are written
     * literally, while their column names come from the other adapters.
     */
    public ArrayList<Tour> clearNotUpdatedTour() {
        ArrayList<Tour> tours = new ArrayList<>();

        // For example, a tour with flag 0 whose only report has flag 0 is still kept if a
        // card-life row with flag 1 carries that report's id as its local report id.
        String where = COL_IS_UPDATED + "=0 AND "
                       + COL_CODE +" NOT IN (" +
                            "SELECT DISTINCT " + ReportTableAdapter.COL_TOUR_CODE + " FROM report" +
                            " WHERE " + ReportTableAdapter.COL_IS_UPDATED + "=1 " +
                            " OR " + ReportTableAdapter.COL_CODE + " IS NULL "+
                            " OR " + ReportTableAdapter.COL_ID + " IN (" +
                                "SELECT DISTINCT " + CardLifeTableAdapter.COL_LOCAL_REPORT_ID +
                                " FROM cardLife" +
                                " WHERE " + CardLifeTableAdapter.COL_IS_UPDATED + "=1" +
                                " OR " + CardLifeTableAdapter.COL_CODE +" IS NULL" +
                            ")" +
                           ")";


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        mContext.getContentResolver().delete(uri, where, null);

        return tours;
    }

    /**
     * Selects the tours clearNotUpdatedTour would keep: the flag is 1, or the code comes out of
     * the same report subquery. No sort order is passed.
     */
    public ArrayList<Tour> getUpdatedTour() {
        ArrayList<Tour> tours = new ArrayList<>();

        String where = COL_IS_UPDATED + "=1 OR "
                + COL_CODE +" IN (" +
                    "SELECT DISTINCT " + ReportTableAdapter.COL_TOUR_CODE + " FROM report" +
                    " WHERE " + ReportTableAdapter.COL_IS_UPDATED + "=1 " +
                    " OR " + ReportTableAdapter.COL_CODE + " IS NULL "+
                    " OR " + ReportTableAdapter.COL_ID + " IN (" +
                    "SELECT DISTINCT " + CardLifeTableAdapter.COL_LOCAL_REPORT_ID +
                    " FROM cardLife" +
                    " WHERE " + CardLifeTableAdapter.COL_IS_UPDATED + "=1" +
                    " OR " + CardLifeTableAdapter.COL_CODE +" IS NULL" +
                    ")" +
                    ")";

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor cursor = mContext.getContentResolver().query(uri, null, where, null, null);

        while (cursor.moveToNext()) {
            tours.add(getTourFromCursor(cursor));
        }

        cursor.close();

        return tours;
    }

    /**
     * A tour never started keeps the default begin date 0 and is left out, as is any ended tour
     * whatever its dates.
     */
    public ArrayList<Tour> getNotEndedTour() {
        ArrayList<Tour> tours = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        String where = COL_BEGIN_DATE + ">0 AND " + COL_IS_END + "==0";

        Cursor cursor = mContext.getContentResolver().query(uri, null, where, null, null);

        while (cursor.moveToNext()) {
            tours.add(getTourFromCursor(cursor));
        }

        cursor.close();

        return tours;
    }

    /**
     * Looks each column up by name, so the cursor must include all of them, as the unprojected
     * queries here do; both flags become true only when the stored value is exactly 1.
     */
    public Tour getTourFromCursor(Cursor cursor) {
        Tour tour = new Tour();

        tour.setCode(cursor.getString(cursor.getColumnIndex(COL_CODE)));
        tour.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
        tour.setBeginDate(cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE)));
        tour.setEndDate(cursor.getLong(cursor.getColumnIndex(COL_END_DATE)));
        tour.setBeginPK(cursor.getFloat(cursor.getColumnIndex(COL_BEGIN_PK)));
        tour.setEndPK(cursor.getFloat(cursor.getColumnIndex(COL_END_PK)));
        tour.setWoclass(cursor.getString(cursor.getColumnIndex(COL_WOCLASS)));
        tour.setLineCode(cursor.getString(cursor.getColumnIndex(COL_LINE_CODE)));
        tour.setLineDescription(cursor.getString(cursor.getColumnIndex(COL_LINE_DESCRIPTION)));
        tour.setWayCode(cursor.getString(cursor.getColumnIndex(COL_WAYCODE)));
        tour.setWayDescription(cursor.getString(cursor.getColumnIndex(COL_WAY_DESCRIPTION)));
        tour.setSiteId(cursor.getString(cursor.getColumnIndex(COL_SITE_ID)));
        tour.setUpdated(cursor.getInt(cursor.getColumnIndex(COL_IS_UPDATED)) == 1);
        tour.setEnd(cursor.getInt(cursor.getColumnIndex(COL_IS_END)) == 1);
        tour.setError(cursor.getString(cursor.getColumnIndex(COL_ERROR)));
        tour.setDomainCode(cursor.getString(cursor.getColumnIndex(COL_DOMAIN)));

        return tour;
    }
}
