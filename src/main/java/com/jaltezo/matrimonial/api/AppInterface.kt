/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation, resolves each relative path against the base URL and serializes every @Body
 * object to JSON through the configured Gson converter. Most methods return a Call that does
 * nothing until the caller runs execute() or enqueue(); getMaster is instead a suspend function.
 * Every endpoint is a POST except the dynamic-URL download, and many distinct request types share
 * the same few response types.
 */
package com.jaltezo.matrimonial.api

import com.jaltezo.matrimonial.pojo.request.RequestChangePassword
import com.jaltezo.matrimonial.pojo.request.RequestCreateBasicProfile
import com.jaltezo.matrimonial.pojo.request.RequestDeleteProfile
import com.jaltezo.matrimonial.pojo.request.RequestForgotPassword
import com.jaltezo.matrimonial.pojo.request.RequestGetMyProfiles
import com.jaltezo.matrimonial.pojo.request.RequestInterestedProfile
import com.jaltezo.matrimonial.pojo.request.RequestLatestProfiles
import com.jaltezo.matrimonial.pojo.request.RequestLogin
import com.jaltezo.matrimonial.pojo.request.RequestMaster
import com.jaltezo.matrimonial.pojo.request.RequestMyProfile
import com.jaltezo.matrimonial.pojo.request.RequestPageDetail
import com.jaltezo.matrimonial.pojo.request.RequestPdfDownload
import com.jaltezo.matrimonial.pojo.request.RequestProfileDetail
import com.jaltezo.matrimonial.pojo.request.RequestRegister
import com.jaltezo.matrimonial.pojo.request.RequestReport
import com.jaltezo.matrimonial.pojo.request.RequestSearchFilters
import com.jaltezo.matrimonial.pojo.request.RequestSearchProfile
import com.jaltezo.matrimonial.pojo.request.RequestSendInterest
import com.jaltezo.matrimonial.pojo.request.RequestService
import com.jaltezo.matrimonial.pojo.request.RequestUpdateBasicProfile
import com.jaltezo.matrimonial.pojo.request.RequestUpdateEducation
import com.jaltezo.matrimonial.pojo.request.RequestUpdateFamilyInfo
import com.jaltezo.matrimonial.pojo.request.RequestUpdateHoroscope
import com.jaltezo.matrimonial.pojo.request.RequestUpdateInterest
import com.jaltezo.matrimonial.pojo.request.RequestUpdatePartnerPreference
import com.jaltezo.matrimonial.pojo.request.RequestVerifyOTP
import com.jaltezo.matrimonial.pojo.response.ResponseCreateBasicProfile
import com.jaltezo.matrimonial.pojo.response.ResponseEmpty
import com.jaltezo.matrimonial.pojo.response.ResponseInterestedProfiles
import com.jaltezo.matrimonial.pojo.response.ResponseLogin
import com.jaltezo.matrimonial.pojo.response.ResponseMaster
import com.jaltezo.matrimonial.pojo.response.ResponseMyProfiles
import com.jaltezo.matrimonial.pojo.response.ResponseOtherVasaviProfiles
import com.jaltezo.matrimonial.pojo.response.ResponsePageContent
import com.jaltezo.matrimonial.pojo.response.ResponsePdffile
import com.jaltezo.matrimonial.pojo.response.ResponseRegister
import com.jaltezo.matrimonial.pojo.response.ResponseServices
import com.jaltezo.matrimonial.pojo.response.ResponseVasaviProfile
import com.jaltezo.matrimonial.pojo.response.ResponseVersion
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url
import java.util.HashMap

interface AppInterface {

    @POST("api/appversion")
    @JvmSuppressWildcards
    fun getVersionData(): Call<ResponseVersion>

    @POST("api/login")
    @JvmSuppressWildcards
    fun login(@Body request: RequestLogin): Call<ResponseLogin>

    @POST("api/forgetpassword")
    @JvmSuppressWildcards
    fun forgotPassword(@Body request: RequestForgotPassword): Call<ResponseEmpty>

    @POST("api/verifyotp")
    fun verifyOtp(@Body request: RequestVerifyOTP): Call<ResponseEmpty>

    @POST("api/changePassword")
    @JvmSuppressWildcards
    fun changePassword(@Body request: RequestChangePassword): Call<ResponseEmpty>

    /**
     * As a suspend function this must run inside a coroutine. Retrofit returns the Response for
     * any HTTP status, so callers check isSuccessful and body(), while network and parse failures
     * are thrown as exceptions.
     */
    @POST("api/getMasters")
    @JvmSuppressWildcards
    suspend fun getMaster(@Body request: RequestMaster): Response<ResponseMaster>

    @POST("api/jaltezo_register")
    @JvmSuppressWildcards
    fun registerUser(@Body requestRegister: RequestRegister): Call<ResponseRegister>

    /**
     * No file bytes come back here, only a ResponsePdffile object; raw bytes can be fetched with
     * downloadFileWithDynamicUrl.
     */
    @POST("api/pdf")
    @JvmSuppressWildcards
    fun getPdfFilepath(@Body request: RequestPdfDownload): Call<ResponsePdffile>

    @GET
    @JvmSuppressWildcards
    fun downloadFileWithDynamicUrl(@Url fileUrl: String): Call<ResponseBody>

    /**
     * Sends a caller-built RequestBody unchanged, with whatever content type it carries, to the
     * same endpoint as updateDocumentWithBody.
     */
    @POST("api/updateDocument")
    @JvmSuppressWildcards
    fun updateDocument(
        @Body part: RequestBody,
    ): Call<ResponseEmpty>

