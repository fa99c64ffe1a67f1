/*
 * Stores Fournisseur objects, each with an id, a name and an ovourage id, as rows of the
 * fornisseur_list table through the app's content provider. Each method appends TABLE_NAME to
 * ContentProviderDB.CONTENT_URI, makes one resolver call and closes its cursor before returning.
 * The query methods share getFournisseurFromCursor to turn rows into objects. Callers get the
 * single instance from getInstance.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Fournisseur;

import java.util.ArrayList;
import java.util.List;

public class FournisseurTableAdapter {
    private Context mContext;

    public static final String TABLE_NAME = "fornisseur_list";

    public static String COL_ID = "id";
    public static String COL_NAME = "name";
    public static String COL_OVORAGE_ID = "ovourage_id";

    /**
     * There is no key or unique constraint, so the same id can be stored more than once, and
     * getById then maps only the first match.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (" +
            COL_ID+" integer, "+
            COL_NAME+" text, "+
            COL_OVORAGE_ID+" integer default 0)";

    private static FournisseurTableAdapter mInstance;
    /**
     * The first call creates the instance with the application context. Later calls return that
     * same instance whatever context they pass.
     */
    public static FournisseurTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new FournisseurTableAdapter(context.getApplicationContext());

        return mInstance;
    }

    private FournisseurTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * COUNT(*) yields a single value, and the count stays 0 if the cursor has no first row.
     */
    public int getCount() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = 0;
        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Builds one ContentValues per item, in list order, and inserts them in a single bulkInsert,
     * returning the count the provider reports. An empty list sends an empty array.
     */
    public int add(List<Fournisseur> list) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[list.size()];
        for (int i=0; i < list.size();i++) {
            Fournisseur fournisseur = list.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, fournisseur.getId());
            cv.put(COL_NAME, fournisseur.getName());
            cv.put(COL_OVORAGE_ID, fournisseur.getOurageId());
            contentValues[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    /**
     * With no selection the delete covers the whole table. It returns true only when at least one
     * row was reported deleted.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        return (resolver.delete(uri, null, null) > 0);
    }


    public ArrayList<Fournisseur> getAll() {
        ArrayList<Fournisseur> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, null);
        while (cursor.moveToNext()) {
            Fournisseur fournisseur = getFournisseurFromCursor(cursor);
            list.add(fournisseur);
        }
        cursor.close();
        return list;
    }

    /**
     * The id is written inline as a number, and the method returns null when no row matches.
     */
    public Fournisseur getById(long id) {
        Fournisseur fournisseur = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, COL_ID +"="+id, null, null);
        if(cursor.moveToFirst()) {
            fournisseur = getFournisseurFromCursor(cursor);
        }
        cursor.close();
        return fournisseur;
    }

    /**
     * No sort order is given, so rows come back in whatever order the provider returns them.
     */
    public ArrayList<Fournisseur> getByOvourageId(long ovourageId) {
        ArrayList<Fournisseur> list = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, null, COL_OVORAGE_ID +"="+ovourageId, null, null);
        while (cursor.moveToNext()) {
            Fournisseur fournisseur = getFournisseurFromCursor(cursor);
            list.add(fournisseur);
        }
        cursor.close();
        return list;
    }

    /**
     * Columns are found by name, so the cursor needs all three of them, which the null projections
     * used by its callers supply.
     */
    private Fournisseur getFournisseurFromCursor(Cursor cursor) {
        Fournisseur fournisseur = new Fournisseur();
        fournisseur.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        fournisseur.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        fournisseur.setOurageId(cursor.getLong(cursor.getColumnIndex(COL_OVORAGE_ID)));
        return fournisseur;
    }
}
