/*
 * Writes MyContact records into the placeapp_pro_my_contacts_5 table and reads them back, always
 * through the content provider Uri formed from ContentProviderDB.CONTENT_URI plus the table name.
 * add stores one contact with a caller-given position, and getAll returns all rows ascending by
 * that position. getAllCategories collects the distinct category names, then calls
 * getContactByCategoryName for each non-null one, yielding one list per category. Reads rely on
 * getContactFromCursor, which maps columns by name into a new MyContact.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.MyContact;

import java.util.ArrayList;

public class MyContacts5TableAdapter {

	/**
	 * Supplies the ContentResolver for every insert, delete and query.
	 */
	private Context mContext;
	
	public static final String TABLE_NAME = "placeapp_pro_my_contacts_5";
	
	/**
	 * Running this again is harmless because of IF NOT EXISTS. Without a key or unique constraint,
	 * adding a contact twice gives two rows. Coordinates are text columns and order is an integer
	 * column.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " +  TABLE_NAME + " (placeapp_pro_id text, placeapp_pro_title text, placeapp_pro_name_contact text, placeapp_pro_address text, placeapp_pro_phone text, placeapp_pro_email text,placeapp_pro_url text,placeapp_pro_facebook text,placeapp_pro_twitter text,placeapp_pro_latitude text,placeapp_pro_longitude text,placeapp_pro_category_name text,placeapp_pro_order integer)";

	/**
	 * Column constants must equal the names in CREATE_TABLE, because rows are written and read by
	 * these strings.
	 */
	public static final String COLUMN_ID = "placeapp_pro_id";
	public static final String COLUMN_NAME = "placeapp_pro_name_contact";
	public static final String COLUMN_TITLE = "placeapp_pro_title";
	public static final String COLUMN_ADDRESS = "placeapp_pro_address";
	public static final String COLUMN_TEL = "placeapp_pro_phone";
	public static final String COLUMN_EMAIL = "placeapp_pro_email";
	public static final String COLUMN_FACEBOOK = "placeapp_pro_facebook";
	public static final String COLUMN_TWITTER = "placeapp_pro_twitter";
	public static final String COLUMN_LATITUDE = "placeapp_pro_latitude";
	public static final String COLUMN_LONGITUDE = "placeapp_pro_longitude";
	public static final String COLUMN_WEBSITE = "placeapp_pro_url";
	public static final String COLUMN_ORDER = "placeapp_pro_order";	
	public static final String COLUMN_CATEGORY_NAME = "placeapp_pro_category_name";	
	
	/**
	 * The sole projection in getAllCategories, so that each category name comes back once instead
	 * of once per contact.
	 */
	public static final String DISTINCT_COLUMN_CATEGORY_NAME = "DISTINCT(" + COLUMN_CATEGORY_NAME + ")";

	
	public MyContacts5TableAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * The id returned is the contact's own, read before the insert, not a provider row id; the
	 * insert's Uri result is not used. The order argument is saved as is. For example, adds with
	 * order 10 and then 0 make getAll list the order-0 contact first.
	 */
	public String add(MyContact myContact, int order) {
		
		String id = myContact.getId();
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, myContact.getId());
		values.put(COLUMN_TITLE, myContact.getTitle());
		values.put(COLUMN_ADDRESS, myContact.getAddress());
		values.put(COLUMN_NAME, myContact.getName());
		values.put(COLUMN_TEL, myContact.getTel());
		values.put(COLUMN_EMAIL, myContact.getEmail());
		values.put(COLUMN_WEBSITE, myContact.getWebsite());
		values.put(COLUMN_FACEBOOK, myContact.getFacebook());
		values.put(COLUMN_TWITTER, myContact.getTwitter());
		values.put(COLUMN_LATITUDE, myContact.getLatitude());
		values.put(COLUMN_LONGITUDE, myContact.getLongitude());
		values.put(COLUMN_ORDER, order);
		values.put(COLUMN_CATEGORY_NAME, myContact.getCategoryName());
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(uri, values);

		return id;
	}

	/**
	 * No selection is given, so all rows in this table are removed. It returns true only when at
	 * least one row was deleted, so an empty table gives false.
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<MyContact> getAll() {
		ArrayList<MyContact> objectList = new ArrayList<MyContact>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// A null projection fetches every column, which getContactFromCursor requires. Ascending
		// sort on the order column restores the positions given to add.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, MyContacts5TableAdapter.COLUMN_ORDER + " ASC");
		
		while(cursor.moveToNext()) {
			objectList.add(getContactFromCursor(cursor));
		}
		
		cursor.close();
		return objectList;
	}
	
	public ArrayList<ArrayList<MyContact>> getAllCategories(){
		
		ArrayList<ArrayList<MyContact>> objectList = new ArrayList<ArrayList<MyContact>>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// No sort order is given, so the groups come back in whatever order the provider returns.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{DISTINCT_COLUMN_CATEGORY_NAME}, null, null, null);
		
		while(cursor.moveToNext()) {
			// A null category name is not queried, so such rows do not appear in any group.
			String categoryName = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_NAME));
			if (categoryName != null) {
				// Each name triggers its own query, and the result becomes one group. For example,
				// rows in categories X, X, Y give two groups of sizes two and one.
				objectList.add(getContactByCategoryName(categoryName));
			}
		}
		
		cursor.close();
		return objectList;
	}
	
	public ArrayList<MyContact> getContactByCategoryName(String categoryName){
		ArrayList<MyContact> objectList = new ArrayList<MyContact>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The category is bound as an argument and compared for exact equality. Rows with a null
		// category are never returned.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COLUMN_CATEGORY_NAME + "=?", new String[]{categoryName}, null);
		
		while(cursor.moveToNext()) {
			objectList.add(getContactFromCursor(cursor));
		}
		
		cursor.close();
		return objectList;
	}
	
	/**
	 * Fields are fetched by column name, so the cursor's column order is irrelevant, but every
	 * column listed here must be present. The order value is not set on the contact.
	 */
	private MyContact getContactFromCursor(Cursor cursor) {
		MyContact contact = new MyContact();
		
		contact.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
		contact.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
		contact.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		contact.setAddress(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS)));
		contact.setEmail(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL)));
		contact.setTel(cursor.getString(cursor.getColumnIndex(COLUMN_TEL)));
		contact.setWebsite(cursor.getString(cursor.getColumnIndex(COLUMN_WEBSITE)));
		contact.setFacebook(cursor.getString(cursor.getColumnIndex(COLUMN_FACEBOOK)));
		contact.setTwitter(cursor.getString(cursor.getColumnIndex(COLUMN_TWITTER)));
		contact.setLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_LATITUDE)));
		contact.setLongitude(cursor.getString(cursor.getColumnIndex(COLUMN_LONGITUDE)));
		contact.setCategoryName(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_NAME)));
		return contact;
	}
}
