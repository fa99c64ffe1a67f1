/*
 * Persists layout items in a flat local table reached through the content provider, one row per
 * item. Each row holds the item's position, five display flags, three colours, a logo, a label and
 * two opacity values. add writes one item, getAll returns every item sorted by position, and clear
 * empties the table. Flags are stored as 1 or 0 and turned back into booleans by
 * getHomeItemFromCursor, whose columns must stay in step with add and CREATE_TABLE.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.HomeTabItem;

import java.util.ArrayList;

public class HomeItemTableAdapter {
	public final static String TABLE_NAME 										= "placeapp_pro_home_items";
	public final static String CREATE_TABLE 									= "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + 
			" (id text, position integer, is_ghost1 integer, is_ghost2 integer, is_text integer, is_color integer," +
			"is_logo integer," + 
			"color1 integer," + 
			"color2 integer," + 
			"color3 integer," + 
			"logo text," + 
			"label text," +
			"opacity integer," + 
			"opacity_text integer)";
	
	// db columns
	public final static String COL_ID 											= "id";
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
	public final static String COL_OPACITY 										= "opacity";
	public final static String COL_OPACITY_TEXT 								= "opacity_text";
	
	private Context mContext;

	public HomeItemTableAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns the item's own id rather than a row id; the table has no key, so adding the same
	 * item twice leaves two rows.
	 */
	public String add(HomeTabItem homeItem) {
		ContentValues values = new ContentValues();
		
		String homeId = homeItem.getId();
		
		values.put(COL_ID, homeItem.getId());
		values.put(COL_POSITION, homeItem.getPosition());
		// Flags are written as 1 for true and 0 for false, which are the values
		// getHomeItemFromCursor tests against.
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
		values.put(COL_OPACITY, homeItem.getOpacity());
		// Opacity values are stored as plain integers and passed through unchanged in both
		// directions.
		values.put(COL_OPACITY_TEXT, homeItem.getOpacityText());
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(uri, values);
		
		return homeId;
	}

	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		// Deletes every row; the result is false when the table was already empty.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	public ArrayList<HomeTabItem> getAll() {
		ArrayList<HomeTabItem> homeItems = new ArrayList<HomeTabItem>();
		
		// get home items from DB
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Ascending position, so an item at position 0 comes before one at position 3 regardless
		// of the order in which they were added.
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_POSITION + " ASC");
				
		while(cursor.moveToNext()) {
			homeItems.add(getHomeItemFromCursor(cursor));
		}
		
		cursor.close();
		
		return homeItems;
	}
	
	/**
	 * Reads the current row by column name, so it relies on the full projection that getAll
	 * requests; any flag value other than exactly 1 becomes false.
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
		item.setOpacity(cursor.getInt(cursor.getColumnIndex(COL_OPACITY)));
		item.setOpacityText(cursor.getInt(cursor.getColumnIndex(COL_OPACITY_TEXT)));
		
		return item;
	}
}
