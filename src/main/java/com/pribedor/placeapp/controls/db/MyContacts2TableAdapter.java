/*
 * Caches contacts in a provider-backed table of text columns plus a caller-given order, and reads
 * them back either as one ordered list or grouped by category name. add inserts one contact and
 * getAll returns every contact sorted by order. getAllCategories lists the distinct category names
 * and calls getContactByCategoryName for each, building one list per category.
 * getContactFromCursor is the shared row-to-object mapping for both read paths, and clear deletes
 * every row.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.MyContact;

import java.util.ArrayList;

public class MyContacts2TableAdapter {
	
	private Context mContext;
	
	public static final String TABLE_NAME = "placeapp_pro_my_contacts_2";
    /**
     * No primary key or unique constraint is declared, so nothing in the schema stops the same
     * contact from being stored twice. Latitude and longitude are kept as text columns.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ "placeapp_pro_id" + " text" + ", "
			+ "placeapp_pro_title" + " text" + ", "
			+ "placeapp_pro_name_contact" + " text" + ", "
			+ "placeapp_pro_address" + " text" + ", "
			+ "placeapp_pro_phone" + " text" + ", "
			+ "placeapp_pro_email" + " text" + ","
            + "placeapp_pro_url" + " text" + ","
            + "placeapp_pro_facebook" + " text" + ","
            + "placeapp_pro_twitter" + " text" + ","
            + "placeapp_pro_latitude" + " text" + ","
            + "placeapp_pro_longitude" + " text" + ","
            + "placeapp_pro_category_name" + " text" + ","
			+ "placeapp_pro_order" + " integer" + ")";
	
	public MyContacts2TableAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Returns the contact's own id, read before the insert, rather than anything from the
	 * provider; the insert result is not used.
	 */
	public String add(MyContact contact, int order){
		String id = contact.getId();
	    Uri uri;
		
	    ContentValues values = new ContentValues();
	    uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
	    values.put("placeapp_pro_id", contact.getId());
        values.put("placeapp_pro_title", contact.getTitle());
        values.put("placeapp_pro_address", contact.getAddress());
	    values.put("placeapp_pro_name_contact", contact.getName());
	    values.put("placeapp_pro_phone", contact.getTel() );
	    values.put("placeapp_pro_email", contact.getEmail() );
	    values.put("placeapp_pro_url", contact.getWebsite() );
	    values.put("placeapp_pro_facebook", contact.getFacebook());
	    values.put("placeapp_pro_twitter", contact.getTwitter());
	    values.put("placeapp_pro_latitude", contact.getLatitude());
	    values.put("placeapp_pro_longitude", contact.getLongitude());
	    values.put("placeapp_pro_order", order );
	    values.put("placeapp_pro_category_name", contact.getCategoryName() );

        mContext.getContentResolver().insert( uri, values );
	    return id;
	}

	/**
	 * Deletes every contact; returns false when the table was already empty.
	 */
	public boolean clear(){
        Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
        int delete = mContext.getContentResolver().delete( uri, null,  null );
        return (delete > 0);
	}
	
	/**
	 * Sorted by ascending order value; an empty table yields an empty list.
	 */
	public ArrayList<MyContact> getAll(){
		ArrayList<MyContact> contacts = new ArrayList<MyContact>();
		MyContact contact;

	    Uri uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
	    Cursor cursor =
                mContext.getContentResolver().query(uri, null, null, null, "placeapp_pro_order ASC");
        while (cursor.moveToNext()){
            //adding contact
            contact = getContactFromCursor(cursor);
            contacts.add(contact);
        }
        cursor.close();
	    return contacts;
	}
	
	/**
	 * Runs one extra query per distinct category, so 3 categories cost 4 queries. Neither query
	 * passes a sort order, so the groups and the contacts within each group are not arranged by
	 * placeapp_pro_order.
	 */
	public ArrayList<ArrayList<MyContact>> getAllCategories(){
		ArrayList<ArrayList<MyContact>> categoryContacts = new ArrayList<ArrayList<MyContact>>();
        ArrayList<MyContact> categoryContact;
	    Uri uri;
	
	    uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
	    Cursor cursor =
                mContext.getContentResolver().query(uri,
                        new String[]{"DISTINCT(placeapp_pro_category_name)"}, null, null, null);
        while(cursor.moveToNext()){
        	//adding the contacts of one category
        	categoryContact = getContactByCategoryName(cursor.getString(cursor.getColumnIndex("placeapp_pro_category_name")));
        	categoryContacts.add(categoryContact);
        }
        cursor.close();
	    return categoryContacts;
	}
	
	public ArrayList<MyContact> getContactByCategoryName(String category_name){
		ArrayList<MyContact> categoryContacts = new ArrayList<MyContact>();
		MyContact contact;
		// SQL '=' never matches NULL, so a null category needs IS NULL and no selection argument.
		// For example, null selects rows whose category was never set, while 'Food' is bound to
		// the ? placeholder.
		String where = category_name == null ? "placeapp_pro_category_name IS NULL" : "placeapp_pro_category_name=?";
	    Uri uri;
		
	    uri = Uri.withAppendedPath( ContentProviderDB.CONTENT_URI, TABLE_NAME );
	    Cursor cursor =
                mContext.getContentResolver().query(uri, null, where, category_name == null ? null : new String[]{category_name}, null);
        while(cursor.moveToNext()){
        	contact = getContactFromCursor(cursor);
        	categoryContacts.add(contact);
        }
        cursor.close();
	    return categoryContacts;
	}
	

	
	/**
	 * Maps the cursor's current row to a MyContact without moving the cursor; the order column is
	 * not copied.
	 */
	private MyContact getContactFromCursor(Cursor cursor){
		MyContact contact = new MyContact();
        contact.setId(cursor.getString(cursor.getColumnIndex("placeapp_pro_id")));
        contact.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_pro_title")));
        contact.setName(cursor.getString(cursor.getColumnIndex("placeapp_pro_name_contact")));
        contact.setAddress(cursor.getString(cursor.getColumnIndex("placeapp_pro_address")));
        contact.setEmail(cursor.getString(cursor.getColumnIndex("placeapp_pro_email")));
        contact.setTel(cursor.getString(cursor.getColumnIndex("placeapp_pro_phone")));
	    contact.setWebsite(cursor.getString(cursor.getColumnIndex("placeapp_pro_url")));
	    contact.setFacebook(cursor.getString(cursor.getColumnIndex("placeapp_pro_facebook")));
	    contact.setTwitter(cursor.getString(cursor.getColumnIndex("placeapp_pro_twitter")));
	    contact.setLatitude(cursor.getString(cursor.getColumnIndex("placeapp_pro_latitude")));
	    contact.setLongitude(cursor.getString(cursor.getColumnIndex("placeapp_pro_longitude")));
	    contact.setCategoryName(cursor.getString(cursor.getColumnIndex("placeapp_pro_category_name")));
		return contact;
	}
}
