/*
 * Persists Game objects in the game table through the ContentResolver, using a path under
 * ContentProviderDB.CONTENT_URI. Each row holds a game's display settings (colours, icons,
 * pictures, background), a submitted flag and the last question id. One shared instance from
 * getInstance does all the work. The add overloads write whole Games, the two update methods
 * change one column of the row chosen by id, and getById and getAll map query rows back through
 * getGameFromCursor. add(Game) replaces an id of 0 with a fresh negative id below the current
 * minimum, so it cannot equal an existing id.
 */
package com.pribedor.placeapp.controls.db.crm.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Game;

import java.util.ArrayList;
import java.util.List;

public class GameTableAdapter {

    public static String COL_ID = "id";
    public static String COL_TITLE = "title";
    public static String COL_TYPE = "type";
    public static String COL_BACKGROUND_COLOR = "bg_color";
    public static String COL_TEXT_COLOR = "text_color";
    public static String COL_BUTTON_COLOR = "bt_color";
    public static String COL_BUTTON_TEXT_COLOR = "bt_text_color";
    public static String COL_BUTTON_HIGHT_LIGHT = "bt_hightlight";
    public static String COL_ICON_POSITION = "icon_pos";
    public static String COL_IS_ONE = "is_one";
    public static String COL_ICON = "icon";
    public static String COL_ICON_GOOD = "icon_good";
    public static String COL_ICON_WRONG = "icon_wrong";
    public static String COL_BT_GOOD = "bt_good";
    public static String COL_BT_WRONG = "bt_wrong";
    public static String COL_PICTURE = "picture";
    public static String COL_BACKGROUND = "background";
    public static String COL_IS_SUBMITTED = "is_submited";
    public static String COL_LAST_QUESTION_ID = "last_question_id";

