/*
 * Collects a new user's registration details, checks them locally, sends them to the server, and
 * then confirms the account with a one-time code entered in a dialog. A button click runs
 * validate(), and only a passing result leads to register(). When the server accepts the
 * registration, register() saves the returned user id and mobile number in shared preferences and
 * opens showOtpDialog(). That dialog passes the entered code to verifyOTP(). verifyOTP() sets the
 * login flag and replaces the whole task with MainActivity once the code is accepted.
 */
package com.jaltezo.matrimonial

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.model.ValidationField
import com.jaltezo.matrimonial.pojo.request.RequestRegister
import com.jaltezo.matrimonial.pojo.request.RequestVerifyOTP
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseRegister
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.ProgressUtil
import com.jaltezo.matrimonial.utils.Validationutil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegistrationScreen : AppCompatActivity() {
    private lateinit var edtName: EditText
    private lateinit var edtWhatsappNumber: EditText
    private lateinit var edtEmail: EditText
    private lateinit var edtPassword: EditText
    private lateinit var edtConfirmPassword: EditText
    private lateinit var btnRegister: AppCompatButton
    private lateinit var txtTermsAndCondition: TextView
    private lateinit var chkTermsAndCondition: CheckBox
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_screen)
        // The views must be looked up before listeners are attached, because attachListener reads
        // the lateinit fields and would throw if they were unset.
        initView()
        attachListener()

    }

    fun initView() {
        edtName = findViewById(R.id.edt_name)
        edtWhatsappNumber = findViewById(R.id.edt_whatsapp)
        edtEmail = findViewById(R.id.edt_email)
        edtPassword = findViewById(R.id.edt_password)
        edtConfirmPassword = findViewById(R.id.edt_confirm_password)
        btnRegister = findViewById(R.id.btn_registration)
        txtTermsAndCondition = findViewById(R.id.txt_terms_and_condition)
        chkTermsAndCondition = findViewById(R.id.chk_agreement)
    }

    /**
     * Registration only starts after validate() returns true, so no request is sent while any
     * field check fails.
     */
    fun attachListener() {
        btnRegister.setOnClickListener {
            if(validate()) {
                register()
            }
        }
        txtTermsAndCondition.setOnClickListener {
            val intent = Intent(this,WebpageActivity::class.java)
            intent.putExtra("url","http://matrimonial-app.example/help")
            intent.putExtra("title","Terms and Codition")
            startActivity(intent)
        }
    }

    /**
     * Every check in the list is evaluated when the list is built. The loop then reports only the
     * first failure in list order. For example, an empty email fails at the third entry, so the
     * toast says "Please enter the Email" even though the format check would also fail.
     */
    fun validate(): Boolean {
        var validation = false
        var message = ""

        val validationfieldList = arrayListOf(
            Validationutil.validateEditTextEmptyString(edtName,"Please enter the Name"),
            Validationutil.validateEditTextEmptyString(edtWhatsappNumber,"Please enter the Whatsapp number"),
            Validationutil.validateEditTextEmptyString(edtEmail,"Please enter the Email"),
            Validationutil.validateEmailEditText(edtEmail,"Please enter valid email address"),
            Validationutil.validateEditTextEmptyString(edtPassword,"Please enter the Password"),
            Validationutil.validatePassword(edtPassword),
            Validationutil.validateEditTextEmptyString(edtConfirmPassword,"Please enter the Confirm Password"),
            Validationutil.validateConfirmPassword(edtPassword,edtConfirmPassword,"Password did not match"),
            ValidationField().apply {
                this.validation = chkTermsAndCondition.isChecked
                errorString = "Please read the terms and condition and accept"
            }

        )

        for (validationField in validationfieldList) {
            if(!validationField.validation) {
                message = validationField.errorString
                validation = false
                break
            } else {
                // This is set only while every earlier entry has passed. It stays true at the end
                // only when all nine entries pass.
                validation = true
            }
        }

        if(!validation)
        Toast.makeText(this@RegistrationScreen,message, Toast.LENGTH_SHORT).show()

        return validation
    }


    /**
     * The request takes the four text values in this order: name, WhatsApp number, email,
     * password. The confirm-password field is used only in validation.
     */
    fun register() {
        val requestRegister = RequestRegister(
            edtName.text.toString(),
            edtWhatsappNumber.text.toString(),
            edtEmail.text.toString(),
            edtPassword.text.toString(),
        )
        val call: Call<ResponseRegister> =
            ApiService.getInstance().create(AppInterface::class.java).registerUser(requestRegister)

        // The progress indicator is shown before the call is queued. Both onResponse and onFailure
        // close it.
        ProgressUtil.showProgress(this)
        call.enqueue(object : Callback<ResponseRegister> {
            override fun onResponse(
                call: Call<ResponseRegister>,
                response: Response<ResponseRegister>
            ) {
                ProgressUtil.closeProgressbar()

                if (response.isSuccessful) {

                    val sharedPreferences = getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)

                    // Both status "1" and "2" continue to OTP entry. Any other status shows the
                    // server's message in a toast. A response that is not successful closes only
                    // the progress indicator.
                    if (response.body()?.status.equals("1") || response.body()?.status.equals("2")) {
                        // The `!!` throws if the body has no data or no mobile number. commit()
                        // writes synchronously, so both values are stored before the dialog opens.
                        sharedPreferences.edit().putString(AppConfig.APP_MASTER_USER_ID, response.body()?.data!!.id).commit()
                        sharedPreferences.edit().putString(AppConfig.APP_MASTER_MOBILE_NUMBER, response.body()?.data?.mobile_number!!).commit()
                        showOtpDialog(response.body()?.data!!.id)
                    } else {
                        Toast.makeText(this@RegistrationScreen, response.body()?.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseRegister>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }

    /**
     * The user id from the registration response is captured here and sent along with the code
     * typed into the dialog.
     */
    fun showOtpDialog(id: String) {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dlg_verify_otp)
        val edtOtp = dialog.findViewById<EditText>(R.id.edt_otp)
        val btnSubmitOtp = dialog.findViewById<AppCompatButton>(R.id.btn_submit_otp)

        btnSubmitOtp.setOnClickListener {
            verifyOTP(id,edtOtp.text.toString())
            // The dialog closes as soon as the request is sent. A rejected code is reported later
            // by a toast from verifyOTP.
            dialog.dismiss()
        }

        dialog.show()
    }

    fun verifyOTP(id:String, otp:String) {
        val otpModel = RequestVerifyOTP(id,otp)
        val call : Call<ResponseEmpty> = ApiService.getInstance().create(AppInterface::class.java).verifyOtp(otpModel)

        ProgressUtil.showProgress(this)

        call.enqueue(object: Callback<ResponseEmpty> {
            override fun onResponse(
                call: Call<ResponseEmpty>,
                response: Response<ResponseEmpty>
            ) {
                ProgressUtil.closeProgressbar()
                // A response that is not successful, or one with a null body, closes only the
                // progress indicator and leaves the user on this screen.
                if(response.isSuccessful && response.body() != null) {
                    if(response.body()?.status.equals("1")) {
                        val sharedPreferences = getSharedPreferences(AppConfig.APP_PREFERENCE_NAME,MODE_PRIVATE)
                        // The login flag is committed synchronously before MainActivity starts, so
                        // the flag is already written when the next screen begins.
                        sharedPreferences.edit().putBoolean(AppConfig.IS_LOGIN, true).commit()
                        val intent = Intent(this@RegistrationScreen, MainActivity::class.java)
                        startActivity(intent)
                        // finishAffinity removes this activity and any others below it in the
                        // task, so Back from MainActivity does not return to registration.
                        finishAffinity()
                    }else {
                        Toast.makeText(this@RegistrationScreen, response.body()?.message,Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }
        })
    }
}
