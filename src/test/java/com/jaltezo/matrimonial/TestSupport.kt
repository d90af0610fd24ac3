package com.jaltezo.matrimonial

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.google.android.gms.tasks.Tasks
import androidx.core.content.FileProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.jaltezo.matrimonial.utils.AppConfig
import org.junit.After
import org.junit.Assert.assertTrue
import org.mockito.MockedStatic
import org.mockito.Mockito
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubServer
import java.io.File

/** One stub server for the whole run; the app reaches it through BuildConfig.BASE_URL's property. */
object Stub {
    val server: StubServer by lazy {
        StubServer().also {
            it.start()
            System.setProperty("matrimonial.base_url", it.baseUrl)
        }
    }
}

/** FileProvider keeps each authority's folders in a static cache, while Robolectric gives each test new ones. */
fun forgetFileProviderFolders() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

/**
 * Base of the tests that talk to the stub: starts it, stands in for Google Play services'
 * messaging token, and waits for the server's answers on the main looper as a device would.
 */
abstract class StubTest {
    val server = Stub.server
    val app: Context = RuntimeEnvironment.getApplication()
    private val firebase: MockedStatic<FirebaseMessaging> = Mockito.mockStatic(FirebaseMessaging::class.java)
    val messaging: FirebaseMessaging = Mockito.mock(FirebaseMessaging::class.java)

    init {
        forgetFileProviderFolders()
        Mockito.`when`(messaging.token).thenReturn(Tasks.forResult("test-token"))
        firebase.`when`<FirebaseMessaging> { FirebaseMessaging.getInstance() }.thenReturn(messaging)
    }

    @After
    fun closeFirebase() {
        firebase.close()
        server.offline = false
    }

    /** Idles the main looper for a while, letting late answers arrive. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        waitUntil { System.currentTimeMillis() > end }
    }

    val prefs get() = app.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)

    /** Stores a session as LoginScreen does after a successful login. */
    fun logIn(accountId: String, mobile: String) = prefs.edit().putBoolean(AppConfig.IS_LOGIN, true)
        .putString(AppConfig.APP_MASTER_USER_ID, accountId)
        .putString(AppConfig.APP_MASTER_MOBILE_NUMBER, mobile).commit()

    /** Idles the main looper until the condition holds, letting the server's answers arrive. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A content:// Uri for a copy of the file, served by a content provider as a gallery's pick is. */
    fun contentUri(file: File): Uri = FileProvider.getUriForFile(app, "com.jaltezo.matrimonial.provider",
        File(app.getExternalFilesDir("/"), "Sharing/${file.name}").also { file.copyTo(it, true) })

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitForToast(): String {
        waitUntil { toast() != null }
        return toast()!!
    }

    fun waitForStart(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }
}
