/*
 * Lists the files in the "One Vasavi" folder under the app's external files directory and opens a
 * tapped file in an external PDF viewer. onCreate reads the folder once and sets the empty label
 * from the file count. It also hands the list to the adapter and sets the adapter's click
 * listener. The menu row opens the navigation drawer.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.jaltezo.matrimonial.adapters.DownloadsAdapter
import com.jaltezo.matrimonial.callback.OnFileClickListener

import java.io.File

class Downloads : BasicActivity() {

    private lateinit var rvFiles: RecyclerView
    private lateinit var txtEmpty: TextView
    private lateinit var lytMenu: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_downloads)

        rvFiles = findViewById(R.id.rv_files)
        txtEmpty = findViewById(R.id.txt_empty)
        lytMenu = findViewById(R.id.lyt_menu)

        val filesDir = getExternalFilesDir("/")
        val file = File(filesDir, "One Vasavi")
        // If the folder does not exist, no adapter is set and the empty label keeps its layout
        // visibility.
        if(file.exists()) {
            val filesArr: Array<File> = file.listFiles()
            if (filesArr.size > 0) {
                txtEmpty.visibility = View.GONE
            }
            else {
                txtEmpty.visibility = View.VISIBLE
            }

            // The list wraps the array in directory-listing order, without sorting.
            val filesList = filesArr.asList()
            val adapter = DownloadsAdapter(filesList)
            adapter.mOnListener = object: OnFileClickListener {
                override fun onFileClick(file: File) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared for the app. getUriForFile throws
                    // IllegalArgumentException for a file outside that provider's configured
                    // paths.
                    val uri = FileProvider.getUriForFile(
                        this@Downloads, applicationContext.packageName + ".provider", file)
                    // Every file is opened as application/pdf, whatever its extension.
                    intent.setDataAndType(uri, "application/pdf")
                    // This flag lets the receiving viewer read the content URI for this one
                    // intent.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    startActivity(intent)
                }

            }
            rvFiles.adapter = adapter
        }

        lytMenu.setOnClickListener {
            openNavigationDrawer()
        }
    }
}
