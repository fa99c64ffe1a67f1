/*
 * Stores graph data points in one content-provider table and answers per-graph queries over them.
 * Each method builds the table URI by appending TABLE_NAME to ContentProviderDB.CONTENT_URI and
 * calls the ContentResolver of the context held by the single shared instance. Rows go in through
 * add as a bulk insert. They come back in three forms: as GraphicColumnData objects through the
 * private cursor-mapping helper, as a single aggregate (SUM, COUNT, AVG), or as the value of the
 * latest response. A data point is matched either by column id or by label, and either by date or
 * by number. The label is bound as a selection argument, while ids, dates and numbers are written
 * into the selection text.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import java.util.ArrayList;
import java.util.List;

public class GraphicYDataTableAdapter {

	/**
	 * Created by the first getInstance call and kept for the life of the process. Every later call
	 * returns this object whatever context it is given.
	 */
	private static GraphicYDataTableAdapter mInstance;
	/**
	 * Always the application context taken in getInstance, so the adapter never holds on to the
	 * activity or service that first asked for it.
	 */
	private Context mContext;
	
	/**
	 * Also the path segment appended to ContentProviderDB.CONTENT_URI in every method, so the
	 * provider must route this segment to this table.
	 */
	public static final String TABLE_NAME = "graphic_Ydata";
	public static String COL_GROUP_ID = "group_id";
	public static String COL_QUESTION_ID = "ques_id";
	public static String COL_USER_ID = "user_id";
	public static String COL_GRAPH_ID = "graph_id";
	public static String COL_TYPE = "type";
	public static String COL_TEXT = "c_text";
	public static String COL_VALUE = "c_value";
	public static String COL_DATE = "title";
	public static String COL_NUMBER = "number";
	public static String COL_COLUMN_ID = "column_id";
	public static String COL_RESPONSE_ID = "response_id";
	public static String COL_LABEL = "label";
	
	/**
	 * The table has no primary key or unique constraint, so rows with the same group, graph, user
	 * and column are stored side by side. Readers tell them apart by response_id and treat the
	 * highest one as the latest.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COL_GROUP_ID + " integer, "
			+ COL_GRAPH_ID + " integer, "
			+ COL_USER_ID + " integer, "
			+ COL_QUESTION_ID + " integer, "
			+ COL_TYPE + " text, "
			+ COL_NUMBER + " real, "
			+ COL_TEXT + " integer, "
			+ COL_VALUE + " real, "
			+ COL_DATE + " integer, "
			+ COL_COLUMN_ID + " integer, "
			+ COL_LABEL + " text, "
			+ COL_RESPONSE_ID + " integer)";
	
	private GraphicYDataTableAdapter(Context context){
		this.mContext = context;
	}
	
	public static GraphicYDataTableAdapter getInstance(Context context){
		if(mInstance == null){
			// Only runs when no instance exists yet. Storing getApplicationContext keeps the
			// resolver usable after the calling component is gone.
			mInstance = new GraphicYDataTableAdapter(context.getApplicationContext());
		}
		
		return mInstance;
	}
	
	public int getCount(){
		// The COUNT(*) projection asks the provider for a single row holding the number of rows in
		// the whole table, with no filter.
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
		
		int result = 0;
		
		// A cursor with no row leaves the result at 0.
		if(cursor.moveToFirst()){
			result = cursor.getInt(0);
		}
		
		cursor.close();
		
		return result;
	}
	
	
	
	/**
	 * Guarda en la tabla todos los datos
	 *
	 */

	public int add(List<GraphicColumnData> data) {
		// Holds the value that bulkInsert reports, which is what add returns.
		int result = 0;
		GraphicColumnData item;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Sized to the list so each item maps to exactly one ContentValues at the same index. An
		// empty list gives an empty array.
		ContentValues[] values = new ContentValues[data.size()];
		
		for (int i = 0; i < data.size(); i++) {
			item = data.get(i);
			ContentValues value = new ContentValues();
			
			// Each field is stored under its column constant. getGraphicColumnDataFromCursor reads
			// the same columns back, so a new column must be added here, there and in
			// CREATE_TABLE.
			value.put(COL_GROUP_ID, item.getGroupId());
			value.put(COL_GRAPH_ID, item.getGraphId());
			value.put(COL_USER_ID, item.getUserId());
			value.put(COL_QUESTION_ID, item.getQuestId());
			value.put(COL_TYPE, item.getQuestionType());
			value.put(COL_TEXT, item.getText());
			value.put(COL_VALUE, item.getValue());
			value.put(COL_NUMBER, item.getNumber());
			value.put(COL_DATE, item.getDate());
			value.put(COL_COLUMN_ID, item.getColumnId());
			value.put(COL_RESPONSE_ID, item.getResponseId());
			value.put(COL_LABEL, item.getLabel());
			
			values[i] = value;
		}
		
		// All rows go to the provider in one call, and the method returns the count the provider
		// reports back.
		result = mContext.getContentResolver().bulkInsert(uri, values);
			
		return result;
	}
	
	/**
	 * Borra todos los registros de la tabla.
	 *
	 */
	public boolean clear(){
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// A null selection deletes every row. The result is true only when at least one row was
		// removed, so clearing an empty table returns false.
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}

	/**
	 * Deletes every row of the group across all graphs, users and columns, and returns false when
	 * the group had none.
	 */
	public boolean remove(long groupId) {
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_GROUP_ID + "=" + groupId, null) > 0;
	}	
	
	/**
	 * Obtiene el mas reciente valor del grafico de 
	 * MMEddYYYY de un usuario del grafico
	 * 
	 */
	
	public List<GraphicColumnData> getMMEDataByDays(long groupId, long graphId, long columnId, long userId, List<Long> dates) {
		List<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Ordering by date ascending, then response_id descending, puts the highest response_id
		// first within each run of equal dates.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "="+ userId +" AND " + COL_DATE + " IN(" + TextUtils.join(",", dates)+")", null, COL_DATE + " ASC," + COL_RESPONSE_ID + " DESC");
		
		GraphicColumnData data;
		// Tracks the date of the last kept row so the loop can spot where each run of equal dates
		// begins.
		long lastDate = 0;
		
		while (cursor.moveToNext()) {
			data = getGraphicColumnDataFromCursor(cursor);
			
			// Only the first row of each date run is kept, which is the latest response for that
			// date. Example: rows (date 10, response 5), (10, 3), (20, 7) arrive in that order and
			// give back the rows with responses 5 and 7. Requested dates with no stored row add
			// nothing, so the result can be shorter than dates and follows date order, not list
			// order.
			if (lastDate != data.getDate()) {
				result.add(data);
				lastDate = data.getDate();
			}
		}
		
		cursor.close();

		return result;
	}

	/**
	 * Same latest-per-date selection as the column-id overload, but the column is matched by its
	 * label, passed as a bound selection argument.
	 */
	public List<GraphicColumnData> getMMEDataByDays(long groupId, long graphId, String label, long userId, List<Long> dates) {
		List<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "="+ userId +" AND " + COL_DATE + " IN(" + TextUtils.join(",", dates)+")", new String[]{label}, COL_DATE + " ASC," + COL_RESPONSE_ID + " DESC");
		
		GraphicColumnData data;
		long lastDate = 0;
		
		while (cursor.moveToNext()) {
			data = getGraphicColumnDataFromCursor(cursor);
			
			// Same first-row-per-date rule as the column-id overload.
			if (lastDate != data.getDate()) {
				result.add(data);
				lastDate = data.getDate();
			}
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene el mas reciente valor del grafico de 
	 * integer de un usuario del grafico
	 * 
	 */
	
	public List<GraphicColumnData> getMMEDataByNumber(long groupId, long graphId, long columnId, long userId, List<Float> numbers) {
		List<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Each Float is widened before joining because TextUtils.join uses toString. 0.1f prints
		// as 0.1, but a float put into ContentValues is stored as the widened double
		// 0.10000000149011612, so only the double's text equals the stored real in the IN list.
		List<Double> widened = new ArrayList<>();
		for (Float n : numbers) {
			widened.add(n.doubleValue());
		}
		// Same ordering idea as the date variant, but runs are grouped by number: ascending
		// numbers, newest response first within each number.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "="+ userId +" AND " + COL_NUMBER + " IN(" + TextUtils.join(",", widened)+")", null, COL_NUMBER + " ASC," + COL_RESPONSE_ID + " DESC");
		
		GraphicColumnData data;
		// Holds the number of the last kept row, compared as float against each row read back
		// through the cursor helper.
		float lastNumber = 0;
		
		while (cursor.moveToNext()) {
			data = getGraphicColumnDataFromCursor(cursor);
			
			// Keeps the first, that is latest, row for each distinct number. Numbers in the list
			// with no stored row produce no entry.
			if (lastNumber != data.getNumber()) {
				result.add(data);
				lastNumber = data.getNumber();
			}
		}
		
		cursor.close();

		return result;
	}

	/**
	 * Label-matched form of the per-number selection. The label is bound as a selection argument,
	 * and the numbers are widened for the same text-matching reason as the column-id overload.
	 */
	public List<GraphicColumnData> getMMEDataByNumber(long groupId, long graphId, String label, long userId, List<Float> number) {
		List<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		List<Double> widened = new ArrayList<>();
		for (Float n : number) {
			widened.add(n.doubleValue());
		}
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "="+ userId +" AND " + COL_NUMBER + " IN(" + TextUtils.join(",", widened)+")", new String[]{label}, COL_NUMBER + " ASC," + COL_RESPONSE_ID + " DESC");
		
		GraphicColumnData data;
		float lastNumber = 0;
		
		while (cursor.moveToNext()) {
			data = getGraphicColumnDataFromCursor(cursor);
			
			if (lastNumber != data.getNumber()) {
				result.add(data);
				lastNumber = data.getNumber();
			}
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene el mas reciente valor del grafico de 
	 * MM/DD/YYYY de un usuario del grafico
	 * 
	 */
	
	public Float getLatestValue(long groupId, long graphId, long columnId, long userId, long date) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Descending response_id puts the most recent response first, and only that row's value is
		// read; null means no row matched. For these overloads, an int or long last argument picks
		// the date form, so a number must be passed as a float to reach the number form.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_VALUE}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "="+ userId + " AND " + COL_DATE + "=" + date, null, COL_RESPONSE_ID + " DESC");

		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * The number is widened to double before it is concatenated, so it matches the stored real.
	 */
	public Float getLatestValue(long groupId, long graphId, long columnId, long userId, float number) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Identical to the date form except that the row is matched on the number column.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_VALUE}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "="+ userId + " AND " + COL_NUMBER + "=" + (double) number, null, COL_RESPONSE_ID + " DESC");

		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}

	/**
	 * Label-based form of the latest-value lookup by date. The label goes in as a bound argument,
	 * so quotes in it need no escaping.
	 */
	public Float getLatestValue(long groupId, long graphId, String label, long userId, long date) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_VALUE}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "="+ userId + " AND " + COL_DATE + "=" + date, new String[]{label}, COL_RESPONSE_ID + " DESC");

		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getLatestValue(long groupId, long graphId, String label, long userId, float number) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Label-based latest value for a number. It combines the bound label with the widened
		// number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{COL_VALUE}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "="+ userId + " AND " + COL_NUMBER + "=" + (double) number, new String[]{label}, COL_RESPONSE_ID + " DESC");

		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene la suma del grafico de MM/DD/YYYY de todos
	 * los usuarios.
	 * 
	 */

	public Float getSum(long groupId, long graphId, long columnId, long date) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Sums across all users because no user_id condition is added. An aggregate without GROUP
		// BY yields one row, so the result is non-null whenever the provider passes that row
		// through. Overload choice: getSum(g, gr, c, 5) resolves to this date form, getSum(g, gr,
		// c, 5f) to the number form, and the five-argument forms add a userId at the end.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"SUM(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_DATE + "=" + date, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}

	public Float getSum(long groupId, long graphId, long columnId, float number) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// All-user sum for rows whose number equals the widened float.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"SUM(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_NUMBER + "=" + (double) number, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}

	/**
	 * All-user sum matched by the bound label and an exact date.
	 */
	public Float getSum(long groupId, long graphId, String label, long date) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"SUM(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_DATE + "=" + date, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getSum(long groupId, long graphId, String label, float number) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// All-user sum matched by the bound label and the widened number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"SUM(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_NUMBER + "=" + (double) number, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene la suma de un usuario del grafico de MM/DD/YYYY 
	 * 
	 */

	public Float getSum(long groupId, long graphId, long columnId, long date, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Same sum, restricted to a single user by the extra user_id condition.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"SUM(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "=" + userId + " AND " + COL_DATE + "=" + date, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}

	/**
	 * Per-user sum for a label and an exact date.
	 */
	public Float getSum(long groupId, long graphId, String label, long date, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"SUM(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "=" + userId + " AND " + COL_DATE + "=" + date, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene la suma de un usuario del grafico por numero
	 * 
	 */

	public Float getSum(long groupId, long graphId, long columnId, float number, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user sum matched by column id and the widened number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"SUM(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "=" + userId + " AND " + COL_NUMBER + "=" + (double) number, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}

	/**
	 * Per-user sum matched by the bound label and the widened number.
	 */
	public Float getSum(long groupId, long graphId, String label, float number, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"SUM(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "=" + userId + " AND " + COL_NUMBER + "=" + (double) number, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene la cantidad de datos en el grafico de MM/DD/YYYY de todos
	 * los usuarios.
	 * 
	 */

	public Float getCount(long groupId, long graphId, long columnId, long date) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// COUNT(c_value) counts only matching rows whose value is not NULL, across all users, and
		// is returned as a Float. Example: three matching rows, one with a NULL value, give 2.0. A
		// float argument selects the number overload instead of this one.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_DATE + "=" + date, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getCount(long groupId, long graphId, long columnId, float number) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// All-user count of non-null values for rows at the given number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_NUMBER + "=" + (double) number, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene la cantidad de datos en el grafico de MM/DD/YYYY para un usuario
	 * 
	 */

	public Float getCount(long groupId, long graphId, long columnId, long date, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user count for an exact date. userId is the final argument, after the date.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "=" + userId + " AND " + COL_DATE + "=" + date, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getCount(long groupId, long graphId, long columnId, float number, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user count for a number; pass the number as a float so this overload is chosen.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "=" + userId + " AND " + COL_NUMBER + "=" + (double) number, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getCount(long groupId, long graphId, String label, long date) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// All-user count matched by the bound label and an exact date.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_DATE + "=" + date, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getCount(long groupId, long graphId, String label, float number) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// All-user count matched by the bound label and the widened number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_NUMBER + "=" + (double) number, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}

	public Float getCount(long groupId, long graphId, String label, long date, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user count matched by label and date.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "=" + userId + " AND " + COL_DATE + "=" + date, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}

	public Float getCount(long groupId, long graphId, String label, float number, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user count matched by label and the widened number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"COUNT(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "=" + userId + " AND " + COL_NUMBER + "=" + (double) number, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene el promedio del grafico de MM/DD/YYYY de todos
	 * los usuarios.
	 * 
	 */

	public Float getAverage(long groupId, long graphId, long columnId, long date) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// AVG averages only non-null values of the matching rows, across all users. Example:
		// values 2, 4 and 9 give 5.0. If nothing matches, AVG yields SQL NULL rather than a row
		// count of zero.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"AVG(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_DATE + "=" + date, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getAverage(long groupId, long graphId, long columnId, float number) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// All-user average for rows at the given widened number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"AVG(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_NUMBER + "=" + (double) number, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene el promedio del grafico de MM/DD/YYYY de un usuario
	 * 
	 */

	public Float getAverage(long groupId, long graphId, long columnId, long date, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user average for an exact date. The conditions are in a different order from the
		// other overloads, but the set of filters is the same kind.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"AVG(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_USER_ID + "=" + userId + " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_DATE + "=" + date, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getAverage(long groupId, long graphId, long columnId, float number, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user average for a number, which must be passed as a float to pick this overload.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"AVG(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_USER_ID + "=" + userId + " AND " + COL_NUMBER + "=" + (double) number, null, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getAverage(long groupId, long graphId, String label, long date) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// All-user average matched by the bound label and an exact date.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"AVG(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_DATE + "=" + date, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getAverage(long groupId, long graphId, String label, float number) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// All-user average matched by the bound label and the widened number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"AVG(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_NUMBER + "=" + (double) number, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	public Float getAverage(long groupId, long graphId, String label, long date, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user average matched by label and date.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"AVG(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_USER_ID + "=" + userId + " AND " + COL_LABEL + "=? AND " + COL_DATE + "=" + date, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}

	public Float getAverage(long groupId, long graphId, String label, float number, long userId) {
		Float result = null;
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Per-user average matched by label and the widened number.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"AVG(" + COL_VALUE + ")"}, COL_GRAPH_ID + "=" + graphId + " AND " + COL_GROUP_ID + "=" +groupId+ " AND " + COL_LABEL + "=? AND " + COL_USER_ID + "=" + userId + " AND " + COL_NUMBER + "=" + (double) number, new String[]{label}, null);
		
		if (cursor.moveToFirst()) {
			result = cursor.getFloat(0);
		}
		
		cursor.close();

		return result;
	}
	
	/**
	 * Obtiene todos los registros de la tabla.
	 *
	 */
	public ArrayList<GraphicColumnData> getAll(){
		ArrayList<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Null projection, selection and sort order return every column of every row, in whatever
		// order the provider gives.
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
		
		while(c.moveToNext()){
			result.add(getGraphicColumnDataFromCursor(c));
		}
		
		c.close();
		
		return result;
	}
	
	/**
	 * Obtiene todas las columnas de un grafico dado su ID.
	 * 
	 */
	
	public ArrayList<GraphicColumnData> getByGraphId(long graphId) {
		ArrayList<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// Matches only the graph id, so rows from every group, user and column of that graph are
		// returned, unordered.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GRAPH_ID + "=" + graphId, null, null);
		
		while(cursor.moveToNext()) {
			result.add(getGraphicColumnDataFromCursor(cursor));
		}
		
		cursor.close();
		
		return result;
	}

	/**
	 * Returns each distinct label stored for the graph once, sorted by label, across all groups
	 * and users.
	 */
	public ArrayList<String> getColumnsHI3(long graphId) {
		ArrayList<String> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// The alias makes the DISTINCT result column carry the label column name, so
		// getColumnIndex(COL_LABEL) below can find it. The sort argument orders the labels
		// ascending.
		Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"DISTINCT(" + COL_LABEL + ") AS " + COL_LABEL}, COL_GRAPH_ID + "=" + graphId, null, COL_LABEL);
		
		while(cursor.moveToNext()) {
			result.add(cursor.getString(cursor.getColumnIndex(COL_LABEL)));
		}
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Obtiene todas las columnas de un par de grafico-column dados en sus respectivos 
	 * ID.
	 * 
	 */
	
	public ArrayList<GraphicColumnData> getByGraphAndColumnId(long graphId, long columnId) {
		ArrayList<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// No group condition, so the same graph and column id are matched across every group.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GRAPH_ID + "=" + graphId + " AND " + COL_COLUMN_ID + "=" + columnId, null, null);
		
		while(cursor.moveToNext()) {
			result.add(getGraphicColumnDataFromCursor(cursor));
		}
		
		cursor.close();
		
		return result;
	}

	/**
	 * Narrows getByGraphAndColumnId to a single group, returning all users' rows for that column,
	 * unordered.
	 */
	public ArrayList<GraphicColumnData> getByGraphGroupAndColumnId(long groupId, long graphId, long columnId) {
		ArrayList<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GROUP_ID + "=" + groupId + " AND " + COL_GRAPH_ID + "=" + graphId + " AND " + COL_COLUMN_ID + "=" + columnId, null, null);
		
		while(cursor.moveToNext()) {
			result.add(getGraphicColumnDataFromCursor(cursor));
		}
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Label counterpart of getByGraphGroupAndColumnId. The label is bound rather than
	 * concatenated.
	 */
	public ArrayList<GraphicColumnData> getByGraphGroupAndColumnLabel(long groupId, long graphId, String label) {
		ArrayList<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GROUP_ID + "=" + groupId + " AND " + COL_GRAPH_ID + "=" + graphId + " AND " + COL_LABEL + "=?", new String[] {label}, null);
		
		while(cursor.moveToNext()) {
			result.add(getGraphicColumnDataFromCursor(cursor));
		}
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Obtiene todas las columnas de un par de columna-usuario dentro de
	 * un rango de fecha dados en sus respectivos ID.
	 * 
	 */
	
	public ArrayList<GraphicColumnData> getByColumnId(long groupId, long userId, long columnId, long startDate, long endDate) {
		ArrayList<GraphicColumnData> result = new ArrayList<>();
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		
		// Both date bounds are inclusive, and no graph condition is applied, so matching columns
		// from any graph of the group are returned. Example: startDate 100 and endDate 200 match
		// dates 100, 150 and 200.
		String where = COL_GROUP_ID + "=" + groupId + " AND " + COL_COLUMN_ID + "=" + columnId + " AND " + COL_DATE + ">=" + startDate + " AND " + COL_DATE + "<=" + endDate;
		
		// A userId of 0 leaves out the user condition and returns rows for all users. Any other
		// value restricts the result to that user.
		if(userId != 0)
			where += " AND " + COL_USER_ID + "=" + userId;
		
		// Results come back sorted by the date column ascending.
		Cursor cursor = mContext.getContentResolver().query(uri, null, where, null, COL_DATE);
		
		while(cursor.moveToNext()) {
			result.add(getGraphicColumnDataFromCursor(cursor));
		}
		
		cursor.close();
		
		return result;
	}
	
	
	/**
	 * Obtiene el primer registro de un grupo dado su ID.
	 * 
	 */
	
	public GraphicColumnData getById(long groupId) {
		Uri uri =Uri.withAppendedPath(ContentProviderDB. CONTENT_URI,TABLE_NAME);
		// No sort order is given, so which of the group's rows comes first depends on the
		// provider.
		Cursor cursor = mContext.getContentResolver().query(uri, null, COL_GROUP_ID + "=" + groupId, null, null);
		GraphicColumnData result = null;
		
		// Returns null when the group has no rows; otherwise only the first row is mapped.
		if(cursor.moveToFirst()) {
			result = getGraphicColumnDataFromCursor(cursor);
		}
		
		cursor.close();
		
		return result;
	}
	
	/**
	 * Devuelve un GraphicColumnData desde un cursor
	 * 
	 */
	
	private GraphicColumnData getGraphicColumnDataFromCursor(Cursor cursor) {
		// Each column is looked up by name, so the cursor must contain all of them. Every caller
		// in this class queries with a null projection to guarantee that.
		GraphicColumnData result = new GraphicColumnData();
		
		result.setGroupId(cursor.getLong(cursor.getColumnIndex(COL_GROUP_ID)));
		result.setGraphId(cursor.getLong(cursor.getColumnIndex(COL_GRAPH_ID)));
		result.setUserId(cursor.getLong(cursor.getColumnIndex(COL_USER_ID)));
		result.setQuestId(cursor.getLong(cursor.getColumnIndex(COL_QUESTION_ID)));
		result.setText(cursor.getString(cursor.getColumnIndex(COL_TEXT)));
		result.setQuestionType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
		// value and number are read with getFloat, so the stored reals come back at float
		// precision. This is why the widened-double matching in the number queries round-trips.
		result.setValue(cursor.getFloat(cursor.getColumnIndex(COL_VALUE)));
		result.setDate(cursor.getLong(cursor.getColumnIndex(COL_DATE)));
		result.setNumber(cursor.getFloat(cursor.getColumnIndex(COL_NUMBER)));
		result.setColumnId(cursor.getLong(cursor.getColumnIndex(COL_COLUMN_ID)));
		result.setResponseId(cursor.getLong(cursor.getColumnIndex(COL_RESPONSE_ID)));
		result.setLabel(cursor.getString(cursor.getColumnIndex(COL_LABEL)));
		
		return result;
	}
}
