/*
 * Stores and reads Ovourage records in a local table that is reached through a content provider,
 * whose URI is ContentProviderDB.CONTENT_URI with TABLE_NAME appended. The class keeps one shared
 * instance built from the application context, so callers obtain it through getInstance before
 * calling add, update, clear or the getters. Writes flatten each Ovourage into ContentValues under
 * the COL_ names, with its flags stored in integer columns. Reads walk a cursor and rebuild one
 * object per row through getOvourageFromCursor. CREATE_TABLE defines the schema that the write and
 * read paths share by column name.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Ovourage;

import java.util.ArrayList;
import java.util.List;

public class OvourageTableAdapter {

    /**
     * Created on the first getInstance call and then returned by every later call for as long as
     * the class stays loaded.
     */
    private static OvourageTableAdapter mInstance;

    /**
     * Serves both as the table name in CREATE_TABLE and as the path segment that each method
     * appends to the provider URI.
     */
    public static final String TABLE_NAME = "ovourage_list";

    /**
     * CREATE_TABLE puts no primary key or unique constraint on this column, so the table itself
     * does not stop two rows from sharing an id. The single-item add gives records created with id
     * 0 a negative id.
     */
    public static String COL_ID = "id";
    public static String COL_TITLE = "title";
    /**
     * Begin and end dates are integer columns with default 0. They are written from the object's
     * getters and read back with getLong.
     */
    public static String COL_BEGIN_DATE = "begin_date";
    public static String COL_END_DATE = "end_date";
    public static String COL_COMMENT = "comment";
    public static String COL_COMPANY_NAME = "company_name";
    public static String COL_CATEGORY_NAME = "category_name";
    public static String COL_USER_NAME = "username";
    public static String COL_PICTURE = "picture";
    public static String COL_STATUS = "status";
    /**
     * Each COL_IS_ flag from here to COL_IS_SERCURITY is followed by a matching text picture
     * column. The flag holds 1 or 0 on write and reads as true only when it equals 1.
     */
    public static String COL_IS_ZONE = "is_zone";
    public static String COL_ZONE_PICTURE = "zone_pic";
    public static String COL_IS_DOC = "is_doc";
    public static String COL_DOC_PICTURE = "doc_pic";
    public static String COL_IS_INTERVENTION = "is_inter";
    public static String COL_INTERVENTION_PICTURE = "inter_pic";
    public static String COL_IS_MAINTENANCE = "is_mainte";
    public static String COL_MAINTENANCE_PICTURE = "mainte_pic";
    public static String COL_IS_LEVEE = "is_levee";
    public static String COL_LEVEE_PICTURE= "levee_pic";
    public static String COL_IS_SERCURITY = "is_sercu";
    public static String COL_SERCURITY_PICTURE = "sercu_pic";
    /**
     * Stored as free text, unlike the constat travaux flag that follows it.
     */
    public static String COL_INTERVENTION_TYPE = "inter_type";
    public static String COL_IS_CONSTAT_TRAVAUX = "is_constat_trauvaux";
    public static String COL_CONSTAT_TRAVAUX_TYPE = "constat_trauvaux_type";
    /**
     * In CREATE_TABLE this column ends the first group of flags, so that group ends with a
     * trailing comma before the contact and pointage columns.
     */
    public static String COL_INTERVENTION_MAP = "inter_map";
    
    public static String COL_IS_CONTACT = "is_contact";
    public static String COL_IS_POINTAGE = "is_pointage";
    /**
     * Despite the prefix, this is a text column, written from getPointageTime and read with
     * getString, not a 0/1 flag.
     */
    public static String COL_IS_POINTAGE_TIME = "pointage_time";
    public static String COL_IS_PROJECT = "is_project";
    public static String COL_IS_SCAN_DOC = "is_scan_doc";
    /**
     * update uses this column together with the id to pick the row, and getByTypeId uses it as its
     * filter.
     */
    public static String COL_TYPE_ID = "type_id";
    public static String COL_PLANIFY_MAINTENANCE = "is_planify_maintenance";
    public static String COL_MY_MAINTENANCE = "is_my_maintenance";
    
    public static String COL_IS_BOOKING = "is_booking";
    /**
     * Latitude and longitude are real columns with default 0 and are read back with getDouble.
     */
    public static String COL_LATITUDE = "latitude";
    public static String COL_LONGITUDE = "longitude";

    /**
     * Integer and real columns default to 0, so a row inserted without those values reads back as
     * 0 or false. Text columns have no default. Booking is the last column and closes the
     * statement with its parenthesis.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
	    + COL_ID + " integer, "
	    + COL_TITLE + " text, "
	    + COL_COMPANY_NAME + " text, "
	    + COL_BEGIN_DATE + " integer default 0, "
	    + COL_END_DATE + " integer default 0, "
	    + COL_COMMENT + " text, "
	    + COL_CATEGORY_NAME + " text,"
	    + COL_USER_NAME + " text,"
	    + COL_PICTURE + " text,"
	    + COL_STATUS + " integer default 0,"
	    + COL_IS_ZONE + " integer default 0,"
	    + COL_ZONE_PICTURE + " text,"
	    + COL_IS_DOC + " integer default 0,"
	    + COL_DOC_PICTURE + " text,"
	    + COL_IS_INTERVENTION + " integer default 0,"
	    + COL_INTERVENTION_PICTURE + " text,"
	    + COL_IS_MAINTENANCE + " integer default 0,"
	    + COL_MAINTENANCE_PICTURE + " text,"
	    + COL_IS_LEVEE + " integer default 0,"
	    + COL_LEVEE_PICTURE + " text,"
	    + COL_IS_SERCURITY + " integer default 0,"
	    + COL_SERCURITY_PICTURE + " text,"
	    + COL_INTERVENTION_TYPE + " text,"
	    + COL_IS_CONSTAT_TRAVAUX + " integer default 0,"
	    + COL_CONSTAT_TRAVAUX_TYPE + " text,"
	    + COL_INTERVENTION_MAP + " integer default 0, "
	    
            + COL_IS_CONTACT + " integer default 0, "
            + COL_IS_POINTAGE + " integer default 0, "
            + COL_IS_POINTAGE_TIME + " text, "
            + COL_IS_PROJECT + " integer default 0, "
            + COL_IS_SCAN_DOC + " integer default 0, "
            + COL_TYPE_ID + " integer default 0,"
            + COL_PLANIFY_MAINTENANCE + " integer default 0,"
            + COL_MY_MAINTENANCE + " integer default 0,"
            
            + COL_LATITUDE + " real default 0,"
            + COL_LONGITUDE + " real default 0,"
            + COL_IS_BOOKING + " integer default 0)";

    /**
     * Holds the application context from getInstance, so the shared instance does not keep a
     * reference to whatever component first asked for it.
     */
    private Context mContext;

    /**
     * Private so that instances are made only through getInstance.
     */
    private OvourageTableAdapter(Context context) {
	mContext = context;
    }

    /**
     * Only the first caller's context is used. Later calls ignore their argument and return the
     * instance that already exists.
     */
    public static OvourageTableAdapter getInstance(Context context) {
	if (mInstance == null) {
	    mInstance = new OvourageTableAdapter(context.getApplicationContext());
	}
	return mInstance;
    }

    /**
     * Builds one ContentValues per item, in list order, and passes the whole array to the resolver
     * in one bulkInsert. Unlike the single-item add, ids are written exactly as given, so an item
     * with id 0 is stored with id 0 and no negative id is assigned. An empty list produces an
     * empty array.
     */
    public int add(List<Ovourage> lstOvourage) {
	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	ContentValues[] arrValues = new ContentValues[lstOvourage.size()];
	for (int i = 0; i < lstOvourage.size(); i++) {
	    Ovourage ovourage = lstOvourage.get(i);
	    ContentValues values = new ContentValues();
	    values.put(COL_ID, ovourage.getId());
	    values.put(COL_TITLE, ovourage.getName());
	    values.put(COL_BEGIN_DATE, ovourage.getBeginDate());
	    values.put(COL_END_DATE, ovourage.getEndDate());
	    values.put(COL_COMMENT, ovourage.getComment());
	    values.put(COL_COMPANY_NAME, ovourage.getCompanyName());
	    values.put(COL_CATEGORY_NAME, ovourage.getCategoryName());
	    values.put(COL_USER_NAME, ovourage.getUsername());
	    values.put(COL_STATUS, ovourage.getStatus());
	    values.put(COL_PICTURE, ovourage.getPicture());
	    values.put(COL_IS_ZONE, ovourage.isZone() ? 1 : 0);
	    values.put(COL_ZONE_PICTURE, ovourage.getZonePicture());
	    values.put(COL_IS_DOC, ovourage.isDoc() ? 1 : 0);
	    values.put(COL_DOC_PICTURE, ovourage.getDocPicure());
	    values.put(COL_IS_INTERVENTION, ovourage.isIntervention() ? 1 : 0);
	    values.put(COL_INTERVENTION_PICTURE, ovourage.getInterventionPicture());
	    values.put(COL_IS_MAINTENANCE, ovourage.isMaintenance() ? 1 : 0);
	    values.put(COL_MAINTENANCE_PICTURE, ovourage.getMaintenancePicture());
	    values.put(COL_IS_LEVEE, ovourage.isLevee() ? 1 : 0);
	    values.put(COL_LEVEE_PICTURE, ovourage.getLeveePicture());
	    values.put(COL_IS_SERCURITY, ovourage.isSecurity() ? 1 : 0);
	    values.put(COL_SERCURITY_PICTURE, ovourage.getSercurityPicure());
	    values.put(COL_INTERVENTION_MAP, ovourage.isInterventionMap() ? 1 : 0);
	    values.put(COL_INTERVENTION_TYPE, ovourage.getInterventionType());
	    values.put(COL_IS_CONSTAT_TRAVAUX, ovourage.isConstatTravaux() ? 1 : 0);
	    values.put(COL_CONSTAT_TRAVAUX_TYPE, ovourage.getConstatTravauxType());
	    values.put(COL_IS_PROJECT, ovourage.isProject() ? 1 : 0);
	    values.put(COL_IS_CONTACT, ovourage.isContact() ? 1 : 0);
	    values.put(COL_IS_POINTAGE, ovourage.isPointage() ? 1 : 0);
	    values.put(COL_IS_POINTAGE_TIME, ovourage.getPointageTime());
	    values.put(COL_TYPE_ID, ovourage.getOvourageTypeId());
	    values.put(COL_IS_SCAN_DOC, ovourage.isScanDoc());
	    values.put(COL_PLANIFY_MAINTENANCE, ovourage.isPlanifyMaintenance() ? 1 : 0);
            values.put(COL_MY_MAINTENANCE, ovourage.isMyMaintenance() ? 1 : 0);

	    // Booking, latitude and longitude are put last here, matching their place at the end of
	    // CREATE_TABLE. ContentValues is keyed by name, though, so the order has no effect on the
	    // insert.
	    values.put(COL_IS_BOOKING, ovourage.isBooking() ? 1 : 0);
	    values.put(COL_LATITUDE, ovourage.getLatitude());
	    values.put(COL_LONGITUDE, ovourage.getLongitude());
	    arrValues[i] = values;
	}
	// Returns whatever row count the provider reports for the bulk insert.
	return mContext.getContentResolver().bulkInsert(uri, arrValues);
    }
    
    /**
     * Inserts a single record and returns its id. The returned id comes from the object, not from
     * the Uri that insert returns, and that Uri is discarded.
     */
    public long add(Ovourage ovourage) {
	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	if (ovourage.getId()==0) {
	    // Locally created records get a negative id below the current minimum
	    Cursor cursor = mContext.getContentResolver().query(uri, new String[] {"min(" + COL_ID + ")"}, null, null, null);
	    // Starts at -1 and keeps that value if the cursor has no row.
	    long id = -1;
	    if (cursor.moveToFirst()) {
		// Worked example: if the smallest stored id is -3, the new id is -4. If it is 12, this
		// gives 11, which the next check resets to -1. If it is 0, this gives -1.
		id = cursor.getLong(0) - 1;
		// Clamping keeps every id assigned here negative, so it never collides with the
		// non-negative ids stored by the bulk add.
		if (id >= 0) {
		    id = -1;
		}
	    }
	    cursor.close();
	    // Writes the new id into the caller's object, so the caller sees the same id that is
	    // inserted and returned.
	    ovourage.setId(id);
	}
	
	ContentValues values = new ContentValues();
	values.put(COL_ID, ovourage.getId());
	values.put(COL_TITLE, ovourage.getName());
	values.put(COL_BEGIN_DATE, ovourage.getBeginDate());
	values.put(COL_END_DATE, ovourage.getEndDate());
	values.put(COL_COMMENT, ovourage.getComment());
	values.put(COL_COMPANY_NAME, ovourage.getCompanyName());
	values.put(COL_CATEGORY_NAME, ovourage.getCategoryName());
	values.put(COL_USER_NAME, ovourage.getUsername());
	values.put(COL_STATUS, ovourage.getStatus());
	values.put(COL_PICTURE, ovourage.getPicture());
	values.put(COL_IS_ZONE, ovourage.isZone() ? 1 : 0);
	values.put(COL_ZONE_PICTURE, ovourage.getZonePicture());
	values.put(COL_IS_DOC, ovourage.isDoc() ? 1 : 0);
	values.put(COL_DOC_PICTURE, ovourage.getDocPicure());
	values.put(COL_IS_INTERVENTION, ovourage.isIntervention() ? 1 : 0);
	values.put(COL_INTERVENTION_PICTURE, ovourage.getInterventionPicture());
	values.put(COL_IS_MAINTENANCE, ovourage.isMaintenance() ? 1 : 0);
	values.put(COL_MAINTENANCE_PICTURE, ovourage.getMaintenancePicture());
	values.put(COL_IS_LEVEE, ovourage.isLevee() ? 1 : 0);
	values.put(COL_LEVEE_PICTURE, ovourage.getLeveePicture());
	values.put(COL_IS_SERCURITY, ovourage.isSecurity() ? 1 : 0);
	values.put(COL_SERCURITY_PICTURE, ovourage.getSercurityPicure());
	values.put(COL_INTERVENTION_MAP, ovourage.isInterventionMap() ? 1 : 0);
	values.put(COL_INTERVENTION_TYPE, ovourage.getInterventionType());
	values.put(COL_IS_CONSTAT_TRAVAUX, ovourage.isConstatTravaux() ? 1 : 0);
	values.put(COL_CONSTAT_TRAVAUX_TYPE, ovourage.getConstatTravauxType());
	
	values.put(COL_IS_PROJECT, ovourage.isProject() ? 1 : 0);
        values.put(COL_IS_CONTACT, ovourage.isContact() ? 1 : 0);
	values.put(COL_IS_POINTAGE, ovourage.isPointage() ? 1 : 0);
	values.put(COL_IS_POINTAGE_TIME, ovourage.getPointageTime());
	values.put(COL_TYPE_ID, ovourage.getOvourageTypeId());
	values.put(COL_IS_SCAN_DOC, ovourage.isScanDoc());
	values.put(COL_PLANIFY_MAINTENANCE, ovourage.isPlanifyMaintenance() ? 1 : 0);
        values.put(COL_MY_MAINTENANCE, ovourage.isMyMaintenance() ? 1 : 0);

	values.put(COL_IS_BOOKING, ovourage.isBooking() ? 1 : 0);
	values.put(COL_LATITUDE, ovourage.getLatitude());
	values.put(COL_LONGITUDE, ovourage.getLongitude());

	mContext.getContentResolver().insert(uri, values);
	return ovourage.getId();
    }

    /**
     * Rewrites every column of the matching row, including id and type id, from the object's
     * current values.
     */
    public void update(Ovourage ovourage) {
	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	ContentValues values = new ContentValues();
	values.put(COL_ID, ovourage.getId());
	values.put(COL_TITLE, ovourage.getName());
	values.put(COL_BEGIN_DATE, ovourage.getBeginDate());
	values.put(COL_END_DATE, ovourage.getEndDate());
	values.put(COL_COMMENT, ovourage.getComment());
	values.put(COL_COMPANY_NAME, ovourage.getCompanyName());
	values.put(COL_CATEGORY_NAME, ovourage.getCategoryName());
	values.put(COL_USER_NAME, ovourage.getUsername());
	values.put(COL_STATUS, ovourage.getStatus());
	values.put(COL_PICTURE, ovourage.getPicture());
	values.put(COL_IS_ZONE, ovourage.isZone() ? 1 : 0);
	values.put(COL_ZONE_PICTURE, ovourage.getZonePicture());
	values.put(COL_IS_DOC, ovourage.isDoc() ? 1 : 0);
	values.put(COL_DOC_PICTURE, ovourage.getDocPicure());
	values.put(COL_IS_INTERVENTION, ovourage.isIntervention() ? 1 : 0);
	values.put(COL_INTERVENTION_PICTURE, ovourage.getInterventionPicture());
	values.put(COL_IS_MAINTENANCE, ovourage.isMaintenance() ? 1 : 0);
	values.put(COL_MAINTENANCE_PICTURE, ovourage.getMaintenancePicture());
	values.put(COL_IS_LEVEE, ovourage.isLevee() ? 1 : 0);
	values.put(COL_LEVEE_PICTURE, ovourage.getLeveePicture());
	values.put(COL_IS_SERCURITY, ovourage.isSecurity() ? 1 : 0);
	values.put(COL_SERCURITY_PICTURE, ovourage.getSercurityPicure());
	values.put(COL_INTERVENTION_MAP, ovourage.isInterventionMap() ? 1 : 0);
	values.put(COL_INTERVENTION_TYPE, ovourage.getInterventionType());
	values.put(COL_IS_CONSTAT_TRAVAUX, ovourage.isConstatTravaux() ? 1 : 0);
	values.put(COL_CONSTAT_TRAVAUX_TYPE, ovourage.getConstatTravauxType());
	
	values.put(COL_IS_PROJECT, ovourage.isProject() ? 1 : 0);
        values.put(COL_IS_CONTACT, ovourage.isContact() ? 1 : 0);
	values.put(COL_IS_POINTAGE, ovourage.isPointage() ? 1 : 0);
	values.put(COL_IS_POINTAGE_TIME, ovourage.getPointageTime());
	values.put(COL_TYPE_ID, ovourage.getOvourageTypeId());
	values.put(COL_IS_SCAN_DOC, ovourage.isScanDoc());
	values.put(COL_PLANIFY_MAINTENANCE, ovourage.isPlanifyMaintenance() ? 1 : 0);
        values.put(COL_MY_MAINTENANCE, ovourage.isMyMaintenance() ? 1 : 0);

	values.put(COL_IS_BOOKING, ovourage.isBooking() ? 1 : 0);
	values.put(COL_LATITUDE, ovourage.getLatitude());
	values.put(COL_LONGITUDE, ovourage.getLongitude());

	// The row is matched on both id and type id, which are concatenated into the selection as
	// numbers. If the object's type id differs from the stored one, nothing matches and nothing is
	// inserted. The affected-row count is discarded.
	mContext.getContentResolver().update(uri, values, COL_ID + "=" + ovourage.getId() + " AND " + COL_TYPE_ID + "=" + ovourage.getOvourageTypeId(), null);
    }

    /**
     * Deletes every row in the table. It returns true only when at least one row was removed, so
     * clearing an already empty table returns false.
     */
    public boolean clear() {
	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * Returns all rows ordered by title, ascending. The list is empty, never null, when the table
     * has no rows.
     */
    public ArrayList<Ovourage> getAll() {
	ArrayList<Ovourage> arrOvourage = new ArrayList<Ovourage>();
	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_TITLE + " ASC");
	while (cursor.moveToNext()) {
	    arrOvourage.add(getOvourageFromCursor(cursor));
	}
	cursor.close();
	return arrOvourage;
    }

    public ArrayList<Ovourage> getByTypeId(int typeId) {
	ArrayList<Ovourage> arrOvourage = new ArrayList<Ovourage>();
	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	// Takes an int, although the type id is stored through a long setter on read. The number is
	// inserted directly into the selection.
	Cursor cursor = mContext.getContentResolver().query(uri, null, COL_TYPE_ID + "=" + typeId, null, COL_TITLE + " ASC");
	while (cursor.moveToNext()) {
	    arrOvourage.add(getOvourageFromCursor(cursor));
	}
	cursor.close();
	return arrOvourage;
    }

    /**
     * Returns the first row whose id matches, or null when none does. Because the id is not unique
     * in the schema, which of several matching rows comes first is left to the query.
     */
    public Ovourage getById(long id) {
	Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
	Ovourage ovourage = null;
	if (cursor.moveToFirst()) {
	    ovourage = getOvourageFromCursor(cursor);
	}
	cursor.close();
	return ovourage;
    }

    /**
     * Looks up each column index by name for every row. It therefore depends on cursors queried
     * with a null projection, which return all columns, as the getters here do. Flags map to true
     * only for the value 1, so any other stored number reads as false.
     */
    private Ovourage getOvourageFromCursor(Cursor cursor) {
	Ovourage ovourage = new Ovourage();
	ovourage.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
	ovourage.setName(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
	ovourage.setBeginDate(cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE)));
	ovourage.setEndDate(cursor.getLong(cursor.getColumnIndex(COL_END_DATE)));
	ovourage.setComment(cursor.getString(cursor.getColumnIndex(COL_COMMENT)));
	ovourage.setCompanyName(cursor.getString(cursor.getColumnIndex(COL_COMPANY_NAME)));
	ovourage.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME)));
	ovourage.setUsername(cursor.getString(cursor.getColumnIndex(COL_USER_NAME)));
	ovourage.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
	ovourage.setPicture(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));

	ovourage.setZone(cursor.getInt(cursor.getColumnIndex(COL_IS_ZONE)) == 1);
	ovourage.setZonePicture(cursor.getString(cursor.getColumnIndex(COL_ZONE_PICTURE)));

	ovourage.setDoc(cursor.getInt(cursor.getColumnIndex(COL_IS_DOC)) == 1);
	ovourage.setDocPicure(cursor.getString(cursor.getColumnIndex(COL_DOC_PICTURE)));

	ovourage.setIntervention(cursor.getInt(cursor.getColumnIndex(COL_IS_INTERVENTION)) == 1);
	ovourage.setInterventionPicture(cursor.getString(cursor.getColumnIndex(COL_INTERVENTION_PICTURE)));

	ovourage.setMaintenance(cursor.getInt(cursor.getColumnIndex(COL_IS_MAINTENANCE)) == 1);
	ovourage.setMaintenancePicture(cursor.getString(cursor.getColumnIndex(COL_MAINTENANCE_PICTURE)));

	ovourage.setLevee(cursor.getInt(cursor.getColumnIndex(COL_IS_LEVEE)) == 1);
	ovourage.setLeveePicture(cursor.getString(cursor.getColumnIndex(COL_LEVEE_PICTURE)));

	ovourage.setSecurity(cursor.getInt(cursor.getColumnIndex(COL_IS_SERCURITY)) == 1);
	ovourage.setSercurityPicure(cursor.getString(cursor.getColumnIndex(COL_SERCURITY_PICTURE)));

	ovourage.setInterventionMap(cursor.getInt(cursor.getColumnIndex(COL_INTERVENTION_MAP)) == 1);
	ovourage.setInterventionType(cursor.getString(cursor.getColumnIndex(COL_INTERVENTION_TYPE)));

	ovourage.setConstatTravaux(cursor.getInt(cursor.getColumnIndex(COL_IS_CONSTAT_TRAVAUX)) == 1);
	ovourage.setConstatTravauxType(cursor.getString(cursor.getColumnIndex(COL_CONSTAT_TRAVAUX_TYPE)));

	ovourage.setProject(cursor.getInt(cursor.getColumnIndex(COL_IS_PROJECT)) == 1);
	ovourage.setContact(cursor.getInt(cursor.getColumnIndex(COL_IS_CONTACT)) == 1);
	ovourage.setPointage(cursor.getInt(cursor.getColumnIndex(COL_IS_POINTAGE)) == 1);
	ovourage.setPointageTime(cursor.getString(cursor.getColumnIndex(COL_IS_POINTAGE_TIME)));
	ovourage.setScanDoc(cursor.getInt(cursor.getColumnIndex(COL_IS_SCAN_DOC)) == 1);
	// The type id is read as a long, while getByTypeId filters with an int.
	ovourage.setOvourageTypeId(cursor.getLong(cursor.getColumnIndex(COL_TYPE_ID)));
	ovourage.setPlanifyMaintenance(cursor.getInt(cursor.getColumnIndex(COL_PLANIFY_MAINTENANCE)) == 1);
        ovourage.setMyMaintenance(cursor.getInt(cursor.getColumnIndex(COL_MY_MAINTENANCE)) == 1);

	// Booking is read after the maintenance flags, but lookup by name makes the order of these
	// reads irrelevant.
	ovourage.setBooking(cursor.getInt(cursor.getColumnIndex(COL_IS_BOOKING)) == 1);
	ovourage.setLatitude(cursor.getDouble(cursor.getColumnIndex(COL_LATITUDE)));
	ovourage.setLongitude(cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDE)));
	return ovourage;
    }
}
