/*
 * Shows one of two lists of profiles linked to the selected profile, interest received or interest
 * sent, chosen by the "from" extra in onCreate. Both loaders read the selected profile id from
 * preferences and post it through the shared Retrofit service. When the response status is "1",
 * each loader builds a TransferedProfileAdapter whose listener opens ProfileScreen for a tapped
 * profile. Only the received list acts on yes and no: these go through updateInterest, which then
 * reloads the received list. A ProgressUtil dialog opens before each call and is closed in each
 * callback.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.jaltezo.matrimonial.adapters.TransferedProfileAdapter
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.callback.OnTransferedProfileListener
import com.jaltezo.matrimonial.pojo.request.RequestInterestedProfile
import com.jaltezo.matrimonial.pojo.request.RequestUpdateInterest
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseInterestedProfiles
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.ProgressUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileReceivedScreen(): BasicActivity() {
    private lateinit var rvProfiles : RecyclerView
    private lateinit var txtTitle : TextView
    /**
     * Holds the "from" extra; it is compared only against "received".
     */
    private lateinit var from : String
    private lateinit var lytMenu : LinearLayout
    private lateinit var imgOption : ImageView
    private lateinit var txtMemberId : TextView
    private lateinit var txtEmpty : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_received_screen)

        // The launching intent must carry a "from" extra, because it is read before any view is
        // set up.
        from = intent.getStringExtra("from")!!

        txtTitle = findViewById(R.id.txt_title)
        rvProfiles = findViewById(R.id.rv_profiles)
        imgOption = findViewById(R.id.img_option)
        txtMemberId = findViewById(R.id.txt_member_id)
        txtEmpty = findViewById(R.id.txt_empty)
        lytMenu = findViewById(R.id.lyt_menu)

        lytMenu.setOnClickListener {
            openNavigationDrawer()
        }

        // Only the exact string "received" picks the received list, and any other value falls
        // through to the sent list. The request starts here, and its result fills rvProfiles later
        // on the main thread.
        if(from.equals("received")) {
            txtTitle.text = "Expressed Interest Received"
            getReceivedProfile()
        } else {
            txtTitle.text = "Expressed Interest Sent"
            getSentProfile()
        }

        // The header is filled after the request is queued, and Retrofit delivers its callback
        // afterwards. With name N and id 42, the header reads "N - 42".
        var vasaviId = getStringPreference(AppConfig.SELECTED_PROFILE_VASAVI_ID)
        var name = getStringPreference(AppConfig.SELECTED_PROFILE_NAME)

        txtMemberId.text = name + " - "+ vasaviId
    }

    fun getSentProfile() {
        // Both loaders send the same request shape, the selected profile id. Only the endpoint and
        // the adapter's second argument differ.
        var profileId = getStringPreference(AppConfig.SELECTED_PROFILE_ID)
        val interestedProfile = RequestInterestedProfile(profileId)

        var apiService = ApiService.getInstance().create(AppInterface::class.java)
        var getSentProfiles = apiService.getSentProfiles(interestedProfile)

        ProgressUtil.showProgress(this)
        getSentProfiles.enqueue(object : Callback<ResponseInterestedProfiles> {
            override fun onResponse(
                call: Call<ResponseInterestedProfiles>,
                response: Response<ResponseInterestedProfiles>
            ) {
                if(response.isSuccessful && response.body() != null) {
                    // A body whose status is anything other than "1" leaves the previous adapter
                    // and empty-text state untouched, though the progress dialog still closes
                    // below.
                    if(response.body()?.status.equals("1")) {
                        // A zero-size list shows the empty text and still attaches a new adapter,
                        // so rows from an earlier load are replaced by an empty list.
                        if(response.body()?.data?.size!! > 0)
                            txtEmpty.visibility = View.GONE
                        else
                            txtEmpty.visibility = View.VISIBLE

                        // The second argument is 1 here and 2 in getReceivedProfile.
                        val transferedProfileAdapter = TransferedProfileAdapter(response.body()?.data!!, 1)
                        transferedProfileAdapter.setOnListener(object: OnTransferedProfileListener {
                            override fun onProfileClickListener(id: String) {
                                var profileIntent = Intent(this@ProfileReceivedScreen, ProfileScreen::class.java)
                                profileIntent.putExtra("from", "other")
                                profileIntent.putExtra("other_profile_id", id)
                                startActivity(profileIntent)
                            }

                            // Sent entries do nothing on yes or no, so tapping a row to open the
                            // profile is the only action with an effect.
                            override fun onYes(id: String) {

                            }

                            override fun onNo(id: String) {

                            }
                        })
                        rvProfiles.adapter = transferedProfileAdapter
                    }
                }
                // Runs for every response, whether the body passed the checks above or not.
                ProgressUtil.closeProgressbar()
            }

            // Network or conversion failures close the dialog and show the no-connection message,
            // and the list keeps whatever it held.
            override fun onFailure(call: Call<ResponseInterestedProfiles>, t: Throwable) {
                ProgressUtil.closeProgressbar()
                Toast.makeText(this@ProfileReceivedScreen, R.string.no_connection, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun getReceivedProfile() {
        var profileId = getStringPreference(AppConfig.SELECTED_PROFILE_ID)
        val interestedProfile = RequestInterestedProfile(profileId)

        var apiService = ApiService.getInstance().create(AppInterface::class.java)
        var getReceivedProfiles = apiService.getReceivedProfiles(interestedProfile)

        ProgressUtil.showProgress(this)
        getReceivedProfiles.enqueue(object : Callback<ResponseInterestedProfiles> {
            override fun onResponse(
                call: Call<ResponseInterestedProfiles>,
                response: Response<ResponseInterestedProfiles>
            ) {
                if(response.isSuccessful && response.body() != null) {
                    if(response.body()?.status.equals("1")) {
                        if(response.body()?.data?.size!! > 0)
                            txtEmpty.visibility = View.GONE
                        else
                            txtEmpty.visibility = View.VISIBLE
                        val transferedProfileAdapter = TransferedProfileAdapter(response.body()?.data!!, 2)
                        transferedProfileAdapter.setOnListener(object: OnTransferedProfileListener {
                            override fun onProfileClickListener(id: String) {
                                var profileIntent = Intent(this@ProfileReceivedScreen, ProfileScreen::class.java)
                                profileIntent.putExtra("from", "other")
                                profileIntent.putExtra("other_profile_id", id)
                                startActivity(profileIntent)
                            }

                            // Accepting sends status "1" for that profile id, and declining sends
                            // "2".
                            override fun onYes(id: String) {
                                updateInterest(id, "1")
                            }

                            override fun onNo(id: String) {
                                updateInterest(id, "2")
                            }

                        })
                        rvProfiles.adapter = transferedProfileAdapter
                    }
                }
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseInterestedProfiles>, t: Throwable) {
                ProgressUtil.closeProgressbar()
                Toast.makeText(this@ProfileReceivedScreen, R.string.no_connection, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Sends the decision for one received interest, then reloads the received list from the
     * server.
     */
    fun updateInterest(id : String, status : String) {
        var requestInterest = RequestUpdateInterest(id,status)
        ProgressUtil.showProgress(this)
        ApiService.getInstance().create(AppInterface::class.java).updateInterest(requestInterest).enqueue(object :
            Callback<ResponseEmpty> {
            override fun onResponse(
                call: Call<ResponseEmpty>,
                response: Response<ResponseEmpty>
            ) {
                // Closed before getReceivedProfile opens its own dialog, so two dialogs are never
                // requested at once.
                ProgressUtil.closeProgressbar()
                if(response.isSuccessful && response.body() != null) {
                    // The server message is shown whatever status the body carries, and the reload
                    // follows. An HTTP error or an empty body shows nothing and skips the reload.
                    Toast.makeText(this@ProfileReceivedScreen, response.body()!!.message, Toast.LENGTH_SHORT).show()
                    getReceivedProfile()
                }
            }

            // A failed update only closes the dialog, with no message and no reload, so the list
            // stays as it was.
            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }

        })
    }
}
