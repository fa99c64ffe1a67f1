/*
 * Saves a player's answers for a saved game in the game_saved_question table and reads them back,
 * always through ContentProviderDB with a URI whose last segment is TABLE_NAME. Each row is keyed
 * by question id and holds the saved game id, the number of the last answer picked and an answer
 * text. Because writes replace on conflict, saving a question again, even under another saved
 * game, overwrites its earlier row. Callers reach it through the getInstance singleton, which
 * keeps the application context for every resolver call.
 */
package com.pribedor.placeapp.controls.db.crm.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.crm.GameQuestion;

import java.util.ArrayList;
import java.util.List;

public class GameQuestionSaveTableAdapter {
	/****************************************************************************************************
	 ****************************************************************************************************
	 * TABLE SAVE GAME QUESTION
	 ****************************************************************************************************
	 ****************************************************************************************************/
	public static final String TABLE_NAME = "game_saved_question";
	
	/**
	 * Column names shared by CREATE_TABLE, the writers and getGameQuestionFromCursor; question_id
	 * is the primary key, so the table holds one row per question whatever the saved game.
	 */
	public static String COL_QUESTION_ID = "question_id";
	public static String COL_SAVED_ID = "game_id";
	public static String COL_RESPONSE = "response";
	public static String COL_LAST_RESPONSE = "last_response";
	
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("
			
			// Description de la question sauvegardée
			+ COL_QUESTION_ID + " integer primary key,"
			+ COL_SAVED_ID + " integer default 0,"
			+ COL_RESPONSE + " text,"
			+ COL_LAST_RESPONSE + " integer default 0"
			+ ")";
	
	private static GameQuestionSaveTableAdapter mInstance;
	private Context mContext;
	
	/* Conserve le contexte de l'application */
	private GameQuestionSaveTableAdapter(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Builds the single instance on the first call, keeping the application context rather than
	 * the caller's, so later calls ignore their context argument.
	 */
	public static GameQuestionSaveTableAdapter getInstance(Context context){
		if(mInstance == null){
			mInstance = new GameQuestionSaveTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * add list question
	 */
	public int add(List<GameQuestion> questions, long savedId){
		// The provider takes the table name from the last path segment, so this URI routes the
		// batch to game_saved_question.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[questions.size()];
		for(int i=0; i<questions.size(); i++){
			GameQuestion question = questions.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_QUESTION_ID, question.getId());
			value.put(COL_SAVED_ID, savedId);
			value.put(COL_LAST_RESPONSE, question.getLastResponse());
			
			// The stored text is the typed response when present, otherwise the answer picked by
			// last_response: 1, 2 or 3 select response1 to response3. 4, or any other value (0
			// included), stores response4.
			if(!TextUtils.isEmpty(question.getResponse())){
				value.put(COL_RESPONSE, question.getResponse());
			}else if(question.getLastResponse() == 1){
				value.put(COL_RESPONSE, question.getResponse1());
			}else if(question.getLastResponse() == 2){
				value.put(COL_RESPONSE, question.getResponse2());
			}else if(question.getLastResponse() == 3){
				value.put(COL_RESPONSE, question.getResponse3());
			}else{
				value.put(COL_RESPONSE, question.getResponse4());
			}
			
			values[i] = value;
		}
		// Returns the provider's count of inserted rows: 3 for three questions, but 0 if any row
		// throws and the whole batch is rolled back. An empty list sends an empty array and also
		// yields 0.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}
	
	/**
	 * Saves one question; the response text is chosen exactly as in the list version above.
	 */
	public long add(GameQuestion question, long savedId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put(COL_QUESTION_ID, question.getId());
		values.put(COL_SAVED_ID, savedId);
		values.put(COL_LAST_RESPONSE, question.getLastResponse());
		
		if(!TextUtils.isEmpty(question.getResponse())){
			values.put(COL_RESPONSE, question.getResponse());
		}else if(question.getLastResponse() == 1){
			values.put(COL_RESPONSE, question.getResponse1());
		}else if(question.getLastResponse() == 2){
			values.put(COL_RESPONSE, question.getResponse2());
		}else if(question.getLastResponse() == 3){
			values.put(COL_RESPONSE, question.getResponse3());
		}else{
			values.put(COL_RESPONSE, question.getResponse4());
		}
		
		// Replaces any existing row for this question_id; the returned URI is not used.
		mContext.getContentResolver().insert(uri, values);
        // Returns the question id, which is the row key here, not a value read back from the
        // insert.
        return question.getId();
	}
	
	/* Efface toutes les questions sauvegardées */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * remove question in table by saved game id
	 */
	public boolean remove(long savedId){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Deletes only the rows of one saved game; true when at least one row was removed.
		return mContext.getContentResolver().delete(uri, COL_SAVED_ID + "=" +savedId, null) > 0;
	}
	
	/**
	 * get all question
	 */
	public ArrayList<GameQuestion> getAll(long savedId){
		ArrayList<GameQuestion> questions = new ArrayList<GameQuestion>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Rows come back in whatever order the provider's query yields, since no sort order is
		// passed.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_SAVED_ID + "=" +savedId, null, null);
		while (cursor.moveToNext()) {
			questions.add(getGameQuestionFromCursor(cursor));
		}
		cursor.close();
		return questions;
	}

	/**
	 * Sets only the four stored fields, with game_id read back into gameId; media, answers and
	 * good_response are not set here.
	 */
	private GameQuestion getGameQuestionFromCursor(Cursor cursor) {
		GameQuestion question = new GameQuestion();
		question.setId(cursor.getLong(cursor.getColumnIndex(COL_QUESTION_ID)));
		question.setGameId(cursor.getLong(cursor.getColumnIndex(COL_SAVED_ID)));
		question.setLastResponse(cursor.getInt(cursor.getColumnIndex(COL_LAST_RESPONSE)));
		question.setResponse(cursor.getString(cursor.getColumnIndex(COL_RESPONSE)));
		
		return question;
	}
}
