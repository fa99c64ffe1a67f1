/*
 * Reads and writes the graphic_Xdata2 table through the app's content provider, converting rows to
 * and from GraphicColumnData objects. Each data method builds the table URI by appending
 * TABLE_NAME to ContentProviderDB.CONTENT_URI, makes one resolver call, and closes any cursor it
 * opens before returning. A single lazily created instance, bound to the application context, is
 * shared by all callers. Rows have no key of their own: a group id and a graph id together select
 * one chart's rows, and the c_text values serve both as a sort key and as the distinct labels
 * returned by getXLabel.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import java.util.ArrayList;
import java.util.List;

public class GraphicXData2TableAdapter {

    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static GraphicXData2TableAdapter mInstance;

    private Context mContext;

    public static final String TABLE_NAME = "graphic_Xdata2";
    /**
     * CREATE_TABLE is concatenated from these values when the class loads, so reassigning one of
     * these non-final fields later would change the name used in queries but not the table
     * definition.
     */
    public static String COL_GROUP_ID = "group_id";
    public static String COL_GRAPH_ID = "graph_id";
    public static String COL_USER_ID = "user_id";
    public static String COL_QUESTION_ID = "ques_id";
    public static String COL_RESPONSE_ID = "response_id";
    public static String COL_TEXT = "c_text";
    public static String COL_VALUE = "c_value";

    /**
     * No primary key or unique constraint, so adding the same data twice stores it twice; c_value
     * is declared real and read back with getFloat.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_GROUP_ID + " integer, "
            + COL_GRAPH_ID + " integer, "
            + COL_USER_ID + " integer, "
            + COL_QUESTION_ID + " integer, "
            + COL_RESPONSE_ID + " integer, "
            + COL_TEXT + " text, "
            + COL_VALUE + " real)";


    private GraphicXData2TableAdapter(Context context) {
        mContext = context;
    }

    public static GraphicXData2TableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new GraphicXData2TableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * COUNT(*) always yields exactly one row; count stays 0 only if the cursor has no first row.
     */
    public int getCount() {
        int count = 0;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, new String[] {
                "COUNT(*)" }, null, null, null);

        if (c.moveToFirst())
            count = c.getInt(0);

        c.close();

        return count;
    }

    /**
     * Turns each list element into one ContentValues and passes the whole array to a single
     * bulkInsert call; returns the number of rows the provider reports as inserted.
     */
    public int add(List<GraphicColumnData> columnDataList) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues[] list = new ContentValues[columnDataList.size()];

        for (int i = 0; i < columnDataList.size(); i++) {
            GraphicColumnData graphic = columnDataList.get(i);

            ContentValues value = new ContentValues();
            value.put(COL_GROUP_ID, graphic.getGroupId());
            value.put(COL_GRAPH_ID, graphic.getGraphId());
            value.put(COL_USER_ID, graphic.getUserId());
            value.put(COL_QUESTION_ID, graphic.getQuestId());
            value.put(COL_RESPONSE_ID, graphic.getQuestId());
            value.put(COL_TEXT, graphic.getText());
            value.put(COL_VALUE, graphic.getValue());

            list[i] = value;
        }

        int count = mContext.getContentResolver().bulkInsert(uri, list);

        return count;
    }

    /**
     * Deletes every row; false means the table was already empty, not that the delete failed.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int affectedRows = mContext.getContentResolver().delete(uri, null, null);

        return affectedRows > 0;
    }

    /**
     * Removes the rows of one group across all of its graph ids; true if at least one row matched.
     */
    public boolean remove(long groupId) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int affectedRows = mContext.getContentResolver().delete(uri,
                COL_GROUP_ID + "=" + groupId, null);

        return affectedRows > 0;
    }

    // *********************** //
    // **** GET FUNCTIONS **** //
    // *********************** //

    public ArrayList<GraphicColumnData> getAll() {
        // No sort order is passed, so rows come back in whatever order the provider returns them.
        ArrayList<GraphicColumnData> graphicColumnDataList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);

        while (c.moveToNext()) {
            GraphicColumnData graphicColumnData = getGraphicColumnDataFromCursor(c);

            graphicColumnDataList.add(graphicColumnData);
        }

        c.close();

        return graphicColumnDataList;
    }

    /**
     * Filters on both ids and sorts by c_text through the sort-order argument; returns an empty
     * list when nothing matches.
     */
    public ArrayList<GraphicColumnData> getByGraphAndGroupId(long groupId, long graphId) {
        ArrayList<GraphicColumnData> graphicColumnDataList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null,
                COL_GROUP_ID + "=" + groupId + " AND " +
                COL_GRAPH_ID + "=" + graphId, null, COL_TEXT);

        while (c.moveToNext()) {
            GraphicColumnData graphicColumnData = getGraphicColumnDataFromCursor(c);

            graphicColumnDataList.add(graphicColumnData);
        }

        c.close();

        return graphicColumnDataList;
    }

    /**
     * The two ids are concatenated as numbers, but the text is bound to the ? through the
     * selection arguments. For example, value Mon returns only the rows of that group and graph
     * whose c_text is exactly Mon.
     */
    public ArrayList<GraphicColumnData> getByGraphAndGroupId(long groupId, long graphId, String value) {
        ArrayList<GraphicColumnData> graphicColumnDataList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null,
                COL_GROUP_ID + "=" + groupId + " AND " +
                COL_GRAPH_ID + "=" + graphId + " AND " +
                COL_TEXT + "=?", new String[] { value }, COL_TEXT);

        while (c.moveToNext()) {
            GraphicColumnData graphicColumnData = getGraphicColumnDataFromCursor(c);

            graphicColumnDataList.add(graphicColumnData);
        }

        c.close();

        return graphicColumnDataList;
    }

    /**
     * Returns each c_text of one group and graph once, sorted. The DISTINCT expression is aliased
     * back to c_text so that getColumnIndex can still find the column by that name.
     */
    public ArrayList<String> getXLabel(long groupId, long graphId) {
        ArrayList<String> stringArrayList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri,
                new String[] { "DISTINCT(" + COL_TEXT + ") as " + COL_TEXT },
                COL_GROUP_ID + "=" + groupId + " AND " +
                COL_GRAPH_ID + "=" + graphId, null, COL_TEXT);

        while (c.moveToNext()) {
            String xLabel = c.getString(c.getColumnIndex(COL_TEXT));

            stringArrayList.add(xLabel);
        }

        c.close();

        return stringArrayList;
    }

    /**
     * Returns the first row of the group, or null if the group has none; no order is given, so
     * when a group has several rows, which one comes first is not fixed.
     */
    public GraphicColumnData getById(long groupId) {
        GraphicColumnData graphicColumnData = null;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null,
                COL_GROUP_ID + "=" + groupId, null, null);

        if (c.moveToFirst()) {
            graphicColumnData = getGraphicColumnDataFromCursor(c);
        }

        c.close();

        return graphicColumnData;
    }

    /**
     * Maps the cursor's current row by looking up each column by name, so the projection must
     * contain these columns; every caller passes a null projection, which returns all of them.
     */
    private GraphicColumnData getGraphicColumnDataFromCursor(Cursor c) {
        GraphicColumnData graphicColumnData = new GraphicColumnData();
        graphicColumnData.setGroupId(c.getLong(c.getColumnIndex(COL_GROUP_ID)));
        graphicColumnData.setGraphId(c.getLong(c.getColumnIndex(COL_GRAPH_ID)));
        graphicColumnData.setUserId(c.getLong(c.getColumnIndex(COL_USER_ID)));
        graphicColumnData.setQuestId(c.getLong(c.getColumnIndex(COL_QUESTION_ID)));
        graphicColumnData.setText(c.getString(c.getColumnIndex(COL_TEXT)));
        graphicColumnData.setQuestId(c.getLong(c.getColumnIndex(COL_RESPONSE_ID)));
        graphicColumnData.setValue(c.getFloat(c.getColumnIndex(COL_VALUE)));

        return graphicColumnData;
    }

}
