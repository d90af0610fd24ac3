/*
 * Lets the user pick a reason and ask the server to delete the currently selected profile, whose
 * ids are read from string preferences. onCreate shows the stored name and id, and the submit
 * button runs validate and then submitReason. submitReason sends the request asynchronously while
 * a progress indicator is shown. On a reply with status "1" it blanks the stored selection and
 * shows a dialog that cannot be cancelled. That dialog's button starts MainActivity and finishes
 * this activity and the ones below it.
 */
package com.jaltezo.matrimonial

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.pojo.request.RequestDeleteProfile
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.ProgressUtil

class DeleteProfileScreen : BasicActivity() {

    private lateinit var txtVasaviId: TextView
    private lateinit var rdgReasons: RadioGroup
    private lateinit var btnSubmit: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_profile_screen)

        txtVasaviId = findViewById(R.id.txt_member_id)
        rdgReasons = findViewById(R.id.rdg_reasons)
        btnSubmit = findViewById(R.id.btn_submit_delete_profile)

        val vasaviID = getStringPreference(AppConfig.SELECTED_PROFILE_VASAVI_ID)
        val memberName = getStringPreference(AppConfig.SELECTED_PROFILE_NAME)

        // The label shows the stored name, then " - ", then the id.
        txtVasaviId.text = "$memberName - $vasaviID"

        btnSubmit.setOnClickListener {
            if(validate()){
                submitReason()
            }
        }
    }

    fun validate(): Boolean {
        // RadioGroup reports -1 when no button is checked, so submitting requires a chosen reason.
        if(rdgReasons.checkedRadioButtonId == -1){
            return false
        }
        return true
    }

    fun submitReason() {
        val profileId = getStringPreference(AppConfig.SELECTED_PROFILE_ID)
        val rdSelectedBtn = rdgReasons.checkedRadioButtonId
        // The id comes from the group's checked button, so this lookup finds that radio button,
        // and its visible label is sent as the reason text.
        val rdReason = findViewById<RadioButton>(rdSelectedBtn)
        val reason = rdReason.text.toString()
        val requestBody = RequestDeleteProfile(profileId, reason)
        // A new AppInterface proxy is created from ApiService.getInstance() on each submit.
        val appInterface = ApiService.getInstance().create(AppInterface::class.java)
        // The progress indicator stays up until one of the two callbacks closes it.
        ProgressUtil.showProgress(this)
        appInterface.deleteProfile(requestBody)
            .enqueue(object : retrofit2.Callback<ResponseEmpty> {
                override fun onResponse(call: retrofit2.Call<ResponseEmpty>, response: retrofit2.Response<ResponseEmpty>) {
                    // A reply counts as a deletion only if the HTTP call succeeded, the body is
                    // non-null and its status equals "1". Any other reply just closes the progress
                    // indicator and shows no message.
                    if(response.isSuccessful){
                        if(response.body() !=  null){
                            if(response.body()?.status.equals("1")){
                                // The deleted profile stays selected nowhere, so home selects the
                                // first remaining member.
                                listOf(AppConfig.SELECTED_PROFILE_ID, AppConfig.SELECTED_PROFILE_VASAVI_ID, AppConfig.SELECTED_PROFILE_STATUS,
                                    AppConfig.SELECTED_PROFILE_NAME).forEach { storeStringPreference(it, "") }
                                // The dialog is shown only after all four selection preferences
                                // have been set to empty strings.
                                showMessageDialog("Your profile deleted successfully!")
                            }
                        }
                    }

                    // This runs on every response path, whether the deletion succeeded or not.
                    ProgressUtil.closeProgressbar()
                }

                override fun onFailure(call: retrofit2.Call<ResponseEmpty>, t: Throwable) {
                    // Network or conversion errors only dismiss the progress indicator and leave
                    // the screen as it was.
                    ProgressUtil.closeProgressbar()
                }

            })
    }

    fun showMessageDialog(message: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dlg_message)
        dialog.setCanceledOnTouchOutside(false)
        // Neither an outside touch nor Back closes the dialog, so its OK button is the only way
        // out.
        dialog.setCancelable(false)

        val txtMessage = dialog.findViewById<TextView>(R.id.txt_message)
        val  btnOkay = dialog.findViewById<TextView>(R.id.btn_okay)
        txtMessage.text = message
        btnOkay.setOnClickListener {
            dialog.dismiss()

            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // After MainActivity is started, this activity and those below it in the task are
            // finished, so Back cannot return to this screen.
            finishAffinity()
        }
        dialog.show()
    }
}
