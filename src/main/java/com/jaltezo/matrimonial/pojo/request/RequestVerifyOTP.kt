/*
 * Pairs an id with an OTP value, both kept as non-null strings.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestVerifyOTP(
    val id:String,
    val otp :String
)
