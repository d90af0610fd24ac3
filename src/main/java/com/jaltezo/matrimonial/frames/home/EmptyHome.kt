package com.jaltezo.matrimonial.frames.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.jaltezo.matrimonial.BasicActivity
import com.jaltezo.matrimonial.ProfileCreationScreen
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.utils.AppConfig

/**
 * Home for an account with no profile yet: its button starts the first profile.
 */
class EmptyHome : Fragment() {

    private lateinit var btnCreateProfile: AppCompatButton

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_empty_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnCreateProfile = view.findViewById(R.id.btn_create_profile)

        // As with Add Profile on MembersHome, an empty selected id makes the wizard create a new
        // profile.
        btnCreateProfile.setOnClickListener {
            (activity as BasicActivity).storeStringPreference(AppConfig.SELECTED_PROFILE_ID, "")
            (activity as BasicActivity).storeStringPreference(AppConfig.SELECTED_PROFILE_VASAVI_ID, "")
            startActivity(Intent(activity, ProfileCreationScreen::class.java))
        }
    }
}
