/*
 * Keeps a local copy of bookings in the booking_list table, reached through ContentProviderDB
 * under a URI that ends in the table name. Rows are written in bulk with their own ids, then
 * counted, read back unordered into Booking objects, or all deleted. A single instance, created
 * with the application context, serves every caller.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Booking;

import java.util.ArrayList;
import java.util.List;

public class BookingTableAdapter {
	public static final String TABLE_NAME = "booking_list";
	
	public static String COL_ID = "id";
	public static String COL_USER_ID = "user_id";
	public static String COL_STRUCTURE_ITEM_ID = "struct_item_id";
	public static String COL_DATE_BEGIN = "date_begin";
	public static String COL_DATE_END = "date_end";
	/**
	 * The date columns hold the long values from getDateBegin and getDateEnd. IF NOT EXISTS lets
	 * the provider's upgrade steps run this statement again without error.
	 */
	public static final String CREATE_TABLE = 	"CREATE TABLE IF NOT EXISTS " + TABLE_NAME +  " ("
			+ COL_ID + " integer primary key, "
			+ COL_USER_ID + " integer, "
			+ COL_STRUCTURE_ITEM_ID + " integer, "
			+ COL_DATE_BEGIN + " integer, "
			+ COL_DATE_END + " integer)";
			
	private static BookingTableAdapter mInstance;
	private Context mContext;
	private BookingTableAdapter (Context context){
		mContext = context;
	}

	public static BookingTableAdapter getInstance(Context context){ 
		if (mInstance == null) { 
			mInstance = new BookingTableAdapter(context.getApplicationContext()); 
		} 
		return mInstance; 
	}
	
	/**
	 * Counts rows with COUNT(*). The result stays 0 if the cursor has no row.
	 */
	public int getCount(){
		int count = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
		if(cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Sends all rows in one bulkInsert. The provider replaces any row whose id already exists and
	 * returns 0 if an insert throws, because the whole batch is then rolled back.
	 */
	public int add(List<Booking> bookings){		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] valuesList = new ContentValues[bookings.size()];
		for(int i=0; i<bookings.size(); i++){
			Booking booking=bookings.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_ID, booking.getId());
			cv.put(COL_USER_ID, booking.getUserId());
			cv.put(COL_STRUCTURE_ITEM_ID, booking.getStructId());
			cv.put(COL_DATE_BEGIN, booking.getDateBegin());
			cv.put(COL_DATE_END, booking.getDateEnd());
			valuesList[i] = cv;
		}
		int count = mContext.getContentResolver().bulkInsert(uri, valuesList);
		return count;
	}
	
	/**
	 * True only when at least one row was deleted.
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count = mContext.getContentResolver().delete(uri, null, null);
		return count>0;
	}
	
	public ArrayList<Booking> getAll(){
		ArrayList<Booking> bookings= new ArrayList<Booking>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// No sort order is given, so rows come back in whatever order SQLite returns them.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		while(cursor.moveToNext()){
			Booking booking=getBookingFromCursor(cursor);
			bookings.add(booking);
		}
		cursor.close();
		return bookings;
	}
	
	/**
	 * Maps the current cursor row to a Booking by column name, so the cursor must be positioned on
	 * a row.
	 */
	private Booking getBookingFromCursor(Cursor cursor){
		Booking booking = new Booking();
		booking.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		booking.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
		booking.setStructId(cursor.getLong(cursor.getColumnIndex(COL_STRUCTURE_ITEM_ID)));
		booking.setDateBegin(cursor.getLong(cursor.getColumnIndex(COL_DATE_BEGIN)));
		booking.setDateEnd(cursor.getLong(cursor.getColumnIndex(COL_DATE_END)));
		return booking;
	}
}
