/*
 * Keeps a local table of team members and reads and writes it only through the app's content
 * provider, reaching the table by appending its name to ContentProviderDB.CONTENT_URI. One shared
 * instance holds the application context that every method uses for its resolver calls. The add,
 * clear and remove methods change rows in bulk or by id. Readers either build OvourageTeam objects
 * through getTeamFromCursor, which also pulls a notify flag and an alert level from two other
 * adapters for each row, or build FormQuestionItem choices for forms.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.controls.db.crm.profile.FormSaveTableAdapter;
import com.pribedor.placeapp.objects.FormQuestionItem;
import com.pribedor.placeapp.objects.crm.OvourageTeam;

import java.util.ArrayList;
import java.util.List;

public class TeamTableAdapter {

	public static final String TABLE_NAME = "team_list";
	
	public static String COL_ID = "id";
	public static String COL_GROUP_ID = "group_id";
	public static String COL_NAME = "name";
	public static String COL_COMPANY = "company";
	public static String COL_EMAIL = "email";
	public static String COL_TEL = "tel";
	public static String COL_MOBILE = "mobile";
	public static String COL_PICTURE = "picture";
	public static String COL_QRCODE = "qrcode";
	public static String COL_FUNCTION = "function";
	
	private static TeamTableAdapter mInstance;
	
	private Context mContext;

	/**
	 * The schema declares no primary key or unique constraint, so the same id can be stored more
	 * than once; readers that must show one row per id add a GROUP BY on id.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" 
			+ COL_ID + " integer, "
			+ COL_GROUP_ID + " integer, "
			+ COL_NAME + " text, "
			+ COL_COMPANY + " text, "
			+ COL_EMAIL + " text, "
			+ COL_TEL + " text, "
			+ COL_MOBILE + " text, "
			+ COL_PICTURE + " text, "
			+ COL_QRCODE + " text, "
			+ COL_FUNCTION + " text)";
	
	private TeamTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Creates the single instance lazily from the application context rather than the caller's, so
	 * a passed activity is not kept by the static field.
	 */
	public static TeamTableAdapter getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new TeamTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * Asks the provider for a single COUNT(*) column; if the cursor has no first row the count
	 * stays 0.
	 */
	public int getCount() {
		
		Uri uriTeams = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uriTeams, new String[]{"COUNT(*)"}, null, null, null);
		
		int nNb = 0;
		if(cur.moveToFirst()) {
			nNb = cur.getInt(0);
		}
		cur.close();
		return nNb;
	}

	/**
	 * Turns each team into one ContentValues row in list order and inserts all of them in one
	 * bulkInsert call, returning the count the provider reports. Rows are appended and never
	 * replace existing ones, so adding a team already stored leaves two rows with that id.
	 */
	public int add(List<OvourageTeam> users) {

		Uri uriTeams = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

		ContentValues values[] = new ContentValues[users.size()];

		for (int i = 0; i < users.size(); i++) {

			OvourageTeam user = users.get(i);

			ContentValues values2 = new ContentValues();
			values2.put(COL_ID, user.getId());
			values2.put(COL_GROUP_ID, user.getOvourageId());
			values2.put(COL_NAME, user.getName());
			values2.put(COL_COMPANY, user.getCompany());
			values2.put(COL_EMAIL, user.getEmail());
			values2.put(COL_TEL, user.getTel());
			values2.put(COL_MOBILE, user.getMobile());
			values2.put(COL_FUNCTION, user.getFunction());
			values2.put(COL_PICTURE, user.getPicture());
			values2.put(COL_QRCODE, user.getQrcode());

			values[i] = values2;
		}

		return mContext.getContentResolver().bulkInsert(uriTeams, values);
	}

	/**
	 * Deletes every row; returns false when the table was already empty, since nothing was
	 * removed.
	 */
	public boolean clear() {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int result = mContext.getContentResolver().delete(uri, null, null);
		return (result > 0);
	}

	/**
	 * Returns one team per id, sorted by name; the group_id >= 0 condition leaves out rows with a
	 * negative group id.
	 */
	public ArrayList<OvourageTeam> getAll() {

		ArrayList<OvourageTeam> aTeams = new ArrayList<OvourageTeam>();

		Uri uriTeams = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The GROUP BY clause is appended to the selection to drop duplicate ids
		Cursor cur = mContext.getContentResolver().query(uriTeams, null, COL_GROUP_ID + ">=" + "0 GROUP BY " + COL_ID, null, COL_NAME);
		while (cur.moveToNext()) {

			aTeams.add(getTeamFromCursor(cur));
		}
		cur.close();

		return aTeams;
	}
	
	/**
	 * Builds form choices from distinct team ids sorted by name. With strGroupID null, empty or
	 * "0" the filter is id > 0, which matches every team with a positive id; with "5" it becomes
	 * group_id = ? bound to "5". GROUP BY id is appended in both cases, so each id yields one
	 * item.
	 */
	public ArrayList<FormQuestionItem> getItemsForQuestion(String strGroupID) {
		
		ArrayList<FormQuestionItem> aTeams = new ArrayList<FormQuestionItem>();
		
		String strSQL = COL_ID + ">0";
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(strGroupID) && !strGroupID.equals("0")) {
			
			strSQL = COL_GROUP_ID + "=?";
			selectionArgs = new String[]{strGroupID};
		}
		strSQL += " GROUP BY " + COL_ID;

		Uri uriTeams = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uriTeams, null, strSQL, selectionArgs, COL_NAME);
		while (cur.moveToNext()) {

			FormQuestionItem item = new FormQuestionItem();
			// The picture column becomes the item's label, the id its id and the name its title.
			item.setItemLabel(cur.getString(cur.getColumnIndex(COL_PICTURE)));
			item.setId(cur.getString(cur.getColumnIndex(COL_ID)));
			item.setTitle(cur.getString(cur.getColumnIndex(COL_NAME)));
			
			aTeams.add(item);
		}
		cur.close();

		return aTeams;
	}

	/**
	 * Unlike getAll, this has no GROUP BY, so a team stored twice in the group appears twice.
	 */
	public ArrayList<OvourageTeam> getByGroupId(long groupId) {

		ArrayList<OvourageTeam> aTeams = new ArrayList<OvourageTeam>();

		Uri uriTeams = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uriTeams, null, COL_GROUP_ID + "=" + groupId, null, COL_NAME);
		while (cur.moveToNext()) {

			aTeams.add(getTeamFromCursor(cur));
		}
		cur.close();

		return aTeams;
	}
	
	/**
	 * Returns the first stored row for the id, or null when none exists.
	 */
	public OvourageTeam getById(long teamID) {

		Uri uriTeams = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uriTeams, null, COL_ID + "=" + teamID, null, null);

		OvourageTeam team = null;
		if (cur.moveToFirst()) {

			team = getTeamFromCursor(cur);
		}
		cur.close();

		return team;
	}
	
	/**
	 * Returns every stored row with this id, duplicates included, in provider order.
	 */
	public ArrayList<OvourageTeam> getTeamsById(long teamID) {

		ArrayList<OvourageTeam> aTeams = new ArrayList<OvourageTeam>();
		
		Uri uriTeams = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cur = mContext.getContentResolver().query(uriTeams, null, COL_ID + "=" + teamID, null, null);
		while (cur.moveToNext()) {

			aTeams.add(getTeamFromCursor(cur));
		}
		cur.close();
		
		return aTeams;
	}

	/**
	 * Deletes every row with this id, duplicates included, and returns true if at least one was
	 * removed; the id is concatenated into the selection.
	 */
	public boolean remove(long id) {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int result = mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null);
		return (result > 0);
	}

	/**
	 * Same delete as above, but the string id is bound as a selection argument.
	 */
	public boolean remove(String id) {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int result = mContext.getContentResolver().delete(uri, COL_ID + "=?", new String[]{id});
		return (result > 0);
	}

	/**
	 * Returns a team from a database cursor
	 */
	private OvourageTeam getTeamFromCursor(Cursor cursor) {

		// Reads each column by name, so the cursor must come from a full-row query like the ones
		// in this class.
		OvourageTeam team = new OvourageTeam();
		team.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		team.setOvourageId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
		team.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
		team.setCompany(cursor.getString(cursor.getColumnIndex(COL_COMPANY)));
		team.setEmail(cursor.getString(cursor.getColumnIndex(COL_EMAIL)));
		team.setTel(cursor.getString(cursor.getColumnIndex(COL_TEL)));
		team.setMobile(cursor.getString(cursor.getColumnIndex(COL_MOBILE)));
		team.setFunction(cursor.getString(cursor.getColumnIndex(COL_FUNCTION)));
		team.setPicture(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
		team.setQrcode(cursor.getString(cursor.getColumnIndex(COL_QRCODE)));
		
		// Each team built here triggers two further adapter calls: the notify flag, looked up with
		// 0L as its first argument, and the alert level. Reading many rows therefore costs two
		// extra lookups per row.
		boolean hasNotify = FormSaveTableAdapter.getInstance(mContext).hasNotify(0L, team.getId());
		team.setHasNotify(hasNotify);
		
		int alertLevel = AlertTableAdapter.getInstance(mContext).getAlertLevel(team.getId());
		team.setAlertLevel(alertLevel);
		
		return team;
	}
}
