/*
 * Stores and reads the rows of the ovourage_struct table through the app's content resolver. It
 * turns OvourageStructure objects into ContentValues on the way in and back into objects on the
 * way out. Every method addresses the table by appending its name to
 * ContentProviderDB.CONTENT_URI. Every read passes its cursor rows through getStructureFromCursor,
 * so that method and add must agree on the column mapping. A single shared instance holds the
 * application context used for all calls. The table declares no key, so adding the same structures
 * twice leaves two copies of each, and clear is the way to empty it for a full reload.
 */
package com.pribedor.placeapp.controls.db.crm.ovourage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.OvourageStructure;

import java.util.ArrayList;
import java.util.List;

public class OvourageStructTableAdapter {
	
	public final static String TABLE_NAME="ovourage_struct";
	public static String COL_NAME = "name";
	public static String COL_OVOURAGE_ID = "ovourage_id";
	public static String COL_STRUCT_ITEM_ID = "item_id";
	public static String COL_LEVEL = "struct_level";
	public static String COL_PICTURE = "picture";
	public static String COL_PARENT_ID = "parent_id";
	private Context mContext;
	
	private static OvourageStructTableAdapter mInstance=null;
	
	
	
	/**
	 * No column is a primary key, so several rows may share an item_id or the same whole content;
	 * nothing in the schema rejects duplicates.
	 */
	public final static String CREATE_TABLE="CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+COL_NAME+" text, "+COL_STRUCT_ITEM_ID+" integer,"+
			COL_OVOURAGE_ID+" integer, "+COL_LEVEL+" integer, "+COL_PICTURE+" text, "+COL_PARENT_ID+" integer)";
	
	private OvourageStructTableAdapter(Context c){
		this.mContext=c;
	}
	
	/**
	 * Creates the one instance lazily on the first call and keeps the application context rather
	 * than the caller's, so a short-lived context passed here is not held; the argument given on
	 * later calls is not used.
	 */
	public static OvourageStructTableAdapter getInstance(Context c){
		if(mInstance==null){
			mInstance =new OvourageStructTableAdapter(c.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Ajouter des structures
	 * @param stuctures
	 * @return
	 */
	public int add(List<OvourageStructure> stuctures){
		// Builds one ContentValues per structure, in list order, and hands the whole array to a
		// single bulkInsert; the returned int is the count the provider reports. An empty list
		// yields an empty array.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] contentValues = new ContentValues[stuctures.size()];
		for(int i=0 ; i<stuctures.size() ; i++){
			OvourageStructure ovourageStruct = stuctures.get(i);
			ContentValues value =new ContentValues();
			value.put(COL_NAME, ovourageStruct.getName());
			value.put(COL_STRUCT_ITEM_ID, ovourageStruct.getId());
			value.put(COL_OVOURAGE_ID, ovourageStruct.getOvourageId());
			value.put(COL_LEVEL, ovourageStruct.getLevel());
			value.put(COL_PICTURE, ovourageStruct.getPicture());
			value.put(COL_PARENT_ID, ovourageStruct.getParentId());
			contentValues[i]=value;
		}
		return mContext.getContentResolver().bulkInsert(uri, contentValues);
	}
	
	/**
	 * Vider la table
	 * @return
	 */
	public boolean clear(){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// A delete with no selection removes every row; the result is true only when at least one
		// row was deleted, so clearing an already empty table returns false.
		return (mContext.getContentResolver().delete(uri, null, null) >0);
	}
	
	/**
	 * Obtenir une instance par l'id
	 * @param id
	 * @return
	 */
	public OvourageStructure getById(long id){
		OvourageStructure ovourageStructure = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The id is bound as a selection argument, so 42 is passed as "42" and matched against
		// item_id; no sort order is given.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_STRUCT_ITEM_ID+"=?", new String[]{String.valueOf(id)} , null);
		// Only the first row is mapped, so with duplicate item_ids the others are ignored; with no
		// match the method returns null and callers must check for it.
		if(cursor.moveToFirst()){
			ovourageStructure = getStructureFromCursor(cursor);
		}
		cursor.close();
		return ovourageStructure;
	}
	
	/**
	 * Obtenir toutes les structures liees a un Ovourage
	 * @param ovourageId
	 * @return
	 */
	public ArrayList<OvourageStructure> getByOvourageId(long ovourageId){
		ArrayList<OvourageStructure> structures = new ArrayList<OvourageStructure>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_OVOURAGE_ID+"=?", new String[]{String.valueOf(ovourageId)} , null);
		// A fresh cursor sits before its first row, so moveToNext visits every row once and leaves
		// the list empty when nothing matches.
		while(cursor.moveToNext()){
			structures.add(getStructureFromCursor(cursor));
		}
		cursor.close();
		return structures;
	}
	
	/**
	 * Obtenir toutes les structures liees a un Ovourage auquel on passe un parentId specifique
	 * @param ovourageId
	 * @param parentId
	 * @return
	 */
	public ArrayList<OvourageStructure> getByOvourageId(long ovourageId, long parentId){
		ArrayList<OvourageStructure> structures = new ArrayList<OvourageStructure>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Keeps only rows whose parent_id equals parentId within the given ovourage; both ids are
		// bound as strings in that order.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_OVOURAGE_ID+"=? AND "+COL_PARENT_ID+"=?",
				new String[]{String.valueOf(ovourageId), String.valueOf(parentId)} , null);
		while(cursor.moveToNext()){
			structures.add(getStructureFromCursor(cursor));
		}
		cursor.close();
		return structures;
	}
	
	/**
	 * OvourageStructureAvecNiveau<br/>
	 * Obtenir toutes les structures liees a un Ovourage au 1er niveau (level = 1)
	 * @param ovourageId
	 * @return
	 */
	public ArrayList<OvourageStructure> getByOvourageIdWithLevel(long ovourageId){
		ArrayList<OvourageStructure> structures = new ArrayList<OvourageStructure>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The level is written as the literal 1 in the SQL text, so this returns the same rows as
		// the two-argument overload called with level 1.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_OVOURAGE_ID+"=? AND "+COL_LEVEL+"=1",
				new String[]{String.valueOf(ovourageId)} , null);
		while(cursor.moveToNext()){
			structures.add(getStructureFromCursor(cursor));
		}
		cursor.close();
		return structures;
	}
	
