/*
 * Tests the six-step profile creation wizard, ProfileCreationScreen, against the stub server.
 * ProfileSteps holds helpers shared with the editing tests: JSON posts straight to the stub that
 * create accounts and read stored profiles, and a wait until a section fragment is resumed with no
 * dialog showing. It also adds Activity extensions that type, choose spinner labels, pick dates
 * and times, press buttons and answer the document file choosers. ProfileCreationTest takes a new
 * account through every step, checks the stored profile and uploaded files, and checks each
 * section's validation order; sections are reached with the Next buttons or with selectTab.
 */
package com.jaltezo.matrimonial

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltezo.matrimonial.frames.profilecreation.Documents
import com.jaltezo.matrimonial.frames.profilecreation.EducationOccupation
import com.jaltezo.matrimonial.frames.profilecreation.FamilyInfo
import com.jaltezo.matrimonial.frames.profilecreation.Horoscope
import com.jaltezo.matrimonial.frames.profilecreation.PartnerPreference
import com.jaltezo.matrimonial.frames.profilecreation.ProfileBasicInfo
import com.jaltezo.matrimonial.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Calendar
import javax.imageio.ImageIO

/** Steps shared by the wizard and the editing tests: the stub's API as the test reads it, and the screens' inputs. */
abstract class ProfileSteps : StubTest() {
    /**
     * Goes around the app to set up or read stub state; the body is serialized with Gson, so maps
     * become JSON objects, and the reply is parsed as one object.
     */
    fun post(path: String, body: Any): JsonObject {
        val c = URL(server.baseUrl + "api/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** Registers and verifies a fresh mobile number at the stub and logs its account in; returns the account id. */
    fun newAccount(mobile: String): String {
        // The stub's reply carries the new id and its OTP, which is posted back to verifyotp
        // before logIn stores the session.
        val u = post("jaltezo_register", mapOf("name" to "Wizard", "mobile_number" to mobile, "email_id" to "w$mobile@mail.example", "password" to "Test@123"))
            .getAsJsonObject("data")
        post("verifyotp", mapOf("id" to u["id"].asString, "otp" to u["otp"].asString))
        logIn(u["id"].asString, mobile)
        return u["id"].asString
    }

    /**
     * getProfile answers with an array; its first element is the profile.
     */
    fun stored(id: String): JsonObject = post("getProfile", mapOf("id" to id)).getAsJsonArray("data")[0].asJsonObject

    /**
     * Advances the main looper by 50 ms so posted UI work and short delays run.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Waits until the section is shown and its masters and saved values have arrived. */
    fun settle(a: FragmentActivity, section: Class<*>) = waitUntil {
        idle()
        a.supportFragmentManager.fragments.any { it.javaClass == section && it.isResumed } && ShadowDialog.getLatestDialog()?.isShowing != true
    }

    fun Activity.text(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    fun Activity.value(id: Int): String = findViewById<TextView>(id).text.toString()
    fun Activity.chosen(id: Int): String = findViewById<Spinner>(id).selectedItem.toString()
    /**
     * Selects the entry by its label and then idles so selection listeners run, since some fields
     * react to a choice; a missing label throws and fails the test.
     */
    fun Activity.choose(id: Int, label: String) {
        val sp = findViewById<Spinner>(id)
        sp.setSelection((0 until sp.adapter.count).first { sp.adapter.getItem(it).toString() == label })
        idle()
    }

    /** Clicks and returns the toast it shows at once, if any. */
    fun Activity.press(id: Int): String? {
        // Cleared first so an older toast is not returned; null means the press showed no toast.
        ShadowToast.reset()
        findViewById<View>(id).performClick()
        idle()
        return toast()
    }

    /**
     * The month is zero-based as in DatePickerDialog: pickDate(1995, 7, 21) is 21 August 1995,
     * shown as "21/08/1995" and stored as "1995-08-21".
     */
    fun Activity.pickDate(year: Int, month: Int, day: Int) {
        findViewById<View>(R.id.edt_dob).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(year, month, day); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    /**
     * The time is entered in 24-hour form; 18:05 is shown as "06:05 pm".
     */
    fun Activity.pickTime(hour: Int, minute: Int) {
        findViewById<View>(R.id.edt_tob).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(hour, minute); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    /**
     * Fills every basic-info field with values that pass validation; the contact number is left as
     * the screen prefilled it from the account.
     */
    fun Activity.fillBasicInfo(name: String) {
        choose(R.id.sp_profile_created_by, "Self")
        text(R.id.edt_name, name)
        pickDate(1995, 7, 21)
        pickTime(9, 30)
        text(R.id.edt_place_of_birth, "Mysuru")
        text(R.id.edt_weight, "70")
        text(R.id.edt_address, "12 MG Road, 560001")
        text(R.id.edt_city, "Bengaluru")
        choose(R.id.sp_gender, "Male")
        choose(R.id.sp_marital_status, "Never Married")
        choose(R.id.sp_special_status, "None")
        choose(R.id.sp_language, "Kannada")
        choose(R.id.sp_height, "5'8''")
        choose(R.id.sp_state, "Karnataka")
        choose(R.id.sp_geographical_area, "Bengaluru")
    }

    /**
     * Writes an 8x8 PNG with a single pixel set to rgb, so different rgb values give files with
     * different bytes.
     */
    fun png(name: String, rgb: Int = 0x3366CC) = File(app.cacheDir, name).apply {
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, rgb) }, "png", this)
    }

    /** Opens a file chooser of the Documents section and answers it with the given file. */
    fun Activity.pickFile(id: Int, file: File) {
        findViewById<View>(id).performClick()
        val chooser = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", chooser.action to chooser.type)
        shadowOf(this).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(contentUri(file)))
        idle()
    }

    /**
     * Storage permissions are granted before the Documents section handles picked files.
     */
    fun grantStorage() = shadowOf(app as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * docViews and docs are parallel: the file picked through the i-th view is stored under the
     * i-th profile key.
     */
    val docViews = listOf(R.id.img_upload_id_proof, R.id.img_upload_address_proof, R.id.photo1_layout, R.id.photo2_layout, R.id.horo1_layout, R.id.horo2_layout)
    val docs = listOf("id_proof_file", "address_proof_file", "photo_1", "photo_2", "horoscope_front", "horoscope_back")
}

@RunWith(RobolectricTestRunner::class)
class ProfileCreationTest : ProfileSteps() {
    /**
     * Waits for the basic-info section, the first tab, to be ready.
     */
    private fun open(): ProfileCreationScreen =
        Robolectric.buildActivity(ProfileCreationScreen::class.java).setup().get().also { settle(it, ProfileBasicInfo::class.java) }

    private fun ProfileCreationScreen.tab() = findViewById<TabLayout>(R.id.tab_lyt_profile_creation).selectedTabPosition

    /**
     * Presses a section's submit button and waits until the given next section is ready.
     */
    private fun ProfileCreationScreen.next(button: Int, section: Class<*>) {
        findViewById<View>(button).performClick()
        settle(this, section)
    }

    @Test
    fun newAccountGoesThroughAllSixStepsToACompleteProfile() {
        val account = newAccount("9876506001")
        val a = open()
        assertEquals("Next >", a.value(R.id.btn_submit_basic_info))
        assertEquals("9876506001", a.value(R.id.edt_contact_number))
        a.fillBasicInfo("Wizard Groom")
        // A weight of 25 is below the minimum of 30; restoring 70 lets the step pass.
        a.text(R.id.edt_weight, "25")
        assertEquals("Please enter weight above or equal 30", a.press(R.id.btn_submit_basic_info))
        a.text(R.id.edt_weight, "70")
        a.next(R.id.btn_submit_basic_info, Horoscope::class.java)
        // The first Next creates the profile and selects it in preferences; its member id is "JV"
        // followed by the id.
        val id = prefs.getString(AppConfig.SELECTED_PROFILE_ID, "")!!
        assertEquals(listOf("JV$id", "Wizard Groom", 1), listOf(prefs.getString(AppConfig.SELECTED_PROFILE_VASAVI_ID, ""), prefs.getString(AppConfig.SELECTED_PROFILE_NAME, ""), a.tab()))
        // The created profile belongs to the new account.
        assertEquals(account, stored(id)["master_id"].asString)

        a.text(R.id.edt_gothram, "Kashyapa")
        a.choose(R.id.sp_star, "Rohini"); a.choose(R.id.sp_pada, "2"); a.choose(R.id.sp_rashi, "Vrishabha"); a.choose(R.id.sp_horoscope_match, "Yes")
        a.next(R.id.btn_submit_horoscope, EducationOccupation::class.java)
        // The save toast is read after settle, so the toast has already been shown by then.
        assertEquals("Horoscope - Successfully saved", toast())

        a.choose(R.id.sp_education, "B.E / B.Tech"); a.choose(R.id.sp_occupation, "Salaried - MNC"); a.choose(R.id.sp_geographical_area, "Mysuru")
        a.text(R.id.edt_education_in_brief, "Computer Science"); a.text(R.id.edt_company_name, "Acme"); a.text(R.id.edt_designation, "Engineer")
        a.text(R.id.edt_working_place, "Mysuru"); a.text(R.id.edt_annual_income, "900000"); a.text(R.id.edt_currency_format, "Rs")
        a.next(R.id.btn_submit_education, FamilyInfo::class.java)

        a.choose(R.id.sp_family_values, "Moderate"); a.choose(R.id.sp_family_type, "Nuclear Family"); a.choose(R.id.sp_family_status, "Middle Class")
        a.text(R.id.edt_family_origin, "Penukonda")
        for (sp in listOf(R.id.sp_total_elder_brothers, R.id.sp_total_younger_brothers, R.id.sp_total_elder_sisters, R.id.sp_total_younger_sisters)) a.choose(sp, "0")
        a.text(R.id.edt_father_name, "Father G"); a.text(R.id.edt_mother_name, "Mother G")
        a.choose(R.id.sp_father_living, "Yes"); a.choose(R.id.sp_mother_living, "Yes")
        a.next(R.id.btn_submit_family_info, PartnerPreference::class.java)

        a.choose(R.id.sp_looking_for, "Bride"); a.text(R.id.edt_ageband_from, "22"); a.text(R.id.edt_ageband_to, "28")
        a.choose(R.id.sp_height_band_from, "5"); a.choose(R.id.sp_height_band_to, "5'6''")
        a.choose(R.id.sp_occupation, "Studying"); a.choose(R.id.sp_residential_status, "Citizen"); a.text(R.id.edt_expectation, "Kind")
        a.next(R.id.btn_submit_partner_preference, Documents::class.java)
        // Tab index 5 is the sixth and last step.
        assertEquals(5, a.tab())

        grantStorage()
        a.choose(R.id.sp_id_proof, "PAN Card"); a.choose(R.id.sp_address_proof, "Passport")
        a.text(R.id.edt_id_proof_number, "ABCDE1234F"); a.text(R.id.edt_address_proof_number, "P1234567")
        // Each file gets a different pixel from its key's hashCode, so the upload comparison below
        // can tell the files apart.
        val files = docs.map { png("$it.png", it.hashCode()) }
        docViews.zip(files).forEach { (v, f) -> a.pickFile(v, f) }
        assertTrue(a.findViewById<Button>(R.id.btn_upload_id_proof).isSelected && a.findViewById<Button>(R.id.btn_upload_address_proof).isSelected)
        // Each picked file is copied under external files to "Sharing/<profile name>_<key>.png".
        docs.forEach { assertTrue(it, File(a.getExternalFilesDir("/"), "Sharing/Wizard Groom_$it.png").isFile) }
        a.findViewById<View>(R.id.chk_terms).performClick()
        a.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting shows a dialog with an OK button once the server has replied, so the test
        // waits for that button.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_okay) != null }
        val done = ShadowDialog.getLatestDialog()
        assertEquals("Your profile will be activated after verification by Example Matrimony Team", (done.findViewById<TextView>(R.id.txt_message)).text)
        done.findViewById<View>(R.id.btn_okay).performClick()
        idle()
        // Pressing OK closes the wizard.
        assertTrue(a.isFinishing)

        val p = stored(id)
        // Some values are stored in coded form: for example star Rohini as "4", PAN Card as
        // id_proof_name "2", ages 22 and 28 as "22 - 28", and heights 5 and 5'6'' as "5.0 - 5.6".
        assertEquals(listOf("1", "Wizard Groom", "1995-08-21", "Kashyapa", "4", "Acme", "0", "Father G", "22 - 28", "5.0 - 5.6", "2", "ABCDE1234F", "P1234567"),
            listOf("is_completed", "name", "date_of_birth", "gothram", "star", "company_name", "total_elder_brothers_married", "father_name", "age_band", "height_band", "id_proof_name", "id_proof_number", "address_proof_number").map { p[it].asString })
        // Each file the stub serves back must equal the picked file byte for byte.
        docs.zip(files).forEach { (k, f) ->
            assertTrue(k, URL(server.baseUrl + "uploads/" + p[k].asString).readBytes().contentEquals(f.readBytes()))
        }
    }

    @Test
    fun basicInfoChecksInOrderWithRemarriageAndOtherFields() {
        newAccount("9876506003")
        val a = open()
        val b = R.id.btn_submit_basic_info
        // Dates are set relative to the current year, so the ages being tested stay the same in
        // later years.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        assertEquals("Please enter the Name", a.press(b))
        a.text(R.id.edt_name, "Order")
        assertEquals("Please enter the Date of birth", a.press(b))
        a.pickDate(year - 19, 5, 10)
        assertEquals("Please enter the Time of birth", a.press(b))
        a.pickTime(18, 5)
        // Lowercased so the am/pm marker compares regardless of case.
        assertEquals("06:05 pm", a.value(R.id.edt_tob).lowercase())
        assertEquals("Please enter the Place of birth", a.press(b))
        a.text(R.id.edt_place_of_birth, "Udupi")
        a.text(R.id.edt_weight, "121")
        // 121 is above the maximum of 120; the field is then cleared and the next message is about
        // the address, so an empty weight passes.
        assertEquals("Please enter weight below or equal to 120", a.press(b))
        a.text(R.id.edt_weight, "")
        assertEquals("Please enter the Door no. & Street,Area,Pincode field", a.press(b))
        a.text(R.id.edt_address, "1 Main Road")
        assertEquals("Please enter the City", a.press(b))
        a.text(R.id.edt_city, "Udupi")
        a.text(R.id.edt_contact_number, "")
        assertEquals("Please enter the Contact number", a.press(b))
        a.text(R.id.edt_contact_number, "9000000004")
        // The text checks come first (name, date, time, place, weight, address, city, contact),
        // then the dropdowns.
        assertEquals("Please choose all fields in dropdown", a.press(b))
        a.choose(R.id.sp_profile_created_by, "Parents"); a.choose(R.id.sp_gender, "Male"); a.choose(R.id.sp_special_status, "None")
        a.choose(R.id.sp_language, "Tamil"); a.choose(R.id.sp_height, "6"); a.choose(R.id.sp_state, "Kerala"); a.choose(R.id.sp_geographical_area, "Abroad")
        // This still fails because marital status has not been chosen yet.
        assertEquals("Please choose all fields in dropdown", a.press(b))
        assertEquals(View.GONE, a.findViewById<View>(R.id.lyt_status_marriage).visibility)
        a.choose(R.id.sp_marital_status, "Second Marriage")
        assertEquals(View.VISIBLE to View.VISIBLE, a.findViewById<View>(R.id.lyt_status_marriage).visibility to a.findViewById<View>(R.id.lyt_no_of_children).visibility)
        // A male born nineteen years before this year fails the minimum of 21; after switching to
        // female, a date sixteen years back fails the minimum of 18, and nineteen years back
        // passes.
        assertEquals("Your age not valid, please enter date of birth above 21 age.", a.press(b))
        a.choose(R.id.sp_gender, "Female")
        a.pickDate(year - 16, 5, 10)
        assertEquals("Your age not valid, please enter date of birth above 18 age.", a.press(b))
        a.pickDate(year - 19, 5, 10)
        assertEquals("Please choose widow/divorced", a.press(b))
        a.choose(R.id.sp_widower_divorce, "Widow/Widower")
        assertEquals("Please choose No of children", a.press(b))
        a.choose(R.id.sp_no_of_children, "2")
        // Choosing Others shows a text field that must then be filled.
        a.choose(R.id.sp_special_status, "Others")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.lyt_other_special_status).visibility)
        assertEquals("Please enter other special status", a.press(b))
        // Switching back hides both the remarriage and the other-status layouts.
        a.choose(R.id.sp_marital_status, "Never Married")
        a.choose(R.id.sp_special_status, "None")
        assertEquals(View.GONE to View.GONE, a.findViewById<View>(R.id.lyt_status_marriage).visibility to a.findViewById<View>(R.id.lyt_other_special_status).visibility)
    }

