/*
 * Stores TaskNextStep records in the task_next_step table through the app's content provider,
 * whose path is the table name appended to ContentProviderDB.CONTENT_URI. A single static instance
 * holds the application context that each method uses for its ContentResolver. add and addOrUpdate
 * write all four columns. Three readers each return only the rows whose action_type equals one
 * fixed code, sorted by the ord column. clear empties the table, and getCount reports how many
 * rows it holds.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.TaskNextStep;

import java.util.ArrayList;
import java.util.List;

public class TaskNextStepTableAdapter {

    public static String COL_ID = "id";
    public static String COL_NAME = "name";
    public static String COL_ACTION_TYPE = "action_type";
    /**
     * Holds the value that the three filtered readers sort on. They don't copy it back into the
     * objects they build.
     */
    public static String COL_ORDER = "ord";

    public static final String TABLE_NAME = "task_next_step";
    /**
     * id is an integer primary key, so it aliases the SQLite rowid, and inserting an id that
     * already exists conflicts with the key.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key, "
            + COL_NAME + " text, "
            + COL_ACTION_TYPE + " text, "
            + COL_ORDER + " integer)";

    private Context mContext;

    private static TaskNextStepTableAdapter mInstance;
    private TaskNextStepTableAdapter(Context pContext){
        mContext = pContext;
    }

    /**
     * The instance is created on the first call, and the context passed on later calls is ignored.
     * Keeping the application context means the static instance doesn't retain an activity.
     */
    public static TaskNextStepTableAdapter getInstance(Context pContext){
        if(mInstance == null){
            mInstance = new TaskNextStepTableAdapter(pContext.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Converts the list into one ContentValues array, index for index, and writes it with a single
     * bulkInsert call. The result is the inserted count the provider reports, which is 0 work for
     * an empty list.
     */
    public int add(List<TaskNextStep> pTaskNextSteps){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] t_Values = new ContentValues[pTaskNextSteps.size()];
        for (int i=0; i < pTaskNextSteps.size(); i++){
            TaskNextStep t_TaskNextStep = pTaskNextSteps.get(i);
            ContentValues t_ContentValues = new ContentValues();
            t_ContentValues.put(COL_ID, t_TaskNextStep.getId());
            t_ContentValues.put(COL_NAME, t_TaskNextStep.getName());
            t_ContentValues.put(COL_ACTION_TYPE, t_TaskNextStep.getActionType());
            t_ContentValues.put(COL_ORDER, t_TaskNextStep.getOrder());
            t_Values[i] = t_ContentValues;
        }
        return mContext.getContentResolver().bulkInsert(CONTENT_URI, t_Values);
    }

    /**
     * Tests for a row with this id before choosing between update and insert, so repeated calls
     * with one id keep a single row carrying the newest name, action type and order. It returns
     * the object's id, not anything the provider gives back.
     */
    public long addOrUpdate(TaskNextStep pTaskNextStep){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues t_Values = new ContentValues();
        t_Values.put(COL_ID, pTaskNextStep.getId());
        t_Values.put(COL_NAME, pTaskNextStep.getName());
        t_Values.put(COL_ACTION_TYPE, pTaskNextStep.getActionType());
        t_Values.put(COL_ORDER, pTaskNextStep.getOrder());

        // Only the id column is fetched, because the cursor serves purely as an existence check.
        Cursor t_Cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{COL_ID}, COL_ID + "=" + pTaskNextStep.getId(), null, null);
        if(t_Cursor.moveToFirst()){
            mContext.getContentResolver().update(CONTENT_URI, t_Values, COL_ID + "=" + pTaskNextStep.getId(), null);
        }else {
            mContext.getContentResolver().insert(CONTENT_URI, t_Values);
        }
        t_Cursor.close();
        return pTaskNextStep.getId();
    }

    public boolean clear(){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Gives true only if the provider deleted at least one row, so it reports false on an
        // already empty table.
        return mContext.getContentResolver().delete(CONTENT_URI, null, null) > 0;
    }

    /**
     * Selects rows whose action_type is "EXT", passing the code as a bound argument, and orders
     * them by ord ascending, so rows stored with ord 2, 1, 3 come back as 1, 2, 3. Each row
     * becomes a TaskNextStep with its id, name and action type.
     */
    public ArrayList<TaskNextStep> getComercialNextStep(){
        ArrayList<TaskNextStep> t_TaskNextSteps = new ArrayList<>();
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor t_Cursor = mContext.getContentResolver().query(CONTENT_URI, null, COL_ACTION_TYPE + "=?", new String[]{"EXT"}, COL_ORDER);
        while (t_Cursor.moveToNext()){
            TaskNextStep t_TaskNextStep = new TaskNextStep();
            t_TaskNextStep.setId(t_Cursor.getLong(t_Cursor.getColumnIndex(COL_ID)));
            t_TaskNextStep.setName(t_Cursor.getString(t_Cursor.getColumnIndex(COL_NAME)));
            t_TaskNextStep.setActionType(t_Cursor.getString(t_Cursor.getColumnIndex(COL_ACTION_TYPE)));
            t_TaskNextSteps.add(t_TaskNextStep);
        }
        t_Cursor.close();
        return t_TaskNextSteps;
    }

    /**
     * Works like getComercialNextStep but matches action_type "OUV", again sorted by ord
     * ascending.
     */
    public ArrayList<TaskNextStep> getOvourageNextStep(){
        ArrayList<TaskNextStep> t_TaskNextSteps = new ArrayList<>();
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor t_Cursor = mContext.getContentResolver().query(CONTENT_URI, null, COL_ACTION_TYPE + "=?", new String[]{"OUV"}, COL_ORDER);
        while (t_Cursor.moveToNext()){
            TaskNextStep t_TaskNextStep = new TaskNextStep();
            t_TaskNextStep.setId(t_Cursor.getLong(t_Cursor.getColumnIndex(COL_ID)));
            t_TaskNextStep.setName(t_Cursor.getString(t_Cursor.getColumnIndex(COL_NAME)));
            t_TaskNextStep.setActionType(t_Cursor.getString(t_Cursor.getColumnIndex(COL_ACTION_TYPE)));
            t_TaskNextSteps.add(t_TaskNextStep);
        }
        t_Cursor.close();
        return t_TaskNextSteps;
    }

    /**
     * Works like getComercialNextStep but matches action_type "INT", so each reader returns a
     * disjoint subset of the table.
     */
    public ArrayList<TaskNextStep> getClientProjectNextStep(){
        ArrayList<TaskNextStep> t_TaskNextSteps = new ArrayList<>();
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor t_Cursor = mContext.getContentResolver().query(CONTENT_URI, null, COL_ACTION_TYPE + "=?", new String[]{"INT"}, COL_ORDER);
        while (t_Cursor.moveToNext()){
            TaskNextStep t_TaskNextStep = new TaskNextStep();
            t_TaskNextStep.setId(t_Cursor.getLong(t_Cursor.getColumnIndex(COL_ID)));
            t_TaskNextStep.setName(t_Cursor.getString(t_Cursor.getColumnIndex(COL_NAME)));
            t_TaskNextStep.setActionType(t_Cursor.getString(t_Cursor.getColumnIndex(COL_ACTION_TYPE)));
            t_TaskNextSteps.add(t_TaskNextStep);
        }
        t_Cursor.close();
        return t_TaskNextSteps;
    }

    /**
     * Counts rows by opening a cursor over the id column alone and reading its size, then widens
     * the int count to long.
     */
    public long getCount(){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor t_Cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{COL_ID}, null, null, null);
        int t_Count = t_Cursor.getCount();
        t_Cursor.close();
        return t_Count;
    }
}
