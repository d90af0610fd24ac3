/*
 * Shows profiles as rows with a photo, name and vasaviId, and hands the tapped profile to a
 * listener. Each bind calls the holder's bind, which sets the text and starts a Glide load of
 * photo1, then attaches a click handler for that row.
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
import com.jaltezo.matrimonial.callback.OnLatestProfileClickListener
import com.jaltezo.matrimonial.pojo.VasaviProfile

class LatestProfilesAdapter(val latestProfiles: List<VasaviProfile>) :
    RecyclerView.Adapter<LatestProfilesAdapter.LatestProfileViewHolder>() {

    class LatestProfileViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val imgProfile: ImageView = v.findViewById(R.id.img_profile_photo)
        val txtProfileName: TextView = v.findViewById(R.id.txt_person_name)
        val txtVasaviId: TextView = v.findViewById(R.id.txt_vasavi_id)

        fun bind(vasaviProfile: VasaviProfile) {
            txtVasaviId.text = vasaviProfile.vasaviId
            txtProfileName.text = vasaviProfile.name

            // centerCrop fills the image view and trims the overflow, and the profile placeholder
            // shows until photo1 loads.
            Glide.with(v.context).load(vasaviProfile.photo1).centerCrop()
                .placeholder(R.drawable.profile_placeholder).into(imgProfile)
        }
    }

    /**
     * Must be assigned before any row is tapped, because reading an unset lateinit property
     * throws.
     */
    lateinit var onListener: OnLatestProfileClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LatestProfileViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_latest_profile, parent, false)
        return LatestProfileViewHolder(v)
    }

    override fun onBindViewHolder(holder: LatestProfileViewHolder, position: Int) {
        holder.bind(latestProfiles[position])

        holder.itemView.setOnClickListener {
            // The position is captured at bind time, so the profile passed is the one at the index
            // this row was last bound to.
            onListener.onLatestProfileClickListener(latestProfiles[position])
        }
    }

    override fun getItemCount(): Int {
        return latestProfiles.size
    }
}
