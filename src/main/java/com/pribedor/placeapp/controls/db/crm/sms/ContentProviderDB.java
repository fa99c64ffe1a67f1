package com.pribedor.placeapp.controls.db.crm.sms;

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
 * One provider for several tables: the URI's last path segment is used as the table name without
 * further checks.
 */
public class ContentProviderDB extends ContentProvider {

	public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm.sms";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	private DatabaseHelper mDbHelper;

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		int count = 0;
		count = db.delete(tableName, selection, selectionArgs);
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);

		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		// CONFLICT_REPLACE deletes a row that clashes on a primary or unique key and inserts the
		// new one, so re-adding an existing id overwrites it.
		long rowId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		// insertWithOnConflict returns -1 on failure, so this check only fires for a row id of 0.
		if (rowId == 0) {
			throw new SQLException("Failed to add a record into " + uri);
		}

		uri = ContentUris.withAppendedId(CONTENT_URI, rowId);

		// notify here
		getContext().getContentResolver().notifyChange(uri, null);

		return uri;
	}

	@Override
	public boolean onCreate() {
		mDbHelper = new DatabaseHelper(getContext());
		if (mDbHelper != null) {
			mDbHelper.createDataBase();
			// Returns false whenever the helper is built, which is every time, since a constructor
			// never yields null.
			return false;
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);

		return mDbHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		return db.update(tableName, values, selection, selectionArgs);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Counts insertions whose result is not 0; a failed insert returns -1 and is counted as
		// well.
		int rowId = 0;
		try {
			String tableName = getTableName(uri);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();

			try {
				db.beginTransaction();

				int nb = values.length;
				// All rows share one transaction; if an exception occurs before
				// setTransactionSuccessful, endTransaction rolls every row back and 0 is
				// returned.
				for (int i = 0; i < nb; i++) {
					if (db.insertWithOnConflict(tableName, null, values[i], SQLiteDatabase.CONFLICT_REPLACE) != 0) {
						rowId++;
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// the transaction is rolled back, so no rows are reported
				rowId = 0;
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
		}
		return rowId;
	}

	public String getTableName(Uri uri) {
		String tableName = uri.getLastPathSegment();
		return tableName;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Path built by hand from the package name; it is used only by copyDataBase.
		 */
		private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";
		private static final String DATABASE_NAME = "CRMSMSDatabase";
		private static final int DATABASE_VERSION = 2;

		private SQLiteDatabase dataBase;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SMSCompentenceTableAdapter.CREATE_TABLE);
			db.execSQL(SMSRecipientTableAdapter.CREATE_TABLE);
			db.execSQL(SMSTableAdapter.CREATE_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Moving to version 2 recreates sms_compaentence from scratch, losing its rows; the
			// other tables use IF NOT EXISTS and keep their data.
			if (oldVersion < 2) {
				db.execSQL("DROP TABLE IF EXISTS sms_compaentence");
				db.execSQL(SMSCompentenceTableAdapter.CREATE_TABLE);
				db.execSQL(SMSRecipientTableAdapter.CREATE_TABLE);
				db.execSQL(SMSTableAdapter.CREATE_TABLE);
			}
		}

		@Override
		public synchronized void close() {
			if (dataBase != null) {
				dataBase.close();
			}
			super.close();
		}

		/**
		 * Copies the bundled database from the assets if it is not present.
		 * 
		 * @return false if the copy failed
		 * */
		public boolean createDataBase() {
			boolean dbExist = checkDataBase();
			if (!dbExist) {
				try {
					copyDataBase();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		/**
		 * Always reports the database as present, so no copy from the assets
		 * takes place.
		 */
		private boolean checkDataBase() {
			// Because this returns true, createDataBase never calls copyDataBase and the schema
			// comes only from onCreate/onUpgrade.
			return true;
		}

		/**
		 * Copies the database from the assets folder to the application's
		 * databases folder.
		 * */
		private void copyDataBase() throws IOException {
			// Open your local db as the input stream
			InputStream myInput = getContext().getAssets().open(DATABASE_NAME);

			// Path of the target db file
			String outFileName = DB_PATH + DATABASE_NAME;

			// Open the target db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}

	}
}
