/*
 * Mirrors a list of audit projects into the certificate_project_list table through the app's
 * content provider, each row holding a project id and a name. One shared instance comes from
 * getInstance. The list add stores many rows in a single bulk insert, the single add inserts or
 * updates by id, clear removes every row, and getAll reads the rows back as AuditProject objects.
 * Every access is a ContentResolver call on one Uri built from the table name.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.AuditProject;

import java.util.ArrayList;
import java.util.List;

public class CertificateProjectListTableAdapter {

    /**
     * Created lazily by getInstance and reused by every later call.
     */
    private static CertificateProjectListTableAdapter mInstance;

    public static final String TABLE_NAME = "certificate_project_list";

    public static String COL_PROJECT_ID = "project_id";
    public static String COL_PROJECT_NAME = "project_name";

    /**
     * The table has no primary key or unique constraint, so it allows several rows with the same
     * project_id. Only the single-item add checks for an existing row first.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_PROJECT_ID + " integer, "
                    + COL_PROJECT_NAME + " text)";

    private Context mContext;

    private CertificateProjectListTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived instance does not
     * hold on to an Activity. Once the instance exists, the context passed on later calls is
     * ignored.
     */
    public static CertificateProjectListTableAdapter getInstance(Context context) {
        if (mInstance == null)
            mInstance = new CertificateProjectListTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Returns the row count reported by bulkInsert; an empty list sends a zero-length array. No
     * existing row is checked, so adding a project that is already stored gives a second row with
     * that id.
     */
    public int add(List<AuditProject> projects) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] cvs = new ContentValues[projects.size()];
        for (int i = 0; i < projects.size(); i++) {
            AuditProject project = projects.get(i);
            ContentValues cv = new ContentValues();
            cv.put(COL_PROJECT_ID, project.getId());
            cv.put(COL_PROJECT_NAME, project.getName());
            cvs[i] = cv;
        }
        return mContext.getContentResolver().bulkInsert(uri, cvs);
    }

    public String add(AuditProject project) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues cv = new ContentValues();
        cv.put(COL_PROJECT_ID, project.getId());
        cv.put(COL_PROJECT_NAME, project.getName());

        // The id is bound to the ?-placeholder, so its value is not spliced into the selection
        // text.
        String[] selectionArgs = new String[]{String.valueOf(project.getId())};
        Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_PROJECT_ID},
                COL_PROJECT_ID + "=?", selectionArgs, null);

        // moveToFirst is false when no row matched, which picks insert. Any match picks update,
        // which rewrites every row with that id.
        if (!c.moveToFirst())
            mContext.getContentResolver().insert(uri, cv);
        else
            mContext.getContentResolver().update(uri, cv, COL_PROJECT_ID + "=?",
                    selectionArgs);
        c.close();
        return project.getId();
    }

    public boolean clear() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        return mContext.getContentResolver().delete(uri, null, null) > 0;
    }

    public ArrayList<AuditProject> getAll() {
        ArrayList<AuditProject> projects = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        while (c.moveToNext()) {
            AuditProject project = new AuditProject();
            // Ids are read back as strings, matching the String type that the single add returns
            // from getId.
            project.setId(c.getString(c.getColumnIndex(COL_PROJECT_ID)));
            project.setName(c.getString(c.getColumnIndex(COL_PROJECT_NAME)));
            projects.add(project);
        }
        c.close();
        return projects;
    }


}
