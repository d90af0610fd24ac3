/*
 * Builds the Retrofit instance for the app's API, with the base URL taken from the build config
 * and Gson converting request and response bodies.
 */
package com.jaltezo.matrimonial.api

import com.jaltezo.matrimonial.BuildConfig
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

public object ApiService {

   val baseUrl = BuildConfig.BASE_URL

    /**
     * Each call builds a new OkHttp client and a new Retrofit; nothing is cached between calls.
     */
    fun getInstance(): Retrofit {
        val interceptor = HttpLoggingInterceptor()
        // Debug builds log full request and response bodies; other builds log nothing.
        if (BuildConfig.DEBUG)
        {
            interceptor.level = HttpLoggingInterceptor.Level.BODY
        }
        else
        {
            interceptor.level = HttpLoggingInterceptor.Level.NONE
        }

        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor).build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }

}
