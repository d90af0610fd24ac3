/*
 * Shows and saves the family details step of a profile: parents, sibling counts with married
 * counts, family background and two extra contact numbers. onViewCreated binds the views, attaches
 * the sibling listeners and calls getMasters, which fills the spinners and fetches three master
 * lists one after another; getMyProfile then fills saved values unless profileId is "-1". Each
 * sibling total spinner enables or disables its married-count spinner as its selection changes. On
 * submit, validate shows the first failing check in a Toast, and only a valid form reaches
 * updateFamilyInfo. After a successful save it moves the host to tab 4 or goes back, depending on
 * the is_edit argument.
 */
package com.jaltezo.matrimonial.frames.profilecreation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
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
import com.jaltezo.matrimonial.pojo.request.RequestMaster
import com.jaltezo.matrimonial.pojo.request.RequestMyProfile
import com.jaltezo.matrimonial.pojo.request.RequestUpdateFamilyInfo
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseVasaviProfile
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.DataUtils
import com.jaltezo.matrimonial.utils.ProgressUtil
import com.jaltezo.matrimonial.utils.Validationutil
import com.jaltezo.matrimonial.utils.ValueGenerationUtil

import androidx.lifecycle.lifecycleScope
import java.io.IOException
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Must be created through newInstance, because the argument getters below read keys that only
 * newInstance puts into the arguments Bundle.
 */
class FamilyInfo : Fragment() {

    /**
     * Assigned first in onViewCreated, because initializeValues sets its text and would fail on an
     * unset lateinit.
     */
    private lateinit var btnSubmit : AppCompatButton
    /**
     * Read from the arguments on every access rather than cached; requireArguments throws if the
     * fragment has no arguments Bundle.
     */
    private val isEdit get() = requireArguments().getBoolean("is_edit")
    /**
     * The !! throws if "profile_id" was never put into the arguments. The value "-1" makes
     * getMasters skip loading a saved profile.
     */
    val profileId : String get() = requireArguments().getString("profile_id")!!
    private val profileStatus : String get() = requireArguments().getString("profile_status")!!

    /**
     * All view fields are lateinit and set only in initView, so any method touching them must run
     * after onViewCreated has called initView.
     */
    private lateinit var spFamilyValues : Spinner
    private lateinit var spFamilyType : Spinner
    private lateinit var spFamilyStatus : Spinner
    private lateinit var edtFamilyOrigin : EditText
    private lateinit var spTotElderBrothers : Spinner
    private lateinit var spTotElderBrothersMarried : Spinner
    private lateinit var spTotYoungerBrothers: Spinner
    private lateinit var spTotYoungerBrothersMarried: Spinner
    private lateinit var spTotElderSisters : Spinner
    private lateinit var spTotElderSistersMarried : Spinner
    private lateinit var spTotYoungerSisters : Spinner
    private lateinit var spTotYoungerSistersMarried : Spinner
    private lateinit var edtFatherName : EditText
    private lateinit var edtFatherOccupation : EditText
    private lateinit var edtMotherName : EditText
    private lateinit var edtMotherOccupation : EditText
    private lateinit var edtContactNumber1 : EditText
    private lateinit var edtContactNumber2 : EditText
    private lateinit var edtAboutFamilyInfo : EditText

