/*
 * Maps ProjectType objects to and from the project_type table by going through the app's content
 * provider, whose URI is ContentProviderDB.CONTENT_URI with the table name appended as the path.
 * One shared instance is kept in a static field, and it holds the application context that every
 * method uses to get a ContentResolver. CREATE_TABLE gives the schema for the id and name columns.
 * add bulk-inserts a list, addOrUpdate upserts one row keyed by id, clear deletes all rows, and
 * getAll reads them back sorted by name.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProjectType;

import java.util.ArrayList;
import java.util.List;

public class ProjectTypeTableAdapter {

    public static String COL_ID = "id";
    public static String COL_NAME = "name";

    public static final String TABLE_NAME = "project_type";
    /**
     * id is an integer primary key, so in SQLite it aliases the rowid, and inserting an id that
     * already exists conflicts with the key.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key, "
            + COL_NAME + " text)";

    private Context mContext;

    private static ProjectTypeTableAdapter mInstance;
    private ProjectTypeTableAdapter(Context pContext){
        mContext = pContext;
    }

    /**
     * The instance is created on the first call, and later calls return it and ignore their
     * argument. Storing the application context instead of pContext keeps the long-lived instance
     * from holding an activity.
     */
    public static ProjectTypeTableAdapter getInstance(Context pContext){
        if(mInstance == null){
            mInstance = new ProjectTypeTableAdapter(pContext.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Builds one ContentValues per item, in list order, and hands the whole array to a single
     * bulkInsert. The result is the row count the provider reports, and an empty list sends an
     * empty array.
     */
    public int add(List<ProjectType> pProjectTypes){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] t_Values = new ContentValues[pProjectTypes.size()];
        for (int i=0; i < pProjectTypes.size(); i++){
            ProjectType t_ProjectType = pProjectTypes.get(i);
            ContentValues t_ContentValues = new ContentValues();
            t_ContentValues.put(COL_ID, t_ProjectType.getId());
            t_ContentValues.put(COL_NAME, t_ProjectType.getName());
            t_Values[i] = t_ContentValues;
        }
        return mContext.getContentResolver().bulkInsert(CONTENT_URI, t_Values);
    }

    /**
     * Queries for the id first and then picks update or insert, so two calls with the same id
     * leave one row holding the latest name. The return value is the object's own id, not a value
     * read from the provider.
     */
    public long addOrUpdate(ProjectType pProjectType){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues t_Values = new ContentValues();
        t_Values.put(COL_ID, pProjectType.getId());
        t_Values.put(COL_NAME, pProjectType.getName());

        // Only the id column is projected, because the cursor is used just to test whether a
        // matching row exists.
        Cursor t_Cursor = mContext.getContentResolver().query(CONTENT_URI, new String[]{COL_ID}, COL_ID + "=" + pProjectType.getId(), null, null);
        if(t_Cursor.moveToFirst()){
            mContext.getContentResolver().update(CONTENT_URI, t_Values, COL_ID + "=" + pProjectType.getId(), null);
        }else {
            mContext.getContentResolver().insert(CONTENT_URI, t_Values);
        }
        t_Cursor.close();
        return pProjectType.getId();
    }

    public boolean clear(){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Returns true only when at least one row was deleted, so clearing an already empty table
        // gives false.
        return mContext.getContentResolver().delete(CONTENT_URI, null, null) > 0;
    }

    public ArrayList<ProjectType> getAll(){
        ArrayList<ProjectType> t_ProjectTypes = new ArrayList<>();
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Sorting on UPPER(name) ignores case for ASCII letters, so "alpha" comes before "Beta",
        // while plain byte order would put it after.
        Cursor t_Cursor = mContext.getContentResolver().query(CONTENT_URI, null, null, null, "UPPER(" + COL_NAME + ") ASC");
        while (t_Cursor.moveToNext()){
            ProjectType t_ProjectType = new ProjectType();
            // Columns are looked up by name because the null projection returns every column in
            // the table's own order.
            t_ProjectType.setId(t_Cursor.getLong(t_Cursor.getColumnIndex(COL_ID)));
            t_ProjectType.setName(t_Cursor.getString(t_Cursor.getColumnIndex(COL_NAME)));
            t_ProjectTypes.add(t_ProjectType);
        }
        t_Cursor.close();
        return t_ProjectTypes;
    }
}
