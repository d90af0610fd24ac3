/*
 * Collects and submits a profile's basic details in one step of the profile creation flow, or
 * edits them for an existing profile. After the view is created, initView binds every widget, and
 * initializeValues sets the button label and pickers and then calls getMasters. getMasters fills
 * the spinners from local lists, then in order from three server master tables, and only then
 * calls getMyProfile to prefill an existing profile. The submit button runs validate and then
 * createProfile or updateProfile, choosing by the edit flag and by the profile id saved in shared
 * preferences. createProfile saves the new profile's id in those preferences, and that saved id
 * sends later submits from this fragment to updateProfile.
 */
package com.jaltezo.matrimonial.frames.profilecreation

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.jaltezo.matrimonial.ProfileCreationScreen
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.model.SpinnerMaster
import com.jaltezo.matrimonial.model.ValidationField
import com.jaltezo.matrimonial.pojo.VasaviProfile
import com.jaltezo.matrimonial.pojo.request.RequestCreateBasicProfile
import com.jaltezo.matrimonial.pojo.request.RequestMaster
import com.jaltezo.matrimonial.pojo.request.RequestMyProfile
import com.jaltezo.matrimonial.pojo.request.RequestUpdateBasicProfile
import com.jaltezo.matrimonial.pojo.response.ResponseCreateBasicProfile
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseVasaviProfile
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.DataUtils
import com.jaltezo.matrimonial.utils.PickerUtils
import com.jaltezo.matrimonial.utils.ProgressUtil
import com.jaltezo.matrimonial.utils.Validationutil
import com.jaltezo.matrimonial.utils.ValueGenerationUtil

