/*
 * One-field request body: only the id goes with this call.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestLatestProfiles(val id: String)
