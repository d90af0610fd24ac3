/*
 * Wraps a single VasaviProfile in data, beside non-null status and message strings.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.VasaviProfile

data class ResponseCreateBasicProfile(
    val status: String,
    val message: String,
    val data: VasaviProfile

)
