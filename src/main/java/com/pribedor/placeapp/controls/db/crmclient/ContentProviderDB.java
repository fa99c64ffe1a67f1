package com.pribedor.placeapp.controls.db.crmclient;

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
 * The Class ContentProviderDB.
 */
public class ContentProviderDB extends ContentProvider {

	/** The Constant AUTHORITY. */
	public static final String AUTHORITY = "com.stopebolawhoofficial.database.crmclient";

	/** The Constant CONTENT_URI. */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/** The m db helper. */
	private DatabaseHelper mDbHelper;

	/**
	 * Helper that creates and upgrades the client database.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		/** The Constant DATABASE_NAME. */
		private static final String DATABASE_NAME = "CRMClientDatabase";

		/** The Constant DATABASE_VERSION. */
		private static final int DATABASE_VERSION = 5;

		/** The databases directory path. */
		private String DB_PATH = "/data/data/"
				+ getContext().getApplicationContext().getPackageName()
				+ "/databases/";

		/** The data base. */
		private SQLiteDatabase dataBase;

		/**
		 * Instantiates a new database helper.
		 * 
		 * @param context
		 *            the context
		 */
		public DatabaseHelper(Context context) {
			// Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on existing installs.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database
		 * .sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every table of this database is created here; a new table needs a line here and a
			// matching step in onUpgrade.
			db.execSQL(ProjectTableAdapter.CREATE_TABLE);
			db.execSQL(MessageTableAdapter.CREATE_TABLE);
			db.execSQL(DocumentTableAdapter.CREATE_TABLE);
			db.execSQL(TicketCategoryTableAdapter.CREATE_TABLE);
			db.execSQL(TicketTableAdapter.CREATE_TABLE);
			db.execSQL(TicketExchangeTableAdapter.CREATE_TABLE);
			db.execSQL(BillsTableAdapter.CREATE_TABLE);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database
		 * .sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only installs older than version 3 are migrated; going from 3 or 4 to 5 changes no
			// schema here. The project table is dropped and rebuilt, so its rows are lost, while
			// the other two statements add tables only where they are missing.
			if (oldVersion < 3) {
				db.execSQL("DROP TABLE IF EXISTS project");
				db.execSQL(ProjectTableAdapter.CREATE_TABLE);
				db.execSQL(TicketExchangeTableAdapter.CREATE_TABLE);
				db.execSQL(BillsTableAdapter.CREATE_TABLE);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.database.sqlite.SQLiteOpenHelper#close()
		 */
		@Override
		public synchronized void close() {
			// dataBase is never assigned in this helper, so only super.close() has an effect.
			if (dataBase != null)
				dataBase.close();
			super.close();
		}

		/**
		 * Copies the bundled database if it is not present.
		 * 
		 * @return false if the copy failed, true otherwise
		 */
		public boolean createDataBase() {
			// checkDataBase always reports true, so the asset copy never runs and this always
			// returns true.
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
		 * Copy data base.
		 * 
		 * @throws IOException
		 *             Signals that an I/O exception has occurred.
		 */
		private void copyDataBase() throws IOException {

			// The asset has the same name as the database file.
			InputStream mInput = getContext().getAssets().open(DATABASE_NAME);
			String outFileName = DB_PATH + DATABASE_NAME;
			OutputStream mOutput = new FileOutputStream(outFileName);

			byte[] mBuffer = new byte[1024];
			int mLength;
			// read returns -1 at end of stream; the loop also stops on a read of 0 bytes.
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}

			mOutput.flush();
			// If a read or write throws, neither stream is closed.
			mOutput.close();
			mInput.close();
		}

		/**
		 * Always reports the database as present, so the bundled asset is
		 * never copied.
		 * 
		 * @return true
		 */
		private boolean checkDataBase() {
			return true;
		}
	}

	/**
	 * Gets the table name.
	 * 
	 * @param uri
	 *            the uri
	 * @return the table name
	 */
	public String getTableName(Uri uri) {
		// The table name comes straight from the URI, so any table in the database can be reached
		// by appending its name.
		return uri.getLastPathSegment();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#bulkInsert(android.net.Uri,
	 * android.content.ContentValues[])
	 */
	@Override
	public int bulkInsert(Uri url, ContentValues[] values) {
		SQLiteDatabase sqldb;
		int numInserted = 0;
		// On any exception the batch is not stored, so the caller sees 0 rows inserted.
		try {
			String table = getTableName(url);
			sqldb = mDbHelper.getWritableDatabase();

			try {
				// A single transaction batches the inserts; if any insert throws, nothing is
				// marked successful and the whole batch is rolled back.
				sqldb.beginTransaction();
				for (ContentValues cv : values) {
					// insertWithOnConflict returns -1 on failure, not 0, so failed rows are still
					// counted by this check.
					long rowId = sqldb.insertWithOnConflict(table, null, cv,
							SQLiteDatabase.CONFLICT_REPLACE);
					if (rowId != 0) {
						numInserted++;
					}
				}
				sqldb.setTransactionSuccessful();
			} catch (Exception e) {
				numInserted = 0;
			} finally {
				try {
					// Closing the transaction without setTransactionSuccessful rolls it back.
					sqldb.endTransaction();
				} catch (Exception e) {
					numInserted = 0;
				}
			}

		} catch (Exception e) {
		}
		return numInserted;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 * java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri url, String where, String[] selectionArgs) {
		String table = getTableName(url);
		SQLiteDatabase sqldb = mDbHelper.getWritableDatabase();
		return sqldb.delete(table, where, selectionArgs);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 * android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri url, ContentValues values) {
		// CONFLICT_REPLACE deletes any row with the same key and inserts the new one, so this acts
		// as an upsert.
		long rowId = mDbHelper.getWritableDatabase().insertWithOnConflict(
				getTableName(url), null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		// A failed insert returns -1, which this check does not catch, so the URI is built with
		// -1.
		if (rowId == 0) {
			throw new SQLException("Failed to add a record into " + url);
		}
		Uri returnUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		// Observers are notified only here; bulkInsert, delete and update send no change
		// notification.
		getContext().getContentResolver().notifyChange(returnUri, null);
		return returnUri;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		mDbHelper = new DatabaseHelper(getContext());
		// A constructor never returns null, so the helper is always created and onCreate returns
		// false.
		if (mDbHelper != null) {
			mDbHelper.createDataBase();
		} else {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 * java.lang.String[], java.lang.String, java.lang.String[],
	 * java.lang.String)
	 */
	@Override
	public Cursor query(Uri url, String[] columns, String where,
			String[] selectionArgs, String sortby) {
		String table = getTableName(url);
		// The readable database is the same instance as the writable one under normal conditions.
		return mDbHelper.getReadableDatabase().query(table, columns, where,
				selectionArgs, null, null, sortby);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 * android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] selectionArgs) {
		String table = getTableName(url);
		SQLiteDatabase sqldb = mDbHelper.getWritableDatabase();
		return sqldb.update(table, values, where, selectionArgs);
	}

}
