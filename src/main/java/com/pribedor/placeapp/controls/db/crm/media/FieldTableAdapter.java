/*
 * Stores media field definitions (id, name, type and display order) in media_fields through
 * ContentProviderDB and reads them back sorted by field_order. getAllWithResponse pairs each field
 * with the answer recorded for a given sequence, fetched from SequenceFieldTableAdapter one field
 * at a time. The result is the field definitions plus the per-sequence responses. One shared
 * instance is built on the application context.
 */
package com.pribedor.placeapp.controls.db.crm.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pribedor.placeapp.application.IApplication;
import com.pribedor.placeapp.objects.crm.MediaField;

import java.util.ArrayList;
import java.util.List;

public class FieldTableAdapter
{
    private Context mContext;
    private static FieldTableAdapter mInstance = null;

    public static FieldTableAdapter getInstance(Context context)
    {
        if (mInstance == null) mInstance = new FieldTableAdapter(context.getApplicationContext());
        return mInstance;
    }

    private FieldTableAdapter(Context context)
    {
        mContext = context;
    }

    /**
     * In CREATE_TABLE, field_order comes before field_type, which is the reverse of the order
     * declared here. Rows are read by column name, so this ordering has no effect.
     */
    public static String COL_ID = "item_id", COL_NAME = "name", COL_TYPE = "field_type", COL_ORDER = "field_order";

    public static final String TABLE_NAME = "media_fields",
            CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer primary key," + COL_NAME + " text, " + COL_ORDER + " integer, " + COL_TYPE + " text)";

    /**
     * All fields are sent in one bulkInsert transaction. An existing item_id is overwritten
     * through replace-on-conflict. The method returns the provider's count, which is 0 when any
     * insert threw.
     */
    public int add(List<MediaField> mediaFields)
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues[] values = new ContentValues[mediaFields.size()];

        for (int i = 0; i < mediaFields.size(); i++)
        {
            MediaField field = mediaFields.get(i);
            ContentValues value = new ContentValues();
            value.put(COL_NAME, field.getName());
            value.put(COL_ID, field.getId());
            value.put(COL_TYPE, field.getType());
            value.put(COL_ORDER, field.getOrder());
            values[i] = value;
        }

        return mContext.getContentResolver().bulkInsert(uri, values);
    }

    public boolean clear()
    {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int rowsDeleted = mContext.getContentResolver().delete(uri, null, null);
        return (rowsDeleted > 0);
    }

    public ArrayList<MediaField> getAll()
    {
        ArrayList<MediaField> mediaFields = new ArrayList<MediaField>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The sort is ascending on field_order. SQLite returns fields that share an order value in
        // no defined sequence.
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_ORDER);

        while (cursor.moveToNext())
        {
            MediaField mediaField = getMediaFieldFromCursor(cursor);
            mediaFields.add(mediaField);
        }

        cursor.close();
        return mediaFields;
    }

    /**
     * Runs one extra lookup per field, so N fields cost N + 1 queries. The response lookup gets
     * its adapter from the IApplication instance, not from mContext. Fields keep the same
     * field_order sorting as getAll.
     */
    public ArrayList<MediaField> getAllWithResponse(long sequenceId)
    {
        ArrayList<MediaField> mediaFields = new ArrayList<MediaField>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, COL_ORDER);

        while (cursor.moveToNext())
        {
            MediaField mediaField = getMediaFieldFromCursor(cursor);
            String response = SequenceFieldTableAdapter.getInstance(IApplication.getInstance()).getResponse(sequenceId, mediaField.getId());
            mediaField.setResponse(response);
            mediaFields.add(mediaField);
        }

        cursor.close();
        return mediaFields;
    }

    /**
     * Maps each value by column name. The id and order are read as long and the name and type as
     * text.
     */
    private MediaField getMediaFieldFromCursor(Cursor cursor)
    {
        MediaField mediaField = new MediaField();
        mediaField.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
        mediaField.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        mediaField.setOrder(cursor.getLong(cursor.getColumnIndex(COL_ORDER)));
        mediaField.setType(cursor.getString(cursor.getColumnIndex(COL_TYPE)));

        return mediaField;
    }
}
