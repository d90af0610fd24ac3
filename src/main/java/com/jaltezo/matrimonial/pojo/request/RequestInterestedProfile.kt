/*
 * Request body with a single id field and nothing else.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestInterestedProfile(val id: String)
