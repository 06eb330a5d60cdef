/*
 * Gson-mapped suggestion holding the display value, a DadataData payload and the
 * unrestricted_value string.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Suggestion(
    val value: String,
    val data: DadataData,
    @SerializedName("unrestricted_value")
    val unrestrictedValue: String
)
