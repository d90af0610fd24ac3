/*
 * Bundles a report message with the ids of the user sending it and the user it targets.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestReport(
    val from_user_id: String,
    val to_user_id: String,
    val message: String
)
