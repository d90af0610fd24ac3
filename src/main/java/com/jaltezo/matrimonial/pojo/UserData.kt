/*
 * Holds one user's id, name, contact details and otp, all as non-null strings.
 */
package com.jaltezo.matrimonial.pojo

data class UserData (

	val id : String,
	val name : String,
	val mobile_number : String,
	val email_id : String,
	val otp : String
)
