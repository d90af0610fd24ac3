/*
 * Pairs a master_id with a token string in one immutable request value.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestGetMyProfiles(
    val master_id: String,
    val token: String
)
