/*
 * Groups ten non-null strings on education and work into one immutable data-class record;
 * annual_income is kept as text, beside a separate currency_format string.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestUpdateEducation(
    val id: String,
    val education: String,
    val education_in_brief: String,
    val occupation: String,
    val company_name: String,
    val designation: String,
    val working_place: String,
    val working_geographical_area: String,
    val annual_income: String,
    val currency_format: String
)
