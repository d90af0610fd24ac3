/*
 * Pairs an id with a status string as one immutable value.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestUpdateInterest (
    val id: String,
    val status: String
)
