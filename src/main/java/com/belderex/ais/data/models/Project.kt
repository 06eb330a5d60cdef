/*
 * Holds one project record parsed from JSON by Gson, with each property bound to a snake_case key
 * through @SerializedName. Dates such as begin_at and created_at stay raw strings, and money
 * amounts are whole Ints, so any parsing or formatting happens in callers. Attachments, cost
 * estimate rows and plan steps are nested as lists of their own model types.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

/**
 * Only costEstimation and implementationPlan have neither a default nor a nullable type, so Kotlin
 * callers must pass both lists. Every other property may be omitted and then stays null, and
 * additionalFiles may also hold null entries.
 */
data class Project (
    @SerializedName("additional_files") val additionalFiles: ArrayList<AdditionalFile?>? = null,
    @SerializedName("aim") val aim: String? = null,
    @SerializedName("annotation") val annotation: String? = null,
    @SerializedName("begin_at") val beginAt: String? = null,
    @SerializedName("co_financing_amount") val coFinancingAmount: Int? = null,
    @SerializedName("cost_estimation") val costEstimation: ArrayList<Smeta>,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("end_at") val endAt: String? = null,
    @SerializedName("expansion_plan") val expansionPlan: String? = null,
    @SerializedName("export_url") val exportUrl: String? = null,
    @SerializedName("grant_amount") val grantAmount: Int? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("implementation_experience") val implementationExperience: String? = null,
    @SerializedName("implementation_methods") val implementationMethods: String? = null,
    @SerializedName("implementation_plan") val implementationPlan: ArrayList<Plan>,
    @SerializedName("information_support") val informationSupport: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("participator_info") val participatorInfo: String? = null,
    @SerializedName("partner_info") val partnerInfo: String? = null,
    @SerializedName("result_qualitative_indicators") val resultQualitativeIndicators: String? = null,
    @SerializedName("result_quantitative_indicators") val resultQuantitativeIndicators: String? = null,
    @SerializedName("spreading_geography") val spreadingGeography: String? = null,
    @SerializedName("target_groups") val targetGroups: String? = null,
    @SerializedName("tasks") val tasks: String? = null
)
