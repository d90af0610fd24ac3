/*
 * Shows the profile picked earlier. The header is built from the name and id saved in preferences,
 * and OtherProfilesList is loaded into the container. The menu row opens the navigation drawer,
 * and back runs the default handling and then FragmentHelperUtils.onBackpress.
 */
package com.jaltezo.matrimonial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jaltezo.matrimonial.frames.otherprofiles.OtherProfilesList
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.FragmentHelperUtils

class OtherProfileScreen : BasicActivity() {

    private lateinit var lytMenu: LinearLayout
    private lateinit var imgOption: ImageView
    private lateinit var txtVasaviId: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_profile_screen)

        imgOption=findViewById(R.id.img_option)
        txtVasaviId=findViewById(R.id.txt_member_id)
        lytMenu=findViewById(R.id.lyt_menu)

        lytMenu.setOnClickListener(View.OnClickListener {
            // Unlike MainActivity, the drawer opens here whatever fragment is showing.
            openNavigationDrawer()
        })

        val masterVasaviId: String = getStringPreference(AppConfig.SELECTED_PROFILE_VASAVI_ID)
        val masterName: String = getStringPreference(AppConfig.SELECTED_PROFILE_NAME)
        // The header is the name, then " - ", then the id, for example "A - 12" for name "A" and
        // id "12".
        txtVasaviId.setText(masterName + " - "+ masterVasaviId)

        FragmentHelperUtils.loadFragment(
            this@OtherProfileScreen,
            R.id.frm_profiles_container, OtherProfilesList()
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after the default back handling has already acted.
        FragmentHelperUtils.onBackpress(this)
    }
}
