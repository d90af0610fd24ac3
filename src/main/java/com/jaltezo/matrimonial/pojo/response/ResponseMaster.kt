/*
 * Wraps a MasterItem list, with MasterItem resolved from this package, beside status and message.
 */
package com.jaltezo.matrimonial.pojo.response

data class ResponseMaster(
    val status: String,
    val message: String,
    val data: List<MasterItem>
)
