/*
 * Holds one horoscope update as six immutable String fields, id included.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestUpdateHoroscope (
    val id: String,
    val gothram: String,
    val star: String,
    val pada: String,
    val rashi: String,
    val horoscope_match_required: String
)
