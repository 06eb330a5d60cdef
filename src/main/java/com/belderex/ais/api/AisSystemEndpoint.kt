/*
 * Declares the Retrofit service for the app's backend, with one method per HTTP call; each returns
 * an RxJava Single that emits the parsed response or an error. Retrofit builds each request from
 * the annotations: paths from ApiConstants.kt, {name} placeholders filled by @Path arguments, and
 * bodies from @Field form fields, @Part or @PartMap multipart parts, or a @Body object. Most
 * replies are wrapped in BaseResponse, while a few lists are parsed bare. Several paths serve more
 * than one method, differing by HTTP verb or by the type the same reply is read into.
 */
package com.belderex.ais.api

import com.google.gson.JsonObject
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.ApplicationDataApplies
import com.belderex.ais.data.models.Applications
import com.belderex.ais.data.models.BaseResponse
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.CountryData
import com.belderex.ais.data.models.DadataBaseResponse
import com.belderex.ais.data.models.Data
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.data.models.ItemsData
import com.belderex.ais.data.models.NewsInfo
import com.belderex.ais.data.models.Portfolio
import com.belderex.ais.data.models.Project
import com.belderex.ais.data.models.Projects
import com.belderex.ais.data.models.ResponseEvent
import com.belderex.ais.data.models.ShiftData
import com.belderex.ais.data.models.User

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Without this, Kotlin compiles generic parameters such as Map<String, RequestBody> with JVM
 * wildcard types, and Retrofit rejects parameter types that contain wildcards when it builds the
 * service.
 */
@JvmSuppressWildcards
interface AisSystemEndpoint {

    @GET(LANG_LVL)
    fun languageLevels(): Single<BaseResponse<ArrayList<CommonData>>>

    @GET(LANG_LIST)
    fun languages(): Single<BaseResponse<ArrayList<CommonData>>>

    /**
     * Unlike most calls, the reply is read as a bare nested list rather than a BaseResponse.
     */
    @GET(EDU_LVL)
    fun educationLevel(): Single<ArrayList<ArrayList<CommonData>>>

    /**
     * This reply is also parsed without the BaseResponse wrapper.
     */
    @GET(GEO_DATA)
    fun geodata(): Single<ArrayList<CommonData>>

    @GET(COUNTRIES)
    fun countries(): Single<BaseResponse<List<CountryData>>>

    /**
     * The JsonObject is sent unchanged as the request body, so the caller sets every query field,
     * and the reply is read as DadataBaseResponse rather than BaseResponse.
     */
    @POST(SUGGESTION)
    fun suggestion(@Body jsonObject: JsonObject): Single<DadataBaseResponse>

    @FormUrlEncoded
    @POST(REGISTRATION_2ND)
    fun registrationSecond(
            @Field("citizen") citizen: String?,
            @Field("index") index: String?,
            @Field("area") area: Int?,
            @Field("region") region: Int?,
            @Field("fias_region") fiasRegion: String?,
            @Field("kladr_region") kladrRegion: String?,
            @Field("city") city: String?,
            @Field("kladr_city") kladrCity: String?,
            @Field("city_type") cityType: String?,
            @Field("fias_city") fiasCity: String?,
            @Field("street") street: String?,
            @Field("kladr_street") kladr_street: String?,
            @Field("fias_street") fias_street: String?,
            @Field("street") street_with_type: String?,
            @Field("house") house: String?,
            @Field("flat") flat: String?,
            @Field("passport_ser") passportSer: String?,
            @Field("passport_num") passportNum: String?,
            @Field("passport_kod") passportKod: String?,
            @Field("passport_give_who") passportGiveWho: String?,
            @Field("passport_give_dt") passportGiveDt: String?,
            @Field("place_birth_nm") placeBirthNm: String?,
            @Field("pass_city") passCity: String?,
            @Field("pass_street") passStreet: String?,
            @Field("pass_house") passHouse: String?,
            @Field("pass_flat") passFlat: String?
    ): Single<BaseResponse<Any>>

