/*
 * Reads and writes rows of the specific_module_ps table through the app's content provider,
 * turning each SpecificModulePL into one row and back. Every operation builds the table URI by
 * appending TABLE_NAME to ContentProviderDB.CONTENT_URI, then calls the ContentResolver of the
 * stored context. add, clear and remove change data; all, getByUserId and getCount read it.
 * getModuleCursor turns the cursor's current row into an object. One shared instance comes from
 * getInstance, and CREATE_TABLE gives the schema whose column names every query uses.
 */
package com.pribedor.placeapp.controls.db.crm.profile

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.pribedor.placeapp.objects.crm.SpecificModulePL

/**
 * Holds the application context passed in by getInstance; with the constructor private, instances
 * come only from the companion.
 */
class SpecificModulePLTableAdapter private constructor(private var context: Context) {
    fun add(items: List<SpecificModulePL>): Int {
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Makes one ContentValues per item, in list order, so array index i holds list item i; an
        // empty list gives an empty array.
        val values = arrayOfNulls<ContentValues>(items.size)
        val len = values.size
        for (i in 0 until len) {
            val module = items[i]
            val `val` = ContentValues()
            `val`.put(COL_ID, module.id)
            `val`.put(COL_USER_ID, module.userId)
            `val`.put(COL_NAME, module.name)
            `val`.put(COL_RANG, module.rang)
            `val`.put(COL_DATE, module.date)
            `val`.put(COL_EDITION, module.edition)
            `val`.put(COL_COMPETITION, module.competition)
            values[i] = `val`
        }
        // Returns the number of rows the provider reports inserted, e.g. 3 for a three-item list
        // when every insert succeeds.
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun clear(): Boolean {
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // A null selection matches every row; the result is true only when at least one row was
        // deleted, so clearing an empty table returns false.
        return context.contentResolver.delete(uri, null, null) > 0
    }

    fun remove(userId: Long): Boolean {
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        // The numeric id is written straight into the selection text, e.g. user_id=42, with no
        // bound arguments.
        return context.contentResolver.delete(uri, COL_USER_ID + "=" + userId, null) > 0

    }

    fun remove(userId: String): Boolean {
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        // The id is bound to the ? placeholder instead of being placed in the SQL text.
        return context.contentResolver.delete(uri, "$COL_USER_ID=?", arrayOf(userId)) > 0

    }

    val all: ArrayList<SpecificModulePL>
        get() {
            val list = ArrayList<SpecificModulePL>()
            var cursor: Cursor?
            val uri =
                Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
            // Queries all columns with no filter, sorted by ps_date ascending, so the returned
            // list keeps that order.
            cursor = context.contentResolver.query(
                uri, null,
                null, null, COL_DATE
            )
            // The cursor starts before the first row, so each row is read once, and an empty
            // result leaves the list empty.
            while (cursor!!.moveToNext()) list.add(
                getModuleCursor(
                    cursor
                )
            )
            cursor.close()
            return list
        }

    fun getByUserId(userId: Long): ArrayList<SpecificModulePL> {
        val list = ArrayList<SpecificModulePL>()
        var cursor: Cursor?
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        cursor = context.contentResolver.query(
            uri, null,
            "$COL_USER_ID=$userId", null, COL_DATE
        )
        while (cursor!!.moveToNext()) list.add(
            getModuleCursor(
                cursor
            )
        )
        cursor.close()
        return list
    }

    fun getCount(userId: String): Int {
        var cursor: Cursor?
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        // Fetches only the id column because only the row count is used; the sort order has no
        // effect on the count.
        cursor = context.contentResolver.query(
            uri, arrayOf(COL_ID),
            "$COL_USER_ID=?", arrayOf(userId), COL_DATE
        )
        val count = cursor!!.count
        cursor.close()
        return count
    }

    fun getByUserId(userId: String): ArrayList<SpecificModulePL> {
        val list = ArrayList<SpecificModulePL>()
        val cursor: Cursor?
        val uri =
            Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        cursor = context.contentResolver.query(
            uri, null,
            "$COL_USER_ID=?", arrayOf(userId), COL_DATE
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
     * Looks up each column index by name on the current row, so any projection that contains all
     * seven columns works, such as the null projection the list queries use.
     */
    private fun getModuleCursor(cursor: Cursor): SpecificModulePL {
        val module = SpecificModulePL()
        module.id = cursor.getLong(cursor.getColumnIndex(COL_ID))
        module.userId = cursor.getLong(cursor.getColumnIndex(COL_USER_ID))
        module.name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        module.rang = cursor.getLong(cursor.getColumnIndex(COL_RANG))
        module.date = cursor.getLong(cursor.getColumnIndex(COL_DATE))
        module.edition = cursor.getString(cursor.getColumnIndex(COL_EDITION))
        module.competition = cursor.getString(cursor.getColumnIndex(COL_COMPETITION))
        return module
    }

    companion object {
        @JvmStatic
        private var instance: SpecificModulePLTableAdapter? = null

        /**
         * Builds the adapter on the first call and returns that same one afterwards; it keeps the
         * application context, not the caller's, so the stored context outlives any single screen.
         */
        @JvmStatic
        fun getInstance(context: Context): SpecificModulePLTableAdapter {
            if (instance == null) instance =
                SpecificModulePLTableAdapter(context.applicationContext)
            return instance as SpecificModulePLTableAdapter
        }

        const val TABLE_NAME = "specific_module_ps"
        const val COL_ID = "id"
        const val COL_USER_ID = "user_id"
        const val COL_NAME = "name"
        const val COL_RANG = "rang"
        const val COL_DATE = "ps_date"
        const val COL_EDITION = "edition"
        const val COL_COMPETITION = "competition"
        /**
         * No primary key or unique constraint is declared, so the table itself accepts several
         * rows with the same id; ps_date and rang are integer columns.
         */
        const val CREATE_TABLE =
            ("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COL_ID + " integer, " + COL_USER_ID + " integer" + ", " + COL_NAME + " text" + ", " + COL_RANG + " integer, "
                    + COL_DATE + " integer, " + COL_EDITION + " text, " + COL_COMPETITION + " text)")
    }
}
