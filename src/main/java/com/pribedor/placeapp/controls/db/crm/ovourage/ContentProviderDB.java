package com.pribedor.placeapp.controls.db.crm.ovourage;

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
	 * Built in onCreate. Every other method assumes it is already set.
	 */
	private DatabaseHelper mDbHelper;

	public static final String AUTHORITY = "com.stopebolawhoofficial.database.crm.ovourage";
	/**
	 * Callers append a table name to this URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * Deletes the rows of the URI's table that match where, and a null where deletes every row.
	 * Unlike insert, it sends no change notification.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		String tableName = getTableName(uri);
		SQLiteDatabase dataBase = mDbHelper.getWritableDatabase();
		int count = dataBase.delete(tableName, where, whereArgs);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues cv) {
		String tableName = getTableName(uri);
		SQLiteDatabase dataBase = mDbHelper.getWritableDatabase();
		// CONFLICT_REPLACE removes any existing row with the same primary key before inserting, so
		// inserting the same record again overwrites it.
		long rowID = dataBase.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		if (rowID==0)
			throw new SQLException("Failed to add a record into " + uri);
		// The row id is appended directly to CONTENT_URI, without the table segment, and observers
		// of that URI are notified.
		Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
		getContext().getContentResolver().notifyChange(_uri, null);
		return _uri;
	}

	@Override
	public boolean onCreate() {
		// Builds the helper and runs createDataBase. Because checkDataBase reports a database as
		// present, nothing is copied, and SQLiteOpenHelper creates or upgrades the file when it is
		// first opened.
		mDbHelper = new DatabaseHelper(getContext());
		if (mDbHelper != null) {
			mDbHelper.createDataBase();
			return false;
		}else 
			return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String tableName = getTableName(uri);
		// The caller owns the returned cursor and must close it, as the adapters do.
		SQLiteDatabase dataBase = mDbHelper.getReadableDatabase();

		Cursor c = dataBase.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
		return c;
	}

	/**
	 * Updates the matching rows and returns how many changed. No change notification is sent.
	 */
	@Override
	public int update(Uri uri, ContentValues cv, String selection, String[] selectionArgs) {
		String tableName = getTableName(uri);
		SQLiteDatabase dataBase = mDbHelper.getWritableDatabase();
		
		int count = dataBase.update(tableName, cv, selection, selectionArgs);
		return count;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values){
		int count=0;
		try{
			String tableName = getTableName(uri);
			SQLiteDatabase dataBase = mDbHelper.getWritableDatabase();
			try{
				// One transaction covers the whole batch, so its rows are committed together at
				// endTransaction instead of once per row.
				dataBase.beginTransaction();
				for(ContentValues cv : values){
					// Each row replaces any existing row with the same primary key.
					if(dataBase.insertWithOnConflict(tableName,
							null, cv, SQLiteDatabase.CONFLICT_REPLACE)!=0)
						count++;
				}

				// Marks the batch for commit. endTransaction in the finally block then commits it
				// after the return value has been taken.
				dataBase.setTransactionSuccessful();

				// Any exception is swallowed and the transaction is rolled back in finally, since
				// it was never marked successful. The caller then gets 0, since none of those
				// rows were kept.
				return count;
			}catch(Exception e){
				count = 0;
				
			}finally{
				// Runs on every path, committing when the transaction was marked successful and
				// rolling back otherwise.
				dataBase.endTransaction();
			}
		}catch(Exception e){
		}
		// Reached only after an exception. A failure in getTableName or getWritableDatabase also
		// ends here, with 0.
		return count;
	}

	public String getTableName(Uri uri){
		// The table is simply the last path segment, so a URI with an appended id or an extra
		// segment would name a different table.
		return uri.getLastPathSegment();
	}

	@SuppressWarnings("hiding")
	private class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * Raising this number makes SQLiteOpenHelper call onUpgrade, passing the stored version as
		 * oldVersion.
		 */
		private static final int DATABASE_VERSION = 34;
		private static final String DATABASE_NAME = "CRMOvourageDatabase";
		private SQLiteDatabase dataBase; 
		/**
		 * Uses the outer provider's getContext, so it is evaluated when onCreate constructs the
		 * helper.
		 */
		private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";

		public DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// Runs only when the database file is new and creates every table at the current
			// schema. A table added in onUpgrade must therefore be added here as well.
			db.execSQL(FormTableAdapter.CREATE_TABLE);
			db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
			db.execSQL(FournisseurTableAdapter.CREATE_TABLE);
			db.execSQL(OvourageTableAdapter.CREATE_TABLE);
			db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
			db.execSQL(DocFormQuestionAnswersTableAdapter.CREATE_TABLE);
			db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
			db.execSQL(FormQuestionLinkedItemTableAdapter.CREATE_TABLE);
			db.execSQL(OvourageStructTableAdapter.CREATE_TABLE);
			db.execSQL(RequestTableAdapter.CREATE_TABLE);
			db.execSQL(ZoneTableAdapter.CREATE_TABLE);
			db.execSQL(DocumentTableAdapter.CREATE_TABLE);
			db.execSQL(ThemeTableAdapter.CREATE_TABLE);
			db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
			db.execSQL(ThemeOvourageTableAdapter.CREATE_TABLE);
			db.execSQL(TeamTableAdapter.CREATE_TABLE);
			db.execSQL(PointageTableAdapter.CREATE_TABLE);
			db.execSQL(OvourageTypeTableAdapter.CREATE_TABLE);
			db.execSQL(OvouragePointageRightAdapter.CREATE_TABLE);
			db.execSQL(ScannedDocTableAdapter.CREATE_TABLE);
			db.execSQL(OvourageDynamicSectionTableAdapter.CREATE_TABLE);
			db.execSQL(FormStepTableAdapter.CREATE_TABLE);
			db.execSQL(PlanifyFormTableAdapter.CREATE_TABLE);
			db.execSQL(PlanifyFormQuestionAnswersTableAdapter.CREATE_TABLE);
			db.execSQL(PlanifyFormStepTableAdapter.CREATE_TABLE);
			db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
			db.execSQL(BookingTableAdapter.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// The steps are cumulative: every block whose threshold is above oldVersion runs, in
			// order. Example: upgrading from 30 runs the blocks for 31, 32, 33 and 34. A DROP
			// followed by CREATE discards all rows of that table.
			if(oldVersion < 7){
				db.execSQL("DROP TABLE IF EXISTS zone_list");
				db.execSQL(ZoneTableAdapter.CREATE_TABLE);
				db.execSQL("DROP TABLE IF EXISTS form_list");
				db.execSQL(FormTableAdapter.CREATE_TABLE);
				db.execSQL("DROP TABLE IF EXISTS zone_list");
				db.execSQL(ZoneTableAdapter.CREATE_TABLE);
				db.execSQL(ThemeTableAdapter.CREATE_TABLE);
				db.execSQL("DROP TABLE IF EXISTS form_save");
				db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 8){
				db.execSQL(ThemeOvourageTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 10){
				db.execSQL(TeamTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 12){
				db.execSQL(PointageTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 16){
				db.execSQL(OvouragePointageRightAdapter.CREATE_TABLE);
				// Along with creating the new table, this resets the stored CRM last update time
				// to 0.
				SharedPreferenceHelper.getInstance(IApplication.getInstance()).setCRMLastUpdateTime(0);
			}
			if(oldVersion < 17){
				db.execSQL(ScannedDocTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 18){
				db.execSQL(OvourageDynamicSectionTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 22){
				db.execSQL(FormStepTableAdapter.CREATE_TABLE);
				//form
				db.execSQL("DROP TABLE IF EXISTS form_list");
				db.execSQL(FormTableAdapter.CREATE_TABLE);
				//form save
				db.execSQL("DROP TABLE IF EXISTS form_save");
				db.execSQL(FormSaveTableAdapter.CREATE_TABLE);
				//doc answers
				db.execSQL("DROP TABLE IF EXISTS form_question_answers");
				db.execSQL(DocFormQuestionAnswersTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 24){
				db.execSQL("DROP TABLE IF EXISTS form_question_answers2");
				db.execSQL(FormQuestionAnswersTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 25){
				db.execSQL(PlanifyFormTableAdapter.CREATE_TABLE);
				db.execSQL(PlanifyFormQuestionAnswersTableAdapter.CREATE_TABLE);
				db.execSQL(PlanifyFormStepTableAdapter.CREATE_TABLE);
				
				db.execSQL("DROP TABLE IF EXISTS ovourage_list");
				db.execSQL(OvourageTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 26){
				db.execSQL("DROP TABLE IF EXISTS ovourage_struct");
				db.execSQL(OvourageStructTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 27){
				db.execSQL("DROP TABLE IF EXISTS doc_list");
				db.execSQL(DocumentTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 31){
				db.execSQL("DROP TABLE IF EXISTS form_question_item");
				db.execSQL(FormQuestionItemTableAdapter.CREATE_TABLE);
				db.execSQL(QuestionLinkedProfileTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 32){
				db.execSQL("DROP TABLE IF EXISTS form_questions");
				db.execSQL(FormQuestionTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 33){
				db.execSQL("DROP TABLE IF EXISTS ovourage_list");
				db.execSQL(OvourageTableAdapter.CREATE_TABLE);
				// Creates the booking_list table for databases older than version 33.
				db.execSQL(BookingTableAdapter.CREATE_TABLE);
			}
			if(oldVersion < 34){
				db.execSQL("DROP TABLE IF EXISTS ovourage_types");
				db.execSQL(OvourageTypeTableAdapter.CREATE_TABLE);
			}
		}

		public synchronized void close() 
		{
			if(dataBase != null) dataBase.close();
			super.close();
		}
		
		/**
		 * Copies the bundled asset only when checkDataBase reports no database. Returns false if
		 * the copy fails with an IOException, and true otherwise.
		 */
		public boolean createDataBase() {

			boolean dbExist = checkDataBase();

			if(!dbExist){
				try {
					copyDataBase();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		private void copyDataBase() throws IOException{
			// The asset has the same name as the database and is written to DB_PATH followed by
			// that name.
			InputStream mInput = getContext().getAssets().open(DATABASE_NAME);
			String outFileName = DB_PATH + DATABASE_NAME;

			OutputStream mOutput = new FileOutputStream(outFileName);

			byte[] mBuffer = new byte[1024];
			int mLength;
			// read returns -1 at the end of the stream, which ends the loop. Each pass writes only
			// the mLength bytes actually read.
			while ((mLength = mInput.read(mBuffer))>0)
			{
				mOutput.write(mBuffer, 0, mLength);
			}

			mOutput.flush();
			mOutput.close();
			mInput.close();
		}

		// Always reports the database as present, so the bundled asset is never copied
		private boolean checkDataBase(){
			return true;
		}
	}
}
