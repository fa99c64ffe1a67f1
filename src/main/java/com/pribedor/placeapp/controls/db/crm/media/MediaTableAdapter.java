/*
 * Stores Media records in the "medias" table, reaching it only through the app's content provider
 * at CONTENT_URI plus the table name, with one shared adapter that holds the application context.
 * Writes turn each Media into ContentValues keyed by the COL_ names, and every full-row read maps
 * a cursor back into a Media through getMediaFromCursor. Ids carry meaning across methods: add
 * gives a media that has no id a negative one, getMediaToSubmit picks up negative ids or rows
 * flagged as updated, clearForUpdate deletes only ids of zero or more, and getByUserId keeps only
 * positive ids.
 */
package com.pribedor.placeapp.controls.db.crm.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.crm.Media;

import java.util.ArrayList;
import java.util.List;

public class MediaTableAdapter {

	public static final String TABLE_NAME = "medias";
	
	public static String COL_ID = "id";
	public static String COL_CATEGORY1_ID = "category1_id";
	public static String COL_CATEGORY1_NAME = "category1_name";
	public static String COL_CATEGORY2_ID = "category2_id";
	public static String COL_CATEGORY2_NAME = "category2_name";
	public static String COL_CREATOR_ID = "creator_id";
	public static String COL_CREATOR_NAME = "creator_name";
	public static String COL_SEQUENCE_ID = "sequence_id";
	public static String COL_SEQUENCE_NAME = "sequence_name";
	public static String COL_TITLE = "title";
	public static String COL_DESCIPTION = "description";
	public static String COL_CREATION_DATE = "creation_date";
	public static String COL_CREATION_DATE1 = "creation_date1";
	public static String COL_FILE_URL = "file_url";
	public static String COL_IS_ACTIVATED = "is_activated";
	public static String COL_IS_UPDATED = "is_updated";
	/**
	 * The id column is an integer primary key, so each id is unique in the table and explicit ids,
	 * negative ones included, are stored as given; the two flag columns hold 0 or 1 and default to
	 * 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + MediaTableAdapter.TABLE_NAME + 
			" (" + MediaTableAdapter.COL_ID + " integer primary key, " + 
			MediaTableAdapter.COL_TITLE + " text, " +  
			MediaTableAdapter.COL_CATEGORY1_ID + " integer, " + 
			MediaTableAdapter.COL_CATEGORY1_NAME + " text, " + 
			MediaTableAdapter.COL_CATEGORY2_ID + " integer, " + 
			MediaTableAdapter.COL_CATEGORY2_NAME + " text, " + 
			MediaTableAdapter.COL_CREATOR_ID + " integer, " + 
			MediaTableAdapter.COL_CREATOR_NAME + " text, " + 
			MediaTableAdapter.COL_SEQUENCE_ID + " integer default 0, " +
			MediaTableAdapter.COL_SEQUENCE_NAME + " text," +
			MediaTableAdapter.COL_CREATION_DATE + " integer default 0, " + 
			MediaTableAdapter.COL_CREATION_DATE1 + " integer default 0, " + 
			MediaTableAdapter.COL_DESCIPTION + " text, " + 
			MediaTableAdapter.COL_FILE_URL + " text," + 
			MediaTableAdapter.COL_IS_ACTIVATED + " integer default 0," + 
			MediaTableAdapter.COL_IS_UPDATED + " integer default 0)";
	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static MediaTableAdapter mInstance;
	private Context mContext;
	
	private MediaTableAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	public static MediaTableAdapter getInstance(Context mContext){
		if(mInstance == null){
			// The application context is kept rather than the one passed in, so the shared
			// instance does not hold on to an Activity or other short-lived context.
			mInstance = new MediaTableAdapter(mContext.getApplicationContext());
		}
		
		return mInstance;
	}
	
	/**
	 * Add the media list to database
	 * @param mediaList
	 */
	public int add(List<Media> mediaList){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues[] values = new ContentValues[mediaList.size()];
		for(int i=0; i < mediaList.size(); i++){
			Media media = mediaList.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, media.getId());
			value.put(COL_CATEGORY1_ID, media.getCategory1Id());
			value.put(COL_CATEGORY1_NAME, media.getCategory1Name());
			value.put(COL_CATEGORY2_ID, media.getCategory2Id());
			value.put(COL_CATEGORY2_NAME, media.getCategory2Name());
			value.put(COL_CREATOR_ID, media.getUserId());
			value.put(COL_CREATOR_NAME, media.getCreatorName());
			value.put(COL_SEQUENCE_ID, media.getSequenceId());
			value.put(COL_SEQUENCE_NAME, media.getSequenceName());
			value.put(COL_TITLE, media.getTitle());
			value.put(COL_CREATION_DATE, media.getCreationDate());
			value.put(COL_CREATION_DATE1, media.getCreationDate1());
			value.put(COL_DESCIPTION, media.getText());
			value.put(COL_FILE_URL, media.getFile());
			value.put(COL_IS_ACTIVATED, media.isActivated() ? 1 : 0);
			value.put(COL_IS_UPDATED, media.isUpdated() ? 1 : 0);
			
			values[i] = value;
		}
		
