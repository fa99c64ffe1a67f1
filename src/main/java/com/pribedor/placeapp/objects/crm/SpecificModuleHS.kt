/*
 * Plain mutable record of a user's module data: every numeric field starts at zero, and every text
 * field starts null, so readers must handle unset values.
 */
package com.pribedor.placeapp.objects.crm

class SpecificModuleHS {

    var id: Long = 0
    var externalId: Long = 0
    var userId: Long = 0
    var isActivated: Boolean = false

    /**
     * No code here relates dateBegin, dateEnd and period, or checks their order.
     */
    var dateBegin: Long = 0
    var dateEnd: Long = 0
    var period: Long = 0
    var numSHN: Long = 0
    var justificationName: String? = null
    var clubName: String? = null
    var clubNumber: String? = null
    var clubCP: String? = null
    var clubAddress1: String? = null
    var clubAddress2: String? = null
    var clubVille: String? = null
    var villeClubName: String? = null

    var region: String? = null
    var regionClub: String? = null

    var establishmentName: String? = null
    var disciplineName: String? = null
    var poleName: String? = null
    var federationName: String? = null
    var categoryName: String? = null

}
