/*
 * Stores Video records in one table reached through the app's content provider, each row keyed by
 * the video's id and carrying a caller-chosen order. addVideo and updateLocalPath write rows, and
 * getVideos reads them all back sorted by that order. clearVideos and deleteVideo remove rows only
 * after deleting the cached thumbnail files the image loader kept for them. The thumbnail cache
 * keys are rebuilt from the configured "urlpicture" base, the article id and the thumbnail name,
 * so those columns must be read before the rows are deleted.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.Video;
import com.pribedor.placeapp.utils.ConfigsDataHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class VideosTableAdapter {

    public static final String TABLE_NAME = "placeapp_pro_videos";
    /**
     * The column names here must match the literal names used in every insert, update and query
     * below. placeapp_pro_id is the primary key, so two videos with the same id cannot both be
     * stored.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + " (placeapp_pro_id integer primary key, "
            + "placeapp_pro_title text, placeapp_pro_article_id integer not null, "
            + "placeapp_pro_video text, placeapp_pro_thumnail text, "
            + "placeapp_pro_local_path text, placeapp_pro_order integer not null)";
	
    private Context mContext;
    
    public VideosTableAdapter(Context pContext){
    	mContext = pContext;
    }
    
    /**
     * pOrder is stored apart from the Video and is the only sort key getVideos uses, so the caller
     * decides the display position here.
     */
    public void addVideo(Video pVideo, int pOrder){
		Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues mValues = new ContentValues();
        
        mValues.put("placeapp_pro_id", pVideo.getID());
        mValues.put("placeapp_pro_title", pVideo.getTitle());
    	mValues.put("placeapp_pro_article_id", pVideo.getArticleID());
    	mValues.put("placeapp_pro_video", pVideo.getVideo());
    	mValues.put("placeapp_pro_thumnail", pVideo.getThumbnail());
    	mValues.put("placeapp_pro_local_path", pVideo.getLocalPath());
        mValues.put("placeapp_pro_order", pOrder);

        mContext.getContentResolver().insert(mUri, mValues);
    }

    /**
     * Changes only the local path column of the row whose id is pVideoID; other columns keep their
     * values, and an unknown id updates no row.
     */
    public void updateLocalPath(long pVideoID, String localPath){
        Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues mValues = new ContentValues();
        mValues.put("placeapp_pro_local_path", localPath);
        mContext.getContentResolver().update(mUri, mValues, "placeapp_pro_id=" + pVideoID, null);
    }
    
    public boolean clearVideos(){
    	boolean mIsDeleted = false;
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        
        /** Delete all pictures from cache **/
        Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_article_id", "placeapp_pro_thumnail"}, null, null, null);
        while(mCursor.moveToNext()){
	    	// Rebuilds the key the thumbnail was cached under. For example, article id 12 with
	    	// thumbnail t.jpg gives a key ending in /upload/videos/12/t.jpg, which finds the
	    	// disc-cache file to delete.
	    	String mVideoURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/videos/" + mCursor.getLong(0) + "/" + mCursor.getString(1);
	    	if(mVideoURL!=null && mVideoURL.length()>0){
	        	File mImageFile = ImageLoader.getInstance().getDiscCache().get(mVideoURL);
	        	if(mImageFile!=null&& mImageFile.exists())
	        		mImageFile.delete();
	    	}
	    }
        mCursor.close();
    	
        
        // Runs only after the loop, because the loop needs each row's article id and thumbnail
        // name. The memory cache is then emptied as a whole, not image by image.
        int mNbDeleted = mContext.getContentResolver().delete(mUri, null, null);
        ImageLoader.getInstance().clearMemoryCache();
        // True only when at least one row was removed, so clearing an already empty table returns
        // false.
        if(mNbDeleted>0)
			mIsDeleted =  true;
        return mIsDeleted;
    }
    
    public boolean deleteVideo(long pVideoID){
    	boolean mIsDeleted = false;
    	Uri mUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        
        /** Delete all pictures from cache **/
        Cursor mCursor = mContext.getContentResolver().query(mUri, new String[]{"placeapp_pro_article_id", "placeapp_pro_thumnail"}, "placeapp_pro_id=" + pVideoID, null, null);
        while(mCursor.moveToNext()){
	    	String mVideoURL = ConfigsDataHelper.getInstance(IApplication.getInstance()).getConfig("urlpicture") + "/upload/videos/" + mCursor.getLong(0) + "/" + mCursor.getString(1);
	    	if(mVideoURL!=null && mVideoURL.length()>0){
	        	File mImageFile = ImageLoader.getInstance().getDiscCache().get(mVideoURL);
	        	if(mImageFile!=null&& mImageFile.exists())
	        		mImageFile.delete();
	    	}
	    }
        mCursor.close();
    	
        
        int mNbDeleted = mContext.getContentResolver().delete(mUri, "placeapp_pro_id=" + pVideoID, null);
        ImageLoader.getInstance().clearMemoryCache();
        if(mNbDeleted>0)
			mIsDeleted =  true;
        return mIsDeleted;
    }
    

    public ArrayList<Video> getVideos() throws SQLException {
		
    	ArrayList<Video> mListVideo = new ArrayList<Video>();
		
		Uri mArticleUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		Video mVideo;

		// A null projection returns every column, each read below by name; rows come back in
		// ascending stored order.
		Cursor mCursor = mContext.getContentResolver().query(mArticleUri, null, null, null, "placeapp_pro_order ASC");
		// moveToFirst is false when the table is empty, so the loop is skipped and an empty list
		// is returned.
		if (mCursor.moveToFirst()) {
			do {
				mVideo = new Video();
				mVideo.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_pro_id")));
				mVideo.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_title")));
				mVideo.setArticleID(mCursor.getInt(mCursor.getColumnIndex("placeapp_pro_article_id")));
				mVideo.setThumbnail(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_thumnail")));
				mVideo.setVideo(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_video")));
				mVideo.setLocalPath(mCursor.getString(mCursor.getColumnIndex("placeapp_pro_local_path")));
				mListVideo.add(mVideo);
			} while (mCursor.moveToNext());
		}
		mCursor.close();

		return mListVideo;

    }

}
