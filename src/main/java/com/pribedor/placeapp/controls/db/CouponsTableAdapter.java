/*
 * Stores coupons in a content-provider table where each row is keyed by coupon ID and linked to an
 * article, and reads them back for one article in stored order. Every call builds its URI by
 * appending TABLE_NAME to ContentProviderDB.CONTENT_URI and goes through the context's
 * ContentResolver. Before deleting rows, the delete methods query each photo name, rebuild the
 * image's cache key, and remove that file from the image loader's disk cache. They then clear the
 * loader's memory cache. Each boolean result says whether at least one row was deleted.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class CouponsTableAdapter
{
	public static final String TABLE_NAME = "placeapp_pro_coupons";
	
    /**
     * placeapp_pro_id is the primary key, so adding a coupon whose ID is already stored collides
     * with the existing row. The start date, end date and order columns are not null, so every
     * insert must supply them.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" (placeapp_pro_id integer primary key, placeapp_pro_title text, placeapp_pro_article_id integer not null, placeapp_pro_text text, placeapp_pro_photo text, placeapp_pro_start_date integer not null, placeapp_pro_end_date integer not null, placeapp_pro_order integer not null)";
    
    /**
     * The context is only used to get the ContentResolver, so all storage goes through the
     * provider rather than a database opened here.
     */
    private Context mContext;
    
    public CouponsTableAdapter(Context context)
    {
    	mContext = context;
    }
    
    /**
     * The article ID and the order come from the caller, not from the Coupon object. The order is
     * what getCoupons sorts by.
     */
    public void addCoupon(Coupon coupon, long articleID, int order) 
	{
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_pro_id", coupon.getID());
		values.put("placeapp_pro_article_id", articleID);
		values.put("placeapp_pro_title", coupon.getTitle());
		values.put("placeapp_pro_text", coupon.getText());
		values.put("placeapp_pro_photo", coupon.getPhoto());
		values.put("placeapp_pro_start_date", coupon.getStartDate());
		values.put("placeapp_pro_end_date", coupon.getEndDate());
		values.put("placeapp_pro_order", order);
		mContext.getContentResolver().insert(mUri, values);
	}
    
    /**
     * Only rows for this article are removed, and cached images are left on disk. It returns false
     * when the article had no coupons.
     */
    public boolean clearCoupons(long articleID)
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int count = mContext.getContentResolver().delete(mUri, "placeapp_pro_article_id="+articleID, null);
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Removes every coupon of every article, together with each coupon's cached image.
     */
    public boolean clearCoupons()
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_id", "placeapp_pro_photo"}, null, null, null);
		while (mCursor.moveToNext())
		{
			// The cache key is the configured "urlpicture" base plus "/upload/coupon/", the coupon
			// ID and the photo name. For example, coupon 7 with photo "a.jpg" gives
			// "<base>/upload/coupon/7/a.jpg". The disk-cache lookup only finds the file if this
			// matches the key the image was cached under.
			String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/coupon/"+mCursor.getLong(0)+"/"+mCursor.getString(1);
			if(imgUrl!=null && imgUrl.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
            	if(file!=null && file.exists())
            		file.delete();
			}
		}
		mCursor.close();
		
		// Rows are deleted only after the loop, because the loop needs their IDs and photo names
		// to find the cached files.
		int count = mContext.getContentResolver().delete(mUri, null, null);
		
		// This empties the whole memory cache, not just the entries for the deleted coupons.
		ImageLoader.getInstance().clearMemoryCache();
		
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Keeps the coupons of the given article and deletes every other article's coupons and their
     * cached images. It returns false when no other article has coupons.
     */
    public boolean clearCouponsMinus(long articleID)
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_id", "placeapp_pro_photo"}, "placeapp_pro_article_id<>"+articleID, null, null);
		while (mCursor.moveToNext())
		{
			String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/coupon/"+mCursor.getLong(0)+"/"+mCursor.getString(1);
			if(imgUrl!=null && imgUrl.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
	        	if(file!=null && file.exists())
	        		file.delete();
			}
		}
		mCursor.close();
		
		ImageLoader.getInstance().clearMemoryCache();
		
		int count = mContext.getContentResolver().delete(mUri, "placeapp_pro_article_id<>"+articleID, null);
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Deletes one coupon by ID and its cached image. The loop runs at most once, since the ID is
     * the primary key.
     */
    public boolean deleteCoupon(long couponID)
    {
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
    	Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_id", "placeapp_pro_photo"}, "placeapp_pro_id="+couponID, null, null);
		while (mCursor.moveToNext())
		{
			String imgUrl = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture")+"/upload/coupon/"+mCursor.getLong(0)+"/"+mCursor.getString(1);
			if(imgUrl!=null && imgUrl.length()>0)
			{
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
	        	if(file!=null && file.exists())
	        		file.delete();
			}
		}
		mCursor.close();
		
		int count = mContext.getContentResolver().delete(mUri, "placeapp_pro_id="+couponID, null);
		
		ImageLoader.getInstance().clearMemoryCache();
		
		if(count>0)
			return true;
		return false;
    }
    
    /**
     * Builds Coupon objects only for the given article, sorted by the stored order ascending. The
     * article ID and order are not copied back onto the objects. If nothing matches, the list is
     * empty.
     */
    public ArrayList<Coupon> getCoupons(long articleID) throws SQLException
    {
    	ArrayList<Coupon> listCoupons = new ArrayList<Coupon>();
    	
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(mUri, null, "placeapp_pro_article_id="+articleID, null, "placeapp_pro_order ASC");

		String photoUrl;
		// moveToFirst returns false for an empty cursor, which skips the do-while loop entirely.
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				Coupon mCoupon = new Coupon();
				mCoupon.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_pro_id")));
				mCoupon.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_title")));
				mCoupon.setText(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_text")));
				mCoupon.setStartDate(mCursor.getLong(mCursor.getColumnIndex("placeapp_pro_start_date")));
				mCoupon.setEndDate(mCursor.getLong(mCursor.getColumnIndex("placeapp_pro_end_date")));
				photoUrl = mCursor.getString(mCursor.getColumnIndex("placeapp_pro_photo"));
				mCoupon.setPhoto(photoUrl);
				
				listCoupons.add(mCoupon);
			} 
			while (mCursor.moveToNext());
		}
		mCursor.close();
		
    	return listCoupons;
    }
}
