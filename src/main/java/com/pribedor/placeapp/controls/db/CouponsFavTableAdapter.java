/*
 * Keeps favourite coupons scoped by an app code in a table reached through ContentProviderDB.
 * addCoupon looks for a row with the same coupon id and app code and updates it if one is found or
 * inserts otherwise; remove deletes one coupon for one app code, clear deletes everything, and
 * getCoupons returns one app code's coupons sorted by title. Every method builds the same table
 * URI and goes through the Context's ContentResolver.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.Coupon;

import java.util.ArrayList;

public class CouponsFavTableAdapter {

    // Variables

    private Context mContext;

    // Table name
    public static final String TABLE_NAME = "placeapp_pro_coupons_favourite";

    // Creation Query
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "placeapp_pro_id integer primary key, "
            + "placeapp_pro_title text, "
            + "placeapp_pro_text text, "
            + "placeapp_pro_photo text, "
            + "placeapp_pro_start_date integer not null, "
            + "placeapp_pro_end_date integer not null, "
            + "placeapp_pro_app_code text)";


    public CouponsFavTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Add a Coupon to the table, or update it if it is already stored for this app code
     */
    public void addCoupon(Coupon item, String appCode) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        // The primary key is the coupon id alone, while lookups use id and app code together, so
        // one coupon id can be stored in only one row across all app codes.
        cv.put("placeapp_pro_id", item.getID());
        cv.put("placeapp_pro_app_code", appCode);
        cv.put("placeapp_pro_title", item.getTitle());
        cv.put("placeapp_pro_text", item.getText());
        cv.put("placeapp_pro_photo", item.getPhoto());
        // Dates are stored as integers in NOT NULL columns, and getCoupons reads them back with
        // getLong.
        cv.put("placeapp_pro_start_date", item.getStartDate());
        cv.put("placeapp_pro_end_date", item.getEndDate());
        // Checks for an existing row with this id and app code, both bound as parameters; only the
        // id column is fetched because the cursor is used just to test for a match.
        Cursor cursor = mContext.getContentResolver().query(tableUri, new String[]{"placeapp_pro_id"},
                "placeapp_pro_id=? AND placeapp_pro_app_code=?",
                new String[]{String.valueOf(item.getID()), appCode}, null);
        // A match means the row is rewritten with all values in cv; otherwise a new row is
        // inserted. The check and the write are separate provider calls.
        if (cursor.moveToFirst()) {
            mContext.getContentResolver().update(tableUri, cv, "placeapp_pro_id=? AND placeapp_pro_app_code=?",
                    new String[]{String.valueOf(item.getID()), appCode});
        } else {
            mContext.getContentResolver().insert(tableUri, cv);
        }
        // The cursor stays open through the write and is closed only afterwards.
        cursor.close();
    }

    /**
     * Remove a Coupon from the table
     */
    public boolean remove(long id, String appCode) {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes only the row matching both id and app code; returns false if there was none.
        int nb = mContext.getContentResolver().delete(tableUri, "placeapp_pro_id=? AND placeapp_pro_app_code=?",
                new String[]{String.valueOf(id), appCode});
        return nb > 0;

    }

    /**
     * clear the table
     */
    public boolean clear() {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Deletes favourites of every app code, not just one.
        int nb = mContext.getContentResolver().delete(tableUri, null, null);
        return nb > 0;
    }

    /**
     * Get all the favourites Coupons of the given app code from the table
     */
    public ArrayList<Coupon> getCoupons(String appCode) throws SQLException {

        ArrayList<Coupon> favourites = new ArrayList<Coupon>();

        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Only rows of this app code, ordered by title rather than by insertion; an unknown code
        // gives an empty list.
        Cursor cursor = mContext.getContentResolver().query(tableUri, null, "placeapp_pro_app_code=?", new String[]{appCode}, "placeapp_pro_title ASC");
        if (cursor.moveToFirst()) {
            do {
                Coupon mA = new Coupon();
                // The app code is not read back into the Coupon; it only serves as the filter
                // above.
                mA.setID(cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")));
                mA.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
                mA.setText(cursor.getString(cursor.getColumnIndex("placeapp_pro_text")));
                mA.setStartDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_start_date")));
                mA.setEndDate(cursor.getLong(cursor.getColumnIndex("placeapp_pro_end_date")));
                mA.setPhoto(cursor.getString(cursor.getColumnIndex("placeapp_pro_photo")));
                favourites.add(mA);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return favourites;
    }
}
