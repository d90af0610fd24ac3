/*
 * Shows the first choice between logging in and registering. One button starts LoginScreen and the
 * other starts PreRegisterActivity, each pushed on top of this activity without finishing it.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

class OnboardActivity : AppCompatActivity() {
    private lateinit var btnLoginPortal: AppCompatButton
    private lateinit var btnRegisterPortal: AppCompatButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboard)

        btnLoginPortal=findViewById(R.id.btn_member_login_portal)
        btnRegisterPortal=findViewById(R.id.btn_register_portal)

        // This activity is not finished here, so pressing back from the login screen returns to
        // this choice.
        btnLoginPortal.setOnClickListener(View.OnClickListener {
            val loginIntent = Intent(this@OnboardActivity, LoginScreen::class.java)
            startActivity(loginIntent)
        })

        btnRegisterPortal.setOnClickListener(View.OnClickListener {
            val registerIntent = Intent(this@OnboardActivity, PreRegisterActivity::class.java)
            startActivity(registerIntent)
        })
    }
}
