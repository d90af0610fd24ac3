/*
 * Lists local files by name and last-modified date, and passes row taps to an optional listener.
 * The file list is fixed when the adapter is built. RecyclerView inflates rows in
 * onCreateViewHolder, and onBindViewHolder fills each row and attaches its click handler.
 */
package com.jaltezo.matrimonial.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.callback.OnFileClickListener
import com.jaltezo.matrimonial.utils.DataUtils
import java.io.File

class DownloadsAdapter(val files: List<File>) :
    RecyclerView.Adapter<DownloadsAdapter.DownloadViewHolder>() {

    open class DownloadViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val txtFileName: TextView = v.findViewById(R.id.txt_file_name)
        val txtFileDate: TextView = v.findViewById(R.id.txt_file_date)
    }

    /**
     * Stays null until the caller sets it, and because of the safe call, taps made while it is
     * null do nothing.
     */
    var mOnListener: OnFileClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_downloads, parent, false)
        return DownloadViewHolder(v)
    }

    override fun onBindViewHolder(holder: DownloadViewHolder, position: Int) {
        try {
            val file: File = files[position]
            holder.txtFileName.text = file.name
            // lastModified() returns milliseconds since the epoch, or 0 when the file is missing
            // or unreadable, and that value is passed on for formatting as it is.
            holder.txtFileDate.text =
                DataUtils.getDateStringFromLong(file.lastModified())

            holder.itemView.setOnClickListener {
                mOnListener?.onFileClick(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return files.size
    }
}
