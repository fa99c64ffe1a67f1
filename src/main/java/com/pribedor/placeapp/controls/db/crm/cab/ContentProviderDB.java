/*
 * Serves every table of one SQLite database through a single ContentProvider, picking the table
 * from the last path segment of each URI. CABTableAdapter and the other table adapters whose
 * CREATE_TABLE statements DatabaseHelper runs all use this one provider. Query, update and delete
 * pass their selection, arguments and sort order straight to SQLiteDatabase. Single and bulk
 * inserts replace any existing row with the same key. onCreate builds the helper before any other
 * call, and the helper creates all tables on first open and drops and recreates chosen tables on
 * version upgrades.
 */
package com.pribedor.placeapp.controls.db.crm.cab;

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
     * Authority
     */
    public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm.cab";
    /**
     * Content URI
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Database helper for this content provider
     */
    private DatabaseHelper mDbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // The table comes from the URI's last segment. A null selection deletes every row, and the
        // return value is the number of rows removed.
        String tableName = getTableName(uri);
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        return database.delete(tableName, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With CONFLICT_REPLACE, an existing row that has the same primary key is deleted and the
        // new values are written in its place.
        long rowID = mDbHelper.getWritableDatabase().insertWithOnConflict
                (getTableName(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowID == 0)
            throw new SQLException("Failed to add a record into " + uri);
        // The returned URI appends the new row id to the base CONTENT_URI, not to the table URI.
        // That same URI is the one passed to notifyChange.
        Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
        getContext().getContentResolver().notifyChange(_uri, null);
        return _uri;
    }

    @Override
    public boolean onCreate() {

        // Constructing an SQLiteOpenHelper does not open the database. The file is opened, created
        // or upgraded on the first getReadableDatabase or getWritableDatabase call.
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
        // groupBy and having are passed as null, so any grouping must travel inside the selection
        // text, as CABTableAdapter.getDomain does.
        return this.mDbHelper.getReadableDatabase().query(
                tableName,
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String tableName = getTableName(uri);
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // Returns the number of rows changed, which is 0 when the selection matches nothing.
        int count = database.update(tableName, values, selection,
                selectionArgs);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numInserted = 0;

        String tableName;
        SQLiteDatabase db;
        try {
            // If the table name cannot be read or the database cannot be opened, the method
            // returns 0 before any transaction is started.
            tableName = getTableName(uri);
            db = mDbHelper.getWritableDatabase();
        } catch (Exception ignored) {
            return numInserted;
        }

        try {
            // One transaction covers the whole array, so all rows are committed together when it
            // ends.
            db.beginTransaction();
            for (ContentValues cv : values) {
                long newID = db.insertWithOnConflict(tableName, null, cv,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // The count grows by one for each insert call that returns a non-zero id.
                if (newID != 0)
                    numInserted++;
            }
            // Any exception in the loop skips this line, so endTransaction rolls back every row
            // and 0 is returned.
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
            // The count is reset because endTransaction will roll back every row already inserted.
            numInserted = 0;
        } finally {
            try {
                // endTransaction commits only if setTransactionSuccessful was reached, and
                // otherwise rolls back. Its own exceptions are swallowed so that the count is
                // still returned.
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
        return numInserted;
    }

    public String getTableName(Uri uri) {
        // For a URI ending in /cab_list, this returns "cab_list", which is used directly as the
        // SQL table name.
        return uri.getLastPathSegment();
    }

    /**
     * This class helps open, create, and upgrade the database file.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Database version
         */
        private static final int DATABASE_VERSION = 9;
        /**
         * Database name
         */
        private static final String DATABASE_NAME = "CRMCABDatabase";
        /**
         * Database file
         */
        private SQLiteDatabase dataBase;
        /**
         * Database path
         */
        private String DB_PATH = "/data/data/"
                + getContext().getApplicationContext().getPackageName()
                + "/databases/";

        DatabaseHelper(Context context) {
            // The helper passes version 9. When the stored version is lower, SQLiteOpenHelper
            // calls onUpgrade with the old and new versions when the database is first opened.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once when the database has no stored version yet, creating all thirteen tables
            // in one pass.
            db.execSQL(FormTableAdapter.CREATE_TABLE);
            db.execSQL(FormResponseTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionLinkedItemTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
            db.execSQL(FormQuestionAnswers2TableAdapter.CREATE_TABLE);
            db.execSQL(FormStepTableAdapter.CREATE_TABLE);
            db.execSQL(MemberTableAdapter.CREATE_TABLE);
            db.execSQL(CABTableAdapter.CREATE_TABLE);
            db.execSQL(ThemeTableAdapter.CREATE_TABLE);
            db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // The version checks are cumulative, so a database at version 5 runs the <6, <8 and <9
            // blocks in order. Dropped tables lose their rows. Tables not named here, such as
            // cab_list, keep their data.
            if (oldVersion < 2) {
                db.execSQL("DROP TABLE IF EXISTS crm_form_response");
                db.execSQL(FormResponseTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 3) {
                db.execSQL("DROP TABLE IF EXISTS form_save");
                db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 6) {
                db.execSQL("DROP TABLE IF EXISTS crm_form_response");
                db.execSQL(FormResponseTableAdapter.CREATE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS form_question_answers2");
                db.execSQL(FormQuestionAnswers2TableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 8) {
                db.execSQL("DROP TABLE IF EXISTS form_question_item");
                db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
                // This table is created without being dropped first.
                db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 9) {
                db.execSQL("DROP TABLE IF EXISTS form_questions");
                db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
            }
        }

        @Override
        public synchronized void close() {
            if (dataBase != null)
                dataBase.close();
            super.close();
        }

        /**
         * Copies the bundled database from the assets if it does not exist yet.
         */
        public boolean createDataBase() {
            boolean dbExist = checkDataBase(); // Check if database is already
            // exist
            if (!dbExist) {
                // Copying runs only when checkDataBase reports the database as missing. An
                // IOException while copying is printed and turned into a false result.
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
         * Copies your database from your local assets-folder to the
         * database folder of the application, from where it can be
         * accessed and handled. This is done by transfering byte stream.
         */
        private void copyDataBase() throws IOException {
            // Open your local db as the input stream
            InputStream fileInput = getContext().getAssets().open(DATABASE_NAME);
            // Path of the target db file
            String outputfileName = this.DB_PATH + DATABASE_NAME;
            // Open the target db as the output stream
            OutputStream outputStream = new FileOutputStream(
                    outputfileName);
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Data is copied in chunks of up to 1024 bytes until read returns 0 or -1. For
            // example, a 2500-byte asset is written as 1024, 1024 and 452 bytes.
            while ((length = fileInput.read(buffer)) > 0)
                outputStream.write(buffer, 0, length);
            // Close the streams
            outputStream.flush();
            outputStream.close();
            fileInput.close();
        }

        /**
         * Always reports the database as existing, so the asset is never
         * copied.
         * @return always true
         */
        private boolean checkDataBase() {
            return true;
        }
    }
}