import androidx.lifecycle.lifecycleScope
import java.io.IOException
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileBasicInfo : Fragment() {
    /**
     * When true, the button reads Submit, the preference check on submit is skipped, and a
     * successful update goes back instead of to the next tab.
     */
    private val isEdit get() = requireArguments().getBoolean("is_edit")
    /**
     * Read from the arguments on every access; the !! throws if the key is missing, and the value
     * "-1" makes getMasters skip loading an existing profile.
     */
    val profileId: String get() = requireArguments().getString("profile_id")!!
    private val profileStatus: String get() = requireArguments().getString("profile_status")!!
    /**
     * Widget fields are lateinit and bound in initView, so any method below that touches them must
     * run after onViewCreated has called initView.
     */
    private lateinit var edtName: EditText
    private lateinit var edtDob: EditText
    private lateinit var edtTob: EditText
    private lateinit var edtPlaceOfBirth: EditText
    private lateinit var edtWeight: EditText
    private lateinit var edtAddress: EditText
    private lateinit var edtCity: EditText
    private lateinit var edtContactNumber: EditText
    private lateinit var spProfileCreatedBy: Spinner
    private lateinit var spGender: Spinner
    private lateinit var spMaritalStatus: Spinner
    private lateinit var spSpecialStatus: Spinner
    private lateinit var spLanguage: Spinner
    private lateinit var spHeight: Spinner
    private lateinit var spState: Spinner
    private lateinit var spGeographicalArea: Spinner
    /**
     * Shown only while marital status reads "Second Marriage"; with llNoOfChildren it holds the
     * two extra spinners that validate then also checks.
     */
    private lateinit var llWidowDivorced: LinearLayout
    private lateinit var spStatusOfMarried: Spinner
    private lateinit var spNoOfChildren: Spinner
    private lateinit var llNoOfChildren: LinearLayout
    private lateinit var btnSubmit: AppCompatButton
    /**
     * Holds edtSpecialStatusOther and is shown only when the special status spinner reads "others"
     * in any letter case.
     */
    private lateinit var lytSpecialStatus: LinearLayout
    private lateinit var edtSpecialStatusOther: EditText


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_basic_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come first, since initializeValues and the listeners below use the
        // lateinit widgets.
        initView(view)
        initializeValues()
        btnSubmit.setOnClickListener {

            if(!isEdit){
            // In create mode, a profile id already saved in preferences means an earlier submit
            // here created the profile, so this submit becomes an update; this local profileId
            // hides the argument of the same name.
            val pref: SharedPreferences? = activity?.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
            val profileId = pref?.getString(AppConfig.SELECTED_PROFILE_ID,"")
            if(validate()){
                // An empty string, which is also the default when the key is absent, leads to
                // createProfile.
                if(profileId == ""){
                    //CreateProfile
                    createProfile()
                }else{
                    //UpdateProfile
                    updateProfile()
                }

            }

            }else{
                // In edit mode the preference check is skipped, and updateProfile runs whenever
                // validation passes.
                if(validate()){
                  updateProfile()
                }
            }
        }

        spMaritalStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // An exact, case-sensitive match; any other selection hides both layouts but keeps
                // their selections, which createProfile and updateProfile read only for "Second
                // Marriage".
                if(spMaritalStatus.selectedItem.toString() == "Second Marriage"){
                    llWidowDivorced.visibility = View.VISIBLE
                    llNoOfChildren.visibility = View.VISIBLE
                }else{
                    llWidowDivorced.visibility = View.GONE
                    llNoOfChildren.visibility = View.GONE
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

        }


        spSpecialStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // The match ignores letter case; hiding the layout keeps the typed text, and
                // createProfile and updateProfile send that text whatever the status is.
                if(spSpecialStatus.selectedItem.toString().equals("others",true)){
                  lytSpecialStatus.visibility = View.VISIBLE
                }else{
                    lytSpecialStatus.visibility = View.GONE
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }

        }
    }

    /**
     * Must run before any other method here touches a widget, because every field it assigns is
     * lateinit.
     */
    fun initView(v: View) {
         spProfileCreatedBy = v.findViewById(R.id.sp_profile_created_by)
         edtName = v.findViewById(R.id.edt_name)
         edtDob = v.findViewById(R.id.edt_dob)
         edtTob = v.findViewById(R.id.edt_tob)
         edtPlaceOfBirth = v.findViewById(R.id.edt_place_of_birth)
         edtAddress = v.findViewById(R.id.edt_address)
         edtContactNumber = v.findViewById(R.id.edt_contact_number)
         spGender = v.findViewById(R.id.sp_gender)
         spMaritalStatus = v.findViewById(R.id.sp_marital_status)
         spSpecialStatus = v.findViewById(R.id.sp_special_status)
         spStatusOfMarried = v.findViewById(R.id.sp_widower_divorce)
         spNoOfChildren = v.findViewById(R.id.sp_no_of_children)
         spLanguage = v.findViewById(R.id.sp_language)
         spHeight = v.findViewById(R.id.sp_height)
         edtWeight = v.findViewById(R.id.edt_weight)
         edtCity = v.findViewById(R.id.edt_city)
         spState = v.findViewById(R.id.sp_state)
         spGeographicalArea = v.findViewById(R.id.sp_geographical_area)
         llWidowDivorced = v.findViewById(R.id.lyt_status_marriage)
         llNoOfChildren = v.findViewById(R.id.lyt_no_of_children)
         lytSpecialStatus = v.findViewById(R.id.lyt_other_special_status)
         edtSpecialStatusOther = v.findViewById(R.id.edt_other_special_status)
         btnSubmit = v.findViewById(R.id.btn_submit_basic_info)
    }

    /**
     * Sets the button label by mode and attaches the date and time pickers. It fills the contact
     * number from the master mobile number in preferences, which is empty when the key is absent,
     * and then starts getMasters.
     */
    fun initializeValues() {
        if(!isEdit){
        btnSubmit.text = "Next >"
        }else{
            btnSubmit.text = "Submit"
        }
        PickerUtils.attachDobPicker(edtDob)
        PickerUtils.attachTobPicker(edtTob)
        val pref: SharedPreferences? = activity?.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
        edtContactNumber.setText(pref?.getString(AppConfig.APP_MASTER_MOBILE_NUMBER,""))

        getMasters()
    }

    /**
     * Fills the spinners in two stages: the local lists below are loaded right away, and the
     * coroutine then fetches the server lists. The existing profile is loaded only after that, so
     * its saved values can be matched against items that are already in the spinners.
     */
    fun getMasters() {
        // The indicator stays open until the server masters loop ends; getMyProfile then opens its
        // own.
        ProgressUtil.showProgress(requireContext())
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(), spGender, AppConfig.MASTER_GENDER)
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(), spProfileCreatedBy, AppConfig.MASTER_PROFILE_CREATED_BY)
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(), spMaritalStatus, AppConfig.MASTER_MARITAL_STATUS)
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(), spStatusOfMarried, AppConfig.MASTER_WIDOWER_DIVORCED)
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(), spState, AppConfig.MASTER_STATES)
        DataUtils.loadItemsToSpinnerSelectWith(
            requireActivity(),
            spNoOfChildren,
            ValueGenerationUtil.generateNumbers(0, 5)
        )
        DataUtils.loadHeightMasterToSpinnerWithSelect(
            requireActivity(),
            spHeight,
            ValueGenerationUtil.generateHeight()
        )

        // Each entry pairs a spinner with the table number sent in RequestMaster, and the loop
        // below uses both.
        val masters = arrayListOf<SpinnerMaster>()
                            masters.add(SpinnerMaster(spLanguage, 5))
                            masters.add(SpinnerMaster(spSpecialStatus, 9))
                            masters.add(SpinnerMaster(spGeographicalArea, 15))

        // Fetch the server masters one after another, then load the existing profile if any
        // A request that cannot reach the server counts as a failed response, and the coroutine
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            for(data in masters) {
                val requestInterface = ApiService.getInstance().create(AppInterface::class.java)
                val responseRes = try { requestInterface.getMaster(RequestMaster(data.table)) } catch (e: IOException) { null }
                if (responseRes != null && responseRes.isSuccessful) {
                    // A status other than "1" or a detached fragment leaves that spinner unfilled
                    // by this loop, and the loop goes on to the next table.
                    if (responseRes.body()?.status == "1" && activity != null) {
                        val resList = responseRes.body()?.data!!
                        DataUtils.loadMasterToSpinnerSelectWith(requireActivity(), data.sp, resList)
                    }
                }
            }

            ProgressUtil.closeProgressbar()
            // Compares the argument, not the preference value; "-1" means there is no stored
            // profile to prefill.
            if(profileId != "-1"){
                getMyProfile()
            }
        }
    }

    /**
     * Builds a list of checks in a fixed order and reports only the first one that fails, so the
     * order of the adds below decides which message the user sees. Example: with both name and
     * city empty, the loop breaks at index 0 and the toast says "Please enter the Name".
     */
    fun validate(): Boolean {
        var errorMessage: String? = ""
        var isValid = false
        val validationList = ArrayList<ValidationField>()
        val spinnerList = arrayListOf<Spinner>(spProfileCreatedBy,spGender,spMaritalStatus,spSpecialStatus,spLanguage,spHeight,spState,spGeographicalArea)
        validationList.add(Validationutil.validateEditTextEmptyString(edtName,"Please enter the Name"))
        validationList.add(Validationutil.validateEditTextEmptyString(edtDob,"Please enter the Date of birth"))
        validationList.add(Validationutil.validateEditTextEmptyString(edtTob,"Please enter the Time of birth"))
        validationList.add(Validationutil.validateEditTextEmptyString(edtPlaceOfBirth,"Please enter the Place of birth"))

        // Weight is optional: validateWeightField checks it only when something was typed.
        if(edtWeight.text.toString().isNotEmpty())
        validationList.add(Validationutil.validateWeightField(edtWeight))

        validationList.add(Validationutil.validateEditTextEmptyString(edtAddress,"Please enter the Door no. & Street,Area,Pincode field"))
        validationList.add(Validationutil.validateEditTextEmptyString(edtCity,"Please enter the City"))
        validationList.add(Validationutil.validateEditTextEmptyString(edtContactNumber,"Please enter the Contact number"))



        // All eight spinners share one message, so the toast does not say which dropdown is empty.
        for (data in spinnerList) {
            validationList.add(Validationutil.validateSpinnerIsEmpty(data,"Please choose all fields in dropdown"))
        }
        // The age limit depends on gender: Male needs getAgeFrontEnd of the birth date to be at
        // least 21, and Female at least 18. Any other gender value adds no age check. Example: a
        // Male aged 20 fails here even when every earlier check passed.
        if(DataUtils.getDataFromSpinnerSelectWith(spGender) == "Male"){
            val validationField = ValidationField()
            validationField.validation = DataUtils.getAgeFrontEnd(edtDob.text.toString()) >= 21
            validationField.errorString = "Your age not valid, please enter date of birth above 21 age."
            validationList.add(validationField)
        }

        if(DataUtils.getDataFromSpinnerSelectWith(spGender) == "Female"){
            val validationField = ValidationField()
            validationField.validation = DataUtils.getAgeFrontEnd(edtDob.text.toString()) >= 18
            validationField.errorString = "Your age not valid, please enter date of birth above 18 age."
            validationList.add(validationField)
        }

            // The two extra spinners are required only for second marriage, matched ignoring case.
            if(DataUtils.getDataFromSpinnerSelectWith(spMaritalStatus).equals("second marriage",true)){
            validationList.add(Validationutil.validateSpinnerIsEmpty(spStatusOfMarried,"Please choose widow/divorced"))
            validationList.add(Validationutil.validateSpinnerIsEmpty(spNoOfChildren,"Please choose No of children"))
        }

            if(spSpecialStatus.selectedItem.toString().equals("others",true)){
                validationList.add(Validationutil.validateEditTextEmptyString(edtSpecialStatusOther,"Please enter other special status"))
            }


        // The only branch sets isValid on the last entry, so it becomes true only if no earlier
        // check broke the loop; the break keeps the failing message in errorMessage.
        for ((counter,errorCheck) in validationList.withIndex()){
            if(errorCheck.validation){
                when (counter) {
                    validationList.size - 1 -> {
                        isValid = true
                    }
                }
            }else{
                errorMessage = errorCheck.errorString
                break
            }

        }

        // The toast shows only on failure and carries the first failing check's text.
        if(!isValid){
            Toast.makeText(activity,errorMessage,Toast.LENGTH_SHORT).show()
        }



        return isValid

    }

    /**
     * Sends a new profile for the user id saved in preferences. The !! throws before any request
     * when the fragment has no activity, because pref and the lookup are then null.
     */
    fun createProfile() {
        val pref: SharedPreferences? = activity?.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val mUserId = pref?.getString(AppConfig.APP_MASTER_USER_ID,"")!!
        var mNoOfChildren = 0
        var mStatusOfMarriage = ""
        // The children count and widow/divorced status are sent only for exactly "Second
        // Marriage". For any other status the request carries "0" and an empty string.
        if(DataUtils.getDataFromSpinnerSelectWith(spMaritalStatus) == "Second Marriage"){
            // toInt throws if the selected text is not a number.
            mNoOfChildren = DataUtils.getDataFromSpinnerSelectWith(spNoOfChildren).toInt()
            mStatusOfMarriage = DataUtils.getDataFromSpinnerSelectWith(spStatusOfMarried)
        }

        // The arguments are positional, so their order must follow the RequestCreateBasicProfile
        // constructor.
        val createProfileRequest = RequestCreateBasicProfile(mUserId,
            DataUtils.getDataFromSpinnerSelectWith(spProfileCreatedBy),
            edtName.text.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spGender),
            edtDob.text.toString(),
            edtTob.text.toString(),
            edtPlaceOfBirth.text.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spMaritalStatus),
            mStatusOfMarriage,
            mNoOfChildren.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spSpecialStatus),
            edtSpecialStatusOther.text.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spLanguage),
            DataUtils.getHeightValue(spHeight),
            edtWeight.text.toString(),
            edtAddress.text.toString(),
            edtCity.text.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spState),
            DataUtils.getDataFromSpinnerSelectWith(spGeographicalArea),
            edtContactNumber.text.toString())


        ProgressUtil.showProgress(requireContext())
        ApiService.getInstance().create(AppInterface::class.java).createProfile(createProfileRequest).enqueue(object :
            Callback<ResponseCreateBasicProfile> {
            override fun onResponse(call: Call<ResponseCreateBasicProfile>, response: Response<ResponseCreateBasicProfile>) {
                ProgressUtil.closeProgressbar()
                // A non-success code, a null body or a detached fragment closes the indicator and
                // shows nothing to the user.
                if(response.isSuccessful && activity != null){
                    if(response.body() != null){
                        if(response.body()?.status == "1"){
                            if(activity != null){
                                val pref: SharedPreferences? = activity?.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
                                // Saving the new id makes the next create-mode submit take the
                                // updateProfile branch instead of creating a second profile. Each
                                // put is committed at once, as its own edit.
                                pref?.edit()?.putString(AppConfig.SELECTED_PROFILE_ID,response.body()?.data?.id)?.commit()
                                pref?.edit()?.putString(AppConfig.SELECTED_PROFILE_VASAVI_ID,response.body()?.data?.vasaviId)?.commit()
                                pref?.edit()?.putString(AppConfig.SELECTED_PROFILE_NAME,response.body()?.data?.name)?.commit()

                                (activity as ProfileCreationScreen).selectTab(1)
                            }
                        }else{
                            Toast.makeText(requireContext(),response.body()?.message,Toast.LENGTH_SHORT).show()
                        }

                    }
                }
            }

            // A transport failure only closes the indicator; the user gets no message and the form
            // keeps its values.
            override fun onFailure(call: Call<ResponseCreateBasicProfile>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }

    /**
     * Updates the profile whose id is saved in preferences, not the profileId argument. The fields
     * are gathered in the same order and with the same second-marriage rule as in createProfile.
     */
    fun updateProfile() {
        val pref: SharedPreferences? = activity?.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)
        val mProfileId = pref?.getString(AppConfig.SELECTED_PROFILE_ID,"")!!
        var mStatusOfMarriage = ""
        var mNoOfChildren = 0
        if(DataUtils.getDataFromSpinnerSelectWith(spMaritalStatus) == "Second Marriage"){
            mNoOfChildren = DataUtils.getDataFromSpinnerSelectWith(spNoOfChildren).toInt()
            mStatusOfMarriage = DataUtils.getDataFromSpinnerSelectWith(spStatusOfMarried)
        }
        val updateProfileRequest = RequestUpdateBasicProfile(mProfileId,
            DataUtils.getDataFromSpinnerSelectWith(spProfileCreatedBy),
            edtName.text.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spGender),
            edtDob.text.toString(),
            edtTob.text.toString(),
            edtPlaceOfBirth.text.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spMaritalStatus),
            mStatusOfMarriage,
            mNoOfChildren.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spSpecialStatus),
            edtSpecialStatusOther.text.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spLanguage),
            DataUtils.getHeightValue(spHeight),
            edtWeight.text.toString(),
            edtAddress.text.toString(),
            edtCity.text.toString(),
            DataUtils.getDataFromSpinnerSelectWith(spState),
            DataUtils.getDataFromSpinnerSelectWith(spGeographicalArea),
            edtContactNumber.text.toString())


        ProgressUtil.showProgress(requireContext())
        ApiService.getInstance().create(AppInterface::class.java).updateBasicProfile(updateProfileRequest).enqueue(object : Callback<ResponseEmpty>{
            override fun onResponse(call: Call<ResponseEmpty>, response: Response<ResponseEmpty>) {
                // After the success toast, create mode moves to tab 1, while edit mode returns to
                // the previous screen.
                if(response.isSuccessful && activity != null){
                    if(response.body()?.status == "1"){
                        if(!isEdit) {
                            Toast.makeText(requireContext(),"Basic Info - Successfully saved",Toast.LENGTH_SHORT).show()
                            ProgressUtil.closeProgressbar()
                            (activity as ProfileCreationScreen).selectTab(1)
                        }else{
                            ProgressUtil.closeProgressbar()
                            Toast.makeText(requireContext(),"Basic Info - Successfully saved",Toast.LENGTH_SHORT).show()
                            activity?.onBackPressed()
                        }
                    }else{
                        Toast.makeText(requireContext(),response.body()?.message,Toast.LENGTH_SHORT).show()
                    }
                }
                // Runs for every response, so the indicator also closes on non-success codes, on a
                // status other than "1" and when the fragment is detached.
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }

    /**
     * Fetches the profile named by the profileId argument and copies its first record into the
     * widgets. getMasters calls it only after its loop, so the server spinners already hold their
     * items.
     */
    fun getMyProfile() {
        val requestProfile = RequestMyProfile(profileId)
        ProgressUtil.showProgress(requireContext())
        ApiService.getInstance().create(AppInterface::class.java).getMyProfile(requestProfile).enqueue(object : Callback<ResponseVasaviProfile>{
            override fun onResponse(call: Call<ResponseVasaviProfile>, response: Response<ResponseVasaviProfile>) {
                if(response.isSuccessful){
                   if(response.body()?.status == "1") {
                       try {
                           // A null field is shown empty, and the fields after it are still
                           // filled. A missing first list item throws inside the try.
                           val data: VasaviProfile = response.body()?.data?.get(0)!!

                           DataUtils.populateToMasterSpinner(data.profileCreatedBy ?: "", spProfileCreatedBy)
                           DataUtils.populateToMasterSpinner(data.gender ?: "", spGender)
                           DataUtils.populateToMasterSpinner(data.martialStatus ?: "", spMaritalStatus)
                           // Reads back the spinner rather than the data, so the children fields
                           // are filled only if the stored marital status was found and selected.
                           // This check must therefore come after the marital status is populated
                           // above.
                           if (DataUtils.getDataFromSpinnerSelectWith(spMaritalStatus)
                                   .equals("second marriage", true)
                           ) {
                               DataUtils.populateToMasterSpinner(data.widowDivorced ?: "", spStatusOfMarried)
                               DataUtils.populateToMasterSpinner(data.noOfChildren ?: "", spNoOfChildren)
                           }
                           DataUtils.populateToMasterSpinner(data.specialStatus ?: "", spSpecialStatus)
                           // As with marital status, the other-status text is filled only if
                           // "others" ended up selected after the line above.
                           if (spSpecialStatus.selectedItem.toString()
                                   .equals("others", true)
                           ) {
                               DataUtils.populateEditText(data.specialStatusOthers ?: "", edtSpecialStatusOther)
                           }
                           DataUtils.populateToMasterSpinner(data.language ?: "", spLanguage)
                           DataUtils.populateToMasterSpinner(data.height ?: "", spHeight)
                           DataUtils.populateEditText(data.name ?: "", edtName)
                           // The date of birth goes through its own helper rather than
                           // populateEditText.
                           DataUtils.populateDateOfBirth(data.dateOfBirth ?: "", edtDob)
                           DataUtils.populateEditText(data.timeOfBirth ?: "", edtTob)
                           DataUtils.populateEditText(data.placeOfBirth ?: "", edtPlaceOfBirth)
                           DataUtils.populateEditText(data.weight ?: "", edtWeight)
                           DataUtils.populateEditText(data.address ?: "", edtAddress)
                           DataUtils.populateEditText(data.city ?: "", edtCity)
                           DataUtils.populateEditText(data.contactNo ?: "", edtContactNumber)
                           DataUtils.populateToMasterSpinner(data.state ?: "", spState)
                           DataUtils.populateToMasterSpinner(data.geographicalArea ?: "", spGeographicalArea)
                       }catch (ex: Exception){
                           // Any exception stops the rest of the population without telling the
                           // user; fields set before it keep their new values.
                           ex.printStackTrace()
                       }
                   }
                }
                // Closes the indicator after every response, including non-success codes and a
                // status other than "1".
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseVasaviProfile>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }

    companion object {
        /**
         * The flags and ids are kept in the arguments bundle, so a fragment the system recreates
         * still has them when getMasters reads profileId.
         */
        fun newInstance(isEdit: Boolean, profileId: String,profileStatus: String): ProfileBasicInfo {
            val fragment = ProfileBasicInfo()
            val args = Bundle()
            // The puts below still reach the fragment, because the same Bundle object is handed
            // over here.
            fragment.arguments = args
            args.putBoolean("is_edit", isEdit)
            args.putString("profile_id", profileId)
            args.putString("profile_status", profileStatus)
            return fragment
        }
    }
}
