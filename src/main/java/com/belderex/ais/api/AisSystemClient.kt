/*
 * Wraps an AisSystemEndpoint. Every overriding method passes its arguments unchanged to the
 * wrapped client. The extra helper methods take plain values or model objects, turn them into
 * request parts, and then call the matching client method. Most helpers gather parts in a map
 * keyed by part name. They rely on Retrofit's PartMap writing each key between the quotes of
 * name="..." in the Content-Disposition header, so a key such as img\"; filename=\"me.jpg becomes
 * a file part named img with file name me.jpg. Each helper returns the client's Single as it is.
 */
package com.belderex.ais.api

import com.google.gson.JsonObject
import com.belderex.ais.data.Preferences
import com.belderex.ais.data.models.Application
import com.belderex.ais.data.models.ApplicationData
import com.belderex.ais.data.models.ApplicationDataApplies
import com.belderex.ais.data.models.Applications
import com.belderex.ais.data.models.BaseResponse
import com.belderex.ais.data.models.Citizen
import com.belderex.ais.data.models.CommonData
import com.belderex.ais.data.models.CountryData
import com.belderex.ais.data.models.DadataBaseResponse
import com.belderex.ais.data.models.Data
import com.belderex.ais.data.models.Education
import com.belderex.ais.data.models.EventInfo
import com.belderex.ais.data.models.Gender
import com.belderex.ais.data.models.Item
import com.belderex.ais.data.models.ItemsData
import com.belderex.ais.data.models.Job
import com.belderex.ais.data.models.Lang
import com.belderex.ais.data.models.NewProjectParams
import com.belderex.ais.data.models.NewsInfo
import com.belderex.ais.data.models.Portfolio
import com.belderex.ais.data.models.Project
import com.belderex.ais.data.models.Projects
import com.belderex.ais.data.models.ResponseEvent
import com.belderex.ais.data.models.ShiftData
import com.belderex.ais.data.models.TypeField
import com.belderex.ais.data.models.User
import com.belderex.ais.ext.net.mimeType
import com.belderex.ais.ext.text.isNotNullOrEmpty
import com.belderex.ais.ext.text.toMultipartBody
import com.belderex.ais.provider.PreferencesProvider
import com.belderex.ais.util.Constants
import io.reactivex.Single
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import okhttp3.MediaType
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
 * Each override hands its arguments straight to client and returns client's Single, so how these
 * calls behave depends on client. The annotations restate the HTTP method, path and parameter
 * names for each call.
 */
class AisSystemClient(private val client: AisSystemEndpoint) : AisSystemEndpoint {

    private val preferences: Preferences by PreferencesProvider()

    /**
     * Form-encoded login with two fields, email and password; the reply wraps a Data object.
     */
    @FormUrlEncoded
    @POST("api/v1/auth/login")
    override fun login(@Field("email") email: String, @Field("password") password: String): Single<
            BaseResponse<Data>> {
        return client.login(email, password)
    }

    /**
     * Logout has no parameters; the reply's payload is untyped (Any).
     */
    @POST("api/v1/auth/logout")
    override fun logout(): Single<BaseResponse<Any>> {
        return client.logout()
    }

    /**
     * Builds the first registration step as a multipart map and sends it through registrationMap.
     * The photo part is added only for a non-empty path, and citizen only when both citizen and
     * its citizen property are non-null. Every other field is always sent, even when empty.
     */
    fun registrationFirst(path: String, citizen: Citizen?, email: String, password: String, passwordConfirmation: String,
                          surname: String, firstname: String, pathname: String, vkAccount: String, facebookAccount: String,
                          gender: Gender?, birthday: String, phone_num: String, agree: Boolean, personalAgree: Boolean)
            : Single<BaseResponse<Any>> {
        // A LinkedHashMap keeps insertion order, so the parts go out in the order they are added
        // below, photo first.
        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()
        if (path.isNotEmpty()) {
            val file = File(path)
            // The media type comes from the file's mimeType extension. The File is only wrapped
            // here; its bytes are read when the body is written.
            val requestFile = RequestBody.create(MediaType.parse(file.mimeType()), file)
            // The key carries its own quote marks. Retrofit writes a PartMap key as name="key", so
            // for /sdcard/me.jpg the header becomes name="img"; filename="me.jpg" and the part
            // turns into a file upload.
            map["img\"; filename=\"${file.name}\""] = requestFile
        }

        // No citizen part is sent when either the Citizen argument or its citizen property is
        // null.
        citizen?.citizen?.let { it.toMultipartBody("citizen", map) }
        email.toMultipartBody("email", map)
        password.toMultipartBody("password", map)
        passwordConfirmation.toMultipartBody("password_confirmation", map)
        surname.toMultipartBody("surname", map)
        firstname.toMultipartBody("firstname", map)
        pathname.toMultipartBody("pathname", map)
        // Social links go under bracketed keys, social_networks[vk] and social_networks[facebook],
        // and are sent even when empty.
        vkAccount.toMultipartBody("social_networks[vk]", map)
        facebookAccount.toMultipartBody("social_networks[facebook]", map)
        // For a null gender, gender?.sexId is null, and toString on a null gives the text "null",
        // so the sex part is always present.
        gender?.sexId.toString().toMultipartBody("sex", map)
        birthday.toMultipartBody("birthday_dt", map)
        phone_num.toMultipartBody("phone_num", map)
        // Booleans are sent as their text, "true" or "false".
        agree.toString().toMultipartBody("agree", map)
        personalAgree.toString().toMultipartBody("personal_agree", map)
        return client.registrationMap(map)
    }

    /**
     * Form-encoded second registration step carrying address and passport data. Every field is
     * nullable and is passed to client in declaration order.
     */
    @FormUrlEncoded
    @POST("api/v1/auth/registration/2")
    override fun registrationSecond(@Field("citizen") citizen: String?, @Field("index") index: String?,
                                    @Field("area") area: Int?, @Field("region") region: Int?,
                                    @Field("fias_region") fiasRegion: String?,
                                    @Field("kladr_region") kladrRegion: String?, @Field("city") city: String?,
                                    @Field("kladr_city") kladrCity: String?, @Field("city_type") cityType: String?,
                                    @Field("fias_city") fiasCity: String?, @Field("street") street: String?,
                                    @Field("kladr_street") kladr_street: String?,
                                    @Field("fias_street") fias_street: String?,
                                    @Field("street") street_with_type: String?, @Field("house") house: String?,
                                    @Field("flat") flat: String?,
                                    @Field("passport_ser") passportSer: String?,
                                    @Field("passport_num") passportNum: String?,
                                    @Field("passport_kod") passportKod: String?,
                                    @Field("passport_give_who") passportGiveWho: String?,
                                    @Field("passport_give_dt") passportGiveDt: String?,
                                    @Field("place_birth_nm") placeBirthNm: String?,
                                    @Field("pass_city") passCity: String?, @Field("pass_street") passStreet: String?,
                                    @Field("pass_house") passHouse: String?, @Field("pass_flat") passFlat: String?)
            : Single<BaseResponse<Any>> {
        return client.registrationSecond(citizen, index, area, region, fiasRegion, kladrRegion, city,
            kladrCity, cityType, fiasCity, street, kladr_street, fias_street, street_with_type,
            house, flat, passportSer, passportNum, passportKod, passportGiveWho, passportGiveDt,
            placeBirthNm, passCity, passStreet, passHouse, passFlat)
    }