		// Returns the row count reported by the provider's bulkInsert; ids go in exactly as the
		// media hold them, so unlike add(Media) a zero id is stored as zero and not replaced.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	/**
	 * Add a media to database
	 * @param media
	 */
	public long add(Media media){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		if(media.getId() == 0L){
			//a media created locally gets a negative id, one below the smallest in database
			Cursor cur = mContext.getContentResolver().query(uri, new String[]{"min("+COL_ID+")"}, null, null, null);
			// With ids -3 and 7 the minimum -3 gives -4; with ids 5 and 7 the minimum 5 gives 4,
			// which is not negative, so -1 is used instead. Either way the new id is below every
			// id present, so locally created ids do not collide. If the cursor has no first row,
			// -1 is used as well.
			if(cur.moveToFirst())
				media.setId(cur.getLong(0) - 1 < 0 ? cur.getLong(0) - 1 : -1); 
			else
				media.setId(-1);
			cur.close();
		}
		
		ContentValues value = new ContentValues();
		value.put(COL_ID, media.getId());
		value.put(COL_CATEGORY1_ID, media.getCategory1Id());
		value.put(COL_CATEGORY1_NAME, media.getCategory1Name());
		value.put(COL_CATEGORY2_ID, media.getCategory2Id());
		value.put(COL_CATEGORY2_NAME, media.getCategory2Name());
		value.put(COL_CREATOR_ID, media.getUserId());
		value.put(COL_CREATOR_NAME, media.getCreatorName());
		value.put(COL_SEQUENCE_ID, media.getSequenceId());
		value.put(COL_SEQUENCE_NAME, media.getSequenceName());
		value.put(COL_TITLE, media.getTitle());
		value.put(COL_CREATION_DATE, media.getCreationDate());
		value.put(COL_CREATION_DATE1, media.getCreationDate1());
		value.put(COL_DESCIPTION, media.getText());
		value.put(COL_FILE_URL, media.getFile());
		value.put(COL_IS_ACTIVATED, media.isActivated() ? 1 : 0);
		value.put(COL_IS_UPDATED, media.isUpdated());
		
		mContext.getContentResolver().insert(uri, value);
		
		// Returns the id the row was stored under, which after the step above is also set on the
		// caller's Media; the result of insert itself is not checked.
		return media.getId();
	}
	
	/**
	 * Update sequence id <p>
	 * @param oldSequenceId
	 * @param newSequenceId
	 */
	public void updateSequence(long oldSequenceId, long newSequenceId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues value = new ContentValues();
		value.put(COL_SEQUENCE_ID, newSequenceId);
		
		// Re-keys every media of the old sequence to the new one;
		// SequenceFieldTableAdapter.updateSequence does the same for its field rows, so calling
		// both keeps the two tables pointing at the same sequence id.
		mContext.getContentResolver().update(uri, value, COL_SEQUENCE_ID + "=" + oldSequenceId, null);
	}
	
	/**
	 * Update sequence id of a media <p>
	 * @param mediaId
	 * @param sequenceId
	 */
	public void updateSequenceId(long mediaId, long sequenceId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues value = new ContentValues();
		value.put(COL_SEQUENCE_ID, sequenceId);
		
		// This changes the sequence of the single media with this id.
		mContext.getContentResolver().update(uri, value, COL_ID + "=" + mediaId, null);
	}
	
