/*
 * Keeps saved games in the game_save table, where each row pairs an autoincrement save id with a
 * game id, accessed through the ContentResolver under ContentProviderDB.CONTENT_URI. getInstance
 * hands out one shared instance bound to the application context. add returns the generated save
 * id, and the readers return android.util.Pair values with the save id first and the game id
 * second. Rows are deleted by save id, while getById looks them up by game id.
 */
package com.pribedor.placeapp.controls.db.crm.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import java.util.ArrayList;

public class GameSaveTableAdapter {

    public static String COL_ID = "id";
    public static String COL_GAME_ID = "game_id";

    public static final String TABLE_NAME = "game_save";
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer primary key autoincrement, " +
            COL_GAME_ID + " integer" +
            ")";

    private Context mContext;
    private static GameSaveTableAdapter mInstance;

    private GameSaveTableAdapter(Context context){
        mContext = context;
    }

    /**
     * Creates the single instance on the first call from the application context. Later calls
     * return that instance regardless of the context passed.
     */
    public static GameSaveTableAdapter getInstance(Context context){
        if(mInstance == null)
            mInstance = new GameSaveTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Only game_id is written, so SQLite assigns the id. The new id is taken from the last path
     * segment of the Uri that insert returns. Long.parseLong throws NumberFormatException if that
     * segment is not a number.
     */
    public long add(long gameId){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //set values
        ContentValues values = new ContentValues();
        values.put(COL_GAME_ID, gameId);
        //insert object
        String pathSegment = mContext.getContentResolver().insert(uri, values).getLastPathSegment();
        return Long.parseLong(pathSegment);
    }

    public boolean clear(){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //delete object
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * The id here is the save id in the id column, not the game id that getById filters on.
     */
    public boolean remove(long id){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //delete object
        return mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null) > 0;
    }

    /**
     * This filters by game_id; the result pairs the save id (first) with the game id (second), or
     * is null when no row matches.
     */
    public Pair<Long,Long> getById(long gameId){
        //declare response
        Pair<Long,Long> gameSave = null;
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //get cursor
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GAME_ID + "=?", new String[]{String.valueOf(gameId)}, null);
        //create object
        if(cursor.moveToFirst()){
            //id
            int columnIndex = cursor.getColumnIndex(COL_ID);
            // Only the first matching row is read, so a game saved more than once still yields a
            // single pair.
            long saveId = cursor.getLong(columnIndex);
            //gameId
            columnIndex = cursor.getColumnIndex(COL_GAME_ID);
            gameSave = new Pair<>(saveId, cursor.getLong(columnIndex));
        }
        cursor.close();
        return gameSave;
    }

    /**
     * No sort order is passed, so rows come back in whatever order the query yields. An empty
     * table gives an empty list.
     */
    public ArrayList<Pair<Long,Long>> getAll(){
        //declare responses
        ArrayList<Pair<Long,Long>> gameSaves = new ArrayList<>();
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //get cursors
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        //create objects
        int columnIndex;
        while(cursor.moveToNext()){
            //id
            columnIndex = cursor.getColumnIndex(COL_ID);
            long saveId = cursor.getLong(columnIndex);
            //gameId
            columnIndex = cursor.getColumnIndex(COL_GAME_ID);
            gameSaves.add(new Pair<>(saveId, cursor.getLong(columnIndex)));
        }
        cursor.close();
        return gameSaves;
    }
}
