/*
 * Keeps the report rows of tours in a local table reached through the app's content provider, with
 * flags that mark which rows and pictures changed locally. addOrUpdate and addOrUpdateLocal update
 * a row found by local id, or by tour code and report code, and otherwise insert a new row and
 * write its id back into the Report. updateImage1 and updateImage2 replace a picture and raise the
 * change flags, and the two setSubmitted methods lower the row flag again. Reads turn rows into
 * Reports through getReportFromCursor. The by-tour and by-id reads also attach card lifes and
 * elements from their own adapters.
 */
package com.pribedor.placeapp.controls.db.tournee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.tournee.Report;

import java.util.ArrayList;

public class ReportTableAdapter {

    public static final String TABLE_NAME = "report";
    public static String COL_ID = "id";
    public static String COL_CODE = "code";
    public static String COL_TOUR_CODE = "tour_code";
    public static String COL_BEGIN_PK = "beginPK";
    public static String COL_END_PK = "endPK";
    public static String COL_BEGIN_Y = "beginY";
    public static String COL_END_Y = "endY";
    public static String COL_DESCRIPTION = "description";
    public static String COL_LONG_DESCRIPTION = "longDescription";
    public static String COL_DOMAIN_CODE = "domainCode";
    public static String COL_LINE_CODE = "lineCode";
    public static String COL_WAY_CODE = "wayCode";
    public static String COL_CREATE_CODE = "createCode";
    public static String COL_RECEPTION_CODE = "receptionCode";
    public static String COL_URGENT_CODE = "urgentCode";
    public static String COL_REPORT_DATE = "reportDate";
    public static String COL_PICTURE1_NAME = "picture1Name";
    public static String COL_PICTURE1_PATH = "picture1Path";
    public static String COL_PICTURE2_NAME = "picture2Name";
    public static String COL_PICTURE2_PATH = "picture2Path";
    public static String COL_RECAP_ID = "recap_id";
    public static String COL_MULTI_ID = "multi_id";
    public static String COL_ORIG_RECORD_ID = "orig_record";
    public static String COL_ORIG_WOCLASS = "orig_woclass";
    public static String COL_ORIG_SITE_ID = "orig_site_id";
    public static String COL_IS_UPDATED = "isUpdated";
    public static String COL_IS_UPDATED_PIC1 = "is_updated_pic1";
    public static String COL_IS_UPDATED_PIC2 = "is_updated_pic2";
    public static String COL_LOCAL_CREATED = "local_created";

    /**
     * The position fields, the date and every flag default to 0. A row inserted without isUpdated
     * or local_created therefore reads back as not updated and not locally created.
     */
    public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" + COL_ID + " integer primary key autoincrement, "
            + COL_CODE + " text, "
            + COL_TOUR_CODE + " text, "
            + COL_BEGIN_PK + " float default 0, "
            + COL_END_PK + " float default 0, "
            + COL_BEGIN_Y + " text, "
            + COL_END_Y + " text, "
            + COL_DESCRIPTION + " text, "
            + COL_LONG_DESCRIPTION + " text, "
            + COL_DOMAIN_CODE + " text, "
            + COL_LINE_CODE + " text, "
            + COL_WAY_CODE + " text, "
            + COL_CREATE_CODE + " text, "
            + COL_RECEPTION_CODE + " text,"
            + COL_URGENT_CODE + " text,"
            + COL_REPORT_DATE + " integer default 0,"
            + COL_PICTURE1_NAME + " text,"
            + COL_PICTURE1_PATH + " text,"
            + COL_IS_UPDATED_PIC1 + " integer default 0,"
            + COL_PICTURE2_NAME + " text,"
            + COL_PICTURE2_PATH + " text,"
            + COL_IS_UPDATED_PIC2 + " integer default 0,"
            + COL_MULTI_ID + " text,"
            + COL_ORIG_RECORD_ID + " text,"
            + COL_ORIG_WOCLASS + " text,"
            + COL_ORIG_SITE_ID + " text,"
            + COL_LOCAL_CREATED + " integer default 0,"
            + COL_IS_UPDATED + " integer default 0)";

