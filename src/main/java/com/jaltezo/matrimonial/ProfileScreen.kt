/*
 * Shows one matrimonial profile fetched from the server and, depending on the "from" extra, offers
 * edit controls for the user's own profile or a send-interest action for someone else's. onCreate
 * reads the extras, sets which controls are visible, wires the clicks and calls getOtherProfile,
 * whose callback passes the first returned record to populateProfileDetails to fill the labelled
 * rows. Edit screens and the picture picker return through activity-result launchers that call
 * getOtherProfile again, so the screen reloads after each change. The PDF download runs in three
 * steps: getPdfFile asks the server for a path, downloadFile fetches the bytes, and
 * writeResponseBodyToDisk saves them and offers to open the file. Each network call shows the
 * shared progress indicator and closes it in both its success and failure callbacks.
 */
package com.jaltezo.matrimonial

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.customviews.NameValuePairView
import com.jaltezo.matrimonial.pojo.VasaviProfileOther
import com.jaltezo.matrimonial.pojo.request.RequestPdfDownload
import com.jaltezo.matrimonial.pojo.request.RequestProfileDetail
import com.jaltezo.matrimonial.pojo.request.RequestSendInterest
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseOtherVasaviProfiles
import com.jaltezo.matrimonial.pojo.response.ResponsePdffile
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.DataUtils
import com.jaltezo.matrimonial.utils.FileUtils
import com.jaltezo.matrimonial.utils.ProgressUtil
import com.jaltezo.matrimonial.utils.RetrofitFileUploadUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reads the user's selected-profile values (id, name, status, master user id) through
 * getStringPreference and uses them alongside the id of the profile being shown.
 */
class ProfileScreen : BasicActivity() {

