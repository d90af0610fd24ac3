/*
 * Lets the signed-in user set a new password, inside the shared drawer shell. A button tap runs
 * the local field checks, and only if they pass does it send the user id from preferences with the
 * new password to the server. A progress indicator stays up until the request either returns or
 * fails. A success status shows the server's message in a dialog that only its OK button can
 * close.
 */
package com.jaltezo.matrimonial

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.jaltezo.matrimonial.api.ApiService
import com.jaltezo.matrimonial.api.AppInterface
import com.jaltezo.matrimonial.model.ValidationField
import com.jaltezo.matrimonial.pojo.request.RequestChangePassword
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.utils.AppConfig
import com.jaltezo.matrimonial.utils.ProgressUtil
import com.jaltezo.matrimonial.utils.Validationutil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordScreen : BasicActivity() {

    private lateinit var btnChangePassword: AppCompatButton
    private lateinit var edtNewPassword: EditText
    private lateinit var edtNewConfirmPassword: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password_screen)
        edtNewPassword = findViewById(R.id.edt_new_password)
        edtNewConfirmPassword = findViewById(R.id.edt_new_confirm_password)
        btnChangePassword = findViewById(R.id.btn_submit_password)
        btnChangePassword.setOnClickListener {
            if (validate()) {
                changePassword()
            }
        }
    }

    fun validate(): Boolean {
        // Every validator runs before any result is read, and the first failure in list order
        // wins. For example, an empty new password reports "Please enter the new password" rather
        // than the password-format message.
        val list = ArrayList<ValidationField>()
        list.add(
            Validationutil.validateEditTextEmptyString(
                edtNewPassword, "Please enter the new password"
            )
        )
        list.add(Validationutil.validatePassword(edtNewPassword))
        list.add(
            Validationutil.validateEditTextEmptyString(
                edtNewConfirmPassword, "Please enter the confirm password"
            )
        )
        list.add(
            Validationutil.validateConfirmPassword(
                edtNewPassword, edtNewConfirmPassword, "Password did not match"
            )
        )
        // This becomes true only when the loop reaches the end without a failing field.
        var isValidated = false
        var errorMessage = ""
        for (field in list) {
            if (!field.validation) {
                errorMessage = field.errorString
                isValidated = false
                break
            } else isValidated = true
        }
        if (!isValidated) Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        return isValidated
    }

    fun changePassword() {
        // This is "" if no user id was ever stored, and the request is still sent.
        val userId = getStringPreference(AppConfig.APP_MASTER_USER_ID)
        val newPassword = edtNewPassword.text.toString()
        val request = RequestChangePassword(userId, newPassword)

        // Shown before enqueue and closed in both callbacks, so the indicator ends on either
        // outcome.
        ProgressUtil.showProgress(this)
        ApiService.getInstance().create(AppInterface::class.java).changePassword(request)
            .enqueue(object : Callback<ResponseEmpty> {
                override fun onResponse(
                    call: Call<ResponseEmpty>, response: Response<ResponseEmpty>
                ) {
                    ProgressUtil.closeProgressbar()
                    if (response.isSuccessful && response.body() != null) {
                        if ("1" == response.body()?.status) {
                            // The dialog is raised only when the body's status is "1".
                            showMessageDialog(response.body()?.message!!)
                        }
                    }
                }

                override fun onFailure(call: Call<ResponseEmpty>, t: Throwable) {
                    ProgressUtil.closeProgressbar()
                    Toast.makeText(this@ChangePasswordScreen, R.string.no_connection, Toast.LENGTH_SHORT).show()

                }
            })
    }

    fun showMessageDialog(message: String) {
        val dlg = Dialog(this)
        dlg.setContentView(R.layout.dlg_message)
        dlg.setCanceledOnTouchOutside(false)
        // Back presses and outside taps are both ignored, so the OK button is the only way out.
        dlg.setCancelable(false)
        val txtMessage = dlg.findViewById<TextView>(R.id.txt_message)
        val btnOkay = dlg.findViewById<TextView>(R.id.btn_okay)
        txtMessage.text = message
        btnOkay.setOnClickListener {
            dlg.dismiss()
        }
        dlg.show()
    }

}
