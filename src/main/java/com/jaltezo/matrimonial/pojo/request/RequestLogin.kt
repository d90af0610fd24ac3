/*
 * Holds a mobile number and a password together as one immutable request value.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestLogin(
    val mobile_number: String,
    val password: String
)
