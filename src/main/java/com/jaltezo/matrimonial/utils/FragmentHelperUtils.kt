package com.jaltezo.matrimonial.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentHelperUtils {

    /**
     * Replaces the container's fragment and keeps the previous one on the back stack.
     */
    fun loadFragment(activity: FragmentActivity, containerId: Int, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(null)
            .commit()
    }

    fun loadFragmentWithoutBackstack(activity: FragmentActivity, containerId: Int, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commit()
    }

    /**
     * Runs after the activity's own back handling: once the back stack is empty there is no
     * fragment left to show, so the screen closes.
     */
    fun onBackpress(activity: FragmentActivity) {
        if (activity.supportFragmentManager.backStackEntryCount == 0) {
            activity.finish()
        }
    }
}
