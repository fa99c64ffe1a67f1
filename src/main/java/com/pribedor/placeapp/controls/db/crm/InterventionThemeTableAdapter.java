/*
 * Keeps the theme list of each project in a local table through the content provider: themes are
 * added in bulk, read back for one project id, or cleared all at once. getInstance hands out one
 * cached instance bound to the application context.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.InterventionTheme;

import java.util.ArrayList;
import java.util.List;

public class InterventionThemeTableAdapter {
	public static final String TABLE_NAME = "intervention_theme";
	public static String COL_NAME = "name";
	/**
	 * The Java name differs from the stored column name "item_id".
	 */
	public static String COL_THEME_ID = "item_id";
	public static String COL_PROJECT_ID = "project_id";
	
	/**
	 * No key is declared, so adding the same theme twice leaves two rows.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("+
	COL_NAME + " text, "+
	COL_THEME_ID + " integer," +
	COL_PROJECT_ID + " integer" +
	")";
	
	private Context mContext;
	private static InterventionThemeTableAdapter mInstance = null;
	private InterventionThemeTableAdapter(Context context){
		mContext = context;
	}
	/**
	 * The first call creates the instance; later calls return it and ignore their context
	 * argument.
	 */
	public static InterventionThemeTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new InterventionThemeTableAdapter(context.getApplicationContext());
		return mInstance;
	}
	
	/**
	 * Inserts all themes in one bulkInsert with no duplicate check and returns the count the
	 * provider reports.
	 */
	public int add(List<InterventionTheme> themes){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] cvs = new ContentValues[themes.size()];
		for (int i = 0; i < themes.size(); i++) {
			InterventionTheme dataTheme = themes.get(i);
			ContentValues cv = new ContentValues();
			cv.put(COL_NAME, dataTheme.getName());
			cv.put(COL_THEME_ID, dataTheme.getId());
			cv.put(COL_PROJECT_ID, dataTheme.getProjectId());
			cvs[i] = cv;
		}
		return mContext.getContentResolver().bulkInsert(dataUri, cvs);
	}
	
	public boolean clear(){
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(dataUri, null, null) > 0;
	}
	
	/**
	 * The project id is bound as its decimal string, e.g. 12 becomes "12", and each theme's
	 * project id is taken from the argument rather than read from the cursor. Returns an empty
	 * list when nothing matches.
	 */
	public ArrayList<InterventionTheme> getByProjectId(long projectId){
		ArrayList<InterventionTheme> interventionThemes = new ArrayList<InterventionTheme>();
		Uri dataUri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(dataUri, null, COL_PROJECT_ID+"=?", new String[]{String.valueOf(projectId)}, null);
		while(c.moveToNext()){
			InterventionTheme interventionTheme = new InterventionTheme();
			interventionTheme.setProjectId(projectId);
			interventionTheme.setName(c.getString(c.getColumnIndex(COL_NAME)));
			interventionTheme.setId(c.getLong(c.getColumnIndex(COL_THEME_ID)));
			interventionThemes.add(interventionTheme);
		}
		c.close();
		return interventionThemes;
	}
}
