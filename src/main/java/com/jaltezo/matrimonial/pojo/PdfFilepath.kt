/*
 * Single-field wrapper holding one non-null file_path string.
 */
package com.jaltezo.matrimonial.pojo

data class PdfFilepath(val file_path:String)
