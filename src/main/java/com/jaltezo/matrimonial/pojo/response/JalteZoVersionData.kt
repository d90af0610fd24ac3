/*
 * Holds a nullable version number mapped to the JSON key "version", readable but not settable
 * outside.
 */
package com.jaltezo.matrimonial.pojo.response

import com.google.gson.annotations.SerializedName

class JalteZoVersionData {
    @SerializedName("version")
    var version: Int? = null
        private set

}
