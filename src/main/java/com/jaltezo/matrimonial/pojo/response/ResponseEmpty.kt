/*
 * Carries only status and message strings, for replies without a data field.
 */
package com.jaltezo.matrimonial.pojo.response

data class ResponseEmpty(
    val status: String,
    val message: String,
)
