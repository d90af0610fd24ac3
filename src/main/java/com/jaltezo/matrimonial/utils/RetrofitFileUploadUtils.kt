/*
 * Builds OkHttp request bodies for multipart uploads. A local file path becomes a form-data part
 * named by tag that carries the file's name. An empty path, one starting with "http", or an
 * exception while building gives an unnamed part with an empty body instead.
 */
package com.jaltezo.matrimonial.utils

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object RetrofitFileUploadUtils {
    fun getMultipartFilebody(tag: String, path: String): MultipartBody.Part {
        if (path.isNotEmpty() && !path.startsWith("http")) {
            try {
                val file = File(path)
                val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                return MultipartBody.Part.createFormData(tag, file.name, requestBody)
            } catch (e: Exception) {
                e.printStackTrace()
                return MultipartBody.Part.create(RequestBody.create(MediaType.parse("multipart/form-data"), ""))
            }
        }
        return MultipartBody.Part.create(RequestBody.create(MediaType.parse("multipart/form-data"), ""))
    }

    fun getStringBody(value: String): RequestBody {
        // Wraps a plain string as a text/plain body, for form fields sent beside multipart parts.
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }
}
