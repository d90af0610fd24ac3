/*
 * Holds the values for a basic-profile update as one immutable record of twenty non-null strings,
 * with equals, hashCode, toString and copy generated by the data class.
 */
package com.jaltezo.matrimonial.pojo.request

/**
 * Dates, times, counts and measurements are kept as plain strings, and nothing here checks their
 * format.
 */
data class RequestUpdateBasicProfile(
    val id: String,
    val profile_created_by: String,
    val name: String,
    val gender: String,
    val date_of_birth: String,
    val time_of_birth: String,
    val place_of_birth: String,
    val martial_status: String,
    val widow_divorced: String,
    val no_of_children: String,
    val special_status: String,
    val special_status_others: String,
    val language: String,
    val height: String,
    val weight: String,
    val address: String,
    val city: String,
    val state: String,
    val geographical_area: String,
    val contact_no: String
)
