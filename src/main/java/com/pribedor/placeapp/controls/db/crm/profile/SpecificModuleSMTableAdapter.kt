/*
 * Stores and loads SpecificModuleSM records in the specific_module_sm table through the app's
 * content provider, with the same structure as the PL adapter but different columns. Each method
 * appends TABLE_NAME to ContentProviderDB.CONTENT_URI and goes through the stored context's
 * ContentResolver. add writes a batch, and clear and remove delete rows. getByUserId and getCount
 * read back one user's rows, which getModuleCursor maps to objects, and getInstance hands out one
 * shared adapter.
 */
package com.pribedor.placeapp.controls.db.crm.profile

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.pribedor.placeapp.objects.crm.SpecificModuleSM

/**
 * The constructor is private, so callers get the adapter through getInstance, which passes in the
 * application context.
 */
class SpecificModuleSMTableAdapter private constructor(private var context: Context) {

    companion object {
        @JvmStatic
        private var instance: SpecificModuleSMTableAdapter? = null

        /**
         * Creates the adapter when none exists yet and otherwise returns the existing one.
         */
        @JvmStatic
        fun getInstance(context: Context): SpecificModuleSMTableAdapter {
            if (instance == null) instance =
                SpecificModuleSMTableAdapter(context.applicationContext)
            return instance as SpecificModuleSMTableAdapter
        }

        const val TABLE_NAME = "specific_module_sm"
        const val COL_ID = "id"
        const val COL_USER_ID = "user_id"
        const val COL_DATE_EXAM = "date_exam"
        const val COL_DATE_LIMIT = "date_limit"
        const val COL_LABEL = "sm_label"
        const val COL_ETAT = "etat"
        /**
         * Six columns with no key constraint; the two dates are stored as integers and sm_label
         * and etat as text.
         */
        const val CREATE_TABLE =
            ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer, " + COL_USER_ID + " integer" + ", " + COL_DATE_EXAM + " integer, " + COL_DATE_LIMIT + " integer, " + COL_LABEL + " text, " + COL_ETAT + " text)")
    }

    fun add(items: List<SpecificModuleSM>): Int {
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Builds one ContentValues per module, keeping array positions aligned with list
        // positions.
        val values = arrayOfNulls<ContentValues>(items.size)
        val len = values.size
        for (i in 0 until len) {
            val module = items[i]
            val `val` = ContentValues()
            `val`.put(COL_ID, module.id)
            `val`.put(COL_USER_ID, module.userId)
            `val`.put(COL_LABEL, module.label)
            `val`.put(COL_ETAT, module.etat)
            `val`.put(COL_DATE_EXAM, module.dateExam)
            `val`.put(COL_DATE_LIMIT, module.dateLimit)
            values[i] = `val`
        }
        // Hands the whole array to the provider in one bulkInsert call and returns its
        // inserted-row count; an empty list sends an empty array.
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun getCount(userId: String): Int {
        var cursor: Cursor?
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Only the id column is requested because only the row count is returned; ordering by
        // date_exam does not change that count.
        cursor = context.contentResolver.query(
            uri, arrayOf(COL_ID),
            "$COL_USER_ID=?", arrayOf(userId), COL_DATE_EXAM
        )
        val count = cursor!!.count
        cursor.close()
        return count
    }

    fun clear(): Boolean {
        val uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Deletes every row and returns true only if at least one was removed.
        return context.contentResolver.delete(uri, null, null) > 0
    }

    fun remove(userId: Long): Boolean {
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        // The Long id is placed directly into the selection text, e.g. user_id=7.
        return context.contentResolver.delete(uri, "$COL_USER_ID=$userId", null) > 0

    }

    fun remove(userId: String): Boolean {
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        // The String id goes in as a selection argument for the ? placeholder.
        return context.contentResolver.delete(uri, "$COL_USER_ID=?", arrayOf(userId)) > 0

    }

    fun getByUserId(userId: Long): ArrayList<SpecificModuleSM> {
        val list = ArrayList<SpecificModuleSM>()
        var cursor: Cursor?
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Unlike the count query, results are ordered by sm_label ascending, so the list comes
        // back in label order.
        cursor = context.contentResolver.query(
            uri, null,
            "$COL_USER_ID=$userId", null, COL_LABEL
        )
        while (cursor!!.moveToNext()) list.add(
            getModuleCursor(
                cursor
            )
        )
        cursor.close()
        return list
    }

    fun getByUserId(userId: String): ArrayList<SpecificModuleSM> {
        val list = ArrayList<SpecificModuleSM>()
        var cursor: Cursor?
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Same query as the Long version, but the id is bound as an argument; no rows gives an
        // empty list.
        cursor = context.contentResolver.query(
            uri, null,
            "$COL_USER_ID=?", arrayOf(userId), COL_LABEL
        )
        while (cursor!!.moveToNext()) list.add(
            getModuleCursor(
                cursor
            )
        )
        cursor.close()
        return list
    }

    /**
     * Maps the current cursor row into a new SpecificModuleSM, finding each column by name; the
     * cursor must hold all six columns, as the null projections in getByUserId provide.
     */
    private fun getModuleCursor(cursor: Cursor): SpecificModuleSM {
        val module = SpecificModuleSM()
        module.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        module.userId = cursor.getLong(cursor.getColumnIndex(COL_USER_ID))
        module.label = cursor.getString(cursor.getColumnIndex(COL_LABEL))
        // etat is read with getLong, which turns the stored value into a number for the model's
        // field.
        module.etat = cursor.getLong(cursor.getColumnIndex(COL_ETAT))
        module.dateExam = cursor.getLong(cursor.getColumnIndex(COL_DATE_EXAM))
        module.dateLimit = cursor.getLong(cursor.getColumnIndex(COL_DATE_LIMIT))
        return module
    }
}
