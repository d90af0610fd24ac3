/*
 * Gson maps each snake_case JSON key in @SerializedName onto a camelCase property of one service
 * record.
 */
package com.jaltezo.matrimonial.pojo

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null, so an absent key reads as null; even
 * isDeleted and the ids stay strings.
 */
data class Service (

	@SerializedName("email_id") val emailId : String? = null,
	@SerializedName("updated_on") val updatedOn : String? = null,
	@SerializedName("is_deleted") val isDeleted : String? = null,
	@SerializedName("created_on") val createdOn : String? = null,
	@SerializedName("service_name") val serviceName : String? = null,
	@SerializedName("service_id") val serviceId : String? = null,
	@SerializedName("company_name") val companyName : String? = null,
	@SerializedName("id") val id : String? = null,
	@SerializedName("mobile_number") val mobileNumber : String? = null
)
