/*
 * Pairs a status and message with a Page value as data.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.Page

data class ResponsePageContent(val status: String,
                               val message: String,
                               val data : Page)
