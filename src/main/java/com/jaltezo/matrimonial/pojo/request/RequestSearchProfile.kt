/*
 * Pairs an id with a profile_id, both as non-null strings.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestSearchProfile(val id:String,
                                val profile_id: String)
