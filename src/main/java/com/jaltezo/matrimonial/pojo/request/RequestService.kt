/*
 * Wraps a single service_id string in an immutable data class.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestService(val service_id: String)
