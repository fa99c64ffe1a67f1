/*
 * Exposes one SQLite database to the table adapters as a ContentProvider. The last path segment of
 * each incoming URI is used as the table name, so a URI ending in media_categories reaches that
 * table. Every operation gets the database from the nested DatabaseHelper. On first open the
 * helper creates all six adapter tables. When upgrading from older versions it drops and recreates
 * the sequence and media tables. Inserts, single or bulk, use replace-on-conflict, so a row with
 * an existing primary key overwrites the old row rather than failing.
 */
package com.pribedor.placeapp.controls.db.crm.media;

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

public class ContentProviderDB extends ContentProvider
{
    public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm.media";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private DatabaseHelper mDbHelper;

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs)
    {
        // A null where clause deletes all rows of the table. The return value is the number of
        // rows removed.
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        return db.delete(tableName, where, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // CONFLICT_REPLACE removes any row with the same primary key before inserting, so
        // inserting the same id twice leaves one row.
        long id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        if (id == 0) throw new SQLException("Failed to add a record into " + uri);

        // The change notification URI appends the row id straight to the base URI, with no table
        // segment. For example, row id 7 becomes CONTENT_URI followed by /7.
        Uri itemUri = ContentUris.withAppendedId(CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(itemUri, null);

        return itemUri;
    }

    @Override
    public boolean onCreate()
    {
        // The helper opens the database only on the first getReadableDatabase or
        // getWritableDatabase call, and SQLiteOpenHelper runs onCreate or onUpgrade at that point.
        mDbHelper = new DatabaseHelper(getContext());

        if (mDbHelper != null)
        {
            mDbHelper.createDataBase();
            return false;
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Selection, arguments and sort order pass through unchanged, with no grouping. The caller
        // owns the returned cursor and must close it.
        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        String tableName = getTableName(uri);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        return db.update(tableName, values, selection, selectionArgs);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        int numInserted = 0;
        SQLiteDatabase sqlDB = null;
        try
        {
            String table = getTableName(uri);
            // All rows go in inside one transaction so that they commit together. Each insert
            // whose returned row id is not 0 adds one to the count. An empty array commits nothing
            // and returns 0.
            sqlDB = mDbHelper.getWritableDatabase();
            // Any exception is swallowed, the transaction is rolled back in endTransaction, and
            // the count is reset to zero because nothing was committed.
            sqlDB.beginTransaction();

            for (ContentValues cv : values)
            {
                long newID = sqlDB.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                if (newID != 0)
                {
                    numInserted++;
                }
            }
            sqlDB.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            numInserted = 0;
        }
        finally
        {
            try
            {
                // endTransaction commits only if setTransactionSuccessful was reached; otherwise
                // it rolls back. Any failure it throws is ignored so that the count is still
                // returned.
                if (sqlDB != null)
                    sqlDB.endTransaction();
            }
            catch (Exception e)
            {
                ;
            }
        }

        return numInserted;
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }

    public String getTableName(Uri uri)
    {
        // A URI ending in /favourites gives "favourites", and a URI with no path gives null.
        return uri.getLastPathSegment();
    }

    /**
     * Manages the CRMMediaDatabase file at schema version 3. The version number decides whether
     * SQLiteOpenHelper calls onCreate or onUpgrade.
     */
    private class DatabaseHelper extends SQLiteOpenHelper
    {
        private static final int DATABASE_VERSION = 3;
        private static final String DATABASE_NAME = "CRMMediaDatabase";
        private SQLiteDatabase dataBase;
        /**
         * Built from the package name, this is the directory that copyDataBase writes the bundled
         * file into. It uses the outer provider's getContext().
         */
        private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";

        public DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Every CREATE_TABLE uses IF NOT EXISTS, so running these statements on a database
            // that already has some of the tables does not fail.
            db.execSQL(CategoryTableAdapter.CREATE_TABLE);
            db.execSQL(FieldTableAdapter.CREATE_TABLE);
            db.execSQL(SequenceTableAdapter.CREATE_TABLE);
            db.execSQL(SequenceFieldTableAdapter.CREATE_TABLE);
            db.execSQL(MediaTableAdapter.CREATE_TABLE);
            db.execSQL(FavouritesTableAdapter.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // The steps are cumulative: a version 1 database runs both blocks, and a version 2
            // database runs only the second. Dropping a table discards its rows, while all other
            // tables keep their data.
            if (oldVersion < 2)
            {
                db.execSQL("DROP TABLE IF EXISTS media_sequences");
                db.execSQL(SequenceTableAdapter.CREATE_TABLE);
            }
            if (oldVersion < 3)
            {
                db.execSQL("DROP TABLE IF EXISTS medias");
                db.execSQL(MediaTableAdapter.CREATE_TABLE);
            }

        }

        @Override
        public synchronized void close()
        {
            // Closes the separately held dataBase handle, if one was set, before the helper closes
            // its own connections.
            if (dataBase != null)
                dataBase.close();

            super.close();
        }

        /**
         * Returns false only when copying fails with an IOException, and true otherwise.
         */
        public boolean createDataBase()
        {
            boolean dbExist = checkDataBase();

            if (!dbExist)
            {
                try
                {
                    copyDataBase();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return false;
                }
            }

            return true;
        }

        /**
         * Copies the database from the assets folder into the app's databases folder
         * by transferring the byte stream.
         */
        private void copyDataBase() throws IOException
        {
            // Open the bundled db as the input stream
            InputStream myInput = getContext().getAssets().open("CRMMediaDatabase");

            // Path of the target db
            String outFileName = DB_PATH + "CRMMediaDatabase";

            // Open the target db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];

            int length;
            // Copies in 1024-byte chunks until read returns a count that is not positive, which
            // marks the end of the stream.
            while ((length = myInput.read(buffer)) > 0)
                myOutput.write(buffer, 0, length);

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

        private boolean checkDataBase()
        {
            return true;
        }
    }
}
