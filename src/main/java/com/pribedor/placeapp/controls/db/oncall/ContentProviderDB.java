/*
 * Content provider that sends every operation to the SQLite table named by the last path segment
 * of the URI. The table adapters address a table by appending its name to CONTENT_URI. A private
 * SQLiteOpenHelper opens the OnCall database and, when the file is first created, runs each
 * adapter's CREATE_TABLE statement. Single and bulk inserts both replace rows that clash on a
 * constraint, but only single inserts notify observers.
 */
package com.pribedor.placeapp.controls.db.oncall;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentProviderDB extends ContentProvider {

    /**
     * AUTHORITY is a unique ID that identifies the CONTENTPROVIDER.
     */
    public static final String AUTHORITY = "com.stopebolawhoofficial.database.oncall";
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY);

    private DatabaseHelper mDbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Selection and arguments pass straight to SQLite. A null selection deletes all rows,
        // which is how every adapter's clear works.
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.delete(tableName, selection,
                selectionArgs);
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // CONFLICT_REPLACE deletes any row that clashes on a primary key or unique constraint
        // before inserting. A contact with an existing id therefore replaces the old row.
        long rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId == 0) {
            throw new SQLException("Failed to add a record into " + uri);

        }
        // The returned URI appends the row id directly to CONTENT_URI, without the table name.
        Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public boolean onCreate() {

        // SQLiteOpenHelper opens the database lazily. The first getReadableDatabase or
        // getWritableDatabase call creates the file and runs the helper's onCreate.
        mDbHelper = new DatabaseHelper(getContext());
        if (mDbHelper != null) {
            mDbHelper.createDataBase();
        } else {
            return true;
        }

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The caller's projection, selection, arguments and sort order pass through unchanged,
        // with no grouping. A null projection returns all columns.
        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.update(tableName, values, selection, selectionArgs);
    }

    /**
     * All rows go in one transaction; if any insert throws, the transaction is not marked
     * successful and is rolled back, and zero is returned.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] cvArray) {
        int result = 0;
        try {
            String tableName = getTableName(uri);
            SQLiteDatabase db = mDbHelper.getWritableDatabase();

            try {
                db.beginTransaction();

                for (ContentValues cv : cvArray) {
                    // Each row is inserted with replace-on-conflict. The count rises for every
                    // insert whose returned row id is not 0, so replaced rows are counted too.
                    long rowId = db.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                    if (rowId != 0) {
                        result++;
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // the transaction is rolled back, so no rows are reported
                result = 0;
            } finally {
                // endTransaction commits only if setTransactionSuccessful ran. A failure partway
                // through therefore leaves none of the batch stored.
                db.endTransaction();
            }
        } catch (Exception e) {
            // errors are not reported to the caller
        }
        return result;
    }

    //Helpers

    public String getTableName(Uri uri) {
        return uri.getLastPathSegment();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        private SQLiteDatabase dataBase;

        /**
         * Used only by copyDataBase to build the path of the target file.
         */
        private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";
        private static final String DATABASE_NAME = "OnCall";
        private static final int DATABASE_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file is first created. onUpgrade is empty and the version
         * stays 1, so edits to these statements do not reach a database that already exists.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //creating table with statements from respective adapters
            //any entities should go here
            db.execSQL(ContactTableAdapter.CREATE_TABLE);
            db.execSQL(ContactWeekTableAdapter.CREATE_TABLE);
            db.execSQL(CategoryTableAdapter.CREATE_TABLE);
            db.execSQL(CategoryContactTableAdapter.CREATE_TABLE);
            db.execSQL(PlaneTableAdapter.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public synchronized void close() {

            if (dataBase != null)
                dataBase.close();

            super.close();

        }

        /**
         * Copies the bundled database from the assets when it is missing.
         */
        public boolean createDataBase() {
            boolean dbExist = checkDataBase();
            if (!dbExist) {
                try {
                    copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }

            }
            return true;
        }

        /**
         * Copies your database from your local assets-folder to the system
         * folder, from where it can be accessed and handled. This is done by
         * transfering bytestream.
         */
        private void copyDataBase() throws IOException {
            InputStream myInput;
            OutputStream myOutput ;
            myInput = getContext().getAssets().open(DATABASE_NAME);

            String outFileName = DB_PATH + DATABASE_NAME;

            myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // Streams the asset in chunks of up to 1024 bytes until read returns no more data.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();

        }

        /**
         * Always reports the database as present, so no asset copy is made.
         *
         * @return true
         */

        private boolean checkDataBase() {

            return true;

        }

    }

}
