/*
 * Wraps a JSON items array of AbstractProject entries; items stays null when omitted.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Projects (
    @SerializedName("items") val items: List<AbstractProject>? = null
)
