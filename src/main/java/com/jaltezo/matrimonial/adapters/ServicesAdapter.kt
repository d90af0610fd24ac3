/*
 * Lists services as fixed rows of company name, service name, mobile number and email id, each
 * copied from the Service fields on bind. The list comes in once through the constructor, with no
 * method to replace it, and the rows take no taps.
 */
package com.jaltezo.matrimonial.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.pojo.Service

/**
 * The list is read again on every bind and count, so whoever changes it must also notify the
 * adapter.
 */
class ServicesAdapter(val listOfServices: List<Service>) :
    RecyclerView.Adapter<ServicesAdapter.ServiceViewHolder>() {

    class ServiceViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val txtCompanyName: TextView = v.findViewById(R.id.txt_company_name)
        val txtServiceName: TextView = v.findViewById(R.id.txt_service_name)
        val txtMobileNumber: TextView = v.findViewById(R.id.txt_mobile_number)
        val txtEmailId: TextView = v.findViewById(R.id.txt_email_id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)
        return ServiceViewHolder(v)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val service = listOfServices[position]
        holder.txtCompanyName.text = service.companyName
        holder.txtServiceName.text = service.serviceName
        holder.txtMobileNumber.text = service.mobileNumber
        holder.txtEmailId.text = service.emailId
    }

    override fun getItemCount(): Int {
        return listOfServices.size
    }
}
