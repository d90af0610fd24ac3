/*
 * Holds a status, a message and one UserProfiles value, all declared non-null.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.UserProfiles

data class ResponseMyProfiles(val status: String,
                              val message: String,
                              val data: UserProfiles
                              )