	/**
	 * Clear all medias
	 * @return If this method return true, delete all successfully.
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// True only if at least one row was deleted, so clearing an already empty table returns
		// false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * Clear all medias, except temp medias<p>
	 * @return If this method return true, delete all successfully.
	 */
	public boolean clearForUpdate(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Rows with negative ids, the ones add(Media) assigns to media that had no id, survive;
		// every id of zero or more is removed.
		return mContext.getContentResolver().delete(uri, COL_ID + ">=0", null) > 0;
	}
	
	/**
	 * Remove a media by Id
	 * @param mediaId
	 * @return If this method return true, delete successfully.
	 */
	public boolean remove(long mediaId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// False when no row has this id.
		return mContext.getContentResolver().delete(uri, COL_ID + "=" + mediaId, null) > 0;
	}
	
	/**
	 * Get all medias
	 * @return Media list (empty if it has no any medias)
	 */
	public ArrayList<Media> getAll(){
		ArrayList<Media> medias = new ArrayList<>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// A null projection returns every column, which getMediaFromCursor needs since it looks
		// each one up by name; rows come in ascending creation_date order.
		Cursor cur = mContext.getContentResolver().query(uri, 
				null,
				null, 
				null,
				COL_CREATION_DATE);
		
		while(cur.moveToNext()){
			Media media = getMediaFromCursor(cur);
			
			medias.add(media);
		}
		
		cur.close();
		
		return medias;
	}
	
	/**
	 * Get Medias by Sequence Id <p>
	 * @param sequenceId
	 * @return List of Medias which belongs to this sequence
	 */
	public ArrayList<Media> getBySequenceId(long sequenceId){
		ArrayList<Media> mediaList = new ArrayList<>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Only activated media of the sequence are returned, in ascending creation_date order.
		Cursor cur = mContext.getContentResolver().query(uri, 
				null, 
				COL_SEQUENCE_ID + "=" + sequenceId + " AND " + 
				COL_IS_ACTIVATED + "=1", 
				null,
				COL_CREATION_DATE);
		
		while(cur.moveToNext()){
			Media media = getMediaFromCursor(cur);
			
			mediaList.add(media);
		}
		
		cur.close();
		
		return mediaList;
	}
	
	/**
	 * Get Medias by Sequence Id <p>
	 * @param sequenceId
	 * @param userId
	 * @return List of Medias which belongs to this sequence
	 */
	public ArrayList<Media> getBySequenceId(long sequenceId, String userId){
		ArrayList<Media> mediaList = new ArrayList<>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Unlike the overload above, this one does not filter on is_activated. userId is spliced
		// into the selection unquoted, so it is compared to creator_id as written; a null gives
		// creator_id=null, which matches no row.
		Cursor cur = mContext.getContentResolver().query(uri, 
				null, 
				COL_SEQUENCE_ID + "=" + sequenceId + " AND " + 
				COL_CREATOR_ID + "=" + userId, 
				null,
				COL_CREATION_DATE);
		
		while(cur.moveToNext()){
			Media media = getMediaFromCursor(cur);
			
			mediaList.add(media);
		}
		
		cur.close();
		
		return mediaList;
	}

	/**
	 * Get a list of the Medias which need to submit
	 * @return
	 */
	public ArrayList<Media> getMediaToSubmit(){
		ArrayList<Media> medias = new ArrayList<>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Picks media still to be sent: those with a negative id, which add(Media) gives to media
		// created without an id, and any flagged as updated. No sort order is requested.
		Cursor cur = mContext.getContentResolver().query(uri, 
				null, 
				COL_ID + "<0 OR " + COL_IS_UPDATED + "=1", 
				null,
				null);
		
		while(cur.moveToNext()){
			Media media = getMediaFromCursor(cur);
			
			medias.add(media);
		}
		
		cur.close();
		
		return medias;
	}
	
