/*
 * Plan entry that Gson maps from and to JSON; begin_at and end_at become Calendar values, and the
 * id is optional.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

import java.util.Calendar

data class Plan(
        @SerializedName("task")
        val task: String,

        @SerializedName("implementation_method")
        val method: String,

        @SerializedName("effectiveness_indicators")
        val performanceIndicators: String,

        @SerializedName("begin_at")
        val startDate: Calendar,

        @SerializedName("end_at")
        val endDate: Calendar,

        @SerializedName("id")
        val id: Int? = null
) {
    /**
     * This is a body property, so the data class's equals, hashCode, copy and toString ignore it;
     * it starts as null.
     */
    var adapterPosition: Int? = null
}
