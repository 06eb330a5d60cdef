/*
 * Holds an address whose named parts are CommonData values; only city, houseNumber and index have
 * no defaults.
 */
package com.belderex.ais.data.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * index is an Int, so Gson leaves it at 0 when the key is missing.
 */
@Keep
data class Address(
    val country: CommonData? = null,
    val area: CommonData? = null,
    val region: CommonData? = null,
    val city: CommonData,
    val district: CommonData? = null,
    val street:CommonData? = null,
    @SerializedName("house_number")
    val houseNumber:String,
    @SerializedName("flat_number")
    val flat:String? = null,
    val index: Int
)
