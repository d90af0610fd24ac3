/*
 * Robolectric tests of ProfileScreen in view mode. They compare every rendered row against
 * getProfileDetail and check which controls show for own, pending and other profiles. They also
 * cover sending interest, PDF download and profile picture upload, plus the storage permission
 * gate in front of download and picture picking. Profiles are made through ownProfile and api, and
 * select switches the viewing profile before each screen opens.
 */
package com.jaltezo.matrimonial

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.jaltezo.matrimonial.customviews.NameValuePairView
import com.jaltezo.matrimonial.pojo.request.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileViewTest : ProfilesTest() {
    /**
     * The seven edit controls, all shown or all hidden together.
     */
    private val edits = listOf(R.id.img_edit_profile_pic, R.id.img_edit_basic_info, R.id.img_edit_education_occupation,
        R.id.img_edit_horoscope, R.id.img_edit_family, R.id.img_edit_partner_preference, R.id.btn_upload_documents)

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * "-" is what a row shows before loading; waiting until the name differs marks the end of
     * loading.
     */
    private fun open(from: String, id: String) = start(ProfileScreen::class.java, "from" to from, "other_profile_id" to id).also { s ->
        waitUntil { text(s.findViewById(R.id.v_name), R.id.txt_value) != "-" }
    }
    private fun grant() = shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Collects rows depth-first in layout order and does not look inside a NameValuePairView.
     */
    private fun pairs(v: View): List<NameValuePairView> = if (v is NameValuePairView) listOf(v)
        else if (v is ViewGroup) (0 until v.childCount).flatMap { pairs(v.getChildAt(it)) } else emptyList()
    /**
     * Reads the field names of the request classes by reflection, leaving out id and master_id.
     */
    private fun names(vararg c: Class<*>) = c.flatMap { k -> k.declaredFields.map { it.name } }.filter { it != "id" && it != "master_id" }

    @Test
    fun otherProfileShowsEveryValueOfTheServersDetail() {
        // Every basic field is set to its own name, so a row showing its key proves the mapping.
        // Three fields get values in real format because the screen formats them. Element 1 of the
        // result is the profile id, as the destructurings below show.
        val p = ownProfile("Rich View", *names(RequestCreateBasicProfile::class.java).map { it to it }.toTypedArray(),
            "date_of_birth" to "01/02/1996", "height" to "5.6", "special_status" to "3")[1]
        for ((path, c) in listOf("updateHoroscope" to RequestUpdateHoroscope::class.java, "updateEducation" to RequestUpdateEducation::class.java,
                "updateFamilyinfo" to RequestUpdateFamilyInfo::class.java, "updatePartnerpreference" to RequestUpdatePartnerPreference::class.java))
            // height_band is given last, after the generated pairs, in a format the screen can
            // convert.
            api(path, "id" to p, *names(c).map { it to it }.toTypedArray(), "height_band" to "5.0 - 5.6")
        // The viewer is a different profile, so the screen shows in "other" mode.
        select("1", "1001", "JV1001", "Arjun Gupta")
        val s = open("other", p)
        val d = api("getProfileDetail", "id" to p).getAsJsonArray("data")[0].asJsonObject
        assertEquals("JV$p", text(s.window.decorView, R.id.txt_profile_id))
        assertEquals("Arjun Gupta - JV1001", text(s.window.decorView, R.id.txt_member_id))
        // Rows whose shown text is a formatted value; for example height "5.6" shows as 5'6''.
        val shownAs = mapOf("dob" to "01/02/1996", "height" to "5'6''", "height_band" to "5 - 5'6''")
        // Row names whose server key is spelled differently.
        val keys = mapOf("tob" to "time_of_birth", "marital_status" to "martial_status", "special_status_other" to "special_status_others",
            "geographical_area_working" to "working_geographical_area", "expection" to "expectation", "contact_no1" to "contact_no_1", "contact_no2" to "contact_no_2")
        val views = pairs(s.window.decorView)
        assertEquals(55, views.size)
        for (v in views) {
            // The row's id without "v_" gives the key. The expected value comes from shownAs, or
            // else from the detail under the mapped or same key; n names the failing row.
            val n = s.resources.getResourceEntryName(v.id).removePrefix("v_")
            assertEquals(n, shownAs[n] ?: d[keys[n] ?: n].asString, text(v, R.id.txt_value))
        }
        // With the special status set above, the other-status row shows, along with the
        // send-interest control for another profile.
        assertTrue(shown(s, R.id.v_special_status_other) && shown(s, R.id.lyt_send_message))
        assertTrue(edits.none { shown(s, it) })
    }

    @Test
    fun ownProfileShowsEditControlsOnlyWhenActiveAndHidesTheOtherStatusRow() {
        select("1", "1001", "JV1001", "Arjun Gupta")
        val active = open("me", "1001")
        assertTrue(edits.all { shown(active, it) })
        assertFalse(shown(active, R.id.lyt_send_message) || shown(active, R.id.v_special_status_other))
        // The own profile selected with the extra "3" argument must hide every edit control and
        // the send control.
        select("1", "1006", "JV1006", "Sneha Gupta", "3")
        val pending = open("me", "1006")
        assertFalse(edits.any { shown(pending, it) } || shown(pending, R.id.lyt_send_message))
    }

    @Test
    fun sendInterestReachesTheReceiverOnce() {
        val (a, from, fromVid) = ownProfile("Interest Sender")
        val (b, to, toVid) = ownProfile("Interest Receiver")
        select(a, from, fromVid, "Interest Sender")
        val s = open("other", to)
        s.findViewById<View>(R.id.lyt_send_message).performClick()
        val sent = messageDialog()
        assertEquals("Your request has been sent successfully!", text(sent.window!!.decorView, R.id.txt_message))
        sent.findViewById<View>(R.id.btn_okay).performClick()
        // A second send must not produce another message dialog.
        s.findViewById<View>(R.id.lyt_send_message).performClick()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_message) != null)
        select(b, to, toVid, "Interest Receiver")
        val received = start(ProfileReceivedScreen::class.java, "from" to "received")
        val rows = rows(received.findViewById(R.id.rv_profiles))
        // The receiver's received list holds exactly one row, from the sender.
        assertEquals(listOf(fromVid), rows.map { text(it, R.id.txt_vasavi_id) })
        assertEquals("Pending", text(rows[0], R.id.txt_status))
    }

    @Test
    fun pdfDownloadLandsInOneVasaviAndOpensAsPdf() {
        grant()
        select("1", "1001", "JV1001", "Arjun Gupta")
        val s = open("other", "1005")
        s.findViewById<View>(R.id.lyt_download).performClick()
        val dialog = messageDialog()
        // The PDF is named after the viewed profile's JV id inside "One Vasavi" under the app's
        // external files.
        val file = File(s.getExternalFilesDir("/"), "One Vasavi/JV1005.pdf")
        assertTrue(file.readText().startsWith("%PDF"))
        dialog.findViewById<View>(R.id.btn_okay).performClick()
        val view = shadowOf(s).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        assertEquals("com.jaltezo.matrimonial.provider", view.data!!.authority)
        // Only the read-permission flag may be set on the view intent.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.flags)
        // The content URI from the file provider must serve the same bytes as the file.
        assertEquals(file.readText(), s.contentResolver.openInputStream(view.data!!)!!.reader().readText())
    }

    @Test
    fun profilePicturePickedIsCopiedAndUploadedAsPhoto1() {
        grant()
        val (acc, p, vid) = ownProfile("Photo Owner")
        select(acc, p, vid, "Photo Owner")
        val s = open("me", p)
        s.findViewById<View>(R.id.img_edit_profile_pic).performClick()
        val pick = shadowOf(s).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", pick.action to pick.type)
        val picked = File(app.cacheDir, "pic.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 1, 2, 3)) }
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, Intent().setData(contentUri(picked)))
        assertEquals("Profile picture updated successfully", waitForToast())
        // A copy named "<profile name>_pic.png" is kept under Sharing.
        assertTrue(File(s.getExternalFilesDir("/"), "Sharing/Photo Owner_pic.png").exists())
        val photo = api("getProfileDetail", "id" to p).getAsJsonArray("data")[0].asJsonObject["photo_1"].asString
        // The uploaded photo_1 name joins the JV id, "photo_1" and the copy's name with its space
        // turned into an underscore.
        assertTrue(photo, photo.endsWith("${vid}_photo_1_Photo_Owner_pic.png"))
        assertTrue(java.net.URL(photo).readBytes().contentEquals(picked.readBytes()))
    }

    @Test
    fun storageGateAndUnreadablePicks() {
        select("1", "1001", "JV1001", "Arjun Gupta")
        val s = open("me", "1001")
        // Without the storage permissions, both controls ask for the two permissions with request
        // code 111 and start no picker.
        for (id in listOf(R.id.lyt_download, R.id.img_edit_profile_pic)) {
            s.findViewById<View>(id).performClick()
            val asked = shadowOf(s).lastRequestedPermission
            assertEquals(111, asked.requestCode)
            assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
            assertFalse(shadowOf(s).nextStartedActivityForResult?.intent?.action == Intent.ACTION_GET_CONTENT)
        }
        assertFalse(File(s.getExternalFilesDir("/"), "One Vasavi/JV1001.pdf").exists())
        grant()
        s.findViewById<View>(R.id.img_edit_profile_pic).performClick()
        // A pick result without a data URI must end in this toast rather than an upload.
        shadowOf(s).receiveResult(shadowOf(s).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        assertEquals("Please select the file from File Manager.", toast())
    }
}
