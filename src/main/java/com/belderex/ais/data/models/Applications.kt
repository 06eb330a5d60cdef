/*
 * Wraps a list of applications parsed from the JSON field items.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Applications(
    @SerializedName("items")
    val items: List<Application>
)
