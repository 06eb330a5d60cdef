/*
 * Generic reply envelope; Gson fills data from either the data or results field.
 */
package com.belderex.ais.data.models

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    val status: Status,
    @SerializedName(value = "data", alternate = ["results"])
    val data: T
)
