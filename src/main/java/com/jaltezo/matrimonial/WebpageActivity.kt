/*
 * Shows a web page whose URL and header title come from the launching intent's extras, with
 * JavaScript enabled and the page scaled to the screen width.
 */
package com.jaltezo.matrimonial

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class WebpageActivity : AppCompatActivity() {

    private lateinit var webview: WebView
    private lateinit var txtTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webpage)

        webview = findViewById(R.id.webview)
        webview.settings.javaScriptEnabled = true

        txtTitle = findViewById(R.id.txt_edit_title)

        // Both extras are required; a missing "url" or "title" throws in onCreate.
        val url = intent?.extras?.getString("url")!!
        val title = intent?.extras?.getString("title")!!

        txtTitle.text = title

        // Together these zoom out so a wide page's full width fits the screen.
        webview.settings.useWideViewPort = true
        webview.settings.loadWithOverviewMode = true
        webview.webChromeClient = WebChromeClient()
        webview.loadUrl(url)

    }
}
