/*
 * Robolectric tests of editing an own profile. completeProfile builds a fully filled profile
 * through the stub server's HTTP API and writes it into the preferences as the selected profile.
 * The edit tests then open ProfileScreen in "me" mode and launch ProfileEditScreen from each
 * section's edit control. They change fields, submit, and hand RESULT_OK back so the profile
 * screen shows the saved values. Other tests host each section fragment alone in a bare
 * FragmentActivity to check recreation, fields the server left empty, teardown while a request is
 * running, and offline loading. The last test uses an inactive profile.
 */
package com.jaltezo.matrimonial

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.jaltezo.matrimonial.frames.profilecreation.Documents
import com.jaltezo.matrimonial.frames.profilecreation.EducationOccupation
import com.jaltezo.matrimonial.frames.profilecreation.FamilyInfo
import com.jaltezo.matrimonial.frames.profilecreation.Horoscope
import com.jaltezo.matrimonial.frames.profilecreation.PartnerPreference
import com.jaltezo.matrimonial.frames.profilecreation.ProfileBasicInfo
import com.jaltezo.matrimonial.utils.AppConfig
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileEditTest : ProfileSteps() {
    /** A new account with a complete profile made through the stub's API, approved and selected as MembersHome leaves it. */
    private fun completeProfile(mobile: String, status: String = "1"): String {
        // Each test passes its own mobile number, so each works on a fresh account.
        val account = newAccount(mobile)
        // The profile id comes from data.id of the createProfile response, and every later update
        // call is keyed on it, so this call has to come first.
        val id = post("createProfile", mapOf("master_id" to account, "profile_created_by" to "Self", "name" to "Edit Me", "gender" to "Female",
            "date_of_birth" to "21/08/1996", "time_of_birth" to "07:15 AM", "place_of_birth" to "Tumakuru", "martial_status" to "Never Married",
            "no_of_children" to "0", "special_status" to "1", "language" to "2", "height" to "5.4", "address" to "3 Temple St", "city" to "Tumakuru",
            "state" to "Karnataka", "geographical_area" to "1", "contact_no" to mobile)).getAsJsonObject("data")["id"].asString
        post("updateHoroscope", mapOf("id" to id, "gothram" to "Atri", "star" to "1", "pada" to "1", "rashi" to "1", "horoscope_match_required" to "No"))
        post("updateEducation", mapOf("id" to id, "education" to "5", "occupation" to "Studying", "company_name" to "Uni", "designation" to "Student",
            "working_place" to "Tumakuru", "working_geographical_area" to "1"))
        // The flatMap adds two zero fields for each of the four sibling kinds, for example
        // total_elder_brothers and total_elder_brothers_married, which makes eight more fields.
        post("updateFamilyinfo", mapOf("id" to id, "family_values" to "1", "family_type" to "1", "family_status" to "1", "family_origin" to "Kolar",
            "father_name" to "Papa", "mother_name" to "Amma", "father_living" to "Yes", "mother_living" to "Yes") +
                listOf("elder_brothers", "younger_brothers", "elder_sisters", "younger_sisters").flatMap { listOf("total_$it" to "0", "total_${it}_married" to "0") })
        post("updatePartnerpreference", mapOf("id" to id, "looking_for" to "2", "age_band" to "24 - 30", "height_band" to "5.5 - 6.0",
            "partner_occupation" to "Salaried - MNC", "residential_status" to "1", "expectation" to "Caring"))
        // Documents go as a multipart form rather than through post because image files are
        // attached.
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", id).addFormDataPart("id_proof_name", "1")
            .addFormDataPart("address_proof_name", "2").addFormDataPart("id_proof_number", "A1").addFormDataPart("address_proof_number", "B2")
        // Each name in docs becomes a form part of that name, carrying a PNG file called
        // "<name>.png".
        docs.forEach { form.addFormDataPart(it, "$it.png", RequestBody.create(MediaType.parse("image/png"), png("$it.png"))) }
        // The response is closed unread; only the effect on the server matters.
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "api/updateDocument").post(form.build()).build()).execute().close()
        // The status is set straight on the server. The default "1" is what the edit tests run
        // with, and "0" is used below where the edit controls must be hidden.
        server.setProfileStatus(id, status)
        // commit() writes synchronously, so an activity built right after this reads the new
        // selection.
        prefs.edit().putString(AppConfig.SELECTED_PROFILE_ID, id).putString(AppConfig.SELECTED_PROFILE_STATUS, status)
            .putString(AppConfig.SELECTED_PROFILE_VASAVI_ID, "JV$id").putString(AppConfig.SELECTED_PROFILE_NAME, "Edit Me").commit()
        return id
    }

    /**
     * Waits for the name row to show "Edit Me", the name completeProfile always uses, which marks
     * the end of loading.
     */
    private fun myProfile(id: String): ProfileScreen = Robolectric.buildActivity(ProfileScreen::class.java,
        Intent().putExtra("from", "me").putExtra("other_profile_id", id)).setup().get().also { s -> waitUntil { s.shown(R.id.v_name) == "Edit Me" } }

    /**
     * Reads the txt_value text inside a row view rather than the row itself.
     */
    private fun ProfileScreen.shown(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.txt_value).text.toString()

    /** Opens a section from its edit icon, checks it in edit mode, saves the change and hands the result back. */
    private fun ProfileScreen.edit(icon: Int, title: String, section: Class<*>, submit: Int, saved: String, change: ProfileEditScreen.() -> Unit) {
        findViewById<View>(icon).performClick()
        // The same request intent builds the edit screen below and later carries the result back.
        val request = shadowOf(this).nextStartedActivityForResult.intent
        val e = Robolectric.buildActivity(ProfileEditScreen::class.java, request).setup().get()
        settle(e, section)
        // Title and submit label are compared as one pair, so a failure shows both.
        assertEquals(title to "Submit", e.value(R.id.txt_edit_title) to e.value(submit))
        e.change()
        // Clears earlier toasts so toast() reads the one from this save.
        ShadowToast.reset()
        e.findViewById<View>(submit).performClick()
        // The save runs asynchronously, so this waits for the screen to finish before checking its
        // result.
        waitUntil { e.isFinishing }
        assertEquals("$saved - Successfully saved" to Activity.RESULT_OK, toast() to shadowOf(e).resultCode)
        // Delivers the result to ProfileScreen, which is what the callers' waitUntil checks rely
        // on to see refreshed values.
        shadowOf(this).receiveResult(request, Activity.RESULT_OK, null)
    }

    @Test
    fun eachSectionSavesInEditModeAndProfileScreenShowsIt() {
        val id = completeProfile("9876506010")
        val s = myProfile(id)
        s.edit(R.id.img_edit_basic_info, "Basic Info", ProfileBasicInfo::class.java, R.id.btn_submit_basic_info, "Basic Info") {
            assertEquals(listOf("Edit Me", "21/08/1996", "Telugu", "5'4''"), listOf(value(R.id.edt_name), value(R.id.edt_dob), chosen(R.id.sp_language), chosen(R.id.sp_height)))
            text(R.id.edt_name, "Edited Name")
            choose(R.id.sp_language, "Hindi")
        }
        // The refresh after the result is asynchronous, hence the wait before reading the rows.
        waitUntil { s.shown(R.id.v_name) == "Edited Name" }
        assertEquals("Hindi", s.shown(R.id.v_language))
        s.edit(R.id.img_edit_horoscope, "Horoscope", Horoscope::class.java, R.id.btn_submit_horoscope, "Horoscope") {
            assertEquals("Atri" to "Ashwini", value(R.id.edt_gothram) to chosen(R.id.sp_star))
            text(R.id.edt_gothram, "Vasishta")
            choose(R.id.sp_star, "Revati")
        }
        waitUntil { s.shown(R.id.v_gothram) == "Vasishta" }
        assertEquals("Revati", s.shown(R.id.v_star))
        s.edit(R.id.img_edit_education_occupation, "Education & Occupation", EducationOccupation::class.java, R.id.btn_submit_education, "Education & Occupation") {
            assertEquals("Uni" to "B.Com", value(R.id.edt_company_name) to chosen(R.id.sp_education))
            text(R.id.edt_company_name, "Infosys")
        }
        waitUntil { s.shown(R.id.v_company_name) == "Infosys" }
        // The toast prefix "Family info" differs in case from the title, which is why edit takes
        // the saved text separately.
        s.edit(R.id.img_edit_family, "Family Info", FamilyInfo::class.java, R.id.btn_submit_family_info, "Family info") {
            assertEquals("Papa" to "0", value(R.id.edt_father_name) to chosen(R.id.sp_elder_sisters_married_count))
            text(R.id.edt_father_name, "Appa")
        }
        waitUntil { s.shown(R.id.v_father_name) == "Appa" }
        s.edit(R.id.img_edit_partner_preference, "Partner Preference", PartnerPreference::class.java, R.id.btn_submit_partner_preference, "Partner preference") {
            // The saved band "24 - 30" is expected split into from and to fields, and the height
            // band "5.5 - 6.0" is expected to start at 5'5''.
            assertEquals(listOf("24", "30", "5'5''", "Caring"), listOf(value(R.id.edt_ageband_from), value(R.id.edt_ageband_to), chosen(R.id.sp_height_band_from), value(R.id.edt_expectation)))
            text(R.id.edt_expectation, "Honest")
        }
        waitUntil { s.shown(R.id.v_expection) == "Honest" }
        // Documents opens from btn_upload_documents, not an img_edit icon, and its submit button
        // is plain btn_submit.
        s.edit(R.id.btn_upload_documents, "Documents", Documents::class.java, R.id.btn_submit, "Documents") {
            assertEquals("A1" to "Aadhaar Card", value(R.id.edt_id_proof_number) to chosen(R.id.sp_id_proof))
            // Images load asynchronously; the first photo must be present before the change is
            // made.
            waitUntil { findViewById<ImageView>(R.id.img_photo1_profile).drawable != null }
            text(R.id.edt_id_proof_number, "A9")
            findViewById<View>(R.id.chk_terms).performClick()
        }
        // Waits for the progress dialog to close before reading the server copy.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
        val p = stored(id)
        assertEquals("A9", p["id_proof_number"].asString)
        // No new images were picked, yet every document field must stay non-empty after the save.
        assertTrue(docs.all { p[it].asString.isNotEmpty() })
    }

    /** Each section in edit mode for the profile, with a field it fills from the saved profile and that field's saved value. */
    private fun sections(id: String) = listOf(
        Triple(ProfileBasicInfo.newInstance(true, id, "1"), R.id.edt_name, "Edit Me"),
        Triple(Horoscope.newInstance(true, id, "1"), R.id.edt_gothram, "Atri"),
        Triple(EducationOccupation.newInstance(true, id, "1"), R.id.edt_company_name, "Uni"),
        Triple(FamilyInfo.newInstance(true, id, "1"), R.id.edt_father_name, "Papa"),
        Triple(PartnerPreference.newInstance(true, id, "1"), R.id.edt_expectation, "Caring"),
        Triple(Documents.newInstance(true, id, "1"), R.id.edt_id_proof_number, "A1"))

    /**
     * commitNow adds the fragment at once, so its views exist when the controller is returned.
     */
    private fun host(section: Fragment): ActivityController<FragmentActivity> = Robolectric.buildActivity(FragmentActivity::class.java).setup().also {
        it.get().supportFragmentManager.beginTransaction().add(android.R.id.content, section).commitNow()
    }

    /**
     * Same order as sections(), so submits[i] belongs to sections(id)[i].
     */
    private val submits = listOf(R.id.btn_submit_basic_info, R.id.btn_submit_horoscope, R.id.btn_submit_education,
        R.id.btn_submit_family_info, R.id.btn_submit_partner_preference, R.id.btn_submit)

    @Test
    fun sectionsKeepProfileAndEditModeWhenRecreatedAndFillPastAMissingSavedField() {
        val id = completeProfile("9876506012")
        // Each section is loaded, recreated and loaded again; the checked field must still hold
        // the saved value afterwards.
        for ((i, s) in sections(id).withIndex()) {
            val c = host(s.first)
            settle(c.get(), s.first.javaClass)
            c.recreate()
            settle(c.get(), s.first.javaClass)
            assertEquals(s.third, c.get().value(s.second))
            // The submit label is checked only for indexes 1 to 4, Horoscope through
            // PartnerPreference.
            if (i in 1..4) assertEquals("Submit", c.get().value(submits[i]))
        }
        // A field the server has never filled comes as null; the ones after it are still shown.
        for (f in listOf("profile_created_by", "pada", "education", "family_values", "looking_for")) server.clearProfileField(id, f)
        // After the clears, each section's checked field must still be filled even though an
        // earlier field is now null.
        for (s in sections(id)) {
            val c = host(s.first)
            settle(c.get(), s.first.javaClass)
            assertEquals(s.third, c.get().value(s.second))
        }
    }

    @Test
    fun sectionsLeftOrOfflineWhileLoadingOrSavingCloseTheirProgressAndCrashNothing() {
        val id = completeProfile("9876506013")
        // Each host is torn down right after starting its load; this step passes as long as
        // nothing crashes.
        for (s in sections(id)) host(s.first).pause().stop().destroy()
        val edu = host(sections(id)[2].first)
        settle(edu.get(), EducationOccupation::class.java)
        // Starts a save and destroys the host straight away; idleFor lets the pending request
        // finish with no fragment left.
        edu.get().findViewById<View>(R.id.btn_submit_education).performClick()
        edu.pause().stop().destroy()
        idleFor(1_500)
        server.offline = true
        // With the server offline, each section must close its progress dialog and leave the field
        // empty.
        for (s in sections(id)) {
            val c = host(s.first)
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing != true }
            assertEquals("", c.get().value(s.second))
        }
    }

    @Test
    fun editOpensOnlyForActiveProfileAndReturnsOkOnlyWhenLeft() {
        // Status "0" is an inactive profile.
        val id = completeProfile("9876506011", "0")
        val icons = listOf(R.id.img_edit_basic_info, R.id.img_edit_horoscope, R.id.img_edit_education_occupation, R.id.img_edit_family,
            R.id.img_edit_partner_preference, R.id.img_edit_profile_pic, R.id.btn_upload_documents)
        val s = myProfile(id)
        // All seven edit controls must be GONE for it.
        assertTrue(icons.all { s.findViewById<View>(it).visibility == View.GONE })
        // Opens the edit screen directly; the settle with FamilyInfo shows that section 3 is
        // expected to be Family Info.
        val e = Robolectric.buildActivity(ProfileEditScreen::class.java, Intent().putExtra("edit_section", 3).putExtra("title", "Family Info")).setup().get()
        settle(e, FamilyInfo::class.java)
        e.text(R.id.edt_father_name, "")
        // An empty father name is rejected with this message, and the screen stays open.
        assertEquals("Please enter the father name", e.press(R.id.btn_submit_family_info))
        assertEquals(false, e.isFinishing)
        e.onBackPressed()
        // Leaving with back still returns RESULT_OK, while the server keeps the old father name.
        assertEquals(true to Activity.RESULT_OK, e.isFinishing to shadowOf(e).resultCode)
        assertEquals("Papa", stored(id)["father_name"].asString)
    }
}
