/*
 * Keeps pointages in the pointage table through the app's content provider, one row per pointage.
 * add writes a pointage and returns its row id, and updateStatus moves a row between statuses. The
 * read methods all go through query, which rebuilds each OvouragePointage and refills its team
 * list with teamsFromJson. isExist checks for a sent day by counting rows, without loading them.
 * Every call builds the same table Uri, and getInstance shares one adapter across the app.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.OvouragePointage;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Local store of the pointages (time sheets of an ovourage's teams for one day). Status 1: saved,
 * 2: to send, 3: sent. The teams of a pointage are kept in one text column as a JSON array.
 */
public class PointageTableAdapter {
    private Context mContext;

    public static final String TABLE_NAME = "pointage";

    public static String COL_ID = "id";
    public static String COL_OVOURAGE_ID = "ovourage_id";
    public static String COL_DATE = "date";
    public static String COL_STATUS = "status";
    public static String COL_TEAMS = "teams";

    /**
     * Dates are stored as integer milliseconds, which is what the range test in isExist and the
     * ascending sort in query compare; the teams column is opaque text that no SQL here looks
     * inside.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer primary key autoincrement, " + COL_OVOURAGE_ID + " integer, " +
            COL_DATE + " integer, " + COL_STATUS + " integer, " + COL_TEAMS + " text)";

    private static PointageTableAdapter mInstance;

    /**
     * Only the application context is kept, so the shared instance never holds a caller's activity
     * alive; the first context passed fixes it and later ones are ignored.
     */
    public static PointageTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PointageTableAdapter(context.getApplicationContext());

        return mInstance;
    }

    private PointageTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Inserts a new pointage (id 0, which then gets the row id) or updates the stored one.
     */
    public long add(OvouragePointage pointage) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_OVOURAGE_ID, pointage.getOvourageId());
        cv.put(COL_DATE, pointage.getDate());
        cv.put(COL_STATUS, pointage.getStatus());
        cv.put(COL_TEAMS, teamsToJson(pointage.getTeamList()));
        ContentResolver resolver = mContext.getContentResolver();
        // With an id above 0 an update is tried first; if it changes no row, for instance after
        // clear removed it, the code falls through to insert, so the pointage gets a new id
        // instead of being lost. An id of 0 or below always inserts.
        if (pointage.getId() > 0 && resolver.update(uri, cv, COL_ID + "=?",
                new String[]{String.valueOf(pointage.getId())}) > 0)
            return pointage.getId();
        Uri result = resolver.insert(uri, cv);
        // The new id is read from the last segment of the Uri the provider returns and stored back
        // in the pointage, so a later add on the same object updates instead of inserting again.
        pointage.setId(Long.parseLong(result.getLastPathSegment()));
        return pointage.getId();
    }

    public void updateStatus(long id, int status) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_STATUS, status);
        // Only the status column changes; an id with no row changes nothing and nothing is
        // reported.
        mContext.getContentResolver().update(uri, cv, COL_ID + "=?", new String[]{String.valueOf(id)});
    }

    public List<OvouragePointage> getByStatus(int status) {
        return query(COL_STATUS + "=?", new String[]{String.valueOf(status)});
    }

    /**
     * The pointages of one ovourage having one of the given statuses, oldest first.
     */
    public List<OvouragePointage> getByStatusAndOvourage(long ovourageId, int... status) {
        // For ovourage 7 with statuses 2 and 3 this builds ovourage_id=? AND status IN (?,?) with
        // the arguments 7, 2, 3; index 0 always holds the ovourage id, which is why statuses start
        // at index 1.
        StringBuilder selection = new StringBuilder(COL_OVOURAGE_ID + "=? AND " + COL_STATUS + " IN (");
        String[] args = new String[status.length + 1];
        args[0] = String.valueOf(ovourageId);
        for (int i = 0; i < status.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i + 1] = String.valueOf(status[i]);
        }
        selection.append(")");
        return query(selection.toString(), args);
    }

    /**
     * Whether a pointage was already sent (status 2 or 3) for the calendar day of the given time.
     */
    public boolean isExist(long date) {
        // The day is taken in the device's default time zone: a time of 15:40 becomes a range from
        // that day's 00:00:00.000 up to, but not including, the next midnight. Adding a calendar
        // day instead of 24 hours keeps the upper bound right on 23 or 25 hour days.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        day.add(Calendar.DAY_OF_MONTH, 1);
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // status>=2 counts every status above 1, so a row that is only saved never matches; only
        // the id column is fetched because nothing but the row count is used.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID},
                COL_DATE + ">=? AND " + COL_DATE + "<? AND " + COL_STATUS + ">=2",
                new String[]{String.valueOf(start), String.valueOf(day.getTimeInMillis())}, null);
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    private List<OvouragePointage> query(String selection, String[] args) {
        List<OvouragePointage> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, selection, args, COL_DATE + " ASC");
        while (cursor.moveToNext()) {
            OvouragePointage pointage = new OvouragePointage();
            pointage.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
            pointage.setOvourageId(cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID)));
            pointage.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
            pointage.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
            // Teams are appended to the list the new pointage already holds rather than replacing
            // it, so the object keeps its own list instance.
            pointage.getTeamList().addAll(teamsFromJson(cursor.getString(cursor.getColumnIndex(COL_TEAMS))));
            list.add(pointage);
        }
        cursor.close();
        return list;
    }

    /**
     * Each team becomes an object with id, name, time and absent keys. org.json drops a key whose
     * value is null, so a team without a name is written with no name key and comes back as null
     * through teamsFromJson.
     */
    private static String teamsToJson(List<OvourageTeam> teams) {
        JSONArray array = new JSONArray();
        try {
            for (OvourageTeam team : teams) {
                JSONObject o = new JSONObject();
                o.put("id", team.getId());
                o.put("name", team.getName());
                o.put("time", team.getTime());
                o.put("absent", team.isAbsent());
                array.put(o);
            }
        } catch (JSONException e) {
            // Wrapping in an unchecked exception keeps add and query free of checked exceptions; a
            // failure surfaces to their callers as IllegalStateException.
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    private static List<OvourageTeam> teamsFromJson(String json) {
        List<OvourageTeam> teams = new ArrayList<>();
        // A null column, such as a row written without the teams column, yields an empty team list
        // instead of a parse error.
        if (json == null)
            return teams;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                OvourageTeam team = new OvourageTeam();
                // id is required, and a missing one fails the read of the whole row; name and time
                // fall back to null and absent to false when their keys are missing.
                team.setId(o.getLong("id"));
                team.setName(o.optString("name", null));
                team.setTime(o.optString("time", null));
                team.setAbsent(o.optBoolean("absent"));
                teams.add(team);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return teams;
    }
}
