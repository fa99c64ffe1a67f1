/*
 * Stores and reads SpecificModuleHS records in the specific_module_hs table through the app's
 * ContentResolver, addressing the table as ContentProviderDB.CONTENT_URI with the table name
 * appended. One shared instance, built on the application context, turns objects into
 * ContentValues in add and turns rows back into objects in getModuleCursor. Both do this by the
 * column constants in the companion, which CREATE_TABLE also uses for the schema. Reads return one
 * user's rows ordered by date_begin. Each method runs its own query or write and closes any cursor
 * before returning, so the context is the only state kept between calls.
 */
package com.pribedor.placeapp.controls.db.crm.profile

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

import com.pribedor.placeapp.objects.crm.SpecificModuleHS

import java.util.ArrayList

class SpecificModuleHSTableAdapter private constructor(private val context: Context) {

    companion object {
        /**
         * Built lazily on the first getInstance call and kept for the life of the process.
         */
        private var instance: SpecificModuleHSTableAdapter? = null



        @JvmStatic fun getInstance(context: Context) : SpecificModuleHSTableAdapter{
            if(instance == null){
                // The application context is stored instead of the caller's, so holding the
                // instance doesn't keep an Activity alive.
                instance = SpecificModuleHSTableAdapter(context.applicationContext)
            }
            return instance as SpecificModuleHSTableAdapter
        }

        //Table Name
        const val TABLE_NAME = "specific_module_hs"
        //Columns
        const val COL_ID                    = "id"
        const val COL_USER_ID               = "user_id"
        const val COL_EXTERNAL_ID           = "external_id"
        const val COL_NUM_SHN               = "num_shn"
        const val COL_PERIOD                = "hs_period"
        const val COL_IS_ACTIVATED          = "is_activated"
        const val COL_CLUB_NUMBER           = "club_number"
        const val COL_CLUB_NAME             = "club_name"
        const val COL_VILLE_CLUB_NAME       = "vile_club_name"
        const val COL_FEDERATION_CLUB_NAME  = "federation_club_name"
        const val COL_DISCIPLINE_CLUB_NAME  = "discipline_name"
        const val COL_POLE_NAME             = "pole_name"
        const val COL_CATEGORY_NAME         = "cat_name"
        const val COL_DATE_BEGIN            = "date_begin"
        const val COL_DATE_END              = "date_end"
        const val COL_ESTABLISHMENT_NAME    = "establishment_name"
        const val COL_JUSTIFICATION_NAME    = "justification_name"
        const val COL_REGION                = "region"

        /**
         * The club address columns follow the same pattern as those above: any column must appear
         * in CREATE_TABLE, add and getModuleCursor alike.
         */
        const val COL_CLUB_ADDRESS1         = "club_address1"
        const val COL_CLUB_ADDRESS2         = "club_address2"
        const val COL_CLUB_CP               = "club_cp"
        const val COL_CLUB_VILLE            = "club_ville"
        const val COL_CLUB_REGION           = "club_region"



        //Script to create table
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                " (" +
                COL_ID                      + " integer, " +
                COL_USER_ID                 + " integer, " +
                COL_EXTERNAL_ID             + " integer, " +
                COL_NUM_SHN                 + " integer, " +
                COL_PERIOD                  + " integer, " +
                COL_IS_ACTIVATED            + " integer, " +
                COL_CLUB_NUMBER             + " text, " +
                COL_CLUB_NAME               + " text, " +
                COL_VILLE_CLUB_NAME         + " text, " +
                COL_FEDERATION_CLUB_NAME    + " text, " +
                COL_DISCIPLINE_CLUB_NAME    + " text, " +
                COL_POLE_NAME               + " text, " +
                COL_CATEGORY_NAME           + " text, " +
                COL_DATE_BEGIN              + " integer, " +
                COL_DATE_END                + " integer, " +
                COL_ESTABLISHMENT_NAME      + " text, " +
                COL_JUSTIFICATION_NAME      + " text,"  +
                COL_REGION                  + " text,"  +
                COL_CLUB_ADDRESS1           + " text,"  +
                COL_CLUB_ADDRESS2           + " text,"  +
                COL_CLUB_CP                 + " text,"  +
                COL_CLUB_VILLE              + " text,"  +
                COL_CLUB_REGION             + " text)"
    }