    public static final String TABLE_NAME = "game";
    /**
     * Built once from the COL_ constants, with id as the integer primary key. The colour, flag and
     * last_question_id columns fall back to 0 when an insert leaves them out; both add methods
     * leave out last_question_id.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            COL_ID + " integer primary key, " +
            COL_TITLE + " text, " +
            COL_TYPE + " text, " +
            COL_BACKGROUND_COLOR + " integer default 0, " +
            COL_TEXT_COLOR + " integer default 0, " +
            COL_BUTTON_COLOR + " integer default 0, " +
            COL_BUTTON_TEXT_COLOR + " integer default 0, " +
            COL_BUTTON_HIGHT_LIGHT + " integer default 0, " +
            COL_ICON_POSITION + " text, " +
            COL_IS_ONE + " integer default 0, " +
            COL_ICON + " text, " +
            COL_ICON_GOOD + " text, " +
            COL_ICON_WRONG + " text, " +
            COL_BT_GOOD + " text, " +
            COL_BT_WRONG + " text, " +
            COL_PICTURE + " text, " +
            COL_BACKGROUND + " text, " +
            COL_IS_SUBMITTED + " integer default 0, " +
            COL_LAST_QUESTION_ID + " integer default 0" +
            ")";

    private Context mContext;
    private static GameTableAdapter mInstance;

    private GameTableAdapter(Context context){
        mContext = context;
    }

    /**
     * Creates the single instance on the first call from the application context. Later calls
     * return it and ignore their context argument.
     */
    public static GameTableAdapter getInstance(Context context){
        if(mInstance == null)
            mInstance = new GameTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Writes each Game exactly as given, so an id of 0 is stored as 0 rather than replaced by a
     * negative id as add(Game) does. last_question_id takes its column default of 0. Returns the
     * row count that bulkInsert reports; an empty list sends an empty array.
     */
    public int add(List<Game> games){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //set values
        ContentValues[] contentValuesArrays = new ContentValues[games.size()];
        for(int i = 0; i < games.size(); i++){
            Game game = games.get(i);

            ContentValues values = new ContentValues();
            values.put(COL_ID, game.getId());
            values.put(COL_TITLE, game.getTitle());
            values.put(COL_TYPE, game.getType());
            values.put(COL_BACKGROUND_COLOR, game.getBackgroundColor());
            values.put(COL_TEXT_COLOR, game.getTextColor());
            values.put(COL_BUTTON_COLOR, game.getButtonColor());
            values.put(COL_BUTTON_TEXT_COLOR, game.getButtonTextColor());
            values.put(COL_BUTTON_HIGHT_LIGHT, game.getButtonHightlightColor());
            values.put(COL_ICON_POSITION, game.getIconPosition());
            // Flags are stored as 1 or 0, matching the == 1 checks in getGameFromCursor.
            values.put(COL_IS_ONE, game.isOne() ? 1 : 0);
            values.put(COL_ICON, game.getIcon());
            values.put(COL_ICON_GOOD, game.getGoodIcon());
            values.put(COL_ICON_WRONG, game.getWrongIcon());
            values.put(COL_BT_GOOD, game.getIconBtGood());
            values.put(COL_BT_WRONG, game.getIconBtWrong());
            values.put(COL_BACKGROUND, game.getGameBackground());
            values.put(COL_PICTURE, game.getPicture());
            values.put(COL_IS_SUBMITTED, game.isSubmitted() ? 1 : 0);

            contentValuesArrays[i] = values;
        }
        //insert object
        return mContext.getContentResolver().bulkInsert(uri, contentValuesArrays);
    }

    /**
     * Inserts one game and returns its id. When the id is 0, it first picks a new id and writes it
     * back into the passed Game through setId, so the caller's object changes as well.
     */
    public long add(Game game){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //games without id get a negative id below the current minimum
        if(game.getId() == 0){
            // The query asks only for min(id), so the cursor has a single column, read at index 0.
            Cursor idCursor = mContext.getContentResolver().query(uri, new String[]{"min(" + COL_ID + ")"}, null, null, null);
            long id = -1;
            if(idCursor.moveToFirst()){
                // Takes one below the smallest stored id. A minimum of -3 gives -4. A minimum of 5
                // gives 4, which the next line turns into -1. The generated id is therefore always
                // negative.
                id = idCursor.getLong(0) - 1;
                if(id >= 0) id = -1;
            }
            idCursor.close();
            //set id
            game.setId(id);
        }
        //set values
        ContentValues values = new ContentValues();
        // last_question_id is not put here, so a new row gets 0 from the column default.
        values.put(COL_ID, game.getId());
        values.put(COL_TITLE, game.getTitle());
        values.put(COL_TYPE, game.getType());
        values.put(COL_BACKGROUND_COLOR, game.getBackgroundColor());
        values.put(COL_TEXT_COLOR, game.getTextColor());
        values.put(COL_BUTTON_COLOR, game.getButtonColor());
        values.put(COL_BUTTON_TEXT_COLOR, game.getButtonTextColor());
        values.put(COL_BUTTON_HIGHT_LIGHT, game.getButtonHightlightColor());
        values.put(COL_ICON_POSITION, game.getIconPosition());
        values.put(COL_IS_ONE, game.isOne() ? 1 : 0);
        values.put(COL_ICON, game.getIcon());
        values.put(COL_ICON_GOOD, game.getGoodIcon());
        values.put(COL_ICON_WRONG, game.getWrongIcon());
        values.put(COL_BT_GOOD, game.getIconBtGood());
        values.put(COL_BT_WRONG, game.getIconBtWrong());
        values.put(COL_PICTURE, game.getPicture());
        values.put(COL_BACKGROUND, game.getGameBackground());
        values.put(COL_IS_SUBMITTED, game.isSubmitted() ? 1 : 0);
        //insert object
        mContext.getContentResolver().insert(uri, values);
        return game.getId();
    }

    /**
     * A null selection deletes the whole table. The method returns true when at least one row was
     * deleted.
     */
    public boolean clear(){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //delete object
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    /**
     * The numeric id is concatenated into the selection, matching the primary key. The method
     * returns true only if a row was deleted.
     */
    public boolean remove(long id){
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //delete object
        return mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null) > 0;
    }

    /**
     * Changes only the submitted flag of the row with that id, which moves the game from one
     * getAll(boolean) result to the other. Returns false when no row has that id.
     */
    public boolean updateSubmitted(long id, boolean submitted){
        //set values
        ContentValues values = new ContentValues();
        values.put(COL_IS_SUBMITTED, submitted ? 1 : 0);
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //update object
        return mContext.getContentResolver().update(uri, values, COL_ID + "=" + id, null) > 0;
    }

    /**
     * This is the only method here that sets last_question_id, since both add methods leave it at
     * its default. Returns false when no row has that id.
     */
    public boolean updateLastQuestionId(long id, long lastQuestionId){
        //set values
        ContentValues values = new ContentValues();
        values.put(COL_LAST_QUESTION_ID, lastQuestionId);
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //update object
        return mContext.getContentResolver().update(uri, values, COL_ID + "=" + id, null) > 0;
    }

    /**
     * A primary-key lookup yields at most one row. The method returns null when the id is absent,
     * and the cursor is closed either way.
     */
    public Game getById(long id){
        //declare response
        Game game = null;
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //get cursor
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=?", new String[]{String.valueOf(id)}, null);
        //create object
        if(cursor.moveToFirst()){
            game = getGameFromCursor(cursor);
        }
        cursor.close();
        return game;
    }

    /**
     * Returns only games whose stored flag equals 1 for true or 0 for false, sorted by title
     * ascending. The result is an empty list when none match.
     */
    public ArrayList<Game> getAll(boolean isSubmitted){
        //declare responses
        ArrayList<Game> games = new ArrayList<>();
        //set URI
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        //get cursors
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_IS_SUBMITTED + "=" + (isSubmitted ? 1 : 0), null, COL_TITLE + " ASC");
        //create objects
        while(cursor.moveToNext()){
            games.add(getGameFromCursor(cursor));
        }
        cursor.close();
        return games;
    }

