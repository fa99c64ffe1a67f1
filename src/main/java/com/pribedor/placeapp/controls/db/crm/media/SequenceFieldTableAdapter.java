/*
 * Keeps per-sequence field rows, each with a field id, name, order and response text, in the
 * "media_sequence_fields" table through the same content provider as the media table, behind a
 * lazily created shared instance that holds the application context. Rows are written from
 * MediaField objects and read back into them by getMediaFieldFromCursor, while removal, re-keying
 * and clearing select rows by sequence id.
 */
package com.pribedor.placeapp.controls.db.crm.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.MediaField;

import java.util.ArrayList;
import java.util.List;

public class SequenceFieldTableAdapter {

	public static final String TABLE_NAME = "media_sequence_fields";
	
	public static String COL_SEQUENCE_ID = "sequence_id";
	public static String COL_FIELD_ID = "field_id";
	public static String COL_FIELD_NAME = "field_name";
	public static String COL_ORDER = "field_order";
	public static String COL_RESPONSE = "response";
	/**
	 * The table has no primary key or unique constraint, so adding the same sequence and field
	 * twice stores two rows; getResponse then returns the first of them in field_order order.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + SequenceFieldTableAdapter.TABLE_NAME + 
			" (" + SequenceFieldTableAdapter.COL_SEQUENCE_ID + " integer," + 
			SequenceFieldTableAdapter.COL_FIELD_ID + " integer," + 
			SequenceFieldTableAdapter.COL_FIELD_NAME + " text, " +
			SequenceFieldTableAdapter.COL_ORDER + " integer, " +  
			SequenceFieldTableAdapter.COL_RESPONSE + " text)";
	private static SequenceFieldTableAdapter mInstance;
	private Context mContext;
	
	private SequenceFieldTableAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	public static SequenceFieldTableAdapter getInstance(Context mContext){
		if(mInstance == null){
			// As in MediaTableAdapter, the application context is kept so the shared instance does
			// not hold on to a short-lived context.
			mInstance = new SequenceFieldTableAdapter(mContext.getApplicationContext());
		}
		
		return mInstance;
	}
	
	/**
	 * Add list sequence field to database
	 * @param list
	 */
	public int add(List<MediaField> list){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues[] values = new ContentValues[list.size()];
		for(int i=0; i < list.size(); i++){
			MediaField sequenceField = list.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_SEQUENCE_ID, sequenceField.getSequenceId());
			value.put(COL_FIELD_ID, sequenceField.getId());
			value.put(COL_FIELD_NAME, sequenceField.getName());
			value.put(COL_RESPONSE, sequenceField.getResponse());
			value.put(COL_ORDER, sequenceField.getOrder());
			
			values[i] = value;
		}
		
		// Returns the count the provider's bulkInsert reports; an empty list inserts nothing.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	/**
	 * Add a sequenceField to database
	 * @param sequenceField
	 */
	public void add(MediaField sequenceField){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues value = new ContentValues();
		value.put(COL_SEQUENCE_ID, sequenceField.getSequenceId());
		value.put(COL_FIELD_ID, sequenceField.getId());
		value.put(COL_FIELD_NAME, sequenceField.getName());
		value.put(COL_RESPONSE, sequenceField.getResponse());
		value.put(COL_ORDER, sequenceField.getOrder());
		
		mContext.getContentResolver().insert(uri, value);
	}
	
	/**
	 * Remove all fields of a sequence from database
	 * @param sequenceId
	 */
	public void remove(long sequenceId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Deletes every field row of the sequence; if it has none, nothing changes.
		mContext.getContentResolver().delete(uri, COL_SEQUENCE_ID + "=" + sequenceId, null);
	}
	
	/**
	 * Update sequence id of the fields<p>
	 * @param oldSequenceId
	 * @param newSequenceId
	 */
	public void updateSequence(long oldSequenceId, long newSequenceId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues value = new ContentValues();
		value.put(COL_SEQUENCE_ID, newSequenceId);
		
		// Moves every field row of the old sequence to the new id, matching what
		// MediaTableAdapter.updateSequence does for media rows.
		mContext.getContentResolver().update(uri, value, COL_SEQUENCE_ID + "=" + oldSequenceId, null);
	}
	
	/**
	 * Clear sequence field
	 * @return If this method return true, delete all successfully.
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// True only if at least one row was deleted, so an empty table gives false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * Clear sequence fields, except those of temp sequences<p>
	 * @return If this method return true, delete all successfully.
	 */
	public boolean clearForUpdate(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Deletes rows with a positive sequence id, keeping those whose sequence id is zero or
		// negative.
		return mContext.getContentResolver().delete(uri, COL_SEQUENCE_ID + ">0", null) > 0;
	}
	
	/**
	 * Get all fields 
	 * @return List of sequence fields
	 */
	public ArrayList<MediaField> getAll(){
		ArrayList<MediaField> list = new ArrayList<>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Rows from all sequences come back together, sorted only by field_order.
		Cursor cur = mContext.getContentResolver().query(uri, 
				null, 
				null, 
				null,
				COL_ORDER);
		
		while(cur.moveToNext()){
			MediaField sequenceField = getMediaFieldFromCursor(cur);
			
			list.add(sequenceField);
		}
		
		cur.close();
		return list;
	}
	
	/**
	 * Get response for specific sequence's field
	 * @param sequenceId
	 * @param fieldId
	 * @return response (null if sequence or field not exists)
	 */
	public String getResponse(long sequenceId, long fieldId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Only the response column is fetched; if several rows match, the first in field_order
		// order wins. A null result means either no row matched or the stored response is null.
		Cursor cur = mContext.getContentResolver().query(uri, 
				new String[]{COL_RESPONSE}, 
				COL_SEQUENCE_ID + "=" + sequenceId + " AND " +  COL_FIELD_ID + "=" + fieldId, 
				null,
				COL_ORDER);
		
		String response = null;
		if(cur.moveToFirst())
			response = cur.getString(cur.getColumnIndex(COL_RESPONSE));
		
		cur.close();
		
		return response;
	}
	
	/**
	 * Get sequence field from cursor
	 * @param cur
	 * @return MediaField
	 */
	private MediaField getMediaFieldFromCursor(Cursor cur){
		MediaField sequenceField = new MediaField();
		// Columns are looked up by name, so the cursor needs all five, as the null projection in
		// getAll provides.
		sequenceField.setSequenceId(cur.getLong(cur.getColumnIndex(COL_SEQUENCE_ID)));
		sequenceField.setId(cur.getLong(cur.getColumnIndex(COL_FIELD_ID)));
		sequenceField.setName(cur.getString(cur.getColumnIndex(COL_FIELD_NAME)));
		sequenceField.setOrder(cur.getLong(cur.getColumnIndex(COL_ORDER)));
		sequenceField.setResponse(cur.getString(cur.getColumnIndex(COL_RESPONSE)));
		
		return sequenceField;
	}
	
}
