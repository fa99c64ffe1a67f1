/*
 * Holds one dated item and keeps nbDay as the day difference between its exam and limit dates.
 */
package com.pribedor.placeapp.objects.crm

import com.pribedor.placeapp.utils.Utils

class SpecificModuleSM {

    var id: Long = 0
    var etat: Long = 0
    var userId: Long = 0
    lateinit var label: String

    /**
     * Each setter refreshes nbDay only when the other date is already positive, so nbDay stays
     * zero until both are set, whatever the order.
     */
    var dateLimit: Long = 0
        set(value) {
            field = value
            if (dateExam > 0) {
                nbDay = Utils.getDifferenceDays(dateExam, value)
            }
        }
    var dateExam: Long = 0
        set(value) {
            field = value
            if (dateLimit > 0) {
                nbDay = Utils.getDifferenceDays(value, dateLimit)
            }
        }

    var nbDay: Long = 0
}
