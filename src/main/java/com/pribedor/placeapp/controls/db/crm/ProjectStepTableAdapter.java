/*
 * Stores and reads project steps in the project_step table through a content provider, addressing
 * the table by appending its name to ContentProviderDB.CONTENT_URI. One shared instance comes from
 * getInstance, and every write and query goes through its stored context's content resolver. Each
 * method builds the table URI itself, and rows become ProjectStep objects through
 * getProjectStepByCursor. Lists come back sorted by the ord column, ascending.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProjectStep;

import java.util.ArrayList;
import java.util.List;

public class ProjectStepTableAdapter {

    public final static String TABLE_NAME = "project_step";
    public static String COL_ID = "id";
    public static String COL_STATUS = "status";
    public static String COL_NAME = "name";
    public static String COL_ORDER = "ord";

    /**
     * The id column is the integer primary key, so each step id names at most one row; addOrUpdate
     * relies on this when it checks for an existing id.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+COL_ID+" integer primary key, "
            +COL_STATUS+" integer, "
            +COL_NAME+" text, "
            +COL_ORDER+" integer)";

    private static ProjectStepTableAdapter mInstance = null;
    private Context mContext;

    private ProjectStepTableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The instance is created on the first call only; later calls ignore their context argument
     * and return that same instance, which keeps the application context rather than the caller's.
     */
    public static ProjectStepTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProjectStepTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Each step becomes one ContentValues entry, in list order, and all are sent in a single
     * bulkInsert call. The return value is the count the provider reports, and an empty list sends
     * an empty array.
     */
    public int add(List<ProjectStep> steps) {
        Uri projectStepTableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] cvStepsArr = new ContentValues[steps.size()];
        for (int i = 0; i < steps.size(); i++) {
            ProjectStep step = steps.get(i);
            ContentValues cvStep = new ContentValues();
            cvStep.put(COL_ID, step.getId());
            cvStep.put(COL_NAME, step.getName());
            cvStep.put(COL_STATUS, step.getStatus());
            cvStep.put(COL_ORDER, step.getOrder());
            cvStepsArr[i] = cvStep;
        }
        return mContext.getContentResolver().bulkInsert(projectStepTableUri, cvStepsArr);
    }

    public long addOrUpdate(ProjectStep step) {
        Uri projectStepTableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cvStep = new ContentValues();
        cvStep.put(COL_ID, step.getId());
        cvStep.put(COL_NAME, step.getName());
        cvStep.put(COL_STATUS, step.getStatus());
        cvStep.put(COL_ORDER, step.getOrder());

        // Probes for an existing row, selecting only the id column; the id is written directly
        // into the selection text, e.g. id 7 gives "id=7".
        Cursor cursor = mContext.getContentResolver().query(projectStepTableUri, new String[]{COL_ID},
                COL_ID + "=" + step.getId(), null, null);
        // A matching row is updated in place, otherwise a new row is inserted. Either way the
        // method returns the step's own id, not a row id from the insert.
        if (cursor.moveToFirst()) {
            mContext.getContentResolver().update(projectStepTableUri, cvStep, COL_ID + "=" + step.getId(), null);
        } else {
            mContext.getContentResolver().insert(projectStepTableUri, cvStep);
        }
        cursor.close();
        return step.getId();
    }

    public boolean clear() {
        Uri projectStepTableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // A null selection deletes every row. The result is true only when at least one row was
        // removed, so clearing an already empty table returns false.
        int ret = mContext.getContentResolver().delete(projectStepTableUri, null, null);
        return 0 < ret;
    }

    public ProjectStep getById(long id) {
        ProjectStep step = null;
        Uri projectStepTableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(projectStepTableUri, null,
                COL_ID + "=" + id, null, null);
        // When no row has this id, step stays null and null is returned.
        if (cursor.moveToFirst()) {
            step = getProjectStepByCursor(cursor);
        }
        cursor.close();
        return step;
    }

    public ArrayList<ProjectStep> getAll() {
        ArrayList<ProjectStep> stepArrayList = new ArrayList<>();
        Uri projectStepTableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Walks the whole table in ord order; an empty table yields an empty list rather than
        // null.
        Cursor cursor = mContext.getContentResolver().query(projectStepTableUri, null, null, null, COL_ORDER + " ASC");
        while (cursor.moveToNext()) {
            stepArrayList.add(getProjectStepByCursor(cursor));
        }
        cursor.close();
        return stepArrayList;
    }

    public ArrayList<ProjectStep> getByStatus(int status) {
        ArrayList<ProjectStep> stepArrayList = new ArrayList<>();
        Uri projectStepTableUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Works like getAll with an added status filter, e.g. status 2 becomes the selection
        // "status=2".
        Cursor cursor = mContext.getContentResolver().query(projectStepTableUri, null, COL_STATUS + "=" + status, null, COL_ORDER + " ASC");
        while (cursor.moveToNext()) {
            stepArrayList.add(getProjectStepByCursor(cursor));
        }
        cursor.close();
        return stepArrayList;
    }

    /**
     * Columns are looked up by name, so the cursor must contain id, name, status and ord; the
     * queries here pass a null projection, which returns all of them.
     */
    private ProjectStep getProjectStepByCursor(Cursor cursor) {
        ProjectStep step = new ProjectStep();
        step.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        step.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        step.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
        step.setOrder(cursor.getInt(cursor.getColumnIndex(COL_ORDER)));
        return step;
    }
}
