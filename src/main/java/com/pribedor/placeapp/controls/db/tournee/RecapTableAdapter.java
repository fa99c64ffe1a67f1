/*
 * Stores recap rows in a local table reached through the app's content provider. One shared
 * instance, built from the application context, does all the work: addOrUpdate writes a recap,
 * clear empties the table, and getAll reads every row back in recap_order. getAll turns each
 * cursor row into a Recap through getRecapFromCursor.
 */
package com.pribedor.placeapp.controls.db.tournee;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.tournee.Recap;

import java.util.ArrayList;

public class RecapTableAdapter {

    public static final String TABLE_NAME = "recap";
    public static String COL_ID = "id";
    public static String COL_ORDER = "recap_order";
    public static String COL_TEXT = "recap_text";
    public static String COL_THEME_VALUE = "theme_value";
    public static String COL_VALUE = "recap_value";

    /**
     * The id column is a plain integer primary key, so each row's key is whatever id addOrUpdate
     * supplies from the Recap.
     */
    public final static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" + COL_ID + " integer primary key, "
            + COL_ORDER + " integer, "
            + COL_TEXT + " text, "
            + COL_THEME_VALUE + " text, "
            + COL_VALUE + " text)";

    private static RecapTableAdapter mInstance;

    private Context mContext;

    private RecapTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * The first call builds the instance from the application context, so the adapter holds no
     * reference to an Activity. Later calls return the same object and ignore their argument.
     */
    public static RecapTableAdapter getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new RecapTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Writes the recap's own id together with its other fields as a single insert at the recap
     * path of the provider.
     */
    public void addOrUpdate(Recap recap) {

        Uri recapUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_ID, recap.getId());
        initialValues.put(COL_ORDER, recap.getOrder());
        initialValues.put(COL_VALUE, recap.getValue());
        initialValues.put(COL_TEXT, recap.getText());
        initialValues.put(COL_THEME_VALUE, recap.getThemeValue());

        mContext.getContentResolver().insert(recapUri, initialValues);
    }

    public boolean clear() {
        Uri recapUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Passes no selection, so every recap row is deleted. Returns true only when at least one
        // row was removed.
        return mContext.getContentResolver().delete(recapUri, null, null) > 0;
    }

    public ArrayList<Recap> getAll() {

        ArrayList<Recap> availableRecaps = new ArrayList<>();

        Uri recapUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null projection returns all columns. Sorting by recap_order gives the returned list
        // its order, and an empty table yields an empty list.
        Cursor cursor = mContext.getContentResolver().query(recapUri, null, null, null, COL_ORDER);

        while (cursor.moveToNext()) {
            availableRecaps.add(getRecapFromCursor(cursor));
        }

        cursor.close();

        return availableRecaps;
    }

    public Recap getRecapFromCursor(Cursor cursor) {

        Recap recap = new Recap();

        // Columns are looked up by name, so the order of columns in the cursor does not matter.
        recap.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        recap.setOrder(cursor.getLong(cursor.getColumnIndex(COL_ORDER)));
        recap.setText(cursor.getString(cursor.getColumnIndex(COL_TEXT)));
        recap.setValue(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
        recap.setThemeValue(cursor.getString(cursor.getColumnIndex(COL_THEME_VALUE)));

        return recap;
    }
}