    @Test
    fun firstNextCreatesLaterOneUpdatesWithRemarriageFields() {
        val account = newAccount("9876506002")
        val a = open()
        a.fillBasicInfo("Second Try")
        // The remarriage fields are saved and must be reloaded when the first tab is selected
        // again.
        a.choose(R.id.sp_marital_status, "Second Marriage"); a.choose(R.id.sp_widower_divorce, "Divorced/Separated"); a.choose(R.id.sp_no_of_children, "1")
        a.next(R.id.btn_submit_basic_info, Horoscope::class.java)
        val id = prefs.getString(AppConfig.SELECTED_PROFILE_ID, "")!!
        a.selectTab(0)
        settle(a, ProfileBasicInfo::class.java)
        assertEquals(listOf("Second Try", "21/08/1995", "Divorced/Separated", "1", "5'8''"),
            listOf(a.value(R.id.edt_name), a.value(R.id.edt_dob), a.chosen(R.id.sp_widower_divorce), a.chosen(R.id.sp_no_of_children), a.chosen(R.id.sp_height)))
        a.text(R.id.edt_name, "Second Name")
        // A later Next updates the same profile instead of creating one, so the account still has
        // exactly one profile.
        a.next(R.id.btn_submit_basic_info, Horoscope::class.java)
        assertEquals("Basic Info - Successfully saved", toast())
        assertEquals(1, post("getProfiles", mapOf("master_id" to account)).getAsJsonObject("data").getAsJsonArray("profiles").size())
        val p = stored(id)
        // The key "martial_status" is used as the stub stores it.
        assertEquals(listOf("Second Name", "Second Marriage", "Divorced/Separated", "1"), listOf("name", "martial_status", "widow_divorced", "no_of_children").map { p[it].asString })
    }

