/*
 * Stores graph column records in the graphic_column_list table and reads them back through the
 * app's content provider, using one lazily created shared adapter from getInstance. add turns each
 * GraphicColumn into a ContentValues row and writes the whole batch with a single bulkInsert.
 * getAll, getByGraphId and getById query the table and pass each row to
 * getGraphicColumnFromCursor, the single place that maps columns back to object fields, so the
 * write and read mappings must change together. Every operation reaches the table through the same
 * Uri, built by appending the table name to ContentProviderDB.CONTENT_URI.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.GraphicColumn;

import java.util.ArrayList;
import java.util.List;

public class GraphicColumnTableAdapter {
    public static final String TABLE_NAME = "graphic_column_list";
    public static String COL_ID = "form_id";
    public static String COL_GRAPH_ID = "graph_id";
    public static String COL_QUESTION_ID = "ques_id";
    public static String COL_QUESTION_TITLE = "question_title";
    public static String COL_ACTION = "action";
    public static String COL_TITLE = "title";
    public static String COL_TYPE = "column_type";
    public static String COL_COLUMN_VALUE = "column_value";
    public static String COL_REF_VALUE = "ref_value";

    /**
     * form_id is the integer primary key, so each value identifies at most one row. IF NOT EXISTS
     * lets this statement run against a database that already has the table without failing, and
     * it leaves the existing columns unchanged.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer primary key, "
                                                    + COL_GRAPH_ID + " integer, "
                                                    + COL_QUESTION_ID + " integer, "
                                                    + COL_QUESTION_TITLE + " text, "
                                                    + COL_ACTION + " text,"
                                                    + COL_TITLE + " text,"
                                                    + COL_TYPE + " text,"
                                                    + COL_COLUMN_VALUE + " real,"
                                                    + COL_REF_VALUE + " real)";
    /**
     * Keeps only the application context taken in getInstance, so the shared adapter does not hold
     * on to an activity. Later getInstance calls ignore their argument and return the first
     * instance.
     */
    private static GraphicColumnTableAdapter mInstance;
    private Context mContext;

    private GraphicColumnTableAdapter(Context context) {
        mContext = context;
    }

    public static GraphicColumnTableAdapter getInstance(Context context) {
        if(mInstance == null){
            mInstance = new GraphicColumnTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Asks the provider for COUNT(*) as the only projected column and reads it from the first row.
     * If the cursor has no row, the count is 0.
     */
    public int getCount(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    /**
     * Builds one ContentValues per list element, in list order, and returns the count that
     * bulkInsert reports. An empty list sends an empty array.
     */
    public int add(List<GraphicColumn> graphicColumnList){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues [] contentValues = new ContentValues[graphicColumnList.size()];

        for(int i = 0; i < graphicColumnList.size(); i++){
            GraphicColumn graphicColumn = graphicColumnList.get(i);
            ContentValues value = new ContentValues();
            value.put(COL_ID, graphicColumn.getColumnId());
            value.put(COL_GRAPH_ID, graphicColumn.getGraphId());
            value.put(COL_QUESTION_ID, graphicColumn.getQuestId());
            value.put(COL_QUESTION_TITLE, graphicColumn.getQuestTitle());
            value.put(COL_ACTION, graphicColumn.getAction());
            value.put(COL_TITLE, graphicColumn.getTitle());
            value.put(COL_REF_VALUE, graphicColumn.getRefValue());
            value.put(COL_TYPE, graphicColumn.getType());
            value.put(COL_COLUMN_VALUE, graphicColumn.getColumnValue());
            contentValues[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    /**
     * A null selection deletes every row. Returns true only when at least one row was removed, so
     * an already empty table gives false.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0 ;
    }

    public ArrayList<GraphicColumn> getAll(){
        ArrayList<GraphicColumn> graphicColumnsList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);

        while(c.moveToNext()) {
            graphicColumnsList.add(getGraphicColumnFromCursor(c));
        }

        c.close();
        return graphicColumnsList;
    }

    /**
     * The selection is built from the long argument, for example graph_id=7, and rows come back
     * sorted by form_id in ascending order. getAll passes no sort order.
     */
    public ArrayList<GraphicColumn> getByGraphId(long val){
        ArrayList<GraphicColumn> graphicList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_GRAPH_ID + "=" + val, null, COL_ID);

        while(c.moveToNext()) {
            graphicList.add(getGraphicColumnFromCursor(c));
        }

        c.close();
        return graphicList;
    }

    public GraphicColumn getById(long val){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Because form_id is the primary key, at most one row matches. Null is returned when no
        // row has this value.
        Cursor c = mContext.getContentResolver().query(uri, null, COL_ID + "=" + val, null, null);

        GraphicColumn graphicColumnUnit = null;
        if(c.moveToFirst()) {
            graphicColumnUnit = getGraphicColumnFromCursor(c);
        }

        c.close();
        return graphicColumnUnit;
    }

    /**
     * Looks each column up by name rather than by position, so it works with the full projection
     * that every caller requests. The two real columns are read back as float.
     */
    private GraphicColumn getGraphicColumnFromCursor(Cursor c){
        GraphicColumn graphicColumnUnit = new GraphicColumn();
        graphicColumnUnit.setColumnId(c.getLong(c.getColumnIndex(COL_ID)));
        graphicColumnUnit.setGraphId(c.getLong(c.getColumnIndex(COL_GRAPH_ID)));
        graphicColumnUnit.setQuestId(c.getLong(c.getColumnIndex(COL_QUESTION_ID)));
        graphicColumnUnit.setQuestTitle(c.getString(c.getColumnIndex(COL_QUESTION_TITLE)));
        graphicColumnUnit.setAction(c.getString(c.getColumnIndex(COL_ACTION)));
        graphicColumnUnit.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
        graphicColumnUnit.setType(c.getString(c.getColumnIndex(COL_TYPE)));
        graphicColumnUnit.setRefValue(c.getFloat(c.getColumnIndex(COL_REF_VALUE)));
        graphicColumnUnit.setColumnValue(c.getFloat(c.getColumnIndex(COL_COLUMN_VALUE)));
        return graphicColumnUnit;
    }

}
