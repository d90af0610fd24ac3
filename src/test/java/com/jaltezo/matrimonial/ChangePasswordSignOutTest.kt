/*
 * Robolectric tests for changing the password and signing out, run on the StubTest base. One test
 * changes the password end to end and proves it by logging in with both passwords. One walks the
 * form's checks in order. One signs out from the drawer and then follows where the splash screen
 * goes.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.pojo.request.RequestLogin
import com.jaltezo.matrimonial.pojo.request.RequestRegister
import com.jaltezo.matrimonial.pojo.request.RequestVerifyOTP
import com.jaltezo.matrimonial.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChangePasswordSignOutTest : StubTest() {
    /**
     * A getter, so each use builds a fresh AppInterface from the shared ApiService instance.
     */
    private val api get() = ApiService.getInstance().create(AppInterface::class.java)

    @Test
    fun changePasswordReachesStubAndShowsItsMessage() {
        val mobile = "9876504003"
        // A brand-new account, verified with the otp that registration returned, so its old
        // password is known.
        val user = api.registerUser(RequestRegister("Own Member", mobile, "own4003@mail.example", "Old@1234")).execute().body()!!.data
        assertEquals("1", api.verifyOtp(RequestVerifyOTP(user.id, user.otp)).execute().body()!!.status)
        logIn(user.id, mobile)
        val screen = start<ChangePasswordScreen>()
        screen.type(R.id.edt_new_password, "New@1234"); screen.type(R.id.edt_new_confirm_password, "New@1234")
        screen.click(R.id.btn_submit_password)
        val dialog = dialogWith(R.id.txt_message)
        assertEquals("Your password has been changed successfully", dialog.findViewById<TextView>(R.id.txt_message).text.toString())
        dialog.findViewById<TextView>(R.id.btn_okay).performClick()
        assertEquals(false, dialog.isShowing)
        // The new password must now log in with status 1, and the old one must fail with 0.
        assertEquals("1", api.login(RequestLogin(mobile, "New@1234")).execute().body()!!.status)
        assertEquals("0", api.login(RequestLogin(mobile, "Old@1234")).execute().body()!!.status)
    }

    @Test
    fun changePasswordValidationInOrder() {
        logIn("4", "9000000004")
        val screen = start<ChangePasswordScreen>()
        // Field text stays between steps, so each step clears exactly one check and expects the
        // next message. The order is: empty, then Ab1 with 3 letters, then abcdef1 with no
        // capital, then a valid password with no confirmation, then a confirmation that does not
        // match.
        val steps = listOf<Pair<() -> Unit, String>>(
            {} to "Please enter the new password",
            { screen.type(R.id.edt_new_password, "Ab1") } to "Please enter password minimum 6 letters",
            { screen.type(R.id.edt_new_password, "abcdef1") } to "The password must contains 1 Number and 1 Capital letter",
            { screen.type(R.id.edt_new_password, "Abcdef1") } to "Please enter the confirm password",
            { screen.type(R.id.edt_new_confirm_password, "abcdef1") } to "Password did not match",
        )
        for ((change, message) in steps) assertEquals(message, toastOn { change(); screen.click(R.id.btn_submit_password) })
        // None of the failed submits may reach the success dialog.
        assertEquals(0, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun signOutClearsSessionAndSplashRoutesToOnboarding() {
        logIn("1", "9000000001")
        val main = start<MainActivity>()
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.frm_home_container) != null }
        main.navigationView.menu.performIdentifierAction(R.id.mnu_signout, 0)
        assertEquals(OnboardActivity::class.java.name, main.next()!!.target)
        assertTrue(main.isFinishing)
        // Sign-out must clear every stored preference, not only the login ones.
        assertTrue(prefs.all.isEmpty())
        val splash = start<SplashScreen>()
        var next: Intent? = null
        // Moves the main looper clock on by 500 ms per check until the splash has started its next
        // screen.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); next = splash.next(); next != null }
        assertEquals(OnboardActivity::class.java.name, next!!.target)
    }
}
