/*
 * Runs one profile-creation step that collects an ID proof and an address proof (each a type
 * picked from a spinner, a number and an image), up to two photos and two horoscope pages, and
 * posts them as a multipart request. On view creation it binds views, wires listeners and loads
 * both spinner lists in one coroutine. Only after that loop ends does it fetch the saved profile,
 * so the spinners already hold their lists when saved names are applied. Six picker launchers and
 * the profile loader both write into the same six path fields, which validate checks and
 * uploadDocuments sends. On success the is_edit argument decides between a dialog that clears the
 * back stack and a plain return to the previous screen.
 */
package com.jaltezo.matrimonial.frames.profilecreation

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.jaltezo.matrimonial.BasicActivity
import com.jaltezo.matrimonial.ErrorActivity
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.WebpageScreen
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.frames.ErrorFragment
import com.jaltezo.matrimonial.model.SpinnerMaster
import com.jaltezo.matrimonial.model.ValidationField
import com.jaltezo.matrimonial.pojo.request.RequestMaster
import com.jaltezo.matrimonial.pojo.request.RequestMyProfile
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseVasaviProfile
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.DataUtils
import com.jaltezo.matrimonial.utils.FileUtils
import com.jaltezo.matrimonial.utils.FragmentHelperUtils
import com.jaltezo.matrimonial.utils.ProgressUtil
import com.jaltezo.matrimonial.utils.RetrofitFileUploadUtils
import com.jaltezo.matrimonial.utils.Validationutil

import java.io.File
import java.io.IOException

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Reads all three arguments from its bundle on each access, so it must be created through
 * newInstance. Its views are lateinit and exist only after onViewCreated has run initView.
 */
class Documents : Fragment() {

    /**
     * All view fields below are assigned in initView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spIdProof: Spinner
    private lateinit var edtIdProofNumber: EditText
    private lateinit var imgUploadIdProof: ImageView

    private lateinit var spAddressProof: Spinner
    private lateinit var edtAddressProofNumber: EditText
    private lateinit var imgUploadAddressProof: ImageView

    private lateinit var llPhoto1: LinearLayout
    private lateinit var llPhoto2: LinearLayout
    private lateinit var llPhoto1Placeholder: LinearLayout
    private lateinit var llPhoto2Placeholder: LinearLayout
    private lateinit var imgPhoto1: ImageView
    private lateinit var imgPhoto2: ImageView


    private lateinit var edtHoroscope1: EditText
    private lateinit var edtHoroscope2: EditText
    private lateinit var imgUploadHoroscope1: ImageView
    private lateinit var imgUploadHoroscope2: ImageView

    private lateinit var chkTerms: CheckBox
    private lateinit var txtTermsAndCondition: TextView

    private lateinit var btnUploadIdProof: AppCompatButton
    private lateinit var btnUploadAddressProof: AppCompatButton
    private lateinit var btnSubmit: AppCompatButton

    private lateinit var llHoro1: LinearLayout
    private lateinit var llHoro2: LinearLayout
    private lateinit var imgHoro1: ImageView
    private lateinit var imgHoro2: ImageView
    private lateinit var llHoro1Placeholder: LinearLayout
    private lateinit var llHoro2Placeholder: LinearLayout


    /**
     * Each path field holds one of three kinds of value: an empty string when nothing is chosen,
     * an absolute local path returned by changeFileLocation after a pick, or a server URL set by
     * getMyProfile. A later pick simply overwrites a loaded URL. validate and uploadDocuments read
     * whichever value is present at that moment.
     */
    private var fileIdProof = ""
    private var fileAddressProof = ""
    private var filePhoto1 = ""
    private var filePhoto2 = ""
    private var fileHoroscope1 = ""
    private var fileHoroscope2 = ""

