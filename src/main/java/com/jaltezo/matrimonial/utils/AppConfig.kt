/*
 * Holds app-wide constants in one singleton object: a date pattern, fixed key strings, and lists
 * of display options, all set once when the object is first used.
 */
package com.jaltezo.matrimonial.utils

object AppConfig {
        /**
         * Pattern in day/month/year order, separated by slashes.
         */
        val DATEFORMAT = "dd/MM/yyyy"

        /**
         * These are plain val properties, not const, so each read goes through a getter instead of
         * being inlined at compile time.
         */
        val APP_PREFERENCE_NAME = "one_vasavi_preference"
        val SELECTED_PROFILE_ID = "selected_profile_id"
        val SELECTED_PROFILE_VASAVI_ID = "selected_profile_vasavi_id"
        val SELECTED_PROFILE_STATUS = "selected_profile_status"
        val SELECTED_PROFILE_NAME = "selected_profile_name"
        val IS_LOGIN = "is_login"
        val APP_MASTER_USER_ID = "master_user_id"
        val APP_MASTER_MOBILE_NUMBER = "master_mobile_number"
        val APP_PROFILE_STATUS = "profile_status"
        val APP_USER_NAME = "user_name"
        /**
         * The option lists are ArrayLists behind val, so the reference is fixed but the contents
         * can still change, and any change is seen by every reader of this shared object.
         */
        val MASTER_GENDER = arrayListOf("Male", "Female")
        val MASTER_DECISION_LIST = arrayListOf("Yes", "No")
        val MASTER_PROFILE_CREATED_BY = arrayListOf(
            "Self",
            "Parents"
        )
        val MASTER_MARITAL_STATUS = arrayListOf("Never Married", "Second Marriage")
        val MASTER_WIDOWER_DIVORCED = arrayListOf(
            "Widow/Widower",
            "Divorced/Separated"
        )

        val MASTER_STATES = arrayListOf(
            "Karnataka", "Andhra Pradesh", "Tamil Nadu", "Telangana", "Maharashtra",
            "Kerala", "Madhya Pradesh", "Uttar Pradesh",
            "Delhi", "Chandigarh", "Orissa", "West Bengal", "Goa", "Rajasthan", "Gujarat",
            "Bihar", "Foreign"
        )

        val MASTER_OCCUPATION = arrayListOf(
            "Entrepreneur / Self Employed -Business",
            "Salaried - MNC",
            "Salaried - Non MNC",
            "Studying",
            "Not working"
        )
        val MASTER_CURRENCY_FORMAT = arrayListOf(
            "Rs",
            "USD"
        )

        val FCM_TOKEN = "fcm_token"

}
