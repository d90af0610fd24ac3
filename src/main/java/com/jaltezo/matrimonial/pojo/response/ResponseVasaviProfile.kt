/*
 * Carries a status, a message and a List of VasaviProfile.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.VasaviProfile

data class ResponseVasaviProfile(val status:String, val message: String,val data:List<VasaviProfile>)
