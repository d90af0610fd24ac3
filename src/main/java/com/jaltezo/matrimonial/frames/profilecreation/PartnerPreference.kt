/*
 * Collects a user's partner preferences during profile creation or editing and saves them to the
 * server. onViewCreated binds the views, sets the button label and calls getMasters. getMasters
 * fills the height and occupation spinners from local lists, then loads two server tables in a
 * coroutine, and only after that calls getMyProfile to show a saved preference. Submit runs
 * validate, and only if it passes does updatePartnerPreference send the form. A successful save
 * either moves the hosting ProfileCreationScreen to tab 5 or goes back, depending on the is_edit
 * argument.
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
import com.jaltezo.matrimonial.pojo.request.RequestUpdatePartnerPreference
import com.jaltezo.matrimonial.pojo.request.RequestMaster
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

class PartnerPreference : Fragment() {

    private lateinit var btnSubmit: AppCompatButton
    private lateinit var spResidentialStatus: Spinner
    private lateinit var edtAgebandFrom: EditText
    private lateinit var edtAgebandTo: EditText
    private lateinit var spHeightbandFrom: Spinner
    private lateinit var spHeightbandTo: Spinner
    private lateinit var spOccupation: Spinner
    private lateinit var spLookingFor: Spinner
    private lateinit var edtExpectation: EditText
    /**
     * These getters read the arguments on every access, so they need the bundle built by
     * newInstance. requireArguments throws if there are no arguments, and the !! on the two
     * strings throws if a key is missing.
     */
    private val isEdit: Boolean get() = requireArguments().getBoolean("is_edit")
    val profileId: String get() = requireArguments().getString("profile_id")!!
    private val profileStatus: String get() = requireArguments().getString("profile_status")!!

    companion object {
        /**
         * Creates the screen. A profileId of "-1" means there is no saved preference to load.
         * isEdit picks the button label and what happens after a successful save. All three are
         * kept in the arguments, so a fragment the system recreates still has them.
         */
        fun newInstance(isEdit: Boolean, profileId: String, profileStatus: String): PartnerPreference {
            val args = Bundle()
            val fragment = PartnerPreference()
            // The bundle is attached before it is filled, but it is the same object, so the later
            // puts still land in the fragment's arguments.
            fragment.arguments = args
            args.putBoolean("is_edit", isEdit)
            args.putString("profile_id", profileId)
            args.putString("profile_status", profileStatus)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_partner_preference, container, false)
    }

    /**
     * Order matters here. btnSubmit is bound before initializeValues sets its text, and initView
     * binds the spinners before getMasters fills them. Any lateinit field read earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnSubmit = view.findViewById(R.id.btn_submit_partner_preference)
        initView(view)
        attachListeners()
        initializeValues()
        btnSubmit.setOnClickListener {
            // The request is sent only when validate returns true. A failing rule shows its own
            // toast inside validate.
            if (validate())
                updatePartnerPreference()
        }
    }

    fun initView(v: View) {
        spLookingFor = v.findViewById(R.id.sp_looking_for)
        edtAgebandFrom = v.findViewById(R.id.edt_ageband_from)
        edtAgebandTo = v.findViewById(R.id.edt_ageband_to)
        spHeightbandFrom = v.findViewById(R.id.sp_height_band_from)
        spHeightbandTo = v.findViewById(R.id.sp_height_band_to)
        spOccupation = v.findViewById(R.id.sp_occupation)
        spResidentialStatus = v.findViewById(R.id.sp_residential_status)
        edtExpectation = v.findViewById(R.id.edt_expectation)
    }

    /**
     * The label shows whether the save ends this step in a new profile (Next) or ends an edit
     * (Submit).
     */
    fun initializeValues() {
        if (!isEdit) {
            btnSubmit.text = "Next >"
        } else {
            btnSubmit.text = "Submit"
        }
        getMasters()
    }

    /**
     * Builds a list of ValidationField results and reports only the first one that fails. A form
     * with both age fields and both height spinners empty adds no rules and passes.
     */
    fun validate(): Boolean {
        val collectionValidationFields = mutableListOf<ValidationField>()
        // Age rules start only from the From field. A To value with an empty From adds no check,
        // and updatePartnerPreference then sends an empty ageBand.
        if (edtAgebandFrom.text.toString().isNotEmpty()) {
            collectionValidationFields.add(Validationutil.validateAgeField(edtAgebandFrom))
            collectionValidationFields.add(
                Validationutil.validateEditTextEmptyString(
                    edtAgebandTo,
                    "Please enter age band To field"
                )
            )
            collectionValidationFields.add(Validationutil.validateAgeField(edtAgebandTo))
        }

        // The ordering check needs both ends present. For example, From 30 and To 25 adds a rule
        // whose message asks for the band from low to high.
        if (edtAgebandFrom.text.toString().isNotEmpty()) {
            if (edtAgebandTo.text.toString().isNotEmpty()) {
                collectionValidationFields.add(
                    Validationutil.validateEditTextFromToNumber(
                        edtAgebandFrom,
                        edtAgebandTo,
                        "Please enter age from low to high value band"
                    )
                )
            }
        }
        val heightFromValue =
            DataUtils.getDataFromSpinnerSelectWith(spHeightbandFrom)
        // An empty value from either height spinner skips the ordering check, so only a fully
        // chosen band is compared.
        if (heightFromValue != "") {
            val heightToValue =
                DataUtils.getDataFromSpinnerSelectWith(spHeightbandTo)
            if (heightToValue != "") {
                collectionValidationFields.add(
                    Validationutil.validateFromToSpinnerHeight(
                        spHeightbandFrom,
                        spHeightbandTo,
                        "Please enter the height band from low to high value"
                    )
                )
            }
        }

        var isValid = true
        var errMessage = ""
        // Every validator has already run while the list was built. Rules are checked in the order
        // they were added, and the loop stops at the first failure. With From 20 and To empty, the
        // To-empty message is shown before any ordering rule.
        for (index in collectionValidationFields.indices) {
            val data: ValidationField = collectionValidationFields[index]
            if (!data.validation) {
                isValid = false
                errMessage = data.errorString
                break
            }
        }
        if (!isValid) {
            Toast.makeText(activity, errMessage, Toast.LENGTH_SHORT).show()
        }
        return isValid
    }


    /**
     * The local lists are loaded at once, before the progress dialog opens. The two server tables
     * follow inside the coroutine.
     */
    fun getMasters() {
        // Both height spinners get their own freshly generated list, so From and To offer the same
        // choices.
        DataUtils.loadHeightMasterToSpinnerWithSelect(
            requireActivity(), spHeightbandFrom, ValueGenerationUtil.generateHeight()
        )
        DataUtils.loadHeightMasterToSpinnerWithSelect(
            requireActivity(), spHeightbandTo, ValueGenerationUtil.generateHeight()
        )

        DataUtils.loadItemsToSpinnerSelectWith(
            requireActivity(),
            spOccupation,
            AppConfig.MASTER_OCCUPATION
        )

        ProgressUtil.showProgress(requireContext())
        // Server master tables: 11 = looking for, 12 = residential status
        val collectionMaster = arrayListOf<SpinnerMaster>(
            SpinnerMaster(spLookingFor, 11),
            SpinnerMaster(spResidentialStatus, 12)
        )

        // The tables are fetched one after another on the main dispatcher. The progress dialog
        // opened above is closed once, after the whole loop.
        // A request that cannot reach the server counts as a failed response, and the coroutine
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            for (index in collectionMaster.indices) {
                val data = collectionMaster[index]
                val requestMaster = RequestMaster(data.table)
                val apiService = ApiService.getInstance().create(AppInterface::class.java)
                // Only an IOException is turned into null here, and that table is then skipped.
                val response = try { apiService.getMaster(requestMaster) } catch (e: IOException) { null }
                // A failed HTTP status or a body status other than "1" leaves that spinner
                // unfilled with no message, and the loop moves on to the next table.
                if (response != null && response.isSuccessful) {
                    if (response.body()?.status.equals("1")) {
                        // The fragment may have been detached while the request was suspended, so
                        // the spinner is filled only while an activity is still attached.
                        if (activity != null) {
                            DataUtils.loadMasterToSpinnerSelectWith(
                                requireActivity(),
                                data.sp,
                                response.body()?.data!!
                            )
                        }
                    }
                }
            }
            ProgressUtil.closeProgressbar()

            // The saved profile is fetched only after the server tables are loaded, so the
            // spinners already hold the entries that getMyProfile selects. getMyProfile opens its
            // own progress dialog after this one has closed.
            if (profileId != "-1") {
                getMyProfile()
            }

        }
    }

    fun attachListeners() {
    }

    /**
     * Fetches the saved profile with an enqueued Retrofit call and pushes each stored value into
     * its view. The callback runs after the request finishes, not in order with the caller.
     */
    fun getMyProfile() {
        val request = RequestMyProfile(profileId)

        ProgressUtil.showProgress(requireContext())
        val apiService = ApiService.getInstance().create(AppInterface::class.java)
        apiService.getMyProfile(request)
            .enqueue(object : Callback<ResponseVasaviProfile> {
                override fun onResponse(
                    call: Call<ResponseVasaviProfile>,
                    response: Response<ResponseVasaviProfile>
                ) {
                    if (response.isSuccessful) {
                        if (response.body()?.status == "1") {
                            // A missing field is shown empty. A band without a "-" throws inside
                            // this block; the exception is only printed, and the fields after it
                            // are left unfilled.
                            try {
                                // Only the first element of the returned data list is used.
                                val data = response.body()?.data?.get(0)

                                DataUtils.populateToMasterSpinner(
                                    data!!.lookingFor ?: "",
                                    spLookingFor
                                )

                                if ((data.ageBand != null) && data.ageBand.isNotEmpty()) {
                                    // A stored band such as "25 - 30" splits into "25 " and " 30",
                                    // and trim turns those into "25" and "30". This is the same
                                    // form updatePartnerPreference writes.
                                    val divideAgeFromTo = data.ageBand.split("-")
                                    DataUtils.populateEditText(divideAgeFromTo[0].trim(), edtAgebandFrom)
                                    DataUtils.populateEditText(divideAgeFromTo[1].trim(), edtAgebandTo)
                                }

                                if ((data.heightBand != null) && data.heightBand.isNotEmpty()) {
                                    // The height band is split the same way, and each half is
                                    // selected in its spinner by value.
                                    val divideHeightFromTo = data.heightBand.split("-")
                                    DataUtils.populateToMasterSpinner(
                                        divideHeightFromTo[0].trim(),
                                        spHeightbandFrom
                                    )
                                    DataUtils.populateToMasterSpinner(
                                        divideHeightFromTo[1].trim(),
                                        spHeightbandTo
                                    )
                                }

                                DataUtils.populateToMasterSpinner(
                                    data.partnerOccupation ?: "",
                                    spOccupation
                                )

                                DataUtils.populateToMasterSpinner(
                                    data.residentialStatus ?: "",
                                    spResidentialStatus
                                )

                                DataUtils.populateEditText(data.expectation ?: "", edtExpectation)

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The dialog is closed in the success branch, the error branch and
                        // onFailure, so every outcome closes it.
                        ProgressUtil.closeProgressbar()
                    } else {
                        ProgressUtil.closeProgressbar()
                    }
                }

                override fun onFailure(call: Call<ResponseVasaviProfile>, t: Throwable) {
                    ProgressUtil.closeProgressbar()
                }
            })
    }

    /**
     * Reads the form into a RequestUpdatePartnerPreference and sends it. profileId is passed as it
     * stands, including "-1".
     */
    fun updatePartnerPreference() {
        var ageBand = ""
        if (edtAgebandFrom.text.toString().isNotEmpty() && edtAgebandTo.text.toString()
                .isNotEmpty()
        ) {
            // With From 25 and To 30 this builds "25 - 30". If either field is empty, ageBand
            // stays "".
            ageBand = "${edtAgebandFrom.text} - ${edtAgebandTo.text}"
        }

        // Unlike ageBand, this is built with no check for a selection, so its form for an empty
        // spinner depends on what getHeightValue returns.
        val heightBand = "${DataUtils.getHeightValue(spHeightbandFrom)} - ${
            DataUtils.getHeightValue(spHeightbandTo)
        }"
        val lookingFor = DataUtils.getDataFromSpinnerSelectWith(spLookingFor)
        val occupation = DataUtils.getDataFromSpinnerSelectWith(spOccupation)
        val residentialStatus = DataUtils.getDataFromSpinnerSelectWith(spResidentialStatus)
        // The expectation text is sent as typed, and an empty field sends "".
        val expectation = edtExpectation.text.toString()

        val request = RequestUpdatePartnerPreference(
            profileId,
            lookingFor,
            ageBand,
            heightBand,
            occupation,
            residentialStatus,
            expectation
        )

        ProgressUtil.showProgress(requireContext())
        val apiService = ApiService.getInstance().create(AppInterface::class.java)
        apiService.updatePartnerPreference(request)
            .enqueue(object : Callback<ResponseEmpty> {
                override fun onResponse(
                    call: Call<ResponseEmpty>,
                    response: Response<ResponseEmpty>
                ) {
                    // If the fragment has lost its activity by the time the response arrives, only
                    // the dialog is closed.
                    if (response.isSuccessful && activity != null) {
                        if (response.body()?.status == "1") {

                            // A new profile moves on to the next step. This cast throws a
                            // ClassCastException if the fragment is hosted by any activity other
                            // than ProfileCreationScreen.
                            if (!isEdit) {
                                ProgressUtil.closeProgressbar()
                                Toast.makeText(
                                    requireContext(),
                                    "Partner preference - Successfully saved",
                                    Toast.LENGTH_SHORT
                                ).show()

                                (activity as ProfileCreationScreen).selectTab(5)
                            } else {
                                ProgressUtil.closeProgressbar()
                                Toast.makeText(
                                    requireContext(),
                                    "Partner preference - Successfully saved",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // In edit mode, a successful save returns to the previous screen
                                // instead of switching tabs.
                                activity?.onBackPressed()
                            }
                        }
                        // This also handles a body status other than "1": the dialog closes, no
                        // message is shown and the screen stays as it was.
                        ProgressUtil.closeProgressbar()
                    } else {
                        ProgressUtil.closeProgressbar()
                    }
                }

                // A network failure closes the dialog without any message, and the form keeps what
                // the user entered.
                override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                    ProgressUtil.closeProgressbar()
                }
            })
    }
}
