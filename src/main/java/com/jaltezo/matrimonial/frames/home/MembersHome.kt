/*
 * Builds a home screen from a UserProfiles passed in the fragment arguments: the account's member
 * profiles, a list of latest profiles, and an advertisement carousel that scrolls by itself.
 * Picking a member saves its id, vasavi_id, name and status through BasicActivity's string
 * preferences. It then sets the main button's label, enabled state and the inactive-reason text
 * from is_completed and status. The main button and taps on latest profiles then open other
 * screens, based on the last picked member. A Timer started at the end of onViewCreated drives the
 * carousel, and onDestroyView cancels it.
 */
package com.jaltezo.matrimonial.frames.home

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.jaltezo.matrimonial.BasicActivity
import com.jaltezo.matrimonial.OtherProfileScreen
import com.jaltezo.matrimonial.ProfileCreationScreen
import com.jaltezo.matrimonial.ProfileScreen
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.adapters.AdvertisementAdapter
import com.jaltezo.matrimonial.adapters.LatestProfilesAdapter
import com.jaltezo.matrimonial.adapters.MembersAdapter
import com.jaltezo.matrimonial.callback.OnLatestProfileClickListener
import com.jaltezo.matrimonial.callback.OnMembersSelectListener
import com.jaltezo.matrimonial.pojo.MyProfile
import com.jaltezo.matrimonial.pojo.UserProfiles
import com.jaltezo.matrimonial.pojo.VasaviProfile
import com.jaltezo.matrimonial.utils.AppConfig

import java.util.Timer
import java.util.TimerTask

class MembersHome : Fragment() {

    private lateinit var rvMembersList: RecyclerView
    private lateinit var rvLatestProfiles: RecyclerView
    lateinit var rvAdvertisements: RecyclerView
    private lateinit var btnSelectMember: AppCompatButton
    private lateinit var btnAddProfile: AppCompatButton
    private lateinit var txtInactiveReason: TextView
    /**
     * Holds the status string of the last picked member, so the button click can route without
     * reading preferences again; stays "0" until a member is picked.
     */
    private var selectedProfileStatus: String = "0"
    /**
     * Gates taps on latest profiles. It is false until a pick has saved a non-empty id with status
     * "1".
     */
    private var isMemberSelect: Boolean = false
    /**
     * Read from the arguments bundle on every access, so it sees whatever newInstance stored; it
     * throws if the fragment was built without arguments.
     */
    private val userProfile: UserProfiles? get() = requireArguments().getSerializable("user_profile") as UserProfiles?
    private var selectedProfile: MyProfile? = null
    private lateinit var listOfMember: List<MyProfile>
    private var timer: Timer? = null

