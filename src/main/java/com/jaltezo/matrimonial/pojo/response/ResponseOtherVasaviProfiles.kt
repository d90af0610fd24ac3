/*
 * Pairs a status and message with a read-only List of VasaviProfileOther entries.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.VasaviProfileOther

data class ResponseOtherVasaviProfiles(val status:String,
                                  val message:String,
                                  val data: List<VasaviProfileOther>)