    /**
     * Multipart upload. Each PartMap entry becomes a form field named by its key, and each
     * MultipartBody.Part carries its own field name and filename. All six file parts are non-null
     * parameters, so a caller must supply every one of them to use this method.
     */
    @Multipart
    @POST("api/updateDocument")
    @JvmSuppressWildcards
    fun updateDocumentWithBody(
        @PartMap part: HashMap<String, RequestBody>,

        @Part idFile: MultipartBody.Part,
        @Part addressFile: MultipartBody.Part,
        @Part photo1: MultipartBody.Part,
        @Part photo2: MultipartBody.Part,
        @Part horoFrontFile: MultipartBody.Part,
        @Part horoBack: MultipartBody.Part
    ): Call<ResponseEmpty>

    /**
     * Uses the same multipart shape as updateDocumentWithBody, but with one file part.
     */
    @Multipart
    @POST("api/updateProfileimage")
    @JvmSuppressWildcards
    fun updateProfilePicture(
        @PartMap part: HashMap<String, RequestBody>,
        @Part idFile: MultipartBody.Part
    ): Call<ResponseEmpty>

    /**
     * getProfile returns a single ResponseVasaviProfile, while getProfiles below returns
     * ResponseMyProfiles.
     */
    @POST("api/getProfile")
    @JvmSuppressWildcards
    fun getMyProfile(@Body request: RequestMyProfile): Call<ResponseVasaviProfile>

    @POST("api/getProfiles")
    @JvmSuppressWildcards
    fun getMyProfiles(@Body request: RequestGetMyProfiles): Call<ResponseMyProfiles>

    @POST("api/createReportabuse")
    @JvmSuppressWildcards
    fun reportAbusive(@Body request: RequestReport): Call<ResponseEmpty>

    @POST("api/getPage")
    @JvmSuppressWildcards
    fun getPage(@Body request: RequestPageDetail): Call<ResponsePageContent>

    /**
     * This endpoint and the next three (filtered search, single search and detail) all decode into
     * ResponseOtherVasaviProfiles, so they share one response type.
     */
    @POST("api/getLatestProfiles")
    @JvmSuppressWildcards
    fun getLatestProfiles(@Body request: RequestLatestProfiles): Call<ResponseOtherVasaviProfiles>

    @POST("api/getSearchProfiles")
    @JvmSuppressWildcards
    fun getFilteredProfiles(@Body request: RequestSearchFilters): Call<ResponseOtherVasaviProfiles>

    @POST("api/getSearchProfile")
    @JvmSuppressWildcards
    fun getSearchedProfile(@Body request: RequestSearchProfile): Call<ResponseOtherVasaviProfiles>

    @POST("api/getProfileDetail")
    fun getProfileDetails(@Body request: RequestProfileDetail): Call<ResponseOtherVasaviProfiles>

    /**
     * The sent and received interest lists take the same RequestInterestedProfile and return the
     * same ResponseInterestedProfiles; only the endpoint path differs.
     */
    @POST("api/getInterest")
    @JvmSuppressWildcards
    fun getSentProfiles(@Body request: RequestInterestedProfile): Call<ResponseInterestedProfiles>

    @POST("api/getReceivedInterest")
    @JvmSuppressWildcards
    fun getReceivedProfiles(@Body request: RequestInterestedProfile): Call<ResponseInterestedProfiles>

    @POST("api/createInterest")
    @JvmSuppressWildcards
    fun sendInterest(@Body request: RequestSendInterest): Call<ResponseEmpty>

    /**
     * Unlike the updates below, createProfile returns a typed ResponseCreateBasicProfile; each
     * section update and deleteProfile returns ResponseEmpty.
     */
    @POST("api/createProfile")
    @JvmSuppressWildcards
    fun createProfile(@Body request: RequestCreateBasicProfile): Call<ResponseCreateBasicProfile>

    /**
     * Each profile section has its own endpoint and request class; no combined update call is
     * declared here.
     */
    @POST("api/updateProfile")
    @JvmSuppressWildcards
    fun updateBasicProfile(@Body request: RequestUpdateBasicProfile): Call<ResponseEmpty>

    @POST("api/updateHoroscope")
    @JvmSuppressWildcards
    fun updateHoroscope(@Body request: RequestUpdateHoroscope): Call<ResponseEmpty>

    @POST("api/updatePartnerpreference")
    @JvmSuppressWildcards
    fun updatePartnerPreference(@Body request: RequestUpdatePartnerPreference): Call<ResponseEmpty>

    @POST("api/updateFamilyinfo")
    @JvmSuppressWildcards
    fun updateFamilyInfo(@Body request: RequestUpdateFamilyInfo): Call<ResponseEmpty>

    @POST("api/updateEducation")
    @JvmSuppressWildcards
    fun updateEducation(@Body request: RequestUpdateEducation): Call<ResponseEmpty>

    @POST("api/updateInterest")
    @JvmSuppressWildcards
    fun updateInterest(@Body request: RequestUpdateInterest): Call<ResponseEmpty>

    @POST("api/deleteProfile")
    @JvmSuppressWildcards
    fun deleteProfile(@Body request: RequestDeleteProfile): Call<ResponseEmpty>

    /**
     * Posts a RequestService, and the result decodes into ResponseServices.
     */
    @POST("api/getServices")
    @JvmSuppressWildcards
    fun getService(@Body request: RequestService): Call<ResponseServices>
}
