/*
 * Records which users each SMS message was sent to and their replies, in the sms_recipient table
 * of this package's ContentProviderDB. Rows are written one at a time or as a batch, read back by
 * message id through one shared cursor mapper, and removed per message and user or all at once.
 */
package com.pribedor.placeapp.controls.db.crm.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.SMSRecipient;

import java.util.ArrayList;
import java.util.List;

public class SMSRecipientTableAdapter {

	public static final String TABLE_NAME = "sms_recipient";
	public static String COL_MESSAGE_ID = "messageid";
	public static String COL_USER_ID = "user_id";
	public static String COL_USER_NAME = "user_name";
	public static String COL_RESPONSE_DATE = "response_date";
	public static String COL_RESPONSE = "response";
	
	/**
	 * No column is a key or unique, so the provider's CONFLICT_REPLACE never fires here and adding
	 * the same recipient twice leaves two rows. user_id and response_date default to 0 only for
	 * inserts that omit them.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_MESSAGE_ID + " integer," + COL_USER_ID + " integer default 0," + COL_USER_NAME + " text," + COL_RESPONSE + " text," + COL_RESPONSE_DATE + " integer default 0)";

	private Context mContext;

	private static SMSRecipientTableAdapter mInstance = null;

	/**
	 * @param context
	 *            used to interact with the database
	 */
	private SMSRecipientTableAdapter(Context context) {
		mContext = context;
	}

	public static SMSRecipientTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SMSRecipientTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Sends the batch in one bulkInsert transaction; the result is the count of inserts the
	 * provider counted, or 0 after a rollback if one threw.
	 */
	public int add(List<SMSRecipient> smsRecipients) {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues[] contentValues = new ContentValues[smsRecipients.size()];

		for (int i = 0; i < smsRecipients.size(); i++) {
			SMSRecipient smsRecipient = smsRecipients.get(i);
			ContentValues values = new ContentValues();
			values.put(COL_MESSAGE_ID, smsRecipient.getMessageId());
			values.put(COL_USER_ID, smsRecipient.getUserId());
			values.put(COL_USER_NAME, smsRecipient.getUserName());
			values.put(COL_RESPONSE_DATE, smsRecipient.getDate());
			values.put(COL_RESPONSE, smsRecipient.getResponse());
			contentValues[i] = values;
		}

		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}

	/**
	 * Single-row insert; the provider notifies observers of the new row's URI, which its batch
	 * path does not do.
	 */
	public void add(SMSRecipient smsRecipient) {
		ContentValues values = new ContentValues();
		values.put(COL_MESSAGE_ID, smsRecipient.getMessageId());
		values.put(COL_USER_ID, smsRecipient.getUserId());
		values.put(COL_USER_NAME, smsRecipient.getUserName());
		values.put(COL_RESPONSE_DATE, smsRecipient.getDate());
		values.put(COL_RESPONSE, smsRecipient.getResponse());
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(uri, values);
	}
	
	// Supprimer toutes les valeurs
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;

	}
	
	// Supprimer un destinataire d'un message
	public boolean remove(long smsId, long recipientId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Both ids are longs written straight into the clause; every row with that message and
		// user pair is deleted, duplicates included.
		return mContext.getContentResolver().delete(uri, COL_MESSAGE_ID + "=" + smsId + " AND " + COL_USER_ID + "=" + recipientId, null) > 0;

	}
	

	/**
	 * The argument is matched against messageid, so this returns the first recipient of that
	 * message, or null when there is none.
	 */
	public SMSRecipient getById(long smsMessageId) {
		SMSRecipient smsRecipient = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uri, null, COL_MESSAGE_ID + "=?", new String[] { String.valueOf(smsMessageId) }, null);
		if (cur.moveToFirst()) {
			smsRecipient = getSMSRecipientFromCursor(cur);
		}
		cur.close();
		return smsRecipient;
	}

	public ArrayList<SMSRecipient> getByTypeMessageId(long smsMessageId) {
		ArrayList<SMSRecipient> smsRecipients = new ArrayList<SMSRecipient>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Sorted by response_date ascending, so rows still at 0 come before dated replies.
		Cursor cur = mContext.getContentResolver().query(uri, null, COL_MESSAGE_ID + "=" + smsMessageId, null, COL_RESPONSE_DATE + " ASC");
		while (cur.moveToNext()) {
			SMSRecipient smsRecipient = getSMSRecipientFromCursor(cur);
			smsRecipients.add(smsRecipient);
		}
		cur.close();
		return smsRecipients;
	}
	
	/**
	 * Reads columns by name, so it works on any cursor over this table queried with a null
	 * projection; the caller positions the cursor beforehand and closes it afterwards.
	 */
	private SMSRecipient getSMSRecipientFromCursor(Cursor cur){
		SMSRecipient smsRecipient = new SMSRecipient();
		smsRecipient.setMessageId(cur.getLong(cur.getColumnIndex(COL_MESSAGE_ID)));
		smsRecipient.setUserId(cur.getLong(cur.getColumnIndex(COL_USER_ID)));
		smsRecipient.setUserName(cur.getString(cur.getColumnIndex(COL_USER_NAME)));
		smsRecipient.setResponse(cur.getString(cur.getColumnIndex(COL_RESPONSE)));
		smsRecipient.setDate(cur.getLong(cur.getColumnIndex(COL_RESPONSE_DATE)));
		return smsRecipient;
	}
}
