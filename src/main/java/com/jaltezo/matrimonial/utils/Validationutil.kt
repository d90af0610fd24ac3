/*
 * Checks form input from EditTexts, Spinners, strings and file paths, and reports each result as a
 * ValidationField. Its validation flag tells pass or fail, and its errorString holds the message
 * to show. Most checks copy the caller's message as given, while the weight, age and password
 * checks write their own. The password patterns are compiled once, in the init block, when the
 * object is first used. The public helpers isEmailValid and isPasswordValid are the ones the
 * wrapper methods call.
 */
package com.jaltezo.matrimonial.utils

import android.widget.EditText
import android.widget.Spinner

import com.jaltezo.matrimonial.model.HeightField
import com.jaltezo.matrimonial.model.ValidationField

import java.io.File
import java.util.regex.Pattern

import kotlin.text.Regex

object Validationutil {
    /**
     * Three lookaheads require at least one digit, one lowercase and one uppercase letter anywhere
     * in the string. The trailing .* accepts any other characters at any length, so
     * validatePassword checks the length on its own.
     */
    private val PASSWORD_PATTERN1 = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z]).*$"
    private val PASSWORD_PATTERN2 = "^$"
    private val PASSWORD_PATTERN3 = "^$"

    private val pattern1: Pattern
    private val pattern2: Pattern
    private val pattern3: Pattern

    init {
        pattern1 = Pattern.compile(PASSWORD_PATTERN1)
        pattern2 = Pattern.compile(PASSWORD_PATTERN2)
        pattern3 = Pattern.compile(PASSWORD_PATTERN3)
    }

    fun validateEditTextEmptyString(edt: EditText, errorString: String): ValidationField {
        val vf = ValidationField()
        vf.validation = !edt.text.toString().isEmpty()
        vf.errorString = errorString
        return vf
    }

    fun validateStringEmptyString(str: String, errorString: String): ValidationField {
        val vf = ValidationField()
        vf.validation = !str.isEmpty()
        vf.errorString = errorString
        return vf
    }

    fun validateEmailEditText(edt: EditText, errorString: String): ValidationField {
        val vf = ValidationField()
        vf.validation = isEmailValid(edt.text.toString())
        vf.errorString = errorString
        return vf
    }

    fun validateConfirmPassword(edtPassword: EditText, edtConfirm: EditText, errorString: String): ValidationField {
        val vf = ValidationField()
        vf.validation = edtPassword.text.toString().equals(edtConfirm.text.toString())
        vf.errorString = errorString
        return vf
    }

    fun isEmailValid(email: String): Boolean {
        return email.matches(Regex("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$"))
    }

    fun validateWeightField(edtWeight: EditText): ValidationField {
        val vf = ValidationField()
        val value = edtWeight.text.toString()
        // Empty text counts as 0 and so fails with the below-30 message, while non-integer text
        // makes parseInt throw. Example: 25 fails with the below-30 message, and 120 passes with
        // an empty message.
        val weight = if (value.isNotEmpty()) Integer.parseInt(value) else 0
        vf.validation = weight in 30..120
        if (weight < 30) {
            vf.errorString = "Please enter weight above or equal 30"
        } else if (weight > 120) {
            vf.errorString = "Please enter weight below or equal to 120"
        } else {
            vf.errorString = ""
        }
        return vf
    }

    fun validateAgeField(edtAge: EditText): ValidationField {
        val vf = ValidationField()
        val value = edtAge.text.toString()
        val age = if (value.isNotEmpty()) Integer.parseInt(value) else 0
        vf.validation = age >= 18
        // The message is set whether or not the check passes, so read it only when validation is
        // false.
        vf.errorString = "Please enter age above 18"
        return vf
    }

    fun validateFromToSpinnerHeight(spFrom: Spinner, spTo: Spinner, errorString: String): ValidationField {
        // Both spinners must hold HeightField items, or the cast throws. The check passes when
        // "from" is not greater than "to": 5'2'' (5.2) to 5'10'' (5.91) passes, and the reverse
        // fails.
        val heightFrom = (spFrom.selectedItem as HeightField).heightValue
        val heightTo = (spTo.selectedItem as HeightField).heightValue

        val vf = ValidationField()
        vf.validation = heightFrom < heightTo || heightFrom == heightTo
        vf.errorString = errorString
        return vf
    }

    fun validateFromToSpinnerNumber(spFrom: Spinner, spTo: Spinner, errorString: String): ValidationField {
        // No "select" placeholder is handled here, so any non-numeric item makes parseInt throw
        // NumberFormatException.
        val numberFrom = Integer.parseInt(spFrom.selectedItem.toString())
        val numberTo = Integer.parseInt(spTo.selectedItem.toString())

        val vf = ValidationField()
        vf.validation = numberFrom <= numberTo
        vf.errorString = errorString
        return vf
    }

    fun validateToFromSpinnerNumber(spFrom: Spinner, spTo: Spinner, errorString: String): ValidationField {
        val tempFrom = spFrom.selectedItem.toString()
        // A case-insensitive "select" placeholder counts as 0. So "30" to "Select" passes (30 ≥
        // 0), while "Select" to "25" fails.
        val numberFrom = if (tempFrom.equals("select", true)) 0 else tempFrom.toInt()

        val tempTo = spTo.selectedItem.toString()
        val numberTo = if (tempTo.equals("select", true)) 0 else tempTo.toInt()

        val vf = ValidationField()
        // Valid unless the first value is strictly less than the second
        vf.validation = !(numberFrom <= numberTo && numberFrom != numberTo)
        vf.errorString = errorString
        return vf
    }

    fun validateSpinnerIsEmpty(sp: Spinner, errorString: String): ValidationField {
        // Passes when the string DataUtils returns for the current selection is not empty.
        val value = DataUtils.getDataFromSpinnerSelectWith(sp)
        val vf = ValidationField()
        vf.validation = !value.isEmpty()
        vf.errorString = errorString
        return vf
    }

    fun validateEditTextFromToNumber(edtFrom: EditText, edtTo: EditText, errorString: String): ValidationField {
        val numberFrom = edtFrom.text.toString()
        val numberTo = edtTo.text.toString()

        val vf = ValidationField()
        // Both fields must hold integer text, since an empty or non-numeric field makes toInt
        // throw NumberFormatException.
        vf.validation = numberFrom.toInt() <= numberTo.toInt()
        vf.errorString = errorString
        return vf
    }

    fun validateFileSize3Mb(fileName: String, errorString: String): ValidationField {
        val file = File(fileName)
        val vf = ValidationField()
        vf.validation = isFileLessThan3MB(file)
        vf.errorString = errorString
        return vf
    }

    private fun isFileLessThan3MB(file: File): Boolean {
        // 3145728 bytes is 3 × 1024 × 1024, and the limit is inclusive. File.length() returns 0
        // for a path that does not exist, which counts as within the limit.
        return Integer.parseInt(file.length().toString()) <= 3145728
    }

    fun validatePassword(edtPassword: EditText): ValidationField {
        val vf = ValidationField()
        val s = edtPassword.text.toString()
        // Length is tested before the pattern, so "abc" gets the 6-letter message even though it
        // also lacks a digit. "abcdef" gets the number-and-capital message, and "Abcde1" passes
        // with an empty message.
        vf.validation = s.length >= 6 && isPasswordValid(s, pattern1)
        if (s.length < 6) {
            vf.errorString = "Please enter password minimum 6 letters"
        } else if (!isPasswordValid(s, pattern1)) {
            vf.errorString = "The password must contains 1 Number and 1 Capital letter"
        } else {
            vf.errorString = ""
        }
        return vf
    }

    fun isPasswordValid(password: String?, pattern: Pattern): Boolean {
        // matches() needs the whole string to fit the pattern, not just a part of it.
        return pattern.matcher(password).matches()
    }
}
