/*
 * Gson-mapped error message lists for an estimate item's title, cost and quantity; each list is
 * null when its key is missing.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class EstimateItemError(
        @SerializedName("title") val title: List<String>?,
        @SerializedName("cost") val cost: List<String>?,
        @SerializedName("quantity") val quantity: List<String>?
)
