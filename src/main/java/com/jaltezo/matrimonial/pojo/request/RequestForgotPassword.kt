/*
 * Wraps a single email_id string as the whole request value.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestForgotPassword(
    val email_id: String
)
