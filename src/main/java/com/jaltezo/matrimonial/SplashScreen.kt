/*
 * Checks the server's version number at launch and either routes the user onward after a short
 * splash or blocks with an update prompt. The version request runs asynchronously; onResponse
 * makes the routing decision, and onFailure reuses it with an empty body, so an unreachable server
 * counts as version 0. Login state comes from shared preferences and picks onboarding or the main
 * screen. Both routes end with finishAffinity, so the splash cannot be returned to.
 */
package com.jaltezo.matrimonial

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.pojo.response.ResponseVersion
import com.jaltezo.matrimonial.utils.AppConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        checkVersion()
    }

    private fun checkVersion() {
        val apiInterface = ApiService.getInstance().create(AppInterface::class.java)
        val call = apiInterface.getVersionData()
        call.enqueue(object : Callback<ResponseVersion?> {
            override fun onResponse(
                call: Call<ResponseVersion?>,
                response: Response<ResponseVersion?>
            ) {

                // A null body, data or version gives 0, which is never above a positive version
                // code, so the app proceeds instead of blocking.
                val versionCode = response.body()?.data?.version ?: 0

                // A server version above this build's version code means this build is outdated
                if (versionCode <= BuildConfig.VERSION_CODE) {
                    val prefs =
                        getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, MODE_PRIVATE)
                    // An absent key defaults to false, which sends the user to onboarding.
                    val isLogin = prefs.getBoolean(AppConfig.IS_LOGIN, false)

                    // The login flag is read before the 2000 ms delay, so the route is fixed at
                    // response time; the runnable runs on the main thread.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isLogin) {
                            val intent = Intent(this@SplashScreen, OnboardActivity::class.java)
                            startActivity(intent)
                            // Clears this task's activities, so Back from the next screen exits
                            // rather than reopening the splash.
                            finishAffinity()
                        } else {
                            val intent = Intent(this@SplashScreen, MainActivity::class.java)
                            startActivity(intent)
                            finishAffinity()
                        }
                    }, 2000)

                } else if (versionCode > BuildConfig.VERSION_CODE) {
                    showUpdateDialog()
                }
            }

            // A failed request routes as a response without a version does.
            override fun onFailure(call: Call<ResponseVersion?>, t: Throwable) {
                onResponse(call, Response.success(null))
            }
        })
    }

    private fun showUpdateDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        // Back presses and outside taps cannot dismiss the dialog, so Update is the only way out.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setTitle(getString(R.string.app_name))
        dialogBuilder.setMessage("Please update the app from playstore")
        dialogBuilder.setPositiveButton("Update", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.jaltezo.matrimonial")
                )
                startActivity(intent)
                dialog.dismiss()
                // Closing after opening the store means a later launch runs the version check
                // again.
                finish()
            }
        })
        val alertDialog = dialogBuilder.create()
        // The response can arrive after the activity has started finishing, and showing a dialog
        // on a finishing window would fail.
        if (!isFinishing) {
            alertDialog.show()
        }
    }
}
