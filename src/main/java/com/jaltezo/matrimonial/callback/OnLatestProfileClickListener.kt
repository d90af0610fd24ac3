/*
 * Single-method callback that receives the VasaviProfile of the clicked item.
 */
package com.jaltezo.matrimonial.callback

import com.jaltezo.matrimonial.pojo.VasaviProfile

interface OnLatestProfileClickListener {
    fun onLatestProfileClickListener(vasaviProfile: VasaviProfile)
}
