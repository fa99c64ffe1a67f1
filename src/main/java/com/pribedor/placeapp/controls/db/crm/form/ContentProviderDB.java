package com.pribedor.placeapp.controls.db.crm.form;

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

/**
 * One provider serves every table of the database; the table is picked by the last path segment of
 * the URI, so any name given there is used as is.
 */
public class ContentProviderDB extends ContentProvider {

    public final static String AUTHORITY = "com.stopebolawhoofficial.database.crm.form";
    public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    //variable to create and manipulate database
    private DatabaseHelper mDbHelper;

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count;

        String table_name = getTableName(uri);

        //table name ==== uri.getLastsegment()
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        count = db.delete(table_name, where, whereArgs);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Conflict replace only matters where a table has a unique key; the insert returns -1 on
        // failure, which this check for 0 does not catch.
        id = db.insertWithOnConflict(getTableName(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id == 0) {
            throw new SQLException("Failed to add a record into " + uri);
        }

        // The returned URI is the bare authority plus the id, without the table name; callers only
        // read its last segment.
        Uri uri_ = ContentUris.withAppendedId(CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(uri_, null);
        return uri_;
    }

    /**
     * The helper only opens the database on first read or write, so onCreate does no disk work
     * besides createDataBase.
     */
    @Override
    public boolean onCreate() {

        mDbHelper = new DatabaseHelper(getContext());
        boolean ret = true;
        if (mDbHelper != null) {
            mDbHelper.createDataBase();
            // Returns false after a successful setup.
            ret = false;
        }

        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // The cursor is returned open; callers must close it.
        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;

        String table_name = getTableName(uri);

        //table name ==== uri.getLastsegment()
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        count = db.update(table_name, values, where, whereArgs);

        return count;
    }

    /**
     * All rows go in one transaction, so a failure part way rolls back every row while the count
     * already reached is still returned.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;

        String tableName;
        SQLiteDatabase sqlDB;
        try {
            tableName = getTableName(uri);
            sqlDB = mDbHelper.getWritableDatabase();
        } catch (Exception ex) {
            // If the table name or database cannot be obtained, 0 is returned and nothing is
            // written.
            return numInserted;
        }

        try {
            sqlDB.beginTransaction();

            int size = values.length;
            for (int i = 0; i < size; i++) {
                long newID = sqlDB.insertWithOnConflict(tableName, null, values[i], SQLiteDatabase.CONFLICT_REPLACE);
                if (newID != 0) {
                    numInserted++;
                }
            }

            // Without this call endTransaction rolls back every insert in the loop.
            sqlDB.setTransactionSuccessful();

        } catch (Exception ex) {
            // the batch is rolled back, so no row is reported
            numInserted = 0;
        } finally {
            try {
                sqlDB.endTransaction();
            } catch (Exception ex) {
                // ignored, the count is still returned
            }
        }

        return numInserted;
    }

    /**
     * Get the table name to be accessed based on the uri
     *
     * @param uri Uri to access the database
     * @return the table to be accessed
     */
     public String getTableName(Uri uri) {

        return uri.getLastPathSegment();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {
        private String DB_PATH;

        private SQLiteDatabase dataBase;
        /**
         * Raising this runs onUpgrade; each step below runs when the old version is under its
         * number, so an old database passes through every later step in order.
         */
        private static final int DATABASE_VERSION = 5;
        private static final String DATABASE_NAME = "CRMFormDatabase";


        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            // Built from the package name in the usual data path, used only as the target for
            // copyDataBase.
            DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only for a new database; every table adapter's CREATE_TABLE must be listed
            // here.
            db.execSQL(CRMFormTableAdapter.CREATE_TABLE);
            db.execSQL(CRMFormSaveTableAdapter.CREATE_TABLE);

            db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);

            db.execSQL(ThemeTableAdapter.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropping and recreating these tables discards their stored rows.
            if(oldVersion < 2) {
                db.execSQL("DROP TABLE IF EXISTS "+CRMFormSaveTableAdapter.TABLE_NAME);
                db.execSQL(CRMFormSaveTableAdapter.CREATE_TABLE);
            }

            if(oldVersion < 4) {
                db.execSQL("DROP TABLE IF EXISTS form_questions");
                db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            }

            if(oldVersion < 5) {
                db.execSQL("DROP TABLE IF EXISTS form_question_item");
                db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
            }
        }

        @Override
        public synchronized void close() {

            if (dataBase != null)
                dataBase.close();

            super.close();

        }

        /**
         * Copies the bundled database from the assets unless one is reported as present.
         */
        public boolean createDataBase() {
            boolean ret = true;
            boolean dbExist = checkDataBase();

            if (!dbExist) {
                try {
                    copyDataBase();
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                }
            }
            return ret;

        }

        /**
         * Copies your database from your local assets-folder to the just created empty database in the
         * system folder, from where it can be accessed and handled.
         * This is done by transferring bytestream.
         */
        private void copyDataBase() throws IOException {
            // Open your local db as the input stream
            InputStream myInput = getContext().getAssets().open(DATABASE_NAME);

            // Path to the just created empty db
            String outFileName = DB_PATH + DATABASE_NAME;

            // Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024 byte blocks until read reports the end of the asset.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

        // The database is always treated as present, so no copy from the assets is made.
        private boolean checkDataBase() {
            return true;
        }

    }

}
