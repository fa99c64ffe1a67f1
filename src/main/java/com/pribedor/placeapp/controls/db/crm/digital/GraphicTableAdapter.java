/*
 * Stores digital graphic definitions in the graphic_list table and reads them back through the
 * app's content provider, using a lazily created singleton that holds the application context. add
 * flattens each DigitalGraphic into a ContentValues row, stores its three boolean flags as 1 or 0,
 * and writes the batch with one bulkInsert. getAll, getByGroupId and getById query the table and
 * pass each row to getDigitalGraphicFromCursor, which maps the columns back, so a new column needs
 * changes in the schema, in add and in the cursor mapping together.
 */
package com.pribedor.placeapp.controls.db.crm.digital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.DigitalGraphic;

import java.util.ArrayList;
import java.util.List;

public class GraphicTableAdapter {
    public static final String TABLE_NAME = "graphic_list";
    public static String COL_ID = "id";
    public static String COL_FORM_ID = "form_id";
    public static String COL_NAME = "name";
    public static String COL_TYPE = "type";
    public static String COL_ACTIVE = "activated";
    public static String COL_QUESTION_ID = "ques_id";
    public static String COL_NB_DISPLAY = "nb_display";
    public static String COL_QUESTION_TITLE = "quest_title";
    public static String COL_ACTION = "action";
    public static String COL_GROUP_ID = "group_id";
    public static String COL_GROUP_NAME = "group_name";
    public static String COL_DISPLAY_TYPE = "display_type";
    public static String COL_IS_GRAPH = "graph";
    public static String COL_IS_TAB = "is_tab";

    /**
     * Unlike the column table, this schema declares no primary key or unique constraint, so
     * nothing in the table stops two rows from sharing an id or a form_id. The three flag columns
     * default to 0, which reads back as false.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer, "
                                                    + COL_FORM_ID + " integer, "
                                                    + COL_NAME + " text, "
                                                    + COL_TYPE + " text, "
                                                    + COL_ACTIVE + " integer default 0, "
                                                    + COL_QUESTION_ID + " integer, "
                                                    + COL_NB_DISPLAY + " integer, "
                                                    + COL_QUESTION_TITLE + " text, "
                                                    + COL_ACTION + " text, "
                                                    + COL_GROUP_ID + " integer, "
                                                    + COL_GROUP_NAME + " text,"
                                                    + COL_DISPLAY_TYPE +" text,"
                                                    + COL_IS_GRAPH + " integer default 0,"
                                                    + COL_IS_TAB + " integer default 0)";

    /**
     * Shared instance created on the first getInstance call. Later calls ignore their context
     * argument and return this same instance.
     */
    private static GraphicTableAdapter mInstance;
    private Context mContext;

    private GraphicTableAdapter(Context context) {
        mContext = context;
    }

    public static GraphicTableAdapter getInstance(Context context) {
        if(mInstance == null){
            mInstance = new GraphicTableAdapter(context.getApplicationContext());
        }

        return mInstance;
    }

