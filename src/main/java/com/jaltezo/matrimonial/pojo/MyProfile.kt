/*
 * Profile summary whose status and completion fields are strings; Serializable for Java object
 * serialization.
 */
package com.jaltezo.matrimonial.pojo

import java.io.Serializable

data class MyProfile(
    val id:String,
    val vasavi_id:String,
    val name:String,
    val status:String,
    val in_active_reason:String,
    val is_completed:String
) : Serializable
