/*
 * Caches SMS recipient entries in the sms_compaentence table of this package's ContentProviderDB,
 * keyed by an integer id. A list is written in one bulkInsert, and entries are read back by id or
 * by type; clear empties the table.
 */
package com.pribedor.placeapp.controls.db.crm.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.SMSRecipientList;

import java.util.ArrayList;
import java.util.List;

public class SMSCompentenceTableAdapter {

	public static final String TABLE_NAME = "sms_compaentence";
	public static String COL_NAME = "r_name";
	public static String ID = "id";
	public static String COL_NUMBER = "r_number";
	public static String COL_TYPE = "r_type";
	
	/**
	 * id is the integer primary key, and the provider inserts with CONFLICT_REPLACE, so adding an
	 * entry whose id already exists replaces the old row instead of adding a second one.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_NAME + " text, " + ID + " integer primary key," + COL_NUMBER + " integer," + COL_TYPE + " text)";

	private Context mContext;

	private static SMSCompentenceTableAdapter mInstance = null;

	/**
	 * @param context used to interact with the database
	 */
	private SMSCompentenceTableAdapter(Context context) {
		mContext = context;
	}

	public static SMSCompentenceTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SMSCompentenceTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Returns the provider's count: rows whose insert returned non-zero, or 0 if any insert threw,
	 * in which case the shared transaction rolls back every row of the batch.
	 */
	public int add(List<SMSRecipientList> sms_compentences) {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues[] contentValues = new ContentValues[sms_compentences.size()];

		for (int i = 0; i < sms_compentences.size(); i++) {
			SMSRecipientList smsCompentence = sms_compentences.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_NAME, smsCompentence.getName());
			values.put(ID, smsCompentence.getId());
			values.put(COL_NUMBER, smsCompentence.getNumber());
			values.put(COL_TYPE, smsCompentence.getType());
			contentValues[i] = values;
		}

		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}

	// Supprimer toutes les valeurs
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;

	}

	
	/**
	 * Returns null when no row has that id; the result's id comes from the argument and the other
	 * fields from the row.
	 */
	public SMSRecipientList getById(long smsCompentenceId){
		SMSRecipientList smsRecipient = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uri, null, ID + "=?", new String[]{String.valueOf(smsCompentenceId)}, null);
		if(cur.moveToFirst())	{
			smsRecipient = new SMSRecipientList();
			smsRecipient.setName(cur.getString(cur.getColumnIndex(COL_NAME)));
			smsRecipient.setId(smsCompentenceId);
			smsRecipient.setNumber(cur.getInt(cur.getColumnIndex(COL_NUMBER)));
			smsRecipient.setType(cur.getString(cur.getColumnIndex(COL_TYPE)));
		}
		cur.close();
		return smsRecipient;
	}
	
	public ArrayList<SMSRecipientList> getByType(String type) {
		ArrayList<SMSRecipientList> smsRecipientSuperiors = new ArrayList<SMSRecipientList>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Sorted by r_name ascending; the type on each result is copied from the argument rather
		// than read from the row, which the selection makes equal.
		Cursor cur = mContext.getContentResolver().query(uri, null, COL_TYPE + "=?", new String[] { type }, COL_NAME + " ASC");
		while(cur.moveToNext()) {
			SMSRecipientList smsRecipient = new SMSRecipientList();
			smsRecipient.setName(cur.getString(cur.getColumnIndex(COL_NAME)));
			smsRecipient.setId(cur.getLong(cur.getColumnIndex(ID)));
			smsRecipient.setNumber(cur.getInt(cur.getColumnIndex(COL_NUMBER)));
			smsRecipient.setType(type);
			smsRecipientSuperiors.add(smsRecipient);
		}
		cur.close();
		return smsRecipientSuperiors;
	}
}
