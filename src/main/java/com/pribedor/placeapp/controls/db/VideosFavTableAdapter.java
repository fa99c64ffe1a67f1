/*
 * Keeps favourite videos per app code in a local table through the content provider. Adding is an
 * upsert keyed on video ID and app code, deleting targets the same pair, and reading returns every
 * video saved under one app code. clear empties the table for all codes at once.
 */
package com.pribedor.placeapp.controls.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.pribedor.placeapp.objects.Video;

import java.util.ArrayList;

public class VideosFavTableAdapter {

    public static final String TABLE_NAME = "placeapp_pro_videos_favourite";

    private static final String COL_ID 			= "placeapp_pro_id";
    private static final String COL_TITLE 			= "placeapp_pro_title";
    private static final String COL_ARTICLE_ID 		= "placeapp_pro_article_id";
    private static final String COL_VIDEO			= "placeapp_pro_video";
    private static final String COL_THUMNAIL 		= "placeapp_pro_thumnail";
    private static final String COL_APP_CODE 		= "placeapp_pro_app_code";

    /**
     * The video ID alone is the primary key, so the table holds at most one row per video ID
     * whatever the app code.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME
            + " ("
            + COL_ID + " integer primary key, "
            + COL_TITLE + " text, "
            + COL_ARTICLE_ID + " integer not null, "
            + COL_VIDEO + " text, "
            + COL_THUMNAIL + " text, "
            + COL_APP_CODE + " text"
            + ")";

    private Context mContext;

    public VideosFavTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Inserts the video under the app code, or overwrites the existing row when that ID and code
     * are already saved.
     */
    public void addVideo(Video video, String pCode) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();

        values.put(COL_ID, video.getID());
        values.put(COL_TITLE, video.getTitle());
        values.put(COL_ARTICLE_ID, video.getArticleID());
        values.put(COL_VIDEO, video.getVideo());
        values.put(COL_THUMNAIL, video.getThumbnail());
        values.put(COL_APP_CODE, pCode);

        // Both values are bound as arguments; video 42 under code "abc" gives the arguments "42"
        // and "abc".
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_ID + "=? AND " + COL_APP_CODE + "=?", new String[]{String.valueOf(video.getID()), pCode}, null);
        if(cursor.moveToFirst()) {
            // Rewrites every column, including the app code, with the new values.
            mContext.getContentResolver().update(uri, values, COL_ID + "=? AND " + COL_APP_CODE + "=?", new String[]{String.valueOf(video.getID()), pCode});
        } else {
            mContext.getContentResolver().insert(uri, values);
        }
        cursor.close();

    }

    /**
     * True only if a row with that video ID and app code existed and was removed.
     */
    public boolean deleteVideo(long videoID, String pCode) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nbDeleted = mContext.getContentResolver().delete(uri, COL_ID + "=? AND " + COL_APP_CODE + "=?", new String[]{String.valueOf(videoID), pCode});
        return nbDeleted > 0;
    }

    /**
     * Removes favourites for every app code, not just one.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int nbDeleted = mContext.getContentResolver().delete(uri, null, null);
        return nbDeleted > 0;
    }

    public ArrayList<Video> getVideos(String pCode) throws SQLException {
        ArrayList<Video> videos = new ArrayList<Video>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // No sort order is passed, so videos come back in whatever order the provider returns
        // them.
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_APP_CODE + "=?", new String[]{pCode}, null);
        if (cursor.moveToFirst()) {
            do {
                Video video = new Video();
                video.setID(cursor.getLong(cursor.getColumnIndex(COL_ID)));
                video.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
                // The article ID is read as an int, so values outside the int range would not
                // survive the round trip.
                video.setArticleID(cursor.getInt(cursor.getColumnIndex(COL_ARTICLE_ID)));
                video.setThumbnail(cursor.getString(cursor.getColumnIndex(COL_THUMNAIL)));
                video.setVideo(cursor.getString(cursor.getColumnIndex(COL_VIDEO)));

                videos.add(video);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return videos;

    }
}
