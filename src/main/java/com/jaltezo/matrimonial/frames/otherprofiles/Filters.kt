/*
 * Collects search criteria for other profiles, checks them, and opens a profile list built from
 * them. onViewCreated binds the views, fills the spinners and wires the button. Five spinners are
 * filled at once from local or generated values. Four more wait on server master tables, fetched
 * in a coroutine tied to the view's lifecycle. Pressing the button runs validate, and only on
 * success applyFilter, which reads every field into a RequestSearchFilters and swaps in
 * OtherProfilesList.
 */
package com.jaltezo.matrimonial.frames.otherprofiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.jaltezo.matrimonial.BasicActivity
import com.jaltezo.matrimonial.R
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.model.SpinnerMaster
import com.jaltezo.matrimonial.model.ValidationField
import com.jaltezo.matrimonial.pojo.request.RequestMaster
import com.jaltezo.matrimonial.pojo.request.RequestSearchFilters
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.DataUtils
import com.jaltezo.matrimonial.utils.FragmentHelperUtils
import com.jaltezo.matrimonial.utils.Validationutil
import com.jaltezo.matrimonial.utils.ValueGenerationUtil

import androidx.lifecycle.lifecycleScope
import java.io.IOException
import kotlinx.coroutines.launch

class Filters : Fragment() {


