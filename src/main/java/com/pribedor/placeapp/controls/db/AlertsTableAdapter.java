/*
 * Persists AlertSetting records in an ordered table through ContentProviderDB, keeping each
 * boolean flag as the text "true" or "false". addAlert inserts a full row with a caller-chosen
 * order, save rewrites only the selected flag of one row, deleteAlert and clearAlerts remove rows,
 * and getAlerts rebuilds the objects sorted by order. Every method builds the same table URI from
 * ContentProviderDB.CONTENT_URI and works through the Context's ContentResolver.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.AlertSetting;

import java.util.ArrayList;

public class AlertsTableAdapter {

    // Table name
    public static final String TABLE_NAME = "placeapp_pro_alerts";
    private Context mContext;

    // Creation Query
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "placeapp_pro_id integer primary key, "
            + "placeapp_pro_title text, "
            + "placeapp_pro_distance integer not null, "
            + "placeapp_pro_is_active text not null default 'false', "
            + "placeapp_pro_is_required text not null default 'false', "
            + "placeapp_pro_is_selected text not null default 'false', "
            + "placeapp_pro_order integer not null)";


    public AlertsTableAdapter(Context context) {
        mContext = context;
    }

    public void addAlert(AlertSetting alert, int order) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        // placeapp_pro_id is the primary key, so each alert id can occupy at most one row.
        cv.put("placeapp_pro_id", alert.getId());
        cv.put("placeapp_pro_title", alert.getName());
        cv.put("placeapp_pro_distance", alert.getDistance());
        // Flags are written as strings; getAlerts treats only the exact text "true" as true, so
        // any other stored value reads back as false.
        cv.put("placeapp_pro_is_active", alert.isActive() ? "true" : "false");
        cv.put("placeapp_pro_is_selected", alert.isSelected() ? "true" : "false");
        // isObligatoire() is kept in the placeapp_pro_is_required column.
        cv.put("placeapp_pro_is_required", alert.isObligatoire() ? "true" : "false");
        cv.put("placeapp_pro_order", order);
        mContext.getContentResolver().insert(tableUri, cv);
    }

    /**
     * Updates only the selected flag of the row with this id, bound as a parameter; other columns
     * keep their values, and an id with no row changes nothing.
     */
    public void save(long id, boolean isFav) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put("placeapp_pro_is_selected", isFav ? "true" : "false");
        mContext.getContentResolver().update(tableUri, cv, "placeapp_pro_id=?", new String[]{String.valueOf(id)});
    }

    public boolean clearAlerts() {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver cr = mContext.getContentResolver();
        // Deletes every row; returns false when the table was already empty.
        int nb = cr.delete(tableUri, null, null);
        return nb > 0;
    }

    public boolean deleteAlert(long id) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver cr = mContext.getContentResolver();
        // Returns true only if a row with this id existed and was removed.
        int nb = cr.delete(tableUri, "placeapp_pro_id=" + id, null);
        return nb > 0;
    }

    public ArrayList<AlertSetting> getAlerts() throws SQLException {
        ArrayList<AlertSetting> as = new ArrayList<AlertSetting>();
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Rows come back sorted by the order given to addAlert, lowest first.
        Cursor cursor = mContext.getContentResolver().query(tableUri, null, null, null, "placeapp_pro_order ASC");
        if (cursor.moveToFirst()) {
            do {
                AlertSetting mA = new AlertSetting();
                mA.setId(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
                mA.setName(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
                // The distance column is an integer but is read as a string, e.g. a stored 500
                // comes back as "500".
                mA.setDistance(cursor.getString(cursor.getColumnIndex("placeapp_pro_distance")));
                // "true".equals(...) gives false for a null column value instead of throwing.
                mA.setActive("true".equals(cursor.getString(cursor.getColumnIndex("placeapp_pro_is_active"))));
                mA.setSelected("true".equals(cursor.getString(cursor.getColumnIndex("placeapp_pro_is_selected"))));
                mA.setObligatoire("true".equals(cursor.getString(cursor.getColumnIndex("placeapp_pro_is_required"))));
                as.add(mA);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return as;
    }
}