    /**
     * Looks each column up by name, so only the column names matter, not their order in the table.
     * last_question_id is read as a long.
     */
    private Game getGameFromCursor(Cursor cursor){
        Game game = new Game();
        //id
        int columnIndex = cursor.getColumnIndex(COL_ID);
        game.setId(cursor.getLong(columnIndex));
        //title
        columnIndex = cursor.getColumnIndex(COL_TITLE);
        game.setTitle(cursor.getString(columnIndex));
        //type
        columnIndex = cursor.getColumnIndex(COL_TYPE);
        game.setType(cursor.getString(columnIndex));
        //background color
        columnIndex = cursor.getColumnIndex(COL_BACKGROUND_COLOR);
        game.setBackgroundColor(cursor.getInt(columnIndex));
        //text color
        columnIndex = cursor.getColumnIndex(COL_TEXT_COLOR);
        game.setTextColor(cursor.getInt(columnIndex));
        //button color
        columnIndex = cursor.getColumnIndex(COL_BUTTON_COLOR);
        game.setButtonColor(cursor.getInt(columnIndex));
        //button text color
        columnIndex = cursor.getColumnIndex(COL_BUTTON_TEXT_COLOR);
        game.setButtonTextColor(cursor.getInt(columnIndex));
        //button hightlight color
        columnIndex = cursor.getColumnIndex(COL_BUTTON_HIGHT_LIGHT);
        game.setButtonHightlightColor(cursor.getInt(columnIndex));
        //icon position
        columnIndex = cursor.getColumnIndex(COL_ICON_POSITION);
        game.setIconPosition(cursor.getString(columnIndex));
        //is ONE
        columnIndex = cursor.getColumnIndex(COL_IS_ONE);
        // Any stored value other than 1, including the default 0, reads as false.
        game.setOne(cursor.getInt(columnIndex) == 1);
        //icon
        columnIndex = cursor.getColumnIndex(COL_ICON);
        game.setIcon(cursor.getString(columnIndex));
        //icon good
        columnIndex = cursor.getColumnIndex(COL_ICON_GOOD);
        game.setGoodIcon(cursor.getString(columnIndex));
        //icon wrong
        columnIndex = cursor.getColumnIndex(COL_ICON_WRONG);
        game.setWrongIcon(cursor.getString(columnIndex));
        //icon bt good
        columnIndex = cursor.getColumnIndex(COL_BT_GOOD);
        game.setIconBtGood(cursor.getString(columnIndex));
        //icon bt wrong
        columnIndex = cursor.getColumnIndex(COL_BT_WRONG);
        game.setIconBtWrong(cursor.getString(columnIndex));
        //picture
        columnIndex = cursor.getColumnIndex(COL_PICTURE);
        game.setPicture(cursor.getString(columnIndex));
        //background
        columnIndex = cursor.getColumnIndex(COL_BACKGROUND);
        game.setGameBackground(cursor.getString(columnIndex));
        //submited
        columnIndex = cursor.getColumnIndex(COL_IS_SUBMITTED);
        game.setSubmitted(cursor.getInt(columnIndex) == 1);
        //last question id
        columnIndex = cursor.getColumnIndex(COL_LAST_QUESTION_ID);
        game.setLastQuestionId(cursor.getLong(columnIndex));

        return game;
    }
}
