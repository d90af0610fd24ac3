/*
 * Builds a single section fragment into frm_edit_profile, taking the section index from the
 * launching intent and the profile id and status from shared preferences. A back press reports
 * RESULT_OK and closes the screen, so a caller waiting for a result gets success whenever the user
 * leaves this way.
 */
package com.jaltezo.matrimonial

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.jaltezo.matrimonial.frames.profilecreation.Documents
import com.jaltezo.matrimonial.frames.profilecreation.EducationOccupation
import com.jaltezo.matrimonial.frames.profilecreation.FamilyInfo
import com.jaltezo.matrimonial.frames.profilecreation.Horoscope
import com.jaltezo.matrimonial.frames.profilecreation.PartnerPreference
import com.jaltezo.matrimonial.frames.profilecreation.ProfileBasicInfo
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.FragmentHelperUtils

/**
 * Opens a single profile section for editing, chosen by the "edit_section" extra, with the "title"
 * extra as its heading.
 */
class ProfileEditScreen : BasicActivity() {
    private lateinit var txtTitle: TextView
    /**
     * Defaults to 0, the basic info section, when the intent has no "edit_section" extra.
     */
    private var editSection: Int = 0
    private lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit_screen)
        txtTitle = findViewById(R.id.txt_edit_title)

        editSection = intent.getIntExtra("edit_section", 0)
        // The "title" extra is required, and the !! throws if it is absent.
        title = intent.getStringExtra("title")!!
        txtTitle.text = title

        populateProfileScreen()
    }

    /**
     * Uses the same index-to-section order as ProfileCreationScreen.selectTab, but passes true and
     * uses loadFragment. An index outside 0 to 5 leaves the container empty.
     */
    fun populateProfileScreen() {
        val pref = getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
        // A missing or empty stored id becomes "-1"; otherwise the stored id is passed as it is.
        val matriId = if (pref.getString(AppConfig.SELECTED_PROFILE_ID, "") == "")
            "-1"
        else
            pref.getString(AppConfig.SELECTED_PROFILE_ID, "")!!
        // editSection picks the profile section to edit
        when (editSection) {
            // Here the first argument is true for every section, unlike the creation flow.
            0 -> {
                FragmentHelperUtils.loadFragment(this, R.id.frm_edit_profile, ProfileBasicInfo.newInstance(true, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            1 -> {
                FragmentHelperUtils.loadFragment(this, R.id.frm_edit_profile, Horoscope.newInstance(true, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            2 -> {
                FragmentHelperUtils.loadFragment(this, R.id.frm_edit_profile, EducationOccupation.newInstance(true, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            3 -> {
                FragmentHelperUtils.loadFragment(this, R.id.frm_edit_profile, FamilyInfo.newInstance(true, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            4 -> {
                FragmentHelperUtils.loadFragment(this, R.id.frm_edit_profile, PartnerPreference.newInstance(true, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }
            5 -> {
                FragmentHelperUtils.loadFragment(this, R.id.frm_edit_profile, Documents.newInstance(true, matriId, pref.getString(AppConfig.SELECTED_PROFILE_STATUS, "")!!))
            }

        }
    }

    /**
     * Does not call super or the fragment helper. It always sets RESULT_OK and finishes, so one
     * press closes the screen whatever the container holds.
     */
    override fun onBackPressed() {
        setResult(RESULT_OK)
        finish()
    }
}
