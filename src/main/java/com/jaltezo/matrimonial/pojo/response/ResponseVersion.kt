package com.jaltezo.matrimonial.pojo.response

/**
 * Reply of the app-version check; data carries the latest version number.
 */
data class ResponseVersion(
    val status: String,
    val message: String,
    val data: JalteZoVersionData
)
