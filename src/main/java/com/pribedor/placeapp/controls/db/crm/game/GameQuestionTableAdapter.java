/*
 * Stores quiz questions with their full content (type, order, title, text, picture, video and
 * sound names, four answers, the index of the good answer and the last answer given) in the
 * game_question table. Every call goes through ContentProviderDB using a URI whose last segment is
 * TABLE_NAME, and writes replace any row with the same id. The single add gives a question with id
 * 0 a fresh negative id below every stored one. Reads fetch one question by id or all of a game's
 * questions ordered by q_order, and two update methods change only last_response.
 */
package com.pribedor.placeapp.controls.db.crm.game;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.GameQuestion;

import java.util.ArrayList;
import java.util.List;

public class GameQuestionTableAdapter {
	/****************************************************************************************************
	 ****************************************************************************************************
	 * TABLE GAME QUESTION
	 ****************************************************************************************************
	 ****************************************************************************************************/
	public static final String TABLE_NAME = "game_question";

	/**
	 * Column names used by CREATE_TABLE, both add methods and getGameQuestionFromCursor; id is the
	 * integer primary key.
	 */
	public static String COL_ID = "id";
	public static String COL_GAME_ID = "game_id";
	public static String COL_TYPE = "type";
	public static String COL_ORDER = "q_order";
	public static String COL_TITLE = "title";
	public static String COL_TEXT = "text";
	public static String COL_PICTURE = "picture";
	public static String COL_VIDEO = "video";
	public static String COL_SOUND = "sound";
	public static String COL_RESPONSE1 = "response1";
	public static String COL_RESPONSE2 = "response2";
	public static String COL_RESPONSE3 = "response3";
	public static String COL_RESPONSE4 = "response4";
	public static String COL_GOOD_RESPONSE = "good_response";
	public static String COL_LAST_RESPONSE = "last_response";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " ("

			// Description de la question
			+ COL_ID + " integer primary key,"
			+ COL_GAME_ID + " integer default 0,"
			+ COL_TYPE + " text,"
			+ COL_ORDER + " integer default 0,"
			+ COL_TITLE + " text,"
			+ COL_TEXT + " text,"
			+ COL_PICTURE + " text,"
			+ COL_VIDEO + " text,"
			+ COL_SOUND + " text,"
			+ COL_RESPONSE1 + " text,"
			+ COL_RESPONSE2 + " text,"
			+ COL_RESPONSE3 + " text,"
			+ COL_RESPONSE4 + " text,"
			+ COL_GOOD_RESPONSE + " integer default 0,"
			+ COL_LAST_RESPONSE + " integer default 0"

			+ ")";

	private static GameQuestionTableAdapter mInstance;
	private Context mContext;

	/* Conserve le contexte de l'application */
	private GameQuestionTableAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds the single instance on the first call and keeps the application context, so the
	 * context passed on later calls is ignored.
	 */
	public static GameQuestionTableAdapter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new GameQuestionTableAdapter(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * add list question
	 */
	public int add(List<GameQuestion> questions) {
		// Each row carries an explicit id, so the replace-on-conflict insert overwrites any
		// question already stored under that id instead of adding a copy.
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] values = new ContentValues[questions.size()];
		for (int i = 0; i < questions.size(); i++) {
			GameQuestion question = questions.get(i);
			ContentValues value = new ContentValues();
			value.put(COL_ID, question.getId());
			value.put(COL_GAME_ID, question.getGameId());
			value.put(COL_TYPE, question.getType());
			value.put(COL_ORDER, question.getOrder());
			value.put(COL_TITLE, question.getTitle());
			value.put(COL_TEXT, question.getText());
			value.put(COL_VIDEO, question.getVideo());
			value.put(COL_PICTURE, question.getPicture());
			value.put(COL_SOUND, question.getSound());
			value.put(COL_RESPONSE1, question.getResponse1());
			value.put(COL_RESPONSE2, question.getResponse2());
			value.put(COL_RESPONSE3, question.getResponse3());
			value.put(COL_RESPONSE4, question.getResponse4());
			value.put(COL_GOOD_RESPONSE, question.getGoodResponse());
			value.put(COL_LAST_RESPONSE, question.getLastResponse());

			values[i] = value;
		}
		// Returns the provider's count of inserted rows, or 0 if one row throws and the batch is
		// rolled back.
		return mContext.getContentResolver().bulkInsert(uri, values);
	}

