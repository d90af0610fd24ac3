package com.jaltezo.matrimonial

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltezo.matrimonial.utils.AppConfig
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

/** Shared by the profile, other-profiles and interest tests: own accounts and profiles on the stub, list rows, dialogs. */
abstract class ProfilesTest : StubTest() {
    companion object { private val next = AtomicInteger(10000) }

    fun api(path: String, vararg kv: Pair<String, String>): JsonObject {
        val c = URL(server.baseUrl + "api/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(Gson().toJson(kv.toMap()).toByteArray()) }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    fun JsonObject.data(k: String): String = getAsJsonObject("data")[k].asString

    /** A fresh account (mobile 98777NNNNN) with one profile; returns [account id, profile id, vasavi id]. */
    fun ownProfile(name: String, vararg extra: Pair<String, String>): List<String> {
        val mobile = "98777${next.getAndIncrement()}"
        val account = api("jaltezo_register", "name" to name, "mobile_number" to mobile, "email_id" to "$mobile@t.example", "password" to "Test@123").data("id")
        val p = api("createProfile", "master_id" to account, "name" to name, "date_of_birth" to "01/02/1996", "city" to "Pune", "height" to "5.6", *extra)
        return listOf(account, p.data("id"), p.data("vasavi_id"))
    }

    /** Logs in and selects a profile as MembersHome does. */
    fun select(account: String, profile: String, vasaviId: String, name: String, status: String = "1") {
        logIn(account, "9000000000")
        prefs.edit().putString(AppConfig.SELECTED_PROFILE_ID, profile).putString(AppConfig.SELECTED_PROFILE_VASAVI_ID, vasaviId)
            .putString(AppConfig.SELECTED_PROFILE_NAME, name).putString(AppConfig.SELECTED_PROFILE_STATUS, status).commit()
    }

    fun <T : Activity> start(c: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(c, Intent(app, c).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The row views of a list, once it has at least one, laid out tall enough to hold every row. */
    fun rows(rv: RecyclerView): List<View> {
        waitUntil { rv.adapter != null && rv.adapter!!.itemCount > 0 && rv.childCount > 0 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
        rv.layout(rv.left, rv.top, rv.right, rv.top + 100_000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun row(rv: RecyclerView, id: Int, value: String) = rows(rv).first { text(it, id) == value }

    /** The message dialog (dlg_message) once it shows. */
    fun messageDialog(): Dialog {
        waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.txt_message) != null } == true }
        return ShadowDialog.getLatestDialog()
    }
}
