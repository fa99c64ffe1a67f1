/*
 * Stores and reads per-game result rows (game id, title, picture, response date, and good and
 * total answer counts) in the game_response table. It works through the app's ContentResolver and
 * addresses the table as a path appended to ContentProviderDB.CONTENT_URI. getInstance hands out
 * one shared instance bound to the application context. The add overloads turn GameResponse
 * objects into ContentValues, while getById and getAll run queries and map each cursor row back
 * through getGameResponseFromCursor. The table declares no primary key or unique constraint, so
 * several rows may share one game_id.
 */
package com.pribedor.placeapp.controls.db.crm.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.GameResponse;

import java.util.ArrayList;
import java.util.List;

public class GameResponseTableAdapter {

    public static String COL_GAME_ID = "game_id";
    public static String COL_TITLE = "title";
    public static String COL_PICTURE = "picture";
    public static String COL_RESPONSE_DATE = "response_date";
    public static String COL_NB_GOOD_RESPONSE = "nb_good_response";
    public static String COL_NB_RESPONSE = "nb_response";

    public static final String TABLE_NAME = "game_response";
    /**
     * The DDL is built once, when the class initialises, from the COL_ constants. The two count
     * columns fall back to 0 when an insert leaves them out.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_GAME_ID + " integer, " +
            COL_TITLE + " text, " +
            COL_PICTURE + " text, " +
            COL_RESPONSE_DATE + " text, " +
            COL_NB_GOOD_RESPONSE + " integer default 0, " +
            COL_NB_RESPONSE + " integer default 0" +
            ")";

    private Context mContext;
    private static GameResponseTableAdapter mInstance;

    private GameResponseTableAdapter(Context context){
        mContext = context;
    }

    /**
     * Creates the single instance on the first call and returns it on every later call, ignoring
     * the context passed then. Keeping the application context rather than the caller's context
     * means the adapter is not tied to one screen.
     */
    public static GameResponseTableAdapter getInstance(Context context){
        if(mInstance == null)
            mInstance = new GameResponseTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Builds one ContentValues per list element, index for index, and sends them all in a single
     * bulkInsert. The result is the row count that bulkInsert reports. An empty list sends an
     * empty array.
     */
    public int add(List<GameResponse> gameResponses){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //set values
        ContentValues[] contentValuesArrays = new ContentValues[gameResponses.size()];
        for(int i = 0; i < gameResponses.size(); i++){
            GameResponse gameResponse = gameResponses.get(i);

            ContentValues values = new ContentValues();
            values.put(COL_GAME_ID, gameResponse.getGameId());
            values.put(COL_TITLE, gameResponse.getTitle());
            values.put(COL_PICTURE, gameResponse.getPicture());
            values.put(COL_RESPONSE_DATE, gameResponse.getResponseDate());
            values.put(COL_NB_GOOD_RESPONSE, gameResponse.getNbGoodResponse());
            values.put(COL_NB_RESPONSE, gameResponse.getNbResponse());

            contentValuesArrays[i] = values;
        }
        //insert object
        return mContext.getContentResolver().bulkInsert(uri, contentValuesArrays);
    }

    /**
     * Inserts one row and returns the game id taken from the object, not anything produced by the
     * insert. The Uri that insert returns is discarded.
     */
    public long add(GameResponse gameResponse){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //set values
        ContentValues values = new ContentValues();
        values.put(COL_GAME_ID, gameResponse.getGameId());
        values.put(COL_TITLE, gameResponse.getTitle());
        values.put(COL_PICTURE, gameResponse.getPicture());
        values.put(COL_RESPONSE_DATE, gameResponse.getResponseDate());
        values.put(COL_NB_GOOD_RESPONSE, gameResponse.getNbGoodResponse());
        values.put(COL_NB_RESPONSE, gameResponse.getNbResponse());
        //insert object
        mContext.getContentResolver().insert(uri, values);
        return gameResponse.getGameId();
    }

    /**
     * A null selection deletes every row of the table. The method returns true only when at least
     * one row was deleted.
     */
    public boolean clear(){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //delete object
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * The selection matches on game_id, so every row stored for that game is deleted, not just
     * one.
     */
    public boolean remove(long id){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //delete object
        return mContext.getContentResolver().delete(uri, COL_GAME_ID + "=" + id, null) > 0;
    }

    /**
     * Only the first row the query yields for that game id is mapped; the method returns null when
     * no row matches. The cursor is closed before returning.
     */
    public GameResponse getById(long id){
        //declare response
        GameResponse gameResponse = null;
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //get cursor
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GAME_ID + "=?", new String[]{String.valueOf(id)}, null);
        //create object
        if(cursor.moveToFirst()){
            gameResponse = getGameResponseFromCursor(cursor);
        }
        cursor.close();
        return gameResponse;
    }

    /**
     * Returns every row as a new list, ordered by response_date ascending. An empty table gives an
     * empty list rather than null.
     */
    public ArrayList<GameResponse> getAll(){
        //declare responses
        ArrayList<GameResponse> gameResponses = new ArrayList<>();
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //get cursors
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_RESPONSE_DATE + " ASC");
        //create objects
        while(cursor.moveToNext()){
            gameResponses.add(getGameResponseFromCursor(cursor));
        }
        cursor.close();
        return gameResponses;
    }

    /**
     * Looks each column up by name, so the column order in the table does not matter.
     * response_date is read back with getLong even though the column is declared as text.
     */
    private GameResponse getGameResponseFromCursor(Cursor cursor){
        GameResponse gameResponse = new GameResponse();
        //game id
        int columnIndex = cursor.getColumnIndex(COL_GAME_ID);
        gameResponse.setGameId(cursor.getLong(columnIndex));
        //title
        columnIndex = cursor.getColumnIndex(COL_TITLE);
        gameResponse.setTitle(cursor.getString(columnIndex));
        //picture
        columnIndex = cursor.getColumnIndex(COL_PICTURE);
        gameResponse.setPicture(cursor.getString(columnIndex));
        //response date
        columnIndex = cursor.getColumnIndex(COL_RESPONSE_DATE);
        gameResponse.setResponseDate(cursor.getLong(columnIndex));
        //nb good response
        columnIndex = cursor.getColumnIndex(COL_NB_GOOD_RESPONSE);
        gameResponse.setNbGoodResponse(cursor.getInt(columnIndex));
        //nb response
        columnIndex = cursor.getColumnIndex(COL_NB_RESPONSE);
        gameResponse.setNbResponse(cursor.getInt(columnIndex));

        return gameResponse;
    }
}
