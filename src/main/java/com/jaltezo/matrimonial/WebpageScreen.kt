/*
 * Shows one of four content pages chosen by the "page" intent extra. It sets a fixed header title
 * for that id and fetches the page HTML from the server by the same id. The fetch is asynchronous.
 * A response with status "1" loads the HTML into the WebView, other statuses leave it blank, and a
 * network failure shows a toast. The menu bar calls openNavigationDrawer.
 */
package com.jaltezo.matrimonial

import android.os.Bundle
import android.util.Base64
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.pojo.request.RequestPageDetail
import com.jaltezo.matrimonial.pojo.response.ResponsePageContent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WebpageScreen : BasicActivity() {

    private lateinit var webview: WebView
    private lateinit var txtTitle: TextView
    private lateinit var lytMenu: LinearLayout

    private lateinit var page: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webpage_screen)

        // The extra is required and must be set before getPageDetail, which reads it.
        page = intent.getStringExtra("page")!!
        txtTitle = findViewById(R.id.txt_edit_title)

        webview = findViewById(R.id.webview)
        webview.settings.javaScriptEnabled = true
        webview.webChromeClient = WebChromeClient()

        lytMenu = findViewById(R.id.lyt_menu)

        // An id outside "1" to "4" keeps the layout's default title but still requests content.
        when (page) {
            "1" -> {
                txtTitle.text = "About Us"
            }

            "2" -> {
                txtTitle.text = "Policy/Disclaimer"
            }

            "3" -> {
                txtTitle.text = "Contact us"
            }

            "4" -> {
                txtTitle.text = "Vision and Mission"
            }
        }

        lytMenu.setOnClickListener {
            openNavigationDrawer()
        }

        getPageDetail()

    }

    fun getPageDetail() {
        // The id string is sent unchanged, e.g. "3" for the contact page.
        val request = RequestPageDetail(page)
        val apiService = ApiService.getInstance().create(AppInterface::class.java)
        val call = apiService.getPage(request)
        call.enqueue(object : Callback<ResponsePageContent?> {
            override fun onResponse(
                call: Call<ResponsePageContent?>,
                response: Response<ResponsePageContent?>
            ) {
                // HTTP errors and empty bodies are dropped silently, unlike network failures.
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.status == "1") {
                        // With status "1", pageContent must be present or this throws.
                        // Base64 keeps "#" and "%" in the page from being read as URL syntax.
                        val html = response.body()?.data?.pageContent!!.toByteArray()
                        // NO_WRAP keeps the encoded text on one line, matching the "base64"
                        // encoding argument.
                        webview.loadData(Base64.encodeToString(html, Base64.NO_WRAP), "text/html", "base64")
                    }
                }
            }

            override fun onFailure(call: Call<ResponsePageContent?>, t: Throwable) {
                Toast.makeText(this@WebpageScreen, R.string.no_connection, Toast.LENGTH_SHORT).show()
            }

        })
    }
}
