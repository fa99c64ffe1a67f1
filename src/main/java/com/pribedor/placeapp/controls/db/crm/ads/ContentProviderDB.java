/*
 * Serves the CRM ads SQLite database through the ContentProvider API, and table adapters such as
 * AdsTableAdapter reach it through the ContentResolver. Each operation takes its table name from
 * the URI's last path segment and runs the matching SQLiteDatabase call on it, so one provider
 * serves every table. The inner DatabaseHelper creates seven tables when the database is first
 * created. When the version changes, it drops and recreates or adds tables step by step.
 */
package com.pribedor.placeapp.controls.db.crm.ads;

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
     * AUTHORITY is a compile-time constant, so its value is already in place when CONTENT_URI is
     * built, even though it is declared after it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContentProviderDB.AUTHORITY);
    public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm.ads";

    private DatabaseHelper mDbHelper;


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs){
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.delete(tableName,selection,selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues){
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Replace-on-conflict deletes any existing row with the same primary key and then inserts
        // the new one, so inserting a known id acts as an overwrite.
        long id = db.insertWithOnConflict(tableName, null,contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        if(id == 0){
            throw new SQLException("Failed to add a record into " + uri);
        }
        // The returned URI has the new row id appended and is announced to observers through
        // notifyChange.
        Uri resultUri = ContentUris.withAppendedId(CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(resultUri, null);
        return resultUri;
    }

    @Override
    public boolean onCreate(){
        // The database file is not opened here. SQLiteOpenHelper opens or creates it, running
        // onCreate or onUpgrade, on the first getReadableDatabase or getWritableDatabase call.
        mDbHelper = new DatabaseHelper(getContext());
        if(mDbHelper != null){
            mDbHelper.createDataBase();
            return false;
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs,String sortOrder){
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The cursor is handed back open, and the caller must close it, as every AdsTableAdapter
        // reader does. A null projection returns all columns.
        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs){
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.update(tableName,contentValues, selection, selectionArgs);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values){
        int numInserted = 0;
        try{
            String table = getTableName(uri);
            SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
            try
            {
                // All rows go in one transaction, so they are committed together at
                // endTransaction.
                sqlDB.beginTransaction();
                int size = values.length;
                for (int i = 0; i < size; i++)
                {
                    if (sqlDB.insertWithOnConflict(table, null, values[i], SQLiteDatabase.CONFLICT_REPLACE) != 0)
                    {
                        numInserted++;
                    }
                }
                sqlDB.setTransactionSuccessful();
            } catch (Exception ex)
            {
                // Any failure resets the count to 0. Because setTransactionSuccessful was not
                // reached, endTransaction then rolls back every row already inserted in this
                // batch.
                numInserted = 0;
            } finally
            {
                try
                {
                    sqlDB.endTransaction();
                } catch (Exception ex){

                }
            }
        } catch (Exception ex){

        }
        return numInserted;
    }


    @Override
    public String getType(Uri uri){
        return null;
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        private String DB_PATH;
        private static final String DATABASE_NAME = "CRMAdsDatabase";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version on the
         * next open.
         */
        private static final int DATABASE_VERSION = 9;
        private SQLiteDatabase dataBase;


        public DatabaseHelper(Context context){
            super(context , DATABASE_NAME,null, DATABASE_VERSION);
            DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() +  "/databases/";
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(AdsCategoryTableAdapter.CREATE_TABLE);
            db.execSQL(AdsLocationTableAdapter.CREATE_TABLE);
            db.execSQL(AdsTableAdapter.CREATE_TABLE);
            db.execSQL(AdsPhotoTableAdapter.CREATE_TABLE);
            db.execSQL(AdsMessageTableAdapter.CREATE_TABLE);
            db.execSQL(AdsFilterTableAdapter.CREATE_TABLE);
            db.execSQL(AdsFAQTableAdapter.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion)
        {
            // The checks are cumulative rather than else-if. A database at version 5 runs the <6,
            // <7 and <9 steps, and one at version 8 runs only the <9 step. Dropping a table
            // discards the rows it held.
            if( oldVersion < 2) {
                db.execSQL("DROP TABLE IF EXISTS ads_location");
                db.execSQL(AdsLocationTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS ads_photo");
                db.execSQL(AdsPhotoTableAdapter.CREATE_TABLE);
            }
            if( oldVersion < 3 ) {
                db.execSQL("DROP TABLE IF EXISTS ads_photo");
                db.execSQL(AdsPhotoTableAdapter.CREATE_TABLE);
            }
            if( oldVersion < 4 ) {
                db.execSQL("DROP TABLE IF EXISTS ads_message");
                db.execSQL(AdsMessageTableAdapter.CREATE_TABLE);
            }
            if( oldVersion < 6 ) {
                db.execSQL("DROP TABLE IF EXISTS " + AdsTableAdapter.TABLE_NAME);
                db.execSQL(AdsTableAdapter.CREATE_TABLE);
            }
            if( oldVersion < 7 ) {
                db.execSQL(AdsFAQTableAdapter.CREATE_TABLE);
            }
            if( oldVersion < 9 ) {
                db.execSQL("DROP TABLE IF EXISTS ads_filter");
                db.execSQL(AdsFilterTableAdapter.CREATE_TABLE);
            }
        }

        @Override
        public synchronized void close() {
            if(dataBase != null) dataBase.close();
            super.close();
        }

        /**
         * Returns false only when copying failed, and a copy is attempted only when checkDataBase
         * reports no existing database.
         */
        public boolean createDataBase() {
            boolean b = true;
            if(!checkDataBase())
            {
                try {
                    copyDataBase();
                } catch (IOException e) {
                    e.printStackTrace();
                    b=false;
                }
            }
            return b;
        }

        private void copyDataBase()throws IOException{
            // Streams the asset of the same name into the app's databases folder in chunks of up
            // to 1024 bytes, stopping when read returns no more bytes.
            InputStream myInput = getContext().getAssets().open(DATABASE_NAME);
            String outFileName = DB_PATH + DATABASE_NAME;
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }


        private boolean checkDataBase() {
            return true;
        }
    }

    /**
     * Example: a URI ending in /ads_list gives ads_list, the table that every operation above then
     * works on.
     */
    public String getTableName(Uri uri)
    {
        return uri.getLastPathSegment();
    }
}
