/*
 * Carries a status, a message and a List of Service.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.Service

data class ResponseServices(val status: String, val message: String, val data: List<Service>)
