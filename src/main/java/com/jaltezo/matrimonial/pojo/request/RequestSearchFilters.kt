/*
 * Carries one search's filters beside an id; every value is a non-null string, including the age
 * and height bounds, so no range is typed as a number here.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestSearchFilters(
    val id: String,
    val residing_place: String,
    val working_place: String,
    val age_from: String,
    val age_to: String,
    val height_from: String,
    val height_to: String,
    val education: String,
    val profession: String,
    val star: String,
    val martial_status: String,
    val profile_created_by: String
)