    /**
     * Id of the profile on screen, taken from the "other_profile_id" extra; it drives the fetch,
     * the picture upload, the interest request and the PDF request, also when "from" is "me".
     */
    private lateinit var otherProfileId: String
    /**
     * Expected to be "me" or "other"; any other value matches neither branch in onCreate, so every
     * control keeps the visibility set in the layout.
     */
    private lateinit var from: String
    private lateinit var lytSendMessage: LinearLayout
    private lateinit var lytBack: LinearLayout
    private lateinit var lytDownload: LinearLayout
    private lateinit var txtMemberId: TextView
    private lateinit var imgProfilePicture: ImageView
    private lateinit var imgEditProfilePic: ImageView
    private lateinit var imgEditBasicInfo: ImageView
    private lateinit var imgEditEducationOccupation: ImageView
    private lateinit var imgEditHoroscope: ImageView
    private lateinit var imgEditFamily: ImageView
    private lateinit var imgEditPartnerPreference: ImageView
    private lateinit var txtOtherProfileVasaviId: TextView
    private lateinit var lytMenu: LinearLayout
    private lateinit var btnUploadDocument: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_screen)
        // Both extras are read with !!, so a caller that leaves out "from" or "other_profile_id"
        // makes onCreate throw a NullPointerException.
        from = intent.getStringExtra("from")!!
        otherProfileId = intent.getStringExtra("other_profile_id")!!
        lytSendMessage = findViewById(R.id.lyt_send_message)
        lytBack = findViewById(R.id.lyt_back)
        lytDownload = findViewById(R.id.lyt_download)
        imgProfilePicture = findViewById(R.id.img_profile_photo)
        imgEditProfilePic = findViewById(R.id.img_edit_profile_pic)
        imgEditBasicInfo = findViewById(R.id.img_edit_basic_info)
        imgEditEducationOccupation = findViewById(R.id.img_edit_education_occupation)
        imgEditHoroscope = findViewById(R.id.img_edit_horoscope)
        imgEditFamily = findViewById(R.id.img_edit_family)
        imgEditPartnerPreference = findViewById(R.id.img_edit_partner_preference)
        txtMemberId = findViewById(R.id.txt_member_id)
        txtOtherProfileVasaviId = findViewById(R.id.txt_profile_id)
        lytMenu = findViewById(R.id.lyt_menu)
        btnUploadDocument = findViewById(R.id.btn_upload_documents)
        // Own profile: edit icons and the upload button appear only when the stored status is
        // exactly "1"; any other stored value, including an empty one, hides them all. Send
        // message is hidden in both cases.
        if (from == "me") {
            if (getStringPreference(AppConfig.SELECTED_PROFILE_STATUS)=="1") {
                lytSendMessage.visibility = View.GONE
                imgEditBasicInfo.visibility = View.VISIBLE
                imgEditEducationOccupation.visibility = View.VISIBLE
                imgEditHoroscope.visibility = View.VISIBLE
                imgEditFamily.visibility = View.VISIBLE
                imgEditPartnerPreference.visibility = View.VISIBLE
                imgEditProfilePic.visibility = View.VISIBLE
                btnUploadDocument.visibility = View.VISIBLE
            } else {
                lytSendMessage.visibility = View.GONE
                imgEditBasicInfo.visibility = View.GONE
                imgEditEducationOccupation.visibility = View.GONE
                imgEditHoroscope.visibility = View.GONE
                imgEditFamily.visibility = View.GONE
                imgEditPartnerPreference.visibility = View.GONE
                imgEditProfilePic.visibility = View.GONE
                btnUploadDocument.visibility = View.GONE
            }
        } else if (from == "other") {
            lytSendMessage.visibility = View.VISIBLE
            imgEditBasicInfo.visibility = View.GONE
            imgEditEducationOccupation.visibility = View.GONE
            imgEditHoroscope.visibility = View.GONE
            imgEditFamily.visibility = View.GONE
            imgEditPartnerPreference.visibility = View.GONE
            imgEditProfilePic.visibility = View.GONE
            btnUploadDocument.visibility = View.GONE
        }

        lytBack.setOnClickListener {
            onBackPressed()
        }
        // The section number goes to ProfileEditScreen as "edit_section". The numbers do not
        // follow screen order: Horoscope is 1 and Education & Occupation is 2.
        imgEditBasicInfo.setOnClickListener {
            gotoEditScreen("Basic Info", 0)
        }
        imgEditEducationOccupation.setOnClickListener {
            gotoEditScreen("Education & Occupation", 2)
        }
        imgEditHoroscope.setOnClickListener {
            gotoEditScreen("Horoscope", 1)
        }
        imgEditFamily.setOnClickListener {
            gotoEditScreen("Family Info", 3)
        }
        imgEditPartnerPreference.setOnClickListener {
            gotoEditScreen("Partner Preference", 4)
        }

        btnUploadDocument.setOnClickListener {
            gotoEditScreen("Documents", 5)
        }


        // The chosen image comes back through requestProfilePicture. The value 11 is passed as a
        // parameter, but the launcher, not a request code, routes the result.
        imgEditProfilePic.setOnClickListener {
            showFileChooser(
                "image/*", 11,
                requestProfilePicture
            )
        }

        lytSendMessage.setOnClickListener {
            sendInterest()
        }
        lytMenu.setOnClickListener {
            openNavigationDrawer()
        }

        // If either storage permission is missing, both are requested and this tap ends without
        // downloading; getPdfFile runs only on a tap made while both are granted.
        lytDownload.setOnClickListener {
            try {
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        111
                    )
                    return@setOnClickListener
                }
                getPdfFile()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The header shows the user's selected profile as "name - id", for example "P - 42", not
        // the profile being displayed.
        val profileID:String = getStringPreference(AppConfig.SELECTED_PROFILE_VASAVI_ID)
        val profileName:String = getStringPreference(AppConfig.SELECTED_PROFILE_NAME)
        txtMemberId.text = "${profileName} - ${profileID}"
        // First load of the displayed profile; the result launchers call this again after edits.
        getOtherProfile()

    }

    /**
     * Launching through requestEditProfile, not startActivity, is what lets a RESULT_OK return
     * reload the profile.
     */
    fun gotoEditScreen(title: String, section: Int) {

        val intent = Intent(this, ProfileEditScreen::class.java)
        intent.putExtra("edit_section", section)
        intent.putExtra("title", title)
        requestEditProfile.launch(intent)
    }
    /**
     * Uses the same permission guard as the download tap: if permission is missing, it asks for it
     * and returns without opening a chooser. Any exception while building or launching opens
     * ErrorActivity with the message prefixed by "Profile Screen, ".
     */
    fun showFileChooser(type: String, requestCode: Int, request: ActivityResultLauncher<Intent>) {
        try {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    111
                )
                return
            }
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.type = type
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            // Assigning the action replaces ACTION_OPEN_DOCUMENT, so the intent that runs is
            // ACTION_GET_CONTENT, filtered by the given MIME type to a single item.
            intent.action = Intent.ACTION_GET_CONTENT
            request.launch(intent)
        } catch (ex: Exception) {
            val intent = Intent(this, ErrorActivity::class.java)
            intent.putExtra("error_body", "Profile Screen, " + ex.localizedMessage)
            startActivity(intent)
            ex.printStackTrace()
        }
    }

    /**
     * Set only in the picker callback just before updateProfilePic reads it; calling
     * updateProfilePic before any pick throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedProfilePic: String
    /**
     * Registered in a property initializer, so registration happens while the activity is
     * constructed, before it starts, as registerForActivityResult requires. A cancelled pick does
     * nothing. Any exception, such as null data or a URI that FileUtils cannot turn into a path,
     * ends in the toast asking for File Manager.
     */
    private val requestProfilePicture =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                try {
                    val realPath =
                        FileUtils.getRealPathFromURI(this@ProfileScreen, result.data?.data!!)!!
                    // The picked file is copied before upload, and the copy's absolute path is
                    // what gets sent.
                    selectedProfilePic = changeFileLocation(realPath)
                    println("Output Path : " + selectedProfilePic)
                    updateProfilePic()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Toast.makeText(
                        this@ProfileScreen,
                        "Please select the file from File Manager.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    /**
     * Sends a multipart request with a text part "id" for the displayed profile and a file part
     * "photo_1" for the copied image. Only status "1" shows the server message and reloads the
     * profile so the new photo appears. Any other status, a non-success HTTP code or a failure
     * only closes the progress indicator.
     */
    fun updateProfilePic() {
        val parts = java.util.HashMap<String, RequestBody>()
        parts["id"] = RetrofitFileUploadUtils.getStringBody(otherProfileId)
        val updatePictureCall: Call<ResponseEmpty> =
            ApiService.getInstance().create(AppInterface::class.java)
                .updateProfilePicture(parts, RetrofitFileUploadUtils.getMultipartFilebody("photo_1",selectedProfilePic))
        ProgressUtil.showProgress(this)
        updatePictureCall.enqueue(object : Callback<ResponseEmpty> {
            override fun onResponse(
                call: Call<ResponseEmpty>,
                response: Response<ResponseEmpty>
            ) {
                ProgressUtil.closeProgressbar()
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.status== "1") {
                        Toast.makeText(this@ProfileScreen, response.body()?.message, Toast.LENGTH_SHORT)
                            .show()
                        getOtherProfile()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }

    /**
     * Posts the displayed profile id. When the call succeeds with status "1", the first element of
     * data is rendered. Other statuses and failures leave the screen as it was, apart from closing
     * the progress indicator.
     */
    fun getOtherProfile() {
        val request = RequestProfileDetail(otherProfileId)
        val profileDetail: Call<ResponseOtherVasaviProfiles> =
            ApiService.getInstance().create(AppInterface::class.java).getProfileDetails(request)
        ProgressUtil.showProgress(this)
        profileDetail.enqueue(object : Callback<ResponseOtherVasaviProfiles> {
            override fun onResponse(
                call: Call<ResponseOtherVasaviProfiles>,
                response: Response<ResponseOtherVasaviProfiles>
            ) {
                ProgressUtil.closeProgressbar()
                if (response.isSuccessful && response.body() != null) {
                    if(response.body()?.status == "1") {
                        this@ProfileScreen.populateProfileDetails(response.body()?.data?.get(0)!!)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseOtherVasaviProfiles>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })

    }

    /**
     * Each value goes to DataUtils.populateNameValuePair together with the id of the row view that
     * should show it. Only the date of birth, the height and the height band are converted first.
     */
    fun populateProfileDetails(profileDetail: VasaviProfileOther){
        txtOtherProfileVasaviId.text = profileDetail.vasaviId
        Glide.with(this).load(profileDetail.photo1)
            .centerCrop()
            .placeholder(R.drawable.profile_placeholder)
            .into(imgProfilePicture)

        //Basic Information
        DataUtils.populateNameValuePair(this, profileDetail.name, R.id.v_name)
        DataUtils.populateNameValuePair(this, profileDetail.gender, R.id.v_gender)
        // dateOfBirth is unwrapped with !!, so a record without a date of birth throws before the
        // rest of the rows are filled.
        DataUtils.populateNameValuePair(this, DataUtils.convertDate(profileDetail.dateOfBirth!!), R.id.v_dob)
        DataUtils.populateNameValuePair(this, profileDetail.timeOfBirth, R.id.v_tob)
        DataUtils.populateNameValuePair(this, profileDetail.placeOfBirth, R.id.v_place_of_birth)
        DataUtils.populateNameValuePair(this, profileDetail.martialStatus, R.id.v_marital_status)
        DataUtils.populateNameValuePair(this, profileDetail.specialStatus, R.id.v_special_status)
        // The extra row is shown only when the special status equals "others", ignoring case, and
        // is hidden for any other value. When the status is null, the row keeps its previous
        // visibility.
        if(profileDetail.specialStatus!=null) {
            if(profileDetail.specialStatus.equals("others",true)){
                findViewById<NameValuePairView>(R.id.v_special_status_other).visibility=View.VISIBLE
                DataUtils.populateNameValuePair(this, profileDetail.specialStatusOthers, R.id.v_special_status_other)
            } else {
                findViewById<NameValuePairView>(R.id.v_special_status_other).visibility=View.GONE
            }
        }
        DataUtils.populateNameValuePair(this, profileDetail.language, R.id.v_language)
        DataUtils.populateNameValuePair(this, DataUtils.getHeightStr(profileDetail.height), R.id.v_height)
        DataUtils.populateNameValuePair(this, profileDetail.weight, R.id.v_weight)
        DataUtils.populateNameValuePair(this, profileDetail.address, R.id.v_address)
        DataUtils.populateNameValuePair(this, profileDetail.city, R.id.v_city)
        DataUtils.populateNameValuePair(this, profileDetail.state, R.id.v_state)
        DataUtils.populateNameValuePair(this, profileDetail.geographicalArea, R.id.v_geographical_area)
        DataUtils.populateNameValuePair(this, profileDetail.contactNo, R.id.v_contact_no)

        //Education & Occupation
        DataUtils.populateNameValuePair(this, profileDetail.education, R.id.v_education)
        DataUtils.populateNameValuePair(this, profileDetail.educationInBrief, R.id.v_education_in_brief)
        DataUtils.populateNameValuePair(this, profileDetail.occupation, R.id.v_occupation)
        DataUtils.populateNameValuePair(this, profileDetail.companyName, R.id.v_company_name)
        DataUtils.populateNameValuePair(this, profileDetail.designation, R.id.v_designation)
        DataUtils.populateNameValuePair(this, profileDetail.workingPlace, R.id.v_working_place)
        DataUtils.populateNameValuePair(this, profileDetail.workingGeographicalArea, R.id.v_geographical_area_working)
        DataUtils.populateNameValuePair(this, profileDetail.currencyFormat, R.id.v_currency_format)
        DataUtils.populateNameValuePair(this, profileDetail.annualIncome, R.id.v_annual_income)

        //Horoscope
        DataUtils.populateNameValuePair(this, profileDetail.gothram, R.id.v_gothram)
        DataUtils.populateNameValuePair(this, profileDetail.star, R.id.v_star)
        DataUtils.populateNameValuePair(this, profileDetail.pada, R.id.v_pada)
        DataUtils.populateNameValuePair(this, profileDetail.rashi, R.id.v_rashi)
        DataUtils.populateNameValuePair(this, profileDetail.horoscopeMatchRequired, R.id.v_horoscope_match_required)

        //Family Information
        DataUtils.populateNameValuePair(this, profileDetail.familyValues, R.id.v_family_values)
        DataUtils.populateNameValuePair(this, profileDetail.familyType, R.id.v_family_type)
        DataUtils.populateNameValuePair(this, profileDetail.familyStatus, R.id.v_family_status)
        DataUtils.populateNameValuePair(this, profileDetail.familyOrigin, R.id.v_family_origin)
        DataUtils.populateNameValuePair(this, profileDetail.totalElderBrothers, R.id.v_total_elder_brothers)
        DataUtils.populateNameValuePair(this, profileDetail.totalElderBrothersMarried, R.id.v_total_elder_brothers_married)
        DataUtils.populateNameValuePair(this, profileDetail.totalYoungerBrothers, R.id.v_total_younger_brothers)
        DataUtils.populateNameValuePair(this, profileDetail.totalYoungerBrothersMarried, R.id.v_total_younger_brothers_married)
        DataUtils.populateNameValuePair(this, profileDetail.totalElderSisters, R.id.v_total_elder_sisters)
        DataUtils.populateNameValuePair(this, profileDetail.totalElderSistersMarried, R.id.v_total_elder_sisters_married)
        DataUtils.populateNameValuePair(this, profileDetail.totalYoungerSisters, R.id.v_total_younger_sisters)
        DataUtils.populateNameValuePair(this, profileDetail.totalYoungerSistersMarried, R.id.v_total_younger_sisters_married)
        //Family Contact
        DataUtils.populateNameValuePair(this, profileDetail.fatherName, R.id.v_father_name)
        DataUtils.populateNameValuePair(this, profileDetail.fatherOccupation, R.id.v_father_occupation)
        DataUtils.populateNameValuePair(this, profileDetail.motherName, R.id.v_mother_name)
        DataUtils.populateNameValuePair(this, profileDetail.motherOccupation, R.id.v_mother_occupation)
        DataUtils.populateNameValuePair(this, profileDetail.contactNo1, R.id.v_contact_no1)
        DataUtils.populateNameValuePair(this, profileDetail.contactNo2, R.id.v_contact_no2)
        DataUtils.populateNameValuePair(this, profileDetail.aboutFamily, R.id.v_about_family)

        //Partner Preference
        DataUtils.populateNameValuePair(this, profileDetail.lookingFor, R.id.v_looking_for)
        DataUtils.populateNameValuePair(this, profileDetail.ageBand, R.id.v_age_band)
        // The band is expected as "low-high". For example, "150 - 165" splits into "150 " and "
        // 165", which are trimmed to "150" and "165", converted with getHeightStr and joined with
        // " - ". A null or empty band leaves the row text as an empty string.
        val heightBand = profileDetail.heightBand
        var heightBandStr=""
        if(heightBand!=null && heightBand.isNotEmpty()){
            val heights = heightBand.split("-");
            val height1:String = heights[0].trim()
            val height2:String = heights[1].trim()
            heightBandStr = "${DataUtils.getHeightStr(height1)} - ${DataUtils.getHeightStr(height2)}"
        }
        DataUtils.populateNameValuePair(this, heightBandStr, R.id.v_height_band)
        DataUtils.populateNameValuePair(this, profileDetail.partnerOccupation, R.id.v_partner_occupation)
        DataUtils.populateNameValuePair(this, profileDetail.residentialStatus, R.id.v_residential_status)
        DataUtils.populateNameValuePair(this, profileDetail.expectation, R.id.v_expection)
    }

    /**
     * The sender is the SELECTED_PROFILE_ID preference and the receiver is the displayed profile.
     * The success dialog appears only for status "1", and the progress indicator is closed after
     * the dialog is shown.
     */
    fun sendInterest() {
        val submitterDataID = getStringPreference(AppConfig.SELECTED_PROFILE_ID)
        val request = RequestSendInterest(submitterDataID,otherProfileId)
        val sendInterestCall: Call<ResponseEmpty> =
            ApiService.getInstance().create(AppInterface::class.java).sendInterest(request)
        ProgressUtil.showProgress(this)
        sendInterestCall.enqueue(object : Callback<ResponseEmpty> {
            override fun onResponse(
                call: Call<ResponseEmpty>,
                response: Response<ResponseEmpty>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.status=="1") {
                        this@ProfileScreen.showMessageDialog("Your request has been sent successfully!")
                    }
                }
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })

    }

    /**
     * Unlike sendInterest, this identifies the requester with the APP_MASTER_USER_ID preference.
     * Status "1" hands data.file_path to downloadFile; any other status shows the server's message
     * as a toast.
     */
    fun getPdfFile() {
        val submitterDataID = getStringPreference(AppConfig.APP_MASTER_USER_ID)
        val request = RequestPdfDownload(otherProfileId, submitterDataID)
        val pdfFileCall: Call<ResponsePdffile> =
            ApiService.getInstance().create(AppInterface::class.java).getPdfFilepath(request)
        ProgressUtil.showProgress(this)
        pdfFileCall.enqueue(object : Callback<ResponsePdffile> {
            override fun onResponse(
                call: Call<ResponsePdffile>,
                response: Response<ResponsePdffile>
            ) {
                ProgressUtil.closeProgressbar()
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.status=="1") {
                        downloadFile(response.body()?.data?.file_path)
                    } else {
                        Toast.makeText(
                            this@ProfileScreen,
                            response.body()?.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }

            override fun onFailure(call: Call<ResponsePdffile>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })

    }

    /**
     * Requests filePath as a dynamic URL, so the path from getPdfFile is used as given. The body
     * is written inside a coroutine on Dispatchers.Main, so the copy runs on the main thread after
     * this callback returns, with the progress indicator reopened around it.
     */
    fun downloadFile(filePath: String?) {
        val downloadCall: Call<ResponseBody> =
            ApiService.getInstance().create(AppInterface::class.java)
                .downloadFileWithDynamicUrl(filePath!!)
        ProgressUtil.showProgress(this)
        downloadCall.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                ProgressUtil.closeProgressbar()
                if (response.isSuccessful && response.body() != null) {
                    CoroutineScope(Dispatchers.Main).launch {
                        ProgressUtil.showProgress(this@ProfileScreen)
                        this@ProfileScreen.writeResponseBodyToDisk(response.body()!!, filePath)
                        ProgressUtil.closeProgressbar()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })

    }

    /**
     * Saves into a named subfolder of the app's external files directory, creating it if needed,
     * under the last path segment of filePath. For example, "uploads/pdf/abc.pdf" has its last "/"
     * at index 11, so the name is "abc.pdf"; a path without "/" gives -1 + 1 = 0 and keeps the
     * whole string.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, filePath: String?): Boolean {
        var newBodyFile: File? = null
        try {
            val downloadFolder = File(
                getExternalFilesDir("/"),
                "One Vasavi"
            )
            var success = true

            // Create the directory if it doesn't exist
            if (!downloadFolder.exists()) {
                success = downloadFolder.mkdirs()
            }
            if (success) {
                // Keep only the file name from the server path
                val fileName = filePath?.substring(filePath?.lastIndexOf("/")!! + 1)
                newBodyFile = File(downloadFolder, fileName)
            }


            // If the file already exists, createNewFile just returns false, and the
            // FileOutputStream below overwrites its contents.
            newBodyFile?.createNewFile()
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                // Copies in 4096-byte chunks. contentLength can be -1 when the server gives no
                // length; it is used only in the log line.
                val fileReader = ByteArray(4096)
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0
                inputStream = body.byteStream()
                outputStream = FileOutputStream(newBodyFile)
                while (true) {
                    val read = inputStream.read(fileReader)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Log.d("pdf_file", "file download: $fileSizeDownloaded of $fileSize")
                }
                outputStream.flush()
                return true
            } catch (e: IOException) {
                // A read or write error makes the method return false; the partial file is
                // deleted and forgotten, so the finally block shows no download dialog.
                newBodyFile?.delete()
                newBodyFile = null
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()
                // This runs whenever a target file is still set, that is after a complete copy;
                // the progress closes on both outcomes.
                newBodyFile?.let {
                    showDownloadDialog(
                        "The profile file has been download successfully, Please visit My Downloads for your downloaded profiles.",
                        it.absolutePath
                    )
                }
                ProgressUtil.closeProgressbar()
            }
        } catch (e: IOException) {
            ProgressUtil.closeProgressbar()
            return false
        }
    }

    /**
     * Copies the picked file with the selected profile's name as a prefix. For example, name "P"
     * and source ".../IMG_1.jpg" give a copy named "P_IMG_1.jpg", placed wherever
     * DataUtils.fileCopyTo writes it; that copy's absolute path is returned.
     */
    fun changeFileLocation(sourcePath: String): String {
        val profileName:String = getStringPreference(AppConfig.SELECTED_PROFILE_NAME)
        val sourceFile = File(sourcePath)
        val destinationFile = DataUtils.fileCopyTo(
            this, profileName+"_"+sourceFile.name, sourceFile
        )
        return destinationFile.absolutePath
    }

    /**
     * Declared after gotoEditScreen, but as a property initializer it is set when the activity is
     * constructed, so it exists before any click can use it. Only RESULT_OK triggers a reload.
     */
    private val requestEditProfile: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                getOtherProfile()
            }
        }

    /**
     * The dialog cannot be closed by Back or by touching outside it; only the Okay button
     * dismisses it.
     */
    fun showMessageDialog(message: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dlg_message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        val txtMessage: TextView = dialog.findViewById(R.id.txt_message);
        val btnOkay: TextView = dialog.findViewById(R.id.btn_okay);
        txtMessage.text = message
        btnOkay.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Shares the message layout with showMessageDialog, but Okay also opens the saved file with
     * ACTION_VIEW as a PDF. FileProvider uses the authority packageName + ".provider", and
     * getUriForFile throws IllegalArgumentException unless the file lies in a path that provider's
     * configuration exposes. FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the content
     * URI.
     */
    fun showDownloadDialog(message: String,filePath:String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dlg_message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        val txtMessage: TextView = dialog.findViewById(R.id.txt_message);
        val btnOkay: TextView = dialog.findViewById(R.id.btn_okay);
        txtMessage.text = message
        btnOkay.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(
                FileProvider.getUriForFile(this, applicationContext.packageName + ".provider",
                File(filePath)
            ), "application/pdf")
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }
}
