/*
 * A job record for Gson; every field defaults to null.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Job(
    val position: String? = null,
    @SerializedName("company_name") val companyName: String? = null,
    val experience: String? = null,
)