    private static ReportTableAdapter mInstance;

    private Context mContext;

    private ReportTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first call builds the instance from the application context. Later calls return the same
     * object and ignore their argument.
     */
    public static ReportTableAdapter getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new ReportTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Writes every report field except two. The id is left to the table's autoincrement.
     * local_created is also left out, so an updated row keeps its stored value and an inserted row
     * gets the default 0.
     */
    public void addOrUpdate(Report report) {

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_TOUR_CODE, report.getTourCode());
        initialValues.put(COL_CODE, report.getReportCode());
        initialValues.put(COL_BEGIN_PK, report.getBeginPK());
        initialValues.put(COL_END_PK, report.getEndPK());
        initialValues.put(COL_BEGIN_Y, report.getBeginY());
        initialValues.put(COL_END_Y, report.getEndY());
        initialValues.put(COL_DESCRIPTION, report.getDescription());
        initialValues.put(COL_LONG_DESCRIPTION, report.getLongDescription());
        initialValues.put(COL_DOMAIN_CODE, report.getDomainCode());
        initialValues.put(COL_LINE_CODE, report.getLineCode());
        initialValues.put(COL_WAY_CODE, report.getWayCode());
        initialValues.put(COL_CREATE_CODE, report.getCreateCode());
        initialValues.put(COL_RECEPTION_CODE, report.getReceptionCode());
        initialValues.put(COL_URGENT_CODE, report.getUrgentCode());
        initialValues.put(COL_REPORT_DATE, report.getReportDate());
        initialValues.put(COL_PICTURE1_NAME, report.getPicture1Name());
        initialValues.put(COL_PICTURE1_PATH, report.getPicture1Path());
        initialValues.put(COL_PICTURE2_NAME, report.getPicture2Name());
        initialValues.put(COL_PICTURE2_PATH, report.getPicture2Path());
        initialValues.put(COL_MULTI_ID, report.getMultiId());
        initialValues.put(COL_ORIG_RECORD_ID, report.getOrigRecordId());
        initialValues.put(COL_ORIG_WOCLASS, report.getWoclass());
        initialValues.put(COL_ORIG_SITE_ID, report.getOrigSiteId());
        initialValues.put(COL_IS_UPDATED_PIC1, report.isUpdatedPic1() ? 1 : 0);
        initialValues.put(COL_IS_UPDATED_PIC2, report.isUpdatedPic2() ? 1 : 0);

