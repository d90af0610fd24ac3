/*
 * Pairs a Spinner widget with an integer table value.
 */
package com.jaltezo.matrimonial.model

import android.widget.Spinner

data class SpinnerMaster(
    val sp: Spinner,
    val table:Int
)