    /**
     * These lateinit fields are set only in initView, so touching any of them before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var spResidingPlace: Spinner
    private lateinit var spWorkingPlace: Spinner
    private lateinit var edtAgebandFrom: EditText
    private lateinit var edtAgebandTo: EditText
    private lateinit var spHeightbandFrom: Spinner
    private lateinit var spHeightbandTo: Spinner
    private lateinit var spEducation: Spinner
    private lateinit var spProfession: Spinner
    private lateinit var spNakshatra: Spinner
    private lateinit var spMaritalStatus: Spinner
    private lateinit var spProfileCreatedby: Spinner
    private lateinit var btnApplyFilter: AppCompatButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run before initValues, because getMasters reads the spinner fields it
        // assigns.
        initView(view)
        initValues()

        btnApplyFilter.setOnClickListener({

            // validate shows its own toast on failure, so a failed check simply leaves the screen
            // as it is.
            if (validate())
            {
                applyFilter()
            }
        })
    }


    fun initView(v: View) {
        spResidingPlace=v.findViewById(R.id.sp_residing_place)
        spWorkingPlace=v.findViewById(R.id.sp_working_place)
        edtAgebandFrom=v.findViewById(R.id.edt_ageband_from)
        edtAgebandTo=v.findViewById(R.id.edt_ageband_to)
        spHeightbandFrom=v.findViewById(R.id.sp_height_band_from)
        spHeightbandTo=v.findViewById(R.id.sp_height_band_to)
        spEducation=v.findViewById(R.id.sp_education)
        spProfession=v.findViewById(R.id.sp_profession)
        spNakshatra=v.findViewById(R.id.sp_nakshatra)
        spMaritalStatus=v.findViewById(R.id.sp_marital_status)
        spProfileCreatedby=v.findViewById(R.id.sp_profile_posted)
        btnApplyFilter=v.findViewById(R.id.btn_apply_filter)


    }

    fun initValues() {
        getMasters()

    }

    /**
     * The two height spinners each get the list from a separate generateHeight call, so they share
     * no adapter data.
     */
    fun getMasters() {

        DataUtils.loadItemsToSpinnerWithSelect(requireActivity(),spProfession,AppConfig.MASTER_OCCUPATION)
        DataUtils.loadItemsToSpinnerWithSelect(requireActivity(),spMaritalStatus,AppConfig.MASTER_MARITAL_STATUS)
        DataUtils.loadDaysFilterMasterToSpinnerWithSelect(requireActivity(),spProfileCreatedby, ValueGenerationUtil.generateDaysfilter())
        DataUtils.loadHeightMasterToSpinnerWithSelect(requireActivity(),spHeightbandFrom, ValueGenerationUtil.generateHeight())
        DataUtils.loadHeightMasterToSpinnerWithSelect(requireActivity(),spHeightbandTo, ValueGenerationUtil.generateHeight())
        // Spinners filled from server master tables, with the table id of each
        val masters= arrayListOf(
            SpinnerMaster(spResidingPlace,15),
            SpinnerMaster(spWorkingPlace,15),
            SpinnerMaster(spEducation,6),
            SpinnerMaster(spNakshatra,1)
        )
        // The masters are fetched one after another in this loop, so each spinner fills only after
        // the requests before it have answered.
        // A request that cannot reach the server counts as a failed response, and the coroutine
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
                for (master in masters)
                {

                    val request = RequestMaster(master.table)
                    // A new service proxy is created on each pass of the loop, one per master
                    // table.
                    val appInterface=ApiService.getInstance().create(AppInterface::class.java)
                    // Only IOException is turned into null here; any other exception thrown by
                    // getMaster is not caught in this block.
                    val response=try { appInterface.getMaster(request) } catch (e: IOException) { null }
                    if (response != null && response.isSuccessful)
                    {
                        var responseMaster=response.body()
                        // If the body is null, the safe call yields null, and Kotlin's nullable
                        // equals returns false against "1", so the spinner is left unfilled.
                        if (responseMaster?.status.equals("1"))
                        {
                            // The fragment may have detached while the request was pending, and
                            // requireActivity would then throw, so the spinner is filled only
                            // while an activity is attached.
                            if (getActivity()!=null)
                                // A response with status "1" but null data throws a
                                // NullPointerException at the !! here.
                                DataUtils.loadMasterToSpinnerWithSelect(requireActivity(),master.sp,response.body()?.data!!)

                        }
                    }

                }
        }

    }

    /**
     * The order in which checks are added decides which message the user sees, because only the
     * first failing entry is reported.
     */
    fun validate():Boolean{
        var validationList = ArrayList<ValidationField>()

        validationList.add(Validationutil.validateSpinnerIsEmpty(spHeightbandFrom,"Please choose height from"))
        validationList.add(Validationutil.validateSpinnerIsEmpty(spHeightbandTo,"Please choose height to"))
        validationList.add(Validationutil.validateEditTextEmptyString(edtAgebandFrom, "Please enter age from"))
        validationList.add(Validationutil.validateEditTextEmptyString(edtAgebandTo, "Please enter age to"))

        // The numeric age checks are added only for non-empty fields, so an empty age box reports
        // just its "Please enter" message.
        if (!edtAgebandFrom.text.toString().isEmpty())
        {
            validationList.add(
            Validationutil.validateAgeField(edtAgebandFrom))
        }
        if (!edtAgebandTo.text.toString().isEmpty())
        {
            validationList.add(Validationutil.validateAgeField(edtAgebandTo))
        }
        // The from-to comparison needs both ages present, so it is added only when neither box is
        // empty.
        if (!edtAgebandFrom.text.toString().isEmpty())
        {
            if (!edtAgebandTo.text.toString().isEmpty())
            {
                validationList.add(Validationutil.validateEditTextFromToNumber(edtAgebandFrom,edtAgebandTo,"Please enter age from low to high value band"))
            }
        }
        // An empty string from the spinner means no value is chosen, and the height band
        // comparison then runs only when both ends have one.
        if (DataUtils.getDataFromSpinnerWithSelect(spHeightbandFrom)!="")
        {
            if (DataUtils.getDataFromSpinnerWithSelect(spHeightbandTo)!="")
            {
                validationList.add(
                Validationutil.validateFromToSpinnerHeight(spHeightbandFrom,spHeightbandTo,"Please enter the height band from low to high value"))
            }
        }

        // The list always holds at least the four checks above, so the loop, not this initial
        // value, decides the result.
        var isValidAll=validationList.size==0
        var strError=""
        // For example, with results [pass, pass, fail A, fail B] the loop sets true twice, then
        // stops at A, so only A's message is shown and false is returned.
        for (field in validationList)
        {
            if (!field.validation)
            {
                strError= field.errorString
                isValidAll=false
                break
            } else
                isValidAll=true
        }

        if (!isValidAll)
        {
            Toast.makeText(getActivity(),strError,Toast.LENGTH_SHORT).show()
        }
        return isValidAll
    }
    fun applyFilter()
    {
        // The host activity must be a BasicActivity, or this cast throws ClassCastException.
        val loginId=(getActivity() as BasicActivity).getStringPreference(AppConfig.SELECTED_PROFILE_ID)
        //Residing
        val selectedResidingId = DataUtils.getDataFromSpinnerWithSelect(spResidingPlace)
        //workplace
        val workingPlace = DataUtils.getDataFromSpinnerWithSelect(spWorkingPlace)
        //agefrom
       val ageFrom=edtAgebandFrom.text.toString()
        //ageTo
        val ageTo = edtAgebandTo.text.toString()
        //heightfrom
        val heightFrom = DataUtils.getDataFromSpinnerWithSelect(spHeightbandFrom)
        //height to
        val heightTo = DataUtils.getDataFromSpinnerWithSelect(spHeightbandTo)

        //education
        val education = DataUtils.getDataFromSpinnerWithSelect(spEducation)
        //profession
        val profession = DataUtils.getDataFromSpinnerWithSelect(spProfession)
        //nakshatra
        val nakshatra = DataUtils.getDataFromSpinnerWithSelect(spNakshatra)
        //marital status
        val maritalStatus = DataUtils.getDataFromSpinnerWithSelect(spMaritalStatus)
        //profile_posted
        val profilePosted = DataUtils.getDataFromSpinnerWithSelect(spProfileCreatedby)


              // Optional spinners with no selection pass an empty string, and the age fields pass
              // their raw text, already checked by validate.
              var filters = RequestSearchFilters(id =loginId , residing_place =selectedResidingId,
                working_place = workingPlace, age_from = ageFrom, age_to = ageTo,
                height_from = heightFrom, height_to = heightTo, education = education, profession = profession,
                star = nakshatra, martial_status = maritalStatus, profile_created_by = profilePosted)
        // The list fragment replaces whatever is in frm_profiles_container, which must exist in
        // the host activity's layout.
        FragmentHelperUtils.loadFragment(requireActivity(),R.id.frm_profiles_container,OtherProfilesList.newInstance(filters))



    }

}
