package com.pribedor.placeapp.controls.db.tournee;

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
 * Single provider for all tour tables; the table is chosen from the last path segment of the URI,
 * so callers must append a table name to CONTENT_URI.
 */
public class ContentProviderDB extends ContentProvider
{
	public static final String AUTHORITY = "com.stopebolawhoofficial.database.tournee";
	private static final String DATABASE_NAME = "TourneeDB";
	
	
	//Base URI of the provider, the table name is appended as last path segment
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);	
	
	//Database version used to determine which tables need be recreated
	private static final int DATABASE_VERSION = 13;							
	
	private DatabaseHelper mDbHelper;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		String tableName = getTableName(uri);
		return mDbHelper.getWritableDatabase().delete(tableName, selection, selectionArgs);
    }

   
	@Override
	public Uri insert(Uri uri, ContentValues values) 
	{
		String tableName = getTableName(uri);
		
		// CONFLICT_REPLACE only changes anything on tables with a key or unique constraint, such
		// as cardLife's id; the counter table has none, so every insert adds a row.
		long rowID = mDbHelper.getWritableDatabase().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		
		// Row ids start at 1, so 0 or -1 means the insert failed and an SQLException is thrown to
		// the caller.
		if (rowID > 0)
		{
			Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		
		throw new SQLException("Failed to add a record into " + uri);
	}
	   
	@Override
	public boolean onCreate() 
	{
		mDbHelper = new DatabaseHelper(getContext());
		if (mDbHelper != null)
		{
			// Runs before the helper first opens the database, so a bundled copy from the assets
			// is in place before onCreate or onUpgrade can run on it.
			mDbHelper.createDataBase();
			return false;
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) 
	{
		String tableName = getTableName(uri);
		Cursor c = mDbHelper.getReadableDatabase().query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
		return c;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) 
	{
		String tableName = getTableName(uri);
		return mDbHelper.getWritableDatabase().update(tableName, values, selection, selectionArgs);
	}
	
	public String getTableName(Uri uri)
	{
		// Any segment is taken as a table name, so a URI without an appended table name reaches
		// SQLite with an invalid table.
		return uri.getLastPathSegment();
	}
	

	@Override
	public String getType(Uri uri) 
	{
		return null;
	}
	
	/**
	 * To be called to create database
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		//The Android's default system path of your application database.
		private String DB_PATH = 
				"/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";
		
		private SQLiteDatabase dataBase; 
	      
		public DatabaseHelper(Context context) 
		{
			// Raising DATABASE_VERSION triggers onUpgrade on existing installs; a new install runs
			// onCreate only.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}


		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL(TourTableAdapter.CREATE_TABLE);
			db.execSQL(ReportTableAdapter.CREATE_TABLE);
			db.execSQL(CounterTableAdapter.CREATE_TABLE);
			db.execSQL(ElementTableAdapter.CREATE_TABLE);
			db.execSQL(CardLifeTableAdapter.CREATE_TABLE);
			db.execSQL(RecapTableAdapter.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Steps are cumulative: a database at version 8 runs all four blocks. Each block drops
			// its tables, so their rows are lost on upgrade.
			if (oldVersion < 9)
			{
				//Version 9
				db.execSQL("DROP TABLE IF EXISTS " + CounterTableAdapter.TABLE_NAME);
				db.execSQL(CounterTableAdapter.CREATE_TABLE);
				
				db.execSQL("DROP TABLE IF EXISTS " + ElementTableAdapter.TABLE_NAME);
				db.execSQL(ElementTableAdapter.CREATE_TABLE);
				
				db.execSQL("DROP TABLE IF EXISTS " + CardLifeTableAdapter.TABLE_NAME);
				db.execSQL(CardLifeTableAdapter.CREATE_TABLE);
			}
			if (oldVersion < 11)
			{
				//Version 11
				db.execSQL("DROP TABLE IF EXISTS " + ReportTableAdapter.TABLE_NAME);
				db.execSQL(ReportTableAdapter.CREATE_TABLE);
			}
			if (oldVersion < 12)
			{
				//Version 12
				db.execSQL("DROP TABLE IF EXISTS " + RecapTableAdapter.TABLE_NAME);
				db.execSQL(RecapTableAdapter.CREATE_TABLE);
			}
			if (oldVersion < 13)
			{
				//Version 13
				db.execSQL("DROP TABLE IF EXISTS " + TourTableAdapter.TABLE_NAME);
				db.execSQL(TourTableAdapter.CREATE_TABLE);
			}
		}
		
		/**
		 * Close database when needed
		 */
		@Override
		public synchronized void close() 
		{
			if(dataBase != null)
				dataBase.close();
			super.close();
		}
		
		/**
		 * Copies the bundled database from the assets when it does not exist yet.
		 * @return false if the copy failed, true otherwise
		 * */
		public boolean createDataBase()
		{
			// The copy only happens when the file cannot be opened; an existing database is never
			// overwritten by the asset.
			boolean dbExist = checkDataBase(); 	
			if (!dbExist)
			{
				try  
				{
					copyDataBase();
				} catch (IOException e) 
				{
					e.printStackTrace();
					return false;
				}
				return true;
			}
			else
			{
				return true;
			}
		}
		
		/**
		 * Check if the database already exist to avoid re-copying the file each time you open the application. 
		 * @return true if it exists, false if it doesn't
		 */
		private boolean checkDataBase()
		{
			SQLiteDatabase checkDB = null;
			try
			{
				String myPath = DB_PATH + DATABASE_NAME;
				checkDB = SQLiteDatabase.openDatabase(myPath, null, 
						SQLiteDatabase.OPEN_READONLY);
			}
			catch(Exception e)
			{
				//Do nothing
			}
			if(checkDB != null)
				checkDB.close();
			// A failed open leaves checkDB null, which reads as "no database yet".
			return checkDB != null;
		}

		/**
		 * Copies your database from your local assets-folder to the application database path
		 */
		private void copyDataBase() throws IOException
		{
			//Open your local db as the input stream
			InputStream myInput = getContext().getAssets().open(DATABASE_NAME);
			//Path to the db file
			String outFileName = DB_PATH + DATABASE_NAME;
			//Open the db file as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);
			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream; with a non-empty buffer it never returns 0, so the
			// loop ends only at the end.
			while ((length = myInput.read(buffer))>0)
			{
				myOutput.write(buffer, 0, length);
			}
			//Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}
	}
}