    /**
     * Builds one ContentValues per item, in list order, and inserts them all in a single
     * bulkInsert call. The returned count is whatever the provider reports. An empty list makes a
     * zero-length array, so the loop doesn't run and bulkInsert gets no rows.
     */
    fun add(items : List<SpecificModuleHS>) : Int{
        //uri to this table
        val uriTemp : Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        //values to insert
        val vals = Array(items.size, { _ -> ContentValues() })

        for(i in 0..items.size-1){
            val item = items[i]
            vals[i].put(COL_ID                      , item.id)
            vals[i].put(COL_USER_ID                 , item.userId)
            vals[i].put(COL_EXTERNAL_ID             , item.externalId)
            vals[i].put(COL_NUM_SHN                 , item.numSHN)
            vals[i].put(COL_PERIOD                  , item.period)
            // Booleans are stored as 1 or 0. getModuleCursor reads back only 1 as true.
            vals[i].put(COL_IS_ACTIVATED            , if(item.isActivated) 1 else 0)
            vals[i].put(COL_CLUB_NUMBER             , item.clubNumber)
            vals[i].put(COL_CLUB_NAME               , item.clubName)
            vals[i].put(COL_VILLE_CLUB_NAME         , item.villeClubName)
            vals[i].put(COL_FEDERATION_CLUB_NAME    , item.federationName)
            vals[i].put(COL_DISCIPLINE_CLUB_NAME    , item.disciplineName)
            vals[i].put(COL_POLE_NAME               , item.poleName)
            vals[i].put(COL_CATEGORY_NAME           , item.categoryName)
            vals[i].put(COL_DATE_BEGIN              , item.dateBegin)
            vals[i].put(COL_DATE_END                , item.dateEnd)
            vals[i].put(COL_ESTABLISHMENT_NAME      , item.establishmentName)
            vals[i].put(COL_JUSTIFICATION_NAME      , item.justificationName)
            vals[i].put(COL_REGION                  , item.region)
            vals[i].put(COL_CLUB_ADDRESS1           , item.clubAddress1)
            vals[i].put(COL_CLUB_ADDRESS2           , item.clubAddress2)
            vals[i].put(COL_CLUB_CP                 , item.clubCP)
            vals[i].put(COL_CLUB_VILLE              , item.clubVille)
            vals[i].put(COL_CLUB_REGION             , item.regionClub)
        }

        //the number of inserted values
        return context.contentResolver.bulkInsert(uriTemp, vals);
    }

    /**
     * A null selection matches every row of every user. The result is true only when at least one
     * row was deleted, so clearing an already empty table returns false.
     */
    fun clear() : Boolean {
        //uri to this table
        val uriTemp : Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        //delete all
        return context.contentResolver.delete(uriTemp, null, null ) > 0
    }
    /**
     * The numeric id is written straight into the selection text, while the String overload below
     * passes it as a bound argument. Both return false when the user had no rows.
     */
    fun remove(userId : Long) : Boolean {
        //uri to this table
        val uriTemp : Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        //delete entries of the user
        return context.contentResolver.delete(uriTemp, COL_USER_ID + "=" + userId, null) > 0
    }

    fun remove(userId : String) : Boolean {
        //uri to this table
        val uriTemp : Uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        //delete entries of the user
        return context.contentResolver.delete(uriTemp, COL_USER_ID + "=?", arrayOf(userId)) > 0
    }

    /**
     * Queries only the id column, since just the row count is needed. The sort by date_begin
     * doesn't change the count. The !! throws if the provider returns a null cursor.
     */
    fun getCount(userId : String) : Int {
        //uri to this table
        val uriTemp = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)
        //columns to select
        val cols = arrayOf(COL_ID)

        //query to get entries
        val cursor = context.contentResolver.query(uriTemp, cols, COL_USER_ID + "=?", arrayOf(userId), COL_DATE_BEGIN)!!
        //count entries
        val count = cursor.count

        //close cursor
        cursor.close()

