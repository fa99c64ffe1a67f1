/*
 * Keeps ovourage team members in the team_list table behind the content provider, through one
 * shared instance bound to the application context. Members arrive in bulk with ids already
 * assigned. They are read back in full, by ovourage and user type, by id, or reduced to id and
 * name pairs as FormQuestionItem entries. All reads share one cursor mapper except the
 * question-item path, which reads only two columns.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import java.util.ArrayList;
import java.util.List;

public class TeamTableAdapter {
	public static final String TABLE_NAME ="team_list";
	public static String COL_ID ="id";
	public static String COL_OVOURAGE_ID ="ovourage_id";
	public static String COL_NAME ="name";
	public static String COL_COMPANY ="company";
	public static String COL_EMAIL ="email";
	public static String COL_TEL ="tel";
	public static String COL_MOBILE ="mobile";
	public static String COL_FUNCTION ="function";
	public static String COL_USER_TYPE ="user_type";
	
	private static TeamTableAdapter mInstance;
	private Context mContext;
	
	/**
	 * id is the primary key, so ids come from the team objects and each must be unique within the
	 * table.
	 */
	public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
			COL_ID+" integer primary key, "+
			COL_OVOURAGE_ID+" integer, "+
			COL_NAME+" text, "+
			COL_COMPANY+" text, "+
			COL_EMAIL+" text, "+
			COL_TEL+" text, "+
			COL_MOBILE+" text, "+
			COL_FUNCTION+" text, "+
			COL_USER_TYPE+" text)";
	
	private TeamTableAdapter(Context context){
		mContext =context;
	}
	
	public static TeamTableAdapter getInstance(Context context){
		if(mInstance ==null){
			mInstance =new TeamTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Returns 0 when the cursor has no row.
	 */
	public int getCount(){
		int count =0;
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				new String[]{"COUNT(*)"}, 
				null, 
				null, 
				null);
		if(cursor.moveToFirst()){
			count =cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * Builds one ContentValues per member, in list order, and passes them all to bulkInsert in one
	 * call. The result is the count the provider reports as inserted.
	 */
	public int add(List<OvourageTeam> teamList){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues[] pr =new ContentValues[teamList.size()];
		for(int i=0;i<teamList.size();i++){
			OvourageTeam oteam =teamList.get(i);
			ContentValues cv =new ContentValues();
			cv.put(COL_ID, oteam.getId());
			cv.put(COL_OVOURAGE_ID, oteam.getOvourageId());
			cv.put(COL_NAME, oteam.getName());
			cv.put(COL_COMPANY, oteam.getCompany());
			cv.put(COL_EMAIL, oteam.getEmail());
			cv.put(COL_TEL, oteam.getTel());
			cv.put(COL_MOBILE, oteam.getMobile());
			cv.put(COL_FUNCTION, oteam.getFunction());
			cv.put(COL_USER_TYPE, oteam.getUserType());
			
			pr[i] =cv;
		}
		
		return mContext.getContentResolver().bulkInsert(uri, pr);
	}
	
	/**
	 * Returns false when there was nothing to delete.
	 */
	public boolean clear(){
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count =mContext.getContentResolver().delete(uri, null, null);
		return count>0;
	}
	
	public ArrayList<OvourageTeam> getAll(){
		ArrayList<OvourageTeam> teamList =new ArrayList<OvourageTeam>();
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				null, 
				null, 
				null);
		
		while(cursor.moveToNext()){
			teamList.add(getOvourageTeamFromCursor(cursor));
		}
		cursor.close();
		return teamList;
	}	
	
	/**
	 * ovourageId is inlined as a number, while userType is bound as a selection argument, so the
	 * type string needs no escaping.
	 */
	public ArrayList<OvourageTeam> getByType(long ovourageId,String userType){
		ArrayList<OvourageTeam> teamList =new ArrayList<OvourageTeam>();
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				COL_OVOURAGE_ID+"="+ovourageId+" AND "+COL_USER_TYPE+"=?", 
				new String[]{userType}, 
				null);
		
		while(cursor.moveToNext()){
			teamList.add(getOvourageTeamFromCursor(cursor));
		}
		cursor.close();
		return teamList;
	}
	
	/**
	 * Turns each member of the ovourage into a FormQuestionItem, reading only two columns. The
	 * numeric id, read as a string, becomes the item's id and the member name becomes its title.
	 * For example, a row with id 12 and name "A" gives id "12" and title "A".
	 */
	public ArrayList<FormQuestionItem> getQuestionItems(long ovourageId){
		ArrayList<FormQuestionItem> teamList =new ArrayList<FormQuestionItem>();
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				COL_OVOURAGE_ID+"="+ovourageId, 
				null, 
				null);
		
		while(cursor.moveToNext()){
			FormQuestionItem qItem =new FormQuestionItem();
			qItem.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
			qItem.setTitle(cursor.getString(cursor.getColumnIndex(COL_NAME)));
			
			teamList.add(qItem);
		}
		cursor.close();
		return teamList;
	}	
	
	/**
	 * Returns null when no member has this id.
	 */
	public OvourageTeam getById(long teamId){
		OvourageTeam team =null;
		
		Uri uri =Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor =mContext.getContentResolver().query(
				uri, 
				null, 
				COL_ID+"="+teamId, 
				null, 
				null);
		
		if(cursor.moveToFirst()){
			team =getOvourageTeamFromCursor(cursor);
		}		
		cursor.close();
		return team;
	}
	
	/**
	 * Copies every column onto a new OvourageTeam by column name, looking up each column index on
	 * every call.
	 */
	private OvourageTeam getOvourageTeamFromCursor(Cursor cursor){
		OvourageTeam team =new OvourageTeam();
		
		team.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		team.setOvourageId(cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID)));
		team.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		team.setCompany(cursor.getString(cursor.getColumnIndex(COL_COMPANY)));
		team.setEmail(cursor.getString(cursor.getColumnIndex(COL_EMAIL)));
		team.setTel(cursor.getString(cursor.getColumnIndex(COL_TEL)));
		team.setMobile(cursor.getString(cursor.getColumnIndex(COL_MOBILE)));
		team.setFunction(cursor.getString(cursor.getColumnIndex(COL_FUNCTION)));
		team.setUserType(cursor.getString(cursor.getColumnIndex(COL_USER_TYPE)));
		
		return team;
	}
}
