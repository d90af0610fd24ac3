/*
 * Shows the user's profiles as a single-choice list, with an id, name and status label in each
 * row. A tap stores the row's position in selectedPosition and calls notifyDataSetChanged, so
 * every visible row rebinds. During that rebind, the selected row marks its check image and passes
 * its profile to onMemberListener.
 */
package com.jaltezo.matrimonial.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.callback.OnMembersSelectListener
import com.jaltezo.matrimonial.pojo.MyProfile

class MembersAdapter(val listOfMyProfiles:List<MyProfile>): RecyclerView.Adapter<MembersAdapter.MemberViewHolder>() {
    /**
     * Must be set before any row is tapped, because binding the selected row reads it and an unset
     * lateinit throws.
     */
    lateinit var onMemberListener: OnMembersSelectListener
    /**
     * A value of -1 means no row is chosen. Only one index is kept, so picking a row clears the
     * previous choice on the next rebind.
     */
    var selectedPosition:Int = -1
    class MemberViewHolder(v:View):RecyclerView.ViewHolder(v){
        val imgCheck:ImageView = v.findViewById(R.id.img_chk_member)
        val txtMemberId:TextView = v.findViewById(R.id.txt_member_id)
        val txtMemberName:TextView = v.findViewById(R.id.txt_member_name)
        val txtStatus:TextView = v.findViewById(R.id.txt_member_status)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
       return MemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_members_list,parent,false))
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        // The listener runs on every bind of the selected row, not only on the tap, so it can fire
        // again when that row scrolls back into view.
        if(selectedPosition != -1 && position == selectedPosition){
            holder.imgCheck.isSelected = true
            onMemberListener.onMemberSelect(listOfMyProfiles[holder.adapterPosition])
        }
        else{
            holder.imgCheck.isSelected = false
        }
        holder.txtMemberId.text = listOfMyProfiles[position].vasavi_id
        holder.txtMemberName.text = listOfMyProfiles[position].name
        //0-pending 1-active 2-inactive 3-required information
        if(listOfMyProfiles[position].is_completed == "1"){ // complete
            when {
                listOfMyProfiles[position].status == "1" -> { // active
                    holder.txtStatus.text = "Active"
                }
                listOfMyProfiles[position].status == "2" -> { // inactive
                    holder.txtStatus.text = "InActive"
                }
                listOfMyProfiles[position].status == "3" -> { // required information
                    holder.txtStatus.text = "Required Information"
                }
                listOfMyProfiles[position].status == "0" -> { // pending
                    holder.txtStatus.text = "Pending"
                }
            }
        }
        else{ // incomplete
            // For incomplete profiles, only status "1" counts as Active, and every other code, "0"
            // included, shows Incomplete.
            if(listOfMyProfiles[position].status == "1"){
                holder.txtStatus.text = "Active"
            }else{
                holder.txtStatus.text = "Incomplete"
            }
        }
        holder.itemView.setOnClickListener {
            // adapterPosition gives the row's position at tap time, not the position captured when
            // the row was bound.
            selectedPosition = holder.adapterPosition
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return listOfMyProfiles.size
    }
}
