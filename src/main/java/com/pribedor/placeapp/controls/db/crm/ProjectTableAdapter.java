/*
 * Reads and writes project rows through the content resolver, building each URI by appending the
 * table name to ContentProviderDB.CONTENT_URI. Writers flatten a Project into ContentValues. They
 * take company and contact fields from the linked objects when present and from the project's own
 * flat fields otherwise. Readers rebuild a Project from each cursor row, then attach company and
 * contact objects looked up through CompanyTableAdapter and ContactTableAdapter whenever the
 * stored id is non-zero. Projects saved by addOrUpdate with id 0 get negative ids, and
 * getProjectToSubmit later selects the negative-id rows.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectTableAdapter {

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static ProjectTableAdapter mInstance;	
	
	public final static String TABLE_NAME = "project";
	
	public static String COL_ID = "id";
	public static String COL_NAME = "name";
	public static String COL_DATE_BEGIN = "date_begin";
	public static String COL_STATUS = "status";
	public static String COL_STEP_ID = "step_id";
	public static String COL_PRIORITY_LEVEL = "priority_level";
	public static String COL_MANAGER = "manager";
	public static String COL_COMPANY_ID = "company_id";
	public static String COL_COMPANY_NAME = "company_name";
	public static String COL_CONTACT_ID = "contact_id";
	public static String COL_CONTACT_NAME = "contact_name";
	/**
	 * The column is named function_name, so queries must go through this constant rather than a
	 * guessed name.
	 */
	public static String COL_CONTACT_FUNCTION_NAME = "function_name";
	public static String COL_COMMENT = "comment";
	
	/**
	 * id is the integer primary key, so each project id appears at most once. The numeric link
	 * columns default to 0, which the readers treat as no linked company or contact.
	 */
	public static final String CREATE_TABLE = 
		    "CREATE TABLE IF NOT EXISTS "
		+ TABLE_NAME
		+ " ("
		+ COL_ID +" integer primary key, "
		+ COL_NAME +" text, "
		+ COL_DATE_BEGIN +" integer, "
		+ COL_STATUS +" integer default 0, "
		+ COL_STEP_ID +" integer default 0, "
		+ COL_PRIORITY_LEVEL +" integer default 0, "
		+ COL_MANAGER +" text, "
		+ COL_COMPANY_ID +" integer default 0, "
		+ COL_COMPANY_NAME +" text, "
		+ COL_CONTACT_ID +" integer default 0, "
		+ COL_CONTACT_NAME +" text, "
		+ COL_COMMENT +" text, "
		+ COL_CONTACT_FUNCTION_NAME +" text)";
	
	/**
	 * Application context set once in the constructor and used only to reach the content resolver.
	 */
	private Context mContext;
	
	//Constructor
	private ProjectTableAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Stores the application context so the shared instance does not hold on to the caller's
	 * context. Later calls ignore their argument and return the first instance.
	 */
	public static ProjectTableAdapter getInstance(Context context){
		if(mInstance == null)
			mInstance = new ProjectTableAdapter(context.getApplicationContext());
		
		return mInstance;			
	}
	
	/**
	 * Removes the row with this id; the id is concatenated into the selection rather than bound as
	 * an argument.
	 */
	public void delete(long id){
	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
	    mContext.getContentResolver().delete(uri, COL_ID+"="+id, null);
	}
	
	/**
	 * Repoints every project whose contact_id equals previousId. For example, previousId -3 and
	 * newId 812 rewrite all rows with contact_id -3 to 812. The cached contact_name and
	 * function_name columns are left as they were.
	 */
	public void updateContactId(long previousId, long newId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_CONTACT_ID, newId);
        mContext.getContentResolver().update(uri, values, COL_CONTACT_ID+"="+previousId, null);
	}
	
	/**
	 * Same as updateContactId but for company_id; the cached company_name column is not touched.
	 */
	public void updateCompanyId(long previousId, long newId){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put(COL_COMPANY_ID, newId);
        mContext.getContentResolver().update(uri, values, COL_COMPANY_ID+"="+previousId, null);
	}
	
	/**
	 * Builds one ContentValues per project in list order and sends them in a single bulkInsert.
	 * Unlike addOrUpdate, it neither assigns ids nor checks for existing rows, so each getId() is
	 * stored as is, including 0.
	 */
	public int add(List<Project> projects){
	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues[] tempValues = new ContentValues[projects.size()];
		for (int i=0; i< projects.size(); i++){
			final Project mProject = projects.get(i);
			ContentValues mValues = new ContentValues();
			mValues.put(COL_ID, mProject.getId());
			mValues.put(COL_NAME, mProject.getName());
			mValues.put(COL_DATE_BEGIN, mProject.getDateBegin());
			mValues.put(COL_STATUS, mProject.getStatus());
			mValues.put(COL_STEP_ID, mProject.getStepId());
			mValues.put(COL_PRIORITY_LEVEL, mProject.getPriorityLevel());
			mValues.put(COL_MANAGER, mProject.getManagerName());
			mValues.put(COL_COMMENT, mProject.getProjectComment());
			
			// A linked Company object takes precedence over the flat companyId and companyName
			// copied onto the project.
			if(mProject.getCompany()!=null){
				mValues.put(COL_COMPANY_ID, mProject.getCompany().getId());
				mValues.put(COL_COMPANY_NAME, mProject.getCompany().getName());
			}else{
				mValues.put(COL_COMPANY_ID, mProject.getCompanyId());
				mValues.put(COL_COMPANY_NAME, mProject.getCompanyName());
			}
			
			if(mProject.getContact()!=null){
				mValues.put(COL_CONTACT_ID, mProject.getContact().getId());
				mValues.put(COL_CONTACT_FUNCTION_NAME, mProject.getContact().getFunctionName());
				// The name is first and last name joined by one space, so "Ann" and "Lee" give
				// "Ann Lee". By Java string concatenation, a null part becomes the text "null".
				mValues.put(COL_CONTACT_NAME, mProject.getContact().getFirstName() + " " + mProject.getContact().getLastName());
			}else{
				mValues.put(COL_CONTACT_ID, mProject.getContactId());
				mValues.put(COL_CONTACT_FUNCTION_NAME, mProject.getFunctionName());
				// Without a contact object the flat contact name stored on the project is used.
				if(mProject.getContactName()!=null){
					mValues.put(COL_CONTACT_NAME, mProject.getContactName());
				}
			}
			
			tempValues[i] =  mValues;
		}
		// Returns the number of rows the resolver reports as inserted.
		return mContext.getContentResolver().bulkInsert(uri, tempValues);			
	}
	
	/**
	 * Writes one project and returns its id. An id of 0 marks a new local project, which receives
	 * a fresh negative id before insertion. A non-zero id is looked up, then updated if found or
	 * inserted with that id. The assigned id is also written back into the passed Project.
	 */
	public long addOrUpdate(Project mProject){
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues mValues = new ContentValues();
		mValues.put(COL_ID, mProject.getId());
		mValues.put(COL_NAME, mProject.getName());
		mValues.put(COL_DATE_BEGIN, mProject.getDateBegin());
		mValues.put(COL_STATUS, mProject.getStatus());
		mValues.put(COL_STEP_ID, mProject.getStepId());
		mValues.put(COL_PRIORITY_LEVEL, mProject.getPriorityLevel());
		mValues.put(COL_MANAGER, mProject.getManagerName());
		mValues.put(COL_COMMENT, mProject.getProjectComment());
		
		if(mProject.getCompany()!=null){
			mValues.put(COL_COMPANY_ID, mProject.getCompany().getId());
			mValues.put(COL_COMPANY_NAME, mProject.getCompany().getName());
		}else{
		    mValues.put(COL_COMPANY_ID, mProject.getCompanyId());
            mValues.put(COL_COMPANY_NAME, mProject.getCompanyName());
        }
		
		if(mProject.getContact()!=null){
			mValues.put(COL_CONTACT_ID, mProject.getContact().getId());
			mValues.put(COL_CONTACT_FUNCTION_NAME, mProject.getContact().getFunctionName());
			mValues.put(COL_CONTACT_NAME, mProject.getContact().getFirstName() + " " + mProject.getContact().getLastName());
		}else{
            mValues.put(COL_CONTACT_ID, mProject.getContactId());
            mValues.put(COL_CONTACT_FUNCTION_NAME, mProject.getFunctionName());
            if(mProject.getContactName()!=null){
                mValues.put(COL_CONTACT_NAME, mProject.getContactName());
            }
        }
		
		if(mProject.getId()==0){
			// New local projects get negative ids, below the current minimum
			Cursor c = mContext.getContentResolver().query(uri, new String[]{"min("+COL_ID+")"}, null, null, null);
			// If the smallest stored id is -4, the new id is -5. If the smallest is positive, e.g.
			// 17, the decrement gives 16, which is replaced by -1 so local ids stay negative.
			if(c.moveToFirst()){
				long id = c.getLong(0);
				id--;
				if(id>=0)
					id=-1;
				mProject.setId(id);
			}else{
				mProject.setId(-1);
			}
			c.close();
			// COL_ID was already put as 0 above; this overwrites it with the newly assigned id.
			mValues.put(COL_ID, mProject.getId());
			mContext.getContentResolver().insert(uri, mValues);
		}else{
			// The existence check by id decides between update and insert, so it only needs the id
			// column.
			Cursor c = mContext.getContentResolver().query(uri, new String[]{COL_ID}, COL_ID+"="+mProject.getId(), null, null);
			if(c.moveToFirst()){
				mContext.getContentResolver().update(uri, mValues, COL_ID+"="+mProject.getId(), null);
			}else{
				mContext.getContentResolver().insert(uri, mValues);
			}
			c.close();	
		}
		return mProject.getId();
	}
	
	/**
	 * Deletes every project row and reports whether at least one was removed, so an already empty
	 * table gives false.
	 */
	public boolean clear(){
	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		return mContext.getContentResolver().delete(uri, null, null)>0;
	}
	
	/**
	 * Returns all projects sorted by UPPER(name), which makes the order case-insensitive, each
	 * with its company and contact attached. Every non-zero link triggers a separate lookup in the
	 * other adapter, so n projects can cost up to 2n extra queries.
	 */
	public ArrayList<Project> getAll(){
		ArrayList<Project> projects = new ArrayList<Project>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, null, null, "UPPER("+COL_NAME+") ASC");
		while(c.moveToNext()){
			Project mProject = getProjectByCursor(c);
			// 0 is the column default meaning no company; negative local ids still trigger the
			// lookup.
			long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
			if(companyId!=0)
				mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
			if(contactId!=0)
				mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
			projects.add(mProject);
		}
		c.close();
		return projects;
	}
	
	/**
	 * Builds a comma-separated IN list from the statuses, e.g. {1, 3} gives "status IN(1, 3)", and
	 * sorts the matches by UPPER(name).
	 */
	public ArrayList<Project> getByStatus(int[] status){
		ArrayList<Project> projects = new ArrayList<Project>();
		String criteria = "";
		for(int st : status){
			// The first value is appended bare and later ones with a leading comma, so the list
			// has no trailing separator.
			if(criteria.length()>0)
				criteria += ", "+st;
			else
				criteria += st;
		}
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_STATUS+" IN("+criteria+")", null, "UPPER("+COL_NAME+") ASC");
		while(c.moveToNext()){
			Project mProject = getProjectByCursor(c);
			long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
			if(companyId!=0)
				mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
			if(contactId!=0)
				mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
			projects.add(mProject);
		}
		c.close();
		return projects;
	}
	
	/**
	 * Runs the same query as getProjectById: it matches the id column whatever its sign and
	 * returns null when no row has that id.
	 */
	public Project getProjectByServerId(long projectId){
	    Project mProject = null;
	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_ID+"="+projectId, null, null);
        if(c.moveToFirst()){
            mProject = getProjectByCursor(c);
            long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
            if(companyId!=0)
                mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
            long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
            if(contactId!=0)
                mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
        }
        c.close();
        return mProject;
	}
	
	/**
	 * Orders by the raw name column, which SQLite compares case-sensitively by default, unlike the
	 * UPPER(name) order of getAll and getByStatus.
	 */
	public ArrayList<Project> getProjectByProjectStepId(long projectStepId){
	    ArrayList<Project> projects = new ArrayList<Project>();
	    Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor c = mContext.getContentResolver().query(uri, null, COL_STEP_ID+"="+projectStepId, null, COL_NAME);
        while(c.moveToNext()){
            Project mProject = getProjectByCursor(c);
            long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
            if(companyId!=0)
                mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
            long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
            if(contactId!=0)
                mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
            projects.add(mProject);
        }
        c.close();
        return projects;
    }
	
	/**
	 * Like the one-argument version, limited to the projects of the given status.
	 */
	public ArrayList<Project> getProjectByProjectStepId(long projectStepId, int status){
        ArrayList<Project> projects = new ArrayList<Project>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The status is passed as a bound argument, while the step id is concatenated into the
        // selection.
        Cursor c = mContext.getContentResolver().query(uri, null, COL_STEP_ID+"="+projectStepId+" AND "+COL_STATUS+"=?", new String[]{String.valueOf(status)}, COL_NAME);
        while(c.moveToNext()){
            Project mProject = getProjectByCursor(c);
            long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
            if(companyId!=0)
                mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
            long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
            if(contactId!=0)
                mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
            projects.add(mProject);
        }
        c.close();
        return projects;
    }
	
	/**
	 * Returns the projects with exactly this status, ordered by the raw name column.
	 */
	public ArrayList<Project> getProjectByStatus(int status){
		ArrayList<Project> projects = new ArrayList<Project>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_STATUS+"="+status, null, COL_NAME);
		while(c.moveToNext()){
			Project mProject = getProjectByCursor(c);
			long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
			if(companyId!=0)
				mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
			if(contactId!=0)
				mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
			projects.add(mProject);
		}
		c.close();
		return projects;
	}
	
	/**
	 * Returns null when no row has this id; otherwise returns the project with its company and
	 * contact attached.
	 */
	public Project getProjectById(long projectId){
		Project mProject = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID+"="+projectId, null, null);
		if(c.moveToFirst()){
			mProject = getProjectByCursor(c);
			long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
			if(companyId!=0)
				mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
			if(contactId!=0)
				mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
		}
		c.close();
		return mProject;
	}
	
	public ArrayList<Project> getProjectByCompanyId(long companyId){
		ArrayList<Project> projects = new ArrayList<Project>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_COMPANY_ID+"="+companyId, null, null);
		while(c.moveToNext()){
			Project mProject = getProjectByCursor(c);
			// The company is looked up from the parameter without checking for 0, and the lookup
			// repeats for every matching row even though the company is the same each time.
			mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
			if(contactId!=0)
				mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
			projects.add(mProject);
		}
		c.close();
		return projects;
	}
	
	public ArrayList<Project> getProjectByContactId(long contactId){
		ArrayList<Project> projects = new ArrayList<Project>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_CONTACT_ID+"="+contactId, null, null);
		while(c.moveToNext()){
			Project mProject = getProjectByCursor(c);
			long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
			if(companyId!=0)
				mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			// The contact comes from the parameter, so the same lookup repeats once per matching
			// row.
			mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
			projects.add(mProject);
		}
		c.close();
		return projects;
	}
	
	/**
	 * Selects rows with negative ids, the range addOrUpdate assigns to projects saved with id 0.
	 */
	public ArrayList<Project> getProjectToSubmit(){
		ArrayList<Project> projects = new ArrayList<Project>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor c = mContext.getContentResolver().query(uri, null, COL_ID+"<0", null, null);
		while(c.moveToNext()){
			Project mProject = getProjectByCursor(c);
			long companyId = c.getLong(c.getColumnIndex(COL_COMPANY_ID));
			if(companyId!=0)
				mProject.setCompany(CompanyTableAdapter.getInstance(mContext).getById(companyId));
			long contactId = c.getLong(c.getColumnIndex(COL_CONTACT_ID));
			if(contactId!=0)
				mProject.setContact(ContactTableAdapter.getInstance(mContext).getContactById(contactId));
			projects.add(mProject);
		}
		c.close();
		return projects;
	}
	
	/**
	 * Copies the scalar columns of the current cursor row into a new Project, locating each column
	 * by name. Company and contact objects are left for the callers, which check the id columns
	 * before attaching them.
	 */
	private Project getProjectByCursor(Cursor c){
		Project mProject = new Project();
		mProject.setId(c.getLong(c.getColumnIndex(COL_ID)));
		mProject.setName(c.getString(c.getColumnIndex(COL_NAME)));
		mProject.setDateBegin(c.getLong(c.getColumnIndex(COL_DATE_BEGIN)));
		mProject.setStatus(c.getInt(c.getColumnIndex(COL_STATUS)));
		mProject.setStepId(c.getLong(c.getColumnIndex(COL_STEP_ID)));
		mProject.setPriorityLevel(c.getLong(c.getColumnIndex(COL_PRIORITY_LEVEL)));
		mProject.setManagerName(c.getString(c.getColumnIndex(COL_MANAGER)));
		mProject.setCompanyName(c.getString(c.getColumnIndex(COL_COMPANY_NAME)));
		mProject.setCompanyId(c.getLong(c.getColumnIndex(COL_COMPANY_ID)));
		mProject.setContactName(c.getString(c.getColumnIndex(COL_CONTACT_NAME)));
		mProject.setContactId(c.getLong(c.getColumnIndex(COL_CONTACT_ID)));
		mProject.setFunctionName(c.getString(c.getColumnIndex(COL_CONTACT_FUNCTION_NAME)));
		mProject.setProjectComment(c.getString(c.getColumnIndex(COL_COMMENT)));
		return mProject;
	}
}
