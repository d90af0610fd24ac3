package com.jaltezo.matrimonial.pojo.request

/**
 * id is the profile to download; user_id is the member asking for it.
 */
data class RequestPdfDownload(
    val id: String,
    val user_id: String
)
