/*
 * Serves one SQLite database through a ContentProvider, using the last path segment of each
 * request URI as the table name, so a single provider handles both the inventory and store tables.
 * When the provider is created it builds an inner SQLiteOpenHelper. If no database file exists yet
 * at the app's databases path, it streams a prebuilt copy from the assets folder before anything
 * opens the database. When the helper opens a database with no version, onCreate builds both
 * tables from the adapters' CREATE_TABLE strings; an older version goes through onUpgrade instead.
 * Query, insert, update and delete each get a database from the helper and pass the caller's
 * selection through unchanged.
 */
package com.pribedor.placeapp.controls.db.inventory;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentProviderDB extends ContentProvider {

	public static final String AUTHORITY = "com.stopebolawhoofficial.database.inventory";
	/**
	 * Base URI for every request; the adapters append a table name, and getTableName reads that
	 * segment back.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	private static final String DATABASE_NAME = "InventoryDB";

	/**
	 * Assigned in onCreate; every CRUD method dereferences it, so none of them can run before the
	 * provider is created.
	 */
	private DatabaseHelper mDbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		String table = getTableName(uri);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// With a null selection, SQLiteDatabase.delete removes every row of the table, and the
		// returned count drives the adapters' clear() results.
		return db.delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String table = getTableName(uri);
		// With CONFLICT_REPLACE, a row that breaks a unique constraint (such as the store table's
		// location primary key) deletes the old row and is inserted in its place instead of
		// failing.
		long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		if (id > 0) {
			Uri _uri = ContentUris.withAppendedId(CONTENT_URI, id);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}

		throw new SQLException("Failed to add a record into " + uri);
	}

	@Override
	public boolean onCreate() {

		// Constructing the helper does not open the database, so createDataBase can place the
		// asset copy on disk before the first getReadableDatabase or getWritableDatabase call
		// opens it.
		mDbHelper = new DatabaseHelper(getContext());
		if (mDbHelper == null)
			return true;

		mDbHelper.createDataBase();
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		String table = getTableName(uri);
		SQLiteDatabase database = mDbHelper.getReadableDatabase();
		// No grouping or having clause is applied; the caller owns the returned cursor and must
		// close it.
		return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = getTableName(uri);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		return db.update(table, values, selection, selectionArgs);
	}

	public String getTableName(Uri uri) {
		return uri.getLastPathSegment();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
		 */
		private final static int DATABASE_VERSION = 5;
		/**
		 * This initializer runs during construction after super() and reads the enclosing
		 * provider's context, so it yields the app's private databases directory.
		 */
		private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName()
				+ "/databases/";
		private SQLiteDatabase dataBase;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(InventoryTableAdapter.CREATE_TABLE);
			db.execSQL(StoreTableAdapter.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVers, int newVers) {
			// This holds for every older version, so any upgrade discards all inventory and store
			// rows and rebuilds both tables empty.
			if (oldVers < DATABASE_VERSION) {
				db.execSQL("DROP TABLE IF EXISTS " + InventoryTableAdapter.TABLE_NAME);
				db.execSQL(InventoryTableAdapter.CREATE_TABLE);
				db.execSQL("DROP TABLE IF EXISTS " + StoreTableAdapter.TABLE_NAME);
				db.execSQL(StoreTableAdapter.CREATE_TABLE);
			}
		}

		public synchronized void close() {
			if (dataBase != null)
				dataBase.close();
			super.close();
		}

		/**
		 * Copies the bundled database from the assets if it is not yet
		 * present on the device.
		 * 
		 * @return false if the copy failed, true otherwise
		 * */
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
		 * Check if the database already exist to avoid re-copying the file
		 * each time you open the application.
		 * 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase() {

			SQLiteDatabase checkDB = null;
			try {
				// Opening read-only serves as an existence test: a missing file throws
				// SQLiteCantOpenDatabaseException and leaves checkDB null.
				checkDB = SQLiteDatabase.openDatabase(DB_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteCantOpenDatabaseException e) {
				// database does't exist yet.
			}
			if (checkDB != null) {
				checkDB.close();
			}
			return checkDB != null ? true : false;
		}

		/**
		 * Copies the database from the assets folder into the application's
		 * databases folder as a byte stream.
		 * */
		private void copyDataBase() throws IOException {

			InputStream myInput = getContext().getAssets().open(DATABASE_NAME);
			String outFileName = DB_PATH + DATABASE_NAME;
			// On a fresh install the databases directory may not exist yet, and FileOutputStream
			// would fail without it.
			new File(DB_PATH).mkdirs();
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1024-byte chunks until read returns -1 at the end of the asset stream.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}
	}

}
