/*
 * Tests the splash screen's startup path against the stub server. When the served version is not
 * newer, the splash routes to onboarding or to the main screen by login state, and it does the
 * same when the server is unreachable. A newer version instead shows a non-cancelable dialog, and
 * its positive button opens a store page. resetVersion puts the stub's version back after each
 * test because the stub is shared between tests.
 */
package com.jaltezo.matrimonial

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest : StubTest() {
    @After
    fun resetVersion() {
        // Version 9 counts as current: routing tests expect normal routes with it, and 10 triggers
        // the update dialog.
        server.appVersion = 9
    }

    /**
     * Runs the splash through its full start lifecycle so it asks for the version at once.
     */
    private fun launch(): SplashScreen = Robolectric.buildActivity(SplashScreen::class.java).setup().get()

    /** The route is taken 2 s after the version arrives, so the clock moves on while waiting. */
    private fun routeOf(splash: SplashScreen): String {
        var next: Intent? = null
        // Each poll moves the main looper on by 500 ms, so the 2 s delay has passed after about
        // four polls; nextStartedActivity is read inside the loop because reading it consumes the
        // intent.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); next = shadowOf(splash).nextStartedActivity; next != null }
        return next!!.component!!.className
    }

    @Test
    fun currentVersionRoutesByLoginState() {
        assertEquals(OnboardActivity::class.java.name, routeOf(launch()))
        // With a stored session the same launch routes to MainActivity instead of onboarding.
        logIn("1", "9000000001")
        assertEquals(MainActivity::class.java.name, routeOf(launch()))
    }

    @Test
    fun unreachableServerStillRoutes() {
        server.offline = true
        assertEquals(OnboardActivity::class.java.name, routeOf(launch()))
    }

    @Test
    fun newerVersionBlocksWithUpdateDialogOpeningTheStore() {
        server.appVersion = 10
        val splash = launch()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Three seconds is past the 2 s route delay, so a null next activity shows that the dialog
        // holds routing back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltezo.matrimonial", store.dataString)
    }
}
