/*
 * Robolectric tests of the home screen in MainActivity. HomeData makes accounts and profiles
 * through the real API calls against the stub, and keeps a table of profile statuses with what
 * home must show for each. The small helpers below let tests settle the main looper, reach list
 * rows and read text. The tests cover the members list and its selection, the add-profile rules,
 * the latest-profiles and advertisement lists, the empty home and recreation.
 */
package com.jaltezo.matrimonial

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Tasks
import com.jaltezo.matrimonial.adapters.AdvertisementAdapter
import com.jaltezo.matrimonial.adapters.LatestProfilesAdapter
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.frames.home.EmptyHome
import com.jaltezo.matrimonial.frames.home.MembersHome
import com.jaltezo.matrimonial.pojo.request.RequestCreateBasicProfile
import com.jaltezo.matrimonial.pojo.request.RequestRegister
import com.jaltezo.matrimonial.utils.AppConfig
import okhttp3.MultipartBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.mockito.Mockito
import java.io.IOException
import java.time.Duration
import java.util.Timer
import java.util.TimerTask

/** Accounts (mobiles 98765 47nnn) and profiles these tests make through the app's own API calls. */
object HomeData {
    /**
     * Counter behind each new account's mobile and email; it only grows, so every account made in
     * a run is distinct.
     */
    private var n = 0
    private val api get() = ApiService.getInstance().create(AppInterface::class.java)

    /**
     * The counter is padded to three digits, so the first call gives mobile 9876547001 and email
     * home1.
     */
    fun account(): String = api.registerUser(
        RequestRegister("Home Test", "9876547%03d".format(++n), "home$n@mail.example", "Test@123")
    ).execute().body()!!.data.id

