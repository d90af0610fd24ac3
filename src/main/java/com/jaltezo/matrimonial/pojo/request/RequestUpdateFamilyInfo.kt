/*
 * Carries one family-details update as an immutable value, with every field, including sibling
 * counts and living flags, typed as a non-null String.
 */
package com.jaltezo.matrimonial.pojo.request

/**
 * Being a data class, its equals, hashCode, copy and toString use all 22 properties, so two
 * requests with identical strings compare equal.
 */
data class RequestUpdateFamilyInfo (
    val id: String,
    val family_values: String,
    val family_type: String,
    val family_status: String,
    val family_origin: String,
    val total_elder_brothers: String,
    val total_elder_brothers_married: String,
    val total_younger_brothers: String,
    val total_younger_brothers_married: String,
    val total_elder_sisters: String,
    val total_elder_sisters_married: String,
    val total_younger_sisters: String,
    val total_younger_sisters_married: String,
    val father_name: String,
    val father_occupation: String,
    val mother_name: String,
    val mother_occupation: String,
    val contact_no_1: String,
    val contact_no_2: String,
    val about_family: String,
    val father_living: String,
    val mother_living: String
)
