/*
 * Keeps filled-in documents in the doc_list table, one row per OvourageDoc, through the
 * application's ContentResolver under ContentProviderDB.CONTENT_URI. A list of documents is stored
 * in bulk with the ids they carry. A single document with id 0 is given the next negative id, so a
 * negative id marks a locally numbered row. Local rows are picked out by status 2 in
 * getDocToSubmit or by status 1 in getSavedDoc, and updateIdAndStatus can later swap a local id
 * for another. Every read turns a row into an OvourageDoc through getOvourageDocFromCursor.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.OvourageDoc;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DocumentTableAdapter {


	public static final String TABLE_NAME = "doc_list";

	public static String COL_RESPONSE_ID = "id";
	public static String COL_OVOURAGE_ID = "ovourage_id";
	public static String COL_FORM_ID = "form_id";
	public static String COL_FOURNISSEUR_ID = "fournisseur_id";
	public static String COL_FOURNISSEUR_NAME = "fournisseur_name";
	public static String COL_ZONE_ID = "zone_id";
	public static String COL_FILE = "response_file";
	public static String COL_BEGIN_DATE = "begin_date";
	public static String COL_END_DATE = "end_date";
	public static String COL_STATUS = "status";
	public static String COL_FORM_NAME = "form_name";
	public static String COL_STRUCTURE_NAME = "structure_name";

	private Context mContext;
	private static DocumentTableAdapter mInstance;

	private DocumentTableAdapter(Context context) {
		mContext = context;
	}
	/**
	 * Creates the instance on the first call only, from the application context, so later calls
	 * ignore their argument.
	 */
	public static DocumentTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DocumentTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * id is the integer primary key, so no two rows share an id. The dates are stored as integers,
	 * and status defaults to 0, which neither getDocToSubmit nor getSavedDoc selects.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_RESPONSE_ID + " integer primary key, "
            + COL_OVOURAGE_ID + " integer default 0, "
            + COL_FORM_ID + " integer default 0, "
            + COL_FOURNISSEUR_ID + " integer default 0, "
            + COL_FOURNISSEUR_NAME + " text,"
            + COL_ZONE_ID + " integer default 0,"
			+ COL_FILE+" text, "
			+ COL_BEGIN_DATE+" integer default 0,"
			+ COL_END_DATE+" integer default 0, "
			+ COL_STATUS + " integer default 0,"
            + COL_FORM_NAME + " text,"
            + COL_STRUCTURE_NAME + " text)";


	/**
	 * Builds one ContentValues per document in list order and passes them all to bulkInsert in a
	 * single call, returning the count the provider reports. An empty list sends an empty array.
	 * Ids are stored as given; unlike the single-document add, no negative id is assigned here.
	 */
	public int add(List<OvourageDoc> responses) {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValues = new ContentValues[responses.size()];
		OvourageDoc response;
		ContentValues values;
		for (int i=0;i<responses.size();i++) {
			response = responses.get(i);
			values = new ContentValues();
			values.put(COL_RESPONSE_ID, response.getResponseId());
			values.put(COL_OVOURAGE_ID, response.getOvourageId());
			values.put(COL_FORM_ID,response.getFormId());
			values.put(COL_FOURNISSEUR_ID, response.getFournisseurId());
			values.put(COL_FOURNISSEUR_NAME, response.getFournisseurName());
			values.put(COL_ZONE_ID, response.getZoneId());
			values.put(COL_FILE,response.getResponseFile());
			values.put(COL_BEGIN_DATE,response.getDateBegin());
			values.put(COL_END_DATE,response.getDateEnd());
			values.put(COL_STATUS,response.getStatus());
            values.put(COL_FORM_NAME,response.getFormName());
            values.put(COL_STRUCTURE_NAME,response.getStructureName());
			contentValues[i] = values;
		}

		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}

	public long add(OvourageDoc response) {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Only an id of 0 triggers local numbering. Any other id, positive or negative, is stored
		// as it is.
		if (response.getResponseId() == 0) {

            // Documents not yet known to the server get negative local ids
            long id = -1;
            Cursor cursor = mContext.getContentResolver().query(uri, new String[]{
                            "min(" + COL_RESPONSE_ID + ")"},
                    null, null, null);
            if (cursor.moveToFirst()) {
                // Goes one below the smallest id in the table: with ids 5 and -3 the new id is -4.
                // With only positive ids, say a minimum of 7, the result 6 is replaced by -1 so
                // that local ids stay negative.
                id = cursor.getLong(0) - 1;
                if (id >= 0)
                    id = -1;
            }
            cursor.close();
            // The new id is written back into the caller's object, so the returned value and the
            // object agree after the insert.
            response.setResponseId(id);
		}

        ContentValues values = new ContentValues();
        values.put(COL_RESPONSE_ID, response.getResponseId());
        values.put(COL_OVOURAGE_ID, response.getOvourageId());
        values.put(COL_FORM_ID,response.getFormId());
        values.put(COL_FOURNISSEUR_ID, response.getFournisseurId());
        values.put(COL_FOURNISSEUR_NAME, response.getFournisseurName());
        values.put(COL_ZONE_ID, response.getZoneId());
        values.put(COL_FILE,response.getResponseFile());
        values.put(COL_BEGIN_DATE,response.getDateBegin());
        values.put(COL_END_DATE,response.getDateEnd());
        values.put(COL_STATUS,response.getStatus());
        values.put(COL_STRUCTURE_NAME,response.getStructureName());
        values.put(COL_FORM_NAME,response.getFormName());

        mContext.getContentResolver().insert(uri, values);
		return response.getResponseId();
	}

	public boolean clear() {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null)>0;
	}

	public boolean remove(long responseId) {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Returns true when the provider reports a deleted row. Because id is the primary key, at
		// most one row can match.
		return mContext.getContentResolver().delete(uri,COL_RESPONSE_ID+"="+responseId,null) > 0;
	}
	/**
	 * Replaces a document's id and status in one update. Moving a negative id to a positive one
	 * takes the document out of getDocToSubmit and getSavedDoc, since both select only id<0.
	 */
	public void updateIdAndStatus(long oldId, long newId,int status) {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, status);
        values.put(COL_RESPONSE_ID, newId);

        mContext.getContentResolver().update(uri, values, COL_RESPONSE_ID + "=" + oldId, null);
	}

	/**
	 * Moves every document of one zone to another zone id. Nothing changes when no row has
	 * oldZoneId, and the method returns nothing, so callers cannot tell how many rows moved.
	 */
	public void udpateZoneId(long oldZoneId, long zoneId) {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_ZONE_ID, zoneId);

        mContext.getContentResolver().update(uri, values, COL_ZONE_ID + "=" + oldZoneId, null);
	}

	/**
	 * Lists every document of the zone in the order the provider returns, or an empty list when
	 * there are none.
	 */
	public ArrayList<OvourageDoc> getByZoneId(long zoneId) {


        ArrayList<OvourageDoc> documents = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor;
        cursor = mContext.getContentResolver().query(uri, null, COL_ZONE_ID + "=" + zoneId, null, null);
        OvourageDoc document;
        while (cursor.moveToNext()) {
			document = getOvourageDocFromCursor(cursor);
			documents.add(document);
		}
		cursor.close();
		return documents;
	}
	/**
	 * Both the zone and the form must match, so a zone with documents for forms 10 and 11 yields
	 * only the form 11 rows when formId is 11.
	 */
	public ArrayList<OvourageDoc> getByZoneId(long zoneId,long formId) {


        ArrayList<OvourageDoc> documents = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor;
        cursor = mContext.getContentResolver().query(uri, null, COL_ZONE_ID + "=" + zoneId+" AND "
                +COL_FORM_ID+"="+formId, null, null);
        OvourageDoc document;
        while (cursor.moveToNext()) {
			document = getOvourageDocFromCursor(cursor);
			documents.add(document);
		}
		cursor.close();
		return documents;
	}
	/**
	 * Keeps the documents whose form_id is among the ids of form_list rows with the given type,
	 * using the column names FormTableAdapter declares. The type is bound as a selection argument,
	 * while the subquery's table and column names are part of the SQL text.
	 */
	public ArrayList<OvourageDoc> getByType(String type) {


        ArrayList<OvourageDoc> documents = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor;
        cursor = mContext.getContentResolver().query(uri, null, COL_FORM_ID + " IN (SELECT "
                + FormTableAdapter.COL_ID + " FROM form_list"
                + " WHERE " + FormTableAdapter.COL_TYPE + "=?)", new String[]{type},
                null);
        OvourageDoc document;
        while (cursor.moveToNext()) {
			document = getOvourageDocFromCursor(cursor);
			documents.add(document);
		}
		cursor.close();
		return documents;
	}

	/**
	 * Same as getByType, limited to the documents of one ovourage.
	 */
	public ArrayList<OvourageDoc> getByType(long ovourageId, String type) {


        ArrayList<OvourageDoc> documents = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor;
        cursor = mContext.getContentResolver().query(uri, null, COL_OVOURAGE_ID + "=? AND "
                + COL_FORM_ID + " IN (SELECT " + FormTableAdapter.COL_ID + " FROM form_list"
                + " WHERE " + FormTableAdapter.COL_TYPE + "=?)",
                new String[]{String.valueOf(ovourageId), type}, null);
        OvourageDoc document;
        while (cursor.moveToNext()) {
			document = getOvourageDocFromCursor(cursor);
			documents.add(document);
		}
		cursor.close();
		return documents;
	}

	/**
	 * Covers every ovourage and form. Because status 2 is only matched together with a negative
	 * id, a document whose id was replaced by a positive one is not returned again.
	 */
	public ArrayList<OvourageDoc> getDocToSubmit() {


        ArrayList<OvourageDoc> documents = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor;
        // Local documents (negative id) with status 2
        cursor = mContext.getContentResolver().query(uri, null, COL_RESPONSE_ID + "<0 AND "
                + COL_STATUS + "=2", null,
                null);
        OvourageDoc document;
        while (cursor.moveToNext()) {
			document = getOvourageDocFromCursor(cursor);
			documents.add(document);
		}
		cursor.close();
		return documents;
	}

	public ArrayList<OvourageDoc> getSavedDoc(long ovourageId,String type) {


        ArrayList<OvourageDoc> documents = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor;
        // Local documents (negative id) with status 1
        cursor = mContext.getContentResolver().query(uri, null, COL_RESPONSE_ID + "<0 AND "
                + COL_STATUS + "=1 AND " + COL_OVOURAGE_ID + "="
                + ovourageId, null, null);
        // The form ids for this ovourage and type are fetched once. Each local status-1 row of the
        // ovourage is then kept only if its form id is in that set; for example, a row for form 12
        // is dropped when the set holds 10 and 11.
        Set<Long> formIds=FormTableAdapter.getInstance(mContext).getFormIds(ovourageId,type);

        OvourageDoc document;
        while (cursor.moveToNext()) {
			document = getOvourageDocFromCursor(cursor);

            if (formIds.contains(document.getFormId())) {
                documents.add(document);
            }
		}
		cursor.close();

		return documents;
	}
	/**
	 * Returns null when no row has this id, and otherwise the matching row, which is unique
	 * because id is the primary key.
	 */
	public OvourageDoc getById(long responseId) {


        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor;
        cursor = mContext.getContentResolver().query(uri, null, COL_RESPONSE_ID
                + "=" + responseId, null, null);
        OvourageDoc response = null;
		if (cursor.moveToFirst()) {
			response = getOvourageDocFromCursor(cursor);
		}
		cursor.close();
		return response;
	}

	/**
	 * Each query in this class passes a null projection, asking the provider for all twelve
	 * columns. Each column is looked up by name, so the column order in CREATE_TABLE does not
	 * matter here.
	 */
	private OvourageDoc getOvourageDocFromCursor(Cursor cursor) {
		OvourageDoc document;
		document = new OvourageDoc();
		document.setResponseId(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID)));
		document.setOvourageId(cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID)));
		document.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
		document.setFournisseurId(cursor.getLong(cursor.getColumnIndex(COL_FOURNISSEUR_ID)));
		document.setFournisseurName(cursor.getString(cursor.getColumnIndex(COL_FOURNISSEUR_NAME)));
		document.setZoneId(cursor.getLong(cursor.getColumnIndex(COL_ZONE_ID)));
		document.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
		document.setResponseFile(cursor.getString(cursor.getColumnIndex(COL_FILE)));
		document.setDateBegin(cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE)));
		document.setDateEnd(cursor.getLong(cursor.getColumnIndex(COL_END_DATE)));
        document.setStructureName(cursor.getString(cursor.getColumnIndex(COL_STRUCTURE_NAME)));
        document.setFormName(cursor.getString(cursor.getColumnIndex(COL_FORM_NAME)));
        return document;
	}



}
