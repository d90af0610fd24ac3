/*
 * Single-method callback that is handed a File when a file item is clicked.
 */
package com.jaltezo.matrimonial.callback

import java.io.File

interface OnFileClickListener {
    fun onFileClick(file: File)
}
