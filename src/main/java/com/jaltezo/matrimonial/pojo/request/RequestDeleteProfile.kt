/*
 * Pairs a profile id with a free-text reason in one immutable request value.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestDeleteProfile(
    val id: String,
    val reason: String
)
