/*
 * Keeps an ordered list of City entries (text id and title) in a table reached through
 * ContentProviderDB. add inserts one city with a caller-chosen order, getAll reads them back
 * sorted by that order, and clear empties the table. Only id and title are restored into each
 * City.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.City;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AnnonceoCitiesTableAdapter {

    // Table name
    public static final String TABLE_NAME = "placeapp_pro_annonceo_cities";
    private Context mContext;

    // Creation Query
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + "placeapp_pro_id text primary key, "
            + "placeapp_pro_title text, "
            + "placeapp_pro_order integer)";

    public AnnonceoCitiesTableAdapter(Context context) {
        mContext = context;
    }

    public void add(City city, int order) {
        ContentValues cv = new ContentValues();
        // The id column is a text primary key, so city ids are kept as strings and each id can
        // occupy at most one row.
        cv.put("placeapp_pro_id", city.getID());
        cv.put("placeapp_pro_title", city.getTitle());
        // The order column allows null, but an int is always written here, so every row added
        // through this method gets an order.
        cv.put("placeapp_pro_order", order);
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        mContext.getContentResolver().insert(tableUri, cv);
    }

    public boolean clear() {
        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nb = mContext.getContentResolver().delete(tableUri, null, null);
        // Also empties the image loader's whole memory cache; returns true only when at least one
        // row was deleted.
        ImageLoader.getInstance().clearMemoryCache();
        return nb > 0;
    }

    public ArrayList<City> getAll() {

        ArrayList<City> cities = new ArrayList<City>();

        Uri tableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Sorted by placeapp_pro_order, lowest first; an empty table gives an empty list.
        Cursor cursor = mContext.getContentResolver().query(tableUri, null, null, null, "placeapp_pro_order ASC");

        if (cursor.moveToFirst()) {
            do {
                City city = getCityFromCursor(cursor);
                cities.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cities;
    }

    private City getCityFromCursor(Cursor cursor) {
        City item = new City();
        item.setID(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
        item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
        return item;
    }
}