    /**
     * The profile data is kept in the arguments bundle, so a fragment the system recreates still
     * has it.
     */
    companion object {
        fun newInstance(userProfile: UserProfiles): MembersHome {
            val args = Bundle()
            val fragment = MembersHome()
            fragment.arguments = args
            // Stored after the bundle is attached, which still works because arguments holds the
            // same Bundle object.
            args.putSerializable("user_profile", userProfile)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_members_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvMembersList = view.findViewById(R.id.rv_members_list)
        rvLatestProfiles = view.findViewById(R.id.rv_latest_profiles)
        rvAdvertisements = view.findViewById(R.id.rv_advertisement)
        btnSelectMember = view.findViewById(R.id.btn_select_member)
        btnAddProfile = view.findViewById(R.id.btn_add_profile)
        txtInactiveReason = view.findViewById(R.id.txt_inactive_reason)
        // The !! throws if the passed UserProfiles or its profiles list is null.
        listOfMember = userProfile?.profiles!!

        // Makes the advertisement list settle with one item snapped into place after each scroll
        // or fling.
        val snapHelper: SnapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(rvAdvertisements)

        val sharedPreferences: SharedPreferences? =
            activity?.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val membersAdapter = MembersAdapter(listOfMember)

        // With no saved selection, the first member is highlighted; otherwise the member whose id
        // matches the saved id is. For example, a saved id equal to the third member's id gives
        // selectedPosition 2. If no id matches, selectedPosition is left unchanged.
        if (sharedPreferences?.getString(AppConfig.SELECTED_PROFILE_ID, "")!!.equals("")) {
            if (listOfMember.size > 0) {
                membersAdapter.selectedPosition = 0
                membersAdapter.notifyDataSetChanged()
            }
        } else {
            for ((index, vasaviProfile) in listOfMember.withIndex()) {
                if (vasaviProfile.id == sharedPreferences?.getString(
                        AppConfig.SELECTED_PROFILE_ID, ""
                    )
                ) {
                    membersAdapter.selectedPosition = index
                    membersAdapter.notifyDataSetChanged()
                    break
                }
            }
        }

        // Runs when the adapter reports a pick. The preferences are written before isMemberSelect
        // is worked out, because that flag is read back from them.
        membersAdapter.onMemberListener = object : OnMembersSelectListener {
            override fun onMemberSelect(myProfile: MyProfile) {
                selectedProfile = myProfile
                selectedProfileStatus = myProfile.status
                (activity as BasicActivity).storeStringPreference(
                    AppConfig.SELECTED_PROFILE_STATUS,
                    selectedProfileStatus
                )
                (activity as BasicActivity).storeStringPreference(
                    AppConfig.SELECTED_PROFILE_ID,
                    myProfile.id
                )
                (activity as BasicActivity).storeStringPreference(
                    AppConfig.SELECTED_PROFILE_VASAVI_ID,
                    myProfile.vasavi_id
                )
                (activity as BasicActivity).storeStringPreference(
                    AppConfig.SELECTED_PROFILE_NAME,
                    myProfile.name
                )

                // Example: a picked member with status "3" leaves this false, so taps on latest
                // profiles only show the toast.
                isMemberSelect =
                    (activity as BasicActivity).getStringPreference(AppConfig.SELECTED_PROFILE_ID) != "" && (activity as BasicActivity).getStringPreference(
                        AppConfig.SELECTED_PROFILE_STATUS
                    ) == "1"

                // Completed profiles get one button state per status. "0" shows Pending and shows
                // the reason only when one exists. "2" disables the button and shows the reason.
                // "3" asks for required information and shows the reason. "1" shows Go and hides
                // the reason. Any other status leaves the button and reason as they were.
                if (myProfile.is_completed == "1") {
                    if (selectedProfileStatus == "0") {
                        btnSelectMember.text = "Pending"
                        btnSelectMember.isEnabled = true
                        if (myProfile.in_active_reason != null) {
                            txtInactiveReason.visibility = View.VISIBLE
                            txtInactiveReason.text = myProfile.in_active_reason
                        }
                    } else if (selectedProfileStatus == "2") {
                        btnSelectMember.isEnabled = false
                        btnSelectMember.text = "Go"
                        txtInactiveReason.visibility = View.VISIBLE
                        txtInactiveReason.text = myProfile.in_active_reason
                    } else if (selectedProfileStatus == "3") {
                        btnSelectMember.isEnabled = true
                        btnSelectMember.text = "Required Information"
                        txtInactiveReason.visibility = View.VISIBLE
                        txtInactiveReason.text = myProfile.in_active_reason
                    } else if (selectedProfileStatus == "1") {
                        btnSelectMember.isEnabled = true
                        btnSelectMember.text = "Go"
                        txtInactiveReason.visibility = View.GONE
                    }
                } else {
                    // For an incomplete profile, only status "1" shows Go; every other status asks
                    // the user to complete the profile.
                    if (selectedProfileStatus == "1") {
                        btnSelectMember.isEnabled = true
                        btnSelectMember.text = "Go"
                        txtInactiveReason.visibility = View.GONE
                    } else {
                        btnSelectMember.text = "Complete Profile"
                        btnSelectMember.isEnabled = true
                        txtInactiveReason.visibility = View.GONE
                    }
                }
            }

        }

        rvMembersList.adapter = membersAdapter


        // Like the member list, this throws if the latest-profiles list is null.
        val latestProfiles = userProfile?.lastestprofiles!!
        val lpAdapter = LatestProfilesAdapter(latestProfiles)
        lpAdapter.onListener = object : OnLatestProfileClickListener {
            override fun onLatestProfileClickListener(vasaviProfile: VasaviProfile) {
                if (isMemberSelect) {
                    // Opens ProfileScreen in its "other" mode with the tapped profile's id. This
                    // happens only after a member with status "1" has been picked in this view.
                    val profileScreen = Intent(activity, ProfileScreen::class.java)
                    profileScreen.putExtra("from", "other")
                    profileScreen.putExtra("other_profile_id", vasaviProfile.id)
                    startActivity(profileScreen)
                } else {
                    Toast.makeText(activity, "Please select any profile", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        rvLatestProfiles.adapter = lpAdapter


        // Throws if advertisement_image is null. The adapter is set here, before the timer starts
        // reading its item count.
        val advertisementList = userProfile?.advertisement_image!!
        val advertisementAdapter = AdvertisementAdapter(advertisementList)
        rvAdvertisements.adapter = advertisementAdapter


        // Routes by the same state that set the label. Completed profiles with status "0" or "3"
        // open profile creation. Status "1" opens OtherProfileScreen. Status "2" does nothing.
        // Incomplete profiles always open profile creation. The !! throws if no member has been
        // picked in this view.
        btnSelectMember.setOnClickListener {
            if (selectedProfile!!.is_completed == "1") {
                if (selectedProfileStatus == "0") {
                    val intent = Intent(activity, ProfileCreationScreen::class.java)
                    startActivity(intent)
                } else if (selectedProfileStatus == "2") {
                    // Inactive profile: nothing to open
                } else if (selectedProfileStatus == "3") {
                    val intent = Intent(activity, ProfileCreationScreen::class.java)
                    startActivity(intent)
                } else if (selectedProfileStatus == "1") {
                    val intent = Intent(activity, OtherProfileScreen::class.java)
                    startActivity(intent)
                }
            } else {
                val intent = Intent(activity, ProfileCreationScreen::class.java)
                startActivity(intent)
            }

        }

        // A new profile may be added only when no member has status "0" or "3". For example,
        // statuses ["1", "3"] stop the loop at "3", and the click does nothing.
        btnAddProfile.setOnClickListener {
            var isAddNewProfile = true
            for (myProfile in listOfMember) {
                if (myProfile.status == "0" || myProfile.status == "3") {
                    isAddNewProfile = false
                    break
                }
            }

            // Clears the saved id and vasavi_id before opening profile creation, so the saved
            // selection no longer matches any listed member. The saved name and status are left as
            // they were.
            if (isAddNewProfile) {
                (activity as BasicActivity).storeStringPreference(AppConfig.SELECTED_PROFILE_ID, "")
                (activity as BasicActivity).storeStringPreference(
                    AppConfig.SELECTED_PROFILE_VASAVI_ID,
                    ""
                )
                val intent = Intent(activity, ProfileCreationScreen::class.java)
                startActivity(intent)
            }
        }

        // Called last, once rvAdvertisements has its adapter, because each tick reads the
        // adapter's item count.
        runAutoScrollAdvertisement();

    }

    // Advances the advertisement list every 5 seconds, wrapping back to the start. The timer
    // ticks on its own thread and scrolls on the main thread; it stops with the view.
    fun runAutoScrollAdvertisement() {
        // count lives across ticks because the TimerTask captures it. It is only read and changed
        // inside the posted block, so all access happens on the main thread.
        var count = 0
        // Cancelling the previous Timer means repeated calls leave just one schedule running.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                rvAdvertisements.post {
                    // Throws if the advertisement list has no adapter. count runs up to the last
                    // position before resetting to 0, so with 3 items the targets are 1, 2, then 0.
                    if (count < rvAdvertisements.adapter?.itemCount!! - 1) {
                        count++
                    } else {
                        count = 0
                    }
                    rvAdvertisements.smoothScrollToPosition(count)
                }
            }
        }, 0, 5000)
    }

    override fun onDestroyView() {
        // Cancelled before the view is torn down, so no new scrolls are posted to a destroyed
        // list; a scroll already posted may still run.
        timer?.cancel()
        super.onDestroyView()
    }

}
