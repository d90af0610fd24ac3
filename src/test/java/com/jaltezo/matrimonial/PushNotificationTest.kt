/*
 * Checks that the app's messaging service turns one incoming push into one notification that opens
 * SplashScreen on the one_vasavi channel, and that the manifest registers that service for
 * messaging events. Each test hands a message to the service through post, then compares title,
 * text and target screen read back through shown. The second test gives both notification and data
 * fields and expects the notification fields to win.
 */
package com.jaltezo.matrimonial

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.jaltezo.matrimonial.fcm.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    /**
     * Robolectric builds and creates the service before the message is handed over. single() then
     * fails if the service posted no notification or more than one.
     */
    private fun post(message: RemoteMessage): Notification {
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(message)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).allNotifications.single()
    }

    /**
     * Reads what the user would see: title, text, and the activity class that tapping starts,
     * taken from the Intent saved inside the PendingIntent.
     */
    private fun Notification.shown() = listOf(extras.getString(Notification.EXTRA_TITLE), extras.getString(Notification.EXTRA_TEXT),
        shadowOf(contentIntent).savedIntent.component!!.className)

    @Test
    fun dataMessagePostsANotificationOpeningSplash() {
        val n = post(RemoteMessage.Builder("to").addData("title", "New interest").addData("message", "JV1004 likes your profile").build())
        assertEquals(listOf("New interest", "JV1004 likes your profile", SplashScreen::class.java.name), n.shown())
        assertEquals("one_vasavi", n.channelId)
        val app = RuntimeEnvironment.getApplication()
        // Asks which services in this package answer the MESSAGING_EVENT action, which is what the
        // manifest declares; single() requires exactly one.
        val registered = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(MyFirebaseMessagingService::class.java.name, registered.single().serviceInfo.name)
    }

    @Test
    fun notificationPayloadTakesPrecedenceOverData() {
        // "gcm.n.e" set to "1" marks the bundle as carrying a notification payload, so its
        // "gcm.n.title" and "gcm.n.body" compete with the data keys title and message.
        val bundle = Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Profile approved"); putString("gcm.n.body", "JV1001 is active")
            putString("title", "data title"); putString("message", "data message")
        }
        assertEquals(listOf("Profile approved", "JV1001 is active", SplashScreen::class.java.name), post(RemoteMessage(bundle)).shown())
    }
}
