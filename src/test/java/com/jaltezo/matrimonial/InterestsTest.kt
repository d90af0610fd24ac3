/*
 * Tests the expressed-interest screens against the stub server. Accounts come from ownProfile,
 * interests are posted through api, and ProfileReceivedScreen is started with a "from" extra of
 * "received" or "sent". The first test accepts one received interest and declines another, then
 * checks that the sender's "sent" list shows the answer with the action buttons hidden. The second
 * test covers empty lists and a seeded interest that stays pending.
 */
package com.jaltezo.matrimonial

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterestsTest : ProfilesTest() {
    /**
     * Makes the given profile the selected one before the screen starts, so the screen lists that
     * profile's interests; the first three entries of p go to select in order, as in the literal
     * list of the second test.
     */
    private fun screen(p: List<String>, name: String, from: String): ProfileReceivedScreen {
        select(p[0], p[1], p[2], name)
        return start(ProfileReceivedScreen::class.java, "from" to from)
    }
    /**
     * Rows are found by their member id text and not by position, so the checks do not depend on
     * list order.
     */
    private fun status(rv: RecyclerView, vid: String) = text(row(rv, R.id.txt_vasavi_id, vid), R.id.txt_status)
    private fun opens(s: ProfileReceivedScreen, row: View, id: String) {
        row.performClick()
        val i = waitForStart(s)
        // All three facts are compared as one list so a failure shows them together: the row must
        // open ProfileScreen with "other" and the row's profile id.
        assertEquals(listOf(ProfileScreen::class.java.name, "other", id), listOf(i.component!!.className, i.getStringExtra("from"), i.getStringExtra("other_profile_id")))
    }

    @Test
    fun receivedInterestsAreAcceptedOrDeclinedAndSentOnesShowTheAnswer() {
        val a = ownProfile("Asha Sender")
        val c = ownProfile("Chitra Sender")
        val b = ownProfile("Bhavya Receiver")
        // Both interests are sent to the receiver's profile id (entry 1) before the screen opens,
        // so the first load already holds two rows.
        for (from in listOf(a, c)) api("createInterest", "from_user_id" to from[1], "to_user_id" to b[1])
        val s = screen(b, "Bhavya Receiver", "received")
        assertEquals("Expressed Interest Received", text(s.window.decorView, R.id.txt_title))
        assertEquals("Bhavya Receiver - ${b[2]}", text(s.window.decorView, R.id.txt_member_id))
        val rv = s.findViewById<RecyclerView>(R.id.rv_profiles)
        assertEquals(listOf("Asha Sender", "Chitra Sender"), rows(rv).map { text(it, R.id.txt_person_name) })
        assertEquals(View.VISIBLE, row(rv, R.id.txt_vasavi_id, a[2]).findViewById<View>(R.id.lyt_actions).visibility)
        row(rv, R.id.txt_vasavi_id, a[2]).findViewById<View>(R.id.btn_accept).performClick()
        assertEquals("Interest accepted", waitForToast())
        // The status label changes only after the server replies, so the test polls it instead of
        // reading it once.
        waitUntil { status(rv, a[2]) == "Accepted" }
        row(rv, R.id.txt_vasavi_id, c[2]).findViewById<View>(R.id.btn_decline).performClick()
        waitUntil { status(rv, c[2]) == "Declined" }
        // Here the toast is read after the status has changed, while the accept step waited for
        // its toast first.
        assertEquals("Interest declined", toast())
        opens(s, row(rv, R.id.txt_vasavi_id, a[2]), a[1])
        val sent = screen(a, "Asha Sender", "sent")
        assertEquals("Expressed Interest Sent", text(sent.window.decorView, R.id.txt_title))
        val out = row(sent.findViewById(R.id.rv_profiles), R.id.txt_vasavi_id, b[2])
        // On the sender's side the answer appears as the row status and the accept and decline
        // actions are hidden.
        assertEquals(listOf("Accepted", View.GONE), listOf(text(out, R.id.txt_status), out.findViewById<View>(R.id.lyt_actions).visibility))
        opens(sent, out, b[1])
    }

    @Test
    fun emptyListsShowTheEmptyLabelAndSeedInterestStaysPending() {
        val d = ownProfile("Devi Alone")
        for (from in listOf("sent", "received")) {
            val s = screen(d, "Devi Alone", from)
            // The empty label is shown only once loading ends, so each of the two lists is waited
            // for.
            waitUntil { s.findViewById<View>(R.id.txt_empty).visibility == View.VISIBLE }
            assertEquals(0, s.findViewById<RecyclerView>(R.id.rv_profiles).adapter!!.itemCount)
        }
        // A seeded account is used directly; its received list holds an interest from JV1004 that
        // nobody has answered.
        val seed = screen(listOf("2", "1002", "JV1002"), "Lakshmi Setty", "received")
        assertEquals("Pending", status(seed.findViewById(R.id.rv_profiles), "JV1004"))
        assertEquals(View.GONE, seed.findViewById<View>(R.id.txt_empty).visibility)
    }
}
