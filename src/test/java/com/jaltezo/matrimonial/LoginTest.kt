/*
 * Tests the login screen against the stub server. A successful login writes the session into
 * shared preferences and opens MainActivity. Each missing input is reported by its own toast in a
 * fixed order, the links open their screens, and the forgot-password dialog either sends a mail or
 * rejects the address. login fills every input and ticks the agreement but does not press the
 * button, so each test decides when to submit.
 */
package com.jaltezo.matrimonial

import android.widget.CheckBox
import android.widget.EditText
import com.jaltezo.matrimonial.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : StubTest() {
    private fun login(mobile: String, password: String) = start<LoginScreen>().apply {
        type(R.id.edt_mobile_number, mobile); type(R.id.edt_password, password)
        findViewById<CheckBox>(R.id.chk_agreement).isChecked = true
    }

    /**
     * Opens a fresh login screen, opens the forgot-password dialog, submits the address and
     * requires the dialog to close, whatever the address was.
     */
    private fun forgot(email: String) {
        start<LoginScreen>().click(R.id.txt_forgot_password)
        dialogWith(R.id.btn_submit_email).run {
            findViewById<EditText>(R.id.edt_email).setText(email); findViewById<android.view.View>(R.id.btn_submit_email).performClick()
            assertFalse(isShowing)
        }
    }

    @Test
    fun loginStoresSessionAndOpensMain() {
        val screen = login("9000000002", "Test@123")
        screen.click(R.id.btn_login)
        assertEquals(MainActivity::class.java.name, waitForStart(screen).target)
        assertTrue(prefs.getBoolean(AppConfig.IS_LOGIN, false))
        assertEquals("2", prefs.getString(AppConfig.APP_MASTER_USER_ID, null))
        assertEquals("9000000002", prefs.getString(AppConfig.APP_MASTER_MOBILE_NUMBER, null))
    }

    @Test
    fun loginValidationInOrderAndWrongCredentials() {
        val screen = start<LoginScreen>()
        // Each step adds one input, and its message is the toast the following press must show, so
        // the list order is the validation order: mobile, password, agreement, then the server's
        // rejection of a wrong password.
        val steps = listOf<Pair<() -> Unit, String>>(
            {} to "Please enter the Mobile number",
            { screen.type(R.id.edt_mobile_number, "9000000002") } to "Please enter the password",
            { screen.type(R.id.edt_password, "Wrong@123") } to "Please read the terms and condition and accept",
            { screen.findViewById<CheckBox>(R.id.chk_agreement).isChecked = true } to "Invalid mobile number or password",
        )
        // The steps build on the same screen, so the fourth press submits a complete form with a
        // wrong password.
        for ((change, message) in steps) assertEquals(message, toastOn { change(); screen.click(R.id.btn_login) })
        // No step may start another screen or store a login.
        assertNull(screen.next())
        assertFalse(prefs.getBoolean(AppConfig.IS_LOGIN, false))
    }

    @Test
    fun loginLinksOpenRegistrationFaqTermsAndVideos() {
        val screen = start<LoginScreen>()
        screen.click(R.id.btn_register)
        assertEquals(RegistrationScreen::class.java.name, screen.next()!!.target)
        screen.click(R.id.txt_faq)
        // The FAQ link opens WebpageScreen with page "3", the same page the drawer's contact and
        // FAQ items use.
        screen.next()!!.let { assertEquals(WebpageScreen::class.java.name, it.target); assertEquals("3", it.getStringExtra("page")) }
        screen.click(R.id.txt_terms_and_condition)
        screen.next()!!.let {
            assertEquals(WebpageActivity::class.java.name, it.target)
            // The title is compared exactly as the screen sets it.
            assertEquals("http://portal.example/help", it.getStringExtra("url")); assertEquals("Terms and Codition", it.getStringExtra("title"))
        }
        // Each language link is pressed in turn on the same screen, and the screen is checked
        // after each one.
        for (id in listOf(R.id.txt_lang_kannada, R.id.txt_lang_telugu, R.id.txt_lang_english)) { screen.click(id); assertView(screen) }
    }

    @Test
    fun forgotPasswordSendsKnownEmail() {
        assertEquals("Your password has been sent to your email address, Please check.", toastOn { forgot("ramesh@mail.example") })
    }

    @Test
    fun forgotPasswordRejectsInvalidAndSendsNothingWhenEmptyOrUnknown() {
        // An address without a dotted domain is rejected locally with a toast before anything is
        // sent.
        assertEquals("Please enter validaEmail", toastOn { forgot("ramesh@mail") })
        for (email in listOf("", "nobody@mail.example")) {
            // Toasts from the previous pass are cleared so that toast() reports only this pass.
            ShadowToast.reset()
            // ShadowDialog keeps every dialog shown during the test, so counts are taken relative
            // to this snapshot.
            val before = ShadowDialog.getShownDialogs().size
            forgot(email)
            waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }
            // An empty address adds one shown dialog and an unknown address adds two; neither case
            // shows a toast.
            assertEquals(if (email.isEmpty()) before + 1 else before + 2, ShadowDialog.getShownDialogs().size)
            assertNull(toast())
        }
    }
}
