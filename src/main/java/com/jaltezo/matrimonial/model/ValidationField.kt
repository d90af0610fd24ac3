/*
 * Open base class holding a validation flag, initially false, and empty error text.
 */
package com.jaltezo.matrimonial.model

open class ValidationField {
    var validation: Boolean = false
    var errorString = ""


}
