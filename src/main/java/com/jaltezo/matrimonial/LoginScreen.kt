/*
 * Runs the login screen: it reads a mobile number and password, checks them and the terms
 * checkbox, then posts a login request through Retrofit and, on a success status, stores the
 * session in private shared preferences before opening MainActivity. The same screen also opens
 * registration, the FAQ and terms pages, external video links and a forgot-password dialog that
 * posts an email address. onCreate binds the views before attaching listeners, because every
 * listener touches lateinit views. Each network call shows a shared progress indicator before it
 * is queued, and each callback closes it.
 */
package com.jaltezo.matrimonial

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import com.jaltezo.matrimonial.pojo.request.RequestForgotPassword
import com.jaltezo.matrimonial.pojo.request.RequestLogin
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseLogin
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.ProgressUtil
import com.jaltezo.matrimonial.utils.Validationutil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginScreen : AppCompatActivity() {
    private lateinit var edtMobileNumber : EditText
    private lateinit var edtPassword : EditText
    private lateinit var btnLogin : AppCompatButton
    private lateinit var btnRegister : AppCompatButton
    private lateinit var txtForgotPassword : TextView
    private lateinit var txtTermsAndCondition : TextView
    private lateinit var chkTermsAndCondition : CheckBox
    private lateinit var txtFaq :  TextView
    private lateinit var txtLangKannada : TextView
    private lateinit var txtLangTelugu : TextView
    private lateinit var txtLangEnglish : TextView
    private lateinit var txtHowToSearch : TextView
    private lateinit var txtHowToRegister : TextView



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_screen)

        // Must run before attachListeners; reading a lateinit view before it is assigned throws
        // UninitializedPropertyAccessException.
        initView()
        attachListeners()
    }

    fun initView(){
        edtMobileNumber = findViewById(R.id.edt_mobile_number)
        edtPassword = findViewById(R.id.edt_password)
        btnLogin = findViewById(R.id.btn_login)
        btnRegister = findViewById(R.id.btn_register)
        txtForgotPassword = findViewById(R.id.txt_forgot_password)
        txtTermsAndCondition =  findViewById(R.id.txt_terms_and_condition)
        chkTermsAndCondition = findViewById(R.id.chk_agreement)
        txtFaq = findViewById(R.id.txt_faq)
        txtLangKannada = findViewById(R.id.txt_lang_kannada)
        txtLangTelugu = findViewById(R.id.txt_lang_telugu)
        txtLangEnglish =  findViewById(R.id.txt_lang_english)
    }
    fun attachListeners(){
        btnRegister.setOnClickListener {
            val i = Intent(this, RegistrationScreen::class.java)
            startActivity(i)
        }

        btnLogin.setOnClickListener {
            if(validate()){
                login()
            }
        }

        txtFaq.setOnClickListener {
            // The FAQ goes to WebpageScreen with a string "page" extra, while the terms link below
            // goes to WebpageActivity with "url" and "title" extras instead.
            val i = Intent(this, WebpageScreen::class.java)
            i.putExtra("page", "3")
            startActivity(i)
        }

        txtForgotPassword.setOnClickListener {
            showForgotPassword()
        }

        txtTermsAndCondition.setOnClickListener {
            val i = Intent(this, WebpageActivity::class.java)
            i.putExtra("url", "http://portal.example/help")
            i.putExtra("title", "Terms and Codition")
            startActivity(i)
        }

        // All three language labels send the same ACTION_VIEW link, so whichever installed app
        // handles it opens the video.
        txtLangKannada.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://www.youtube.com/watch?v=K4TOrB7at0Y"));
            startActivity(intent);
        }

        txtLangTelugu.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://www.youtube.com/watch?v=K4TOrB7at0Y"));
            startActivity(intent);
        }

        txtLangEnglish.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse("https://www.youtube.com/watch?v=K4TOrB7at0Y"));
            startActivity(intent);
        }
    }

  /**
   * Checks run in list order and stop at the first failure, so only one toast appears. For
   * example, with a number entered but an empty password, the user sees "Please enter the
   * password" and the checkbox is never reported. Because the list always holds three entries,
   * true comes back only when all of them pass.
   */
  fun validate(): Boolean{
      var errorMessage:String =""
      var isValidated= false

      val validations = ArrayList<ValidationField>()
      validations.add(Validationutil.validateEditTextEmptyString(edtMobileNumber, "Please enter the Mobile number" ))
      validations.add(Validationutil.validateEditTextEmptyString(edtPassword, "Please enter the password" ))

      // The checkbox state is wrapped in a ValidationField so it can share the loop with the text
      // checks; it is checked last.
      var validationField = ValidationField()
      validationField.validation =  chkTermsAndCondition.isChecked
      validationField.errorString = "Please read the terms and condition and accept"
      validations.add(validationField)

      for(validate in validations){
          if(validate.validation){
              isValidated = true
          }else{
              isValidated = false
              errorMessage = validate.errorString
              break
          }
      }

      if(!isValidated){
          Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
      }

      return isValidated

  }

  fun login(){
      // Sends the field text exactly as typed, without trimming.
      val  request = RequestLogin(edtMobileNumber.text.toString(), edtPassword.text.toString())
      val loginCall = ApiService.getInstance().create(
          AppInterface::class.java
      ).login(request)
      // The indicator opens before enqueue, and both onResponse and onFailure close it. Callbacks
      // arrive on the main thread, so the Toast and startActivity calls there are allowed.
      ProgressUtil.showProgress(this)
      loginCall.enqueue(object : Callback<ResponseLogin>{
          override fun onResponse(
              call: Call<ResponseLogin>,
              response: Response<ResponseLogin>
          ) {
              // A non-2xx response shows no message; it only closes the progress indicator at the
              // end.
              if(response.isSuccessful){
                  var sharedPreferences = getSharedPreferences(AppConfig.APP_PREFERENCE_NAME, Context.MODE_PRIVATE)

                  // Success is the string "1" in the body's status. Any other value shows the
                  // server's message instead.
                  if(response.body()?.status == "1"){
                      // Stores the login flag, the user id and the mobile number as three separate
                      // edits, and each commit writes synchronously.
                      sharedPreferences.edit().putBoolean(AppConfig.IS_LOGIN, true).commit()
                      sharedPreferences.edit().putString(AppConfig.APP_MASTER_USER_ID, response.body()?.data?.id!!).commit()
                      sharedPreferences.edit().putString(AppConfig.APP_MASTER_MOBILE_NUMBER, response.body()?.data?.mobile_number!!).commit()

                      val intent = Intent(this@LoginScreen, MainActivity::class.java)
                      startActivity(intent)
                      // finishAffinity also closes the activities below this one in the task, so
                      // pressing back from MainActivity does not return to login.
                      finishAffinity()
                  }else{
                      Toast.makeText(this@LoginScreen, response.body()?.message, Toast.LENGTH_SHORT).show()
                  }
              }
              ProgressUtil.closeProgressbar()
          }

          override fun onFailure(call: Call<ResponseLogin>, t: Throwable) {
              ProgressUtil.closeProgressbar()
              // Covers transport errors and responses that could not be parsed, reporting them
              // with the generic no-connection string.
              Toast.makeText(this@LoginScreen, R.string.no_connection, Toast.LENGTH_SHORT).show()
          }

      })
  }

    // Forgot Password-- called when user clicks forgotpassword option and
    // will enter email id for calling forgot password web service
   fun showForgotPassword(){
       // The dialog is created fresh on every tap and is not kept in a field.
       var dialog = Dialog(this)
       dialog.setContentView(R.layout.dlg_forgot_password)
       val edtEmail = dialog.findViewById<EditText>(R.id.edt_email)
       val btnSubmitEmail = dialog.findViewById<AppCompatButton>(R.id.btn_submit_email)
       btnSubmitEmail.setOnClickListener {
           // An empty field sends nothing. A non-empty field must also pass the email format check
           // before forgotPassword runs.
           if(edtEmail.text.toString().isNotEmpty()){
               val validation = Validationutil.validateEmailEditText(edtEmail, "Please enter validaEmail")
               if(validation.validation){
                   forgotPassword(edtEmail.text.toString())

               }else{
                   Toast.makeText(this,  validation.errorString, Toast.LENGTH_SHORT).show()
               }
           }
           // The dialog closes on every tap, whatever the outcome, so a rejected address shows its
           // toast after the dialog has closed.
           dialog.dismiss()
       }
       dialog.show()
   }

    // Forgot Password Web service
    fun forgotPassword(email : String){
        val request = RequestForgotPassword(email)
        val forgotPwdCall = ApiService.getInstance().create(AppInterface::class.java).forgotPassword(request)
        ProgressUtil.showProgress(this)
        forgotPwdCall.enqueue(object : Callback<ResponseEmpty>{
            override fun onResponse(
                call: Call<ResponseEmpty>,
                response: Response<ResponseEmpty>
            ) {
                // A confirmation appears only for a 2xx response with a body and status "1". Every
                // other outcome, including onFailure, just closes the progress indicator with no
                // message.
                if(response.isSuccessful && response.body() != null){
                    if(response.body()?.status == "1"){
                        Toast.makeText(this@LoginScreen, "Your password has been sent to your email address, Please check.", Toast.LENGTH_SHORT).show()
                    }
                }
                ProgressUtil.closeProgressbar()
            }

            override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                ProgressUtil.closeProgressbar()
            }

        })
    }


}
