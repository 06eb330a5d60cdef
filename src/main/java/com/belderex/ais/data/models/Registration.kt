/*
 * Address data whose house and flat numbers are optional and are read from the house_number and
 * flat_number keys.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class Registration(
    val city: String,
    val street: String,
    @SerializedName("house_number") val house: String? = null,
    @SerializedName("flat_number") val flatNumber: String? = null
)
