/*
 * Serves one SQLite database to the rest of the app through the ContentResolver, using the last
 * path segment of each request URI as the table name. The nested DatabaseHelper builds every table
 * on a fresh install and brings older databases up to the current schema one version step at a
 * time. insert and bulkInsert use replace-on-conflict, so a row whose primary key already exists
 * is overwritten rather than rejected. Table adapters such as EventCategoryTableAdapter append
 * their table name to CONTENT_URI and call in through the resolver. The helper is created in
 * onCreate, so every other method relies on onCreate having run first.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.utils.SharedPreferenceHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContentProviderDB extends ContentProvider {
	/**
	 * ContentResolver routes a URI to this provider only if its authority matches the one the
	 * provider is registered under, and every adapter builds its URIs from CONTENT_URI.
	 */
	public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm.digitalgroup";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	private DatabaseHelper mDbHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		return db.delete(tableName, selection, selectionArgs);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		// With CONFLICT_REPLACE, an existing row with the same key is deleted and the new one
		// written in its place, so this call works as an upsert.
		long id = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		if (id == 0) {
			throw new SQLException("Failed to add a record into " + uri);
		}

		Uri newUri = ContentUris.withAppendedId(CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public boolean onCreate() {
		// Building an SQLiteOpenHelper does not open the file; its onCreate or onUpgrade runs on
		// the first getReadableDatabase or getWritableDatabase call.
		mDbHelper = new DatabaseHelper(getContext());
		if (mDbHelper != null) {
			mDbHelper.createDataBase();
			return false;
		}
		else
			return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);

		SQLiteDatabase db = mDbHelper.getReadableDatabase();

		// Projection strings are passed through as column expressions, which lets adapters ask for
		// "COUNT(*)"; the caller owns the returned cursor and must close it.
		Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String tableName = getTableName(uri);

		// Returns the number of rows changed; unlike insert, this sends no change notification.
		int result = db.update(tableName, values, selection, selectionArgs);

		return result;

	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// The count is declared outside both try blocks so it can be returned from either catch.
		int valueCount = 0;
		try{
		String tableName = getTableName(uri);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		try{
			// One transaction around all inserts keeps a large batch to a single commit; if an
			// exception stops the loop, setTransactionSuccessful is skipped and endTransaction
			// rolls back every row, and 0 is returned.
			db.beginTransaction();

			final int numValues = values.length;
			for (int i = 0; i < numValues; i++) {
				long id = db.insertWithOnConflict(tableName, null, values[i], SQLiteDatabase.CONFLICT_REPLACE);
				// A row is counted when the rowid returned for it is not 0.
				if (id != 0) {
					valueCount++;
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception ex){
			// A failure part way through leaves nothing committed, so the count is reset to match.
			valueCount = 0;
			
		} finally 	{	
			try{
				// endTransaction commits only if setTransactionSuccessful was reached and
				// otherwise rolls back; its own exceptions are swallowed so the count is still
				// returned.
				db.endTransaction();
			} catch (Exception ex){
				
			}
		}
	
		return valueCount;
		} catch (Exception ex){
			return valueCount;
		}
	}
	/**
	 * No check is made: any last segment is used as the table name, and a URI with no path yields
	 * null.
	 */
	public String getTableName(Uri uri){
		return uri.getLastPathSegment();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Non-static so that field initializers such as DB_PATH can call the enclosing provider's
	 * getContext().
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		private static final String DATABASE_NAME = "CRMDigitalGroupDatabase";
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so
		 * each schema change needs both a guarded block there and its CREATE in onCreate.
		 */
		private static final int DATABASE_VERSION = 35;

		private String DB_PATH = "/data/data/"+ getContext().getApplicationContext().getPackageName() + "/databases/";

		private SQLiteDatabase dataBase; 

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// On a fresh install, only this method runs, so it must create every table at the
			// current schema; onUpgrade is skipped.
			db.execSQL(GroupTableAdapter.CREATE_TABLE);
			db.execSQL(TeamTableAdapter.CREATE_TABLE);
			db.execSQL(MessageTableAdapter.CREATE_TABLE);
			db.execSQL(GraphicTableAdapter.CREATE_TABLE);
			db.execSQL(GraphicColumnTableAdapter.CREATE_TABLE);
			db.execSQL(GraphicXDataTableAdapter.CREATE_TABLE);
			db.execSQL(GraphicYDataTableAdapter.CREATE_TABLE);
			db.execSQL(GraphicXData2TableAdapter.CREATE_TABLE);
			db.execSQL(EventCategoryTableAdapter.CREATE_TABLE);
			db.execSQL(EventTableAdapter.CREATE_TABLE);
			db.execSQL(EventQuestionTableAdapter.CREATE_TABLE);
			db.execSQL(EventQuestionItemTableAdapter.CREATE_TABLE);
			db.execSQL(EventQuestionLinkedItemTableAdapter.CREATE_TABLE);
			db.execSQL(EventQuestionAnswers2TableAdapter.CREATE_TABLE);
			db.execSQL(EventQuestionAnswersTableAdapter.CREATE_TABLE);
			db.execSQL(AlertTableAdapter.CREATE_TABLE);
			db.execSQL(AlertSignalTableAdapter.CREATE_TABLE);
			db.execSQL(ProfileAlertLineTableAdapter.CREATE_TABLE);
			db.execSQL(ProfileAlertTableAdapter.CREATE_TABLE);
			db.execSQL(GraphicSynchronizeTableAdapter.CREATE_TABLE);
			db.execSQL(TimeSheetCatTableAdapter.CREATE_TABLE);
			db.execSQL(TimeSheetTableAdapter.CREATE_TABLE);
			db.execSQL(EventTemlateTableAdapter.CREATE_TABLE);
			db.execSQL(EventTemplateQuestionAnswersTableAdapter.CREATE_TABLE);
			db.execSQL(Team2TableAdapter.CREATE_TABLE);
			db.execSQL(FormTableAdapter.CREATE_TABLE);
			
			db.execSQL(FXFormConfigTableAdapter.CREATE_TABLE);
			db.execSQL(FXFormDataTableAdapter.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// The guards are cumulative: upgrading from 30 to 35 runs the blocks for below 31,
			// below 33 and below 35, rebuilding team_list2, both FX tables and team_list. Each
			// DROP discards that table's rows.
			if (oldVersion < 2) {
				db.execSQL(GraphicXData2TableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 5) {
				db.execSQL(EventCategoryTableAdapter.CREATE_TABLE);
			}

			if (oldVersion < 9) {
				db.execSQL(EventQuestionTableAdapter.CREATE_TABLE);
				db.execSQL(EventQuestionItemTableAdapter.CREATE_TABLE);
				db.execSQL(EventQuestionLinkedItemTableAdapter.CREATE_TABLE);
				db.execSQL(EventQuestionAnswers2TableAdapter.CREATE_TABLE);
				db.execSQL(EventQuestionAnswersTableAdapter.CREATE_TABLE);
			}

			if (oldVersion < 11) {
				db.execSQL("DROP TABLE IF EXISTS graphic_column_list");
				db.execSQL(GraphicColumnTableAdapter.CREATE_TABLE);				
				db.execSQL(AlertTableAdapter.CREATE_TABLE);
				db.execSQL(AlertSignalTableAdapter.CREATE_TABLE);
			}

			if (oldVersion < 12) {
				db.execSQL(ProfileAlertLineTableAdapter.CREATE_TABLE);
				db.execSQL(ProfileAlertTableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 13) {
				db.execSQL("DROP TABLE IF EXISTS events_form_questions");
				db.execSQL(EventQuestionTableAdapter.CREATE_TABLE);
			}
			if (oldVersion < 14) {
				db.execSQL("DROP TABLE IF EXISTS graphic_list");
				db.execSQL(GraphicTableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 16) {
				db.execSQL("DROP TABLE IF EXISTS event_list");
				db.execSQL(EventTableAdapter.CREATE_TABLE);
				db.execSQL("DROP TABLE IF EXISTS "+EventCategoryTableAdapter.TABLE_NAME);
				db.execSQL(EventCategoryTableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 17) {
				db.execSQL(GraphicSynchronizeTableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 18) {
				db.execSQL("DROP TABLE IF EXISTS graphic_Ydata");
				db.execSQL(GraphicYDataTableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 19) {
				db.execSQL(TimeSheetCatTableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 21) {
				db.execSQL("DROP TABLE IF EXISTS time_sheet_list");
				db.execSQL(TimeSheetTableAdapter.CREATE_TABLE);
			}
			if (oldVersion < 22) {
				db.execSQL(EventTemlateTableAdapter.CREATE_TABLE);
				db.execSQL(EventTemplateQuestionAnswersTableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 25){
				db.execSQL(FormTableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 31) {
				db.execSQL("DROP TABLE IF EXISTS team_list2");
				db.execSQL(Team2TableAdapter.CREATE_TABLE);
			}
			
			if (oldVersion < 33) {
				db.execSQL("DROP TABLE IF EXISTS fx_form_configs");
				db.execSQL(FXFormConfigTableAdapter.CREATE_TABLE);
				db.execSQL("DROP TABLE IF EXISTS fx_form_data");
				db.execSQL(FXFormDataTableAdapter.CREATE_TABLE);
				
				// The FX tables have just been emptied, so the stored FX synchronized date is
				// reset to 0 along with them.
				SharedPreferenceHelper.getInstance(IApplication.getInstance()).setCRMFXSynchronizedDate(0L);
			}
			
			if (oldVersion<35){
				db.execSQL("DROP TABLE IF EXISTS team_list");
				db.execSQL(TeamTableAdapter.CREATE_TABLE);
			}
		}

		@Override
		public synchronized void close() {

			if (dataBase != null)
				dataBase.close();

			super.close();

		}

		/**
		 * Returns true when checkDataBase reports a database; otherwise it copies the bundled
		 * asset into place and returns false only if that copy throws an IOException.
		 */
		public boolean createDataBase() {

			boolean dbExist = checkDataBase();

			if (dbExist) {
				// do nothing - database already exist
				return true;
			} else {

				try {
					copyDataBase();
					
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}

				
			}
			return false;
		}

		// The database is always treated as already present.
		private boolean checkDataBase() {
			return true;
		}


	
		/**
		 * Copies the asset named DATABASE_NAME into the app's databases directory; read returns -1
		 * at end of stream, which ends the loop.
		 */
		private void copyDataBase() throws IOException {

			// Open your local db as the input stream
			InputStream myInput = getContext().getAssets().open(DATABASE_NAME);

			String outFileName = DB_PATH + DATABASE_NAME;

			OutputStream myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies the asset in 1024-byte chunks, writing only the length bytes actually read
			// into each chunk.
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
