/*
 * Tests OtherProfileScreen, the list of other members' profiles, against the stub server.
 * openScreen selects the viewing profile, starts the screen and waits for the first rows. The
 * other helpers drive search, the filter panel and its spinners through the screen's views and
 * read validation toasts. The tests cover the first latest-profiles list and search by member id,
 * then filtering by age and height bands with reporting, then the order of filter checks. They
 * also cover a failing or late messaging token, unreachable masters, and the advertisement
 * carousel stopping when its activity is destroyed.
 */
package com.jaltezo.matrimonial

import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.jaltezo.matrimonial.frames.otherprofiles.OtherProfilesList
import com.jaltezo.matrimonial.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OtherProfilesTest : ProfilesTest() {
    /**
     * Assigned by openScreen or directly by a test; every view helper reads from it, so it must be
     * set before any of them runs.
     */
    private lateinit var screen: OtherProfileScreen
    private fun <T : View> v(id: Int): T = screen.findViewById(id)
    private fun click(id: Int) = v<View>(id).performClick().also { waitUntil { true } }
    private fun list(): RecyclerView = v(R.id.rv_profiles)
    /**
     * Requires the started intent to open ProfileScreen with the expected "from" and profile id
     * pair.
     */
    private fun opened(from: String, id: String) = waitForStart(screen).let {
        assertEquals(ProfileScreen::class.java.name, it.component!!.className)
        assertEquals(from to id, it.getStringExtra("from") to it.getStringExtra("other_profile_id"))
    }
    private fun search(term: String) { v<EditText>(R.id.edt_filter).setText(term); click(R.id.btn_search) }
    private fun openScreen(account: String, profile: String, name: String) {
        select(account, profile, "JV$profile", name)
        screen = start(OtherProfileScreen::class.java)
        // Rows arrive asynchronously; the tests rely on the list being filled before they act on
        // it.
        waitUntil { list().adapter!!.itemCount > 0 }
    }
    private fun openFilters(): Map<Int, Spinner> {
        click(R.id.lyt_filter_icon)
        val sp = listOf(R.id.sp_residing_place, R.id.sp_working_place, R.id.sp_height_band_from, R.id.sp_height_band_to, R.id.sp_education,
            R.id.sp_profession, R.id.sp_nakshatra, R.id.sp_marital_status, R.id.sp_profile_posted).associateWith { v<Spinner>(it) }
        // Twenty-eight nakshatra entries mark the filter masters as loaded; the other spinners are
        // read only after this.
        waitUntil { sp.getValue(R.id.sp_nakshatra).adapter?.count == 28 }
        return sp
    }
    private fun fill(sp: Map<Int, Spinner>, hFrom: String, hTo: String, aFrom: String, aTo: String) {
        for ((id, h) in listOf(R.id.sp_height_band_from to hFrom, R.id.sp_height_band_to to hTo)) {
            val s = sp.getValue(id)
            // Picks each spinner entry by its label; first throws when no label matches, which
            // fails the test.
            s.setSelection((0 until s.adapter.count).first { s.adapter.getItem(it).toString() == h })
        }
        v<EditText>(R.id.edt_ageband_from).setText(aFrom)
        v<EditText>(R.id.edt_ageband_to).setText(aTo)
    }
    /**
     * Returns the toast shown by applying, or null when validation passed and the filter was sent.
     */
    private fun apply(): String? { click(R.id.btn_apply_filter); return toast() }

    @Test
    fun opensWithTheLatestProfilesSearchByMemberIdOpensTheProfileItsPhotoAndOwnProfileWithAds() {
        openScreen("1", "1001", "Arjun Gupta")
        // The expected order comes from the stub's own answer for the viewer's id, so the list is
        // not hard-coded.
        val latest = api("getLatestProfiles", "id" to "1001").getAsJsonArray("data").map { it.asJsonObject["vasavi_id"].asString }
        assertEquals(latest, rows(list()).map { text(it, R.id.txt_vasavi_id) })
        assertEquals(View.GONE, v<View>(R.id.txt_empty).visibility)
        assertEquals("Arjun Gupta - JV1001", text(screen.window.decorView, R.id.txt_member_id))
        waitUntil { v<RecyclerView>(R.id.rv_advertisement).adapter?.itemCount == 3 }
        // Opening the screen stores the messaging token in preferences.
        assertEquals("test-token", prefs.getString("fcm_token", null))
        search("JV1002")
        val row = row(list(), R.id.txt_vasavi_id, "JV1002")
        assertEquals("Lakshmi Setty", text(row, R.id.txt_person_name))
        // Tapping a row's photo shows the full view, and tapping the full view hides it again.
        row.findViewById<View>(R.id.img_profile_photo).performClick()
        val full = v<View>(R.id.img_full_view)
        assertEquals(View.VISIBLE, full.visibility)
        full.performClick()
        assertEquals(View.GONE, full.visibility)
        row.performClick()
        opened("other", "1002")
        // The profile icon opens the viewer's own profile with "me" instead of "other".
        click(R.id.lyt_profile_icon)
        opened("me", "1001")
    }

    @Test
    fun searchNeedsATermAndShowsTheServersMessageWhenNothingMatches() {
        openScreen("1", "1001", "Arjun Gupta")
        search("")
        assertEquals("Please enter the profile id", toast())
        // Neither id matches a listed profile; the wait requires the label to end with the current
        // term, so the previous search's text is not accepted.
        for (term in listOf("JV9999", "JV1006")) {
            search(term)
            waitUntil { v<View>(R.id.txt_empty).visibility == View.VISIBLE && text(screen.window.decorView, R.id.txt_empty).endsWith(term) }
            assertEquals("No profile found with the id $term", text(screen.window.decorView, R.id.txt_empty))
            assertEquals(0, list().adapter!!.itemCount)
        }
    }

    @Test
    fun filtersListMatchingProfilesWhoseReportReachesTheServer() {
        openScreen("2", "1002", "Lakshmi Setty")
        val sp = openFilters()
        // Counts follow the order the map was built in, since associateWith keeps insertion order:
        // for example 37 entries for each height spinner and 3 marital statuses.
        assertEquals(listOf(11, 11, 37, 37, 12, 6, 28, 3, 6), sp.values.map { it.adapter.count })
        sp.getValue(R.id.sp_residing_place).setSelection(1)
        fill(sp, "5", "6", "25", "40")
        assertEquals(null, apply())
        val vids = rows(list()).map { text(it, R.id.txt_vasavi_id) }
        // The list itself is the failure message, so a failure shows which ids came back; JV1002
        // is the viewer's own profile and JV1004 falls outside the filter.
        assertTrue(vids.toString(), vids.containsAll(listOf("JV1001", "JV1005")) && "JV1004" !in vids && "JV1002" !in vids)
        row(list(), R.id.txt_vasavi_id, "JV1005").findViewById<View>(R.id.txt_report).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_report_message).setText("Fake photo")
        dialog.findViewById<View>(R.id.btn_submit_report).performClick()
        // The thank-you toast appears after the stub accepts the report, so it is awaited.
        assertEquals("Thank you, your report has been submitted", waitForToast())
        row(list(), R.id.txt_vasavi_id, "JV1001").performClick()
        opened("other", "1001")
    }

    @Test
    fun failedOrLateTokenAndUnreachableMastersCrashNothingAndTheCarouselStopsWithItsView() {
        // The token task fails at once, and the saved token must survive without a crash.
        Mockito.`when`(messaging.token).thenReturn(Tasks.forException(IOException("no network")))
        prefs.edit().putString(AppConfig.FCM_TOKEN, "saved-token").commit()
        openScreen("1", "1001", "Arjun Gupta")
        waitUntil { v<RecyclerView>(R.id.rv_advertisement).adapter?.itemCount == 3 }
        server.offline = true
        // With the server offline, opening the filters leaves the nakshatra spinner without an
        // adapter a second later instead of crashing.
        click(R.id.lyt_filter_icon)
        idleFor(1_000)
        assertEquals(null, v<Spinner>(R.id.sp_nakshatra).adapter)
        server.offline = false

        // This token completes only after the activity has been destroyed.
        val late = TaskCompletionSource<String>()
        Mockito.`when`(messaging.token).thenReturn(late.task)
        select("1", "1001", "JV1001", "Arjun Gupta")
        val controller = Robolectric.buildActivity(OtherProfileScreen::class.java).setup()
        screen = controller.get()
        waitUntil { list().adapter!!.itemCount > 0 }
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.frm_profiles_container) as OtherProfilesList
        // The helper gets the fragment's carousel and its scroll method; the lambda takes the
        // activity through pause, stop and destroy in that order.
        carouselScrollsOnMainThreadAndStops(fragment, fragment.rvAdvertisements, fragment::runAutoScrollAdvertisement) { controller.pause().stop().destroy() }
        late.setResult("late-token")
        idleFor(300)
        // The late result arrives after destruction and leaves the saved token unchanged.
        assertEquals("saved-token", prefs.getString(AppConfig.FCM_TOKEN, null))
    }

    @Test
    fun filterValidationOrderAndNoMatch() {
        openScreen("2", "1002", "Lakshmi Setty")
        val sp = openFilters()
        // The checks run in this order: height from, height to, age from, the age-18 minimum, age
        // order, and height order.
        assertEquals("Please choose height from", apply())
        fill(sp, "5", "Select", "", "")
        assertEquals("Please choose height to", apply())
        // Heights 6 to 5 are descending, but every age check comes first, so the height order
        // message appears only once the ages are valid.
        fill(sp, "6", "5", "", "30")
        assertEquals("Please enter age from", apply())
        fill(sp, "6", "5", "16", "30")
        assertEquals("Please enter age above 18", apply())
        fill(sp, "6", "5", "30", "20")
        assertEquals("Please enter age from low to high value band", apply())
        fill(sp, "6", "5", "20", "30")
        assertEquals("Please enter the height band from low to high value", apply())
        // Labels in feet and inches are also compared by value: 4'10'' to 4'2'' is descending.
        fill(sp, "4'10''", "4'2''", "20", "30")
        assertEquals("Please enter the height band from low to high value", apply())
        // A valid band up to age 100 passes validation but matches nobody, which the empty label
        // reports.
        fill(sp, "4'2''", "4'11''", "25", "100")
        click(R.id.btn_apply_filter)
        waitUntil { v<View>(R.id.txt_empty).visibility == View.VISIBLE }
        assertEquals("No profiles match these filters", text(screen.window.decorView, R.id.txt_empty))
    }
}
