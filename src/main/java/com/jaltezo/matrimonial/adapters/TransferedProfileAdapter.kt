/*
 * Lists interest records between two members, and type picks which side of each record a row
 * shows. type decides which fields are read and whether the accept and decline buttons appear, and
 * the status code is turned into a label. Taps go to one optional listener that can be set at any
 * time, because each handler reads it only when tapped.
 */
package com.jaltezo.matrimonial.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.callback.OnTransferedProfileListener
import com.jaltezo.matrimonial.pojo.InterestedProfile

/**
 * type 1 lists interests sent, showing the receiving side; type 2 lists interests received,
 * showing the sender, with accept and decline. A row tap reports the other side's user id; accept
 * and decline report the interest's own id.
 */
class TransferedProfileAdapter(val listOfProfiles: List<InterestedProfile>, val type: Int) :
    RecyclerView.Adapter<TransferedProfileAdapter.TransferedProfileViewHolder>() {

    /**
     * Null until setOnListener is called; until then the ?. calls ignore every tap.
     */
    private var onListener: OnTransferedProfileListener? = null

    class TransferedProfileViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val txtPersonName: TextView = v.findViewById(R.id.txt_person_name)
        val txtVasaviId: TextView = v.findViewById(R.id.txt_vasavi_id)
        val txtCity: TextView = v.findViewById(R.id.txt_city)
        val txtDate: TextView = v.findViewById(R.id.txt_date)
        val txtStatus: TextView = v.findViewById(R.id.txt_status)
        val lytActions: LinearLayout = v.findViewById(R.id.lyt_actions)
        val btnAccept: AppCompatButton = v.findViewById(R.id.btn_accept)
        val btnDecline: AppCompatButton = v.findViewById(R.id.btn_decline)
    }

    fun setOnListener(listener: OnTransferedProfileListener) {
        onListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransferedProfileViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_transfered_profile, parent, false)
        return TransferedProfileViewHolder(v)
    }

    override fun onBindViewHolder(holder: TransferedProfileViewHolder, position: Int) {
        val profile = listOfProfiles[position]
        // Assigned in both branches below, so the row tap always has the other side's user id.
        val otherUserId: String
        // Only 1 picks the sending side; any other value, not just 2, is treated as received.
        if (type == 1) {
            holder.txtPersonName.text = profile.to_name
            holder.txtVasaviId.text = profile.to_vasavi_id
            holder.txtCity.text = profile.to_user_city
            // Visibility is set in both branches because a recycled holder may still carry the
            // other setting.
            holder.lytActions.visibility = View.GONE
            otherUserId = profile.to_user_id
        } else {
            holder.txtPersonName.text = profile.from_name
            holder.txtVasaviId.text = profile.from_vasavi_id
            holder.txtCity.text = profile.from_user_city
            holder.lytActions.visibility = View.VISIBLE
            otherUserId = profile.from_user_id
        }
        // created_on is shown exactly as given, without parsing.
        holder.txtDate.text = profile.created_on
        // "1" and "2" are what accept and decline send; anything else is still pending.
        holder.txtStatus.text = when (profile.status) {
            "1" -> "Accepted"
            "2" -> "Declined"
            else -> "Pending"
        }

        // Each handler captures this row's record, so recycled rows report their current record.
        holder.itemView.setOnClickListener {
            onListener?.onProfileClickListener(otherUserId)
        }
        holder.btnAccept.setOnClickListener {
            onListener?.onYes(profile.id)
        }
        holder.btnDecline.setOnClickListener {
            onListener?.onNo(profile.id)
        }
    }

    override fun getItemCount(): Int {
        return listOfProfiles.size
    }
}
