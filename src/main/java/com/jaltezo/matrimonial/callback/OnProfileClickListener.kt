/*
 * Callback with three separate actions per profile. An image click also passes the ImageView, and
 * a report passes only the id.
 */
package com.jaltezo.matrimonial.callback

import android.widget.ImageView
import com.jaltezo.matrimonial.pojo.VasaviProfileOther

interface OnProfileClickListener {
    fun onImageClick(imgView: ImageView, vasaviProfile: VasaviProfileOther)
    fun onProfileClick(vasaviProfile: VasaviProfileOther)
    fun onReportClick(profileId: String)
}
