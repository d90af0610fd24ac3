/*
 * Shows and saves a profile's education and occupation form: it fills three dropdowns with
 * choices, prefills the form from the saved profile, then checks the input and sends an update. On
 * view creation the views are bound, the button label is set from the edit flag, and the dropdowns
 * are loaded, with the profile fetched only once the two server-loaded dropdowns have had their
 * turn. Submitting runs validate, then updateEducationOccupation, which on success either opens
 * tab 3 of the hosting screen or goes back. The flag and profile id live in the arguments Bundle
 * set by newInstance, and each request shows a progress indicator that its handlers close.
 */
package com.jaltezo.matrimonial.frames.profilecreation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.jaltezo.matrimonial.pojo.request.RequestMyProfile
import com.jaltezo.matrimonial.pojo.request.RequestMaster
import com.jaltezo.matrimonial.pojo.request.RequestUpdateEducation
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseVasaviProfile
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.DataUtils
import com.jaltezo.matrimonial.utils.ProgressUtil
import com.jaltezo.matrimonial.utils.Validationutil
import androidx.lifecycle.lifecycleScope
import java.io.IOException
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lateinit view fields are bound in onViewCreated, so no method that touches them may run
 * before it.
 */
class EducationOccupation : Fragment() {
    private lateinit var edtEducationBrief: EditText
    private lateinit var edtCompanyName: EditText
    private lateinit var edtDesignation: EditText
    private lateinit var edtPlace: EditText
    private lateinit var edtCurrencyFormat: EditText
    private lateinit var edtAnnualIncome: EditText
    private lateinit var btnSubmit:AppCompatButton
    private lateinit var spEducation: Spinner
    private lateinit var spOccupation: Spinner
    private lateinit var spGeographicalArea: Spinner

    /**
     * These read the arguments Bundle on each access; requireArguments throws if no Bundle was
     * set, and the !! throws if a string key is missing.
     */
    private val isEdit get() = requireArguments().getBoolean("is_edit")
    val profileId: String get() = requireArguments().getString("profile_id")!!
    private val profileStatus:String get() = requireArguments().getString("profile_status")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_education_occupation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button is bound before initializeValues runs, because that method sets its text.
        btnSubmit = view.findViewById(R.id.btn_submit_education)
        initView(view)
        initializeValues()

