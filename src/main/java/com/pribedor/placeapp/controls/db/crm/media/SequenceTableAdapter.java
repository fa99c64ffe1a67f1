/*
 * Stores media sequences in the media_sequences table through a content provider and rebuilds
 * MediaSequence objects from its rows. Each call forms its URI by appending the table name to
 * ContentProviderDB.CONTENT_URI. The sign of an id carries meaning. Rows added in bulk keep their
 * given ids, and a sequence added singly with id 0 gets a negative id. getMediaSequenceToSubmit
 * returns only negative ids, while search returns only positive ones. Every row read goes through
 * getMediaSequenceFromCursor, which also sets the favourite flag by asking FavouritesTableAdapter
 * about that id.
 */
package com.pribedor.placeapp.controls.db.crm.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.MediaSequence;

import java.util.ArrayList;
import java.util.List;

public class SequenceTableAdapter {
	public static final String TABLE_NAME = "media_sequences";
	
	public static String COL_ID = "id";
	public static String COL_NAME = "name";
	public static String COL_CATEGORY_ID = "category_id";
	public static String COL_CATEGORY_NAME = "category_name";
	public static String COL_SUBCATEGORY_ID = "subcategory_id";
	public static String COL_SUBCATEGORY_NAME = "subcategory_name";
	public static String COL_IS_PUBLIC = "is_public";
	/**
	 * id is the integer primary key, so a second row with the same id is a conflict. is_public
	 * defaults to 1, which getMediaSequenceFromCursor reads as public.
	 */
	public static final String CREATE_TABLE = 	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +  " ("
			+ COL_ID + " integer primary key,"
			+ COL_NAME + " text,"
			+ COL_CATEGORY_ID + " integer,"
			+ COL_CATEGORY_NAME + " text,"
			+ COL_SUBCATEGORY_ID + " integer,"
			+ COL_SUBCATEGORY_NAME + " text,"
			+ COL_IS_PUBLIC + " integer default 1)";
	

	/**
	 * Single shared instance, built on the first getInstance call with the application context, so
	 * no Activity is held for the life of the process.
	 */
	private static SequenceTableAdapter mInstance;
	private Context mContext;

	private SequenceTableAdapter (Context context){
		mContext = context;
	}

	public static SequenceTableAdapter getInstance(Context context){ 
		if (mInstance == null) { 
			mInstance = new SequenceTableAdapter(context.getApplicationContext()); 
		} 
		return mInstance; 
	} 
	
