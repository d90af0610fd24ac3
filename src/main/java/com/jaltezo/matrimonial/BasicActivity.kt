/*
 * Gives each subclassed screen a shared navigation drawer and one private preferences store. A
 * subclass calls setContentView with its own layout, and that layout is placed inside the drawer
 * shell before the drawer's menu listener is attached. Menu choices read the stored
 * selected-profile id and status to decide whether a screen may open, and they pass string extras
 * such as "page", "service_id" and "from" to the target screen. The preference helpers all read
 * and write the same file, so values stored by one screen are seen by every other screen.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.jaltezo.matrimonial.utils.AppConfig

open class BasicActivity : AppCompatActivity() {

    /**
     * Set only inside setContentView, so calling openNavigationDrawer or closeNavigationDrawer
     * before a layout is set throws UninitializedPropertyAccessException.
     */
    lateinit var drawerLayout :DrawerLayout
    lateinit var navigationView : NavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Wraps every screen's layout inside the shared drawer layout
    override fun setContentView(layoutResID: Int) {
        // The shell is inflated without a parent, so it becomes the window's root view.
        drawerLayout = layoutInflater.inflate(R.layout.activity_basic, null) as DrawerLayout
        val contentFrameLayoutView: FrameLayout = drawerLayout.findViewById(R.id.frame_main)
        // This argument is a View, so the call goes to the inherited View overload and does not
        // recurse into this method.
        setContentView(drawerLayout)
        navigationView = drawerLayout.findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(navigationMenuSelectListener)
        // attachToRoot is true, so the screen's views are added straight into frame_main rather
        // than being returned detached.
        layoutInflater.inflate(layoutResID, contentFrameLayoutView, true)
    }

    fun openNavigationDrawer(){
        drawerLayout.openDrawer(Gravity.LEFT)
    }

    fun closeNavigationDrawer(){
        drawerLayout.closeDrawer(Gravity.LEFT)
    }

    /**
     * Built when the activity is constructed, so it can be attached in setContentView; `this`
     * inside the lambda is the activity.
     */
    val navigationMenuSelectListener = NavigationView.OnNavigationItemSelectedListener { menuItem ->
        when(menuItem.itemId){
            R.id.mnu_about_us->{
                val intent = Intent(this,WebpageScreen::class.java)
                intent.putExtra("page","1")
                startActivity(intent)
            }

            R.id.mnu_caterers->{
                val intent = Intent(this,ServicesScreen::class.java)
                intent.putExtra("service_id","2")
                startActivity(intent)
            }

            R.id.mnu_change_password->{
                startActivity(Intent(this,ChangePasswordScreen::class.java))
            }

            R.id.mnu_contact_us->{
                val intent = Intent(this,WebpageScreen::class.java)
                intent.putExtra("page","3")
                startActivity(intent)
            }

            R.id.mnu_delete_profile->{
                // getStringPreference returns "" when the key is absent, so an empty id here means
                // no profile has been stored.
                if(getStringPreference(AppConfig.SELECTED_PROFILE_ID)!=""){
                    startActivity(Intent(this,DeleteProfileScreen::class.java))
                } else {
                    Toast.makeText(this,"Please select any profile",Toast.LENGTH_SHORT).show()
                }
            }

            R.id.mnu_downloads->{
                startActivity(Intent(this,Downloads::class.java))
            }

            R.id.mnu_faq->{
                val intent = Intent(this,WebpageScreen::class.java)
                intent.putExtra("page","3")
                startActivity(intent)
            }

            R.id.mnu_home->{
                startActivity(Intent(this,MainActivity::class.java))
                // finishAffinity clears the existing back stack so that MainActivity becomes the
                // only screen.
                finishAffinity()
            }

            R.id.mnu_marriage_halls->{
                val intent = Intent(this,ServicesScreen::class.java)
                intent.putExtra("service_id","1")
                startActivity(intent)
            }

            R.id.mnu_my_profile->{
                // This check blocks only status "0"; for example, status "2" still opens the
                // profile, whereas the received and sent entries require exactly "1".
                if(getStringPreference(AppConfig.SELECTED_PROFILE_ID)!=""
                    && getStringPreference(AppConfig.SELECTED_PROFILE_STATUS)!="0"){
                    val intent = Intent(this,ProfileScreen::class.java)
                    intent.putExtra("from","me")
                    intent.putExtra("other_profile_id",getStringPreference(AppConfig.SELECTED_PROFILE_ID))
                    startActivity(intent)
                } else {
                    Toast.makeText(this,"Please select any profile",Toast.LENGTH_SHORT).show()
                }
            }

            R.id.mnu_other_services->{
                val intent = Intent(this,ServicesScreen::class.java)
                intent.putExtra("service_id","5")
                startActivity(intent)
            }

            R.id.mnu_policy_disclaimer->{
                val intent = Intent(this,WebpageScreen::class.java)
                intent.putExtra("page","2")
                startActivity(intent)
            }

            R.id.mnu_profile_received->{
                if(getStringPreference(AppConfig.SELECTED_PROFILE_ID)!=""
                    && getStringPreference(AppConfig.SELECTED_PROFILE_STATUS)=="1"){
                    val intent = Intent(this,ProfileReceivedScreen::class.java)
                    // The received and sent entries open the same screen and differ only by this
                    // "from" extra.
                    intent.putExtra("from","received")
                    startActivity(intent)
                } else {
                    Toast.makeText(this,"Please select any profile",Toast.LENGTH_SHORT).show()
                }
            }

            R.id.mnu_profile_sent->{
                if(getStringPreference(AppConfig.SELECTED_PROFILE_ID)!=""
                    && getStringPreference(AppConfig.SELECTED_PROFILE_STATUS)=="1"){
                    val intent = Intent(this,ProfileReceivedScreen::class.java)
                    intent.putExtra("from","sent")
                    startActivity(intent)
                } else {
                    Toast.makeText(this,"Please select any profile",Toast.LENGTH_SHORT).show()
                }
            }

            R.id.mnu_signout->{
                // This wipes every key in the shared file, including the user id and the selected
                // profile, before returning to onboarding.
                clearPreferences()
                startActivity(Intent(this,OnboardActivity::class.java))
                finishAffinity()
            }

            R.id.mnu_sponsor_donation->{
                val intent = Intent(this,ServicesScreen::class.java)
                intent.putExtra("service_id","4")
                startActivity(intent)
            }

            R.id.mnu_wedding_planers->{
                val intent = Intent(this,ServicesScreen::class.java)
                intent.putExtra("service_id","3")
                startActivity(intent)
            }

        }
        // The drawer is closed after every selection, including ids that match no branch.
        closeNavigationDrawer()
        // Returning true marks the tapped item as handled.
        true
    }

    fun storeStringPreference(key:String,value:String){
        // commit writes synchronously on the calling thread; its boolean result is discarded.
        getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,AppCompatActivity.MODE_PRIVATE)
            .edit().putString(key,value).commit()
    }

    fun getStringPreference(key:String):String{
        return getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,AppCompatActivity.MODE_PRIVATE)
            .getString(key,"")!!
    }

    fun storeIntPreference(key:String,value:Int){
        getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,AppCompatActivity.MODE_PRIVATE)
            .edit().putInt(key,value).commit()
    }

    fun getIntPreference(key:String):Int{
        return getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,AppCompatActivity.MODE_PRIVATE)
            .getInt(key,0)
    }

    fun storeBooleanPreference(key:String,value:Boolean){
        getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,AppCompatActivity.MODE_PRIVATE)
            .edit().putBoolean(key,value).commit()
    }

    fun getBooleanPreference(key:String):Boolean{
        return getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,AppCompatActivity.MODE_PRIVATE)
            .getBoolean(key,false)
    }

    fun clearPreferences(){
        getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,AppCompatActivity.MODE_PRIVATE)
            .edit().clear().commit()
    }

}
