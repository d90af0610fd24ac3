/*
 * Holds a new account's name, mobile number, email and password, each as a non-null string.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestRegister(val name: String,
                           val mobile_number: String,
                           val email_id: String,
                           val password: String)
