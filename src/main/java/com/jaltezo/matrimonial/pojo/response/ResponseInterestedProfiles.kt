/*
 * Wraps a list of InterestedProfile entries in data, beside status and message strings.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.InterestedProfile

data class ResponseInterestedProfiles(
    val status: String,
    val message: String,
    val data: List<InterestedProfile>
)
