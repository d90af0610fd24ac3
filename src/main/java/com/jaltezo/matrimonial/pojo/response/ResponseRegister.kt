/*
 * Carries a status, a message and one UserData as data.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.UserData

data class ResponseRegister(val status: String, val message: String, val data: UserData)
