/*
 * Names the sending and receiving user ids for one interest.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestSendInterest(val from_user_id: String,
                               val to_user_id: String)
