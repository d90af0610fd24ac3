/*
 * Tests the navigation drawer that BasicActivity provides. pick fires a menu item as if it were
 * tapped and returns the activity it started. shown renders that intent as its short class name
 * followed by its sorted string extras, so a whole route compares as one string. The first test
 * walks every item from MainActivity and then signs out; the second checks which items the
 * selected profile's status allows.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import com.jaltezo.matrimonial.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NavigationDrawerTest : StubTest() {
    private fun BasicActivity.pick(item: Int): Intent? {
        // Cleared so a toast from an earlier pick is not taken as this pick's answer.
        ShadowToast.reset()
        navigationView.menu.performIdentifierAction(item, 0)
        settle()
        // nextStartedActivity consumes the intent, so each pick sees only what its own item
        // started; null means nothing was started.
        return shadowOf(this).nextStartedActivity
    }

    /**
     * For example, an intent for ProfileReceivedScreen with from=received renders as
     * "ProfileReceivedScreen from=received", and an intent without extras renders as its name
     * alone.
     */
    private fun Intent.shown() = component!!.shortClassName.substringAfterLast('.') +
            extras?.keySet()?.sorted()?.joinToString("") { " $it=" + getStringExtra(it) }.orEmpty()

    @Test
    fun everyItemOpensItsScreenFromHome() {
        val (account, ids) = HomeData.mixed
        logIn(account, "9876547000")
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen stores a selected profile only after it loads the account's profiles;
        // the my-profile route depends on that id.
        waitUntil { prefs.getString(AppConfig.SELECTED_PROFILE_ID, "") != "" }
        val expected = mapOf(
            R.id.mnu_my_profile to "ProfileScreen from=me other_profile_id=${ids[0]}",
            R.id.mnu_profile_received to "ProfileReceivedScreen from=received",
            R.id.mnu_profile_sent to "ProfileReceivedScreen from=sent",
            R.id.mnu_downloads to "Downloads",
            R.id.mnu_marriage_halls to "ServicesScreen service_id=1",
            R.id.mnu_caterers to "ServicesScreen service_id=2",
            R.id.mnu_wedding_planers to "ServicesScreen service_id=3",
            R.id.mnu_sponsor_donation to "ServicesScreen service_id=4",
            R.id.mnu_other_services to "ServicesScreen service_id=5",
            R.id.mnu_about_us to "WebpageScreen page=1",
            R.id.mnu_policy_disclaimer to "WebpageScreen page=2",
            R.id.mnu_contact_us to "WebpageScreen page=3",
            R.id.mnu_faq to "WebpageScreen page=3",
            R.id.mnu_change_password to "ChangePasswordScreen",
            R.id.mnu_delete_profile to "DeleteProfileScreen",
            R.id.mnu_home to "MainActivity"
        )
        // Items fire in map order on the same activity, each on its own cleared toast.
        for ((item, screen) in expected) assertEquals(screen, a.pick(item)!!.shown())
        // After all these picks the home activity is finishing.
        assertTrue(a.isFinishing)
        assertEquals("OnboardActivity", a.pick(R.id.mnu_signout)!!.shown())
        // Signing out empties every stored preference, not only the login flags.
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun guardedItemsNeedAnActiveOrAnySelectedProfile() {
        val a = Robolectric.buildActivity(Downloads::class.java).setup().get()
        val guarded = listOf(R.id.mnu_my_profile, R.id.mnu_profile_received, R.id.mnu_profile_sent, R.id.mnu_delete_profile)
        val no = "Please select any profile"
        // With no selected profile all four items are blocked; status "0" still allows delete;
        // status "2" also allows my profile; received and sent stay blocked in all three cases.
        for ((status, expected) in listOf(null to listOf(no, no, no, no), "0" to listOf(no, no, no, "DeleteProfileScreen"),
                "2" to listOf("ProfileScreen", no, no, "DeleteProfileScreen"))) {
            // The null case writes nothing, so it runs on empty preferences; later cases overwrite
            // the same two keys.
            if (status != null) prefs.edit().putString(AppConfig.SELECTED_PROFILE_ID, "1007").putString(AppConfig.SELECTED_PROFILE_STATUS, status).commit()
            // A blocked item starts nothing, so its toast is taken instead; substringBefore drops
            // the extras so only the screen name is compared.
            assertEquals(expected, guarded.map { a.pick(it)?.shown()?.substringBefore(' ') ?: toast() })
        }
    }
}