    /**
     * Reads COUNT(*) from the first row of the cursor and returns 0 when the cursor has no row.
     */
    public int getCount(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, new String[]{"COUNT(*)"}, null, null, null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    /**
     * Mapping to keep in mind: getGraphId is written to the id column, getFormId to form_id, and
     * getDefaultDisplay to display_type. Elements are converted in list order, and the method
     * returns the count that bulkInsert reports.
     */
    public int add(List<DigitalGraphic> graphicList){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);

        ContentValues [] contentValues = new ContentValues[graphicList.size()];

        for(int i = 0; i < graphicList.size(); i++){
            DigitalGraphic graphic = graphicList.get(i);
            ContentValues value = new ContentValues();
            value.put(COL_FORM_ID, graphic.getFormId());
            value.put(COL_ID, graphic.getGraphId());
            value.put(COL_NAME, graphic.getName());
            value.put(COL_TYPE, graphic.getType());
            // The active flag is written here and read back by getDigitalGraphicFromCursor.
            value.put(COL_ACTIVE, graphic.isActive() ? 1 : 0);
            value.put(COL_QUESTION_ID, graphic.getQuestId());
            value.put(COL_NB_DISPLAY, graphic.getNbDisplay());
            value.put(COL_QUESTION_TITLE, graphic.getQuestTitle());
            value.put(COL_ACTION, graphic.getAction());
            value.put(COL_GROUP_ID, graphic.getGroupId());
            value.put(COL_GROUP_NAME, graphic.getGroupName());
            value.put(COL_DISPLAY_TYPE, graphic.getDefaultDisplay());
            value.put(COL_IS_GRAPH, graphic.isGraph() ? 1 : 0);
            value.put(COL_IS_TAB, graphic.isTab() ? 1 : 0);
            contentValues[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, contentValues);
    }

    /**
     * Deletes all rows and returns true only if at least one row was removed.
     */
    public boolean clear(){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0 ;
    }

    /**
     * Rows are sorted by name through the sortOrder argument.
     */
    public ArrayList<DigitalGraphic> getAll(){
        ArrayList<DigitalGraphic> digitalGraphics = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, COL_NAME);

        while(c.moveToNext()) {
            digitalGraphics.add(getDigitalGraphicFromCursor(c));
        }

        c.close();
        return digitalGraphics;
    }

    /**
     * The selection is built from the long argument, for example group_id=3, and the result is
     * also sorted by name.
     */
    public ArrayList<DigitalGraphic> getByGroupId(long val){
        ArrayList<DigitalGraphic> digitalGraphics = new ArrayList<>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_GROUP_ID + "=" + val, null, COL_NAME);

        while(c.moveToNext()) {
            digitalGraphics.add(getDigitalGraphicFromCursor(c));
        }

        c.close();
        return digitalGraphics;
    }

    /**
     * Matches on form_id, not on the id column. Returns only the first row of the cursor, or null
     * when nothing matches. Since form_id is not unique here and no sort order is given, the query
     * does not fix which row comes first when several match.
     */
    public DigitalGraphic getById(long val){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_FORM_ID + "=" + val, null, null);

        DigitalGraphic digitalGraphicUnit = null;
        if(c.moveToFirst()) {
            digitalGraphicUnit = getDigitalGraphicFromCursor(c);
        }

        c.close();
        return digitalGraphicUnit;
    }

    /**
     * Each flag is true only for the exact stored value 1, and any other integer becomes false.
     * Example: activated=1 gives setActive(true), while activated=0 or activated=2 gives false.
     */
    private DigitalGraphic getDigitalGraphicFromCursor(Cursor c){
        DigitalGraphic digitalGraphic = new DigitalGraphic();
        digitalGraphic.setFormId(c.getLong(c.getColumnIndex(COL_FORM_ID)));
        digitalGraphic.setGraphId(c.getLong(c.getColumnIndex(COL_ID)));
        digitalGraphic.setName(c.getString(c.getColumnIndex(COL_NAME)));
        digitalGraphic.setType(c.getString(c.getColumnIndex(COL_TYPE)));
        digitalGraphic.setActive((c.getInt(c.getColumnIndex(COL_ACTIVE)) == 1));
        digitalGraphic.setQuestId(c.getLong(c.getColumnIndex(COL_QUESTION_ID)));
        digitalGraphic.setNbDisplay(c.getInt(c.getColumnIndex(COL_NB_DISPLAY)));
        digitalGraphic.setQuestTitle(c.getString(c.getColumnIndex(COL_QUESTION_TITLE)));
        digitalGraphic.setAction(c.getString(c.getColumnIndex(COL_ACTION)));
        digitalGraphic.setGroupId(c.getLong(c.getColumnIndex(COL_GROUP_ID)));
        digitalGraphic.setGroupName(c.getString(c.getColumnIndex(COL_GROUP_NAME)));
        digitalGraphic.setDefaultDisplay(c.getString(c.getColumnIndex(COL_DISPLAY_TYPE)));
        digitalGraphic.setGraph((c.getInt(c.getColumnIndex(COL_IS_GRAPH)) == 1));
        digitalGraphic.setTab((c.getInt(c.getColumnIndex(COL_IS_TAB)) == 1));
        return digitalGraphic;
    }
}
