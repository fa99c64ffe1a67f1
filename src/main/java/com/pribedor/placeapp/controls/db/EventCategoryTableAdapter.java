/*
 * Keeps a table of event categories, each with a title, a logo name and a display order, and reads
 * them back sorted by that order. It follows the same content-provider pattern as the other table
 * adapters: a URI is built from ContentProviderDB.CONTENT_URI plus TABLE_NAME, and the
 * ContentResolver is used for every operation. Deletions first remove each category's cached logo
 * from the image loader's disk cache, then the rows, and they clear the memory cache as well.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.EventCategory;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class EventCategoryTableAdapter
{
	public static final String TABLE_NAME = "placeapp_pro_event_category";
	
    /**
     * The category ID is the primary key, and only the order column is required to be non-null.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_photo text, placeapp_pro_order integer not null)";
    
    private Context mContext;
    
    public EventCategoryTableAdapter(Context context)
    {
    	mContext = context;
    }
    
    /**
     * The category's logo name is stored in the placeapp_pro_photo column, and getEventCategories
     * reads it back from there.
     */
    public void addEventCategory(EventCategory cat, int order) 
	{
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", cat.getId());
		values.put("placeapp_pro_title", cat.getTitle());
		values.put("placeapp_pro_photo", cat.getLogo());
		values.put("placeapp_pro_order", order);
		mContext.getContentResolver().insert(mUri, values);
	}
		
    /**
     * Removes every stored category and its cached logo. It returns true if at least one row was
     * deleted.
     */
    public boolean clearEventCategories()
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_id", "placeapp_pro_photo"}, null, null, null);
		while (mCursor.moveToNext())
		{
			// The cache key is the picture base plus "/upload/EventCategory/", the category ID and
			// the logo name. For example, category 3 with logo "x.png" gives
			// "<base>/upload/EventCategory/3/x.png".
			String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/EventCategory/"+mCursor.getLong(0)+"/"+mCursor.getString(1);
			if(imgUrl!=null && imgUrl.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
	        	if(file!=null && file.exists())
	        		file.delete();
			}
		}
		mCursor.close();
		
		int count = mContext.getContentResolver().delete(mUri, null, null);
		
		ImageLoader.getInstance().clearMemoryCache();
		
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Removes one category by ID along with its cached logo. It returns false when that ID is not
     * stored.
     */
    public boolean deleteEventCategory(long eventCategoryID)
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_id", "placeapp_pro_photo"}, "placeapp_pro_id="+eventCategoryID, null, null);
		while (mCursor.moveToNext())
		{
			String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/EventCategory/"+mCursor.getLong(0)+"/"+mCursor.getString(1);
			if(imgUrl!=null && imgUrl.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
	        	if(file!=null && file.exists())
	        		file.delete();
			}
		}
		mCursor.close();
		
		// Here the memory cache is cleared before the row is deleted. The whole memory cache is
		// emptied, not just this logo.
		ImageLoader.getInstance().clearMemoryCache();
		
		int count = mContext.getContentResolver().delete(mUri, "placeapp_pro_id="+eventCategoryID, null);
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Returns every stored category sorted by order ascending, or an empty list when the table is
     * empty.
     */
    public ArrayList<EventCategory> getEventCategories() throws SQLException
    {
    	ArrayList<EventCategory> listEventCategories = new ArrayList<EventCategory>();
    	
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	// A null projection returns all columns, so the getColumnIndex lookups below find each
    	// one.
    	Cursor mCursor = mContext.getContentResolver().query(mUri, null, null, null, "placeapp_pro_order ASC");
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				EventCategory mCategory = new EventCategory();
				mCategory.setId(mCursor.getLong(mCursor.getColumnIndex("placeapp_pro_id")));
				mCategory.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_title")));
				mCategory.setLogo(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_photo")));
				
				listEventCategories.add(mCategory);
			} 
			while (mCursor.moveToNext());
		}
		mCursor.close();
		
    	return listEventCategories;
    }
}
