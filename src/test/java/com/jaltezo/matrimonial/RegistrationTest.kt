/*
 * Drives the onboarding, pre-registration and registration screens against the stub server and
 * checks which screen, dialog or toast each action leads to. The top-level helpers start
 * activities, type, click and read started intents. toastOn and dialogWith idle the main looper
 * until the asynchronous result appears. Registration tests read the stub's OTP by reflection to
 * finish verification, then check the login state saved in preferences.
 */
package com.jaltezo.matrimonial

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.jaltezo.matrimonial.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.StubServer

inline fun <reified T : Activity> start(intent: Intent? = null): T = Robolectric.buildActivity(T::class.java, intent).setup().get()
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
fun Activity.click(id: Int) = findViewById<View>(id).performClick()
/**
 * Consumes one started intent per call and gives null once none is left; tests use that null to
 * prove a screen did not move on.
 */
fun Activity.next(): Intent? = shadowOf(this).nextStartedActivity
val Intent.target get() = component!!.className
/**
 * Clears earlier toasts first, so waitForToast cannot return a message left over from a previous
 * step.
 */
fun StubTest.toastOn(action: () -> Unit): String { ShadowToast.reset(); action(); return waitForToast() }
/**
 * Skips dismissed or unrelated dialogs by taking the latest one still showing that contains the
 * view; fails through waitUntil after its default ten seconds.
 */
fun StubTest.dialogWith(id: Int): Dialog {
    var d: Dialog? = null
    waitUntil { d = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }; d != null }
    return d!!
}
/**
 * Expects the next started intent to be a plain VIEW of the address; the default is the video link
 * that the pre-registration language labels open.
 */
fun assertView(activity: Activity, url: String = "https://www.youtube.com/watch?v=K4TOrB7at0Y") =
    activity.next()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(url, it.dataString) }

@RunWith(RobolectricTestRunner::class)
class RegistrationTest : StubTest() {
    /**
     * Reads the OTP straight from StubServer's private accounts list by reflection. first() throws
     * if no account has this id.
     */
    @Suppress("UNCHECKED_CAST")
    private fun otpOf(id: String) = (StubServer::class.java.getDeclaredField("accounts").apply { isAccessible = true }
        .get(server) as List<JsonObject>).first { it["id"].asString == id }["otp"].asString

    /**
     * Fills every field with a valid value: "Secret1" has 7 characters, a capital and a digit, so
     * it passes the password rules checked in registrationValidationShowsFirstFailureInOrder.
     */
    private fun fill(a: Activity, mobile: String) {
        a.type(R.id.edt_name, "Test Member"); a.type(R.id.edt_whatsapp, mobile); a.type(R.id.edt_email, "m$mobile@mail.example")
        a.type(R.id.edt_password, "Secret1"); a.type(R.id.edt_confirm_password, "Secret1")
        a.findViewById<android.widget.CheckBox>(R.id.chk_agreement).isChecked = true
    }

    /**
     * run makes the OTP dialog the receiver, so both findViewById calls search that dialog's
     * views.
     */
    private fun submitOtp(otp: String) = dialogWith(R.id.edt_otp).run {
        findViewById<EditText>(R.id.edt_otp).setText(otp); findViewById<View>(R.id.btn_submit_otp).performClick()
    }

    /**
     * For each group, true checks its first child, false its second, and null leaves it empty.
     * clearCheck runs first so an earlier pass's answers don't carry over. yes needs at least
     * three entries, or yes[i] throws.
     */
    private fun answer(a: Activity, vararg yes: Boolean?) = listOf(R.id.rdg_first_answer, R.id.rdg_second_answer, R.id.rdg_third_answer)
        .forEachIndexed { i, g -> a.findViewById<RadioGroup>(g).run { clearCheck(); yes[i]?.let { (getChildAt(if (it) 0 else 1) as RadioButton).isChecked = true } } }

    @Test
    fun onboardingOpensLoginAndPreRegistration() {
        val onboard = start<OnboardActivity>()
        onboard.click(R.id.btn_member_login_portal)
        assertEquals(LoginScreen::class.java.name, onboard.next()!!.target)
        onboard.click(R.id.btn_register_portal)
        assertEquals(PreRegisterActivity::class.java.name, onboard.next()!!.target)
    }

    @Test
    fun preRegistrationWithThreeYesOpensRegistrationAndLinksPlayVideo() {
        val pre = start<PreRegisterActivity>()
        answer(pre, true, true, true)
        pre.click(R.id.btn_submit)
        assertEquals(RegistrationScreen::class.java.name, pre.next()!!.target)
        // Each language label must start its own VIEW intent for the default video address.
        for (id in listOf(R.id.txt_lang_kannada, R.id.txt_lang_telugu, R.id.txt_lang_english)) { pre.click(id); assertView(pre) }
    }

