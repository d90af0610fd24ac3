package com.jaltezo.matrimonial.utils

import android.text.InputFilter
import android.widget.EditText

import kotlin.text.Regex

object TextInputFilters {
    fun attachNameFilter(edt: EditText) {
        edt.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            if (source == "") {
                return@InputFilter source
            }
            // Typed input is accepted only when it is ASCII letters and spaces; anything else is
            // dropped.
            if (source.toString().matches(Regex("[a-zA-Z ]+"))) {
                source
            } else ""
        })
    }
}
