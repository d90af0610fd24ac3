/*
 * Robolectric tests of the Downloads screen, which lists the PDF files in the app's One Vasavi
 * folder and opens one through the file provider.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jaltezo.matrimonial.utils.DataUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val folder = File(app.getExternalFilesDir("/"), "One Vasavi")
    /**
     * forgetFileProviderFolders runs before each fresh Downloads activity is built.
     */
    private fun open() = forgetFileProviderFolders().let { Robolectric.buildActivity(Downloads::class.java).setup().get() }

    @Test
    fun listsDownloadedProfilesAndOpensOneAsPdf() {
        folder.mkdirs()
        // A fixed modified time lets the expected date label be made with DataUtils from that same
        // time.
        val pdf = File(folder, "JV1004.pdf").apply { writeText("%PDF-1.4"); setLastModified(1_700_000_000_000) }
        val a = open()
        assertEquals(View.GONE, a.findViewById<View>(R.id.txt_empty).visibility)
        val row = a.row(R.id.rv_files, 0)
        assertEquals(listOf("JV1004.pdf", DataUtils.getDateStringFromLong(pdf.lastModified())),
            listOf(row.text(R.id.txt_file_name), row.text(R.id.txt_file_date)))
        row.performClick()
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // The intent must carry only the read grant and no other flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.flags)
        // The file is reached through the provider authority and its one_vasavi path, not through
        // a file Uri.
        assertEquals("content://com.jaltezo.matrimonial.provider/one_vasavi/JV1004.pdf", view.dataString)
    }

    @Test
    fun emptyFolderShowsTheEmptyLabel() {
        folder.mkdirs()
        val a = open()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.txt_empty).visibility)
        assertEquals(0, a.findViewById<RecyclerView>(R.id.rv_files).adapter!!.itemCount)
    }
}
