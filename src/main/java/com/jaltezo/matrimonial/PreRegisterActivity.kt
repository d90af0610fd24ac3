/*
 * Checks three yes/no questions before registration is allowed. Submit starts RegistrationScreen
 * only when every group has its "yes" button checked. A missing or "no" answer shows an alert
 * instead and leaves the user on this screen. Each of the three language labels opens the same web
 * address through ACTION_VIEW, so the system picks the app that shows it.
 */
package com.jaltezo.matrimonial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

class PreRegisterActivity : AppCompatActivity() {
    private lateinit var rdgFirstQue: RadioGroup
    private lateinit var rdgSecondQue: RadioGroup
    private lateinit var rdgThirdQue: RadioGroup
    private lateinit var btnSubmit: AppCompatButton
    private lateinit var txtLangKannada: TextView
    private lateinit var txtLangTelugu: TextView
    private lateinit var txtLangEnglish: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_register)

        rdgFirstQue=findViewById(R.id.rdg_first_answer);
        rdgSecondQue=findViewById(R.id.rdg_second_answer);
        rdgThirdQue=findViewById(R.id.rdg_third_answer);
        btnSubmit=findViewById(R.id.btn_submit);

        txtLangKannada=findViewById(R.id.txt_lang_kannada)
        txtLangTelugu=findViewById(R.id.txt_lang_telugu)
        txtLangEnglish=findViewById(R.id.txt_lang_english)

        btnSubmit.setOnClickListener(View.OnClickListener {
            // When checkAnswers fails it has already shown the alert, so this click does nothing
            // more.
            if (checkAnswers()) {
                val registerIntent = Intent(this@PreRegisterActivity, RegistrationScreen::class.java)
                startActivity(registerIntent)
            }
        })

        txtLangKannada.setOnClickListener(View.OnClickListener {
        // All three language labels use the same address, so changing one does not change the
        // others.
        val intent = Intent(Intent.ACTION_VIEW,
            Uri.parse("https://www.youtube.com/watch?v=K4TOrB7at0Y"))
        startActivity(intent)
        })

        txtLangTelugu.setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=K4TOrB7at0Y"))
            startActivity(intent)
        })

        txtLangEnglish.setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v=K4TOrB7at0Y"))
            startActivity(intent)
        })
    }

    /**
     * Builds one boolean per question, always three, then reduces them to true only if all are
     * true. For example, answers yes, no, yes give [true, false, true]: the loop sets true, then
     * false, and stops, so the alert shows and false is returned.
     */
    fun checkAnswers(): Boolean{
        var result = false
        var answers = ArrayList<Boolean>()

        // RadioGroup reports -1 when nothing is checked, and that case counts as a failed answer,
        // just like "no".
        if (rdgFirstQue.checkedRadioButtonId != -1) {
            if (rdgFirstQue.checkedRadioButtonId == R.id.rd_yes_first)
                answers.add(true);
            else
                answers.add(false);
        }else{
            answers.add(false);
        }

        if (rdgSecondQue.checkedRadioButtonId != -1 ) {
            if (rdgSecondQue.checkedRadioButtonId == R.id.rd_yes_second)
                answers.add(true);
            else
                answers.add(false);
        }else{
            answers.add(false);
        }

        if (rdgThirdQue.checkedRadioButtonId != -1) {
            if (rdgThirdQue.checkedRadioButtonId == R.id.rd_yes_third)
                answers.add(true);
            else
                answers.add(false);
        }else{
            answers.add(false);
        }

        // The loop stops at the first false. Because the list always holds three entries, result
        // is never left at its starting false without checking them.
        for (answer in answers){
            if (answer){
                result = true
            }else {
                result = false
                break;
            }
        }
        if (!result){
            // One message covers every failing case, so it does not say which question failed.
            showMessage("Please select \"YES\" for all. Id documents for identification. "+
                "Photo/Horoscope/Bio-data for other member to download")
        }
        return result;
    }

    /**
     * The Ok button's listener is empty and the dialog closes on the press by default. Nothing
     * else happens, and the user stays on the questions.
     */
    fun showMessage(message: String) {
        val alert: AlertDialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("Ok") { dialogInterface, i -> }.create()
        alert.show()
    }
}
