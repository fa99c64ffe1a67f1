/*
 * Stores chart rows for the graphic_Xdata table through the content provider, mapping columns to
 * GraphicColumnData, including a question type and a long kept in the column named title. Each
 * data method builds the URI from ContentProviderDB.CONTENT_URI plus TABLE_NAME, makes one
 * resolver call, and closes its cursors before returning. One lazily created instance, tied to the
 * application context, serves every caller. The read methods differ only in filter and order: all
 * rows, by graph, grouped on date or on value depending on the stored question type, or sorted
 * ascending by date or by value.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.GraphicColumnData;

import java.util.ArrayList;
import java.util.List;

public class GraphicXDataTableAdapter {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GraphicXDataTableAdapter mInstance;

    private Context mContext;

    public static final String TABLE_NAME = "graphic_Xdata";
    public static String COL_GROUP_ID = "group_id";
    public static String COL_GRAPH_ID = "graph_id";
    public static String COL_USER_ID = "user_id";
    public static String COL_QUESTION_ID = "ques_id";
    public static String COL_TYPE = "type";
    public static String COL_TEXT = "c_text";
    public static String COL_VALUE = "c_value";
    /**
     * The Java name says date but the stored column is title; refer to it only through this
     * constant. It is declared integer and read with getLong.
     */
    public static String COL_DATE = "title";

    /**
     * There is no key, so repeated inserts keep duplicate rows, and the grouping queries below
     * depend on them.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_GROUP_ID + " integer, "
            + COL_GRAPH_ID + " integer, "
            + COL_USER_ID + " integer, "
            + COL_QUESTION_ID + " integer, "
            + COL_TYPE + " text, "
            + COL_TEXT + " text, "
            + COL_VALUE + " real, "
            + COL_DATE + " integer)";

    private GraphicXDataTableAdapter(Context context) {
        mContext = context;
    }

    public static GraphicXDataTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new GraphicXDataTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * The single COUNT(*) row is read by index 0; count stays 0 if there is no first row.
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
     * Maps every element to one ContentValues, including question type and date, and sends all of
     * them in a single bulkInsert; returns the count reported by the provider.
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
            value.put(COL_TYPE, graphic.getQuestionType());
            value.put(COL_TEXT, graphic.getText());
            value.put(COL_VALUE, graphic.getValue());
            value.put(COL_DATE, graphic.getDate());

            list[i] = value;
        }

        int count = mContext.getContentResolver().bulkInsert(uri, list);

        return count;
    }

    /**
     * Deletes all rows; false only means nothing was there to delete.
     */
    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        int affectedRows = mContext.getContentResolver().delete(uri, null, null);

        return affectedRows > 0;
    }

    /**
     * Deletes every row of the group regardless of graph id; true when at least one row was
     * removed.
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
        // Returns every row with no filter and no sort order.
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
     * Filters on graph id alone, so rows from every group that uses this graph id are returned, in
     * provider order.
     */
    public ArrayList<GraphicColumnData> getByGraphId(long graphId) {
        ArrayList<GraphicColumnData> graphicColumnDataList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null,
                COL_GRAPH_ID + "=" + graphId, null, null);

        while (c.moveToNext()) {
            GraphicColumnData graphicColumnData = getGraphicColumnDataFromCursor(c);

            graphicColumnDataList.add(graphicColumnData);
        }

        c.close();

        return graphicColumnDataList;
    }

    /**
     * Returns one row per distinct date when the stored type is DT, otherwise one row per distinct
     * value. The type is read from the first matching row only, and that one type decides the
     * grouping for every row of this group and graph.
     */
    public ArrayList<GraphicColumnData> getByGraphId(long groupId, long graphId) {
        ArrayList<GraphicColumnData> graphicColumnDataList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        // get current question type
        Cursor qType = mContext.getContentResolver().query(uri, new String[] { COL_TYPE },
                COL_GRAPH_ID + "=" + graphId + " AND " +
                        COL_GROUP_ID + "=" + groupId, null, null);

        // Stays null when no row matches; then neither query runs and the list is returned empty.
        String questionType = null;
        if (qType.moveToFirst())
            questionType = qType.getString(qType.getColumnIndex(COL_TYPE));
        qType.close();

        // The else binds to the inner if, so it runs only for a non-null type other than DT; the
        // outer null check also stops equals from being called on null.
        if (questionType != null) if (questionType.equals("DT")) {
            // choose date type
            Cursor c = mContext.getContentResolver().query(uri, null,
                    COL_GRAPH_ID + "=" + graphId + " AND " +
                            COL_GROUP_ID + "=" + groupId + " GROUP BY " + COL_DATE, null, null);

            // GROUP BY is appended to the selection text because ContentResolver.query has no
            // group-by parameter. Rows dated 5, 5 and 7 come back as two objects, and SQLite
            // decides which of the two rows dated 5 supplies the other columns.
            while (c.moveToNext()) {
                GraphicColumnData graphicColumnData = getGraphicColumnDataFromCursor(c);

                graphicColumnDataList.add(graphicColumnData);
            }

            c.close();

        } else {
            // not date type
            Cursor c = mContext.getContentResolver().query(uri, null,
                    COL_GRAPH_ID + "=" + graphId + " AND " +
                            COL_GROUP_ID + "=" + groupId + " GROUP BY " + COL_VALUE, null, null);

            // Grouping works the same way here on c_value: rows valued 1.0, 2.0 and 2.0 give two
            // objects.
            while (c.moveToNext()) {
                GraphicColumnData graphicColumnData = getGraphicColumnDataFromCursor(c);

                graphicColumnDataList.add(graphicColumnData);
            }

            c.close();
        }

        return graphicColumnDataList;
    }

    /**
     * Sorts by the title column in ascending order without grouping, so rows with the same date
     * all stay in the result.
     */
    public ArrayList<GraphicColumnData> getByGraphIdSortByDate(long groupId, long graphId) {
        ArrayList<GraphicColumnData> graphicColumnDataList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null,
                COL_GRAPH_ID + "=" + graphId + " AND " +
                            COL_GROUP_ID + "=" + groupId, null, COL_DATE + " ASC");

        while (c.moveToNext()) {
            GraphicColumnData graphicColumnData = getGraphicColumnDataFromCursor(c);

            graphicColumnDataList.add(graphicColumnData);
        }

        c.close();

        return graphicColumnDataList;
    }

    /**
     * Same filter, sorted by c_value ascending; equal values keep no defined order among
     * themselves.
     */
    public ArrayList<GraphicColumnData> getByGraphIdSortByNumber(long groupId, long graphId) {
        ArrayList<GraphicColumnData> graphicColumnDataList = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        Cursor c = mContext.getContentResolver().query(uri, null,
                COL_GRAPH_ID + "=" + graphId + " AND " +
                            COL_GROUP_ID + "=" + groupId, null, COL_VALUE + " ASC");

        while (c.moveToNext()) {
            GraphicColumnData graphicColumnData = getGraphicColumnDataFromCursor(c);

            graphicColumnDataList.add(graphicColumnData);
        }

        c.close();

        return graphicColumnDataList;
    }

    /**
     * Returns the first row of the group, or null; no order is given, so with several rows the
     * choice is not fixed.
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
     * Reads all eight columns by name from the current row, so any projection used with it must
     * include all of them; every caller passes null, which selects all columns.
     */
    private GraphicColumnData getGraphicColumnDataFromCursor(Cursor c) {
        GraphicColumnData graphicColumnData = new GraphicColumnData();
        graphicColumnData.setGroupId(c.getLong(c.getColumnIndex(COL_GROUP_ID)));
        graphicColumnData.setGraphId(c.getLong(c.getColumnIndex(COL_GRAPH_ID)));
        graphicColumnData.setUserId(c.getLong(c.getColumnIndex(COL_USER_ID)));
        graphicColumnData.setQuestId(c.getLong(c.getColumnIndex(COL_QUESTION_ID)));
        graphicColumnData.setText(c.getString(c.getColumnIndex(COL_TEXT)));
        graphicColumnData.setQuestionType(c.getString(c.getColumnIndex(COL_TYPE)));
        graphicColumnData.setValue(c.getFloat(c.getColumnIndex(COL_VALUE)));
        graphicColumnData.setDate(c.getLong(c.getColumnIndex(COL_DATE)));

        return graphicColumnData;
    }

}