    /**
     * Same path as registrationSecond but a smaller field set: city, street, countries as a
     * number, and passport data without series, code or registration address.
     */
    @FormUrlEncoded
    @POST("api/v1/auth/registration/2")
    override fun registrationSecondForeigner(@Field("citizen") citizen: String?, @Field("index") index: String?,
                                             @Field("city") city: String?, @Field("street") street: String?,
                                             @Field("countries") countries: Int?,
                                             @Field("passport_num") passportNum: String?,
                                             @Field("passport_give_who") passportGiveWho: String?,
                                             @Field("passport_give_dt") passportGiveDt: String?,
                                             @Field("place_birth_nm") placeBirthNm: String?): Single<BaseResponse<Any>> =
        client.registrationSecondForeigner(citizen, index, city, street,
            countries, passportNum, passportGiveWho, passportGiveDt, placeBirthNm)

    /**
     * Receives the parts built by registrationFirst; the map keys are used as part names
     * unchanged.
     */
    @Multipart
    @POST("api/v1/auth/registration/1")
    override fun registrationMap(@PartMap params: Map<String, RequestBody>): Single<BaseResponse<Any>> =
        client.registrationMap(params)

    /**
     * Receives the parts built by the simpleRegistration helper below; the reply carries Data
     * rather than an untyped payload.
     */
    @Multipart
    @POST("api/v1/auth/registration/simple")
    override fun simpleRegistration(@PartMap params: Map<String, RequestBody>): Single<BaseResponse<Data>> =
        client.simpleRegistration(params)

    /**
     * Builds the simple registration request. Unlike registrationFirst, it carries location data
     * and sends no social links. The citizen value decides which location fields are used: INO and
     * RU_INO send countries instead of area. Only RU sends the city argument; every other value,
     * null included, sends localityForeigner under the city key.
     */
    fun simpleRegistration(path: String, citizen: Citizen?, email: String, password: String,
                           passwordConfirmation: String, surname: String, firstname: String, pathname: String,
                           gender: Gender?, birthday: String, phone_num: String, agree: Boolean,
                           personalAgree: Boolean, area: Int?, region: Int?, fiasRegion: String?,
                           kladrRegion: String?, city: String?, kladrCity: String?, cityType: String?,
                           fiasCity: String?, country: Int?, localityForeigner: String?) :
            Single<BaseResponse<Data>> {

        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()
        if (path.isNotEmpty()) {
            val file = File(path)
            val requestFile = RequestBody.create(MediaType.parse(file.mimeType()), file)
            map["img\"; filename=\"${file.name}\""] = requestFile
        }

        // Sent only when both the Citizen and its citizen property are non-null.
        citizen?.citizen?.let {
            it.toMultipartBody("citizen", map)
        }
        email.toMultipartBody("email", map)
        password.toMultipartBody("password", map)

        // For INO or RU_INO, countries is added only when country is non-null. In every other
        // case, including a null citizen, area is sent, as the text "null" when area is null.
        // Example: citizen RU with area 12 gives area=12 and no countries part.
        if (citizen == Citizen.INO || citizen == Citizen.RU_INO) {
            country?.let { country.toString().toMultipartBody("countries", map) }
        } else
            area.toString().toMultipartBody("area", map)

        passwordConfirmation.toMultipartBody("password_confirmation", map)
        surname.toMultipartBody("surname", map)
        firstname.toMultipartBody("firstname", map)
        pathname.toMultipartBody("pathname", map)
        gender?.sexId.toString().toMultipartBody("sex", map)
        birthday.toMultipartBody("birthday_dt", map)
        phone_num.toMultipartBody("phone_num", map)
        agree.toString().toMultipartBody("agree", map)
        personalAgree.toString().toMultipartBody("personal_agree", map)

        // region is sent for every citizen value, as "null" when null. The fias and kladr fields
        // below are left out when null.
        region.toString().toMultipartBody("region", map)
        fiasRegion?.let { it.toString().toMultipartBody("fias_region", map) }
        kladrRegion?.let { it.toString().toMultipartBody("kladr_region", map) }
        // Only Citizen.RU sends the city argument. For INO, RU_INO or a null citizen, the city
        // part carries localityForeigner instead, and is absent if that is null.
        if (citizen == Citizen.RU)
            city?.let { it.toString().toMultipartBody("city", map) }
        else
            localityForeigner?.let { it.toString().toMultipartBody("city", map) }
        kladrCity?.let { it.toString().toMultipartBody("kladr_city", map) }
        cityType?.let { it.toString().toMultipartBody("city_type", map) }
        fiasCity?.let { it.toString().toMultipartBody("fias_city", map) }
        // The finished map goes to client.simpleRegistration, whose reply carries Data.
        return client.simpleRegistration(map)
    }

    /**
     * Posts only the email as a form field; the reply has no typed payload.
     */
    @FormUrlEncoded
    @POST("api/v1/auth/recovery/password")
    override fun recovery(@Field("email") email: String): Single<BaseResponse<Any>> = client.recovery(email)

    /**
     * Returns trends as ItemsData inside the usual BaseResponse wrapper.
     */
    @GET("api/v1/activity/trend")
    override fun getTrends(): Single<BaseResponse<ItemsData>> = client.getTrends()

    /**
     * Reads the current profile as a User inside BaseResponse.
     */
    @GET("api/v1/profile")
    override fun getProfile(): Single<BaseResponse<User>> = client.getProfile()

    /**
     * Unlike most calls here, geodata and educationLevel have no api/v1 prefix and return bare
     * lists instead of a BaseResponse wrapper.
     */
    @GET("geo")
    override fun geodata() : Single<ArrayList<CommonData>> = client.geodata()

    /**
     * The reply is a list of lists of CommonData, not a single flat list.
     */
    @GET("getEduLvL")
    override fun educationLevel(): Single<ArrayList<ArrayList<CommonData>>> =
        client.educationLevel()

    /**
     * Uploads one portfolio file as a form-data part named file, carrying the file's own name and
     * the media type from mimeType. It builds a MultipartBody.Part directly, so the quoted-key
     * form used with PartMap is not needed here.
     */
    fun addFile(path: String): Single<BaseResponse<Any>> {
        val file = File(path)
        val requestFile = RequestBody.create(MediaType.parse(file.mimeType()), file)
        val body =
            MultipartBody.Part.createFormData( "file", file.name, requestFile)

        // Calls client.addFile directly with the built part.
        return client.addFile(body)
    }

