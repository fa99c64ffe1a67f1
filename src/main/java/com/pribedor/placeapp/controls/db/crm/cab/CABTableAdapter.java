/*
 * Maps CAB objects to and from rows of the cab_list table, reaching the table only through the
 * ContentResolver at ContentProviderDB's content URI. The table name is appended as the last path
 * segment, and the provider reads it back to choose the table. One shared instance per process
 * holds the application context. Writes copy each CAB field into ContentValues under its column
 * constant. Reads rebuild CAB objects through getCABFromCursor, which looks columns up by the same
 * constants. Booleans are stored as 1 or 0 and read back as true only when equal to 1, and
 * CREATE_TABLE is executed by the provider's database helper when the database is first created.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.crm.CAB;
import com.pribedor.placeapp.objects.crm.CABDomain;

import java.util.ArrayList;
import java.util.List;

public class CABTableAdapter {

    /**
     * CAB adapter instance
     */
    private static CABTableAdapter mInstance;
    /**
     * Application context
     */
    private Context mContext;

    // database

    /**
     * Table name
     */
    public static final String TABLE_NAME = "cab_list";
    /**
     * CAB ID
     */
    public static String COL_ID = "id";
    /**
     * CAB external Id
     */
    public static String COL_EXTERNAL_ID = "external_id";
    /**
     * Status ID
     */
    public static String COL_STATUS_ID = "status_id";
    /**
     * Domain name
     */
    public static String COL_DOMAIN_NAME = "domain_name";
    /**
     * Domain color
     */
    public static String COL_DOMAIN_COLOR = "domain_color";
    /**
     * Domain ID
     */
    public static String COL_DOMAIN_ID = "domain_Id";
    /**
     * Type Id
     */
    public static String COL_TYPE_ID = "type_Id";
    /**
     * Is ecab checked
     */
    public static String COL_IS_ECAB = "is_ecab";
    /**
     * Application
     */
    public static String COL_APPLICATION = "cab_app";
    /**
     * Environment
     */
    public static String COL_ENVIRONMENT = "cab_env";
    /**
     * Description
     */
    public static String COL_DESCRIPTION = "cab_des";
    /**
     * Duration
     */
    public static String COL_DURATION = "cab_duration";
    /**
     * Is stop checked
     */
    public static String COL_IS_ARRET = "is_arret";
    /**
     * Contact
     */
    public static String COL_CONTACT = "cav_contact";
    /**
     * date on which the request is seized
     */
    public static String COL_DATE_PLANIFICATION1 = "date_planf1";
    /**
     * date on which user has to make the request
     */
    public static String COL_DATE_PLANIFICATION2 = "date_planf2";
    /**
     * Comment
     */
    public static String COL_COMMENT = "cab_comment";
    /**
     * Realisateur
     */
    public static String COL_REALISATEUR = "cab_realisateur";
    /**
     * Date of creation
     */
    public static String COL_DATE_CREATED = "date_created";
    /**
     * The user who created the CAB
     */
    public static String COL_CREATOR = "creator";
    /**
     * The user who modified the last
     */
    public static String COL_MODIFIER = "modifier";
    /**
     * Last date of modification
     */
    public static String COL_DATE_MODIFIED = "date_modified";
    /**
     * Date on which the request made on the application / resolved
     */
    public static String COL_DATE_PRESENTATION = "date_presentation";
    /**
     * CAB result id
     */
    public static String COL_RESULT_ID = "result_id";
    /**
     * Comment for result
     */
    public static String COL_RESULT_COMMENT = "result_comment";

    /**
     * Create table query
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME
            + " ("
            + COL_ID + " integer primary key, "
            + COL_EXTERNAL_ID + " integer, "
            + COL_DOMAIN_NAME + " text, "
            + COL_DOMAIN_COLOR + " integer, "
            + COL_DOMAIN_ID + " integer, "
            + COL_STATUS_ID + " integer default 0,"
            + COL_TYPE_ID + " integer,"
            + COL_IS_ECAB + " integer,"
            + COL_APPLICATION + " text,"
            + COL_DURATION+ " real,"
            + COL_IS_ARRET + " integer,"
            + COL_CONTACT + " text,"
            + COL_ENVIRONMENT + " text,"
            + COL_DESCRIPTION + " text,"
            + COL_DATE_PLANIFICATION1 + " integer default 0,"
            + COL_DATE_PLANIFICATION2 + " integer default 0,"
            + COL_COMMENT + " text,"
            + COL_REALISATEUR + " text,"
            + COL_DATE_CREATED + " integer,"
            + COL_CREATOR + " text,"
            + COL_MODIFIER + " text,"
            + COL_DATE_MODIFIED + " integer,"
            + COL_DATE_PRESENTATION + " integer,"
            + COL_RESULT_ID + " integer,"
            + COL_RESULT_COMMENT + " text)";

    /**
     * Private constructor
     * @param context Application context
     */
    private CABTableAdapter(Context context) {
        // Only getInstance calls this constructor, and it passes the application context, so the
        // shared instance does not hold on to the caller's own context.
        mContext = context;
    }

    /**
     * Get an instance for CAB adapter
     * @param context Application context
     * @return The instance
     */
    public static CABTableAdapter getInstance(Context context) {
        // The first call creates the instance. Every later call returns that same object and
        // ignores its context argument.
        if (mInstance == null)
            mInstance = new CABTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Get count of rows saved into database
     * @return The count
     */
    public int getCount() {
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);

        // The projection text is used as the result column list, so COUNT(*) yields a cursor with
        // one row and a single column at index 0.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
                new String[]{"COUNT(*)"},
                null, null, null);
        int count = 0;
        // If the cursor has no row, moveToFirst returns false and the method keeps the default
        // count of 0.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        // The cursor is closed before returning; only the extracted int leaves the method.
        cursor.close();
        return count;
    }

    /**
     * Save a list of cabs
     * @param objects The list to be saved
     * @return Count of saved
     */
    public int add(List<CAB> objects) {
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // The array has exactly one slot per CAB, filled in list order. An empty list gives an
        // empty array, and the provider then inserts nothing and returns 0.
        ContentValues values[] = new ContentValues[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            CAB cab = objects.get(i);
            ContentValues value = new ContentValues();
            // The primary key is taken from the CAB itself. Because the provider inserts with
            // CONFLICT_REPLACE, re-adding a CAB whose id already exists replaces the old row
            // instead of adding a second one.
            value.put(COL_ID, cab.getCABId());
            value.put(COL_EXTERNAL_ID, cab.getCABExternalId());
            value.put(COL_DOMAIN_NAME, cab.getDomaineName());
            value.put(COL_STATUS_ID, cab.getCABStatutId());
            value.put(COL_DOMAIN_COLOR, cab.getDomaineColor());
            value.put(COL_DOMAIN_ID, cab.getDomaineId());
            value.put(COL_TYPE_ID, cab.getTypeId());
            // Booleans are written as 1 or 0; getCABFromCursor restores true only for 1.
            value.put(COL_IS_ECAB, cab.isCABIsECAB() ? 1 : 0);
            value.put(COL_APPLICATION, cab.getCABApplication());
            value.put(COL_ENVIRONMENT, cab.getCABEnvironnement());
            value.put(COL_CONTACT, cab.getCABContact());
            value.put(COL_DESCRIPTION, cab.getCABDescription());
            value.put(COL_DURATION, cab.getCABDuree());
            value.put(COL_IS_ARRET, cab.isCABIsArret() ? 1 : 0);
            value.put(COL_DATE_PLANIFICATION1, cab.getCABDatePlanification1());
            value.put(COL_DATE_PLANIFICATION2, cab.getCABDatePlanification2());
            value.put(COL_COMMENT, cab.getCABComment());
            value.put(COL_REALISATEUR, cab.getCABRealisateur());
            value.put(COL_DATE_CREATED, cab.getCABDateCreation());
            value.put(COL_CREATOR, cab.getCABCreator());
            value.put(COL_MODIFIER, cab.getCABModificator());
            value.put(COL_DATE_MODIFIED, cab.getCABDateModification());
            value.put(COL_DATE_PRESENTATION, cab.getCABDatePresentation());
            value.put(COL_RESULT_ID, cab.getCABResultId());
            value.put(COL_RESULT_COMMENT, cab.getCABResultComment());
            values[i] = value;
        }
        // The provider inserts all rows inside one transaction and returns how many it counted. If
        // any row throws, the whole batch is rolled back and 0 is returned.
        return mContext.getContentResolver().bulkInsert(CONTENT_URI, values);
    }

    /**
     * Update cab in database
     * @param object The cab to update
     * @return Count of updated CAB. Normally this value should be 1
     */
    public int update(CAB object) {
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // Every column is rewritten, so fields left unset on the CAB object overwrite what the row
        // held before.
        ContentValues value = new ContentValues();
            // The id is written back with its own value, since the where clause below selects the
            // row by that same id.
            value.put(COL_ID, object.getCABId());
            value.put(COL_EXTERNAL_ID, object.getCABExternalId());
            value.put(COL_DOMAIN_NAME, object.getDomaineName());
            value.put(COL_STATUS_ID, object.getCABStatutId());
            value.put(COL_DOMAIN_COLOR, object.getDomaineColor());
            value.put(COL_DOMAIN_ID, object.getDomaineId());
            value.put(COL_TYPE_ID, object.getTypeId());
            value.put(COL_IS_ECAB, object.isCABIsECAB() ? 1 : 0);
            value.put(COL_APPLICATION, object.getCABApplication());
            value.put(COL_ENVIRONMENT, object.getCABEnvironnement());
            value.put(COL_CONTACT, object.getCABContact());
            value.put(COL_DESCRIPTION, object.getCABDescription());
            value.put(COL_DURATION, object.getCABDuree());
            value.put(COL_IS_ARRET, object.isCABIsArret() ? 1 : 0);
            value.put(COL_DATE_PLANIFICATION1, object.getCABDatePlanification1());
            value.put(COL_DATE_PLANIFICATION2, object.getCABDatePlanification2());
            value.put(COL_COMMENT, object.getCABComment());
            value.put(COL_REALISATEUR, object.getCABRealisateur());
            value.put(COL_DATE_CREATED, object.getCABDateCreation());
            value.put(COL_CREATOR, object.getCABCreator());
            value.put(COL_MODIFIER, object.getCABModificator());
            value.put(COL_DATE_MODIFIED, object.getCABDateModification());
            value.put(COL_DATE_PRESENTATION, object.getCABDatePresentation());
            value.put(COL_RESULT_ID, object.getCABResultId());
            value.put(COL_RESULT_COMMENT, object.getCABResultComment());
            // The where clause is built by concatenation, for example "id=42" for CAB id 42. The
            // result is the number of matched rows, which is 0 when no row has that id; nothing is
            // inserted in that case.
            return mContext.getContentResolver().update(CONTENT_URI, value,
                    COL_ID + "=" + object.getCABId(), null);
    }

    /**
     * Delete all cabs from database
     * @return Operation status. True if delete successful;
     * otherwise false.
     */
    public boolean clear() {
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // A null selection matches every row of the table.
        int _cnt = mContext.getContentResolver().delete(CONTENT_URI, null,
                null);
        // The provider's delete count is turned into a boolean. Clearing a table that is already
        // empty deletes 0 rows and returns false.
        return _cnt > 0;
    }

    /**
     * Get all saved cabs order by type ID
     * @return List of cabs
     */
    public ArrayList<CAB> getAll() {
        ArrayList<CAB> cabs = new ArrayList<CAB>();
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // A null projection returns all columns, which getCABFromCursor needs. The sort column
        // without a direction orders by type id ascending.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
                null, null, null, COL_TYPE_ID);
        // The cursor starts before the first row, so moveToNext visits every row once. An empty
        // table gives an empty list.
        while (cursor.moveToNext()) {
            cabs.add(getCABFromCursor(cursor));
        }
        cursor.close();
        return cabs;
    }

    /**
     * Get cabs by main status order by planification date 2
     * @param status The status
     * @return List of cabs matching the status
     */
    public ArrayList<CAB> getByStatus(int status) {
        ArrayList<CAB> cabs = new ArrayList<CAB>();
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // The status is concatenated into the where clause, for example "status_id=2". Matching
        // rows are ordered by the second planification date, ascending.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null,
                COL_STATUS_ID + "=" + status, null, COL_DATE_PLANIFICATION2);
        while (cursor.moveToNext()) {
            cabs.add(getCABFromCursor(cursor));
        }
        cursor.close();
        return cabs;
    }

    /**
     * Get cab by id
     * @param cabId Cab id
     * @return Cab item or null if not found
     */
    public CAB getById(long cabId) {
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // The id is the primary key, so at most one row matches. When none matches, the method
        // returns null.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI, null,
                COL_ID + "=" + cabId, null, null);
        CAB cab = null;
        if (cursor.moveToFirst()) {
            cab = getCABFromCursor(cursor);
        }
        cursor.close();
        return cab;
    }

    /**
     * Update the planification1 date (seized date)
     * @param cabId The cab ID
     * @param datePlanification1 The date planification1 that represents the
     *                           date on which the cab is seized
     */
    public void updateSeizedDate(long cabId, long datePlanification1) {
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        ContentValues values = new ContentValues();
        // Setting the id to its current value leaves the key unchanged. Only the first
        // planification date actually changes for the matched row.
        values.put(COL_ID, cabId);
        values.put(COL_DATE_PLANIFICATION1, datePlanification1);
        // The update count is discarded, so a missing id passes silently with no row changed.
        mContext.getContentResolver().update(CONTENT_URI, values,
                COL_ID + "=" + cabId, null);
    }

    /**
     * Get the list of realisateurs
     * @return Realisateur list
     */
    public ArrayList<String> getRealisateur () {
        ArrayList<String> realisateurList = new ArrayList<String>();
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // Only rows with status 3 are read, and DISTINCT removes repeated names inside the query
        // itself.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
                new String[]{"DISTINCT(" + COL_REALISATEUR + ")"},
                COL_STATUS_ID + "=" + 3, null, null);
        while (cursor.moveToNext()) {
            String realisateur = cursor.getString(cursor.getColumnIndex
                    (COL_REALISATEUR));
            // TextUtils.isEmpty drops both null and empty names, so rows with no realisateur are
            // not listed.
            if (!TextUtils.isEmpty(realisateur)) {
                realisateurList.add(realisateur);
            }
        }
        cursor.close();
        return realisateurList;
    }

    /**
     * Get the domain list available from CABs
     * @return Domain list
     */
    public ArrayList<CABDomain> getDomain () {
        ArrayList<CABDomain> domainList = new ArrayList<CABDomain>();
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
                TABLE_NAME);
        // The GROUP BY clause is appended to the selection text, which the provider passes on as
        // the where clause. The statement becomes "WHERE status_id=3 GROUP BY domain_Id", giving
        // one row per domain id. The name and color in each group come from one of its rows.
        Cursor cursor = mContext.getContentResolver().query(CONTENT_URI,
                new String[]{COL_DOMAIN_ID, COL_DOMAIN_NAME, COL_DOMAIN_COLOR},
                COL_STATUS_ID + "=" + 3 + " GROUP BY "
                        + COL_DOMAIN_ID, null, null);
        while (cursor.moveToNext()) {
            // Each grouped row becomes one CABDomain, built from the id, name and color read by
            // column name.
            CABDomain cabDomain = new CABDomain(
                    cursor.getLong(cursor.getColumnIndex(COL_DOMAIN_ID)),
                    cursor.getString(cursor.getColumnIndex(COL_DOMAIN_NAME)),
                    cursor.getInt(cursor.getColumnIndex(COL_DOMAIN_COLOR)));
            domainList.add(cabDomain);
        }
        cursor.close();
        return domainList;
    }

    /**
     * Convert a cursor to CAB object
     * @param cursor The cursor to convert
     * @return CAB object
     */
    private CAB getCABFromCursor(Cursor cursor) {
        // Columns are located by name rather than position, so this works with any cursor holding
        // all table columns. All three callers query with a null projection, which provides them.
        CAB cab = new CAB();
        cab.setCABId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        cab.setCABExternalId(cursor.getLong(cursor.getColumnIndex
                (COL_EXTERNAL_ID)));
        cab.setCABStatutId(cursor.getLong(cursor.getColumnIndex
                (COL_STATUS_ID)));
        cab.setDomaineName(cursor.getString(cursor.getColumnIndex
                (COL_DOMAIN_NAME)));
        cab.setDomaineColor(cursor.getInt(cursor.getColumnIndex
                (COL_DOMAIN_COLOR)));
        cab.setDomaineId(cursor.getLong(cursor.getColumnIndex
                (COL_DOMAIN_ID)));
        // Any stored value other than 1 gives false.
        cab.setCABIsECAB(cursor.getInt(cursor.getColumnIndex
                (COL_IS_ECAB)) == 1);
        cab.setCABEnvironnement(cursor.getString(cursor.getColumnIndex
                (COL_ENVIRONMENT)));
        cab.setCABApplication(cursor.getString(cursor.getColumnIndex
                (COL_APPLICATION)));
        cab.setCABContact(cursor.getString(cursor.getColumnIndex
                (COL_CONTACT)));
        cab.setCABDescription(cursor.getString(cursor.getColumnIndex
                (COL_DESCRIPTION)));
        // The duration is stored as a real and read back as a float.
        cab.setCABDuree(cursor.getFloat(cursor.getColumnIndex
                (COL_DURATION)));
        cab.setCABIsArret(cursor.getInt(cursor.getColumnIndex
                (COL_IS_ARRET)) == 1);
        // Both planification dates are stored as integers and restored as longs.
        cab.setCABDatePlanification1(cursor.getLong(cursor.getColumnIndex
                (COL_DATE_PLANIFICATION1)));
        cab.setCABDatePlanification2(cursor.getLong(cursor.getColumnIndex
                (COL_DATE_PLANIFICATION2)));
        cab.setCABComment(cursor.getString(cursor.getColumnIndex
                (COL_COMMENT)));
        cab.setCABRealisateur(cursor.getString(cursor.getColumnIndex
                (COL_REALISATEUR)));
        cab.setCABDateCreation(cursor.getLong(cursor.getColumnIndex
                (COL_DATE_CREATED)));
        cab.setCABCreator(cursor.getString(cursor.getColumnIndex
                (COL_CREATOR)));
        cab.setCABModificator(cursor.getString(cursor.getColumnIndex
                (COL_MODIFIER)));
        cab.setCABDateModification(cursor.getLong(cursor.getColumnIndex
                (COL_DATE_MODIFIED)));
        cab.setCABDatePresentation(cursor.getLong(cursor.getColumnIndex
                (COL_DATE_PRESENTATION)));
        cab.setCABResultId(cursor.getLong(cursor.getColumnIndex
                (COL_RESULT_ID)));
        cab.setCABResultComment(cursor.getString(cursor.getColumnIndex
                (COL_RESULT_COMMENT)));
        // The type id is set last. Setter order does not matter because each value is read
        // independently from the same row.
        cab.setTypeId(cursor.getLong(cursor.getColumnIndex(COL_TYPE_ID)));
        return cab;
    }
}
