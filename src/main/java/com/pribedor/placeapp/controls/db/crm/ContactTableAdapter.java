/*
 * Maps Contact objects to rows of the "contacts" table, reached through the content resolver at
 * the provider URI plus the table name, behind a single shared instance. Writes flatten each
 * contact's company into the row, taken from its attached company object when present and
 * otherwise from its own company fields. Reads rebuild contacts with getContactFromCursor, and
 * most of them also attach a company loaded through CompanyTableAdapter when company_id is not 0.
 * Contacts created locally get negative ids in addOrUpdate, and getContactToSubmit selects exactly
 * those rows.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactTableAdapter {

	/**
	 * Holds the application context that getInstance passes in, so the shared instance keeps no
	 * reference to an activity.
	 */
	private Context mContext;

	/**
	 * CREATE_TABLE reads these names once, when the class is initialised, so they must keep these
	 * values for the queries below to match the schema.
	 */
	public static String COL_ID 				= "id";
	public static String COL_CIVILITE 			= "civilite";
	public static String COL_FIRST_NAME 		= "first_name";
	public static String COL_LAST_NAME 			= "last_name";
	public static String COL_EMAIL 				= "email";
	public static String COL_TEL 				= "tel";
	public static String COL_TEL2 				= "tel2";
	public static String COL_COMPANY_ID 		= "company_id";
	public static String COL_COMPANY_NAME 		= "company_name";
	public static String COL_FUNCTION_NAME 		= "function_name";
	public static String COL_COMPANY_ADDRESS 	= "company_address";
	public static String COL_COMPANY_VILLE 		= "company_ville";
	public static String COL_COMPANY_ZIP 		= "company_zip";
	public static String COL_USER_CATEGORY_ID 	= "user_category_id";
	
	public static final String TABLE_NAME = "contacts";
	/**
	 * company_id and user_category_id default to 0, and the readers treat a company_id of 0 as "no
	 * company".
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +

			COL_ID				+ " integer primary key, " +
			COL_CIVILITE		+ " text, " +
			COL_FIRST_NAME		+ " text, " +
			COL_LAST_NAME		+ " text, " +
			COL_EMAIL			+ " text, " +
			COL_TEL			    + " text, " +
			COL_TEL2			+ " text, " +
			COL_COMPANY_ID		+ " integer default 0, " +
			COL_COMPANY_NAME	+ " text, " +
			COL_FUNCTION_NAME	+ " text, " +
			COL_COMPANY_ADDRESS	+ " text, " +
			COL_COMPANY_VILLE	+ " text, " +
			COL_COMPANY_ZIP	 	+ " text," +
			COL_USER_CATEGORY_ID+ " integer default 0)";
	
	private static ContactTableAdapter mInstance = null;

	private ContactTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call builds the instance, so its context is the one kept; the context given
	 * on later calls is ignored.
	 */
	public static ContactTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ContactTableAdapter(context.getApplicationContext());
		}

		return mInstance;
	}
	
	/**
	 * Builds one ContentValues per contact, in list order, and sends them all in one bulkInsert
	 * call; returns the row count the provider reports. Ids are stored as the contacts carry them,
	 * and no negative id is assigned here, unlike in addOrUpdate.
	 */
	public int add(List<Contact> objectList)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues[] values = new ContentValues[objectList.size()];
		
		for (int i = 0; i < objectList.size(); i++) {
			Contact c = objectList.get(i);

			// Remplissage des valeurs //
			ContentValues newValues = new ContentValues();
			newValues.put(COL_ID, c.getId());
			newValues.put(COL_CIVILITE, c.getCilvilite());
			newValues.put(COL_FIRST_NAME, c.getFirstName());
			newValues.put(COL_LAST_NAME, c.getLastName());
			newValues.put(COL_EMAIL, c.getEmail());
			newValues.put(COL_TEL, c.getTel());
			newValues.put(COL_TEL2, c.getTel2());
			// The attached company object wins over the contact's flat company fields, so its id
			// and address overwrite whatever the flat fields hold.
			if(c.getCompany() != null)
			{
				newValues.put(COL_COMPANY_ID, c.getCompany().getId());
				newValues.put(COL_COMPANY_NAME, c.getCompany().getName());
				newValues.put(COL_COMPANY_ADDRESS, c.getCompany().getAddress());
				newValues.put(COL_COMPANY_VILLE, c.getCompany().getVille());
				newValues.put(COL_COMPANY_ZIP, c.getCompany().getZip());
			} 
			else
			{
				newValues.put(COL_COMPANY_ID, c.getCompanyId());
				newValues.put(COL_COMPANY_NAME, c.getCompanyName());
				newValues.put(COL_COMPANY_ADDRESS, c.getCompanyAddress());
				newValues.put(COL_COMPANY_VILLE, c.getCompanyVille());
				newValues.put(COL_COMPANY_ZIP, c.getCompanyZip());
			}
			newValues.put(COL_FUNCTION_NAME, c.getFunctionName());
			newValues.put(COL_USER_CATEGORY_ID, c.getUserCategoryId());
			
			values[i] = newValues;
		}

		// Ajout dans la DB //
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	/**
	 * Same deletion as deleteById, but the count of removed rows is dropped.
	 */
	public void delete(long contactId)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().delete(uri, COL_ID + "=" + contactId, null);
	}

	/**
	 * Re-points every contact row whose company_id equals oldCompanyId. For example, old -3 and
	 * new 42 turn all rows with company_id -3 into 42, while other rows stay untouched.
	 */
	public void updateCompanyId(long oldCompanyId,long newCompanyId)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_COMPANY_ID, newCompanyId);
		mContext.getContentResolver().update(uri, values, COL_COMPANY_ID + "=" + oldCompanyId, null);
	}
	
	/**
	 * Ajoute ou update un Contact suivant s'il existe dans la DB ou non </br>
	 * 
	 * @param contact -> Contact à ajouter ou à update
	 * @return Id du contact
	 */
	public long addOrUpdate(Contact contact)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues newValues = new ContentValues();
		newValues.put(COL_ID, contact.getId());
		newValues.put(COL_CIVILITE, contact.getCilvilite());
		newValues.put(COL_FIRST_NAME, contact.getFirstName());
		newValues.put(COL_LAST_NAME, contact.getLastName());
		newValues.put(COL_EMAIL, contact.getEmail());
		newValues.put(COL_TEL, contact.getTel());
		newValues.put(COL_TEL2, contact.getTel2());
		if(contact.getCompany() != null)
		{
			newValues.put(COL_COMPANY_ID, contact.getCompany().getId());
			newValues.put(COL_COMPANY_NAME, contact.getCompany().getName());
			newValues.put(COL_COMPANY_ADDRESS, contact.getCompany().getAddress());
			newValues.put(COL_COMPANY_VILLE, contact.getCompany().getVille());
			newValues.put(COL_COMPANY_ZIP, contact.getCompany().getZip());
		} 
		else
		{
			newValues.put(COL_COMPANY_ID, contact.getCompanyId());
			newValues.put(COL_COMPANY_NAME, contact.getCompanyName());
			newValues.put(COL_COMPANY_ADDRESS, contact.getCompanyAddress());
			newValues.put(COL_COMPANY_VILLE, contact.getCompanyVille());
			newValues.put(COL_COMPANY_ZIP, contact.getCompanyZip());
		}
		newValues.put(COL_FUNCTION_NAME, contact.getFunctionName());
		newValues.put(COL_USER_CATEGORY_ID, contact.getUserCategoryId());
		
		// An id of 0 means the contact has never been stored. The new id is one below the current
		// minimum, and is forced to -1 if that result is not negative. With ids {5, 12}, the
		// minimum is 5, giving 4, which becomes -1. With ids {-4, -1, 7}, the minimum is -4,
		// giving -5.
		if(contact.getId() == 0) // add the Contact in DB with a new negative id
		{
			Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"min("+COL_ID+")"}, null, null, null);
			long idToSet = -1;
			if(cursor.moveToFirst())    idToSet = cursor.getLong(0) - 1L;
			if(idToSet >= 0) idToSet = -1;
			
			newValues.put(COL_ID, idToSet);
			// Writes the new id back into the caller's contact, so the value returned below is the
			// id the row was inserted with.
			contact.setId(idToSet);
			
			mContext.getContentResolver().insert(uri, newValues);
			cursor.close();
		}
		else // update or insert the Contact
		{
			// Check if the contact is on the db
			Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_ID+"="+contact.getId(), null, null);

			// the contact is on the db
			if(c.moveToFirst()) mContext.getContentResolver().update(uri, newValues, COL_ID+"="+contact.getId(), null);
			else	mContext.getContentResolver().insert(uri, newValues);
			c.close();
		}
		
		return contact.getId();
	}
	
	/**
	 * Supprime tous les contacts de la DB
	 * 
	 * @return true si des contacts ont été supprimés, false sinon
	 */
	public boolean clear() {
		// Deletes every row and returns true only if at least one row was removed, so an empty
		// table gives false.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	/**
	 * Returns true only when a row with this id existed and was removed.
	 */
	public boolean deleteById(long idContact) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_ID +"="+ idContact, null) > 0;
	}

	/**
	 * Recupère tous les Contacts de la base de donnée
	 * 
	 * @return ArrayList of Contact
	 */
	public ArrayList<Contact> getAll() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		
		// Main query
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The null projection returns every column, which getContactFromCursor needs. Rows are
		// sorted by first name and then last name, ignoring case through UPPER.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, "UPPER("+COL_FIRST_NAME+"), UPPER("+COL_LAST_NAME+") ASC");
		while (cursor.moveToNext()) {
			Contact c = getContactFromCursor(cursor);
			
			// Each contact with a company costs one extra lookup through CompanyTableAdapter, so
			// large tables mean many queries.
			long companyId = cursor.getLong(cursor.getColumnIndex(COL_COMPANY_ID));
			if(companyId != 0)
			{
				c.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			}
			
			contacts.add(c);
		}
		cursor.close();
		
		return contacts;
	}
	
	/**
	 * Recupère un Contact à partir de la base de donnée par son Id
	 * 
	 * @param contactId - Id du contact 
	 * @return - Contact
	 */
	public Contact getContactById(long contactId)
	{
		// Stays null when no row has this id.
		Contact contact = null;
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID+"="+contactId, null, null);
		if(c.moveToFirst())
		{
			contact = getContactFromCursor(c);

			long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
			if(companyId != 0)
			{
				contact.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			}
		}
		c.close();

		return contact;
	}
	
	/**
	 * Recupère tous les Contacts à partir de la base de donnée par son Id du Company
	 * 
	 * @param companyId - Id du company 
	 * @return - ArrayList of Contact
	 */
	public ArrayList<Contact> getContactByCompanyId(long companyId)
	{
		// Unlike getAll and getContactById, this method attaches no company object; only the flat
		// company fields from the row are set. Passing 0 returns the contacts that have no
		// company.
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_COMPANY_ID+"="+companyId, null, null);
		while (cursor.moveToNext()) {
			Contact c = getContactFromCursor(cursor);
			
			contacts.add(c);
		}
		cursor.close();
		
		return contacts;
	}
	
	// Contact to Submit
	public ArrayList<Contact> getContactToSubmit(){
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		
		// Main query
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Negative ids only come from the id-0 branch of addOrUpdate, so this returns the contacts
		// created locally.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID +"<"+ 0, null, null);
		while (cursor.moveToNext()) {
			Contact c = getContactFromCursor(cursor);
			
			long companyId = cursor.getLong(cursor.getColumnIndex(COL_COMPANY_ID));
			if(companyId != 0)
			{
				c.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			}
			
			contacts.add(c);
		}
		cursor.close();
		
		return contacts;
		
	}

	/**
	 * Reads the cursor's current row without moving it. Columns are looked up by name, so the
	 * query must have included all of them. The company object is left unset; callers attach it
	 * themselves.
	 */
	private Contact getContactFromCursor(Cursor cursor)
	{
		Contact contact = new Contact();
		contact.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		contact.setCilvilite(cursor.getString(cursor.getColumnIndex(COL_CIVILITE)));
		contact.setFirstName(cursor.getString(cursor.getColumnIndex(COL_FIRST_NAME)));
		contact.setLastName(cursor.getString(cursor.getColumnIndex(COL_LAST_NAME)));
		contact.setEmail(cursor.getString(cursor.getColumnIndex(COL_EMAIL)));
		contact.setTel(cursor.getString(cursor.getColumnIndex(COL_TEL)));
		contact.setTel2(cursor.getString(cursor.getColumnIndex(COL_TEL2)));
		contact.setCompanyName(cursor.getString(cursor.getColumnIndex(COL_COMPANY_NAME)));
		contact.setCompanyId(cursor.getLong(cursor.getColumnIndex(COL_COMPANY_ID)));
		contact.setFunctionName(cursor.getString(cursor.getColumnIndex(COL_FUNCTION_NAME)));
		contact.setCompanyAddress(cursor.getString(cursor.getColumnIndex(COL_COMPANY_ADDRESS)));
		contact.setCompanyVille(cursor.getString(cursor.getColumnIndex(COL_COMPANY_VILLE)));
		contact.setCompanyZip(cursor.getString(cursor.getColumnIndex(COL_COMPANY_ZIP)));
		contact.setUserCategoryId(cursor.getLong(cursor.getColumnIndex(COL_USER_CATEGORY_ID)));
		
		return contact;
	}
}