    /**
     * Set only through newInstance, in the arguments, so a fragment the system recreates still
     * has them.
     */
    private val profileId: String get() = requireArguments().getString("profile_id")!!
    /**
     * getString returns null for a missing key, so the !! throws if the bundle was not filled
     * through newInstance.
     */
    private val profileStatus: String get() = requireArguments().getString("profile_status")!!
    /**
     * getBoolean falls back to false for a missing key, which selects the new-profile branch after
     * a successful upload.
     */
    private val isEdit get() = requireArguments().getBoolean("is_edit")

    companion object {
        // The bundle is attached before it is filled. This still works because the fragment keeps
        // a reference to the same Bundle object, so the later puts are visible through arguments.
        fun newInstance(isEdit: Boolean, profileId: String, profileStatus: String): Documents {
            val args = Bundle()
            val fragment = Documents()
            fragment.arguments = args
            args.putString("profile_id", profileId)
            args.putString("profile_status", profileStatus)
            args.putBoolean("is_edit", isEdit)
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_documents, container, false)
    }

    /**
     * The order matters. attachListener and initValues both use the lateinit views that initView
     * assigns, and initValues starts loads that write into the spinners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        attachListener()
        initValues()
    }

    fun initView(v: View) {
        spIdProof = v.findViewById(R.id.sp_id_proof)
        edtIdProofNumber = v.findViewById(R.id.edt_id_proof_number)
        imgUploadIdProof = v.findViewById(R.id.img_upload_id_proof)

        spAddressProof = v.findViewById(R.id.sp_address_proof)
        edtAddressProofNumber = v.findViewById(R.id.edt_address_proof_number)
        imgUploadAddressProof = v.findViewById(R.id.img_upload_address_proof)

        llPhoto1 = v.findViewById(R.id.photo1_layout)
        llPhoto2 = v.findViewById(R.id.photo2_layout)

        llPhoto1Placeholder = v.findViewById(R.id.photo1_placeholder)
        llPhoto2Placeholder = v.findViewById(R.id.photo2_placeholder)

        imgPhoto1 = v.findViewById(R.id.img_photo1_profile)
        imgPhoto2 = v.findViewById(R.id.img_photo2_profile)

        edtHoroscope1 = v.findViewById(R.id.edt_horoscope1)
        edtHoroscope2 = v.findViewById(R.id.edt_horoscope2)
        imgUploadHoroscope1 = v.findViewById(R.id.img_upload_horoscope1)
        imgUploadHoroscope2 = v.findViewById(R.id.img_upload_horoscope2)

        chkTerms = v.findViewById(R.id.chk_terms)
        txtTermsAndCondition = v.findViewById(R.id.txt_terms_and_condition)

        btnSubmit = v.findViewById(R.id.btn_submit)

        btnUploadIdProof = v.findViewById(R.id.btn_upload_id_proof)
        btnUploadAddressProof = v.findViewById(R.id.btn_upload_address_proof)

        llHoro1 = v.findViewById(R.id.horo1_layout)
        llHoro2 = v.findViewById(R.id.horo2_layout)

        imgHoro1 = v.findViewById(R.id.img_horo1)
        imgHoro2 = v.findViewById(R.id.img_horo2)

        llHoro1Placeholder = v.findViewById(R.id.horo1_placeholder)
        llHoro2Placeholder = v.findViewById(R.id.horo2_placeholder)
    }

    fun attachListener() {
        imgUploadIdProof.setOnClickListener { showFileChooser("image/*", 11, requestIdProof) }
        imgUploadAddressProof.setOnClickListener { showFileChooser("image/*", 12, requestAddressProof) }
        llPhoto1.setOnClickListener { showFileChooser("image/*", 12, requestPhoto1) }
        llPhoto2.setOnClickListener { showFileChooser("image/*", 12, requestPhoto2) }
        llHoro1.setOnClickListener { showFileChooser("image/*", 12, requestHoroscope1) }
        llHoro2.setOnClickListener { showFileChooser("image/*", 11, requestHoroscope2) }

        // validate shows its own toast on failure, so a failed check simply does nothing more
        // here.
        btnSubmit.setOnClickListener {
            if (validate())
                uploadDocuments()
        }

        // WebpageScreen receives the page extra "2" and chooses what to display from it.
        txtTermsAndCondition.setOnClickListener {
            val intent = Intent(activity, WebpageScreen::class.java)
            intent.putExtra("page", "2")
            startActivity(intent)
        }

        btnUploadIdProof.setOnClickListener {
            showFileChooser("image/*", 11, requestIdProof)
        }
        btnUploadAddressProof.setOnClickListener {
            showFileChooser("image/*", 12, requestAddressProof)
        }
    }

    /**
     * The only start-up load is getMasters, which chains into getMyProfile itself.
     */
    fun initValues() {
        getMasters()
    }



