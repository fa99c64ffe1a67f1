/*
 * Keeps the local copy of companies in the companies table, one row per id with category, origin,
 * address and contact fields, accessed through the app's content provider. Server ids are stored
 * as given, while addOrUpdate gives companies that have no id a negative one, and
 * getCompanyToSubmit later selects exactly those negative-id rows. Every read path goes through
 * getCompanyFromCursor. The column list in CREATE_TABLE, the ContentValues built in the write
 * methods and that mapper therefore have to stay in step.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Company;

import java.util.ArrayList;
import java.util.List;

public class CompanyTableAdapter {

    private static CompanyTableAdapter mInstance;

    public static final String TABLE_NAME = "companies";

    public static String COL_ID = "id";
    public static String COL_NAME = "name";
    public static String COL_CAT_ID = "category_id";
    public static String COL_ORIGIN_ID = "origin_id";
    /**
     * The category name is stored beside the category id in each company row, so reads need no
     * lookup in the category table.
     */
    public static String COL_CAT_NAME = "category_name";
    public static String COL_ADDRESS = "address";
    public static String COL_ZIP = "zip";
    public static String COL_VILLE = "ville";
    public static String COL_COUNTRY = "country";
    public static String COL_TEL = "tel";
    public static String COL_EMAIL = "email";

    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer primary key, "
                    + COL_NAME + " text, " + COL_CAT_ID + " integer, "
                    + COL_ORIGIN_ID + " integer, "+ COL_CAT_NAME + " text, " + COL_ADDRESS
                    + " text, " + COL_ZIP + " text, " + COL_VILLE + " text, " + COL_COUNTRY
                    + " text, "+ COL_TEL + " text, " + COL_EMAIL + " text)";

    private Context mContext;

    private CompanyTableAdapter(Context context) {
        mContext = context;
    }

    public static CompanyTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CompanyTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Writes every field of each company in one bulkInsert and returns the count it reports; an
     * empty list gives zero. Ids are taken as they are, with no existence check.
     */
    public int add(List<Company> companies) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] cvs = new ContentValues[companies.size()];
        for (int i = 0; i < companies.size(); i++) {
            Company company = companies.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_ID, company.getId());
            cv.put(COL_NAME, company.getName());
            cv.put(COL_CAT_ID, company.getCategoryId());
            cv.put(COL_ORIGIN_ID, company.getOriginId());
            cv.put(COL_CAT_NAME, company.getCategoryName());
            cv.put(COL_ADDRESS, company.getAddress());
            cv.put(COL_ZIP, company.getZip());
            cv.put(COL_VILLE, company.getVille());
            cv.put(COL_COUNTRY, company.getCountry());
            cv.put(COL_TEL, company.getTel());
            cv.put(COL_EMAIL, company.getEmail());
            cvs[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, cvs);
    }

    /**
     * Removes the row with this id. Nothing is returned, so deleting an id that is not stored
     * passes silently.
     */
    public void delete(long id) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null);
    }

    /**
     * Fills every column first, then chooses a path on the id. A non-zero id is written as an
     * upsert, and a zero id means the company has no id yet and receives a fresh local one.
     */
    public long addOrUpdate(Company company) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, company.getId());
        cv.put(COL_NAME, company.getName());
        cv.put(COL_CAT_ID, company.getCategoryId());
        cv.put(COL_ORIGIN_ID, company.getOriginId());
        cv.put(COL_CAT_NAME, company.getCategoryName());
        cv.put(COL_ADDRESS, company.getAddress());
        cv.put(COL_ZIP, company.getZip());
        cv.put(COL_VILLE, company.getVille());
        cv.put(COL_COUNTRY, company.getCountry());
        cv.put(COL_TEL, company.getTel());
        cv.put(COL_EMAIL, company.getEmail());
        if (company.getId() != 0) {
            Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ID},
                    COL_ID + "=" + company.getId(), null, null);
            // Inserts when no row has this id and otherwise updates it. Negative ids already
            // assigned locally also take this branch, so saving a local company again updates its
            // row instead of creating another.
            if (!c.moveToFirst())
                mContext.getContentResolver().insert(uri, cv);
            else
                mContext.getContentResolver().update(uri, cv, COL_ID + "=" +
                        company.getId(), null);
            c.close();
        } else {
            // New local companies get negative ids, one below the current minimum
            Cursor c = mContext.getContentResolver().query(uri, new String[]{"min(" + COL_ID +
                    ")"}, null, null, null);
            // This is the default when the minimum gives no negative result. A minimum of -3 gives
            // new_id -4, so the company gets -4; a minimum of 0 gives -1. A minimum of 5 gives
            // new_id 4, which is not negative, so -1 is kept.
            long id = -1;
            if (c.moveToFirst()) {
                long new_id = c.getLong(0) - 1;
                if (new_id <0)
                    id = new_id;
            }
            c.close();
            // The chosen id overwrites the 0 put earlier, and the caller's object receives it too,
            // so the stored row and the returned value agree.
            cv.put(COL_ID, id);
            company.setId(id);
            mContext.getContentResolver().insert(uri, cv);
            company.setId(id);
        }
        return company.getId();
    }

    /**
     * Unlike addOrUpdate, this inserts without checking for an existing row. It takes the stored
     * id from the Uri returned by insert: the last path segment is parsed as a long and written
     * back into the company. A segment that is not a number makes Long.parseLong throw
     * NumberFormatException.
     */
    public Long add(Company company) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_ID, company.getId());
        cv.put(COL_NAME, company.getName());
        cv.put(COL_CAT_NAME, company.getCategoryName());
        cv.put(COL_CAT_ID, company.getCategoryId());
        cv.put(COL_ORIGIN_ID, company.getOriginId());
        cv.put(COL_ADDRESS, company.getAddress());
        cv.put(COL_ZIP, company.getZip());
        cv.put(COL_VILLE, company.getVille());
        cv.put(COL_COUNTRY, company.getCountry());
        cv.put(COL_TEL, company.getTel());
        cv.put(COL_EMAIL, company.getEmail());

        Uri uri2 = mContext.getContentResolver().insert(uri, cv);
        company.setId(Long.parseLong(uri2.getLastPathSegment()));
        return company.getId();
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<Company> getAll() {
        ArrayList<Company> companies = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The list is ordered by upper-cased name, so letter case does not change a company's
        // place.
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, "UPPER(" + COL_NAME
                + ") ASC");
        while (c.moveToNext()) {
            Company company = getCompanyFromCursor(c);
            companies.add(company);
        }
        c.close();
        return companies;
    }

    /**
     * Runs the same query as getById: the lookup is on the id column, so it also matches negative
     * local ids.
     */
    public Company getCompanyByServerId(long id) {
        Company company = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
        if (c.moveToFirst())
            company = getCompanyFromCursor(c);
        c.close();
        return company;
    }

    public Company getById(long id) {
        Company company = null;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
        if (c.moveToFirst())
            company = getCompanyFromCursor(c);
        c.close();
        return company;
    }

    /**
     * Selects the rows whose id is below zero, which addOrUpdate hands out to companies saved
     * without an id; rows stored with server ids are left out. No sort order is given.
     */
    public ArrayList<Company> getCompanyToSubmit() {
        ArrayList<Company> companies = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "<0", null, null);
        while (c.moveToNext()) {
            Company company = getCompanyFromCursor(c);
            companies.add(company);
        }
        c.close();
        return companies;
    }

    /**
     * Reads the cursor's current row by column name, so every caller must query all eleven
     * columns. getAll, both id lookups and getCompanyToSubmit pass a null projection, which
     * returns every column.
     */
    private Company getCompanyFromCursor(Cursor c) {
        Company company = new Company();
        company.setId(c.getLong(c.getColumnIndex(COL_ID)));
        company.setName(c.getString(c.getColumnIndex(COL_NAME)));
        company.setCategoryId(c.getLong(c.getColumnIndex(COL_CAT_ID)));
        company.setOriginId(c.getLong(c.getColumnIndex(COL_ORIGIN_ID)));
        company.setCategoryName(c.getString(c.getColumnIndex(COL_CAT_NAME)));
        company.setAddress(c.getString(c.getColumnIndex(COL_ADDRESS)));
        company.setZip(c.getString(c.getColumnIndex(COL_ZIP)));
        company.setVille(c.getString(c.getColumnIndex(COL_VILLE)));
        company.setCountry(c.getString(c.getColumnIndex(COL_COUNTRY)));
        company.setTel(c.getString(c.getColumnIndex(COL_TEL)));
        company.setEmail(c.getString(c.getColumnIndex(COL_EMAIL)));
        return company;
    }

}
