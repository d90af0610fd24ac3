/*
 * Fills spinners with string, master, height and day-filter lists, reads the chosen value back as
 * a string, converts dates between the yyyy-MM-dd and dd/MM/yyyy forms, and copies files for
 * sharing. The load methods that add a placeholder put a "Select" entry at position 0. The
 * getDataFrom methods that filter placeholders turn that entry into an empty string, so an empty
 * result means nothing was chosen. A spinner must be loaded before it is read or preselected with
 * populateToMasterSpinner, because both work on whatever adapter is set. Age helpers parse either
 * date form and count whole years against the current calendar.
 */
package com.jaltezo.matrimonial.utils

import android.R
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import com.jaltezo.matrimonial.customviews.NameValuePairView
import com.jaltezo.matrimonial.model.DayFilterValues
import com.jaltezo.matrimonial.model.HeightField
import com.jaltezo.matrimonial.pojo.response.MasterItem
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DataUtils {

    /**
     * Each placeholder gives "": a MasterItem with an empty id, the text "Select" in any case, a
     * HeightField of 0.0, or a DayFilterValues labelled "Select". A real item gives its id, text,
     * height as a Double string (5.5 becomes "5.5") or value. A null selection or any other type
     * also gives "".
     */
    fun getDataFromSpinnerSelectWith(sp: Spinner): String {
        return when {
            sp.selectedItem is MasterItem -> {
                if ((sp.selectedItem as MasterItem).id == "") {
                    ""
                } else {
                    (sp.selectedItem as MasterItem).id
                }
            }
            sp.selectedItem is String -> {
                if (sp.selectedItem.toString().equals("select", true)) {
                    ""
                } else {
                    sp.selectedItem.toString()
                }
            }
            sp.selectedItem is HeightField -> {
                if ((sp.selectedItem as HeightField).heightValue == 0.0) {
                    ""
                } else {
                    (sp.selectedItem as HeightField).heightValue.toString()
                }
            }
            sp.selectedItem is DayFilterValues -> {
                if ((sp.selectedItem as DayFilterValues).label.equals("select", true))
                    ""
                else (sp.selectedItem as DayFilterValues).value
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Nothing is filtered here, so a "Select" string comes back as "Select". HeightField and
     * DayFilterValues selections fall through to "".
     */
    fun getDataFromSpinner(sp: Spinner): String {
        return when {
            sp.selectedItem is MasterItem -> {
                (sp.selectedItem as MasterItem).id
            }
            sp.selectedItem is String -> {
                sp.selectedItem.toString()
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Matches getDataFromSpinnerSelectWith except that DayFilterValues returns its value without
     * checking the label. The placeholder built by loadDaysFilterMasterToSpinnerWithSelect has an
     * empty value, so it still reads as "".
     */
    fun getDataFromSpinnerWithSelect(sp: Spinner): String {
        return when {
            sp.selectedItem is MasterItem -> {
                if ((sp.selectedItem as MasterItem).id == "") {
                    ""
                } else {
                    (sp.selectedItem as MasterItem).id
                }
            }
            sp.selectedItem is String -> {
                if (sp.selectedItem.toString().equals("select", true)) {
                    ""
                } else {
                    sp.selectedItem.toString()
                }
            }
            sp.selectedItem is HeightField -> {
                if ((sp.selectedItem as HeightField).heightValue == 0.0) {
                    ""
                } else {
                    (sp.selectedItem as HeightField).heightValue.toString()
                }
            }
            sp.selectedItem is DayFilterValues -> {
                (sp.selectedItem as DayFilterValues).value
            }
            else -> {
                ""
            }
        }
    }

    /**
     * The cast fails unless the current selection is a HeightField, including when nothing is
     * selected.
     */
    fun getHeightValue(sp: Spinner): String {
        return (sp.selectedItem as HeightField).heightValue.toString()
    }

    /**
     * The placeholder sits at index 0, so real entries start at index 1.
     */
    fun loadItemsToSpinnerSelectWith(activity: FragmentActivity, sp: Spinner, list: List<String>) {
        val arraySpValues: ArrayList<String> = ArrayList()
        arraySpValues.add("Select")
        arraySpValues.addAll(list)
        val adapter = ArrayAdapter(activity, R.layout.simple_spinner_item, arraySpValues)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        sp.adapter = adapter
    }

    /**
     * Builds the same adapter as loadItemsToSpinnerSelectWith.
     */
    fun loadItemsToSpinnerWithSelect(activity: FragmentActivity, sp: Spinner, list: List<String>) {
        val arraySpValues: ArrayList<String> = ArrayList()
        arraySpValues.add("Select")
        arraySpValues.addAll(list)
        val adapter = ArrayAdapter(activity, R.layout.simple_spinner_item, arraySpValues)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        sp.adapter = adapter
    }

    fun loadMasterToSpinnerSelectWith(activity: FragmentActivity, sp: Spinner, list: List<MasterItem>) {
        // The placeholder MasterItem is the entry the readers map to "" through its empty id.
        val arrayMasterValues: ArrayList<MasterItem> = arrayListOf(MasterItem("", "Select"))
        arrayMasterValues.addAll(list)
        val adapter = ArrayAdapter(activity, R.layout.simple_spinner_item, arrayMasterValues)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        sp.adapter = adapter
    }

    fun loadMasterToSpinnerWithSelect(
        activity: FragmentActivity,
        sp: Spinner?,
        list: List<MasterItem>
    ) {
        val arrayMasterValues: ArrayList<MasterItem> = arrayListOf(MasterItem("", "Select"))
        arrayMasterValues.addAll(list)
        val adapter = ArrayAdapter(activity, R.layout.simple_spinner_item, arrayMasterValues)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        // A null spinner leaves the adapter unused.
        sp?.adapter = adapter
    }

    /**
     * No placeholder is added, so position 0 is the first real height and every selection reads as
     * a height.
     */
    fun loadHeightMasterToSpinner(activity: FragmentActivity, sp: Spinner, list: List<HeightField>) {
        val adapter = ArrayAdapter(activity, R.layout.simple_spinner_item, list)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        sp.adapter = adapter
    }

    fun loadHeightMasterToSpinnerWithSelect(activity: FragmentActivity, sp: Spinner, list: List<HeightField>) {
        val arrayMasterValues: ArrayList<HeightField> =
            arrayListOf(HeightField("Select", 0.0))
        arrayMasterValues.addAll(list)
        val adapter = ArrayAdapter(activity, R.layout.simple_spinner_item, arrayMasterValues)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        sp.adapter = adapter
    }

    fun loadDaysFilterMasterToSpinnerWithSelect(activity: FragmentActivity, sp: Spinner, list: List<DayFilterValues>) {
        val daysFilterValues: ArrayList<DayFilterValues> =
            arrayListOf(DayFilterValues("Select", ""))
        daysFilterValues.addAll(list)
        val adapter = ArrayAdapter(activity, R.layout.simple_spinner_item, daysFilterValues)
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        sp.adapter = adapter
    }

    /**
     * Selects the index whose id, text or height string equals str. Because the scan runs through
     * every item, the last match wins. With no match, index 0 is selected, which is the
     * placeholder in lists loaded with "Select". Heights are compared as Double text, so str "5.0"
     * matches 5.0 but "5" does not.
     */
    fun populateToMasterSpinner(str: String, sp: Spinner) {
        var pos = 0
        for (i in 0..sp.adapter.count - 1) {
            if (sp.getItemAtPosition(i) is MasterItem) {
                if ((sp.getItemAtPosition(i) as MasterItem).id == str) {
                    pos = i
                }
            }
            if (sp.getItemAtPosition(i) is String) {
                if (sp.getItemAtPosition(i) as String == str) {
                    pos = i
                }
            }
            if (sp.getItemAtPosition(i) is HeightField) {
                if ((sp.getItemAtPosition(i) as HeightField).heightValue.toString() == str) {
                    pos = i
                }
            }
        }
        sp.setSelection(pos)
    }

    fun populateEditText(str: String, edt: EditText) {
        edt.setText(str)
    }

    /**
     * Rewrites a server date for display, for example "1990-05-21" becomes "21/05/1990". Malformed
     * text throws ParseException, and an empty string clears the field.
     */
    @Throws(ParseException::class)
    fun populateDateOfBirth(str: String, edt: EditText) {
        if (str.isNotEmpty()) {
            val serverDF = SimpleDateFormat("yyyy-MM-dd")
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val date=serverDF.parse(str)
            edt.setText(sdf.format(date))
        }else{
            edt.setText("")
        }
    }

    /**
     * Does the same conversion as populateDateOfBirth but returns the text. A parse failure
     * propagates to the caller.
     */
    fun convertDate(str: String): String {
        if (str.isNotEmpty()) {
            val serverDF = SimpleDateFormat("yyyy-MM-dd")
            val sdf = SimpleDateFormat("dd/MM/yyyy")
            val date=serverDF.parse(str)
            return sdf.format(date)
        }else{
            return ""
        }
    }

    fun getDateStringFromLong(millis: Long): String {
        // Uses month abbreviations from the default locale and a 12-hour clock with an AM/PM
        // marker.
        val sdf = SimpleDateFormat("MMM dd,yyyy hh:mm a")
        return sdf.format(millis)
    }

    fun populateNameValuePair(str: String, nameValuePairView: NameValuePairView) {
        nameValuePairView.setValueToView(str)
    }

    /**
     * The view is looked up in the activity's layout by id, and a null str shows as empty text.
     */
    fun populateNameValuePair(activity: FragmentActivity, str: String?, nameValuePairViewId: Int) {
        val tvNameValuePairViewId=activity.findViewById<NameValuePairView>(nameValuePairViewId)
        if (str!=null){
            tvNameValuePairViewId.setValueToView(str)
        }else{
            tvNameValuePairViewId.setValueToView("")
        }
    }

    /**
     * Parses yyyy-MM-dd, and unparseable text returns 0. The age is the difference in years,
     * reduced by one when today's day-of-year comes before the birth day-of-year. For example, 30
     * years apart with today at day 150 and the birthday at day 200 gives 29.
     */
    fun getAge(dobString: String): Int {
        var date: Date? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            date = sdf.parse(dobString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (date == null)
            return 0

        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()

        dob.time = date

        var age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--
        }

        return age
    }

    /**
     * Uses the same age rule as getAge but reads the dd/MM/yyyy form that populateDateOfBirth
     * writes.
     */
    fun getAgeFrontEnd(dobString: String): Int {
        var date: Date? = null
        val sdf = SimpleDateFormat("dd/MM/yyyy")
        try {
            date = sdf.parse(dobString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (date == null)
            return 0

        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()

        dob.time = date

        var age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR)

        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age--
        }

        return age
    }

    /**
     * Looks up the display string whose numeric height equals the given text. A null input
     * compares as null and matches nothing, so it returns "". Non-numeric text throws
     * NumberFormatException.
     */
    fun getHeightStr(heightValue: String?): String {
        for (heightField in ValueGenerationUtil.generateHeight()){
            if (heightField.heightValue == heightValue?.toDouble()){
                return heightField.strHeight
            }
        }
        return ""
    }


    @Throws(IOException::class)
    fun fileCopyTo(activity: FragmentActivity, fileName: String, sourceFile: File): File {
        // The target is a "Sharing" folder inside the app's external files directory. If
        // exportFile returns null, the !! turns that into a NullPointerException.
        val exportDir: File = File(activity.getExternalFilesDir("/"), "Sharing")
        return exportFile(sourceFile, exportDir, fileName)!!
    }

    @Throws(IOException::class)
    private fun exportFile(src: File, dst: File, fileName: String): File? {
        var exportedFile: File? = null
        // mkdir creates only the last directory level, and if it fails the copy is abandoned with
        // null.
        if (!dst.exists()) {
            if (!dst.mkdir()) {
                return null
            }
        }
        // An existing file is kept here, and opening a FileOutputStream on it later truncates it,
        // so old content is replaced.
        exportedFile = File(dst.path + File.separator + fileName)
        if (exportedFile.exists()) {
            exportedFile.createNewFile()
        } else {
            exportedFile = File(dst.path + File.separator + fileName)
            exportedFile.createNewFile()
        }
        var inChannel: FileChannel? = null
        var outChannel: FileChannel? = null
        // A missing source or an unwritable target is logged and rethrown to the caller.
        try {
            inChannel = FileInputStream(src).channel
            outChannel = FileOutputStream(exportedFile).channel
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw e
        }
        try {
            // Copies the whole source in a single transferTo call from offset 0. The finally block
            // closes both channels even if the copy throws.
            inChannel?.transferTo(0, inChannel.size(), outChannel)
        } finally {
            inChannel?.close()
            outChannel?.close()
        }
        return exportedFile
    }

    /**
     * Drop-down views come straight from ArrayAdapter with no change.
     */
    class MasterAdapter(context: Context, resource: Int, objects: List<MasterItem?>) :
        ArrayAdapter<MasterItem?>(
            context, resource, objects
        ) {
        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            return super.getDropDownView(position, convertView, parent)
        }
    }
}