        return count
    }
    /**
     * Returns the user's rows as objects sorted ascending by date_begin, or an empty list when
     * none match. The null projection fetches every column, which getModuleCursor needs.
     */
    fun getByUserId(userId : Long) : ArrayList<SpecificModuleHS> {
        //list of modules to be returned
        val list = ArrayList<SpecificModuleHS>()

        //uri to this table
        val uriTemp = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        //query to get entries
        val cursor = context.contentResolver.query(uriTemp, null, COL_USER_ID + "=" + userId, null, COL_DATE_BEGIN)
        //fill list of modules
        while(cursor!!.moveToNext()){
            // getModuleCursor reads the row the cursor currently points at, so it is called only
            // after moveToNext has returned true.
            list.add(getModuleCursor(cursor))
        }

        //close cursor
        cursor.close()


        return list
    }
    /**
     * Same as the Long overload, except that the id is bound as a selection argument instead of
     * being written into the SQL text.
     */
    fun getByUserId(userId : String) : ArrayList<SpecificModuleHS> {
        //list of modules to be returned
        val list = ArrayList<SpecificModuleHS>()

        //uri to this table
        val uriTemp = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME)

        //query to get entries
        val cursor = context.contentResolver.query(uriTemp, null, COL_USER_ID + "=?", arrayOf(userId), COL_DATE_BEGIN)
        //fill list of modules
        while(cursor!!.moveToNext()){
            list.add(getModuleCursor(cursor))
        }

        //close cursor
        cursor.close()


        return list
    }

    /**
     * Maps the cursor's current row to a new object, looking each column up by name so the column
     * order in the result doesn't matter. A column missing from the projection gives index -1, and
     * reading it fails. With SQLite, a null integer column reads as 0 and a null text column reads
     * as null.
     */
    private fun getModuleCursor(cursor : Cursor) : SpecificModuleHS {
        val module = SpecificModuleHS()
        module.id                   = cursor.getLong(cursor.getColumnIndex(COL_ID))
        module.userId               = cursor.getLong(cursor.getColumnIndex(COL_USER_ID))
        module.externalId           = cursor.getLong(cursor.getColumnIndex(COL_EXTERNAL_ID))
        module.numSHN               = cursor.getLong(cursor.getColumnIndex(COL_NUM_SHN))
        module.period               = cursor.getLong(cursor.getColumnIndex(COL_PERIOD))
        // Any stored value other than 1, including 0 or a null read as 0, gives false.
        module.isActivated          = cursor.getInt(cursor.getColumnIndex(COL_IS_ACTIVATED)) == 1
        module.clubNumber           = cursor.getString(cursor.getColumnIndex(COL_CLUB_NUMBER))
        module.clubName             = cursor.getString(cursor.getColumnIndex(COL_CLUB_NAME))
        module.federationName       = cursor.getString(cursor.getColumnIndex(COL_FEDERATION_CLUB_NAME))
        module.disciplineName       = cursor.getString(cursor.getColumnIndex(COL_DISCIPLINE_CLUB_NAME))
        module.poleName             = cursor.getString(cursor.getColumnIndex(COL_POLE_NAME))
        module.categoryName         = cursor.getString(cursor.getColumnIndex(COL_CATEGORY_NAME))
        module.dateBegin            = cursor.getLong(cursor.getColumnIndex(COL_DATE_BEGIN))
        module.dateEnd              = cursor.getLong(cursor.getColumnIndex(COL_DATE_END))
        module.establishmentName    = cursor.getString(cursor.getColumnIndex(COL_ESTABLISHMENT_NAME))
        module.justificationName    = cursor.getString(cursor.getColumnIndex(COL_JUSTIFICATION_NAME))
        module.villeClubName        = cursor.getString(cursor.getColumnIndex(COL_VILLE_CLUB_NAME))
        module.region               = cursor.getString(cursor.getColumnIndex(COL_REGION))
        module.clubAddress1         = cursor.getString(cursor.getColumnIndex(COL_CLUB_ADDRESS1))
        module.clubAddress2         = cursor.getString(cursor.getColumnIndex(COL_CLUB_ADDRESS2))
        module.clubCP               = cursor.getString(cursor.getColumnIndex(COL_CLUB_CP))
        module.clubVille            = cursor.getString(cursor.getColumnIndex(COL_CLUB_VILLE))
        module.regionClub           = cursor.getString(cursor.getColumnIndex(COL_CLUB_REGION))

        return module
    }
}
