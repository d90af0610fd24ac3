package com.jaltezo.matrimonial.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * One shared progress dialog. Showing a new one closes the one before, so each close call ends
 * whatever is showing.
 */
object ProgressUtil {
    private var progressDialog: Dialog? = null

    fun showProgress(context: Context) {
        closeProgressbar()
        val dialog = Dialog(context)
        dialog.setContentView(ProgressBar(context))
        dialog.setCancelable(false)
        dialog.show()
        progressDialog = dialog
    }

    fun closeProgressbar() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        progressDialog = null
    }
}
