/*
 * Shows the starting intent's "error_body" string extra, prefixed with "Error: ".
 */
package com.jaltezo.matrimonial

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class ErrorActivity  : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)

        val txtError = findViewById<TextView>(R.id.txt_error)
        // Callers must supply the "error_body" extra, because !! throws NullPointerException when
        // it is missing.
        val errorBody = intent?.getStringExtra("error_body")!!
        txtError.text = "Error: $errorBody"
    }
}