    /**
     * Creates a profile for the account, uploads the document step if asked, then sets its status
     * and reason on the stub; returns the new profile id.
     */
    fun profile(account: String, name: String, status: String, complete: Boolean = true, reason: String = ""): String {
        val id = api.createProfile(RequestCreateBasicProfile(account, "Self", name, "Female", "01/01/1996", "10:00 AM",
            "Mysuru", "Never Married", "", "", "", "", "1", "5.4", "55", "1 Main Road", "Mysuru", "Karnataka", "1", "9876547000")
        ).execute().body()!!.data.id!!
        // Without this upload the profile stays incomplete, which the table below shows as
        // Incomplete.
        if (complete) api.updateDocument(MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", id).build()).execute()
        Stub.server.setProfileStatus(id, status, reason)
        return id
    }

    /** name, status, complete, reason -> status text, button label, enabled, reason shown, screen the button opens */
    val members = listOf(
        listOf("Asha", "1", true, "", "Active", "Go", true, null, OtherProfileScreen::class.java),
        listOf("Bina", "0", true, "Under review", "Pending", "Pending", true, "Under review", ProfileCreationScreen::class.java),
        listOf("Chaya", "2", true, "Match found", "InActive", "Go", false, "Match found", null),
        listOf("Deepa", "3", true, "Upload a clear photo", "Required Information", "Required Information", true, "Upload a clear photo", ProfileCreationScreen::class.java),
        listOf("Esha", "0", false, "", "Incomplete", "Complete Profile", true, null, ProfileCreationScreen::class.java)
    )
    /**
     * Built on first use and reused by every later reader, so tests that share it see the same
     * account and its five profiles in table order.
     */
    val mixed: Pair<String, List<String>> by lazy {
        val a = account()
        // The ids come back in table order, so ids[i] belongs to members[i].
        a to members.map { profile(a, it[0] as String, it[1] as String, it[2] as Boolean, it[3] as String) }
    }
}

/**
 * Runs the main looper tasks that fall due within the next 100 ms.
 */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/**
 * Settles first so the row is laid out; the !! throws if no holder is laid out at that position.
 */
fun Activity.row(rv: Int, i: Int): View {
    settle()
    return findViewById<RecyclerView>(rv).findViewHolderForAdapterPosition(i)!!.itemView
}

/** The drawer never animates here: the clock moves on and the settling scroll is finished by hand. */
fun BasicActivity.drawerOpened(): Boolean {
    // Lets a second of posted work run before the drawer's scroll is forced to its end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    drawerLayout.computeScroll()
    shadowOf(Looper.getMainLooper()).idle()
    return drawerLayout.isDrawerOpen(GravityCompat.START)
}

/**
 * Runs a carousel's timer over a one-advertisement list and records on which thread it scrolls;
 * then ends the screen and checks that the timer stopped with it.
 */
fun StubTest.carouselScrollsOnMainThreadAndStops(fragment: Fragment, rv: RecyclerView, start: () -> Unit, end: () -> Unit) {
    // Synchronized because the list is written from whichever thread scrolls and read from the
    // test thread.
    val scrolls = java.util.Collections.synchronizedList(mutableListOf<Boolean>())
    // A layout manager that, instead of scrolling, records whether each smooth scroll was asked
    // for on the main thread.
    rv.layoutManager = object : LinearLayoutManager(rv.context, HORIZONTAL, false) {
        override fun smoothScrollToPosition(r: RecyclerView, state: RecyclerView.State?, position: Int) {
            scrolls += Looper.myLooper() == Looper.getMainLooper()
        }
    }
    // A single ad is enough to give the timer a list to scroll.
    rv.adapter = AdvertisementAdapter(listOf("ad"))
    start()
    waitUntil { scrolls.isNotEmpty() }
    // Exactly one scroll, made on the main thread, must have been recorded.
    assertEquals(listOf(true), scrolls.toList())
    end()
    // Reads the fragment's private timer field by reflection.
    val timer = fragment.javaClass.getDeclaredField("timer").apply { isAccessible = true }.get(fragment) as Timer
    // java.util.Timer throws IllegalStateException on schedule once it is cancelled, so this
    // proves the timer was cancelled when the screen ended.
    assertThrows(IllegalStateException::class.java) { timer.schedule(object : TimerTask() { override fun run() {} }, 60_000) }
}

/**
 * Text of the TextView with the given id inside this view.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class HomeTest : StubTest() {
    // Logs in, starts MainActivity and waits until its home fragment has a view.
    private fun home(account: String): MainActivity {
        logIn(account, "9876547000")
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { a.supportFragmentManager.findFragmentById(R.id.frm_home_container)?.view != null }
        settle()
        return a
    }

    private fun fragment(a: MainActivity) = a.supportFragmentManager.findFragmentById(R.id.frm_home_container)

    @Test
    fun homeListsTheAccountsProfilesAndGoOpensOtherProfiles() {
        val (account, ids) = HomeData.mixed
        val a = home(account)
        // An account with profiles gets MembersHome, and the first row, Asha, is selected and
        // stored.
        assertTrue(fragment(a) is MembersHome)
        assertEquals(ids.size, a.findViewById<RecyclerView>(R.id.rv_members_list).adapter!!.itemCount)
        val first = a.row(R.id.rv_members_list, 0)
        assertEquals(listOf("JV" + ids[0], "Asha", "Active"),
            listOf(first.text(R.id.txt_member_id), first.text(R.id.txt_member_name), first.text(R.id.txt_member_status)))
        assertEquals(listOf(ids[0], "JV" + ids[0], "Asha", "1"), listOf(AppConfig.SELECTED_PROFILE_ID,
            AppConfig.SELECTED_PROFILE_VASAVI_ID, AppConfig.SELECTED_PROFILE_NAME, AppConfig.SELECTED_PROFILE_STATUS).map { prefs.getString(it, null) })
        a.findViewById<Button>(R.id.btn_select_member).performClick()
        assertEquals(OtherProfileScreen::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The messaging token, test-token here, must be saved.
        assertEquals("test-token", prefs.getString(AppConfig.FCM_TOKEN, null))
    }

    @Test
    fun eachStatusSetsTextButtonReasonAndTarget() {
        val (account, ids) = HomeData.mixed
        val a = home(account)
        val button = a.findViewById<Button>(R.id.btn_select_member)
        val reason = a.findViewById<TextView>(R.id.txt_inactive_reason)
        // For each row in table order: tap it, then check the stored selection and status, the
        // button's label and enabled state, the reason, and the screen the button opens.
        for ((i, m) in HomeData.members.withIndex()) {
            a.row(R.id.rv_members_list, i).performClick()
            val row = a.row(R.id.rv_members_list, i)
            assertTrue(row.findViewById<ImageView>(R.id.img_chk_member).isSelected)
            assertEquals(m[4], row.text(R.id.txt_member_status))
            assertEquals(listOf(ids[i], m[1]), listOf(prefs.getString(AppConfig.SELECTED_PROFILE_ID, null), prefs.getString(AppConfig.SELECTED_PROFILE_STATUS, null)))
            assertEquals(listOf(m[5], m[6]), listOf(button.text.toString(), button.isEnabled))
            assertEquals(m[7], if (reason.visibility == View.VISIBLE) reason.text.toString() else null)
            button.performClick()
            // The member name labels a failure; a null class means the button must open nothing.
            assertEquals(m[0] as String, (m[8] as Class<*>?)?.name, shadowOf(a).nextStartedActivity?.component?.className)
        }
        // Restarting with Deepa's id stored must restore that row's selection and its button
        // label.
        prefs.edit().putString(AppConfig.SELECTED_PROFILE_ID, ids[3]).commit()
        val again = home(account)
        assertTrue(again.row(R.id.rv_members_list, 3).findViewById<ImageView>(R.id.img_chk_member).isSelected)
        assertEquals("Required Information", again.findViewById<Button>(R.id.btn_select_member).text.toString())
    }

    // With native graphics at a 360dp width, the long label must wrap to two lines and still fit
    // inside the button and its parent.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp")
    fun requiredInformationLabelShowsInFullInsideItsButtonAt360dp() {
        val account = HomeData.account()
        HomeData.profile(account, "Deepa", "3", reason = "Upload a clear photo")
        val b = home(account).findViewById<Button>(R.id.btn_select_member)
        assertEquals("Required Information" to 2, b.text.toString() to b.lineCount)
        assertEquals(0, b.top)
        // The button lies inside its parent, and the text block plus its padding fits within the
        // button's height.
        assertTrue(b.bottom <= (b.parent as View).height && b.totalPaddingTop + b.layout.height + b.totalPaddingBottom <= b.height)
    }

    @Test
    fun addProfileClearsSelectionAndIsBlockedWhileAProfileIsPendingOrNeedsInformation() {
        // The mixed account has a Pending profile and a Required Information profile, so Add
        // Profile must leave the selection alone and start nothing.
        val blocked = home(HomeData.mixed.first)
        val selected = prefs.getString(AppConfig.SELECTED_PROFILE_ID, null)
        blocked.findViewById<Button>(R.id.btn_add_profile).performClick()
        assertEquals(HomeData.mixed.second[0], selected)
        assertEquals(selected, prefs.getString(AppConfig.SELECTED_PROFILE_ID, null))
        assertNull(shadowOf(blocked).nextStartedActivity)
        // An account with only Active and InActive profiles may add one: the selected ids are
        // cleared to empty and the wizard starts.
        val account = HomeData.account()
        HomeData.profile(account, "Gita", "1")
        HomeData.profile(account, "Hema", "2", reason = "Married")
        val open = home(account)
        open.findViewById<Button>(R.id.btn_add_profile).performClick()
        assertEquals("", prefs.getString(AppConfig.SELECTED_PROFILE_ID, null))
        assertEquals("", prefs.getString(AppConfig.SELECTED_PROFILE_VASAVI_ID, null))
        assertEquals(ProfileCreationScreen::class.java.name, shadowOf(open).nextStartedActivity.component!!.className)
    }

    @Test
    fun membersHomeSurvivesRecreationAndItsCarouselScrollsOnTheMainThreadUntilTheViewEnds() {
        logIn(HomeData.mixed.first, "9876547000")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { fragment(controller.get())?.view != null }
        controller.recreate()
        waitUntil { fragment(controller.get()) is MembersHome && fragment(controller.get())?.view != null }
        val a = controller.get()
        assertEquals(HomeData.members.size, a.findViewById<RecyclerView>(R.id.rv_members_list).adapter!!.itemCount)
        val home = fragment(a) as MembersHome
        // Ending means pause, stop and destroy of the recreated activity.
        carouselScrollsOnMainThreadAndStops(home, home.rvAdvertisements, home::runAutoScrollAdvertisement) { controller.pause().stop().destroy() }
    }

    @Test
    fun failedTokenFetchSendsTheSavedTokenAndBackOntoEmptyHomeKeepsWorking() {
        // The token fetch fails, so the saved token must be the one kept.
        Mockito.`when`(messaging.token).thenReturn(Tasks.forException(IOException("no network")))
        prefs.edit().putString(AppConfig.FCM_TOKEN, "saved-token").commit()
        val a = home(HomeData.account())
        assertTrue(fragment(a) is EmptyHome)
        // An account with no profiles lands on EmptyHome, and back from there must not throw.
        a.onBackPressed()
        settle()
        assertEquals("saved-token", prefs.getString(AppConfig.FCM_TOKEN, null))
    }

    @Test
    fun latestProfileOpensOnlyWhileAnActiveMemberIsSelectedAndAdsShowTheStubsImages() {
        val a = home(HomeData.mixed.first)
        // Asha, an active profile, is selected, so a latest profile opens ProfileScreen with from
        // set to other and that profile's id.
        val latest = (a.findViewById<RecyclerView>(R.id.rv_latest_profiles).adapter as LatestProfilesAdapter).latestProfiles[0]
        a.row(R.id.rv_latest_profiles, 0).performClick()
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(ProfileScreen::class.java.name, opened.component!!.className)
        assertEquals(listOf("other", latest.id), listOf(opened.getStringExtra("from"), opened.getStringExtra("other_profile_id")))
        // Selecting Bina, status 0, blocks the same tap and shows a toast instead.
        a.row(R.id.rv_members_list, 1).performClick()
        a.row(R.id.rv_latest_profiles, 0).performClick()
        assertNull(shadowOf(a).nextStartedActivity)
        assertEquals("Please select any profile", toast())
        val rv = a.findViewById<RecyclerView>(R.id.rv_advertisement)
        val ads = rv.adapter as AdvertisementAdapter
        // The three ad images come from the stub's files path.
        assertEquals((1..3).map { server.baseUrl + "files/ad$it.png" }, ads.listOfAdvertisement)
        // The carousel's timer scrolls the list on its own, so the first row is bound here, not looked up.
        val first = ads.createViewHolder(rv, 0).also { ads.bindViewHolder(it, 0) }
        assertNotNull(first.itemView.findViewById<ImageView>(R.id.img_advertisement).drawable)
    }

    @Test
    fun emptyHomeStartsTheFirstProfileMenuStaysClosedAndRestartReloads() {
        // A fresh account with no profile: home is EmptyHome, and the menu button must not open
        // the drawer.
        val account = HomeData.account()
        logIn(account, "9876547000")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        waitUntil { fragment(a)?.view != null }
        assertTrue(fragment(a) is EmptyHome)
        a.findViewById<View>(R.id.lyt_menu).performClick()
        assertFalse(a.drawerOpened())
        // Create Profile must clear a stale selected id to empty.
        prefs.edit().putString(AppConfig.SELECTED_PROFILE_ID, "1001").commit()
        a.findViewById<Button>(R.id.btn_create_profile).performClick()
        assertEquals("", prefs.getString(AppConfig.SELECTED_PROFILE_ID, null))
        assertEquals(ProfileCreationScreen::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        HomeData.profile(account, "Indu", "1")
        // Once a profile exists, restarting the activity must reload home as MembersHome with a
        // drawer that opens.
        controller.pause().stop().restart().start().resume()
        waitUntil { fragment(a) is MembersHome && fragment(a)?.view != null }
        a.findViewById<View>(R.id.lyt_menu).performClick()
        assertTrue(a.drawerOpened())
    }
}