        // The update request is sent only when every check in validate passes.
        btnSubmit.setOnClickListener { if (validate()) updateEducationOccupation() }
    }

    fun initView(v: View) {
        spEducation = v.findViewById(R.id.sp_education)
        edtEducationBrief = v.findViewById(R.id.edt_education_in_brief)
        spOccupation= v.findViewById(R.id.sp_occupation)
        edtCompanyName = v.findViewById(R.id.edt_company_name)
        edtDesignation = v.findViewById(R.id.edt_designation)
        edtPlace = v.findViewById(R.id.edt_working_place)
        spGeographicalArea = v.findViewById(R.id.sp_geographical_area)
        edtCurrencyFormat = v.findViewById(R.id.edt_currency_format)
        edtAnnualIncome = v.findViewById(R.id.edt_annual_income)
    }

    fun initializeValues() {
        // Outside edit mode the form is a step in profile creation, so the button reads "Next >"
        // and a successful save opens the next tab instead of going back.
        if (!isEdit){
            btnSubmit.text = "Next >"

        }else {
            btnSubmit.text = "Submit"
        }
        getMasters()
    }

    fun getMasters() {
        // The occupation dropdown is filled through DataUtils with an AppConfig constant, outside
        // the coroutine, so the profile fetch does not wait on it.
        DataUtils.loadItemsToSpinnerSelectWith(requireActivity(), spOccupation, AppConfig.MASTER_OCCUPATION)

        // Each SpinnerMaster pairs a dropdown with the number sent as the table of its
        // RequestMaster.
        val masterArray = arrayListOf(SpinnerMaster(spEducation, 6), SpinnerMaster(spGeographicalArea, 15))
        ProgressUtil.showProgress(requireContext())
        // The masters are fetched one after another in this coroutine. The profile is fetched only
        // after they finish, so the saved values can be selected among the loaded items.
        // A request that cannot reach the server counts as a failed response, and the coroutine
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            masterArray.forEach {
                val requestMaster = RequestMaster(it.table)
                val api = ApiService.getInstance().create(AppInterface::class.java)
                // Only IOException is caught; any other exception thrown by the call is not
                // handled here.
                val response = try { api.getMaster(requestMaster) } catch (e: IOException) { null }
                if (response != null && response.isSuccessful) {
                    // A status other than "1" leaves that dropdown unfilled, and the loop goes on
                    // to the next table.
                    if (response.body()?.status == "1") {
                        if (getActivity() != null)
                            // The data!! throws if a successful response carries no data list.
                            DataUtils.loadMasterToSpinnerSelectWith(
                                requireActivity(),
                                it.sp,
                                response.body()?.data!!
                            )
                    }
                }
            }
            // The progress indicator closes after both tables, whether or not either load
            // succeeded.
            ProgressUtil.closeProgressbar()
            // A profile id of "-1" means there is no saved profile to prefill, so no request is
            // made.
            if (profileId != "-1") getMyProfile()
        }
    }

    fun validate(): Boolean {
        // The list always holds at least five fields, so the loop below always sets isValid and
        // never returns the initial false unchecked.
        var isValid = false
        var message = ""
        val validatorList = ArrayList<ValidationField>()

        val spinnerList = arrayListOf(spEducation, spOccupation)

        validatorList.add(Validationutil.validateEditTextEmptyString(edtCompanyName, "Please enter the Company/Business name"))
        validatorList.add(Validationutil.validateEditTextEmptyString(edtDesignation, "Please enter the designation"))
        validatorList.add(Validationutil.validateEditTextEmptyString(edtPlace, "Please enter the working place"))

        // A currency format is required only when an income is typed: with income "500000" and
        // currency blank, this field fails with its message.
        if (edtAnnualIncome.text.toString() != "") validatorList.add(Validationutil.validateEditTextEmptyString(edtCurrencyFormat, "Please enter currency format"))

        // Both dropdowns share one message, so the user is not told which one is unset.
        spinnerList.forEach { validatorList.add(Validationutil.validateSpinnerIsEmpty(it, "Please choose all required fields in dropdown")) }

        // Stop at the first failed field and keep its message
        for (field in validatorList) {
            // Fields are checked in the order added: if the company name is filled but the
            // designation is blank, the loop stops at the designation and returns its message.
            if (field.validation) {
                isValid = field.validation
            } else {
                isValid = field.validation
                message = field.errorString
                break
            }
        }

        // Only the first failing field's message is shown, even if several fields fail.
        if (!isValid) Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

        return isValid
    }

    fun getMyProfile() {
        val request = RequestMyProfile(profileId)

        ProgressUtil.showProgress(requireContext())
        ApiService.getInstance().create(AppInterface::class.java).getMyProfile(request).enqueue(object : Callback<ResponseVasaviProfile> {
            override fun onResponse(call: Call<ResponseVasaviProfile>, response: Response<ResponseVasaviProfile>) {
                if (response.isSuccessful) {
                    if (response.body()?.status == "1") {
                        // Only the first entry of the returned data is used to fill the form.
                        val data = response.body()?.data?.get(0)

                        // A null field is shown empty, and the fields after it are still
                        // filled.
                        try {
                            DataUtils.populateToMasterSpinner(data?.education ?: "", spEducation)
                            DataUtils.populateToMasterSpinner(data?.occupation ?: "", spOccupation)
                            DataUtils.populateToMasterSpinner(data?.workingGeographicalArea ?: "", spGeographicalArea)
                            DataUtils.populateEditText(data?.educationInBrief ?: "", edtEducationBrief)
                            DataUtils.populateEditText(data?.companyName ?: "", edtCompanyName)
                            DataUtils.populateEditText(data?.designation ?: "", edtDesignation)
                            DataUtils.populateEditText(data?.workingPlace ?: "", edtPlace)
                            DataUtils.populateEditText(data?.currencyFormat ?: "", edtCurrencyFormat)
                            DataUtils.populateEditText(data?.annualIncome ?: "", edtAnnualIncome)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The indicator closes for any response, including a non-success status.
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseVasaviProfile>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }

    fun updateEducationOccupation() {
        // Dropdown values are read through DataUtils; income and currency are sent as typed, so
        // both may be empty strings.
        val request = RequestUpdateEducation(
            id = profileId,
            education = DataUtils.getDataFromSpinnerSelectWith(spEducation),
            education_in_brief = edtEducationBrief.text.toString(),
            occupation = DataUtils.getDataFromSpinnerSelectWith(spOccupation),
            company_name = edtCompanyName.text.toString(),
            designation = edtDesignation.text.toString(),
            working_place = edtPlace.text.toString(),
            working_geographical_area = DataUtils.getDataFromSpinnerSelectWith(spGeographicalArea),
            annual_income = edtAnnualIncome.text.toString(),
            currency_format = edtCurrencyFormat.text.toString()
        )

        ProgressUtil.showProgress(requireContext())
        val api = ApiService.getInstance().create(AppInterface::class.java)
        api.updateEducation(request).enqueue(object : Callback<ResponseEmpty> {
            override fun onResponse(call: Call<ResponseEmpty>, response: Response<ResponseEmpty>) {
                // The activity check matters because the callback can arrive after the fragment
                // has left its activity, and requireContext would then throw.
                if (response.isSuccessful && activity != null) {
                    if (response.body()?.status == "1") {
                        if (!isEdit){
                            ProgressUtil.closeProgressbar()
                            Toast.makeText(requireContext(), "Education & Occupation - Successfully saved", Toast.LENGTH_SHORT).show()
                            (activity as ProfileCreationScreen).selectTab(3)
                        }else{
                            ProgressUtil.closeProgressbar()
                            Toast.makeText(requireContext(), "Education & Occupation - Successfully saved", Toast.LENGTH_SHORT).show()
                            activity?.onBackPressed()
                        }
                    }
                }
                // This close covers an unsuccessful response, a missing activity and a status
                // other than "1".
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                // A network failure only closes the indicator; the user sees no message and the
                // form keeps its input.
                ProgressUtil.closeProgressbar()
            }
        })
    }

    companion object {
        /**
         * These values are kept in the arguments Bundle, so a recreated fragment still has them.
         */
        fun newInstance(isEdit:Boolean,profileId:String,profileStatus: String) =
            EducationOccupation().apply {
                // The Bundle is set before the puts, since requireArguments throws while arguments
                // is null.
                arguments = Bundle()
                requireArguments().putBoolean("is_edit", isEdit)
                requireArguments().putString("profile_id", profileId)
                requireArguments().putString("profile_status", profileStatus)
            }
    }
}
