/*
 * Runs the step-by-step profile creation flow: a tab strip that onCreate configures with
 * TabLayoutUtils.enableTabs(false) sits above one container, and each profile section fragment is
 * swapped into it. Moving between steps goes through the public selectTab, so code outside this
 * class can also call it. selectTab highlights the tab and loads the matching section for the
 * profile id and status stored in shared preferences.
 */
package com.jaltezo.matrimonial

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout
import com.jaltezo.matrimonial.frames.profilecreation.Documents
import com.jaltezo.matrimonial.frames.profilecreation.EducationOccupation
import com.jaltezo.matrimonial.frames.profilecreation.FamilyInfo
import com.jaltezo.matrimonial.frames.profilecreation.Horoscope
import com.jaltezo.matrimonial.frames.profilecreation.PartnerPreference
import com.jaltezo.matrimonial.frames.profilecreation.ProfileBasicInfo
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.FragmentHelperUtils
import com.jaltezo.matrimonial.utils.TabLayoutUtils

class ProfileCreationScreen : BasicActivity() {
    /**
     * Shows the current step; selectTab moves it.
     */
    private lateinit var tabLayout: TabLayout
    private lateinit var imgOption: ImageView
    private lateinit var lytMenu: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_creation_screen)
        tabLayout = findViewById(R.id.tab_lyt_profile_creation)
        imgOption = findViewById(R.id.img_option)
        lytMenu = findViewById(R.id.lyt_menu)
        TabLayoutUtils.enableTabs(tabLayout, false)
        TabLayoutUtils.setMargin(tabLayout, resources.getDimension(R.dimen._5sdp).toInt(), 0, 0, 0)

        // Must run after tabLayout is bound, because selectTab reads it; the flow always opens on
        // section 0.
        selectTab(0)


        // The menu row is the only click handler set here, and it opens the navigation drawer.
        lytMenu.setOnClickListener {
            openNavigationDrawer()
        }
    }

    /**
     * Indexes 0 to 5 map in order to basic info, horoscope, education and occupation, family,
     * partner preference and documents. Any other index selects nothing, because getTabAt returns
     * null, and loads nothing. Preferences are read again on each call, so an id saved by an
     * earlier step reaches the later ones.
     */
    fun selectTab(index: Int) {
        tabLayout.getTabAt(index)?.select()
        val pref = getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // A missing or empty stored id becomes "-1", for example before the first section has
        // saved a profile. Otherwise the stored id is passed unchanged.
        val matriId = if (pref.getString(AppConfig.SELECTED_PROFILE_ID, "") == "")
            "-1"
        else
            pref.getString(AppConfig.SELECTED_PROFILE_ID, "")!!
        // Tab index picks the profile section to show
        when (index) {
            // Each section gets false as its first argument, where ProfileEditScreen passes true,
            // and uses the helper's without-backstack loader.
            0 -> {
                FragmentHelperUtils.loadFragmentWithoutBackstack(this, R.id.frame_profile_container, ProfileBasicInfo.newInstance(false, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            1 -> {
                FragmentHelperUtils.loadFragmentWithoutBackstack(this, R.id.frame_profile_container, Horoscope.newInstance(false, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            2 -> {
                FragmentHelperUtils.loadFragmentWithoutBackstack(this, R.id.frame_profile_container, EducationOccupation.newInstance(false, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            3 -> {
                FragmentHelperUtils.loadFragmentWithoutBackstack(this, R.id.frame_profile_container, FamilyInfo.newInstance(false, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            4 -> {
                FragmentHelperUtils.loadFragmentWithoutBackstack(this, R.id.frame_profile_container, PartnerPreference.newInstance(false, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            5 -> {
                FragmentHelperUtils.loadFragmentWithoutBackstack(this, R.id.frame_profile_container, Documents.newInstance(false, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
        }
    }

    /**
     * super.onBackPressed runs first, then FragmentHelperUtils.onBackpress runs with this
     * activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        FragmentHelperUtils.onBackpress(this)
    }
}
