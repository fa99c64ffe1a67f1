/*
 * Stores one latitude/longitude pair per type id in a private SharedPreferences file, as "lat,lng"
 * text under the id's decimal string. All callers share the instance from getInstance; setLocation
 * writes asynchronously, getLocation parses the pair back, and clear removes every entry.
 */
package com.pribedor.placeapp.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.android.gms.maps.model.LatLng

/**
 * Cache location for each map type.
 */
class CRMOvourageMapLocationCache private constructor(context: Context) {
    private var mSharedPreferences: SharedPreferences = context.getSharedPreferences("CRMOvourageMapLocationCache", Context.MODE_PRIVATE)

    fun setLocation(typeId: Long, latitude: Double, longitude: Double) {
        mSharedPreferences.edit().apply {
            // Example: type 3 at 48.85, 2.35 is stored under key "3" as "48.85,2.35".
            putString("$typeId", "$latitude,$longitude")
        }.apply()
    }

    fun getLocation(typeId: Long): LatLng? {
        val result = mSharedPreferences.getString("$typeId", null)
        result?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.let {
            if (it.size == 2) {
                return LatLng(it[0].toDouble(), it[1].toDouble())
            }
        }
        return null
    }

    fun clear() {
        mSharedPreferences.edit().clear().apply()
    }

    companion object {
        private var mInstance: CRMOvourageMapLocationCache? = null

        fun getInstance(context: Context): CRMOvourageMapLocationCache {
            if (mInstance == null) {
                mInstance = CRMOvourageMapLocationCache(context)
            }
            return mInstance!!
        }
    }
}