        // A nonzero local id means the row already exists here. It is updated by primary key and
        // always marked as updated.
        if (report.getLocalId() != 0) {

            initialValues.put(COL_IS_UPDATED, 1);
            // The selection is built by appending the numeric id, and no selection arguments are
            // passed.
            mContext.getContentResolver().update(reportUri, initialValues, COL_ID + "= " + report.getLocalId(), null);

        } else {

            // With no report code the row is marked as updated. With a code, isUpdated is left
            // out, so a matched row keeps its flag and an inserted row gets 0.
            if (report.getReportCode() == null)
                initialValues.put(COL_IS_UPDATED, 1);

            // Tries to match an existing row by tour code and report code. For example, tour T1
            // with code R5 updates that row if it exists; reportCount holds the number of rows
            // changed.
            int reportCount = mContext.getContentResolver().update(reportUri, initialValues, COL_TOUR_CODE + "=? AND " + COL_CODE + "=?", new String[]{report.getTourCode(), report.getReportCode()});

            if (reportCount == 0) {
                // Runs only when no row matched. The new row id is read from the last segment of
                // the returned URI: a URI ending in /42 gives local id 42. Later calls with this
                // Report then take the primary-key branch. Long.parseLong throws if that segment
                // is not a number.
                Uri uri = mContext.getContentResolver().insert(reportUri, initialValues);
                report.setLocalId(Long.parseLong(uri.getLastPathSegment()));
            }
        }
    }

    /**
     * Follows addOrUpdate step for step, with the same two branches and the same
     * update-then-insert fallback. It also sets local_created to 1, so rows written here read back
     * as locally created.
     */
    public void addOrUpdateLocal(Report report) {

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_TOUR_CODE, report.getTourCode());
        initialValues.put(COL_CODE, report.getReportCode());
        initialValues.put(COL_BEGIN_PK, report.getBeginPK());
        initialValues.put(COL_END_PK, report.getEndPK());
        initialValues.put(COL_BEGIN_Y, report.getBeginY());
        initialValues.put(COL_END_Y, report.getEndY());
        initialValues.put(COL_DESCRIPTION, report.getDescription());
        initialValues.put(COL_LONG_DESCRIPTION, report.getLongDescription());
        initialValues.put(COL_DOMAIN_CODE, report.getDomainCode());
        initialValues.put(COL_LINE_CODE, report.getLineCode());
        initialValues.put(COL_WAY_CODE, report.getWayCode());
        initialValues.put(COL_CREATE_CODE, report.getCreateCode());
        initialValues.put(COL_RECEPTION_CODE, report.getReceptionCode());
        initialValues.put(COL_URGENT_CODE, report.getUrgentCode());
        initialValues.put(COL_REPORT_DATE, report.getReportDate());
        initialValues.put(COL_PICTURE1_NAME, report.getPicture1Name());
        initialValues.put(COL_PICTURE1_PATH, report.getPicture1Path());
        initialValues.put(COL_PICTURE2_NAME, report.getPicture2Name());
        initialValues.put(COL_PICTURE2_PATH, report.getPicture2Path());
        initialValues.put(COL_MULTI_ID, report.getMultiId());
        initialValues.put(COL_ORIG_RECORD_ID, report.getOrigRecordId());
        initialValues.put(COL_ORIG_WOCLASS, report.getWoclass());
        initialValues.put(COL_ORIG_SITE_ID, report.getOrigSiteId());
        initialValues.put(COL_IS_UPDATED_PIC1, report.isUpdatedPic1() ? 1 : 0);
        initialValues.put(COL_IS_UPDATED_PIC2, report.isUpdatedPic2() ? 1 : 0);

        initialValues.put(COL_LOCAL_CREATED, 1);

        if (report.getLocalId() != 0) {

            initialValues.put(COL_IS_UPDATED, 1);
            mContext.getContentResolver().update(reportUri, initialValues, COL_ID + "= " + report.getLocalId(), null);

        } else {

            if (report.getReportCode() == null)
                initialValues.put(COL_IS_UPDATED, 1);

            int reportCount = mContext.getContentResolver().update(reportUri, initialValues, COL_TOUR_CODE + "=? AND " + COL_CODE + "=?", new String[]{report.getTourCode(), report.getReportCode()});

            if (reportCount == 0) {
                Uri uri = mContext.getContentResolver().insert(reportUri, initialValues);
                report.setLocalId(Long.parseLong(uri.getLastPathSegment()));
            }
        }
    }

    public boolean clear() {
        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Passes no selection, so every report of every tour is deleted. Returns true only if at
        // least one row was removed.
        return mContext.getContentResolver().delete(reportUri, null, null) > 0;
    }

    public boolean clear(String tourCode) {
        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes only the rows of one tour. remove below runs the same delete and returns the
        // same result.
        return mContext.getContentResolver().delete(reportUri, COL_TOUR_CODE + "=?", new String[]{tourCode}) > 0;
    }

    public boolean remove(String tourCode) {
        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(reportUri, COL_TOUR_CODE + "=?", new String[]{tourCode}) > 0;
    }

    /**
     * Marks the row with this local id as submitted. It clears the row's updated flag and sets its
     * report code to an empty string, and leaves both picture flags as they are.
     */
    public void setSubmitted(long reportLocalId) {

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_IS_UPDATED, 0);
        initialValues.put(COL_CODE, "");

        mContext.getContentResolver().update(reportUri, initialValues, COL_ID + "= " + reportLocalId, null);
    }

    /**
     * Replaces the first picture's name and path. It raises both the row's updated flag and the
     * first picture's own flag, so the row and this picture both read back as changed.
     */
    public void updateImage1(long reportLocalId, String pictureName, String picturePath) {

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_PICTURE1_NAME, pictureName);
        initialValues.put(COL_PICTURE1_PATH, picturePath);
        initialValues.put(COL_IS_UPDATED, 1);
        initialValues.put(COL_IS_UPDATED_PIC1, 1);

        mContext.getContentResolver().update(reportUri, initialValues,  COL_ID + "=" + reportLocalId, null);
    }

    /**
     * Does the same as updateImage1 for the second picture and its own flag.
     */
    public void updateImage2(long reportLocalId, String pictureName, String picturePath) {

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_PICTURE2_NAME, pictureName);
        initialValues.put(COL_PICTURE2_PATH, picturePath);
        initialValues.put(COL_IS_UPDATED_PIC2, 1);
        initialValues.put(COL_IS_UPDATED, 1);

        mContext.getContentResolver().update(reportUri, initialValues, COL_ID + "=" + reportLocalId, null);
    }

    public ArrayList<Report> getByTourCode(String tourCode) {

        ArrayList<Report> reportFromTour = new ArrayList<>();

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Reads the rows of one tour sorted by report code. Each row then triggers two further
        // queries, one for its card lifes by local id and one for elements, so the cost grows with
        // the number of reports.
        Cursor cursor = mContext.getContentResolver().query(reportUri, null, COL_TOUR_CODE + "=?", new String[]{tourCode}, COL_CODE);

        while (cursor.moveToNext()) {
            Report report = getReportFromCursor(cursor);
            report.setCardLifes(CardLifeTableAdapter.getInstance(mContext).getAll(report.getLocalId()));
            report.setElements(ElementTableAdapter.getInstance(mContext).getAll(tourCode, report.getTourCode()));
            reportFromTour.add(report);
        }

        cursor.close();

        return reportFromTour;
    }

    public Report getByLocalId(long localId) {

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Looks up a single row by primary key. The cursor is closed on both the found and the
        // not-found path, and null is returned when no row has this id.
        Cursor cursor = mContext.getContentResolver().query(reportUri, null, COL_ID + "=" + localId, null, COL_CODE);

        if (cursor.moveToNext()) {
            Report report = getReportFromCursor(cursor);
            report.setCardLifes(CardLifeTableAdapter.getInstance(mContext).getAll(report.getLocalId()));
            report.setElements(ElementTableAdapter.getInstance(mContext).getAll(report.getTourCode(), report.getTourCode()));
            cursor.close();
            return report;
        }

        cursor.close();

        return null;
    }

    public ArrayList<String> getWayCode(String tourCode) {

        ArrayList<String> wayCodes = new ArrayList<>();

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The DISTINCT projection yields a single column, read at index 0. It holds each way code
        // of the tour once, in sorted order, and a NULL way code comes back as a null entry.
        Cursor cursor = mContext.getContentResolver().query(reportUri, new String[]{"DISTINCT(" + COL_WAY_CODE + ")"}, COL_TOUR_CODE + "=?", new String[]{tourCode}, COL_WAY_CODE);

        while (cursor.moveToNext()) {
            wayCodes.add(cursor.getString(0));
        }

        cursor.close();

        return wayCodes;
    }

    public ArrayList<String> getDomain(String tourCode) {

        ArrayList<String> domainCodes = new ArrayList<>();

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Distinct domain codes of a tour, sorted.
        Cursor cursor = mContext.getContentResolver().query(reportUri, new String[]{"DISTINCT(" + COL_DOMAIN_CODE + ")"}, COL_TOUR_CODE + "=?", new String[]{tourCode}, COL_DOMAIN_CODE);

        while (cursor.moveToNext()) {
            domainCodes.add(cursor.getString(0));
        }

        cursor.close();

        return domainCodes;
    }

    /**
     * Clears only the updated flag of the row that matches the tour code and report code. Unlike
     * the local-id version, it keeps the report code.
     */
    public void setSubmitted(String tourCode, String reportCode) {

        Uri reportUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_IS_UPDATED, 0);

        mContext.getContentResolver().update(reportUri, initialValues, COL_TOUR_CODE + "=? AND " + COL_CODE + "=?", new String[]{tourCode, reportCode});
    }

    /**
     * Columns are read by name, so the cursor must include every column used here, as a null
     * projection does.
     */
    public Report getReportFromCursor(Cursor cursor) {
        Report report = new Report();
        // The primary key becomes the Report's local id. addOrUpdate uses that id to choose its
        // update-by-id branch.
        report.setLocalId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        report.setTourCode(cursor.getString(cursor.getColumnIndex(COL_TOUR_CODE)));
        report.setReportCode(cursor.getString(cursor.getColumnIndex(COL_CODE)));
        report.setBeginPK(cursor.getFloat(cursor.getColumnIndex(COL_BEGIN_PK)));
        report.setEndPK(cursor.getFloat(cursor.getColumnIndex(COL_END_PK)));
        report.setBeginY(cursor.getString(cursor.getColumnIndex(COL_BEGIN_Y)));
        report.setEndY(cursor.getString(cursor.getColumnIndex(COL_END_Y)));
        report.setDescription(cursor.getString(cursor.getColumnIndex(COL_DESCRIPTION)));
        report.setLongDescription(cursor.getString(cursor.getColumnIndex(COL_LONG_DESCRIPTION)));
        report.setDomainCode(cursor.getString(cursor.getColumnIndex(COL_DOMAIN_CODE)));
        report.setLineCode(cursor.getString(cursor.getColumnIndex(COL_LINE_CODE)));
        report.setWayCode(cursor.getString(cursor.getColumnIndex(COL_WAY_CODE)));
        report.setCreateCode(cursor.getString(cursor.getColumnIndex(COL_CREATE_CODE)));
        report.setReceptionCode(cursor.getString(cursor.getColumnIndex(COL_RECEPTION_CODE)));
        report.setUrgentCode(cursor.getString(cursor.getColumnIndex(COL_URGENT_CODE)));
        report.setReportDate(cursor.getLong(cursor.getColumnIndex(COL_REPORT_DATE)));
        report.setPicture1Name(cursor.getString(cursor.getColumnIndex(COL_PICTURE1_NAME)));
        report.setPicture1Path(cursor.getString(cursor.getColumnIndex(COL_PICTURE1_PATH)));
        report.setPicture2Name(cursor.getString(cursor.getColumnIndex(COL_PICTURE2_NAME)));
        report.setPicture2Path(cursor.getString(cursor.getColumnIndex(COL_PICTURE2_PATH)));
        report.setMultiId(cursor.getString(cursor.getColumnIndex(COL_MULTI_ID)));
        report.setOrigRecordId(cursor.getString(cursor.getColumnIndex(COL_ORIG_RECORD_ID)));
        report.setWoclass(cursor.getString(cursor.getColumnIndex(COL_ORIG_WOCLASS)));
        report.setOrigSiteId(cursor.getString(cursor.getColumnIndex(COL_ORIG_SITE_ID)));
        // Flags are stored as integers, and only 1 reads as true; any other value, including NULL
        // read as 0, maps to false.
        report.setUpdatedPic1(cursor.getInt(cursor.getColumnIndex(COL_IS_UPDATED_PIC1)) == 1);
        report.setUpdatedPic2(cursor.getInt(cursor.getColumnIndex(COL_IS_UPDATED_PIC2)) == 1);
        report.setUpdated(cursor.getInt(cursor.getColumnIndex(COL_IS_UPDATED)) == 1);
        report.setLocalCreated(cursor.getInt(cursor.getColumnIndex(COL_LOCAL_CREATED)) == 1);
        return report;
    }
}
