/*
 * Holds validation messages that Gson parses from an error response, with one property per form
 * field key, each normally a list of message strings. Every property starts as null, so a key
 * missing from the JSON leaves its property null rather than an empty list. Structured entries
 * such as files, cost estimates, plan items and form use BaseInnerError wrappers. The education
 * and language keys are typed Any, so any JSON shape is accepted for them. A plain message string
 * sits alongside the per-field errors.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

class MessageError {
    /**
     * Each element is parsed into BaseInnerError around AdditionalFileError, so errors for
     * individual attached files keep their own structure instead of being flattened to strings.
     */
    @SerializedName("additional_files")
    val additionalFiles: List<BaseInnerError<AdditionalFileError>>? = null

    @SerializedName("aim")
    val aim: List<String>? = null

    @SerializedName("annotation")
    val annotation: List<String>? = null

    @SerializedName("begin_at")
    val beginAt: List<String>? = null

    @SerializedName("co_financing_amount")
    val coFinancingAmount: List<String>? = null

    @SerializedName("cost_estimation")
    val costEstimation: List<BaseInnerError<EstimateItemError>>? = null

    @SerializedName("description")
    val description: List<String>? = null

    @SerializedName("end_at")
    val endAt: List<String>? = null

    @SerializedName("expansion_plan")
    val expansionPlan: List<String>? = null

    /**
     * Gson matches the dotted key literally, so the JSON must contain a top-level key named
     * social_networks.facebook; a nested social_networks object would not fill this property.
     */
    @SerializedName("social_networks.facebook")
    var facebookError: List<String>? = null

    /**
     * Unlike the other wrapped lists, the inner payload here is just a list of strings.
     */
    @SerializedName("form")
    val form: List<BaseInnerError<List<String>>>? = null

    @SerializedName("grant_amount")
    val grantAmount: List<String>? = null

    @SerializedName("implementation_experience")
    val implementationExperience: List<String>? = null

    @SerializedName("implementation_methods")
    val implementationMethods: List<String>? = null

    @SerializedName("implementation_plan")
    val implementationPlan: List<BaseInnerError<ImplementationPlanError>>? = null

    @SerializedName("information_support")
    val informationSupport: List<String>? = null

    @SerializedName("name")
    val name: List<String>? = null

    @SerializedName("partner_info")
    val partnerInfo: List<String>? = null

    @SerializedName("result_qualitative_indicators")
    val resultQualitativeIndicators: List<String>? = null

    @SerializedName("result_quantitative_indicators")
    val resultQuantitativeIndicators: List<String>? = null

    @SerializedName("spreading_geography")
    val spreadingGeography: List<String>? = null

    @SerializedName("target_groups")
    val targetGroups: List<String>? = null

    @SerializedName("tasks")
    val tasks: List<String>? = null

    /**
     * The dotted key is matched literally, in the same way as facebookError.
     */
    @SerializedName("social_networks.vk")
    var vkError: List<String>? = null

    @SerializedName("img")
    var img: List<String>? = null

    @SerializedName("email")
    var email: List<String>? = null

    @SerializedName("firstname")
    var firstname: List<String>? = null

    @SerializedName("surname")
    var surname: List<String>? = null

    @SerializedName("region")
    var region: List<String>? = null

    @SerializedName("area")
    var area: List<String>? = null

    @SerializedName("city")
    var city: List<String>? = null

    @SerializedName("index")
    var index: List<String>? = null

    @SerializedName("countries")
    var countries: List<String>? = null

    @SerializedName("house")
    var house: List<String>? = null

    @SerializedName("street")
    var street: List<String>? = null

    @SerializedName("place_birth_nm")
    var placeBirth: List<String>? = null

    @SerializedName("birthday_dt")
    var birthdayDt: List<String>? = null

    @SerializedName("sex")
    var sex: List<String>? = null

    @SerializedName("personal_agree")
    var personalAgree: List<String>? = null

    @SerializedName("phone_num")
    var phoneNum: List<String>? = null

    @SerializedName("passport_num")
    var passportNum: List<String>? = null

    @SerializedName("passport_ser")
    var passportSer: List<String>? = null

    @SerializedName("passport_kod")
    var passportKod: List<String>? = null

    @SerializedName("passport_give_who")
    var passportGiveWho: List<String>? = null

    @SerializedName("passport_give_dt")
    var passportGiveDate: List<String>? = null

    @SerializedName("pass_city")
    var passportCity: List<String>? = null

    @SerializedName("pass_street")
    var passportStreet: List<String>? = null

    @SerializedName("pass_house")
    var passportHouse: List<String>? = null

    @SerializedName("citizen")
    var citizen: List<String>? = null

    @SerializedName("password")
    var password: List<String>? = null

    /**
     * Typed Any, so Gson fills it with whatever the JSON holds: a list for an array, a map for an
     * object, or a string or Double for primitives. Callers must check the runtime type before
     * use.
     */
    @SerializedName("edu_lvl")
    var eduLvl: Any? = null

    @SerializedName("institute")
    var institute: Any? = null

    @SerializedName("specialization")
    var specialization: Any? = null

    @SerializedName("year_end")
    var yearEnd: Any? = null

    @SerializedName("language")
    var language: Any? = null

    @SerializedName("lang_lvl")
    var langLvl: Any? = null

    @SerializedName("agree")
    var agree: List<String>? = null

    @SerializedName("file")
    val file: List<String>? = null

    /**
     * Without SerializedName, Gson reads this from the JSON key message, which matches the Kotlin
     * name.
     */
    val message: String? = null
}
