/*
 * Stores OvourageRequest rows in the request_list table through the app's content provider, using
 * one shared instance bound to the application context. Every method builds the same table URI
 * under ContentProviderDB.CONTENT_URI, makes one resolver call and closes its cursor before
 * returning. Ids also carry sync state. Rows with positive ids are listed per ovourage, while
 * add(OvourageRequest) gives new requests negative ids that getRequestToSubmit later collects.
 * Rows read back go through one shared mapper, which also looks up the structure and supplier
 * names in their own tables.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Fournisseur;
import com.pribedor.placeapp.objects.crm.OvourageRequest;
import com.pribedor.placeapp.objects.crm.OvourageStructure;

import java.util.ArrayList;
import java.util.List;

public class RequestTableAdapter {
	public static final String TABLE_NAME ="request_list";
	/**
	 * CREATE_TABLE takes these values when the class initialises, but queries read them at call
	 * time, so they must stay unchanged for the schema and the queries to agree.
	 */
	public static String COL_ID ="id";
	public static String COL_OVOURAGE_ID ="ovourage_id";
	public static String COL_STRUCT_ID ="struct_id";
	public static String COL_FORM_ID ="form_id";
	public static String COL_FOURNISSEUR_ID ="fournisseur_id";
	public static String COL_NAME ="name";
	public static String COL_COMMENT  ="comment";
	public static String COL_SOCIETE ="societe";
	public static String COL_DATE ="request_date";
	
	private static RequestTableAdapter mInstance;
	private Context mContext;
	
	/**
	 * The id column has no primary key or unique constraint, so inserting an id that is already
	 * present adds a second row instead of replacing the first.
	 */
	public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
			COL_ID+" integer, "+
			COL_FORM_ID+" integer default 0, "+
			COL_OVOURAGE_ID+" integer default 0, "+
			COL_STRUCT_ID+" integer default 0, "+
			COL_FOURNISSEUR_ID+" integer default 0,"+
			COL_NAME+" text, "+
			COL_COMMENT+" text, "+
			COL_SOCIETE+" text,"+
			COL_DATE+" integer default 0)";
	
	private RequestTableAdapter(Context context){
		mContext =context;
	}
	
	/**
	 * Keeps the application context rather than the caller's, so the static instance does not hold
	 * on to an activity; the first caller creates it.
	 */
	public static RequestTableAdapter getInstance(Context context){
		if(mInstance ==null){
			mInstance =new RequestTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Bulk-inserts the requests with their ids exactly as given. Unlike the single add, an id of 0
	 * is stored as 0, and such rows are returned by neither getByOvourageId (id > 0) nor
	 * getRequestToSubmit (id < 0). Returns the count the provider reports.
	 */
	public int add(List<OvourageRequest> requests){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues[] values =new ContentValues[requests.size()];
		for(int i=0;i<requests.size();i++){
			OvourageRequest request =requests.get(i);
			ContentValues cv =new ContentValues();
			cv.put(COL_ID, request.getId());
			cv.put(COL_OVOURAGE_ID, request.getOvourageId());
			cv.put(COL_STRUCT_ID, request.getStructItemId());
			cv.put(COL_FORM_ID, request.getFormId());
			cv.put(COL_FOURNISSEUR_ID, request.getFournisseurId());
			cv.put(COL_NAME, request.getRequestName());
			cv.put(COL_COMMENT, request.getRequestComment());
			cv.put(COL_SOCIETE, request.getRequestSociete());
			cv.put(COL_DATE, request.getRequestDate());
			
			values[i] =cv;
		}
		
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	public long add(OvourageRequest request){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		if(request.getId() ==0){
			// Unsent requests get negative local ids, one below the current minimum
			long code =-1;
			Cursor cursor =mContext.getContentResolver().query(
					uri, 
					new String[]{"min("+COL_ID+")"}, 
					null, 
					null, 
					null);
			if(cursor.moveToFirst()){
				// Example: if the smallest id is -3, the new id is -4. If the smallest is 5, then
				// 5 - 1 = 4 is not negative, so -1 is used instead, which keeps local ids below
				// zero.
				code =cursor.getLong(0)-1;
				code =code<0? code:-1;
			}
			cursor.close();
			// The id is written back into the caller's object, so the caller sees the assigned
			// local id as well as getting it as the return value.
			request.setId(code);
		}
				
		ContentValues cv =new ContentValues();		
		cv.put(COL_ID, request.getId());
		cv.put(COL_OVOURAGE_ID, request.getOvourageId());
		cv.put(COL_STRUCT_ID, request.getStructItemId());
		cv.put(COL_FORM_ID, request.getFormId());
		cv.put(COL_FOURNISSEUR_ID, request.getFournisseurId());
		cv.put(COL_NAME, request.getRequestName());
		cv.put(COL_COMMENT, request.getRequestComment());
		cv.put(COL_SOCIETE, request.getRequestSociete());
		cv.put(COL_DATE, request.getRequestDate());
		
		// The insert result is not used. The method returns the id set above, or the caller's own
		// non-zero id, not a row id from the provider.
		mContext.getContentResolver().insert(uri, cv);
		
		return request.getId();
	}
	
	/**
	 * Returns false when the table was already empty, since nothing was deleted.
	 */
	public boolean clear(){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count =mContext.getContentResolver().delete(uri, null, null);
		return count>0;
	}
	
	/**
	 * Deletes every row with this id, which can be more than one because id is not unique.
	 */
	public boolean remove(long id){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count =mContext.getContentResolver().delete(uri, COL_ID+"="+id, null);
		return count>0;
	}
	
	/**
	 * Returns only rows with a positive id, so locally created requests waiting to be submitted
	 * are left out.
	 */
	public ArrayList<OvourageRequest> getByOvourageId(long projectId){
		ArrayList<OvourageRequest> requests =new ArrayList<OvourageRequest>();
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				COL_OVOURAGE_ID+"="+projectId+" AND "+COL_ID+">0", 
				null, 
				null);
		
		while(cursor.moveToNext()){
			requests.add(getOvourageRequestFromCursor(cursor));
		}
		cursor.close();
		return requests;
	}
	
	/**
	 * Narrows the same positive-id set to requests whose form_id matches a form in form_list with
	 * the given type. formType is bound as a selection argument, while projectId is inlined as a
	 * number.
	 */
	public ArrayList<OvourageRequest> getByOvourageId(long projectId,String formType){
		ArrayList<OvourageRequest> requests =new ArrayList<OvourageRequest>();
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				COL_OVOURAGE_ID+"="+projectId+" AND "+COL_ID+">0 AND "+
				COL_FORM_ID+" IN (SELECT "+FormTableAdapter.COL_ID+
						" FROM form_list"+
						" WHERE "+FormTableAdapter.COL_TYPE+"=?)", 
				new String[]{formType}, 
				null);
		
		while(cursor.moveToNext()){
			requests.add(getOvourageRequestFromCursor(cursor));
		}
		cursor.close();
		return requests;
	}
	
	/**
	 * Negative ids mark requests created locally by add(OvourageRequest), so this returns exactly
	 * those still waiting to be sent.
	 */
	public ArrayList<OvourageRequest> getRequestToSubmit(){
		ArrayList<OvourageRequest> requests =new ArrayList<OvourageRequest>();
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				COL_ID+"<0", 
				null, 
				null);
		
		while(cursor.moveToNext()){
			requests.add(getOvourageRequestFromCursor(cursor));
		}
		cursor.close();
		return requests;
	}
	
	/**
	 * Returns null when no row matches. If an id appears more than once, only the first row the
	 * cursor yields is used.
	 */
	public OvourageRequest getById(long requestId){
		OvourageRequest request =null;
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				COL_ID+"="+requestId, 
				null, 
				null);
		
		if(cursor.moveToFirst()){
			request =getOvourageRequestFromCursor(cursor);
		}		
		cursor.close();
		return request;
	}
	
	/**
	 * Reads the current cursor row by column name, then looks up the structure and the supplier by
	 * id through their own adapters. Each row therefore costs two extra queries, and the names
	 * stay unset when no match is found.
	 */
	private OvourageRequest getOvourageRequestFromCursor(Cursor cursor){
		OvourageRequest request =new OvourageRequest();
		
		request.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		request.setOvourageId(cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID)));
		request.setFormId(cursor.getLong(cursor.getColumnIndex(COL_FORM_ID)));
		request.setFournisseurId(cursor.getLong(cursor.getColumnIndex(COL_FOURNISSEUR_ID)));
		request.setStructItemId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ID)));
		request.setRequestName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		request.setRequestComment(cursor.getString(cursor.getColumnIndex(COL_COMMENT)));
		request.setRequestSociete(cursor.getString(cursor.getColumnIndex(COL_SOCIETE)));
		request.setRequestDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		
		OvourageStructure ouvtr =OvourageStructTableAdapter.getInstance(mContext).getById(request.getStructItemId());
		if(ouvtr!=null){
			request.setStructName(ouvtr.getName());
		}
		
		Fournisseur fourn =FournisseurTableAdapter.getInstance(mContext).getById(request.getFournisseurId());
		if(fourn!=null){
			request.setFournisseurName(fourn.getName());
		}
		
		return request;
	}
}
