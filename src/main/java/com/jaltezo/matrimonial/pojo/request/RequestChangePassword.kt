/*
 * Holds an id and a new password together as one immutable request value.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestChangePassword(
    val id: String,
    val password: String
)
