/*
 * Wraps a single UserData object in data, beside status and message strings.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.UserData

data class ResponseLogin(
    val status: String,
    val message: String,
    val data: UserData
)
