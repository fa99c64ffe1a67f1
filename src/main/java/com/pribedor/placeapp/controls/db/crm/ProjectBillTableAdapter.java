/*
 * Maps bill objects to and from rows of a table reached through the app's content provider.
 * getInstance returns one shared instance that keeps the application context and sends every call
 * through its content resolver. add and addOrUpdate write every column from the bill's getters.
 * getById and the two list readers map rows through one private cursor helper, and clear empties
 * the table. Bills belong to a project through the project id column, and both list readers sort
 * by send date.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProjectBill;

import java.util.ArrayList;
import java.util.List;

public class ProjectBillTableAdapter {

    // Define database table
    public static final String TABLE_NAME = "project_bill";
    /**
     * Column names used by CREATE_TABLE, both write methods and the cursor mapping; a column added
     * here has to be added in all four places for a value to round-trip. The creator column is
     * filled from the bill's creator name.
     */
    public static String COL_ID = "id",
            COL_VALIDATE_DATE = "validateDate", // long
            COL_STATUS = "status",
            COL_CREATOR = "creator", // UserName
            COL_MONEY_UNIT = "moneyUnit",
            COL_CAT_NAME= "categoryName",
            COL_PAY_DATE = "payDate",//long
            COL_REF = "ref",
            COL_TRANSMITTER = "transmitter",
            COL_TRANSMITTER_ADDRESS = "transmitterAddress",
            COL_RECEIVER = "receiver",
            COL_RECEIVER_ADDRESS = "receiverAddress",
            COL_STRET = "stret",
            COL_CONDITION = "condition",

            COL_TOTAL_HT = "totalHT",
            COL_TOTAL_TTC = "totalTTC",
            COL_LANGUAGE_NAME = "languageName",
            COL_PAY_CONDITION = "payCondition",
            COL_EXTERNAL_CODE = "externalCode",

            COL_SEND_DATE = "sendDate",
            COL_RELANCE = "relanceNb",
            COL_TITLE = "title",
            COL_PROJECT_ID = "projectId",
            COL_CONTACT = "contactName";

    /**
     * The validate, pay and send dates are integer columns read back with getLong. The defaults of
     * 0 apply only when an insert leaves a column out, which add and addOrUpdate never do because
     * they put every column. IF NOT EXISTS means a table already on the device keeps its old set
     * of columns when this string changes.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key, "
            + COL_VALIDATE_DATE + " integer, "
            + COL_STATUS + " text, "
            + COL_CREATOR + " integer default 0, "
            + COL_MONEY_UNIT+" text, "
            + COL_CAT_NAME + " text, "
            + COL_PAY_DATE + " integer default 0, "
            + COL_REF+" text, "
            + COL_TRANSMITTER + " text, "
            + COL_TRANSMITTER_ADDRESS + " text, "
            + COL_RECEIVER  + " text, "
            + COL_RECEIVER_ADDRESS + " text, "
            + COL_STRET + " text, "
            + COL_CONDITION + " text, "

            + COL_TOTAL_HT+" text, "
            + COL_TOTAL_TTC+" text, "
            + COL_LANGUAGE_NAME+" text, "
            + COL_PAY_CONDITION+" text, "
            + COL_EXTERNAL_CODE+" text, "

            + COL_SEND_DATE+" integer default 0, "
            + COL_RELANCE + " integer default 0, "
            + COL_TITLE+" text, "
            + COL_PROJECT_ID + " integer default 0, "
            + COL_CONTACT+" text"

            + ")";


    private static ProjectBillTableAdapter mInstance = null;
    private Context mContext;


    private ProjectBillTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Creates the single instance lazily around the application context; the context passed on
     * later calls is not used.
     */
    public static ProjectBillTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProjectBillTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Builds one ContentValues per bill, in list order, and submits them all in a single
     * bulkInsert, returning the row count the provider reports. Its set of columns must match the
     * one in addOrUpdate.
     */
    public int add(List<ProjectBill> projectBillList){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValuesList = new ContentValues[projectBillList.size()];
        ProjectBill projectBill;
        ContentValues values;
        for (int i = 0; i < projectBillList.size();i++){
            projectBill = projectBillList.get(i);
            values = new ContentValues();
            values.put(COL_ID, projectBill.getId());
            values.put(COL_VALIDATE_DATE, projectBill.getValidateDate());
            values.put(COL_STATUS,projectBill.getStatus());
            values.put(COL_CREATOR,projectBill.getCreatorName());
            values.put(COL_MONEY_UNIT,projectBill.getMoneyUnit());
            values.put(COL_CAT_NAME,projectBill.getCategoryName());
            values.put(COL_PAY_DATE, projectBill.getPayDate());
            values.put(COL_REF,projectBill.getReference());
            values.put(COL_TRANSMITTER,projectBill.getTransmitterName());
            values.put(COL_TRANSMITTER_ADDRESS,projectBill.getTransmitterAddress());
            values.put(COL_RECEIVER,projectBill.getReceiverName());
            values.put(COL_RECEIVER_ADDRESS,projectBill.getReceiverAddress());
            values.put(COL_STRET,projectBill.getSiret());
            values.put(COL_CONDITION,projectBill.getCondition());

            // Send date is put before the totals here, out of schema order; ContentValues is keyed
            // by column name, so the order has no effect.
            values.put(COL_SEND_DATE, projectBill.getSendDate());
            values.put(COL_TOTAL_HT, projectBill.getTotalHT());
            values.put(COL_TOTAL_TTC,projectBill.getTotalTTC());
            values.put(COL_LANGUAGE_NAME,projectBill.getLanguageName());
            values.put(COL_PAY_CONDITION,projectBill.getPayCondition());
            values.put(COL_EXTERNAL_CODE,projectBill.getExternalCode());
            values.put(COL_RELANCE, projectBill.getRelanceNb());
            values.put(COL_TITLE,projectBill.getTitle());
            values.put(COL_PROJECT_ID, projectBill.getProjectId());
            values.put(COL_CONTACT,projectBill.getContactName());

            contentValuesList[i] = values;
        }
        int count = mContext.getContentResolver().bulkInsert(CONTENT_URI,contentValuesList);
        return count;
    }

    /**
     * Upsert by id: a query for the id column alone decides between update and insert. For a bill
     * with id 42, an existing row is overwritten through the selection "id=42"; otherwise a new
     * row carrying id 42 is inserted. Returns the bill's id.
     */
    public long addOrUpdate(ProjectBill projectBill){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME );
        ContentValues values = new ContentValues();
        values.put(COL_ID, projectBill.getId());
        values.put(COL_VALIDATE_DATE, projectBill.getValidateDate());
        values.put(COL_STATUS,projectBill.getStatus());
        values.put(COL_CREATOR,projectBill.getCreatorName());
        values.put(COL_MONEY_UNIT,projectBill.getMoneyUnit());
        values.put(COL_CAT_NAME,projectBill.getCategoryName());
        values.put(COL_PAY_DATE, projectBill.getPayDate());
        values.put(COL_REF,projectBill.getReference());
        values.put(COL_TRANSMITTER,projectBill.getTransmitterName());
        values.put(COL_TRANSMITTER_ADDRESS,projectBill.getTransmitterAddress());
        values.put(COL_RECEIVER,projectBill.getReceiverName());
        values.put(COL_RECEIVER_ADDRESS,projectBill.getReceiverAddress());
        values.put(COL_STRET,projectBill.getSiret());
        values.put(COL_CONDITION,projectBill.getCondition());
        values.put(COL_SEND_DATE, projectBill.getSendDate());
        values.put(COL_TOTAL_HT, projectBill.getTotalHT());
        values.put(COL_TOTAL_TTC,projectBill.getTotalTTC());
        values.put(COL_LANGUAGE_NAME,projectBill.getLanguageName());
        values.put(COL_PAY_CONDITION,projectBill.getPayCondition());
        values.put(COL_EXTERNAL_CODE,projectBill.getExternalCode());
        values.put(COL_RELANCE, projectBill.getRelanceNb());
        values.put(COL_TITLE,projectBill.getTitle());
        values.put(COL_PROJECT_ID, projectBill.getProjectId());
        values.put(COL_CONTACT,projectBill.getContactName());

        String[] col = {COL_ID};
        Cursor c = mContext.getContentResolver().query(CONTENT_URI, col, COL_ID + "=" + projectBill.getId(),
                null, null);
        if (c.moveToFirst()) {
            mContext.getContentResolver().update(CONTENT_URI, values, COL_ID + "=" + projectBill.getId(), null);
        } else {
            mContext.getContentResolver().insert(CONTENT_URI, values);
        }
        // The cursor serves only as an existence check and is closed after the write.
        c.close();
        return projectBill.getId();
    }

    /**
     * A null selection removes every bill; returns true only when at least one row was deleted.
     */
    public boolean clear(){
        int i;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        i = mContext.getContentResolver().delete(uri, null, null);
        return i > 0;
    }

    /**
     * Queries the full row so the mapper can find every column by name; returns null when no bill
     * has the id.
     */
    public ProjectBill getById(long id){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
        ProjectBill projectBill = null;
        if (cursor.moveToFirst()) {
            projectBill = getProjectBillByCursor(cursor);
        }
        cursor.close();
        return projectBill;
    }

    /**
     * Has no argument and no selection, so it returns every bill in the table, ordered by send
     * date ascending (the SQL default direction).
     */
    public ArrayList<ProjectBill> geByProjectId(){
        ArrayList<ProjectBill> projectBillList = new ArrayList<ProjectBill>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_SEND_DATE);
        // moveToNext starts before the first row, so each row is visited once; an empty result
        // skips the loop and gives an empty list.
        while (cursor.moveToNext()) {
            ProjectBill projectBill = getProjectBillByCursor(cursor);
            projectBillList.add(projectBill);
        }
        cursor.close();
        return projectBillList;
    }

    /**
     * Returns the bills whose project id equals the argument, ordered by send date ascending. For
     * example, projectId 3 builds the selection "projectId=3"; a project with no bills yields an
     * empty list.
     */
    public ArrayList<ProjectBill> getAll(long projectId){
        ArrayList<ProjectBill> projectBillList = new ArrayList<ProjectBill>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_PROJECT_ID + "=" + projectId, null,COL_SEND_DATE);
        while (cursor.moveToNext()) {
            ProjectBill projectBill = getProjectBillByCursor(cursor);
            projectBillList.add(projectBill);
        }
        cursor.close();
        return projectBillList;
    }
    /**
     * Maps the row at the cursor's current position; the caller moves and closes the cursor. Dates
     * and ids are read with getLong, the relance count with getInt, and most other columns as
     * strings.
     */
    private ProjectBill getProjectBillByCursor(final Cursor cursor){
        ProjectBill projectBill = new ProjectBill();
        projectBill.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        projectBill.setValidateDate(cursor.getLong(cursor.getColumnIndex(COL_VALIDATE_DATE)));
        projectBill.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
        projectBill.setCreatorName(cursor.getString(cursor.getColumnIndex(COL_CREATOR)));
        projectBill.setMoneyUnit(cursor.getString(cursor.getColumnIndex(COL_MONEY_UNIT)));
        projectBill.setCategoryName(cursor.getString(cursor.getColumnIndex(COL_CAT_NAME)));
        projectBill.setPayDate(cursor.getLong(cursor.getColumnIndex(COL_PAY_DATE)));
        projectBill.setReference(cursor.getString(cursor.getColumnIndex(COL_REF)));
        projectBill.setTransmitterName(cursor.getString(cursor.getColumnIndex(COL_TRANSMITTER)));
        projectBill.setTransmitterAddress(cursor.getString(cursor.getColumnIndex(COL_TRANSMITTER_ADDRESS)));
        projectBill.setReceiverName(cursor.getString(cursor.getColumnIndex(COL_RECEIVER)));
        projectBill.setReceiverAddress(cursor.getString(cursor.getColumnIndex(COL_RECEIVER_ADDRESS)));
        projectBill.setSiret(cursor.getString(cursor.getColumnIndex(COL_STRET)));
        projectBill.setCondition(cursor.getString(cursor.getColumnIndex(COL_CONDITION)));

        projectBill.setTotalHT(cursor.getString(cursor.getColumnIndex(COL_TOTAL_HT)));
        projectBill.setTotalTTC(cursor.getString(cursor.getColumnIndex(COL_TOTAL_TTC)));
        projectBill.setLanguageName(cursor.getString(cursor.getColumnIndex(COL_LANGUAGE_NAME)));
        projectBill.setPayCondition(cursor.getString(cursor.getColumnIndex(COL_PAY_CONDITION)));
        projectBill.setExternalCode(cursor.getString(cursor.getColumnIndex(COL_EXTERNAL_CODE)));
        projectBill.setSendDate(cursor.getLong(cursor.getColumnIndex(COL_SEND_DATE)));
        projectBill.setRelanceNb(cursor.getInt(cursor.getColumnIndex(COL_RELANCE)));
        projectBill.setTitle(cursor.getString(cursor.getColumnIndex(COL_TITLE)));
        projectBill.setProjectId(cursor.getLong(cursor.getColumnIndex(COL_PROJECT_ID)));
        projectBill.setContactName(cursor.getString(cursor.getColumnIndex(COL_CONTACT)));

        return projectBill;
    }


}
