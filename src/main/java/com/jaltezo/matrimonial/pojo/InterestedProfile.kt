/*
 * Record of interest between two users, with ids, names and cities for both sides, plus status.
 */
package com.jaltezo.matrimonial.pojo

data class InterestedProfile(
    val id:String,
    val created_on:String,
    val from_vasavi_id:String,
    val from_name:String,
    val to_vasavi_id:String,
    val to_name:String,
    val from_user_id:String,
    val to_user_id:String,
    val from_user_city:String,
    val to_user_city:String,
    val status:String
)