    /**
     * This posts to the same step-two path with a smaller field set, sending a countries id
     * instead of the region, code and passport series fields. Null values are again left out of
     * the form.
     */
    @FormUrlEncoded
    @POST(REGISTRATION_2ND)
    fun registrationSecondForeigner(
            @Field("citizen") citizen: String?,
            @Field("index") index: String?,
            @Field("city") city: String?,
            @Field("street") street: String?,
            @Field("countries") countries: Int?,
            @Field("passport_num") passportNum: String?,
            @Field("passport_give_who") passportGiveWho: String?,
            @Field("passport_give_dt") passportGiveDt: String?,
            @Field("place_birth_nm") placeBirthNm: String?
    ): Single<BaseResponse<Any>>

    @Multipart
    @POST(NEWS_DETAIL)
    fun uploadFile(@Part file: MultipartBody.Part, @Part("type") requestBody: RequestBody): Single<BaseResponse<Data>>

    /**
     * Each map key becomes the name of one multipart part, and its RequestBody becomes that part's
     * content, so the caller must use the keys the server expects for step three.
     */
    @Multipart
    @POST(REGISTRATION_3RD)
    fun wholeRegistration(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Single<BaseResponse<Data>>

    /**
     * Both parameters are non-null, so the form always carries both fields.
     */
    @FormUrlEncoded
    @POST(LOGIN)
    fun login(@Field("email") email: String, @Field("password") password: String): Single<BaseResponse<Data>>

    /**
     * It takes no arguments, so the POST carries no body.
     */
    @POST(LOGOUT)
    fun logout(): Single<BaseResponse<Any>>

    @FormUrlEncoded
    @POST(RECOVERY)
    fun recovery(@Field("email") email: String): Single<BaseResponse<Any>>

    @Multipart
    @POST(SIMPLE_REGISTRATION)
    fun simpleRegistration(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Single<BaseResponse<Data>>

    @Multipart
    @POST(REGISTRATION_1ST)
    fun registrationMap(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): Single<BaseResponse<Any>>

    /**
     * PROFILE serves both this GET, which reads the user, and the multipart POST in editProfile.
     */
    @GET(PROFILE)
    fun getProfile(): Single<BaseResponse<User>>

    @Multipart
    @POST(PROFILE)
    fun editProfile(@PartMap params: Map<String, RequestBody>): Single<BaseResponse<Any>>

    /**
     * The page and per_page values are appended as query parameters. NEWS is an absolute URL, so
     * Retrofit sends this to that host instead of the base URL.
     */
    @GET(NEWS)
    fun getNews(@Query("page") page: Int, @Query("per_page") perPage: Int): Single<BaseResponse<List<NewsInfo>>>

    /**
     * The id fills {id}, and the reply is a bare NewsInfo, not a BaseResponse.
     */
    @GET(NEWS_DETAIL)
    fun getNewsDetail(@Path("id") id: Int): Single<NewsInfo>

    /**
     * A null lang, year or month is left out of the query string, so passing null sends no
     * parameter for it.
     */
    @GET(EVENTS)
    fun getEvents(@Query("page") page: Int, @Query("per_page") perPage: Int, @Query("lang") lang: String?, @Query("year") year: String?, @Query("month") month: String?): Single<BaseResponse<ResponseEvent>>

    @GET(EVENT_DETAIL)
    fun getEvent(@Path("id") id: Int): Single<BaseResponse<EventInfo>>

    /**
     * getProject and getProjects request the same PROJECT URL but parse the reply into different
     * types, ItemsData here and Projects there.
     */
    @GET(PROJECT)
    fun getProject(): Single<BaseResponse<ItemsData>>

    @GET(TREND)
    fun getTrends(): Single<BaseResponse<ItemsData>>

    /**
     * The GET reads the form fields for one shift, and registrationOnEvent posts the filled form
     * to this same URL.
     */
    @GET(EVENT_SHIFT_REGISTRATION)
    fun getApplicationFormFields(@Path("event_id") eventId: Int, @Path("shift_id") shiftId: Int): Single<BaseResponse<ApplicationData>>

    @GET(EVENT_SHIFT)
    fun getShift(@Path("event_id") eventId: Int, @Path("shift_id") shiftId: Int): Single<BaseResponse<ShiftData>>

    /**
     * The GET loads a saved application for editing, and editApplicationEvent posts the changes to
     * the same path.
     */
    @GET(FORM_REGISTRATION_APPLICATION)
    fun getFormEditing(@Path("registration_id") registrationId: Int): Single<BaseResponse<ApplicationDataApplies>>

    @Multipart
    @POST(EVENT_SHIFT_REGISTRATION)
    fun registrationOnEvent(@Path("event_id") eventId: Int, @Path("shift_id") shiftId: Int, @PartMap params: Map<String, RequestBody>): Single<BaseResponse<Application>>


    @Multipart
    @POST(FORM_REGISTRATION_APPLICATION)
    fun editApplicationEvent(@Path("registration_id") registrationId: Int, @PartMap params: Map<String, RequestBody>): Single<BaseResponse<Application>>

    @POST(FORM_REGISTRATION_APPLICATION_CONFIRM)
    fun confirmApplication(@Path("registration_id") id: Int): Single<BaseResponse<Any>>

    @GET(APPLICATIONS)
    fun getApplications(): Single<BaseResponse<Applications>>

    @GET(PROJECT)
    fun getProjects(): Single<BaseResponse<Projects>>

    /**
     * PROJECT_ID serves this GET, deleteProject and both editProject overloads. Int ids are
     * written into {id} as decimal text, so 42 becomes project/42.
     */
    @GET(PROJECT_ID)
    fun getProjectById(@Path("id") id: Int): Single<BaseResponse<Project>>

    @DELETE(PROJECT_ID)
    fun deleteProject(@Path("id") id: Int): Single<BaseResponse<Any>>

    @DELETE(PORTFOLIO_ID)
    fun deletePortfolio(@Path("id") id: Int): Single<BaseResponse<Any>>

    /**
     * attachGrant, cancelProject and detachProject all target one registration through
     * {registration_id}, and the last two send no body.
     */
    @Multipart
    @POST(ATTACH_PROJECT)
    fun attachGrant(@Path("registration_id") registrationId: Int, @PartMap params: Map<String, RequestBody>): Single<BaseResponse<Any>>

    @Multipart
    @POST(PROJECT)
    fun createProject(@PartMap params: Map<String, RequestBody>): Single<BaseResponse<Project>>

    @Multipart
    @POST(PROJECT_ID)
    fun editProject(@PartMap params: Map<String, RequestBody>, @Path("id") id: Int): Single<BaseResponse<Project>>

    /**
     * This overload also adds each MultipartBody.Part from the list as its own part next to the
     * map entries, and an empty list adds none.
     */
    @Multipart
    @POST(PROJECT_ID)
    fun editProject(@PartMap params: Map<String, RequestBody>, @Path("id") id: Int, @Part parts: List<MultipartBody.Part>): Single<BaseResponse<Project>>

    @POST(CANCEL_PROJECT)
    fun cancelProject(@Path("registration_id") id: Int): Single<BaseResponse<Any>>

    @POST(DETACH_PROJECT)
    fun detachProject(@Path("registration_id") id: Int): Single<BaseResponse<Any>>

    @GET(PORTFOLIO)
    fun getPortfolio(): Single<BaseResponse<Portfolio>>

    @Multipart
    @POST(PORTFOLIO_FILE_ADD)
    fun addFile(@Part file: MultipartBody.Part?): Single<BaseResponse<Any>>

    /**
     * The link is sent as a single form field named link.
     */
    @FormUrlEncoded
    @POST(PORTFOLIO_LINK_ADD)
    fun addLink(@Field("link") link: String): Single<BaseResponse<Any>>



}
