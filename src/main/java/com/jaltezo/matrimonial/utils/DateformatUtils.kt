/*
 * Formats a Date with the AppConfig.DATEFORMAT pattern in the device's default locale.
 */
package com.jaltezo.matrimonial.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateformatUtils {

    fun getStringWithDateFormat(date: Date): String{
        return SimpleDateFormat(AppConfig.DATEFORMAT,Locale.getDefault()).format(date)
    }
}
