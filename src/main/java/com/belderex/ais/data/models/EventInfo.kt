/*
 * Holds one event as Gson reads it: where it happens, who organizes it, its shifts and its start
 * and end dates.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class EventInfo(
    val id: Int,
    val title: String,
    val text: String,
    val image: String,
    val city: CommonData,
    val region: CommonData,
    val district: CommonData? = null,
    val street: CommonData? = null,
    val organizer: String,
    val shifts: List<Shift>,
    var shift: Shift? = null,
    var trendId: Int? = null,
    @SerializedName("is_granted")
    var isGranted: Boolean,
    @SerializedName("contact_email")
    val contactEmail: String,
    @SerializedName("begin_date")
    val eventStart: Calendar,
    @SerializedName("end_date")
    val eventFinish: Calendar
)
