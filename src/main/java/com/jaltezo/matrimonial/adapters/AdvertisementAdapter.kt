/*
 * Shows a list of advertisement image strings as scrolling rows of images, one row per string.
 * RecyclerView inflates each row in onCreateViewHolder, and onBindViewHolder has Glide load the
 * string at that position into the row's image view.
 */
package com.jaltezo.matrimonial.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaltezo.matrimonial.R

class AdvertisementAdapter(val listOfAdvertisement: List<String>):RecyclerView.Adapter<AdvertisementAdapter.AdvertisementViewHodler>(){
    class AdvertisementViewHodler(v:View):RecyclerView.ViewHolder(v){
        val imgAdvertisement:ImageView = v.findViewById(R.id.img_advertisement)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHodler {
       val view = LayoutInflater.from(parent.context).inflate(R.layout.item_advertisement,parent,false)
        return AdvertisementViewHodler(view)
    }

    override fun onBindViewHolder(holder: AdvertisementViewHodler, position: Int) {
       // Glide ties the request to the row's context, and the bundled placeholder stays visible
       // until the image for this position loads.
       Glide.with(holder.itemView.context).load(listOfAdvertisement[position])
           .placeholder(R.drawable.one_vasavi_advertisement).into(holder.imgAdvertisement)
    }

    override fun getItemCount(): Int {
        return listOfAdvertisement.size
    }
}