    @Test
    fun preRegistrationAnyNoOrUnansweredShowsMessageAndStays() {
        val pre = start<PreRegisterActivity>()
        // Every case has at least one No or a missing answer. One activity is reused for all
        // cases, which works because answer clears each group first.
        for (answers in listOf(arrayOf(false, true, true), arrayOf(true, false, true), arrayOf(true, true, false), arrayOf<Boolean?>(true, true, null), arrayOf<Boolean?>(null, null, null))) {
            answer(pre, *answers)
            pre.click(R.id.btn_submit)
            // The refusal is an AlertDialog, so its text sits in android.R.id.message. It is
            // dismissed at the end of each pass, before the next case runs.
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertTrue(dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.startsWith("Please select \"YES\" for all."))
            dialog.dismiss()
            assertNull(pre.next())
        }
    }

    @Test
    fun registrationWithOtpLogsInAndOpensMain() {
        val reg = start<RegistrationScreen>()
        reg.click(R.id.txt_terms_and_condition)
        reg.next()!!.let {
            assertEquals(WebpageActivity::class.java.name, it.target)
            // The terms link must open WebpageActivity with exactly this url and title as extras.
            assertEquals("http://matrimonial-app.example/help", it.getStringExtra("url"))
            assertEquals("Terms and Codition", it.getStringExtra("title"))
        }
        fill(reg, "9876504001")
        reg.click(R.id.btn_registration)
        dialogWith(R.id.edt_otp)
        // The mobile number is already saved once the OTP dialog shows, before any verification.
        assertEquals("9876504001", prefs.getString(AppConfig.APP_MASTER_MOBILE_NUMBER, null))
        // The account id, also saved by then, selects which OTP to read from the stub.
        submitOtp(otpOf(prefs.getString(AppConfig.APP_MASTER_USER_ID, null)!!))
        assertEquals(MainActivity::class.java.name, waitForStart(reg).target)
        assertTrue(prefs.getBoolean(AppConfig.IS_LOGIN, false))
    }

    @Test
    fun registrationValidationShowsFirstFailureInOrder() {
        val reg = start<RegistrationScreen>()
        // The steps are cumulative: each one fixes the previous failure and expects the next
        // check's message. So "a@b" fails the format check, "Ab1" is too short, "abcdef1" lacks a
        // capital, and "Abcdef2" does not match.
        val steps = listOf<Pair<() -> Unit, String>>(
            {} to "Please enter the Name",
            { reg.type(R.id.edt_name, "A") } to "Please enter the Whatsapp number",
            { reg.type(R.id.edt_whatsapp, "9876504009") } to "Please enter the Email",
            { reg.type(R.id.edt_email, "a@b") } to "Please enter valid email address",
            { reg.type(R.id.edt_email, "a@mail.example") } to "Please enter the Password",
            { reg.type(R.id.edt_password, "Ab1") } to "Please enter password minimum 6 letters",
            { reg.type(R.id.edt_password, "abcdef1") } to "The password must contains 1 Number and 1 Capital letter",
            { reg.type(R.id.edt_password, "Abcdef1") } to "Please enter the Confirm Password",
            { reg.type(R.id.edt_confirm_password, "Abcdef2") } to "Password did not match",
            { reg.type(R.id.edt_confirm_password, "Abcdef1") } to "Please read the terms and condition and accept",
        )
        for ((change, message) in steps) assertEquals(message, toastOn { change(); reg.click(R.id.btn_registration) })
        // No account id was stored, so no registration request reached the server with valid
        // fields.
        assertNull(prefs.getString(AppConfig.APP_MASTER_USER_ID, null))
    }

    @Test
    fun registrationStatusBranches() {
        val reg = start<RegistrationScreen>()
        fill(reg, "9000000001")
        // The stub gives this message only for an existing verified account, so 9000000001 must be
        // one in its seed data.
        assertEquals("This mobile number is already registered, please login", toastOn { reg.click(R.id.btn_registration) })
        assertNull(prefs.getString(AppConfig.APP_MASTER_USER_ID, null))
        fill(reg, "9876504002")
        reg.click(R.id.btn_registration)
        dialogWith(R.id.edt_otp)
        val id = prefs.getString(AppConfig.APP_MASTER_USER_ID, null)!!
        // The stub leaves the OTP unchanged after a wrong code; the user stays logged out and no
        // screen starts.
        assertEquals("Invalid OTP", toastOn { submitOtp("0000") })
        assertFalse(prefs.getBoolean(AppConfig.IS_LOGIN, false))
        assertNull(reg.next())
        // Registering again with the same unverified number reuses the account. The stub keeps its
        // id, answers status "2" and replaces the OTP, so otpOf must be read after this.
        reg.click(R.id.btn_registration)
        dialogWith(R.id.edt_otp)
        submitOtp(otpOf(id))
        assertEquals(MainActivity::class.java.name, waitForStart(reg).target)
        assertEquals(id, prefs.getString(AppConfig.APP_MASTER_USER_ID, null))
    }
}
