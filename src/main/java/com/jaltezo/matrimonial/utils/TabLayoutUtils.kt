/*
 * Changes every tab view of a TabLayout at once. It reaches them through the layout's first child,
 * the strip that holds one view per tab.
 */
package com.jaltezo.matrimonial.utils

import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

object TabLayoutUtils {

    /**
     * Tabs that are not clickable ignore taps; select() still changes the shown tab.
     */
    fun enableTabs(tabLayout: TabLayout, enable: Boolean) {
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            tabStrip.getChildAt(i).isClickable = enable
        }
    }

    fun setMargin(tabLayout: TabLayout, left: Int, top: Int, right: Int, bottom: Int) {
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            val tab = tabStrip.getChildAt(i)
            // Assumes the tab views carry margin layout params; requestLayout makes the new
            // margins apply.
            val params = tab.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(left, top, right, bottom)
            tab.requestLayout()
        }
    }
}
