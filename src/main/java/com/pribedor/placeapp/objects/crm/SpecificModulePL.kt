/*
 * Mutable record whose three text fields are lateinit, so reading one before it is assigned
 * throws.
 */
package com.pribedor.placeapp.objects.crm

class SpecificModulePL {

    var id: Long = 0
    var userId: Long = 0

    lateinit var competition: String
    lateinit var name: String
    lateinit var edition: String
    var rang: Long = 0
    var date: Long = 0
}
