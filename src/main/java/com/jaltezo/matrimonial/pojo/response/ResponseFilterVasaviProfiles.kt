/*
 * Wraps a list of VasaviProfileOther entries in data, beside status and message strings.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.VasaviProfileOther

data class ResponseFilterVasaviProfiles(
    val status: String,
    val message: String,
    val data: List<VasaviProfileOther>

)