    @Test
    fun horoscopeAndEducationCheckInOrder() {
        // A seeded account is logged in and later tabs are opened directly, without the basic-info
        // step.
        logIn("4", "9000000004")
        val a = open()
        a.selectTab(1)
        settle(a, Horoscope::class.java)
        assertEquals("Please enter the Gothram", a.press(R.id.btn_submit_horoscope))
        a.text(R.id.edt_gothram, "Bharadwaja")
        // Pada is left unchosen, so the dropdown check fails.
        a.choose(R.id.sp_star, "Hasta"); a.choose(R.id.sp_rashi, "Kanya"); a.choose(R.id.sp_horoscope_match, "No")
        assertEquals("Please choose all fields in dropdown", a.press(R.id.btn_submit_horoscope))
        a.selectTab(2)
        settle(a, EducationOccupation::class.java)
        val b = R.id.btn_submit_education
        assertEquals("Please enter the Company/Business name", a.press(b))
        a.text(R.id.edt_company_name, "Acme")
        assertEquals("Please enter the designation", a.press(b))
        a.text(R.id.edt_designation, "Clerk")
        assertEquals("Please enter the working place", a.press(b))
        a.text(R.id.edt_working_place, "Hubballi")
        // An income without a currency format is rejected; clearing the income drops that need.
        a.text(R.id.edt_annual_income, "5")
        assertEquals("Please enter currency format", a.press(b))
        a.text(R.id.edt_annual_income, "")
        a.choose(R.id.sp_education, "MBA")
        // Education alone does not satisfy the required dropdowns.
        assertEquals("Please choose all required fields in dropdown", a.press(b))
    }