	/**
	 * Writes every given sequence in one bulkInsert with its id as given and returns the count the
	 * provider reports. An empty list sends an empty array.
	 */
	public int add(List<MediaSequence> mediaSequences){		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] valuesList = new ContentValues[mediaSequences.size()];
		for(int i=0; i<mediaSequences.size(); i++){
			MediaSequence mediaSequence = mediaSequences.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_ID, mediaSequence.getId());
			cv.put(COL_NAME, mediaSequence.getName());
			cv.put(COL_CATEGORY_ID, mediaSequence.getCategoryId());
			cv.put(COL_CATEGORY_NAME, mediaSequence.getCategoryName());
			cv.put(COL_SUBCATEGORY_ID, mediaSequence.getSubcategoryId());
			cv.put(COL_SUBCATEGORY_NAME, mediaSequence.getSubcategoryName());
			// SQLite stores the boolean as 1 or 0, which matches the ==1 test used when reading.
			cv.put(COL_IS_PUBLIC, mediaSequence.isPublic());
			valuesList[i] = cv;
		}
		int count = mContext.getContentResolver().bulkInsert(uri, valuesList);
		return count;
	}
	
	/**
	 * Inserts one sequence and returns its id. An id of 0 marks a sequence the server does not
	 * know yet. It is given a negative id, and the passed object itself is changed through setId
	 * before the insert.
	 */
	public long add(MediaSequence mediaSequence){		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		if(mediaSequence.getId()==0){
			// New local sequences get negative ids, one below the current minimum
			Cursor cursor=mContext.getContentResolver().query(uri, new String[]{"min("+COL_ID+")"}, null, null, null);
			long n =-1;
			if(cursor.moveToFirst()){
				// Example: a minimum of -3 gives -4. A positive minimum such as 5 gives prevN 4,
				// so n stays -1. An empty table yields a NULL minimum, which SQLite's cursor reads
				// as 0, so the id becomes -1.
				long prevN=cursor.getLong(0)-1;
				if(prevN<0)
					n=prevN;
			}
			cursor.close();
			mediaSequence.setId(n);
		}
		ContentValues cv = new ContentValues();
		cv.put(COL_NAME, mediaSequence.getName());
		cv.put(COL_ID, mediaSequence.getId());
		cv.put(COL_CATEGORY_ID, mediaSequence.getCategoryId());
		cv.put(COL_CATEGORY_NAME, mediaSequence.getCategoryName());
		cv.put(COL_SUBCATEGORY_ID, mediaSequence.getSubcategoryId());
		cv.put(COL_SUBCATEGORY_NAME, mediaSequence.getSubcategoryName());
		cv.put(COL_IS_PUBLIC, mediaSequence.isPublic());
		mContext.getContentResolver().insert(uri, cv);
		return mediaSequence.getId();
	}
	
	/**
	 * Deletes every row. Returns true only if at least one row was removed, so an empty table
	 * gives false.
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count = mContext.getContentResolver().delete(uri, null, null);
		return count>0;
	}
	
	public ArrayList<MediaSequence> getAll(){
		ArrayList<MediaSequence> mediaSequences = new ArrayList<MediaSequence>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Sorted by name through the ORDER BY argument.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_NAME);
		while(cursor.moveToNext()){
			mediaSequences.add(getMediaSequenceFromCursor(cursor));
		}
		cursor.close();
		return mediaSequences;
	}
	
	/**
	 * Negative ids are the ones given out by add(MediaSequence), so this returns only locally
	 * created sequences.
	 */
	public ArrayList<MediaSequence> getMediaSequenceToSubmit(){
		ArrayList<MediaSequence> mediaSequences = new ArrayList<MediaSequence>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID+"<0", null, null);
		while(cursor.moveToNext()){
			mediaSequences.add(getMediaSequenceFromCursor(cursor));
		}
		cursor.close();
		return mediaSequences;
	}
	
	public ArrayList<MediaSequence> search(String condition,String categoryName,String subcategoryName){
		ArrayList<MediaSequence> mediaSequences = new ArrayList<MediaSequence>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Positive ids only, so locally created sequences never appear in search results. Category
		// and subcategory use LIKE without wildcards, so each must match the whole value,
		// case-insensitive for ASCII. A null argument skips its filter.
		String filter=COL_ID+">0";
		if(categoryName!=null)
			filter+=" AND "+COL_CATEGORY_NAME+" LIKE '"+escapeQuotes(categoryName)+"'";
		if(subcategoryName!=null)
			filter+=" AND "+COL_SUBCATEGORY_NAME+" LIKE '"+escapeQuotes(subcategoryName)+"'";
		// This LIKE has no wildcards, so here condition must match the whole name, not
		// case-sensitive for ASCII. The group opened here is closed by the later clause, which ORs
		// in a %condition% match on the name or on media text.
		if(!TextUtils.isEmpty(condition))
			filter+=" AND ("+COL_NAME+" LIKE '"+escapeQuotes(condition)+"'";
		// Matches sequences that have at least one activated media whose title or description
		// contains condition. The string is always built but is used only when condition is not
		// empty.
		String mediaCondition = COL_ID+" IN( SELECT "+MediaTableAdapter.COL_SEQUENCE_ID+" FROM medias WHERE "+MediaTableAdapter.COL_IS_ACTIVATED+">0 AND ("+MediaTableAdapter.COL_TITLE+" LIKE '%"+escapeQuotes(condition)+"%' OR "+MediaTableAdapter.COL_DESCIPTION+" LIKE '%"+escapeQuotes(condition)+"%'))";
		Cursor cursor;
		if(TextUtils.isEmpty(condition))
			cursor = mContext.getContentResolver().query(uri, null, filter, null, null);
		else{
			// Example: condition "ab" with no category gives id>0 AND (name LIKE 'ab' OR name LIKE
			// '%ab%' OR id IN(...)). The closing parenthesis here ends the group opened above.
			cursor = mContext.getContentResolver().query(uri, null,filter+" OR "+COL_NAME+" LIKE '%"+escapeQuotes(condition)+"%' OR "+mediaCondition+")", null, null);
		}
		while(cursor.moveToNext()){
			mediaSequences.add(getMediaSequenceFromCursor(cursor));
		}
		cursor.close();
		return mediaSequences;
	}
	
	// Doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String escapeQuotes(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public ArrayList<MediaSequence> getFavourites(){
		ArrayList<MediaSequence> mediaSequences = new ArrayList<MediaSequence>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Keeps only sequences whose id appears in the sequence id column of the favourites table.
		String filter = COL_ID+" IN( SELECT "+FavouritesTableAdapter.COL_SEQUENCE_ID+" FROM favourites)";
		Cursor cursor = mContext.getContentResolver().query(uri, null, filter, null, null);
		while(cursor.moveToNext()){
			mediaSequences.add(getMediaSequenceFromCursor(cursor));
		}
		cursor.close();
		return mediaSequences;
	}
	
	/**
	 * Looks up every column by name, so the cursor must include all of them and be positioned on a
	 * row. is_public is true only when it is stored as exactly 1. The favourite flag costs one
	 * FavouritesTableAdapter lookup per row, which uses the application instance as its context.
	 */
	private MediaSequence getMediaSequenceFromCursor(Cursor cursor){
		MediaSequence mediaSequence = new MediaSequence();
		mediaSequence.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		mediaSequence.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		mediaSequence.setCategoryId(cursor.getLong(cursor.getColumnIndex(COL_CATEGORY_ID)));
		mediaSequence.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
		mediaSequence.setSubcategoryId(cursor.getLong(cursor.getColumnIndex(COL_SUBCATEGORY_ID)));
		mediaSequence.setSubcategoryName(cursor.getString(cursor.getColumnIndex(COL_SUBCATEGORY_NAME)));
		mediaSequence.setPublic(cursor.getInt(cursor.getColumnIndex(COL_IS_PUBLIC))==1);
		mediaSequence.setFavourite(FavouritesTableAdapter.getInstance(IApplication.getInstance()).isContain(mediaSequence.getId()));
		return mediaSequence;
	}	
}