    /**
     * Accepts a nullable part, which the helper above never passes as null.
     */
    @Multipart
    @POST("api/v1/portfolio/file/add")
    override fun addFile(@Part file: MultipartBody.Part?): Single<BaseResponse<Any>> = client.addFile(file)

    /**
     * Builds the JSON body {"query": query, "count": 2147483647}. The count is Int.MAX_VALUE, so
     * the request sets no small limit of its own on the number of address suggestions.
     */
    fun suggestion(query: String): Single<DadataBaseResponse> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("query", query)
        jsonObject.addProperty("count", Int.MAX_VALUE)
        return client.suggestion(jsonObject)
    }

    /**
     * Relative path with no api/v1 prefix. The reply is read as DadataBaseResponse rather than
     * BaseResponse.
     */
    @POST("suggestions/api/4_1/rs/suggest/address")
    override fun suggestion(@Body jsonObject: JsonObject): Single<DadataBaseResponse> =
        client.suggestion(jsonObject)

    /**
     * languageLevels and languages both return lists of CommonData inside BaseResponse.
     */
    @GET("api/v1/language/levels")
    override fun languageLevels(): Single<BaseResponse<ArrayList<CommonData>>> =
        client.languageLevels()

    @GET("api/v1/language/list")
    override fun languages(): Single<BaseResponse<ArrayList<CommonData>>> = client.languages()

    /**
     * page and per_page are plain Ints and always given. lang, year and month are nullable
     * filters.
     */
    @GET("api/v1/events")
    override fun getEvents(@Query("page") page: Int, @Query("per_page") perPage: Int, @Query("lang") lang: String?,
                           @Query("year") year: String?, @Query("month") month: String?): Single<BaseResponse<ResponseEvent>> {
        return client.getEvents(page, perPage, lang, year, month)
    }

    /**
     * Reads one event by id; the path ends with a slash, unlike most paths here.
     */
    @GET("api/v1/events/{id}/")
    override fun getEvent(@Path("id") id: Int): Single<BaseResponse<EventInfo>> {
        return client.getEvent(id)
    }

    /**
     * Reads one shift of an event; both ids go in the path.
     */
    @GET("api/v1/events/{event_id}/shift/{shift_id}")
    override fun getShift(@Path("event_id") eventId: Int, @Path("shift_id") shiftId: Int): Single<BaseResponse<ShiftData>> =
        client.getShift(eventId, shiftId)

    /**
     * Returns the application form as ApplicationData. Its questions are what registrationOnEvent,
     * registrationOnEventGrant and editApplication read their outputValueText and
     * outputValueCheckBox answers from.
     */
    @GET("api/v1/events/{event_id}/shift/{shift_id}/registration")
    override fun getApplicationFormFields(@Path("event_id") eventId: Int, @Path("shift_id") shiftId: Int)
            : Single<BaseResponse<ApplicationData>>
            = client.getApplicationFormFields(eventId, shiftId)

    /**
     * Posts to the same path the form fields were read from, with the two ids as path parameters
     * and the answers in params.
     */
    @Multipart
    @POST("api/v1/events/{event_id}/shift/{shift_id}/registration")
    override fun registrationOnEvent(@Path("event_id") eventId: Int, @Path("shift_id") shiftId: Int,
                                     @PartMap params: Map<String, RequestBody>) : Single<BaseResponse<Application>> =
        client.registrationOnEvent(eventId, shiftId, params)

    /**
     * Reads the user's projects as Projects.
     */
    @GET("api/v1/project")
    override fun getProjects(): Single<BaseResponse<Projects>> = client.getProjects()

    /**
     * Same GET path as getProjects, declared with ItemsData as the reply type instead of Projects.
     * registrationOnEvent takes project ids from such an ItemsData.
     */
    @GET("api/v1/project")
    override fun getProject(): Single<BaseResponse<ItemsData>> = client.getProject()

    /**
     * Reads one project by id as a Project.
     */
    @GET("api/v1/project/{id}")
    override fun getProjectById(@Path("id") id: Int): Single<BaseResponse<Project>> = client.getProjectById(id)

    /**
     * Lists the user's event applications.
     */
    @GET("api/v1/events/registration/list")
    override fun getApplications(): Single<BaseResponse<Applications>> = client.getApplications()

    /**
     * cancelProject, detachProject and confirmApplication all take a registration id in the path,
     * as the path names show.
     */
    @POST("api/v1/events/registration/{registration_id}/cancel")
    override fun cancelProject(@Path("registration_id") id: Int): Single<BaseResponse<Any>> = client.cancelProject(id)

    @POST("api/v1/events/registration/{registration_id}/project/detach")
    override fun detachProject(@Path("registration_id") id: Int): Single<BaseResponse<Any>> = client.detachProject(id)

    @POST("api/v1/events/registration/{registration_id}/confirm")
    override fun confirmApplication(@Path("registration_id") id: Int): Single<BaseResponse<Any>> =
        client.confirmApplication(id)

    /**
     * Turns the answered questions of applicationData into form[id] parts, then adds event data.
     * TEXT, DATE, TEXT_AREA, SELECT and RADIO send outputValueText when non-null, CHECK_BOX sends
     * one part per checked value, and FILE uploads the file at outputValueText. Preconditions:
     * event.shift must be non-null. For a granted event, event.shifts must be non-empty, and so
     * must items?.items when present, because first() throws on an empty list.
     */
    fun registrationOnEvent(event: EventInfo, applicationData: ApplicationData,
                            shift: ShiftData? = null, items: ItemsData? = null)
            : Single<BaseResponse<Application>> {

        // A LinkedHashMap keeps the parts in question order.
        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()
        applicationData.questions.forEach {
            // A question with a null type is skipped: return@forEach leaves only this lambda call
            // and acts like continue. The same pattern is used in the two sibling helpers.
            when (it.type ?: return@forEach) {
                TypeField.TEXT -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.DATE -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.TEXT_AREA -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.SELECT -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.RADIO -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                // Each destructured pair gives a value and its index. For question 5 with values
                // at indices 0 and 2, this yields form[5][0] and form[5][2].
                TypeField.CHECK_BOX -> it.outputValueCheckBox.forEach { (value, index) ->
                    value.toMultipartBody("form[${it.id}][${index.toInt()}]", map)
                }
                TypeField.FILE -> {
                    // An id of -1 makes the question's description the part name instead of a
                    // form[id] key. For description passport and path /x/scan.pdf, the part is
                    // name="passport"; filename="scan.pdf". Nothing is sent for an empty path.
                    if (it.id == -1) {
                        if (it.outputValueText.isNullOrEmpty().not()) {
                            val file = File(it.outputValueText!!)
                            val requestFile =
                                RequestBody.create(MediaType.parse(file.mimeType()), file)
                            map["${it.description}\"; filename=\"${file.name}\""] =
                                requestFile
                        }
                    } else {
                        // For any other id, the local path is sent twice: once as text under
                        // form[id], then as a file part also named form[id]. The two map keys
                        // differ, so neither replaces the other.
                        it.outputValueText?.let { value ->
                            value.toMultipartBody("form[${it.id}]", map)
                        }
                        if (it.outputValueText.isNullOrEmpty().not()) {
                            val file = File(it.outputValueText!!)
                            val requestFile =
                                RequestBody.create(MediaType.parse(file.mimeType()), file)
                            map["form[${it.id}]\"; filename=\"${file.name}\""] =
                                requestFile
                        }
                    }
                }
            }
        }
        // Grant fields are added only for a granted event. fiz_yur_type is fixed to "0".
        // project_id is the first project in items, or the text "null" when items is null.
        // nomination_id is the chosen shift's shift id, and event_shift_id is the event's first
        // shift.
        if (event.isGranted) {
            "0".toMultipartBody("fiz_yur_type", map)
            items?.items?.first()?.id.toString().toMultipartBody("project_id", map)
            shift?.shift?.id.toString().toMultipartBody("nomination_id", map)
            "${event.shifts.first().id}".toMultipartBody("event_shift_id", map)
        }
        "${event.id}".toMultipartBody("event_id", map)
        // trend is added only when the event has a trendId. event_id is sent for every event, in
        // addition to the event id in the path.
        event.trendId?.let { "${event.trendId}".toMultipartBody("trend", map) }
        // The path uses event.shift, which must be non-null here; a null shift throws before any
        // request is built.
        return client.registrationOnEvent( event.id, event.shift!!.id, map)
    }

    /**
     * Like registrationOnEvent, but it also attaches the four document scans and sends
     * nomination_id and project_id for every event, not only granted ones. The shift argument must
     * be given despite its null default, because its shift id builds the request path.
     */
    fun registrationOnEventGrant(event: EventInfo, applicationData: ApplicationData,
                                 shift: ShiftData? = null, items: ItemsData? = null,
                                 project: Item?, passportPath: String,
                                 requisitesPath: String, snilsPath: String, innPath: String,
                                 nomination: Item?)
            : Single<BaseResponse<Application>> {

        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()
        applicationData.questions.forEach {
            // Null-typed questions are skipped exactly as in registrationOnEvent.
            when (it.type ?: return@forEach) {
                TypeField.TEXT -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.DATE -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.TEXT_AREA -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.SELECT -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.RADIO -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.CHECK_BOX -> it.outputValueCheckBox.forEach { (value, index) ->
                    value.toMultipartBody("form[${it.id}][${index.toInt()}]", map)
                }
                TypeField.FILE -> {
                    // Same FILE handling as registrationOnEvent with the branches swapped. Any id
                    // other than -1 sends the path as text and as a file part; -1 sends the file
                    // under its description.
                    if (it.id != -1) {
                        it.outputValueText?.let {value ->
                            value.toMultipartBody(
                                "form[${it.id}]",
                                map
                            )
                        }
                        if (it.outputValueText.isNullOrEmpty().not()) {
                            val file = File(it.outputValueText!!)
                            val requestFile =
                                RequestBody.create(MediaType.parse(file.mimeType()), file)
                            map["form[${it.id}]\"; filename=\"${file.name}\""] =
                                requestFile
                        }
                    } else {
                        if (it.outputValueText.isNullOrEmpty().not()) {
                            val file = File(it.outputValueText!!)
                            val requestFile =
                                RequestBody.create(MediaType.parse(file.mimeType()), file)
                            map["${it.description}\"; filename=\"${file.name}\""] =
                                requestFile
                        }
                    }
                }
            }
        }
        // A document becomes a file part only when one was chosen, so a missing one reaches the
        // server as missing.
        map.putFile("file_passport_scan", passportPath)
        map.putFile("file_bank_account", requisitesPath)
        map.putFile("snils_scan", snilsPath)
        map.putFile("inn_scan", innPath)

        // Sent whatever the event. A null nomination or project gives the text "null".
        nomination?.id.toString().toMultipartBody("nomination_id", map)
        project?.id.toString().toMultipartBody("project_id", map)

        if (event.isGranted) {
            "0".toMultipartBody("fiz_yur_type", map)
            // When the event is granted, project_id is put a second time under the same key, and a
            // map holds one value per key: the chosen project, else the user's first one. No
            // nomination_id is re-added here, because it was already put above.
            (project?.id ?: items?.items?.firstOrNull()?.id).toString().toMultipartBody("project_id", map)
            "${event.shifts.first().id}".toMultipartBody("event_shift_id", map)
        }
        "${event.id}".toMultipartBody("event_id", map)
        // trend follows the same rule as in registrationOnEvent.
        event.trendId?.let { "${event.trendId}".toMultipartBody("trend", map) }
        // The path's shift id comes from the shift argument, whereas registrationOnEvent reads
        // event.shift.
        return client.registrationOnEvent( event.id, shift!!.shift.id, map)
    }

    /**
     * Carries text fields in params and file uploads as ready-built parts. The editProject helper
     * uses it only when local files were picked.
     */
    @Multipart
    @POST("api/v1/project/{id}")
    override fun editProject(@PartMap params: Map<String, RequestBody>, @Path("id") id: Int,
                             @Part parts: List<MultipartBody.Part>): Single<BaseResponse<Project>> =
        client.editProject(params, id, parts)

    /**
     * Attaches grant documents, nomination and project to an existing registration. An empty path
     * sends no file part for that document, and a null nomination or project sends "null".
     */
    fun attachGrant(project: Item?, registrationId: Int, passportPath: String,
                    requisitesPath: String, snilsPath: String, innPath: String,
                    nomination: Item?): Single<BaseResponse<Any>> {
        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()
        map.putFile("file_passport_scan", passportPath)
        map.putFile("file_bank_account", requisitesPath)
        map.putFile("snils_scan", snilsPath)
        map.putFile("inn_scan", innPath)

        nomination?.id.toString().toMultipartBody("nomination_id", map)
        project?.id.toString().toMultipartBody("project_id", map)

        // Sent to client.attachGrant with the registration id in the path.
        return client.attachGrant(registrationId, map)
    }

    @Multipart
    @POST("api/v1/events/registration/{registration_id}/project/attach")
    override fun attachGrant(@Path("registration_id") registrationId: Int,
                             @PartMap params: Map<String, RequestBody>): Single<BaseResponse<Any>> =
        client.attachGrant(registrationId, params)

    /**
     * Reads the country list; its ids are what the countries field of the registration and profile
     * requests carries.
     */
    @GET("api/v1/countries")
    override fun countries(): Single<BaseResponse<List<CountryData>>> = client.countries()

    /**
     * Receives the parts built by the createProject helper below.
     */
    @Multipart
    @POST("api/v1/project")
    override fun createProject(@PartMap params: Map<String, RequestBody>):
            Single<BaseResponse<Project>> =
        client.createProject(params)

    /**
     * Flattens NewProjectParams into parts for a new project. Plain text fields are always sent,
     * dates only when set, and list fields become indexed keys such as cost_estimation[0][title].
     * The map is a HashMap, so unlike in the registration helpers, the parts keep no fixed order.
     */
    fun createProject(newProjectParams: NewProjectParams): Single<BaseResponse<Project>> {
        val map: HashMap<String, RequestBody> = hashMapOf()
        newProjectParams.name.toMultipartBody("name", map)
        newProjectParams.participatorInfo.toMultipartBody("participator_info", map)
        newProjectParams.spreadingGeography.toMultipartBody("spreading_geography", map)
        // beginAt and endAt are formatted from their time value with Constants.DATE_TIME_FORMAT;
        // an unset date sends no part.
        if (newProjectParams.beginAt != null)
            Constants.DATE_TIME_FORMAT
                .format(newProjectParams.beginAt?.time).toMultipartBody("begin_at", map)
        if (newProjectParams.endAt != null)
            Constants.DATE_TIME_FORMAT
                .format(newProjectParams.endAt?.time).toMultipartBody("end_at", map)
        newProjectParams.annotation.toMultipartBody("annotation", map)
        newProjectParams.description.toMultipartBody("description", map)
        newProjectParams.targetGroups.toMultipartBody("target_groups", map)
        newProjectParams.aim.toMultipartBody("aim", map)
        newProjectParams.tasks.toMultipartBody("tasks", map)
        newProjectParams.implementationMethods.toMultipartBody("implementation_methods", map)
        newProjectParams.resultQuantitativeIndicators.toMultipartBody(
            "result_quantitative_indicators",
            map
        )
        newProjectParams.resultQualitativeIndicators.toMultipartBody(
            "result_qualitative_indicators",
            map
        )
        newProjectParams.expansionPlan.toMultipartBody("expansion_plan", map)
        newProjectParams.implementationExperience.toMultipartBody(
            "implementation_experience",
            map
        )
        newProjectParams.partnerInfo.toMultipartBody("partner_info", map)
        newProjectParams.informationSupport.toMultipartBody("information_support", map)
        "${newProjectParams.grantAmount}".toMultipartBody("grant_amount", map)
        "${newProjectParams.coFinancingAmount}".toMultipartBody("co_financing_amount", map)
        // Each additional file keeps its list position as index. A picked local file is uploaded
        // as additional_files[i][file] through putFile, while an entry already saved sends its id
        // as additional_files[i][id]. The description goes alongside when present. Example: [saved
        // id 7, local /x/a.pdf] gives additional_files[0][id]=7 and a file part
        // additional_files[1][file] named a.pdf.
        newProjectParams.additionalFilesPaths.forEachIndexed { index, filesEntity ->
            if (filesEntity.localPath != null) {
                // putFile puts nothing for an empty localPath, so such an entry sends at most its
                // description.
                map.putFile("additional_files[$index][file]", filesEntity.localPath)
                filesEntity.description?.let {
                    it.toMultipartBody(
                        "additional_files[$index][description]",
                        map
                    )
                }
            } else {
                "${filesEntity.id}".toMultipartBody("additional_files[$index][id]", map)
                filesEntity.description?.let {
                    it.toMultipartBody(
                        "additional_files[$index][description]",
                        map
                    )
                }
            }
        }
        // Cost rows send title, cost and quantity under their list index; unlike editProject, no
        // row id is sent.
        newProjectParams.implementationSmeta.forEachIndexed { index, smeta ->
            smeta.title.toMultipartBody("cost_estimation[$index][title]", map)
            "${smeta.cost}".toMultipartBody("cost_estimation[$index][cost]", map)
            "${smeta.quantity}".toMultipartBody("cost_estimation[$index][quantity]", map)
        }
        // Plan rows send task, method, both dates and indicators. startDate and endDate use the
        // same DATE_TIME_FORMAT as the project dates and have no null check.
        newProjectParams.implementationPlan.forEachIndexed { index, plan ->
            plan.task.toMultipartBody("implementation_plan[$index][task]", map)
            plan.method.toMultipartBody("implementation_plan[$index][implementation_method]", map)
            Constants.DATE_TIME_FORMAT.format(plan.startDate.time).toMultipartBody("implementation_plan[$index][begin_at]", map)
            Constants.DATE_TIME_FORMAT.format(plan.endDate.time).toMultipartBody("implementation_plan[$index][end_at]", map)
            plan.performanceIndicators.toMultipartBody(
                "implementation_plan[$index][effectiveness_indicators]",
                map
            )
        }
        // Sent through the multipart createProject call; the reply is the stored Project.
        return client.createProject(map)
    }

    /**
     * As in createProject, begin_at and end_at are left out when unset.
     */
    fun editProject(newProjectParams: NewProjectParams, projectId: Int): Single<BaseResponse<Project>> {
        // Same fields as createProject, except in two ways. Picked local files travel as separate
        // parts from a MultipartBody builder. Saved cost and plan rows also carry their ids. The
        // text parts go into this HashMap.
        val map: HashMap<String, RequestBody> = hashMapOf()
        newProjectParams.name.toMultipartBody("name", map)
        newProjectParams.participatorInfo.toMultipartBody("participator_info", map)
        newProjectParams.spreadingGeography.toMultipartBody("spreading_geography", map)
        if (newProjectParams.beginAt != null)
            Constants.DATE_TIME_FORMAT
                .format(newProjectParams.beginAt?.time).toMultipartBody("begin_at", map)
        if (newProjectParams.endAt != null)
            Constants.DATE_TIME_FORMAT
                .format(newProjectParams.endAt?.time).toMultipartBody("end_at", map)
        newProjectParams.annotation.toMultipartBody("annotation", map)
        newProjectParams.description.toMultipartBody("description", map)
        newProjectParams.targetGroups.toMultipartBody("target_groups", map)
        newProjectParams.aim.toMultipartBody("aim", map)
        newProjectParams.tasks.toMultipartBody("tasks", map)
        newProjectParams.implementationMethods.toMultipartBody("implementation_methods", map)
        newProjectParams.resultQuantitativeIndicators.toMultipartBody(
            "result_quantitative_indicators",
            map
        )
        newProjectParams.resultQualitativeIndicators.toMultipartBody(
            "result_qualitative_indicators",
            map
        )
        newProjectParams.expansionPlan.toMultipartBody("expansion_plan", map)
        newProjectParams.implementationExperience.toMultipartBody(
            "implementation_experience",
            map
        )
        newProjectParams.partnerInfo.toMultipartBody("partner_info", map)
        newProjectParams.informationSupport.toMultipartBody("information_support", map)
        "${newProjectParams.grantAmount}".toMultipartBody("grant_amount", map)
        "${newProjectParams.coFinancingAmount}".toMultipartBody("co_financing_amount", map)

        // locally picked files go as separate parts, keyed by their position in the list
        val newFiles = newProjectParams.additionalFilesPaths
            .mapIndexed { index, filesEntity -> filesEntity.localPath to index }
            .mapNotNull { (localPath, index) -> localPath?.let { File(it) to index } }
        // images is used only to choose the editProject overload below. newFiles pairs each picked
        // File with its index in additionalFilesPaths. For [saved, /x/a.jpg, /x/b.png] it holds
        // (a.jpg, 1) and (b.png, 2), the same indices the text parts use.
        val images = newFiles.map { it.first }
        // MultipartBody.Builder.build() throws when no part was added, which is why it is built
        // only when images is non-empty.
        var builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder = addImagesToRequestBody(builder, newFiles)

        // For a local file, the entry's id is also sent when it has one, along with the
        // description. The file itself is already in the builder, not in map.
        newProjectParams.additionalFilesPaths.forEachIndexed { index, filesEntity ->
            if (filesEntity.localPath != null) {
                filesEntity.id?.let {
                    it.toString().toMultipartBody("additional_files[$index][id]", map)
                }
                filesEntity.description?.let {
                    it.toMultipartBody(
                        "additional_files[$index][description]",
                        map
                    )
                }
            } else {
                "${filesEntity.id}".toMultipartBody("additional_files[$index][id]", map)
                filesEntity.description?.let {
                    it.toMultipartBody(
                        "additional_files[$index][description]",
                        map
                    )
                }
            }
        }
        // A saved cost row carries its id as cost_estimation[i][id]; a row without an id is sent
        // without one.
        newProjectParams.implementationSmeta.forEachIndexed { index, smeta ->
            smeta.id?.let { it.toString().toMultipartBody("cost_estimation[$index][id]", map) }
            smeta.title.toMultipartBody("cost_estimation[$index][title]", map)
            "${smeta.cost}".toMultipartBody("cost_estimation[$index][cost]", map)
            "${smeta.quantity}".toMultipartBody("cost_estimation[$index][quantity]", map)
        }
        // Plan rows follow the same rule: the id is sent only when present.
        newProjectParams.implementationPlan.forEachIndexed { index, plan ->
            plan.id?.let { it.toString().toMultipartBody("implementation_plan[$index][id]", map) }
            plan.task.toMultipartBody("implementation_plan[$index][task]", map)
            plan.method.toMultipartBody("implementation_plan[$index][implementation_method]", map)
            Constants.DATE_TIME_FORMAT.format(plan.startDate.time).toMultipartBody("implementation_plan[$index][begin_at]", map)
            Constants.DATE_TIME_FORMAT.format(plan.endDate.time).toMultipartBody("implementation_plan[$index][end_at]", map)
            plan.performanceIndicators.toMultipartBody(
                "implementation_plan[$index][effectiveness_indicators]",
                map
            )
        }
        // With no picked files, the two-argument overload is used and the empty builder is never
        // built. Otherwise the built parts travel with the text map.
        return if (images.isEmpty()) {
            client.editProject(map, projectId)
        } else {
            client.editProject(map, projectId, builder.build().parts())
        }
    }

    /**
     * Adds one form-data part per picked file under additional_files[index][file], reusing the
     * index from the files pairs. The media type is always image/ plus the path's extension, so
     * /x/plan.pdf is sent as image/pdf.
     */
    private fun addImagesToRequestBody(builder: MultipartBody.Builder,
                                       files: List<Pair<File, Int>>): MultipartBody.Builder {
        for (i in files.indices) {
            val file = files[i].first
            val index = files[i].second
            val requestBody = RequestBody.create(MediaType.parse("image/" + getMediaType(file)), file)
            builder.addFormDataPart("additional_files[$index][file]", file.name, requestBody)
        }
        return builder
    }

    /**
     * Splits the absolute path on a regex matching a literal dot and returns the last piece.
     * /sdcard/photos/a.b.jpg gives jpg, which addImagesToRequestBody turns into image/jpg.
     */
    private fun getMediaType(file: File): String {
        val parts = file.absolutePath.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        // the extension follows the last dot of the path
        return parts[parts.size - 1]
    }

    /**
     * Uses the same per-type rules as registrationOnEvent. A null applicationData sends no form
     * answers, only the picked trend.
     */
    fun editApplication(applicationData: ApplicationData?, shiftData: ShiftData, event: EventInfo,
                        application: Application): Single<BaseResponse<Application>> {

        // Parts go into a LinkedHashMap in question order. FILE questions follow the branch order
        // of registrationOnEventGrant.
        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()
        applicationData?.questions?.forEach {
            when (it.type ?: return@forEach) {
                TypeField.TEXT -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.DATE -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.TEXT_AREA -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.SELECT -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.RADIO -> it.outputValueText?.let { value ->
                    value.toMultipartBody("form[${it.id}]", map)
                }
                TypeField.CHECK_BOX -> it.outputValueCheckBox.forEach { (value, index) ->
                    value.toMultipartBody("form[${it.id}][${index.toInt()}]", map)
                }
                TypeField.FILE -> {
                    if (it.id != -1) {
                        it.outputValueText?.let { value ->
                            value.toMultipartBody("form[${it.id}]", map)
                        }
                        if (it.outputValueText.isNullOrEmpty().not()) {
                            val file = File(it.outputValueText!!)
                            val requestFile =
                                RequestBody.create(MediaType.parse(file.mimeType()), file)
                            map["form[${it.id}]\"; filename=\"${file.name}\""] =
                                requestFile
                        }
                    } else {
                        if (it.outputValueText.isNullOrEmpty().not()) {
                            val file = File(it.outputValueText!!)
                            val requestFile =
                                RequestBody.create(MediaType.parse(file.mimeType()), file)
                            map["${it.description}\"; filename=\"${file.name}\""] =
                                requestFile
                        }
                    }
                }
            }
        }
        // Only trend is added after the answers. No event_id, shift or grant fields are sent here.
        event.trendId?.let { "${event.trendId}".toMultipartBody("trend", map) }
        // The path uses application.id as the registration id.
        return client.editApplicationEvent(application.id, map)
    }

    /**
     * Deletes a portfolio entry by its id.
     */
    @DELETE("api/v1/portfolio/{id}")
    override fun deletePortfolio(@Path("id") id: Int): Single<BaseResponse<Any>> = client.deletePortfolio(id)

    /**
     * Deletes a project by its id.
     */
    @DELETE("api/v1/project/{id}")
    override fun deleteProject(@Path("id") id: Int): Single<BaseResponse<Any>> = client.deleteProject(id)

    /**
     * Receives the parts built by editApplication.
     */
    @Multipart
    @POST("api/v1/events/registration/{registration_id}/edit")
    override fun editApplicationEvent(@Path("registration_id") registrationId: Int,
                                      @PartMap params: Map<String, RequestBody>):
            Single<BaseResponse<Application>> =
        client.editApplicationEvent(registrationId, params)

    /**
     * Receives the parts built by the editProfile helper below.
     */
    @Multipart
    @POST("api/v1/profile")
    override fun editProfile(@PartMap params: Map<String, RequestBody>): Single<BaseResponse<Any>> =
        client.editProfile(params)

    /**
     * Same path as the three-argument overload but without file parts. The editProject helper
     * picks it when no local files were chosen.
     */
    @Multipart
    @POST("api/v1/project/{id}")
    override fun editProject(@PartMap params: Map<String, RequestBody>, @Path("id") id: Int):
            Single<BaseResponse<Project>> =
        client.editProject(params, id)

    /**
     * Returns the saved answers of a registration as ApplicationDataApplies.
     */
    @GET("api/v1/events/registration/{registration_id}/edit")
    override fun getFormEditing(@Path("registration_id") registrationId: Int): Single<BaseResponse<ApplicationDataApplies>> =
        client.getFormEditing(registrationId)

    /**
     * The news calls use absolute URLs on another host instead of the relative paths used
     * elsewhere.
     */
    @GET("https://fadm.gov.ru/api/v1/news/")
    override fun getNews(@Query("page") page: Int, @Query("per_page") perPage: Int): Single<BaseResponse<List<NewsInfo>>> =
        client.getNews(page, perPage)

    @GET("https://fadm.gov.ru/api/v1/news/{id}/")
    override fun getNewsDetail(@Path("id") id: Int): Single<NewsInfo> = client.getNewsDetail(id)

    /**
     * Reads the user's portfolio.
     */
    @GET("api/v1/portfolio")
    override fun getPortfolio(): Single<BaseResponse<Portfolio>> = client.getPortfolio()

    /**
     * Adds a portfolio link as a single form field, link.
     */
    @FormUrlEncoded
    @POST("api/v1/portfolio/link/add")
    override fun addLink(@Field("link") link: String): Single<BaseResponse<Any>> = client.addLink(link)

    @Multipart
    @POST("https://fadm.gov.ru/api/v1/news/{id}/")
    override fun uploadFile(@Part file: MultipartBody.Part, @Part("type") requestBody: RequestBody)
            : Single<BaseResponse<Data>> =
        client.uploadFile(file, requestBody)

    /**
     * Receives the parts built by the wholeRegistration helper below.
     */
    @Multipart
    @POST("api/v1/auth/registration/3")
    override fun wholeRegistration(@PartMap params: Map<String, RequestBody>): Single<BaseResponse<Data>> =
        client.wholeRegistration(params)

    /**
     * Sends every registration step in one request: account fields, address, passport, social
     * links, one education entry and one language. Unlike simpleRegistration, the city argument is
     * sent for every citizen. Address and passport fields are each left out when null. year_end,
     * edu_lvl, language and lang_lvl are always present, as "null" when null.
     */
    fun wholeRegistration(path: String, citizen: Citizen?, email: String, password: String,
                          passwordConfirmation: String, surname: String, firstname: String, pathname: String,
                          vkAccount: String, facebookAccount: String, gender: Gender?,
                          birthday: String, phone_num: String, agree: Boolean, personalAgree: Boolean,
                          index: String?, area: Int?, region: Int?, fiasRegion: String?, kladrRegion: String?, city: String?, kladrCity: String?,
                          cityType: String?, fiasCity: String?, street: String?, kladr_street: String?,
                          fias_street: String?, street_with_type: String?, flat: String?, house: String?,
                          passportSer: String?, passportNum: String?, passportKod: String?,
                          passportGiveWho: String?, passportGiveDt: String?, placeBirthNm: String?,
                          passCity: String?, passStreet: String?, passFlat: String?, passHouse: String?,
                          institute: String?, specialization: String?, year_end: String?,
                          edu_lvl: Int?, language: Int?, lang_lvl: Int?, country: Int?): Single<BaseResponse<Data>>{

        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()
        // The optional photo uses the same quoted img key as registrationFirst.
        if (path.isNotEmpty()) {
            val file = File(path)
            val requestFile = RequestBody.create(MediaType.parse(file.mimeType()), file)
            map["img\"; filename=\"${file.name}\""] = requestFile
        }

        citizen?.citizen?.let { it.toMultipartBody("citizen", map) }
        email.toMultipartBody("email", map)
        password.toMultipartBody("password", map)
        passwordConfirmation.toMultipartBody("password_confirmation", map)
        surname.toMultipartBody("surname", map)
        firstname.toMultipartBody("firstname", map)
        pathname.toMultipartBody("pathname", map)
        gender?.sexId.toString().toMultipartBody("sex", map)
        birthday.toMultipartBody("birthday_dt", map)
        phone_num.toMultipartBody("phone_num", map)
        agree.toString().toMultipartBody("agree", map)
        personalAgree.toString().toMultipartBody("personal_agree", map)

        // index is sent only when non-null.
        index?.let { it.toMultipartBody("index", map) }

        // A null citizen counts as neither INO nor RU_INO, so it sends area. For INO or RU_INO,
        // countries is sent only when country is non-null. Example: citizen INO with country 4
        // gives countries=4 and no area part.
        if (citizen != Citizen.INO && citizen != Citizen.RU_INO)
            area.toString().toMultipartBody("area", map)
        else if (country != null)
            country.toString().toMultipartBody("countries", map)

        // region is sent for every citizen, as "null" when null.
        region.toString().toMultipartBody("region", map)

        fiasRegion?.let { it.toMultipartBody("fias_region", map) }
        kladrRegion?.let { it.toMultipartBody("kladr_region", map) }
        city?.let { it.toMultipartBody("city", map) }
        kladrCity?.let { it.toMultipartBody("kladr_city", map) }
        cityType?.let { it.toMultipartBody("city_type", map) }
        fiasCity?.let { it.toMultipartBody("fias_city", map) }
        street?.let { it.toMultipartBody("street", map) }
        kladr_street?.let { it.toMultipartBody("kladr_street", map) }
        fias_street?.let { it.toMultipartBody("fias_street", map) }
        street_with_type?.let { it.toMultipartBody("street_with_type", map) }
        flat?.let { it.toMultipartBody("flat", map) }
        house?.let { it.toMultipartBody("house", map) }

        passportSer?.let { it.toMultipartBody("passport_ser", map) }
        passportNum?.let { it.toMultipartBody("passport_num", map) }
        passportKod?.let { it.toMultipartBody("passport_kod", map) }
        passportGiveWho?.let { it.toMultipartBody("passport_give_who", map) }
        passportGiveDt?.let { it.toMultipartBody("passport_give_dt", map) }
        placeBirthNm?.let { it.toMultipartBody("place_birth_nm", map) }
        passCity?.let { it.toMultipartBody("pass_city", map) }
        passStreet?.let { it.toMultipartBody("pass_street", map) }
        passFlat?.let { it.toMultipartBody("pass_flat", map) }
        passHouse?.let { it.toMultipartBody("pass_house", map) }
        // Social links come after the passport fields in this request's part order.
        vkAccount.toMultipartBody("social_networks[vk]", map)
        facebookAccount.toMultipartBody("social_networks[facebook]", map)

        institute?.let { it.toMultipartBody("institute", map) }

        specialization?.let { it.toMultipartBody("specialization", map) }
        // year_end is a nullable String, so a null value is sent as the text "null".
        year_end.toString().toMultipartBody("year_end", map)
        edu_lvl.toString().toMultipartBody("edu_lvl", map)
        language.toString().toMultipartBody("language", map)
        lang_lvl.toString().toMultipartBody("lang_lvl", map)

        return client.wholeRegistration(map)
    }

    /**
     * Builds the profile update from plain values and lists. educations becomes institute[i],
     * specialization[i], year_end[i] and edu_lvl[i]. languages becomes language[i] and
     * lang_lvl[i], and checked activities become activity[i]. The map is a HashMap, so the parts
     * keep no fixed order. No photo, password or citizen part is sent.
     */
    fun editProfile(citizen: Citizen, email: String, surname: String, firstname: String,
                    pathname: String, facebookAccount: String, vkAccount: String,
                    gender: Gender?, birthday: String, phone_num: String, index: String,
                    region: Int?, area: Int?, street: String?, city: String?, flat: String,
                    house: String, passportSer: String?, passportNum: String?, passportKod: String?,
                    passportGiveWho: String?, passportGiveDt: String?, placeBirthNm: String?,
                    passCity: String?, passStreet: String?, passFlat: String?, passHouse: String?,
                    educations: ArrayList<Education>, languages: ArrayList<Lang>,
                    country: Int?, job: Job, activities: List<Item>?):
            Single<BaseResponse<Any>> {

        val map = hashMapOf<String, RequestBody>()
        email.toMultipartBody("email", map)
        surname.toMultipartBody("surname", map)
        firstname.toMultipartBody("firstname", map)
        pathname.toMultipartBody("pathname", map)
        gender?.sexId.toString().toMultipartBody("sex", map)
        birthday.toMultipartBody("birthday_dt", map)
        phone_num.toMultipartBody("phone_num", map)


        // index is a non-null String here and is always sent.
        index.toMultipartBody("index", map)

        // INO and RU_INO send only countries, when non-null, and neither area nor region. Every
        // other citizen sends both area and region, as "null" when null.
        if (citizen == Citizen.INO || citizen == Citizen.RU_INO)
            country?.let { country.toString().toMultipartBody("countries", map) }
        else{
            area.toString().toMultipartBody("area", map)
            region.toString().toMultipartBody("region", map)
        }

        vkAccount.toMultipartBody("social_networks[vk]", map)
        facebookAccount.toMultipartBody("social_networks[facebook]", map)

        city?.let { it.toMultipartBody("city", map) }
        street?.let { it.toMultipartBody("street", map) }
        // flat is always sent, empty or not. house is sent only when not empty.
        flat.toMultipartBody("flat", map)
        if (house.isNotNullOrEmpty()) house.toMultipartBody("house", map)

        // Passport series, number, code, issuer, issue date and pass_house are skipped when empty
        // as well as when null. place_birth_nm and the other pass fields are sent even when empty.
        passportSer?.let { if(it.isNotNullOrEmpty()) it.toMultipartBody("passport_ser", map) }
        passportNum?.let { if(it.isNotNullOrEmpty()) it.toMultipartBody("passport_num", map) }
        passportKod?.let { if(it.isNotNullOrEmpty()) it.toMultipartBody("passport_kod", map) }
        passportGiveWho?.let { if(it.isNotNullOrEmpty()) it.toMultipartBody("passport_give_who", map) }
        passportGiveDt?.let { if(it.isNotNullOrEmpty()) it.toMultipartBody("passport_give_dt", map) }
        placeBirthNm?.let { it.toMultipartBody("place_birth_nm", map) }
        passCity?.let { it.toMultipartBody("pass_city", map) }
        passStreet?.let { it.toMultipartBody("pass_street", map) }
        passFlat?.let { it.toMultipartBody("pass_flat", map) }
        passHouse?.let { if(it.isNotNullOrEmpty()) it.toMultipartBody("pass_house", map) }

        // The index i is the position in educations. institute[i] is left out when the education
        // has no institute or no name, so it can be missing for an i that still has
        // specialization[i].
        educations.forEachIndexed { i, education ->
            education.institute?.name?.let { it.toMultipartBody("institute[$i]", map) }
            education.specialization.toMultipartBody("specialization[$i]", map)
            education.yearEnd.toString().toMultipartBody("year_end[$i]", map)
            // educationLevel is read without a null check, so every education must carry a level.
            education.educationLevel.id.toString().toMultipartBody("edu_lvl[$i]", map)
        }

        // A null language or level is sent as "null" under its index.
        languages.forEachIndexed { i, lang ->
            lang.language?.id.toString().toMultipartBody("language[$i]", map)
            lang.languageLevel?.id.toString().toMultipartBody("lang_lvl[$i]", map)
        }

        // Only checked activities are sent, renumbered from 0. For [A unchecked, B checked, C
        // checked] the parts are activity[0]=B and activity[1]=C, so the indices never skip. A
        // null, empty or all-unchecked list sends no activity parts.
        if (activities != null) {
            val related = mutableListOf<Item>()
            for (activity in activities) {
                if (activity.isChecked)
                    related.add(activity)
            }
            related.forEachIndexed { i, activity ->
                activity.id.toString().toMultipartBody("activity[$i]", map)
            }
        }

        // Company name and position are each sent only when non-null.
        job.companyName?.let { it.toMultipartBody("company_nm", map) }
        job.position?.let { it.toMultipartBody("position", map) }

        return client.editProfile(map)
    }

    /**
     * Puts the file at path as a file part named name; an empty path (nothing chosen) puts nothing.
     */
    private fun MutableMap<String, RequestBody>.putFile(name: String, path: String) {
        // An empty path returns before any File is made.
        if (path.isEmpty()) return
        val file = File(path)
        // Uses the same quoted-key form as the img part, so both the part name and the file's own
        // name reach the Content-Disposition header. The media type comes from mimeType.
        this["$name\"; filename=\"${file.name}\""] = RequestBody.create(MediaType.parse(file.mimeType()), file)
    }
}
