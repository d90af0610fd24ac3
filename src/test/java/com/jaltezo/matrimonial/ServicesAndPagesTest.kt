/*
 * Opens ServicesScreen and WebpageScreen for category and page ids the stub serves, and checks
 * their titles, service rows and HTML. It also checks that WebpageActivity hands its url extra to
 * the WebView. services and page idle the main looper until the server's answer has reached the
 * list or WebView, so the assertions see the loaded state.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class ServicesAndPagesTest : StubTest() {
    private fun services(id: String): ServicesScreen {
        val a = Robolectric.buildActivity(ServicesScreen::class.java, Intent(app, ServicesScreen::class.java).putExtra("service_id", id)).setup().get()
        // Waits only until an adapter exists, which the screen sets once the answer arrives;
        // counts and rows are read right after.
        waitUntil { a.findViewById<RecyclerView>(R.id.rv_services).adapter != null }
        return a
    }

    private fun page(id: String): WebpageScreen {
        val a = Robolectric.buildActivity(WebpageScreen::class.java, Intent(app, WebpageScreen::class.java).putExtra("page", id)).setup().get()
        // The page counts as loaded once loadData has been called on the WebView.
        waitUntil { shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadData != null }
        return a
    }

    private fun title(a: android.app.Activity) = a.findViewById<TextView>(R.id.txt_edit_title).text.toString()

    /** The page as the WebView reads loadData's data: base64, or else URL text, where "#" ends it and "%" escapes. */
    private fun shown(a: android.app.Activity) = shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadData.let {
        // Non-base64 data is read as URL text. For example, an unescaped "<h2
        // style='color:#1F618D'>" would be cut at "#", so the full expected HTML in
        // contentPageShowsTheServersHtml also checks how the screen encodes it.
        if (it.encoding == "base64") String(Base64.getDecoder().decode(it.data)) else Uri.decode(it.data.substringBefore('#'))
    }

    @Test
    fun servicesScreenListsTheCategorysServices() {
        // Category "3" must give the wedding planners title, a hidden empty label and two rows.
        val a = services("3")
        assertEquals("Wedding planners", title(a))
        assertEquals(View.GONE, a.findViewById<View>(R.id.txt_empty).visibility)
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rv_services).adapter!!.itemCount)
        val row = a.row(R.id.rv_services, 1)
        assertEquals(listOf("Shubha Weddings", "Photography and planning", "9845000032", "shubha@events.example"),
            listOf(R.id.txt_company_name, R.id.txt_service_name, R.id.txt_mobile_number, R.id.txt_email_id).map { row.text(it) })
    }

    @Test
    fun servicesTitlesByCategoryAndEmptyLabel() {
        val titles = listOf("Choultries / Party Halls", "Caterers", "Wedding planners", "Sponsors Donors", "Others services")
        // Ids 1 to 5 map to titles in order; for example, i = 2 asks for "3" and expects "Wedding
        // planners".
        for ((i, t) in titles.withIndex()) assertEquals(t, title(services("${i + 1}")))
        // The stub has no service for category "6", so the list is empty and the empty label
        // shows.
        val none = services("6")
        assertEquals(0, none.findViewById<RecyclerView>(R.id.rv_services).adapter!!.itemCount)
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.txt_empty).visibility)
    }

    @Test
    fun contentPageShowsTheServersHtml() {
        val a = page("2")
        assertEquals("Policy/Disclaimer", title(a))
        assertEquals("<h2 style='color:#1F618D'>Policy and Disclaimer</h2><p>Profiles are verified by our team before they are shown. " +
                "Members are responsible for the details they share.</p>", shown(a))
        assertEquals("text/html", shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadData.mimeType)
    }

    @Test
    fun pageTitlesAndWebpageActivityLoadsItsUrl() {
        val titles = listOf("About Us", "Policy/Disclaimer", "Contact us", "Vision and Mission")
        for ((i, t) in titles.withIndex()) {
            val a = page("${i + 1}")
            assertEquals(t, title(a))
            // Strips h2 attributes so styled and plain headings compare alike, then checks the
            // first six characters of the title. For example, "Policy/Disclaimer" gives "Policy",
            // which matches "<h2>Policy and Disclaimer".
            assertEquals(true, shown(a).replace(Regex("<h2[^>]*>"), "<h2>").startsWith("<h2>" + t.take(6)))
        }
        // Only checks that this address reaches loadUrl; the WebView does not fetch the file here.
        val url = server.baseUrl + "files/terms.html"
        val intent = Intent(app, WebpageActivity::class.java).putExtra("url", url).putExtra("title", "Terms and Conditions")
        val a = Robolectric.buildActivity(WebpageActivity::class.java, intent).setup().get()
        assertEquals("Terms and Conditions", title(a))
        assertEquals(url, shadowOf(a.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
