/*
 * Stores loyalty programs in a local table reached through the app's content provider, with one
 * row per program tagged with the owning user id and a caller-supplied display order. add writes
 * rows one at a time, and getItems or getItem reads them back per user, sorted by that order. The
 * clear overloads wipe one user's rows or the whole table, and both also empty the image loader's
 * memory cache. Every read turns rows into LoyaltyProgram objects through the shared getFromCursor
 * mapping, so the column names in CREATE_TABLE, add and getFromCursor must stay in step.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.LoyaltyProgram;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LoyaltyProgramTableAdapter {

    /**
     * Table name, also used as the path segment appended to the provider URI in every method
     * below.
     */
    public static final String TABLE_NAME = "placeapp_pro_loyalty_programs";

    /**
     * Because of IF NOT EXISTS, running this again leaves an existing table and its rows
     * untouched. App id, user id, expiry date and order are NOT NULL, so SQLite rejects a row that
     * lacks any of them.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + "placeapp_pro_id" + " integer primary key" + ", "
                + "placeapp_pro_app_id" + " integer not null" + ", "
                + "placeapp_pro_user_id" + " integer not null" + ", "
        		+ "placeapp_pro_type" + " integer" + ", "
                + "placeapp_pro_duration" + " integer" + ", "
                + "placeapp_pro_slice" + " integer" + ", "
        		+ "placeapp_pro_label" + " text" + ", "
                + "placeapp_pro_nb" + " integer" + ", "
                + "placeapp_pro_condition" + " text" + ", "
        		+ "placeapp_pro_date_expire" + " integer not null" + ", "
        		+ "placeapp_pro_order" + " integer not null" + ")";
	
    private Context mContext;


    public LoyaltyProgramTableAdapter(Context context){
        mContext = context;
    }


    /**
     * Inserts one row and stores order so reads can sort by it; for example, programs added with
     * order 2, 0, 1 come back as 0, 1, 2. The program id goes into the integer primary key, so a
     * second row with the same id cannot coexist with the first, even for another user.
     */
    public void add(LoyaltyProgram loyalty, long userId, int order){

        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        ContentValues cv = new ContentValues();
        cv.put( "placeapp_pro_id", loyalty.getID() );
        cv.put( "placeapp_pro_app_id", loyalty.getAppID() );
        cv.put( "placeapp_pro_user_id", userId );
        cv.put( "placeapp_pro_type", loyalty.getType() );
        cv.put( "placeapp_pro_duration", loyalty.getDuration() );
        cv.put( "placeapp_pro_slice", loyalty.getSlice() );
        cv.put( "placeapp_pro_label", loyalty.getLabel() );
        cv.put( "placeapp_pro_nb", loyalty.getNB() );
        cv.put( "placeapp_pro_condition", loyalty.getCondition() );
        cv.put( "placeapp_pro_date_expire", loyalty.getDateExpire() );
        cv.put( "placeapp_pro_order", order );

        mContext.getContentResolver().insert( uri, cv );
    }


    /**
     * Deletes only the given user's rows and returns true when at least one was removed, so a user
     * with no stored programs yields false.
     */
    public boolean clear(long userId){
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        int delete = mContext.getContentResolver().delete( uri, "placeapp_pro_user_id=" + userId, null );
        ImageLoader.getInstance().clearMemoryCache();
        return (delete > 0);
    }
	
    /**
     * Same as the per-user clear but with a null selection, which deletes every row of every user.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        int delete = mContext.getContentResolver().delete( uri, null, null );
        ImageLoader.getInstance().clearMemoryCache();
        return (delete > 0);
    }

    /**
     * Counts all rows of every user, not one user's. The count is only read after moveToFirst
     * succeeds, so an empty table leaves it at 0.
     */
    public int getCount(){
        int count = 0;
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        Cursor cursor = mContext.getContentResolver().query( uri, null, null, null, null );
        if(cursor.moveToFirst())
            count = cursor.getCount();
        cursor.close();
        return count;
    }


	/**
	 * Returns the user's program with the lowest order value, or null when the user has none; the
	 * remaining rows of the sorted cursor are ignored.
	 */
	public LoyaltyProgram getItem(long userId){
		LoyaltyProgram item = null;
		Uri uri = 
				Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
		String where = "placeapp_pro_user_id=" + userId;
		Cursor cursor = 
				mContext.getContentResolver().query( uri, null, where, null, "placeapp_pro_order ASC" );
		
		if(cursor.moveToFirst())
			item = getFromCursor(cursor);
		cursor.close();
		return item;
	}

    /**
     * Builds the user's full list in ascending order value; a user with no rows gets an empty list
     * rather than null.
     */
    public ArrayList<LoyaltyProgram> getItems(long userId) throws SQLException{
        ArrayList<LoyaltyProgram> loyaltyPrograms = new ArrayList<LoyaltyProgram>();
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        String where = "placeapp_pro_user_id=" + userId;
        Cursor cursor = mContext.getContentResolver().query( uri, null, where, null, "placeapp_pro_order ASC" );

        if (cursor.moveToFirst())
            do {
                LoyaltyProgram loyaltyProgram = getFromCursor(cursor);
                loyaltyPrograms.add(loyaltyProgram);
            } while (cursor.moveToNext());

        cursor.close();
        return loyaltyPrograms;
    }

    /**
     * Maps the cursor's current row into a new LoyaltyProgram without moving the cursor. The user
     * id and order columns are not copied onto the object, so they exist only in the table.
     */
    private LoyaltyProgram getFromCursor(Cursor cursor){
        LoyaltyProgram loyaltyProgram = new LoyaltyProgram();
        loyaltyProgram.setID( cursor.getLong(cursor.getColumnIndex("placeapp_pro_id")) );
        loyaltyProgram.setAppID( cursor.getLong( cursor.getColumnIndex("placeapp_pro_app_id") ) );
        loyaltyProgram.setCondition( cursor.getString( cursor.getColumnIndex("placeapp_pro_condition") ) );
        loyaltyProgram.setDateExpire( cursor.getLong( cursor.getColumnIndex("placeapp_pro_date_expire") ) );
        loyaltyProgram.setDuration( cursor.getLong( cursor.getColumnIndex("placeapp_pro_duration") ) );
        loyaltyProgram.setLabel( cursor.getString( cursor.getColumnIndex("placeapp_pro_label") ) );
        loyaltyProgram.setNB(cursor.getInt(cursor.getColumnIndex("placeapp_pro_nb")));
        loyaltyProgram.setSlice(cursor.getLong(cursor.getColumnIndex("placeapp_pro_slice")));
        loyaltyProgram.setType(cursor.getInt(cursor.getColumnIndex("placeapp_pro_type")));
        return loyaltyProgram;
    }

}
