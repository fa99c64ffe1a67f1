/*
 * Persists child entries grouped under an integer home id, in a table reached through the content
 * provider. add writes one entry under a given home id, and getAll(homeId) returns that group's
 * entries by ascending position. clear(homeId) removes only that group's entries and leaves other
 * groups in place. The columns are HomeItemTableAdapter's plus home_id and url, and
 * getHomeItemFromCursor rebuilds a HomeTabItem from a row, turning the stored 1 or 0 flags back
 * into booleans.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.HomeTabItem;

import java.util.ArrayList;

public class HomeTabItemTableAdapter {
	
	public final static String TABLE_NAME 										= "placeapp_pro_home_tab_items";
	public final static String CREATE_TABLE 									= "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + 
			" (id text, home_id integer, position integer, is_ghost1 integer, is_ghost2 integer, is_text integer, is_color integer," +
			"is_logo integer," + 
			"color1 integer," + 
			"color2 integer," + 
			"color3 integer," + 
			"logo text," + 
			"label text," +
			"url text," +
			"opacity integer," + 
			"opacity_text integer)";
	
	// db columns
	public final static String COL_ID 											= "id";
	/**
	 * This parent key is what clear and getAll filter on, but getHomeItemFromCursor does not read
	 * it back, so a loaded item does not carry its home id.
	 */
	public final static String COL_HOME_ID 										= "home_id";
	public final static String COL_POSITION 									= "position";
	public final static String COL_IS_GHOST1 									= "is_ghost1";
	public final static String COL_IS_GHOST2 									= "is_ghost2";
	public final static String COL_IS_TEXT 										= "is_text";
	public final static String COL_IS_COLOR 									= "is_color";
	public final static String COL_IS_LOGO 										= "is_logo";
	public final static String COL_COLOR1 										= "color1";
	public final static String COL_COLOR2 										= "color2";
	public final static String COL_COLOR3 										= "color3";
	public final static String COL_LOGO 										= "logo";
	public final static String COL_LABEL 										= "label";
	public final static String COL_URL 											= "url";
	public final static String COL_OPACITY 									= "opacity";
	public final static String COL_OPACITY_TEXT 								= "opacity_text";
	
	private Context mContext;

	public HomeTabItemTableAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * homeId comes in as a separate argument because no HomeTabItem field is written to
	 * COL_HOME_ID. The returned value is the item's id, not a row id, and repeated calls add
	 * duplicate rows.
	 */
	public String add(HomeTabItem homeItem, int homeId) {
		ContentValues values = new ContentValues();
		
		String homeItemId = homeItem.getId();
		
		values.put(COL_ID, homeItem.getId());
		values.put(COL_HOME_ID, homeId);
		values.put(COL_POSITION, homeItem.getPosition());
		values.put(COL_IS_GHOST1, homeItem.isGhost1() ? 1 : 0);
		values.put(COL_IS_GHOST2, homeItem.isGhost2() ? 1 : 0);
		values.put(COL_IS_TEXT, homeItem.isText() ? 1 : 0);
		values.put(COL_IS_COLOR, homeItem.isColor() ? 1 : 0);
		values.put(COL_IS_LOGO, homeItem.isLogo() ? 1 : 0);
		values.put(COL_COLOR1, homeItem.getColor1());
		values.put(COL_COLOR2, homeItem.getColor2());
		values.put(COL_COLOR3, homeItem.getColor3());
		values.put(COL_LOGO, homeItem.getLogo());
		values.put(COL_LABEL, homeItem.getLabel());
		values.put(COL_URL, homeItem.getUrl());
		values.put(COL_OPACITY, homeItem.getOpacity());
		values.put(COL_OPACITY_TEXT, homeItem.getOpacityText());
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(uri, values);
		
		return homeItemId;
	}

	public boolean clear(int homeId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Only rows of the given home id are deleted: clearing home 2 leaves home 5's entries in
		// place, and the result is false if home 2 had no entries.
		return mContext.getContentResolver().delete(uri, COL_HOME_ID + "=?", new String[]{String.valueOf(homeId)}) > 0;
	}
	
	public ArrayList<HomeTabItem> getAll(int homeId) {
		ArrayList<HomeTabItem> homeItems = new ArrayList<HomeTabItem>();
		
		// get home items from DB
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The home id is bound as a string and compared with the integer column under SQLite's
		// affinity rules, so 7 matches a stored 7; the sort puts the lowest position first.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_HOME_ID + "=?", 
				new String[]{String.valueOf(homeId)}, COL_POSITION + " ASC");
				
		while(cursor.moveToNext()) {
			homeItems.add(getHomeItemFromCursor(cursor));
		}
		
		cursor.close();
		
		return homeItems;
	}
	
	/**
	 * This is the same mapping as in HomeItemTableAdapter with url added. Reading by column name
	 * keeps it independent of column order, and a flag counts as true only when it is stored
	 * exactly as 1.
	 */
	private HomeTabItem getHomeItemFromCursor(Cursor cursor) {
		HomeTabItem item = new HomeTabItem();
		
		item.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
		item.setPosition(cursor.getInt(cursor.getColumnIndex(COL_POSITION)));
		item.setIsGhost1(cursor.getInt(cursor.getColumnIndex(COL_IS_GHOST1)) == 1 ? true : false);
		item.setIsGhost2(cursor.getInt(cursor.getColumnIndex(COL_IS_GHOST2)) == 1 ? true : false);
		item.setIsText(cursor.getInt(cursor.getColumnIndex(COL_IS_TEXT)) == 1 ? true : false);
		item.setIsLogo(cursor.getInt(cursor.getColumnIndex(COL_IS_LOGO)) == 1 ? true : false);
		item.setIsColor(cursor.getInt(cursor.getColumnIndex(COL_IS_COLOR)) == 1 ? true : false);
		item.setColor1(cursor.getInt(cursor.getColumnIndex(COL_COLOR1)));
		item.setColor2(cursor.getInt(cursor.getColumnIndex(COL_COLOR2)));
		item.setColor3(cursor.getInt(cursor.getColumnIndex(COL_COLOR3)));
		item.setLabel(cursor.getString(cursor.getColumnIndex(COL_LABEL)));
		item.setLogo(cursor.getString(cursor.getColumnIndex(COL_LOGO)));
		item.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
		item.setOpacity(cursor.getInt(cursor.getColumnIndex(COL_OPACITY)));
		item.setOpacityText(cursor.getInt(cursor.getColumnIndex(COL_OPACITY_TEXT)));
		
		return item;
	}
}
