package com.jaltezo.matrimonial.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.EditText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PickerUtils {

    /**
     * A tap on the field opens a date picker; the picked date is written as AppConfig.DATEFORMAT.
     */
    fun attachDobPicker(edt: EditText) {
        edt.isFocusable = false
        edt.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(edt.context, { _, year, month, dayOfMonth ->
                calendar.set(year, month, dayOfMonth)
                edt.setText(DateformatUtils.getStringWithDateFormat(calendar.time))
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /**
     * A tap on the field opens a time picker; the picked time is written as "hh:mm a".
     */
    fun attachTobPicker(edt: EditText) {
        edt.isFocusable = false
        edt.setOnClickListener {
            val calendar = Calendar.getInstance()
            TimePickerDialog(edt.context, { _, hourOfDay, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                edt.setText(SimpleDateFormat("hh:mm a", Locale.getDefault()).format(calendar.time))
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show()
        }
    }
}
