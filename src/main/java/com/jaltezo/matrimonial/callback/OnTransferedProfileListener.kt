/*
 * Callback keyed by a vasaviId string: opening the profile, plus yes and no answers.
 */
package com.jaltezo.matrimonial.callback

interface OnTransferedProfileListener {
    fun onProfileClickListener(vasaviId: String)
    fun onYes(vasaviId: String)
    fun onNo(vasaviId: String)
}
