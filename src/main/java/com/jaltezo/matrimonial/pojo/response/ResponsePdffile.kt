/*
 * Carries a status, a message and one PdfFilepath as data.
 */
package com.jaltezo.matrimonial.pojo.response

import com.jaltezo.matrimonial.pojo.PdfFilepath

data class ResponsePdffile(val status: String, val message: String, val data: PdfFilepath)
