package com.pribedor.placeapp.controls.db.crm.game;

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
 * Content provider pour la base de données des jeux CRM
 *
 */
public class ContentProviderDB extends ContentProvider {
	
	public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm.game";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	
	private DatabaseHelper mDbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = getTableName(uri);
		return mDbHelper.getWritableDatabase().delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		String table = getTableName(uri);
		// CONFLICT_REPLACE replaces any existing row with the same primary key instead of failing,
		// so re-adding a known id overwrites it.
		long rowId = mDbHelper.getWritableDatabase().insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
		// Les ids négatifs sont valides (questions créées localement)
		if (rowId != 0) {
			// The notified URI holds only the authority and the row id, not the table name.
			Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to add a record into " + uri);
	}

	@Override
	public boolean onCreate() {
		// The helper is built here rather than in a field because its DB_PATH reads getContext(),
		// which needs the provider to be attached.
		mDbHelper = new DatabaseHelper(getContext());
		if (mDbHelper != null) {
			// The helper's checkDataBase always reports the database as present, so this call
			// never copies the asset and always returns true.
			mDbHelper.createDataBase();
		} else {
			return true;
		}
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = getTableName(uri);
		return mDbHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = getTableName(uri);
		return mDbHelper.getWritableDatabase().update(table, values, selection, selectionArgs);
	}

	/**
	 * Inserts every row in one transaction, replacing rows whose primary key already exists.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int i=0;
		try
		{
			String table = getTableName(uri);
			SQLiteDatabase db = mDbHelper.getWritableDatabase();
			try
			{
				// All inserts are committed together, and only if the loop finishes; if one
				// throws, endTransaction rolls back every row of the batch.
				db.beginTransaction();
				for (ContentValues contentValues : values) 
				{
					long rowId = db.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
					// The count is kept across the loop and reset to 0 if a row throws and
					// the batch is rolled back.
					if (rowId != 0) i++;
				}
				db.setTransactionSuccessful();
			} 
			catch (Exception e) { i = 0; } 
			finally
			{
				try{ db.endTransaction(); }catch(Exception e){}
			}
		}
		catch(Exception ex){}
		// Exceptions are caught above, so callers only see this count.
		return i;
	}
	
	/* Retourne le nom de la table en fonction de la uri */
	public String getTableName(Uri uri) {
		return uri.getLastPathSegment();
	}

	/**
	 * Opens "CRMGameDatabase" at version 1; onCreate builds all five game tables.
	 */
	private class DatabaseHelper extends  SQLiteOpenHelper {
		
		private static final String DATABASE_NAME = "CRMGameDatabase";
		private static final int DATABASE_VERSION = 1;
		
		/**
		 * Evaluated when the helper is constructed, through the outer provider's context.
		 */
		private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";
		private SQLiteDatabase dataBase;
		
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(GameTableAdapter.CREATE_TABLE);
			db.execSQL(GameQuestionTableAdapter.CREATE_TABLE);
			db.execSQL(GameResponseTableAdapter.CREATE_TABLE);
			db.execSQL(GameSaveTableAdapter.CREATE_TABLE);
			db.execSQL(GameQuestionSaveTableAdapter.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		@Override
		public synchronized void close() {
	        // Closes the separately held database, if one was set, before the helper's own
	        // connection.
	        if(dataBase != null) dataBase.close();
	        super.close();
		}
		
		/**
		 * Copie la base de donnees des assets dans le dossier par defaut du
		 * systeme si elle n'y est pas deja
		 **/
		public boolean createDataBase() {
			boolean dbExist = checkDataBase();
			if (!dbExist) {
				try {
					// The asset file must have the same name as the database, "CRMGameDatabase".
					copyDataBase();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}else{
				return true;
			}
			return true;
		}

		private void copyDataBase() throws IOException {
			// Open your local db as the input stream
			InputStream myInput = getContext().getAssets().open(DATABASE_NAME);
			// Path to the db in the system folder
			String outFileName = DB_PATH + DATABASE_NAME;
			// Open the db file as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read() returns -1 at the end of the stream, which ends the loop.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}

		/**
		 * Always reports the database as present, so the asset copy is skipped.
		 * 
		 * @return true
		 */
		private boolean checkDataBase() {
	        return true;
		}
	}
	

}
