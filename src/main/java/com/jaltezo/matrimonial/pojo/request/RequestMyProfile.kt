/*
 * Request body that holds just the id string for this request.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestMyProfile(val id: String)
