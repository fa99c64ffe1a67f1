/*
 * Maps bill line objects to rows of a table reached through the app's content provider, and maps
 * rows back to objects. getInstance hands out one shared instance that keeps the application
 * context, and every call goes through that context's content resolver. The write methods build
 * ContentValues from the line's getters, either in bulk or as a single upsert by id. The readers
 * map cursor rows through one private helper, and clear empties the table. The quote id column
 * holds the line's bill id, which links each line to its parent bill.
 */
package com.pribedor.placeapp.controls.db.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.objects.crm.ProjectBillLine;

import java.util.ArrayList;
import java.util.List;

public class ProjectBillLineTableAdapter {

    // Define database table
    public static final String TABLE_NAME = "project_bill_line";
    /**
     * Column names shared by CREATE_TABLE, both write methods and the cursor mapping, so a renamed
     * or added column must change in all of them.
     */
    public static String COL_ID = "id",
            COL_QUOTE_ID = "quoteId",
            COL_NAME = "name",
            COL_PRICE_UNIT = "priceUnit",
            COL_TAX = "tax",
            COL_PRICE_FINAL = "priceFinal",
            COL_QUANTITY = "quantity";
    /**
     * Because of IF NOT EXISTS, a table that already exists is left as is, so columns added to
     * this string do not reach a table already created on a device. Unit price, final price and
     * quantity are text columns; tax is an integer column.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COL_ID + " integer primary key, "
            + COL_QUOTE_ID + " integer, "
            +COL_NAME+" text, "
            + COL_PRICE_UNIT + " text, "
            + COL_TAX + " integer, "
            + COL_PRICE_FINAL + " text, "
            + COL_QUANTITY + " text"


            + ")";


    private static ProjectBillLineTableAdapter mInstance = null;
    private Context mContext;


    private ProjectBillLineTableAdapter(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance lazily on the first call and keeps the application context, not the one
     * passed in; contexts given on later calls are ignored.
     */
    public static ProjectBillLineTableAdapter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ProjectBillLineTableAdapter(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Builds one ContentValues per line, in list order, and sends the whole array in a single
     * bulkInsert. Returns the row count the provider reports; an empty list sends an empty array.
     */
    public int add(List<ProjectBillLine> projectBillLineList){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] contentValuesList = new ContentValues[projectBillLineList.size()];
        ProjectBillLine projectBillLine;
        ContentValues values;
        for (int i = 0; i < projectBillLineList.size();i++){
            projectBillLine = projectBillLineList.get(i);
            values = new ContentValues();
            values.put(COL_ID, projectBillLine.getId());
            values.put(COL_QUOTE_ID, projectBillLine.getBillId());
            values.put(COL_PRICE_UNIT,projectBillLine.getPriceUnit());
            values.put(COL_NAME,projectBillLine.getName());
            values.put(COL_TAX,projectBillLine.getTax());
            values.put(COL_PRICE_FINAL,projectBillLine.getPriceFinal());
            values.put(COL_QUANTITY,projectBillLine.getQuantity());
            contentValuesList[i] = values;
        }
        int count = mContext.getContentResolver().bulkInsert(CONTENT_URI,contentValuesList);
        return count;
    }

    /**
     * Upsert keyed on id: a query that projects only the id column checks whether the row exists,
     * then the row is either updated in place or inserted with the same explicit id. For id 7 the
     * selection is "id=7". Returns the object's own id, not a value from the provider.
     */
    public long addOrUpdate(ProjectBillLine projectBillLine){
        Uri CONTENT_URI = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME );
        ContentValues values = new ContentValues();
        values.put(COL_ID, projectBillLine.getId());
        values.put(COL_QUOTE_ID, projectBillLine.getBillId());
        values.put(COL_PRICE_UNIT,projectBillLine.getPriceUnit());
        values.put(COL_NAME,projectBillLine.getName());
        values.put(COL_TAX,projectBillLine.getTax());
        values.put(COL_PRICE_FINAL,projectBillLine.getPriceFinal());
        values.put(COL_QUANTITY,projectBillLine.getQuantity());

        String[] col = {COL_ID};
        Cursor c = mContext.getContentResolver().query(CONTENT_URI, col, COL_ID + "=" + projectBillLine.getId(),
                null, null);
        if (c.moveToFirst()) {
            mContext.getContentResolver().update(CONTENT_URI, values, COL_ID + "=" + projectBillLine.getId(), null);
        } else {
            mContext.getContentResolver().insert(CONTENT_URI, values);
        }
        c.close();
        return projectBillLine.getId();
    }

    /**
     * A null selection deletes every row; the result is false when the table was already empty.
     */
    public boolean clear(){
        int i;
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        i = mContext.getContentResolver().delete(uri, null, null);
        return i > 0;
    }

    /**
     * Queries all columns because the mapper looks each column up by name, then maps only the
     * first row; returns null when no row has that id.
     */
    public ProjectBillLine getById(long id){
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_ID + "=" + id, null, null);
        ProjectBillLine projectBillLine = null;
        if (cursor.moveToFirst()) {
            projectBillLine = getProjectBillLineByCursor(cursor);
        }
        cursor.close();
        return projectBillLine;
    }

    /**
     * Returns the lines of one bill, matched on the quote id column and sorted by the upper-cased
     * name, so "apple" and "Apple" sort together ahead of "Banana".
     */
    public ArrayList<ProjectBillLine> getProjectBillLineByQuoteId(long quoteId){
        ArrayList<ProjectBillLine> projectBillLines = new ArrayList<ProjectBillLine>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, COL_QUOTE_ID + "=" + quoteId, null, "UPPER(" + COL_NAME + ") ASC");
        while (cursor.moveToNext()) {
            ProjectBillLine projectBillLine = getProjectBillLineByCursor(cursor);
            projectBillLines.add(projectBillLine);
        }
        cursor.close();
        return projectBillLines;
    }

    /**
     * Reads the row at the cursor's current position; the caller moves and closes the cursor. The
     * bill id is taken from the quote id column.
     */
    private ProjectBillLine getProjectBillLineByCursor(final Cursor cursor){
        ProjectBillLine projectBillLine = new ProjectBillLine();
        projectBillLine.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        projectBillLine.setBillId(cursor.getLong(cursor.getColumnIndex(COL_QUOTE_ID)));
        projectBillLine.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        projectBillLine.setPriceUnit(cursor.getString(cursor.getColumnIndex(COL_PRICE_UNIT)));
        projectBillLine.setTax(cursor.getString(cursor.getColumnIndex(COL_TAX)));
        projectBillLine.setPriceFinal(cursor.getString(cursor.getColumnIndex(COL_PRICE_FINAL)));
        projectBillLine.setQuantity(cursor.getString(cursor.getColumnIndex(COL_QUANTITY)));

        return projectBillLine;
    }
}
