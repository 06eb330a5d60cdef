/*
 * Holds a project record that Gson fills from JSON, with each snake_case key mapped to its
 * property and the dates kept as raw strings.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson does not run the Kotlin defaults, so a missing key can leave id at 0 and name null.
 */
@Keep
data class AbstractProject (
    @SerializedName("begin_at")
    val beginAt:String? = null,
    @SerializedName("created_at")
    val createdAt:String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("end_at")
    val endAt:String? = null,
    @SerializedName("export_url")
    val exportUrl:String? = null,
    @SerializedName("id")
    val id:Int,
    @SerializedName("name")
    val name:String,
)
