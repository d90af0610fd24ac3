/*
 * Same shape as ResponseFilterVasaviProfiles: status, message and a VasaviProfileOther list.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.VasaviProfileOther

data class ResponseLatestProfiles(
    val status: String,
    val message: String,
    val data: List<VasaviProfileOther>
)
