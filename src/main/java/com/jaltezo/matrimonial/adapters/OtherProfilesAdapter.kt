/*
 * Shows other members' profiles as rows of vasavi id, name, age and first photo. A caller hands in
 * a whole list through loadlist, which redraws every row. It also registers one listener that gets
 * the photo, row and report taps. The listener may be set before or after the list, since each tap
 * reads the field only when it happens. Age is worked out again on every bind from the date of
 * birth, so no age is stored.
 */
package com.jaltezo.matrimonial.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.callback.OnProfileClickListener
import com.jaltezo.matrimonial.pojo.VasaviProfileOther
import com.jaltezo.matrimonial.utils.DataUtils

/**
 * Starts empty; loadlist replaces the rows. The photo, the row and its report control each go to
 * their own listener callback, and do nothing while no listener is set.
 */
class OtherProfilesAdapter : RecyclerView.Adapter<OtherProfilesAdapter.OtherProfileViewHolder>() {

    /**
     * Starts as an empty list, so getItemCount is zero and nothing binds until loadlist is called.
     */
    private var listOfProfiles: List<VasaviProfileOther> = ArrayList()
    private var onProfileListener: OnProfileClickListener? = null

    class OtherProfileViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val imgProfile: ImageView = v.findViewById(R.id.img_profile_photo)
        val txtProfileName: TextView = v.findViewById(R.id.txt_person_name)
        val txtVasaviId: TextView = v.findViewById(R.id.txt_vasavi_id)
        val txtAge: TextView = v.findViewById(R.id.txt_age)
        val txtReport: TextView = v.findViewById(R.id.txt_report)
    }

    /**
     * Keeps the caller's list object itself; a later change to that list reaches the rows only
     * after another notify.
     */
    fun loadlist(list: List<VasaviProfileOther>) {
        listOfProfiles = list
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun setOnProfileListener(listener: OnProfileClickListener) {
        onProfileListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherProfileViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_other_profile, parent, false)
        return OtherProfileViewHolder(v)
    }

    override fun onBindViewHolder(holder: OtherProfileViewHolder, position: Int) {
        val vasaviProfile = listOfProfiles[position]
        holder.txtVasaviId.text = vasaviProfile.vasaviId
        holder.txtProfileName.text = vasaviProfile.name
        // The server sends the date of birth as "yyyy-MM-dd", the form getAge reads.
        holder.txtAge.text = "${DataUtils.getAge(vasaviProfile.dateOfBirth.orEmpty())} Yrs"
        // Glide ties the load to the row's context and, as the ImageView is reused, drops any
        // older load into it; the placeholder shows until the photo arrives.
        Glide.with(holder.itemView.context).load(vasaviProfile.photo1).centerCrop()
            .placeholder(R.drawable.profile_placeholder).into(holder.imgProfile)

        // Handlers are set again on every bind and capture this position's profile, so a recycled
        // row never reports the profile it showed before.
        holder.imgProfile.setOnClickListener {
            onProfileListener?.onImageClick(holder.imgProfile, vasaviProfile)
        }
        holder.itemView.setOnClickListener {
            onProfileListener?.onProfileClick(vasaviProfile)
        }
        holder.txtReport.setOnClickListener {
            // A null id reaches the listener as an empty string.
            onProfileListener?.onReportClick(vasaviProfile.id.orEmpty())
        }
    }

    override fun getItemCount(): Int {
        return listOfProfiles.size
    }
}
