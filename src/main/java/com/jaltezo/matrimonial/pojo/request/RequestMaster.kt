/*
 * Holds a single non-null Int table_id, the only numeric field among these request classes.
 */
package com.jaltezo.matrimonial.pojo.request

data class RequestMaster(
    val table_id:Int,
)
