/*
 * Robolectric test of deleting a profile from the drawer. The account holds two profiles; the
 * first is deleted with a reason, and home then selects the one left.
 */
package com.jaltezo.matrimonial

import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.jaltezo.matrimonial.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DeleteProfileTest : StubTest() {
    @Test
    fun deletesTheSelectedProfileWithTheCheckedReasonAndHomeSelectsTheRemainingOne() {
        val account = HomeData.account()
        val id = HomeData.profile(account, "Jaya", "1")
        val remaining = HomeData.profile(account, "Kala", "0")
        logIn(account, "9876547000")
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Home selects Jaya's profile first; the delete screen acts on the selected one.
        waitUntil { prefs.getString(AppConfig.SELECTED_PROFILE_ID, "") == id }
        home.navigationView.menu.performIdentifierAction(R.id.mnu_delete_profile, 0)
        // The delete screen is built from the intent home actually started, so its extras are the
        // ones home sent.
        val a = Robolectric.buildActivity(DeleteProfileScreen::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals("Jaya - JV$id", a.findViewById<TextView>(R.id.txt_member_id).text.toString())
        val submit = a.findViewById<Button>(R.id.btn_submit_delete_profile)
        // Submitting with no reason checked must show no message dialog and send no deletion.
        submit.performClick()
        settle()
        assertNull(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.txt_message))
        assertTrue(server.deletions.none { it["id"].asString == id })
        // The third choice carries the reason text No longer looking, which the stub records.
        val reasons = a.findViewById<RadioGroup>(R.id.rdg_reasons)
        (reasons.getChildAt(2) as RadioButton).isChecked = true
        submit.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.txt_message) != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Your profile deleted successfully!", dialog.findViewById<TextView>(R.id.txt_message).text.toString())
        // Exactly one deletion for this id, carrying the checked reason.
        assertEquals(listOf("No longer looking"), server.deletions.filter { it["id"].asString == id }.map { it["reason"].asString })
        dialog.findViewById<TextView>(R.id.btn_okay).performClick()
        val back = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        assertTrue(a.isFinishing)
        val again = Robolectric.buildActivity(MainActivity::class.java, back).setup().get()
        // Kala is the only profile left, so home selects it and stores its vasavi id and name.
        waitUntil { prefs.getString(AppConfig.SELECTED_PROFILE_ID, "") == remaining }
        assertEquals("JV$remaining" to "Kala", prefs.getString(AppConfig.SELECTED_PROFILE_VASAVI_ID, "") to prefs.getString(AppConfig.SELECTED_PROFILE_NAME, ""))
        // Kala has status 0, which sends the button to ProfileCreationScreen.
        again.findViewById<Button>(R.id.btn_select_member).performClick()
        assertEquals(ProfileCreationScreen::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