	public long add(GameQuestion question) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// An id of 0 marks a question not yet stored; it receives the next unused negative id, and
		// the provider accepts negative row ids as valid.
		if (question.getId() == 0) {
			// Set id to negative inferior than others negatives
			Cursor cursor = mContext.getContentResolver().query(uri, new String[] { "min(" + COL_ID + ")" }, null, null, null);
			if (cursor.moveToFirst()) {
				long minId = cursor.getLong(0);
				minId --;
				// Keeps new ids negative: with ids 5 and 12 the minimum 5 gives 4, which is
				// replaced by -1.
				if(minId >= 0) minId = -1;
				question.setId(minId);
			} else {
				// Used when the query returns no row at all.
				question.setId(-1);
			}
		}
		ContentValues values = new ContentValues();
		values.put(COL_ID, question.getId());
		values.put(COL_GAME_ID, question.getGameId());
		values.put(COL_TYPE, question.getType());
		values.put(COL_ORDER, question.getOrder());
		values.put(COL_TITLE, question.getTitle());
		values.put(COL_TEXT, question.getText());
		values.put(COL_PICTURE, question.getPicture());
		values.put(COL_VIDEO, question.getVideo());
		values.put(COL_SOUND, question.getSound());
		values.put(COL_RESPONSE1, question.getResponse1());
		values.put(COL_RESPONSE2, question.getResponse2());
		values.put(COL_RESPONSE3, question.getResponse3());
		values.put(COL_RESPONSE4, question.getResponse4());
		values.put(COL_GOOD_RESPONSE, question.getGoodResponse());
		values.put(COL_LAST_RESPONSE, question.getLastResponse());

		// Writes with replace on conflict, so a question passed with an existing id overwrites
		// that row.
		mContext.getContentResolver().insert(uri, values);
		// Returns the id the row was stored under, including one just assigned above; the question
		// object carries it afterwards as well.
		return question.getId();
	}

	/* Efface toutes les questions */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Deletes every question of every game; true only if at least one row existed.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	public boolean remove(long questionId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_ID + "=" + questionId, null) > 0;
	}

	/**
	 * update last response
	 */
	public boolean updateLastResponse(long questionId, int response) {
		ContentValues values = new ContentValues();
		values.put(COL_LAST_RESPONSE, response);
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Changes only last_response of the one matching row; false when no question has that id.
		return mContext.getContentResolver().update(uri, values, COL_ID + "=" + questionId, null) > 0;
	}

	/**
	 * update last response to 0 by game id
	 */
	public boolean clearResponse(long gameId) {
		ContentValues values = new ContentValues();
		values.put(COL_LAST_RESPONSE, 0);
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Resets the recorded answer of every question in the game to 0, leaving the other columns
		// untouched; false if the game has no questions.
		return mContext.getContentResolver().update(uri, values, COL_GAME_ID + "=" + gameId, null) > 0;
	}

	/**
	 * get by id
	 */
	public GameQuestion getById(long questionId) {
		GameQuestion question = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// At most one row can match since id is the primary key; null is returned when none does.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=?", new String[] { String.valueOf(questionId) }, null);
		if (cursor.moveToFirst()) {
			question = getGameQuestionFromCursor(cursor);
		}
		cursor.close();
		return question;
	}

	/**
	 * get all question by game id
	 */
	public ArrayList<GameQuestion> getByGameId(long gameId) {
		ArrayList<GameQuestion> questions = new ArrayList<GameQuestion>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Sorted by q_order ascending; rows with equal q_order have no guaranteed order among
		// themselves.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GAME_ID + "=" + gameId, null, COL_ORDER + " ASC");
		while (cursor.moveToNext()) {
			questions.add(getGameQuestionFromCursor(cursor));
		}
		cursor.close();
		return questions;
	}

	/**
	 * Reads every column by name, which fits the full-row projection used by both queries; it
	 * mirrors the ContentValues built in add.
	 */
	private GameQuestion getGameQuestionFromCursor(Cursor cursor) {
		GameQuestion question = new GameQuestion();
		question.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		question.setGameId(cursor.getLong(cursor.getColumnIndex(COL_GAME_ID)));
		question.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
		question.setOrder(cursor.getLong(cursor.getColumnIndex(COL_ORDER)));
		question.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
		question.setText(cursor.getString(cursor.getColumnIndex(COL_TEXT)));
		question.setPicture(cursor.getString(cursor.getColumnIndex(COL_PICTURE)));
		question.setVideo(cursor.getString(cursor.getColumnIndex(COL_VIDEO)));
		question.setSound(cursor.getString(cursor.getColumnIndex(COL_SOUND)));
		question.setResponse1(cursor.getString(cursor.getColumnIndex(COL_RESPONSE1)));
		question.setResponse2(cursor.getString(cursor.getColumnIndex(COL_RESPONSE2)));
		question.setResponse3(cursor.getString(cursor.getColumnIndex(COL_RESPONSE3)));
		question.setResponse4(cursor.getString(cursor.getColumnIndex(COL_RESPONSE4)));
		question.setGoodResponse(cursor.getInt(cursor.getColumnIndex(COL_GOOD_RESPONSE)));
		question.setLastResponse(cursor.getInt(cursor.getColumnIndex(COL_LAST_RESPONSE)));

		return question;
	}
}
