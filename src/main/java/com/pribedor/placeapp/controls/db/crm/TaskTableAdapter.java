/*
 * Stores and reads Task records in the "task" table, reached through a content provider URI made
 * from ContentProviderDB.CONTENT_URI plus the table name. Writes go through a bulk insert, an
 * insert-or-update and several deletes keyed on task id, project id or ovourage id. Reads build
 * WHERE and ORDER BY clauses from the column constants and turn each row into a Task with
 * getTaskByCursor; some of them also attach the Project loaded through ProjectTableAdapter. The
 * sign of the id splits rows into two groups: addOrUpdate gives tasks whose id is 0 a negative id,
 * getTasksToSubmit returns exactly those rows, and the per-project and per-ovourage deletes remove
 * only rows with positive ids. One shared instance holds the application context for every call.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.Task;
import com.pribedor.placeapp.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TaskTableAdapter {

	public static final String TABLE_NAME = "task";
	/**
	 * These names are not final, but CREATE_TABLE is built from them once, when the class is
	 * initialized, so reassigning one later would make queries use a name the created table does
	 * not have.
	 */
	public static String COL_ID = "id";
	public static String COL_PROJECT_ID = "project_id";
	public static String COL_ACTION_DATE = "actionDate";
	public static String COL_STATUS = "status";
	public static String COL_ACTION_HOUR = "hour";
	public static String COL_ACTION_MINUTE = "minute";
	public static String COL_ACTION = "action";
	public static String COL_BEGIN_DATE = "beginDate";
	/**
	 * The stored column name is "enDate"; any raw SQL must use this constant rather than a
	 * spelled-out "endDate".
	 */
	public static String COL_END_DATE = "enDate";
	public static String COL_COMPANY_NAME = "companyName";
	public static String COL_PROJECT_ACTION_ID = "projectActionId";
	public static String COL_PROJECT_NAME = "projectName";
	public static String COL_TEAM_ID = "teamId";
	public static String COL_TEAM_NAME = "teamName";
	public static String COL_COMMENT = "comment";
	public static String COL_ACTION_TYPE = "actionType";
	public static String COL_OVOURAGE_ID = "ovourage_id";
	public static String COL_PRIORITY = "priority";
	public static String COL_ESTIMATION_TIME = "estimation_time";

	/**
	 * Dates are compared with Calendar millisecond values in the queries below, so they are held
	 * as integer epoch milliseconds. teamId is declared text and is matched against a string
	 * argument in the per-user queries.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + COL_ID + " integer primary key, "
			+ COL_STATUS + " integer default 0, " + 
			COL_ACTION_DATE + " integer default 0, " 
			+ COL_ACTION_HOUR + " integer default 0, "
			+ COL_ACTION_MINUTE + " integer default 0, " 
			+ COL_ACTION + " text, "
			+ COL_BEGIN_DATE + " integer default 0, " 
			+ COL_END_DATE + " integer default 0, "
			+ COL_COMPANY_NAME + " text, " 
			+ COL_PROJECT_ACTION_ID + " integer default 0, "
			+ COL_PROJECT_NAME + " text, " 
			+ COL_PROJECT_ID + " integer default 0, "
			+ COL_TEAM_ID + " text, " 
			+ COL_TEAM_NAME + " text, "
			+ COL_COMMENT + " text, " 
			+ COL_ACTION_TYPE + " text, "
			+ COL_OVOURAGE_ID + " integer default 0,"
			+ COL_PRIORITY + " integer default 0,"
			+ COL_ESTIMATION_TIME + " real default 0)";

	/**
	 * Holds the object returned by IApplication.getInstance(), not the caller's context, so the
	 * adapter does not keep a reference to any caller's context.
	 */
	private Context mContext;
	private static TaskTableAdapter mInstance;

	/**
	 * The context argument is ignored. The first call creates the instance and every later call
	 * returns that same object.
	 */
	public static TaskTableAdapter getInstance(Context context) {
		if (mInstance == null)
			mInstance = new TaskTableAdapter(IApplication.getInstance());

		return mInstance;
	}

	private TaskTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Unlike removeTaskById, this passes the id to Utils.clearScheduleAlarm before it deletes the
	 * row.
	 */
	public void delete(long id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// delete alarm
		Utils.clearScheduleAlarm(mContext, id);
		mContext.getContentResolver().delete(uri, COL_ID + "=" + id, null);
	}

	/**
	 * Every task whose project_id equals oldProjectId is moved to newProjectId; if no row matches,
	 * nothing changes.
	 */
	public void updateProjectId(long oldProjectId, long newProjectId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Update current Task PID with NEW one
		ContentValues val = new ContentValues();
		val.put(COL_PROJECT_ID, newProjectId);
		mContext.getContentResolver().update(uri, val,
				COL_PROJECT_ID + "=" + oldProjectId, null);
	}

	/**
	 * Returns the count reported by bulkInsert. Ids are stored exactly as given, so a task with id
	 * 0 is written as 0 and does not get the negative id that addOrUpdate would assign.
	 */
	public int add(List<Task> tasks) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues[] cData = new ContentValues[tasks.size()];
		for (int i = 0; i < tasks.size(); i++) {
			Task task = tasks.get(i);
			ContentValues cVal = new ContentValues();
			cVal.put(COL_ID, task.getId());
			cVal.put(COL_ACTION_DATE, task.getActionDate());
			cVal.put(COL_STATUS, task.getStatus());
			cVal.put(COL_ACTION_HOUR, task.getHour());
			cVal.put(COL_ACTION_MINUTE, task.getMinute());
			cVal.put(COL_ACTION, task.getAction());
			cVal.put(COL_BEGIN_DATE, task.getBeginDate());
			cVal.put(COL_END_DATE, task.getEndDate());
			cVal.put(COL_COMPANY_NAME, task.getCompanyName());
			cVal.put(COL_PROJECT_ACTION_ID, task.getProjectActionId());
			cVal.put(COL_TEAM_ID, task.getTeamId());
			cVal.put(COL_TEAM_NAME, task.getTeamName());
			cVal.put(COL_COMMENT, task.getComment());
			cVal.put(COL_ACTION_TYPE, task.getActionType());
			cVal.put(COL_OVOURAGE_ID, task.getOvourageId());
			cVal.put(COL_PRIORITY, task.getPriority());
			cVal.put(COL_ESTIMATION_TIME, task.getEstimationTime());

			// A linked Project object takes precedence over the task's own projectId and
			// projectName fields.
			if (task.getProject() != null) {
				cVal.put(COL_PROJECT_ID, task.getProject().getId());
				cVal.put(COL_PROJECT_NAME, task.getProject().getName());
			} else {
				cVal.put(COL_PROJECT_ID, task.getProjectId());
				cVal.put(COL_PROJECT_NAME, task.getProjectName());
			}
			cData[i] = cVal;
		}
		return mContext.getContentResolver().bulkInsert(uri, cData);
	}

	/**
	 * Returns the task's id after the write; for a task whose id was 0, this is the negative id
	 * assigned below.
	 */
	public long addOrUpdate(Task task) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		ContentValues cVal = new ContentValues();
		cVal.put(COL_ID, task.getId());
		cVal.put(COL_ACTION_DATE, task.getActionDate());
		cVal.put(COL_STATUS, task.getStatus());
		cVal.put(COL_ACTION_HOUR, task.getHour());
		cVal.put(COL_ACTION_MINUTE, task.getMinute());
		cVal.put(COL_ACTION, task.getAction());
		cVal.put(COL_BEGIN_DATE, task.getBeginDate());
		cVal.put(COL_END_DATE, task.getEndDate());
		cVal.put(COL_COMPANY_NAME, task.getCompanyName());
		cVal.put(COL_PROJECT_ACTION_ID, task.getProjectActionId());
		cVal.put(COL_TEAM_ID, task.getTeamId());
		cVal.put(COL_TEAM_NAME, task.getTeamName());
		cVal.put(COL_COMMENT, task.getComment());
		cVal.put(COL_ACTION_TYPE, task.getActionType());
		cVal.put(COL_OVOURAGE_ID, task.getOvourageId());
		cVal.put(COL_PRIORITY, task.getPriority());
		cVal.put(COL_ESTIMATION_TIME, task.getEstimationTime());

		if (task.getProject() != null) {
			cVal.put(COL_PROJECT_ID, task.getProject().getId());
			cVal.put(COL_PROJECT_NAME, task.getProject().getName());
		} else {
			cVal.put(COL_PROJECT_ID, task.getProjectId());
			cVal.put(COL_PROJECT_NAME, task.getProjectName());
		}
		if (task.getId() == 0) {
			// new local tasks get negative ids, below the current minimum
			long taskId = -1;
			Cursor cursor = mContext.getContentResolver().query(uri,
					new String[] { "min(" + COL_ID + ")" }, null, null, null);
			if (cursor.moveToFirst()) {
				// For example, a minimum of -3 gives -4. A minimum of 12 gives 11, which the check
				// turns into -1 so the new id is still negative.
				taskId = cursor.getLong(0) - 1;
				if (taskId >= 0)
					taskId = -1;
			}
			// The caller's Task object is updated in place, so it carries the new id after the
			// call as well as in the return value.
			task.setId(taskId);
			cVal.put(COL_ID, taskId);
			mContext.getContentResolver().insert(uri, cVal);
			cursor.close();
		} else {
			// A task with a non-zero id keeps that id. The row is updated if it exists and
			// inserted otherwise, so an unknown positive id creates a new row.
			Cursor cur = mContext.getContentResolver().query(uri,
					new String[] { COL_ID }, COL_ID + "=" + task.getId(), null,
					null);
			if (cur.moveToFirst())
				mContext.getContentResolver().update(uri, cVal, COL_ID + "=" + task.getId(),
						null);
			else
				mContext.getContentResolver().insert(uri, cVal);
			cur.close();
		}
		return task.getId();
	}

	/**
	 * Deletes every row and returns true if at least one was removed; no alarms are cleared here.
	 */
	public boolean clear() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null) > 0;
	}
	
	/**
	 * Only rows with positive ids are removed. Locally created negative-id rows for the same
	 * ovourage id stay, so getTasksToSubmit can still find them.
	 */
	public boolean clearByOvourageId(long ovId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_OVOURAGE_ID+"="+ovId+" AND "+COL_ID+">0", null) > 0;
	}
	
	/**
	 * Unlike clearByOvourageId, there is no id filter, so negative-id rows linked to any ovourage
	 * id above 0 are deleted too.
	 */
	public boolean clearOvourageTasks() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		return mContext.getContentResolver().delete(uri, COL_OVOURAGE_ID+">0", null) > 0;
	}
	
	/**
	 * Same rule as clearByOvourageId, keyed on project id instead: rows with negative ids stay in
	 * place.
	 */
	public void clearSynchronizedTaskByProjectId(long projectId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		mContext.getContentResolver().delete(uri, COL_PROJECT_ID+"="+projectId+" AND "+COL_ID+">0", null);
	}

	/**
	 * Returns every row in provider order. Each row with a non-zero project id triggers one
	 * ProjectTableAdapter lookup.
	 */
	public ArrayList<Task> getAll() {
		ArrayList<Task> tasks = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, null,
				null, null);
		while (cursor.moveToNext()) {
			Task task = getTaskByCursor(cursor);
			tasks.add(task);
			// The project id is read straight from the cursor, and rows with 0 get no Project
			// attached.
			long pId = cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID));
			if (pId != 0) {
				task.setProject(ProjectTableAdapter.getInstance(mContext).getProjectById(pId));
			}				
		}
		cursor.close();

		return tasks;
	}

	/**
	 * No status or date filter is applied. Rows are sorted by hour and minute, then by company,
	 * project and action name, ignoring case through UPPER.
	 */
	public ArrayList<Task> getByUserId(String userId) {
		ArrayList<Task> taskList = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_TEAM_ID + "=?", new String[] { userId },
				COL_ACTION_HOUR + " ASC, " + COL_ACTION_MINUTE + " ASC, UPPER(" + COL_COMPANY_NAME
						+ ") ASC,UPPER(" + COL_PROJECT_NAME + ") ASC,UPPER("
						+ COL_ACTION + ") ASC");
		while (cursor.moveToNext()) {
			Task task = getTaskByCursor(cursor);
			taskList.add(task);
			long pId = cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID));
			if (pId != 0) {
				task.setProject(ProjectTableAdapter.getInstance(mContext).getProjectById(pId));
			}				
		}
		cursor.close();

		return taskList;
	}

	/**
	 * Returns the user's tasks whose action date falls within the current local day and whose
	 * status is below 2. No Project objects are attached, unlike getByUserId.
	 */
	public ArrayList<Task> getTodayTask(String userId) {
		Calendar today = Calendar.getInstance();
		Calendar todayEnd = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 00);
		today.set(Calendar.MINUTE, 00);
		today.set(Calendar.SECOND, 00);
		today.set(Calendar.MILLISECOND, 00);

		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		todayEnd.set(Calendar.MILLISECOND, 59);

		ArrayList<Task> taskList = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		// Both bounds are inclusive. The millisecond values are written into the SQL text, while
		// the user id goes in as a bound argument.
		Cursor cursor = mContext.getContentResolver()
				.query(uri, null,
						COL_TEAM_ID
								+ "=? AND ("
								+ COL_ACTION_DATE
								+ ">=" + today.getTimeInMillis()
								+ " AND " + COL_ACTION_DATE
								+ "<=" + todayEnd.getTimeInMillis() + ") AND "
								+ COL_STATUS + "<2", new String[] { userId },
						COL_ACTION_HOUR + " ASC," + COL_ACTION_MINUTE + " ASC, UPPER("
						+ COL_COMPANY_NAME + ") ASC,UPPER(" + COL_PROJECT_NAME
						+ ") ASC,UPPER(" + COL_ACTION + ") ASC");
		while (cursor.moveToNext())
			taskList.add(getTaskByCursor(cursor));
		cursor.close();
		return taskList;
	}

	/**
	 * Calendar.add moves both bounds one day forward before the time fields are set, so month and
	 * year ends roll over correctly; for example, Jan 31 becomes Feb 1.
	 */
	public ArrayList<Task> getTomorrowTask(String userId) {
		Calendar today = Calendar.getInstance();
		Calendar todayEnd = Calendar.getInstance();
		today.add(Calendar.DAY_OF_MONTH, 1);
		today.set(Calendar.HOUR_OF_DAY, 00);
		today.set(Calendar.MINUTE, 00);
		today.set(Calendar.SECOND, 00);
		today.set(Calendar.MILLISECOND, 00);

		todayEnd.add(Calendar.DAY_OF_MONTH, 1);
		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		todayEnd.set(Calendar.MILLISECOND, 59);

		ArrayList<Task> taskList = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver()
				.query(uri, null,
						COL_TEAM_ID
								+ "=? AND ("
								+ COL_ACTION_DATE
								+ ">=" + today.getTimeInMillis()
								+ " AND " + COL_ACTION_DATE
								+ "<=" + todayEnd.getTimeInMillis() + ") AND "
								+ COL_STATUS + "<2", new String[] { userId },
						COL_ACTION_HOUR + " ASC," + COL_ACTION_MINUTE + " ASC, UPPER("
						+ COL_COMPANY_NAME + ") ASC,UPPER(" + COL_PROJECT_NAME
						+ ") ASC,UPPER(" + COL_ACTION + ") ASC");
		while (cursor.moveToNext())
			taskList.add(getTaskByCursor(cursor));
		cursor.close();
		return taskList;
	}

	/**
	 * Selects open tasks dated before local midnight today. Dates, hours and minutes are sorted
	 * newest first, so the most recent overdue task comes first, and names then sort ascending.
	 */
	public ArrayList<Task> getOlderTask(String userId) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 00);
		today.set(Calendar.MINUTE, 00);
		today.set(Calendar.SECOND, 00);
		today.set(Calendar.MILLISECOND, 00);

		ArrayList<Task> taskList = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext
				.getContentResolver()
				.query(uri,
						null,
						COL_TEAM_ID + "=? AND " + COL_ACTION_DATE + "<"
								+ today.getTimeInMillis() + " AND "
								+ COL_STATUS + "<2",
						new String[] { userId }, COL_ACTION_DATE + " DESC,"
								+ COL_ACTION_HOUR + " DESC," + COL_ACTION_MINUTE + " DESC, UPPER("
								+ COL_COMPANY_NAME + ") ASC,UPPER("
								+ COL_PROJECT_NAME + ") ASC,UPPER(" + COL_ACTION
								+ ") ASC");
		while (cursor.moveToNext())
			taskList.add(getTaskByCursor(cursor));
		cursor.close();
		return taskList;
	}

	/**
	 * Starts at the midnight after tomorrow, so tasks returned by getTodayTask or getTomorrowTask
	 * are not repeated here. It has no upper bound.
	 */
	public ArrayList<Task> getNewerTask(String userId) {
		Calendar today = Calendar.getInstance();
		today.add(Calendar.DAY_OF_MONTH, 2);
		today.set(Calendar.HOUR_OF_DAY, 00);
		today.set(Calendar.MINUTE, 00);
		today.set(Calendar.SECOND, 00);
		today.set(Calendar.MILLISECOND, 00);

		ArrayList<Task> taskList = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext
				.getContentResolver()
				.query(uri,
						null,
						COL_TEAM_ID + "=? AND " + COL_ACTION_DATE + ">="
								+ today.getTimeInMillis() + " AND "
								+ COL_STATUS + "<2",
						new String[] { userId }, COL_ACTION_DATE + " ASC,"
								+ COL_ACTION_HOUR + " ASC," + COL_ACTION_MINUTE
								+ " ASC, UPPER(" + COL_COMPANY_NAME
								+ ") ASC,UPPER(" + COL_PROJECT_NAME
								+ ") ASC,UPPER(" + COL_ACTION + ") ASC");
		while (cursor.moveToNext())
			taskList.add(getTaskByCursor(cursor));
		cursor.close();
		return taskList;
	}

	/**
	 * Compares beginDate with the current instant rather than with midnight, and returns rows
	 * unsorted.
	 */
	public ArrayList<Task> getNotStartedTask(String userId) {
		Calendar today = Calendar.getInstance();

		ArrayList<Task> taskList = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext
				.getContentResolver()
				.query(uri,
						null,
						COL_TEAM_ID + "=? AND " + COL_BEGIN_DATE + ">="
								+ today.getTimeInMillis() + " AND "
								+ COL_STATUS + "<2",
						new String[] { userId }, null);
		while (cursor.moveToNext())
			taskList.add(getTaskByCursor(cursor));
		cursor.close();
		return taskList;
	}

	/**
	 * Unlike delete, this does not clear any alarm. It returns true only if a row with that id
	 * existed.
	 */
	public boolean removeTaskById(long id) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		return mContext.getContentResolver()
				.delete(uri, COL_ID + "=" + id, null) > 0;
	}

	/**
	 * Excludes the EX2 and IN2 action types, which getIntervention returns instead. Rows whose
	 * actionType is NULL also fail the SQL <> test and are left out.
	 */
	public ArrayList<Task> getTasksByProjectId(long pId) {
		ArrayList<Task> tasks = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext
				.getContentResolver()
				.query(uri,
						null,
						COL_PROJECT_ID + "=" + pId + " AND " + COL_STATUS
								+ "<2 AND " + COL_ACTION_TYPE + "<>? AND "
								+ COL_ACTION_TYPE + "<>?", new String[] { "EX2",
								"IN2" },
						COL_ACTION_DATE + " ASC," + COL_ACTION_HOUR + " ASC,"
								+ COL_ACTION_MINUTE + " ASC, UPPER("
								+ COL_COMPANY_NAME + ") ASC,UPPER("
								+ COL_PROJECT_NAME + ") ASC,UPPER(" + COL_ACTION
								+ ") ASC");
		Task task = null;
		while (cursor.moveToNext()) {
			task = getTaskByCursor(cursor);
			// Every row shares the same project id, yet the project is looked up again for each
			// row. With pId 0, no Project is attached.
			if (pId != 0) {
				task.setProject(ProjectTableAdapter.getInstance(mContext).getProjectById(pId));
			}			
			tasks.add(task);
		}
		cursor.close();
		return tasks;
	}
	
	/**
	 * return Task list contains Intervention or Execution
	 * @param pId
	 * @param isIntervention boolean
	 * @return List<Task>
	 * */
	public ArrayList<Task> getIntervention(long pId, boolean isIntervention) {
		ArrayList<Task> tasks = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// isIntervention true selects "IN2" and false selects "EX2". Only rows with status below 2
		// are included, sorted like getTasksByProjectId.
		Cursor cursor = mContext
				.getContentResolver()
				.query(uri,
						null,
						COL_PROJECT_ID + "=" + pId + " AND " + COL_STATUS
								+ "<2 AND " + COL_ACTION_TYPE + "=?",
								new String[] { isIntervention ? "IN2" : "EX2"},
						COL_ACTION_DATE + " ASC," + COL_ACTION_HOUR + " ASC,"
								+ COL_ACTION_MINUTE + " ASC, UPPER("
								+ COL_COMPANY_NAME + ") ASC,UPPER("
								+ COL_PROJECT_NAME + ") ASC,UPPER(" + COL_ACTION
								+ ") ASC");
		Task task = null;
		while (cursor.moveToNext()) {
			task = getTaskByCursor(cursor);
			if (pId != 0) {
				task.setProject(ProjectTableAdapter.getInstance(mContext).getProjectById(pId));
			}
			tasks.add(task);
		}
		cursor.close();
		return tasks;
	}

	/**
	 * Returns open tasks, with status below 2, for one ovourage id in date order. No Project
	 * objects are attached.
	 */
	public ArrayList<Task> getTasksByOvourageId(long ovId) {
		ArrayList<Task> tasks = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_OVOURAGE_ID + "=" + ovId + " AND " + COL_STATUS + "<2",
				null,
				COL_ACTION_DATE + " ASC," + COL_ACTION_HOUR + " ASC,"
						+ COL_ACTION_MINUTE + " ASC, UPPER("
						+ COL_COMPANY_NAME + ") ASC,UPPER("
						+ COL_PROJECT_NAME + ") ASC,UPPER(" + COL_ACTION
						+ ") ASC");
		while (cursor.moveToNext()) {
			tasks.add(getTaskByCursor(cursor));
		}
		cursor.close();
		return tasks;
	}

	/**
	 * Returns null when no row has this id. Otherwise it attaches the Project when the stored
	 * project id is non-zero.
	 */
	public Task getTaskById(long taskId) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_ID + "=" + taskId, null, null);
		Task task = null;
		if (cursor.moveToFirst()) {
			task = getTaskByCursor(cursor);
			long pId = cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID));
			if (pId != 0) {
				task.setProject(ProjectTableAdapter.getInstance(mContext).getProjectById(pId));
			}
		}
		cursor.close();
		return task;
	}
	
	/**
	 * Returns every negative-id row, which are the ones addOrUpdate created for tasks that had id
	 * 0. There is no status filter and no ordering.
	 */
	public ArrayList<Task> getTasksToSubmit() {
		ArrayList<Task> tasks = new ArrayList<Task>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,
				TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null,
				COL_ID + "<0", null, null);
		while (cursor.moveToNext()) {
			Task task = getTaskByCursor(cursor);
			long pId = cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID));
			if (pId != 0) {
				task.setProject(ProjectTableAdapter.getInstance(mContext).getProjectById(pId));
			}
			tasks.add(task);
		}
		cursor.close();
		return tasks;
	}

	/**
	 * Reads each column by name, so the cursor must include all of them; every caller queries with
	 * a null projection. teamId is stored as text but read with getLong. Only projectId and
	 * projectName are set here; callers attach the Project object.
	 */
	private Task getTaskByCursor(Cursor cursor) {
		Task task = new Task();
		task.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
		task.setProjectId(cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID)));
		task.setActionDate(cursor.getLong(cursor.getColumnIndex(COL_ACTION_DATE)));
		task.setHour(cursor.getInt(cursor.getColumnIndex(COL_ACTION_HOUR)));
		task.setMinute(cursor.getInt(cursor.getColumnIndex(COL_ACTION_MINUTE)));
		task.setAction(cursor.getString(cursor.getColumnIndex(COL_ACTION)));
		task.setBeginDate(cursor.getLong(cursor.getColumnIndex(COL_BEGIN_DATE)));
		task.setEndDate(cursor.getLong(cursor.getColumnIndex(COL_END_DATE)));
		task.setCompanyName(cursor.getString(cursor
				.getColumnIndex(COL_COMPANY_NAME)));
		task.setProjectActionId(cursor.getLong(cursor
				.getColumnIndex(COL_PROJECT_ACTION_ID)));
		task.setProjectName(cursor.getString(cursor
				.getColumnIndex(COL_PROJECT_NAME)));
		task.setTeamId(cursor.getLong(cursor.getColumnIndex(COL_TEAM_ID)));
		task.setTeamName(cursor.getString(cursor.getColumnIndex(COL_TEAM_NAME)));
		task.setComment(cursor.getString(cursor.getColumnIndex(COL_COMMENT)));
		task.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
		task.setActionType(cursor.getString(cursor
				.getColumnIndex(COL_ACTION_TYPE)));
		task.setOvourageId(cursor.getLong(cursor
				.getColumnIndex(COL_OVOURAGE_ID)));
		task.setPriority(cursor.getInt(cursor
				.getColumnIndex(COL_PRIORITY)));
		task.setEstimationTime(cursor.getFloat(cursor
				.getColumnIndex(COL_ESTIMATION_TIME)));

		return task;
	}
}