    @Test
    fun familyCountsAndContactNumbersCheckInOrder() {
        logIn("4", "9000000004")
        val a = open()
        a.selectTab(3)
        settle(a, FamilyInfo::class.java)
        val b = R.id.btn_submit_family_info
        val married = a.findViewById<Spinner>(R.id.sp_elder_brothers_married_count)
        // The married-count spinner stays disabled until a nonzero total is chosen.
        assertFalse(married.isEnabled)
        assertEquals("Please enter the family origin", a.press(b))
        a.text(R.id.edt_family_origin, "Gooty")
        assertEquals("Please choose all required dropdown fields", a.press(b))
        for (sp in listOf(R.id.sp_total_elder_brothers, R.id.sp_total_younger_brothers, R.id.sp_total_elder_sisters, R.id.sp_total_younger_sisters)) a.choose(sp, "0")
        // With a total of 0, the married count is held at "0" and stays disabled.
        assertEquals("0" to false, married.selectedItem to married.isEnabled)
        a.choose(R.id.sp_total_elder_brothers, "2")
        assertTrue(married.isEnabled)
        a.choose(R.id.sp_elder_brothers_married_count, "3")
        // A married count of 3 is more than the total of 2.
        assertEquals("Please check Elder brothers and married fields value selection", a.press(b))
        a.choose(R.id.sp_elder_brothers_married_count, "2")
        a.choose(R.id.sp_total_younger_sisters, "1"); a.choose(R.id.sp_younger_sisters_married_count, "2")
        assertEquals("Please check Youngers sisters and married fields value selection", a.press(b))
        a.choose(R.id.sp_younger_sisters_married_count, "1")
        assertEquals("Please enter the father name", a.press(b))
        a.text(R.id.edt_father_name, "F")
        assertEquals("Please enter the mother name", a.press(b))
        a.text(R.id.edt_mother_name, "M")
        a.text(R.id.edt_contact_no_two, "9000000004")
        // The second contact number must differ from the account's mobile number.
        assertEquals("Please enter another number than main mobile number", a.press(b))
    }

