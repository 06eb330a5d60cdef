/*
 * A shift with Calendar begin and end dates; isActive reads the is_registration_open key, and
 * nominations may be null or omitted.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class Shift(
    @SerializedName("begin_date")
    val beginDate: Calendar,
    @SerializedName("end_date")
    val endDate: Calendar,
    @SerializedName("is_registration_open")
    val isActive: Boolean,
    var id: Int,
    @SerializedName("name")
    var name: String,
    var trends: List<CommonData>,
    val nominations: List<Item>? = null

)