	/**
	 * OvourageStructureAvecNiveau<br/>
	 * Obtenir toutes les structures liees a un Ovourage a un niveau donne
	 * @param ovourageId
	 * @param level
	 * @return
	 */
	public ArrayList<OvourageStructure> getByOvourageIdWithLevel(long ovourageId, long level){
		ArrayList<OvourageStructure> structures = new ArrayList<OvourageStructure>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Same filter with the level bound as an argument, so any level value can be asked for; an
		// unused level gives an empty list.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_OVOURAGE_ID+"=? AND "+COL_LEVEL+"=?",
				new String[]{String.valueOf(ovourageId), String.valueOf(level)} , null);
		while(cursor.moveToNext()){
			structures.add(getStructureFromCursor(cursor));
		}
		cursor.close();
		return structures;
	}
	
	
	/**
	 * Retourner une instance d'une structure
	 * @param cursor
	 * @return
	 */
	private OvourageStructure getStructureFromCursor(Cursor cursor){
		OvourageStructure ovourageStructure = new OvourageStructure();
		// Columns are looked up by name, so the mapping works whatever column order the provider
		// returns for a null projection.
		ovourageStructure.setOvourageId(cursor.getLong(cursor.getColumnIndex(COL_OVOURAGE_ID)));
		ovourageStructure.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		ovourageStructure.setId(cursor.getLong(cursor.getColumnIndex(COL_STRUCT_ITEM_ID)));
		ovourageStructure.setLevel(cursor.getLong(cursor.getColumnIndex(COL_LEVEL)));
		ovourageStructure.setPicture(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
		ovourageStructure.setParentId(cursor.getLong(cursor.getColumnIndex(COL_PARENT_ID)));
		return ovourageStructure;
	}
	
	
	

}
