/*
 * Holds one id together with six partner preference values, all as non-null strings.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestUpdatePartnerPreference(
    val id:String,
    val looking_for :String,
    val age_band:String,
    val height_band:String,
    val partner_occupation:String,
    val residential_status:String,
    val expectation:String
)