	/**
	 * Search activated medias by constrain <p>
	 * @param constrain
	 * @return List of sequences have medias which contain constrain
	 */
	public ArrayList<Long> searchSequence(String constrain){
		ArrayList<Long> sequenceIds = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur;
		
		// A null or empty constraint returns the sequence id of every activated media.
		if(TextUtils.isEmpty(constrain)){
			cur = mContext.getContentResolver().query(uri, new String[]{COL_SEQUENCE_ID}, 
				COL_IS_ACTIVATED + ">0", 
				null,
				null);
		}else {
			// The text is passed as a bound argument, so quotes in it do not alter the selection,
			// but % and _ inside it still act as LIKE wildcards. Searching "tour" matches a title
			// "City tour" or a description containing that word.
			String pattern = "%" + constrain + "%";
			cur = mContext.getContentResolver().query(uri, new String[]{COL_SEQUENCE_ID}, 
					COL_IS_ACTIVATED + ">0" + " AND (" + 
					COL_TITLE + " LIKE ? OR " + 
					COL_DESCIPTION + " LIKE ?)", 
					new String[]{pattern, pattern},
					null );
			
		}
		
		
		// One entry per matching media with no de-duplication, so a sequence with three matching
		// media appears three times.
		while(cur.moveToNext()){
			sequenceIds.add(cur.getLong(cur.getColumnIndex(COL_SEQUENCE_ID)));
		}
		
		cur.close();
		return sequenceIds;
	}
	
	/**
	 * Get list of Medias by UserId
	 * @param userId
	 * @param isActivated
	 * @return List of Medias
	 */
	public ArrayList<Media> getByUserId(String userId, boolean isActivated){
		ArrayList<Media> medias = new ArrayList<>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Only positive ids are returned, leaving out media with negative ids from add(Media) and
		// any with id 0. userId is spliced unquoted here too, as in getBySequenceId.
		Cursor cur = mContext.getContentResolver().query(uri, 
				null, 
				COL_CREATOR_ID + " = " + userId + " AND " + 
				COL_IS_ACTIVATED + "=" + (isActivated ? 1 : 0) + " AND " +  
				COL_ID + ">0", 
				null,
				null);
		
		while(cur.moveToNext()){
			Media media = getMediaFromCursor(cur);
			
			medias.add(media);
		}
		
		cur.close();
		
		return medias;
	}
	
	/**
	 * Get a media by Id
	 * @param mediaId
	 * @return Media (null if media not found in database)
	 */
	public Media getById(long mediaId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uri, 
				null, 
				COL_ID + "=" + mediaId, 
				null,
				null);
		
		Media media = null;
		// moveToFirst is false when no row has this id, which leaves media null.
		if(cur.moveToFirst())
			media = getMediaFromCursor(cur);
		
		cur.close();
		
		return media;
	}
	
	/**
	 * Get a media from datacursor
	 * @param cur
	 * @return media
	 */
	private Media getMediaFromCursor(Cursor cur){
		Media media = new Media();
		// Each column is found by name, so the cursor must include all of them, as the null
		// projections in this class provide.
		media.setId(cur.getLong(cur.getColumnIndex(COL_ID)));
		media.setUserId(cur.getLong(cur.getColumnIndex(COL_CREATOR_ID)));
		media.setCreatorName(cur.getString(cur.getColumnIndex(COL_CREATOR_NAME)));
		media.setCategory1Id(cur.getLong(cur.getColumnIndex(COL_CATEGORY1_ID)));
		media.setCategory1Name(cur.getString(cur.getColumnIndex(COL_CATEGORY1_NAME)));
		media.setCategory2Id(cur.getLong(cur.getColumnIndex(COL_CATEGORY2_ID)));
		media.setCategory2Name(cur.getString(cur.getColumnIndex(COL_CATEGORY2_NAME)));
		media.setSequenceId(cur.getLong(cur.getColumnIndex(COL_SEQUENCE_ID)));
		media.setSequenceName(cur.getString(cur.getColumnIndex(COL_SEQUENCE_NAME)));
		media.setTitle(cur.getString(cur.getColumnIndex(COL_TITLE)));
		media.setCreationDate(cur.getLong(cur.getColumnIndex(COL_CREATION_DATE)));
		media.setCreationDate1(cur.getLong(cur.getColumnIndex(COL_CREATION_DATE1)));
		media.setText(cur.getString(cur.getColumnIndex(COL_DESCIPTION)));
		media.setFile(cur.getString(cur.getColumnIndex(COL_FILE_URL)));
		// Flags read true only for the exact value 1; any other stored integer reads as false.
		media.setActivated(cur.getInt(cur.getColumnIndex(COL_IS_ACTIVATED)) == 1);
		media.setUpdated(cur.getInt(cur.getColumnIndex(COL_IS_UPDATED)) == 1);
		
		return media;
	}
	
}
