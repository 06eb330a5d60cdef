/*
 * Holds a name, a description, an integer active value and Calendar begin and end dates read from
 * the begin_date and end_date keys.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class Smena(
    val active: Int,
    val name: String,
    val description: String,
    @SerializedName("begin_date")
    val beginDate: Calendar,
    @SerializedName("end_date")
    val endDate: Calendar
)
