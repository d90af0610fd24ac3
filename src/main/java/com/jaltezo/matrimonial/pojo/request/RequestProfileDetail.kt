/*
 * Carries one id string as the whole body of this request.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestProfileDetail(val id: String)
