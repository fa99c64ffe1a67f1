/*
 * Saves and loads the data repository answers of time sheet questions through the app's content
 * provider. The two add methods turn DRAnswer objects into rows through toValues: one stores
 * answers exactly as received, the other first stamps one question's answers with a given form id
 * and ref id. Reads go through query, which rebuilds each row with getDRAnswerFromCursor and
 * returns the answers keyed by column name. The remove methods delete either a whole time sheet or
 * one question of it, and every call uses the uri built once at construction.
 */
package com.pribedor.placeapp.controls.db.crm.profile

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.pribedor.placeapp.objects.crm.DRAnswer

import java.util.HashMap

/**
 * Table adapter for ts_dr_answer, the data repository answers of the time sheets. Rows are grouped
 * by the time sheet's response id (form_id) and by the question's ref id or question id; the table
 * itself is created by ContentProviderDB.
 */
class TSDRAnswerTableAdapter private constructor(private val context: Context) {

    companion object {
        private var instance: TSDRAnswerTableAdapter? = null

        /**
         * Only the application context is kept, so the shared adapter never holds a caller's
         * activity; the first call fixes it.
         */
        @JvmStatic fun getInstance(context: Context) : TSDRAnswerTableAdapter {
            if (instance == null) {
                instance = TSDRAnswerTableAdapter(context.applicationContext)
            }
            return instance as TSDRAnswerTableAdapter
        }

        //Table Name
        const val TABLE_NAME = "ts_dr_answer"
        //Columns
        const val COL_RESPONSE_QUEST_ID     = "response_quest_id"
        const val COL_QUEST_ID              = "quest_id"
        const val COL_FORM_ID               = "form_id"
        const val COL_COLUMN_NAME           = "column_name"
        const val COL_COLUMN_DISPLAY_NAME   = "display_name"
        const val COL_VALUE                 = "data_value"
        const val COL_PERCENT               = "percentage"
        const val COL_TRIGGER               = "is_trigger"
        const val COL_REF_ID                = "ref_id"
        const val COL_DEFAULT_VALUE         = "default_value"
    }

    private val uri: Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

    /**
     * Stores the answers read from the server; each keeps its own response id, question id and
     * ref id.
     */
    fun add(list: List<DRAnswer>): Int {
        // Rows are built in list order, and the two question ids are put on top of the common
        // columns that toValues fills.
        val values = Array(list.size) { i ->
            val answer = list[i]
            toValues(answer, answer.savedFormId, answer.refId).apply {
                put(COL_RESPONSE_QUEST_ID, answer.responseQuestId)
                put(COL_QUEST_ID, answer.questId)
            }
        }
        return context.contentResolver.bulkInsert(uri, values)
    }

    /**
     * Stores the answers of one question of a time sheet, under its response id and ref id.
     */
    fun add(answerMap: Map<String, DRAnswer>, formId: Long, refId: Long): Int {
        // The answers in the map are changed in place, so after this call each carries the form id
        // and ref id it was saved under. Rows from this method get no question id or response
        // question id from it; getByRefId, which filters on form id and ref id only, is the lookup
        // that matches what is written here.
        val values = answerMap.values.map { answer ->
            answer.refId = refId
            answer.savedFormId = formId
            toValues(answer, formId, refId)
        }.toTypedArray()
        return context.contentResolver.bulkInsert(uri, values)
    }

    fun remove(formId: String): Boolean {
        // Deletes every answer of the time sheet whatever its ref id; true only if at least one
        // row went.
        return context.contentResolver.delete(uri, "$COL_FORM_ID=?", arrayOf(formId)) > 0
    }

    fun remove(formId: Long, refId: Long): Boolean {
        // Deletes one question's answers and leaves the other questions of the same time sheet in
        // place.
        return context.contentResolver.delete(uri, "$COL_FORM_ID=? AND $COL_REF_ID=?",
                arrayOf(formId.toString(), refId.toString())) > 0
    }

    /**
     * Answers keyed by column name; the last row read wins for a repeated name.
     */
    fun getByRefId(formId: Long, refId: Long): Map<String, DRAnswer> {
        return query("$COL_FORM_ID=? AND $COL_REF_ID=?", arrayOf(formId.toString(), refId.toString()))
    }

    fun getByResponseId(formId: String, questId: String): Map<String, DRAnswer> {
        return query("$COL_FORM_ID=? AND $COL_QUEST_ID=?", arrayOf(formId, questId))
    }

    private fun query(selection: String, args: Array<String>): Map<String, DRAnswer> {
        val map = HashMap<String, DRAnswer>()
        // A null cursor from the provider gives an empty map rather than an exception.
        val cursor = context.contentResolver.query(uri, null, selection, args, null) ?: return map
        while (cursor.moveToNext()) {
            val answer = getDRAnswerFromCursor(cursor)
            map[answer.columnName] = answer
        }
        cursor.close()
        return map
    }

    private fun toValues(answer: DRAnswer, formId: Long, refId: Long): ContentValues {
        val values = ContentValues()
        values.put(COL_FORM_ID, formId)
        values.put(COL_REF_ID, refId)
        values.put(COL_COLUMN_NAME, answer.columnName)
        values.put(COL_COLUMN_DISPLAY_NAME, answer.columnDisplayName)
        values.put(COL_VALUE, answer.value)
        values.put(COL_DEFAULT_VALUE, answer.defaultValue)
        values.put(COL_PERCENT, answer.percent)
        // The flag is stored as 1 or 0, and getDRAnswerFromCursor treats only 1 as true when
        // reading it back.
        values.put(COL_TRIGGER, if (answer.isTrigger) 1 else 0)
        return values
    }

    private fun getDRAnswerFromCursor(c: Cursor): DRAnswer {
        val answer = DRAnswer()
        // getColumnIndexOrThrow makes a missing column throw IllegalArgumentException instead of
        // reading at index -1.
        answer.responseQuestId = c.getLong(c.getColumnIndexOrThrow(COL_RESPONSE_QUEST_ID))
        answer.questId = c.getLong(c.getColumnIndexOrThrow(COL_QUEST_ID))
        answer.savedFormId = c.getLong(c.getColumnIndexOrThrow(COL_FORM_ID))
        answer.refId = c.getLong(c.getColumnIndexOrThrow(COL_REF_ID))
        answer.columnName = c.getString(c.getColumnIndexOrThrow(COL_COLUMN_NAME))
        answer.columnDisplayName = c.getString(c.getColumnIndexOrThrow(COL_COLUMN_DISPLAY_NAME))
        answer.value = c.getString(c.getColumnIndexOrThrow(COL_VALUE))
        answer.defaultValue = c.getString(c.getColumnIndexOrThrow(COL_DEFAULT_VALUE))
        answer.percent = c.getDouble(c.getColumnIndexOrThrow(COL_PERCENT))
        answer.isTrigger = c.getInt(c.getColumnIndexOrThrow(COL_TRIGGER)) == 1
        return answer
    }
}
