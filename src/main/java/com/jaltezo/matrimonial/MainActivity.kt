/*
 * Fetches the Firebase messaging token, saves it to preferences and asks the server for the
 * profiles tied to the stored master user id, then fills the home container from the reply. A
 * successful reply with status "1" loads MembersHome with the returned data, and any other
 * successful reply loads EmptyHome. On restart the saved token is reused. Back navigation that
 * leaves EmptyHome showing fetches the token again and repeats the request.
 */
package com.jaltezo.matrimonial

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.frames.home.EmptyHome
import com.jaltezo.matrimonial.frames.home.MembersHome
import com.jaltezo.matrimonial.pojo.request.RequestGetMyProfiles
import com.jaltezo.matrimonial.pojo.response.ResponseMyProfiles
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.FragmentHelperUtils
import com.jaltezo.matrimonial.utils.ProgressUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : BasicActivity() {
    lateinit var mystring: String
    var masterId = -1
    lateinit var imgMenu: ImageView
    lateinit var lytMenu: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        imgMenu=findViewById(R.id.img_option)
        lytMenu=findViewById(R.id.lyt_menu)
        
        lytMenu.setOnClickListener {
            // The drawer opens only while MembersHome fills the container, so while EmptyHome or
            // nothing is shown a tap on the menu row does nothing.
            if (supportFragmentManager.findFragmentById(R.id.frm_home_container)is MembersHome) {
                openNavigationDrawer()
            }
        }

        // Fetching the token is asynchronous, so the profile request waits inside the listener and
        // always carries the token just stored.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                // A failed fetch has no result to read, so the saved token is sent instead.
                val fcmToken = if (task.isSuccessful) task.getResult() else getStringPreference(AppConfig.FCM_TOKEN)
                // The token is stored before the request, so onRestart later reads this same
                // value.
                storeStringPreference(AppConfig.FCM_TOKEN, fcmToken!!)
                println("FirebaseToken:$fcmToken")
                getMyProfiles(fcmToken)
            }

        })

    }

    /**
     * Pairs the stored master user id with the given token. The progress shown here is closed on
     * failure, with a message, and on every response.
     */
    fun getMyProfiles(token: String) {

        // The request pairs the stored master user id with the token the caller passes in.
        val requestGetMyProfiles= RequestGetMyProfiles(getStringPreference(AppConfig.APP_MASTER_USER_ID),token)

        val myProfiles: Call<ResponseMyProfiles> =
            ApiService.getInstance().create(AppInterface::class.java)
                .getMyProfiles(requestGetMyProfiles);
        // The progress is shown before enqueue so that it covers the whole round-trip until one of
        // the callbacks closes it.
        ProgressUtil.showProgress(this);
        myProfiles.enqueue(object : Callback<ResponseMyProfiles> {
            override fun onFailure(call: Call<ResponseMyProfiles?>, t: Throwable) {
                ProgressUtil.closeProgressbar()
                Toast.makeText(this@MainActivity, R.string.no_connection, Toast.LENGTH_SHORT).show()

            }
            override fun onResponse(call: Call<ResponseMyProfiles?>, response: Response<ResponseMyProfiles?>) {
                // A non-success HTTP code loads no fragment, so the container keeps whatever it
                // showed before.
                if (response.isSuccessful) {

                    // With a null body the safe call yields a null status, and equals("1") on null
                    // is false, so that case loads EmptyHome.
                    if (response.body()?.status.equals("1")) { // success
                        val membersHome: Fragment =
                            MembersHome.newInstance(response.body()?.data!!)
                        FragmentHelperUtils.loadFragment(this@MainActivity, R.id.frm_home_container, membersHome);
                    }else{
                        FragmentHelperUtils.loadFragment(this@MainActivity,R.id.frm_home_container,EmptyHome())
                    }
                }
                // This runs for both successful and unsuccessful HTTP codes, so every response
                // clears the progress.
                ProgressUtil.closeProgressbar()
            }

        })
    }

    override fun onRestart() {
        super.onRestart()
        // Unlike onCreate, this does not ask Firebase again and uses the token saved earlier.
        getMyProfiles(getStringPreference(AppConfig.FCM_TOKEN))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        FragmentHelperUtils.onBackpress(this);
        // The fragment is read after both back steps have run, so the check sees what the
        // container holds afterwards.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.frm_home_container);
        if (currentFragment!=null && (currentFragment is EmptyHome)){
            // This repeats the onCreate sequence, so the profiles are requested again with a fresh
            // or saved token.
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(object : OnCompleteListener<String> {
                    override fun onComplete(task: Task<String>) {
                        val fcmToken = if (task.isSuccessful) task.getResult() else getStringPreference(AppConfig.FCM_TOKEN)
                        storeStringPreference(AppConfig.FCM_TOKEN, fcmToken!!)
                        println("FirebaseToken:$fcmToken")
                        getMyProfiles(fcmToken)
                    }

                })
        }

    }
}