    /**
     * The launchers are property initializers, so they are registered while the fragment is
     * constructed, before it is STARTED, as registerForActivityResult requires. A cancelled pick
     * (result not RESULT_OK) changes nothing. Any exception in this block lands in the catch,
     * which clears the button's selected state and leaves fileIdProof unchanged. Possible causes
     * are null intent data, a null path from getRealPathFromURI hitting !!, or an IOException from
     * changeFileLocation.
     */
    private val requestIdProof =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    fileIdProof = changeFileLocation(
                        FileUtils.getRealPathFromURI(requireContext(), result.data?.data!!)!!
                    )
                    println("Output Path : $fileIdProof")
                    if (fileIdProof.isNotEmpty())
                        // The selected state is the only visual sign that an ID proof file is
                        // attached; there is no preview image.
                        btnUploadIdProof.isSelected = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    btnUploadIdProof.isSelected = false
                    Toast.makeText(requireContext(), "Please select the file from File Manager.", Toast.LENGTH_SHORT).show()
                }
            }
        }


    /**
     * Follows the same flow as requestIdProof but writes to fileAddressProof and
     * btnUploadAddressProof. A failed pick keeps any earlier path.
     */
    private val requestAddressProof =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    fileAddressProof = changeFileLocation(
                        FileUtils.getRealPathFromURI(requireContext(), result.data?.data!!)!!
                    )
                    println("Output Path : $fileAddressProof")
                    if (fileAddressProof.isNotEmpty())
                        btnUploadAddressProof.isSelected = true
                } catch (e: Exception) {
                    btnUploadAddressProof.isSelected = false
                    e.printStackTrace()
                    Toast.makeText(
                        requireContext(),
                        "Please select another file or from file manager",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    /**
     * If either storage permission is missing, this requests both with code 111 and returns
     * without opening the picker. Nothing in this fragment reopens the picker after the grant, so
     * the user has to tap again.
     */
    fun showFileChooser(type: String, requestCode: Int, request : ActivityResultLauncher<Intent>) {
        try {
            if (ActivityCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 111
                )
                return
            }
            // setAction below replaces ACTION_OPEN_DOCUMENT with ACTION_GET_CONTENT before launch,
            // so the GET_CONTENT picker is what opens. The MIME type and the single-selection
            // extra carry over unchanged.
            val photoPickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                this.type = type
            }
            photoPickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT)
            request.launch(photoPickerIntent)


        } catch (e: java.lang.Exception) {
            // Any exception, such as requireActivity after detach or an ActivityNotFoundException
            // from launch, opens ErrorActivity with the exception message instead of crashing.
            val intent = Intent(activity, ErrorActivity::class.java)
            intent.putExtra("error_body", e.localizedMessage)
            startActivity(intent)
            e.printStackTrace()
        }
    }

    /**
     * Unlike the proof launchers, the photo launchers preview straight from the content URI rather
     * than from the copied file, and they swap the image view with its placeholder. On failure the
     * preview is hidden, but filePhoto1 keeps whatever value it had before.
     */
    private val requestPhoto1 =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    filePhoto1 = changeFileLocation(
                        FileUtils.getRealPathFromURI(requireContext(), result.data?.data!!)!!
                    )
                    imgPhoto1.setImageURI(result.data?.data!!)
                    imgPhoto1.visibility = View.VISIBLE
                    llPhoto1Placeholder.visibility = View.GONE

                } catch (e: Exception) {
                    e.printStackTrace()
                    imgPhoto1.visibility = View.GONE
                    llPhoto1Placeholder.visibility = View.VISIBLE
                    Toast.makeText(requireContext(), "Please select another file or from file manager", Toast.LENGTH_SHORT).show()
                }
            }
        }

    /**
     * Follows the same flow as requestPhoto1 for the second photo; this catch does not print the
     * stack trace.
     */
    private val requestPhoto2 =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    filePhoto2 = changeFileLocation(
                        FileUtils.getRealPathFromURI(requireContext(), result.data?.data!!)!!
                    )
                    imgPhoto2.setImageURI(result.data?.data!!)
                    imgPhoto2.visibility = View.VISIBLE
                    llPhoto2Placeholder.visibility = View.GONE

                } catch (e: Exception) {
                    imgPhoto2.visibility = View.GONE
                    llPhoto2Placeholder.visibility = View.VISIBLE
                    Toast.makeText(requireContext(), "Please select another file or from file manager", Toast.LENGTH_SHORT).show()
                }
            }
        }

    /**
     * Follows the same flow as the photo launchers, filling fileHoroscope1 and the imgHoro1
     * preview.
     */
    private val requestHoroscope1 =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    fileHoroscope1 = changeFileLocation(
                        FileUtils.getRealPathFromURI(requireContext(), result.data?.data!!)!!
                    )
                    imgHoro1.setImageURI(result.data?.data!!)
                    imgHoro1.visibility = View.VISIBLE
                    llHoro1Placeholder.visibility = View.GONE

                } catch (e: Exception) {
                    e.printStackTrace()
                    imgHoro1.visibility = View.GONE
                    llHoro1Placeholder.visibility = View.VISIBLE
                    Toast.makeText(requireContext(), "Please select another file or from file manager", Toast.LENGTH_SHORT).show()
                }
            }
        }

    /**
     * Follows the same flow for the back horoscope page, filling fileHoroscope2 and the imgHoro2
     * preview.
     */
    private val requestHoroscope2 =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                try {
                    fileHoroscope2 = changeFileLocation(
                        FileUtils.getRealPathFromURI(requireContext(), result.data?.data!!)!!
                    )
                    imgHoro2.setImageURI(result.data?.data!!)
                    imgHoro2.visibility = View.VISIBLE
                    llHoro2Placeholder.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                    imgHoro2.visibility = View.GONE
                    llHoro2Placeholder.visibility = View.VISIBLE
                    Toast.makeText(requireContext(), "Please select another file or from file manager", Toast.LENGTH_SHORT).show()
                }
            }
        }

    /**
     * Loads the two spinner lists one after the other, each by the table value in its
     * SpinnerMaster. Both loads run inside a single coroutine, so the progress dialog shown here
     * closes only after both requests have ended.
     */
    fun getMasters() {
        val masterList = arrayListOf(
            SpinnerMaster(spIdProof, 13),
            SpinnerMaster(spAddressProof, 14)
        )

        ProgressUtil.showProgress(requireContext())
        // A request that cannot reach the server counts as a failed response, and the coroutine
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            for (master: SpinnerMaster in masterList) {
                val requestBody = RequestMaster(master.table)
                // A service instance is created on each pass; no state is carried between the two
                // requests.
                val service = ApiService.getInstance().create(AppInterface::class.java)
                val response = try { service.getMaster(requestBody) } catch (e: IOException) { null }
                if (response != null && response.isSuccessful) {
                    // A non-success HTTP code, or a status other than "1", leaves that spinner
                    // untouched and the loop moves on to the next one. The activity check guards
                    // the requireActivity call just below.
                    if (response.body()?.status == "1" && activity != null) {
                        DataUtils.loadMasterToSpinnerSelectWith(
                            requireActivity(),
                            master.sp,
                            response.body()?.data!!
                        )
                    }
                }
            }
            // Closes even if both loads failed, so the screen is never left blocked by the
            // progress dialog.
            ProgressUtil.closeProgressbar()

            // "-1" means no saved profile yet, so there is nothing to load
            if (profileId != "-1")
                getMyProfile()
        }
    }

    /**
     * Uses enqueue, whose callbacks Retrofit delivers on the Android main thread, so the views can
     * be updated directly in onResponse. The progress dialog is closed in both callbacks,
     * including when the status is not "1".
     */
    fun getMyProfile() {
        val request = RequestMyProfile(profileId)

        ProgressUtil.showProgress(requireContext())

        val service = ApiService.getInstance().create(AppInterface::class.java)
        val call: Call<ResponseVasaviProfile> = service.getMyProfile(request)
        call.enqueue(object : Callback<ResponseVasaviProfile?> {
            override fun onResponse(
                call: Call<ResponseVasaviProfile?>,
                response: Response<ResponseVasaviProfile?>
            ) {
                if (response.isSuccessful) {
                    val profileResponse = response.body()
                    if (profileResponse?.status == "1") {
                        try {

                            // A missing proof name or number is shown empty, so the fields and
                            // file previews after it still load. Only a missing first list item
                            // throws here, and the catch below swallows it.
                            val profile = response.body()?.data?.get(0)

                            // The address proof is applied before the ID proof; the two spinners
                            // do not depend on each other.
                            DataUtils.populateToMasterSpinner(
                                profile!!.addressProofName ?: "",
                                spAddressProof
                            )
                            DataUtils.populateToMasterSpinner(profile.idProofName ?: "", spIdProof)
                            DataUtils.populateEditText(profile.addressProofNumber ?: "", edtAddressProofNumber)
                            DataUtils.populateEditText(profile.idProofNumber ?: "", edtIdProofNumber)

                            // Each file field becomes baseUrl + "uploads/" + the stored name, so
                            // an idProofFile of "a.jpg" yields baseUrl + "uploads/a.jpg". Because
                            // the "uploads/" part is never empty, the isNotEmpty checks pass
                            // whenever a name is present.
                            if (profile.idProofFile!=null) {
                                fileIdProof =
                                    ApiService.baseUrl + "uploads/" + profile.idProofFile
                                if (fileIdProof.isNotEmpty())
                                    btnUploadIdProof.isSelected = true
                            }
                            if (profile.addressProofFile!=null) {
                                fileAddressProof =
                                    ApiService.baseUrl + "uploads/" + profile.addressProofFile
                                if (fileAddressProof.isNotEmpty())
                                    btnUploadAddressProof.isSelected = true
                            }
                            if (profile.photo1!=null) {
                                filePhoto1 =
                                    ApiService.baseUrl + "uploads/" + profile.photo1
                                if (filePhoto1.isNotEmpty()){
                                    // context!! throws if the fragment detached before the
                                    // response arrived. The outer catch swallows that, so any
                                    // previews after the failing one are skipped.
                                    Glide
                                        .with(context!!)
                                        .load(filePhoto1)
                                        .into(imgPhoto1)
                                    imgPhoto1.visibility = View.VISIBLE
                                    llPhoto1Placeholder.visibility = View.GONE
                                }
                            }
                            if (profile.photo2!=null) {
                                filePhoto2 =
                                    ApiService.baseUrl + "uploads/" + profile.photo2
                                if (filePhoto2.isNotEmpty()) {
                                    Glide
                                        .with(context!!)
                                        .load(filePhoto2)
                                        .into(imgPhoto2)

                                    imgPhoto2.visibility = View.VISIBLE
                                    llPhoto2Placeholder.visibility = View.GONE
                                }
                            }
                            // The front and back horoscope pages go into imgHoro1 and imgHoro2 in
                            // the same way as the photos.
                            if (profile.horoscopeFront!=null){
                                fileHoroscope1 =
                                    ApiService.baseUrl + "uploads/" + profile.horoscopeFront

                                if (fileHoroscope1.isNotEmpty()){
                                    Glide
                                        .with(context!!)
                                        .load(fileHoroscope1)
                                        .into(imgHoro1)
                                    imgHoro1.visibility = View.VISIBLE
                                    llHoro1Placeholder.visibility = View.GONE
                                }
                            }
                            if (profile.horoscopeBack!=null) {
                                fileHoroscope2 =
                                    ApiService.baseUrl + "uploads/" + profile.horoscopeBack
                                if (fileHoroscope2.isNotEmpty()){
                                    Glide
                                        .with(context!!)
                                        .load(fileHoroscope2)
                                        .into(imgHoro2)
                                    imgHoro2.visibility = View.VISIBLE
                                    llHoro2Placeholder.visibility = View.GONE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Runs on every response, successful or not, after the profile data has been
                // applied.
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseVasaviProfile?>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }


    /**
     * Adds every check to a list first and then reports only the first failure, in list order: the
     * spinners, the two numbers, the ID proof file, the address proof file, photo 1, the remaining
     * size checks, and finally the terms box. Every check is evaluated, even after an earlier one
     * has failed.
     */
    fun validate(): Boolean {

        val validations = ArrayList<ValidationField>()

        val spinnerArray = arrayOf(
            spIdProof,
            spAddressProof
        )

        for (sp in spinnerArray) {
            validations.add(Validationutil.validateSpinnerIsEmpty(sp, "Please choose all required fields in dropdown"))
        }

        validations.add(Validationutil.validateEditTextEmptyString(edtIdProofNumber,"Please enter ID proof number"))
        validations.add(Validationutil.validateEditTextEmptyString(edtAddressProofNumber,"Please enter Address proof number"))


        // Only the two proofs and the first photo get an emptiness check. The second photo and
        // both horoscope pages get only the size check.
        validations.add(Validationutil.validateStringEmptyString(fileIdProof,"Please choose image for Id proof"))

        if (fileIdProof.isNotEmpty() || !fileIdProof.startsWith("http")) {
            validations.add(Validationutil.validateFileSize3Mb(fileIdProof, "Please choose Id proof file under 3Mb file size"))
        }

        validations.add(Validationutil.validateStringEmptyString(fileAddressProof, "Please choose image for Address proof"))

        if (fileAddressProof.isNotEmpty() || !fileAddressProof.startsWith("http")) {
            validations.add(Validationutil.validateFileSize3Mb(fileAddressProof, "Please choose address proof file under 3Mb file size"))
        }

        validations.add(Validationutil.validateStringEmptyString(filePhoto1, "Please choose image for Photo proof 1"))

        if (filePhoto1.isNotEmpty() || !filePhoto1.startsWith("http")) {
            validations.add(Validationutil.validateFileSize3Mb(filePhoto1, "Please choose first photo file under 3Mb file size"))
        }

        if (filePhoto2.isNotEmpty() || !filePhoto2.startsWith("http")) {
            validations.add(Validationutil.validateFileSize3Mb(filePhoto2, "Please choose second photo file under 3Mb file size"))
        }

        if (fileHoroscope1.isNotEmpty() || !fileHoroscope1.startsWith("http")) {
            validations.add(Validationutil.validateFileSize3Mb(fileHoroscope1, "Please choose front page horoscope file under 3Mb file size"))
        }
        if (fileHoroscope2.isNotEmpty() || !fileHoroscope2.startsWith("http")) {
            validations.add(Validationutil.validateFileSize3Mb(fileHoroscope2, "Please choose back page horoscope file under 3Mb file size"))
        }

        // The terms check is built by hand and added last, so its message appears only when every
        // other check passes.
        val validate = ValidationField()
        validate.validation = chkTerms.isChecked
        validate.errorString = "please confirm the Terms and Condition"

        validations.add(validate)

        // status starts true and turns false only at the first failing entry; the break keeps that
        // entry's message.
        var status = true
        var errorMsg = ""
        for (validate in validations) {
            if (!validate.validation) {
                errorMsg = validate.errorString
                status = false
                break
            }
        }

        if (!status)
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()

        return status
    }

    /**
     * Builds the multipart form by hand instead of through RetrofitFileUploadUtils. It adds text
     * parts for profileId and the two number fields, then one file part for each of the six paths.
     */
    fun updateDocument() {

        val builder: MultipartBody.Builder =
            MultipartBody.Builder().setType(MultipartBody.FORM)

        builder.addFormDataPart(
            "id",
            null,
            RequestBody.create(MediaType.parse("text/plain"), profileId)
        )
        builder.addFormDataPart(
            "id_proof_name",
            null,
            RequestBody.create(MediaType.parse("text/plain"), edtIdProofNumber.text.toString())
        )
        builder.addFormDataPart(
            "address_proof_name",
            null,
            RequestBody.create(MediaType.parse("text/plain"), edtAddressProofNumber.text.toString())
        )

        try {
            //adding input images
            val inputFiles = arrayListOf(
                "id_proof_file",
                "address_proof_file",
                "photo_1",
                "photo_2",
                "horoscope_front",
                "horoscope_back"
            )



            // index walks inputFiles in step with the file array, so both lists must keep the same
            // order. The File constructor never returns null, so all six parts are added, even for
            // an empty path. OkHttp reads a file body's contents only when the request is written.
            var index = 0
            for (file: File? in arrayOf(
                File(fileIdProof),
                File(fileAddressProof),
                File(filePhoto1),
                File(filePhoto2),
                File(fileHoroscope1),
                File(fileHoroscope2)
            )) {
                if (file != null) {
                    builder.addFormDataPart(
                        inputFiles[index],
                        file.name,
                        RequestBody.create(MediaType.parse("multipart/form-data"), file)
                    )
                }
                index++
            }
        } catch (e: java.lang.Exception) {
            // After this catch the method still builds and enqueues the request with whatever
            // parts were added before the failure.
            val intent = Intent(activity, ErrorActivity::class.java)
            intent.putExtra("error_body", e.localizedMessage)
            startActivity(intent)
            e.printStackTrace()
        }

        ProgressUtil.showProgress(requireContext())

        val requestBody: RequestBody = builder.build()

        val service = ApiService.getInstance().create(AppInterface::class.java)
        val call = service.updateDocument(requestBody)
        call.enqueue(object : Callback<ResponseEmpty?> {
            override fun onResponse(call: Call<ResponseEmpty?>, response: Response<ResponseEmpty?>) {
                if (response.isSuccessful && activity != null) {
                    val baseResponseDto = response.body()
                    if (baseResponseDto?.status == "1") {

                        // The id shown comes from shared preferences under
                        // SELECTED_PROFILE_VASAVI_ID, not from the profileId argument; this local
                        // val shadows the property.
                        val sharedPreferences = activity?.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
                        val profileId = sharedPreferences?.getString(AppConfig.SELECTED_PROFILE_VASAVI_ID, "")

                        showMessageDialog("Your Example Matrimony Profile Id is $profileId")
                    }
                }
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseEmpty?>, t: Throwable) {
                // requireActivity throws here if the fragment has already detached when the
                // failure arrives.
                FragmentHelperUtils.loadFragment(requireActivity(), R.id.frame_profile_container, ErrorFragment.newInstance("At Failure of Response : ${t.localizedMessage!!}"))
                ProgressUtil.closeProgressbar()
            }
        })
    }

    /**
     * Copies the picked file under a name of the form profileName_originalName. For example, a
     * saved name "P" and a source "/x/id.jpg" give "P_id.jpg". The cast to BasicActivity throws if
     * the fragment is detached or hosted elsewhere; the launchers' catch blocks absorb that. The
     * returned absolute path is what is stored and later uploaded.
     */
    @Throws(IOException::class)
    fun changeFileLocation(sourcePath: String): String {
        val name =
            (activity as BasicActivity)
                .getStringPreference(AppConfig.SELECTED_PROFILE_NAME)

        val inputFile = File(sourcePath)

        val outputFile = DataUtils.fileCopyTo(
            activity as BasicActivity, "${name}_${inputFile.name}",
            inputFile
        )

        return outputFile.absolutePath
    }


    /**
     * Sends the text fields as a map and the six files as separate parts. Proof names come from
     * the spinners and proof numbers from the edit texts. If building the call throws, call stays
     * null, the error screen opens, and no progress is shown since nothing is enqueued.
     */
    fun uploadDocuments() {
        var call: Call<ResponseEmpty>? = null
        try {
            val map = HashMap<String, RequestBody>()
            map["id"] = RetrofitFileUploadUtils.getStringBody(profileId)
            map["id_proof_name"] = RetrofitFileUploadUtils.getStringBody(DataUtils.getDataFromSpinnerSelectWith(spIdProof))
            map["address_proof_name"] = RetrofitFileUploadUtils.getStringBody(DataUtils.getDataFromSpinnerSelectWith(spAddressProof))
            map["id_proof_number"] = RetrofitFileUploadUtils.getStringBody(edtIdProofNumber.text.toString())
            map["address_proof_number"] = RetrofitFileUploadUtils.getStringBody(edtAddressProofNumber.text.toString())

            call = ApiService.getInstance().create(AppInterface::class.java).updateDocumentWithBody(
                map,
                RetrofitFileUploadUtils.getMultipartFilebody("id_proof_file", fileIdProof),
                RetrofitFileUploadUtils.getMultipartFilebody("address_proof_file", fileAddressProof),
                RetrofitFileUploadUtils.getMultipartFilebody("photo_1", filePhoto1),
                RetrofitFileUploadUtils.getMultipartFilebody("photo_2", filePhoto2),
                RetrofitFileUploadUtils.getMultipartFilebody("horoscope_front", fileHoroscope1),
                RetrofitFileUploadUtils.getMultipartFilebody("horoscope_back", fileHoroscope2)
            )
        } catch (e: Exception) {
            val intent = Intent(activity, ErrorActivity::class.java)
            intent.putExtra("error_body", "call" + e.localizedMessage)
            startActivity(intent)
            e.printStackTrace()
        }
        if (call != null) {
            // The progress dialog appears only when a call exists, so a failed build never leaves
            // a dialog open.
            ProgressUtil.showProgress(requireContext())
            call.enqueue(object : Callback<ResponseEmpty?> {
                override fun onResponse(
                    call: Call<ResponseEmpty?>,
                    response: Response<ResponseEmpty?>
                ) {
                    // The dialog is closed first, before any branching, so it goes away on every
                    // HTTP outcome.
                    ProgressUtil.closeProgressbar()
                    if (response.isSuccessful && activity != null) {
                        val responseDto = response.body()
                        if (responseDto?.status == "1") {
                            // A new profile shows the dialog, whose OK clears the whole back
                            // stack; an edit shows a toast and goes back one step.
                            if (!isEdit) {
                                showMessageDialog("Your profile will be activated after verification by Example Matrimony Team")
                            } else {
                                Toast.makeText(requireContext(), "Documents - Successfully saved", Toast.LENGTH_SHORT).show()
                                activity?.onBackPressed()
                            }
                        }
                    }
                }

                // Network or conversion errors open ErrorActivity. The "Onfailure" prefix tells
                // this case apart from the "call" prefix used when building the request fails.
                override fun onFailure(call: Call<ResponseEmpty?>, t: Throwable) {
                    ProgressUtil.closeProgressbar()
                    val intent = Intent(activity, ErrorActivity::class.java)
                    intent.putExtra("error_body", "Onfailure" + t.localizedMessage)
                    startActivity(intent)
                }
            })
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK dismisses it, pops every entry
     * off the activity's fragment back stack, then calls onBackPressed. With the back stack now
     * empty, that back press is handled by the activity itself.
     */
    fun showMessageDialog(message: String) {
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dlg_message)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val txtMessage = dialog.findViewById<TextView>(R.id.txt_message)
        val btnOkay = dialog.findViewById<TextView>(R.id.btn_okay)
        txtMessage.text = message
        btnOkay.setOnClickListener {
            dialog.dismiss()

            activity?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            activity?.onBackPressed()
        }
        dialog.show()
    }
}
