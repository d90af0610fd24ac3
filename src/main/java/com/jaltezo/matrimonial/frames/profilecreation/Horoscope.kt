/*
 * Collects a profile's horoscope details (gothram, star, pada, rashi and whether a horoscope match
 * is required) and saves them to the server. When the view is created, it binds the views and
 * fills the pada and match spinners locally. It then fetches the star and rashi lists in a
 * coroutine and, only after both fetches end, loads the saved profile so its values can be
 * preselected in those spinners. Submit runs validate() and then updateHoroscope(). On success the
 * creation flow moves to the host's next tab, and the edit flow goes back.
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
import com.jaltezo.matrimonial.pojo.request.RequestMaster
import com.jaltezo.matrimonial.pojo.request.RequestMyProfile
import com.jaltezo.matrimonial.pojo.request.RequestUpdateHoroscope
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

class Horoscope : Fragment() {

    companion object {
        /**
         * The keys written here must match the ones the getters below read. A profileId of "-1"
         * makes getMasters skip loading a saved profile.
         */
        fun newInstance(isEdit: Boolean, profileId: String, profileStatus: String) =
            Horoscope().apply {
                // isEdit, profileId and profileStatus live in the Bundle, so a fragment the
                // system recreates still has them.
                arguments = Bundle().apply {
                    putBoolean("is_edit", isEdit)
                    putString("profile_id", profileId)
                    putString("profile_status", profileStatus)
                }
            }
    }

    private lateinit var spPada: Spinner
    private lateinit var spRashi: Spinner
    private lateinit var spStar: Spinner
    private lateinit var spHoroscopeMatchRequired: Spinner
    private lateinit var btnSubmit: AppCompatButton
    private lateinit var edtGothram: EditText
    /**
     * These getters read the arguments Bundle on every access, so they throw if the fragment was
     * created without arguments.
     */
    private val isEdit: Boolean get() = requireArguments().getBoolean("is_edit")
    private val profileStatus: String? get() = requireArguments().getString("profile_status")
    /**
     * profileId is read with !!, so a Bundle without "profile_id" throws the first time it is
     * used, for example when the master load finishes.
     */
    val profileId: String get() = requireArguments().getString("profile_id")!!
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_horoscope, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The button must be bound before initializeValues(), because that method sets the
        // button's text.
        btnSubmit = view.findViewById(R.id.btn_submit_horoscope)
        initView(view)
        initializeValues()


        // The update request is sent only when every field passes validation; otherwise validate()
        // has already shown a toast.
        btnSubmit.setOnClickListener {
            if(validate()){
                updateHoroscope()
            }
        }
    }

    fun initView(v: View) {
        edtGothram = v.findViewById(R.id.edt_gothram)
        spStar = v.findViewById(R.id.sp_star)
        spPada = v.findViewById(R.id.sp_pada)
        spRashi = v.findViewById(R.id.sp_rashi)
        spHoroscopeMatchRequired = v.findViewById(R.id.sp_horoscope_match)
    }

    fun initializeValues() {
        // The label matches the flow: on success, creation advances to the next tab ("Next >") and
        // edit closes the screen ("Submit").
        if (!isEdit) {
            btnSubmit.text = "Next >"
        } else {
            btnSubmit.text = "Submit"
        }
        getMasters()
    }

    fun getMasters() {
        // Pada choices are the numbers produced by generateNumbers(1, 4) and need no server call.
        DataUtils.loadItemsToSpinnerSelectWith(
            requireActivity(), spPada,
            ValueGenerationUtil.generateNumbers(1, 4)
        )

        DataUtils.loadItemsToSpinnerSelectWith(
            requireActivity(), spHoroscopeMatchRequired,
            AppConfig.MASTER_DECISION_LIST
        )
        // Master tables: 1 = star, 2 = rashi
        var spinnerList = arrayListOf<SpinnerMaster>(
            SpinnerMaster(spStar, 1),
            SpinnerMaster(spRashi, 2)
        )
        // A single progress dialog covers both master requests and is closed after the loop,
        // whether or not either request succeeded.
        ProgressUtil.showProgress(requireContext())
        // A request that cannot reach the server counts as a failed response, and the coroutine
        // ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // The requests run one after another, star then rashi. A failed call, an error
            // response or a status other than "1" leaves that spinner unfilled, and the loop moves
            // on to the next table.
            spinnerList.forEach { master ->
                val requestMaster = RequestMaster(master.table)
                val response = try {
                    ApiService.getInstance().create(AppInterface::class.java).getMaster(requestMaster)
                } catch (e: IOException) { null }
                if (response != null && response.isSuccessful) {
                    response.body()?.let { body ->
                        if (body.status == "1" && activity != null) {
                            DataUtils.loadMasterToSpinnerSelectWith(
                                requireActivity(),
                                master.sp,
                                body.data!!
                            )
                        }
                    }
                }

            }
            ProgressUtil.closeProgressbar()
            // Saved values are loaded only after both master lists have been tried, so
            // getMyProfile can select items that now exist in the spinners.
            if (profileId != "-1") {
                getMyProfile()
            }
        }


    }

    fun updateHoroscope() {
        val gothram = edtGothram.text.toString()
        // Each spinner value is whatever getDataFromSpinnerSelectWith returns for the current
        // selection; validate() has already required a selection in every spinner.
        val star: String = DataUtils.getDataFromSpinnerSelectWith(spStar)
        val pada: String = DataUtils.getDataFromSpinnerSelectWith(spPada)
        val rashi: String = DataUtils.getDataFromSpinnerSelectWith(spRashi)
        val horoscopeMatchRequired: String =
            DataUtils.getDataFromSpinnerSelectWith(spHoroscopeMatchRequired)

        val requestUpdateHoroscope =
            RequestUpdateHoroscope(profileId, gothram, star, pada, rashi, horoscopeMatchRequired)

        // This progress dialog is closed in both onResponse and onFailure.
        ProgressUtil.showProgress(requireContext())
        val apiInterface = ApiService.getInstance().create(AppInterface::class.java)
        val call = apiInterface.updateHoroscope(requestUpdateHoroscope)
        call.enqueue(object : Callback<ResponseEmpty> {
            override fun onResponse(
                call: Call<ResponseEmpty>,
                response: Response<ResponseEmpty>
            ) {
                ProgressUtil.closeProgressbar()
                // Nothing runs if the fragment has no activity, because requireContext() would
                // throw. A response whose status is not "1" only closes the progress dialog and
                // shows no message.
                if (response.isSuccessful && activity != null) {
                    if (response.body()?.status == "1") {
                        // In the creation flow the host is cast to ProfileCreationScreen, so this
                        // fragment must be hosted by that activity when isEdit is false.
                        if (!isEdit) {
                            ProgressUtil.closeProgressbar()

                            Toast.makeText(
                                requireContext(),
                                "Horoscope - Successfully saved",
                                Toast.LENGTH_SHORT
                            ).show()
                            (activity as ProfileCreationScreen).selectTab(2)
                        } else {
                            ProgressUtil.closeProgressbar()

                            Toast.makeText(
                                requireContext(),
                                "Horoscope - Successfully saved",
                                Toast.LENGTH_SHORT
                            ).show()
                            // In the edit flow, success returns to the previous screen instead of
                            // switching tabs.
                            activity?.onBackPressed()
                        }
                    }
                }
            }

            // On a network failure the entered values stay in the form, and the user can submit
            // again.
            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                ProgressUtil.closeProgressbar()
                activity?.let { Toast.makeText(it, R.string.no_connection, Toast.LENGTH_SHORT).show() }
            }
        })

    }

    fun validate(): Boolean {
        val validationList: ArrayList<ValidationField> = ArrayList()
        val spinnerList = arrayListOf(
            spStar, spPada, spRashi,
            spHoroscopeMatchRequired
        )
        validationList.add(
            Validationutil.validateEditTextEmptyString(
                edtGothram,
                "Please enter the Gothram"
            )
        )

        // map is used only for its side effect. Each of the four spinners adds one check, and all
        // four share the same message.
        spinnerList.map {
            validationList.add(
                Validationutil.validateSpinnerIsEmpty(
                    it,
                    "Please choose all fields in dropdown"
                )
            )
        }
        // The list always holds five checks, so the loop always sets isValid. For example, if
        // gothram is filled but star is unselected, the first check sets isValid to true and the
        // second sets it back to false, records "Please choose all fields in dropdown" and stops
        // the loop.
        var isValid: Boolean = false
        var errorMsg = ""

        // isValid ends true only when every check passed. Checks run in the order they were added
        // (gothram, then star, pada, rashi, match), so only the first failure's message is shown.
        for (check in validationList) {
            if (!check.validation) {
                isValid = false
                errorMsg = check.errorString
                break
            } else
                isValid = true

        }

        if (!isValid) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
        }
        return isValid
    }

    fun getMyProfile() {
        val profileReq = RequestMyProfile(profileId)
        ProgressUtil.showProgress(requireContext())
        val apiInterface = ApiService.getInstance().create(AppInterface::class.java)
        val call = apiInterface.getMyProfile(profileReq)
        call.enqueue(object : Callback<ResponseVasaviProfile> {
            override fun onResponse(
                call: Call<ResponseVasaviProfile>,
                response: Response<ResponseVasaviProfile>
            ) {
                if (response.isSuccessful) {
                    if (response.body()?.status == "1") {
                        // Only the first entry of the response's data list is used to fill the
                        // form.
                        var profile = response.body()?.data?.get(0)
                        // A null field is shown empty, and the fields after it are still filled.
                        // The order is pada, rashi, star, match, then gothram.
                        try {
                            DataUtils.populateToMasterSpinner(
                                profile?.pada ?: "",
                                spPada
                            )
                            DataUtils.populateToMasterSpinner(
                                profile?.rashi ?: "",
                                spRashi
                            )
                            DataUtils.populateToMasterSpinner(
                                profile?.star ?: "",
                                spStar
                            )

                            DataUtils.populateToMasterSpinner(
                                profile?.horoscopeMatchRequired ?: "",
                                spHoroscopeMatchRequired
                            )

                            DataUtils.populateEditText(profile!!.gothram ?: "",edtGothram)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The progress dialog closes here whatever the response was, so a failed or
                // non-"1" response leaves the spinners at their loaded defaults without any
                // message.
                ProgressUtil.closeProgressbar()
            }

            // A network failure closes the progress dialog silently, and the form stays empty so
            // the user can enter values by hand.
            override fun onFailure(call: Call<ResponseVasaviProfile>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }
}
