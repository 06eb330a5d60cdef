/*
 * Gson maps the keys begin_at, end_at, task, implementation_method and effectiveness_indicators to
 * string lists, each nullable when the key is absent.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class ImplementationPlanError(
    @SerializedName("begin_at") val beginAt: List<String>?,
    @SerializedName("end_at") val endAt: List<String>?,
    @SerializedName("task") val task: List<String>?,
    @SerializedName("implementation_method") val implementationMethod: List<String>?,
    @SerializedName("effectiveness_indicators") val effectivenessIndicators: List<String>?,
)