    @Test
    fun partnerAgeAndHeightBandsCheckInOrder() {
        logIn("4", "9000000004")
        val a = open()
        a.selectTab(4)
        settle(a, PartnerPreference::class.java)
        val b = R.id.btn_submit_partner_preference
        // The ages are checked before the heights, starting with the minimum of 18 on the from
        // field.
        a.text(R.id.edt_ageband_from, "17")
        assertEquals("Please enter age above 18", a.press(b))
        a.text(R.id.edt_ageband_from, "25")
        assertEquals("Please enter age band To field", a.press(b))
        a.text(R.id.edt_ageband_to, "17")
        assertEquals("Please enter age above 18", a.press(b))
        a.text(R.id.edt_ageband_to, "24")
        assertEquals("Please enter age from low to high value band", a.press(b))
        a.text(R.id.edt_ageband_to, "30")
        a.choose(R.id.sp_height_band_from, "6"); a.choose(R.id.sp_height_band_to, "5'5''")
        // 6 to 5'5'' is a descending height band.
        assertEquals("Please enter the height band from low to high value", a.press(b))
    }

    @Test
    fun documentsCheckProofsFilesSizeAndTermsInOrder() {
        logIn("4", "9000000004")
        grantStorage()
        val a = open()
        a.selectTab(5)
        settle(a, Documents::class.java)
        val b = R.id.btn_submit
        assertEquals("Please choose all required fields in dropdown", a.press(b))
        a.choose(R.id.sp_id_proof, "Voter ID"); a.choose(R.id.sp_address_proof, "Electricity Bill")
        assertEquals("Please enter ID proof number", a.press(b))
        a.text(R.id.edt_id_proof_number, "V1")
        assertEquals("Please enter Address proof number", a.press(b))
        a.text(R.id.edt_address_proof_number, "E1")
        assertEquals("Please choose image for Id proof", a.press(b))
        // A file of 3*1024*1024+1 = 3145729 bytes is accepted by the chooser but rejected on
        // submit for being over the size limit.
        a.pickFile(R.id.btn_upload_id_proof, File(app.cacheDir, "big.png").apply { writeBytes(ByteArray(3 * 1024 * 1024 + 1)) })
        assertEquals("Please choose Id proof file under 3Mb file size", a.press(b))
        a.pickFile(R.id.btn_upload_id_proof, png("small.png"))
        assertEquals("Please choose image for Address proof", a.press(b))
        a.pickFile(R.id.btn_upload_address_proof, png("bill.png"))
        // After photo 1 the next check is the terms box, so photo 2 and the horoscope images are
        // not required here.
        assertEquals("Please choose image for Photo proof 1", a.press(b))
        a.pickFile(R.id.photo1_layout, png("me.png"))
        assertEquals("please confirm the Terms and Condition", a.press(b))
    }
}