    /**
     * Both living spinners are filled from AppConfig.MASTER_DECISION_LIST in getMasters, not from
     * a server master list.
     */
    private lateinit var spIsFatherLiving : Spinner
    private lateinit var spIsMotherLiving: Spinner
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_family_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnSubmit = view.findViewById(R.id.btn_submit_family_info)
        // initView must come before the next two calls, since both use the lateinit spinners it
        // assigns.
        initView(view)
       // Listeners are attached before getMasters fills the spinners, so they also react to the
       // selections made when items and saved values are loaded.
       initializeAttachListener()
        initializeValues()
        // Submitting sends nothing unless validate passes; validate shows its own Toast on
        // failure.
        btnSubmit.setOnClickListener {
            if(validate()){
                updateFamilyInfo()
            }
        }
    }


    /**
     * The only caller of getMasters, so every spinner fill and the profile load start from here.
     */
    fun initializeValues(){
        // In the creation flow the button reads "Next >", because a successful save moves on to
        // the next tab instead of closing the screen.
        if(!isEdit){
            btnSubmit.text = "Next >"
        }
        else{
            btnSubmit.text = "Submit"
        }
        getMasters()
    }

    fun initializeAttachListener(){
        // Example: choosing "2" enables the elder brothers married spinner; choosing "0" disables
        // it and moves it to position 1; if DataUtils.getDataFromSpinnerSelectWith returns an
        // empty string, the married spinner is only disabled.
        spTotElderBrothers.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,position: Int ,
                id: Long
            ) {
                // The empty-string check runs first so that toInt below is reached only when the
                // spinner yields a value.
                if(DataUtils.getDataFromSpinnerSelectWith(spTotElderBrothers) !=""){
                if(spTotElderBrothers.selectedItem.toString().toInt()>0){
                    spTotElderBrothersMarried.isEnabled = true
                }
                else{
                    spTotElderBrothersMarried.isEnabled = false
                }
                    // Checks the item text against "0", the same case that disabled the spinner
                    // above, and resets the married spinner's selection to position 1.
                    if(spTotElderBrothers.selectedItem.toString() =="0")
                    {
                        spTotElderBrothersMarried.setSelection(1)
                    }}else{
                    // With no value from the total spinner, the married spinner stays disabled,
                    // matching its state after initView.
                    spTotElderBrothersMarried.isEnabled = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // Same rule as the elder brothers listener, applied to younger brothers and their married
        // count.
        spTotYoungerBrothers.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,position: Int ,
                id: Long
            ) {
                if(DataUtils.getDataFromSpinnerSelectWith(spTotYoungerBrothers) !="") {
                    if (spTotYoungerBrothers.selectedItem.toString().toInt() > 0) {
                        spTotYoungerBrothersMarried.isEnabled = true
                    } else {
                        spTotYoungerBrothersMarried.isEnabled = false
                    }
                    // A total of "0" also moves the married spinner to position 1, while it stays
                    // disabled.
                    if (spTotYoungerBrothers.selectedItem.toString() == "0") {
                        spTotYoungerBrothersMarried.setSelection(1)
                    }
                }else{
                    spTotYoungerBrothersMarried.isEnabled = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // Same rule applied to elder sisters and their married count.
        spTotElderSisters.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,position: Int ,
                id: Long
            ) {
                if(DataUtils.getDataFromSpinnerSelectWith(spTotElderSisters) !="") {
                    if (spTotElderSisters.selectedItem.toString().toInt() > 0) {
                        spTotElderSistersMarried.isEnabled = true
                    } else {
                        spTotElderSistersMarried.isEnabled = false
                    }
                    if (spTotElderSisters.selectedItem.toString() == "0") {
                        spTotElderSistersMarried.setSelection(1)
                    }
                }else{
                    spTotElderSistersMarried.isEnabled = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
        // Same rule applied to younger sisters and their married count.
        spTotYoungerSisters.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,position: Int ,
                id: Long
            ) {
                if(DataUtils.getDataFromSpinnerSelectWith(spTotYoungerSisters) !="") {
                    if (spTotYoungerSisters.selectedItem.toString().toInt() > 0) {
                        spTotYoungerSistersMarried.isEnabled = true
                    } else {
                        spTotYoungerSistersMarried.isEnabled = false
                    }
                    if (spTotYoungerSisters.selectedItem.toString() == "0") {
                        spTotYoungerSistersMarried.setSelection(1)
                    }
                }else{
                    spTotYoungerSistersMarried.isEnabled = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    /**
     * Binds every field to its layout id; the layout must contain all these ids, or the lateinit
     * assignments get null and fail.
     */
    fun initView(v:View){
        spFamilyValues = v.findViewById(R.id.sp_family_values)
        spFamilyType = v.findViewById(R.id.sp_family_type)
        spFamilyStatus = v.findViewById(R.id.sp_family_status)
        edtFamilyOrigin = v.findViewById(R.id.edt_family_origin)
        spTotElderBrothers = v.findViewById(R.id.sp_total_elder_brothers)
        spTotElderBrothersMarried = v.findViewById(R.id.sp_elder_brothers_married_count)
        spTotYoungerBrothers  = v.findViewById(R.id.sp_total_younger_brothers)
        spTotYoungerBrothersMarried = v.findViewById(R.id.sp_younger_brothers_married_count)
        spTotElderSisters  = v.findViewById(R.id.sp_total_elder_sisters)
        spTotElderSistersMarried = v.findViewById(R.id.sp_elder_sisters_married_count)
        spTotYoungerSisters  = v.findViewById(R.id.sp_total_younger_sisters)
        spTotYoungerSistersMarried = v.findViewById(R.id.sp_younger_sisters_married_count)
        edtFatherName = v.findViewById(R.id.edt_father_name)
        edtFatherOccupation = v.findViewById(R.id.edt_father_occupation)
        edtMotherName = v.findViewById(R.id.edt_mother_name)
        edtMotherOccupation = v.findViewById(R.id.edt_mother_occupation)
        edtContactNumber1 = v.findViewById(R.id.edt_contact_no_one)
        edtContactNumber2 = v.findViewById(R.id.edt_contact_no_two)
        edtAboutFamilyInfo = v.findViewById(R.id.edt_about_family)
        spIsFatherLiving = v.findViewById(R.id.sp_father_living)
        spIsMotherLiving = v.findViewById(R.id.sp_mother_living)
        // Married spinners start disabled and are enabled only by the listeners once a total above
        // zero is chosen.
        spTotElderBrothersMarried.isEnabled = false
        spTotYoungerBrothersMarried.isEnabled =false
        spTotElderSistersMarried.isEnabled = false
        spTotYoungerSistersMarried.isEnabled = false
    }

    fun getMasters(){
        // All eight count spinners get the same generated list from
        // ValueGenerationUtil.generateNumbers(0,5), so a total and its married count offer the
        // same choices.
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spTotElderBrothers, ValueGenerationUtil.generateNumbers(0,5))
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spTotElderBrothersMarried, ValueGenerationUtil.generateNumbers(0,5))
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spTotYoungerBrothers, ValueGenerationUtil.generateNumbers(0,5))
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spTotYoungerBrothersMarried, ValueGenerationUtil.generateNumbers(0,5))
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spTotElderSisters, ValueGenerationUtil.generateNumbers(0,5))
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spTotElderSistersMarried, ValueGenerationUtil.generateNumbers(0,5))
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spTotYoungerSisters, ValueGenerationUtil.generateNumbers(0,5))
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spTotYoungerSistersMarried, ValueGenerationUtil.generateNumbers(0,5))

        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spIsMotherLiving, AppConfig.MASTER_DECISION_LIST)
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(),spIsFatherLiving, AppConfig.MASTER_DECISION_LIST)

        // Each SpinnerMaster pairs a spinner with the table number sent in RequestMaster; the
        // response for that number fills that spinner.
        val spinnersList = arrayListOf(
            SpinnerMaster(spFamilyValues,3),
            SpinnerMaster(spFamilyType,4),
            SpinnerMaster(spFamilyStatus,10),
            )
        // Shown before the coroutine starts and closed after the loop, so it covers all three
        // master requests together.
        ProgressUtil.showProgress(requireContext())
        // Masters are fetched one after another in list order. The profile is loaded only after
        // all of them, so the master spinners already hold their items when saved values are
        // matched against them.
        // A request that cannot reach the server counts as a failed response, and the coroutine
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
        for (i in spinnersList){
            val response = try { ApiService.getInstance().create(AppInterface::class.java).getMaster(
                RequestMaster(i.table)
            ) } catch (e: IOException) { null }
            // A failed or unreachable request leaves that spinner without master items, and the
            // loop goes on to the next one.
            if(response != null && response.isSuccessful){
                // Only a body whose status is "1" is treated as success.
                if(response.body()?.status=="1"){
                    // Skips filling when the fragment is no longer attached, since requireActivity
                    // would throw there.
                    if(this@FamilyInfo.activity!=null){
                        DataUtils.loadMasterToSpinnerSelectWith(requireActivity(),i.sp,response.body()?.data!!)
                    }
                }
            }
        }
            // Closed before getMyProfile opens its own progress indicator.
            ProgressUtil.closeProgressbar()
        // Any id other than "-1" loads that profile's saved values into the already filled
        // spinners.
        if(profileId!="-1"){
            getMyProfile()
        }
        }
    }

    /**
     * Fills every field from the first profile in the response; called only from getMasters after
     * the master lists are loaded.
     */
    fun getMyProfile(){
        val request = RequestMyProfile(profileId)
        // Closed in both callbacks, so the indicator ends whether the request succeeds, fails or
        // returns a non-"1" status.
        ProgressUtil.showProgress(requireContext())
        ApiService.getInstance().create(AppInterface::class.java)
            .getMyProfile(request)
            .enqueue(object  :
                Callback<ResponseVasaviProfile> {
                override fun onResponse(
                    call: Call<ResponseVasaviProfile>,
                    response: Response<ResponseVasaviProfile>
                ) {
                    // An unsuccessful HTTP response or a status other than "1" leaves the form as
                    // it is, with no message shown.
                    if(response.isSuccessful){
                        if(response.body()?.status=="1"){
                            // Any exception while filling is printed and swallowed; fields filled
                            // before it keep their values and the progress indicator still closes
                            // below.
                            try {
                                // A null field below is shown empty, and the fields after it are
                                // still filled.
                                val profile : VasaviProfile? = response.body()?.data?.get(0)
                                DataUtils.populateToMasterSpinner(profile!!.familyValues ?: "",spFamilyValues)
                                DataUtils.populateToMasterSpinner(profile.familyType ?: "",spFamilyType)
                                DataUtils.populateToMasterSpinner(profile.familyStatus ?: "",spFamilyStatus)
                                // Setting a total selection also fires its listener from
                                // initializeAttachListener, which enables or disables the matching
                                // married spinner.
                                DataUtils.populateToMasterSpinner(profile.totalElderBrothers ?: "",spTotElderBrothers)
                                DataUtils.populateToMasterSpinner(profile.totalYoungerBrothers ?: "",spTotYoungerBrothers)
                                DataUtils.populateToMasterSpinner(profile.totalElderSisters ?: "",spTotElderSisters)
                                DataUtils.populateToMasterSpinner(profile.totalYoungerSisters ?: "",spTotYoungerSisters)
                                // Married counts are set after all totals.
                                DataUtils.populateToMasterSpinner(profile.totalElderBrothersMarried ?: "",spTotElderBrothersMarried)
                                DataUtils.populateToMasterSpinner(profile.totalYoungerBrothersMarried ?: "",spTotYoungerBrothersMarried)
                                DataUtils.populateToMasterSpinner(profile.totalElderSistersMarried ?: "",spTotElderSistersMarried)
                                DataUtils.populateToMasterSpinner(profile.totalYoungerSistersMarried ?: "",spTotYoungerSistersMarried)
                                // The living flags are matched against the decision list items
                                // that getMasters loaded.
                                DataUtils.populateToMasterSpinner(profile.fatherLiving ?: "",spIsFatherLiving)
                                DataUtils.populateToMasterSpinner(profile.motherLiving ?: "",spIsMotherLiving)
                                // Edit texts are filled after the spinners; missing values become
                                // empty text.
                                DataUtils.populateEditText(profile.familyOrigin ?: "",edtFamilyOrigin)
                                DataUtils.populateEditText(profile.fatherName ?: "",edtFatherName)
                                DataUtils.populateEditText(profile.motherName ?: "",edtMotherName)
                                DataUtils.populateEditText(profile.fatherOccupation ?: "",edtFatherOccupation)
                                DataUtils.populateEditText(profile.motherOccupation ?: "",edtMotherOccupation)
                                DataUtils.populateEditText(profile.contactNo1 ?: "",edtContactNumber1)
                                DataUtils.populateEditText(profile.contactNo2 ?: "",edtContactNumber2)
                                DataUtils.populateEditText(profile.aboutFamily ?: "",edtAboutFamilyInfo)
                            }
                            catch (ex : Exception)
                            {
                                ex.printStackTrace()
                            }
                        }

                    }
                    // Runs on every onResponse path, including non-"1" statuses and caught
                    // exceptions.
                    ProgressUtil.closeProgressbar()
                }

                // A network failure only closes the indicator; the form keeps whatever the masters
                // loaded and no message is shown.
                override fun onFailure(call: Call<ResponseVasaviProfile>, t: Throwable) {
                    ProgressUtil.closeProgressbar()
                }
            })
    }

    /**
     * Collects one ValidationField per check in a fixed order; the first one that fails decides
     * the message and the result.
     */
    fun validate():Boolean{
        val validationItems = ArrayList<ValidationField>()
        // The eight sibling count spinners, totals and married counts alike, all of which must
        // have a selection.
        val countSpinners = arrayListOf(
            spTotElderBrothers,
            spTotElderBrothersMarried,
            spTotYoungerBrothers,
            spTotYoungerBrothersMarried,
            spTotElderSisters,
            spTotElderSistersMarried,
            spTotYoungerSisters,
            spTotYoungerSistersMarried
        )

        // The family origin check comes first, so its message wins over every later failure.
        validationItems.add(Validationutil.validateEditTextEmptyString(edtFamilyOrigin,"Please enter the family origin"))

        // All count spinners share one message, so the Toast does not name which spinner is empty.
        for (spinner in countSpinners){
            validationItems.add(Validationutil.validateSpinnerIsEmpty(spinner,"Please choose all required dropdown fields"))
        }

        // Each sibling total is checked against its married count through
        // Validationutil.validateToFromSpinnerNumber, with a message naming the pair.
        validationItems.add(Validationutil.validateToFromSpinnerNumber(spTotElderBrothers, spTotElderBrothersMarried,"Please check Elder brothers and married fields value selection"))

        validationItems.add(Validationutil.validateToFromSpinnerNumber(spTotYoungerBrothers, spTotYoungerBrothersMarried,"Please check Younger brothers and married fields value selection"))

        validationItems.add(Validationutil.validateToFromSpinnerNumber(spTotElderSisters, spTotElderSistersMarried,"Please check Elder sisters and married fields value selection"))

        validationItems.add(Validationutil.validateToFromSpinnerNumber(spTotYoungerSisters, spTotYoungerSistersMarried,"Please check Youngers sisters and married fields value selection"))

        // Father and mother names are required; their occupations and the about text are not
        // checked.
        validationItems.add(Validationutil.validateEditTextEmptyString(edtFatherName,"Please enter the father name"))

        validationItems.add(Validationutil.validateEditTextEmptyString(edtMotherName,"Please enter the mother name"))

        var message = ""
        // If the fragment has no activity, sharedPreferences is null and the comparisons below are
        // made against null.
        val sharedPreferences = activity?.getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,Context.MODE_PRIVATE)
        // Contact numbers are optional: an empty field adds no check.
        if(edtContactNumber1.text.toString().isNotEmpty()){
            val validationField = ValidationField()
            // Passes when the number differs from the stored main mobile number; with no
            // preferences the comparison is against null, so it passes.
            validationField.validation = edtContactNumber1.text.toString()  !=sharedPreferences?.getString(AppConfig.APP_MASTER_MOBILE_NUMBER,"")
            validationField.errorString = "Please enter another number than main mobile number"
            validationItems.add(validationField)
        }

        // Same check for the second contact number, so neither extra number may repeat the main
        // one.
        if(edtContactNumber2.text.toString().isNotEmpty()){
            val validationField = ValidationField()
            validationField.validation = edtContactNumber2.text.toString()  !=sharedPreferences?.getString(AppConfig.APP_MASTER_MOBILE_NUMBER,"")
            validationField.errorString = "Please enter another number than main mobile number"
            validationItems.add(validationField)
        }
        // Starts false, but the list is never empty because the family origin check is always
        // added.
        var isValid = false

        // Example: with family origin empty, the first item fails, message becomes "Please enter
        // the family origin", and the loop stops; if every item passes, isValid ends true.
        for(item in validationItems){
            if(!item.validation){
                message = item.errorString
                isValid = false
                break
            }
            else{
                isValid = true
            }
        }
        // Only a failure shows a Toast; success is silent here, and updateFamilyInfo gives its own
        // feedback.
        if(!isValid){
            Toast.makeText(activity,message, Toast.LENGTH_SHORT).show()
        }

        return isValid
    }

    /**
     * Sends every field of the form in one request, including optional ones left empty; reached
     * only after validate returns true.
     */
    fun updateFamilyInfo(){
        // Spinner fields use DataUtils.getDataFromSpinnerSelectWith, the same reader the listeners
        // use; edit text values are sent as typed, without trimming.
        val request = RequestUpdateFamilyInfo(id = profileId,
            family_values = DataUtils.getDataFromSpinnerSelectWith(spFamilyValues),
            family_type = DataUtils.getDataFromSpinnerSelectWith(spFamilyType),
            family_status = DataUtils.getDataFromSpinnerSelectWith(spFamilyStatus),
            family_origin = edtFamilyOrigin.text.toString(),
            total_elder_brothers = DataUtils.getDataFromSpinnerSelectWith(spTotElderBrothers),
            total_elder_brothers_married = DataUtils.getDataFromSpinnerSelectWith(spTotElderBrothersMarried),
            total_younger_brothers = DataUtils.getDataFromSpinnerSelectWith(spTotYoungerBrothers),
            total_younger_brothers_married = DataUtils.getDataFromSpinnerSelectWith(spTotYoungerBrothersMarried),
            total_elder_sisters = DataUtils.getDataFromSpinnerSelectWith(spTotElderSisters),
            total_elder_sisters_married = DataUtils.getDataFromSpinnerSelectWith(spTotElderSistersMarried),
            total_younger_sisters = DataUtils.getDataFromSpinnerSelectWith(spTotYoungerSisters),
            total_younger_sisters_married = DataUtils.getDataFromSpinnerSelectWith(spTotYoungerSistersMarried),
            father_name = edtFatherName.text.toString(),
            father_occupation = edtFatherOccupation.text.toString(),
            mother_name = edtMotherName.text.toString(),
            mother_occupation = edtMotherOccupation.text.toString(),
            contact_no_1 = edtContactNumber1.text.toString(),
            contact_no_2 = edtContactNumber2.text.toString(),
            about_family = edtAboutFamilyInfo.text.toString(),
            father_living = DataUtils.getDataFromSpinnerSelectWith(spIsFatherLiving),
            mother_living = DataUtils.getDataFromSpinnerSelectWith(spIsMotherLiving)
        )
        // Closed in both callbacks and on every path of onResponse.
        ProgressUtil.showProgress(requireContext())
        ApiService.getInstance().create(AppInterface::class.java)
            .updateFamilyInfo(request)
            .enqueue(object  :
                Callback<ResponseEmpty> {
                override fun onResponse(
                    call: Call<ResponseEmpty>,
                    response: Response<ResponseEmpty>
                ) {
                    // The activity check comes before requireContext and the ProfileCreationScreen
                    // cast, which would throw once the fragment is detached.
                    if(response.isSuccessful && activity != null){
                        if(response.body()?.status=="1"){
                            // In the creation flow the host must be a ProfileCreationScreen; the
                            // cast throws otherwise.
                            if(!isEdit){
                                ProgressUtil.closeProgressbar()
                                Toast.makeText(requireContext(),"Family " +
                                        " info - Successfully saved",Toast.LENGTH_SHORT).show()
                                (activity as ProfileCreationScreen).selectTab(4)
                            }
                            else{
                                ProgressUtil.closeProgressbar()
                                Toast.makeText(requireContext(),"Family info - Successfully saved",Toast.LENGTH_SHORT).show()
                                // In edit mode the step ends by leaving this screen instead of
                                // moving to another tab.
                                activity?.onBackPressed()
                            }
                        }

                    }
                    // Reached on every response, so the indicator also closes when the status is
                    // not "1" or the fragment is detached.
                    ProgressUtil.closeProgressbar()
                }

                // A failed request only closes the indicator; no message is shown, and the user
                // can submit again.
                override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                    ProgressUtil.closeProgressbar()
                }
            })
    }


    companion object{
        /**
         * isEdit, profileId and profileStatus are stored in the arguments Bundle, so a fragment
         * the system recreates still has them when getMasters reads profileId.
         */
        fun newInstance(isEdit : Boolean,profileId: String, profileStatus: String):FamilyInfo{
           val bundle = Bundle()
            val fragment = FamilyInfo()
            fragment.arguments = bundle
            // The key strings here must match those read by the isEdit, profileId and
            // profileStatus getters.
            bundle.putBoolean("is_edit", isEdit)
            bundle.putString("profile_id", profileId)
            bundle.putString("profile_status", profileStatus)
            return fragment
        }
    }
}
